/*
 * Drives the featured/top channels tab. The view comes from fragment_top_channels, and a retry
 * button swaps itself for a progress indicator when tapped. Image display options are built once
 * the view exists. A nested ArrayAdapter binds each entry of a GarremexTopList to a
 * list_item_channels row. It reuses rows through a ViewHolder stored as the row tag and passes
 * artwork loading to the Universal Image Loader singleton with those options. The options field is
 * only set in onViewCreated, so rows must not be drawn before that has run.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.App.util.iRadioUtils;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexTopList;

public class NewHomeFeaturedFragment extends Fragment implements HomeActivity.HomeFragment {

    private static final int MAX_TOP_CHANNELS = 8;
    private GridView topChannelsGrid;
    private Button retryButton;
    private GarremexTopList topChannelsList = null;
    private Button allChannelsButton;
    private DisplayImageOptions displayImageOptions;
    /**
     * The singleton is fetched when the fragment is constructed; the library requires it to have
     * been initialised with a configuration before any displayImage call.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private IRadioMusicService iradioService;


    public enum Station{
        CUSTOM,CURATED
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_channels, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("OS_TEST", "onViewCreated HomeChannels");

        retryButton = (Button) view.findViewById(R.id.btn_retry_channels);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
            }
        });

        // All three placeholders use the same drawable, so a row shows the same background while
        // loading, for an empty URI and on failure. Memory caching is off. Disc caching follows
        // the "images_cache" preference and defaults to true. EXACTLY decodes to the target view
        // size. The fader runs for 500 ms and animates only images fetched from the network, not
        // those from disc or memory.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.btn_estacionesfavoritas_bg)
                .showImageForEmptyUri(R.drawable.btn_estacionesfavoritas_bg)
                .showImageOnFail(R.drawable.btn_estacionesfavoritas_bg)
                .cacheInMemory(false)
                .cacheOnDisc(iRadioPreferences.getBoolean("images_cache", true))
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getTitle() {
        return R.string.tab_top_channels;
    }

    /**
     * Binds top-list entries to rows. The list passed in is both the ArrayAdapter's backing list
     * and the reference used by getView and getCount.
     */
    private class FeaturedChannelsAdapter extends ArrayAdapter<ModelSupport> {

        private Context context;
        private GarremexTopList topChannels;

        public FeaturedChannelsAdapter(Context context, GarremexTopList topChannels) {
            // The super call requires GarremexTopList to be usable as a List of ModelSupport,
            // since that is the element type of this ArrayAdapter.
            super(context, R.layout.list_item_channels, topChannels);
            this.topChannels = topChannels;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its child views are looked up once. A recycled row reuses
            // the holder stored in its tag, which avoids repeated findViewById calls while
            // scrolling.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_channels,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.channelName = (TextView) convertView.findViewById(R.id.lbl_channel);
                viewHolder.channelDescription = (TextView) convertView.findViewById(R.id.lbl_description);
                viewHolder.albumArt = (ImageView) convertView.findViewById(R.id.img_album_art);
                viewHolder.startStation = (ImageButton) convertView.findViewById(R.id.btn_start_station);
                convertView.setTag(viewHolder);
            } else {
                viewHolder  = (ViewHolder) convertView.getTag();
            }
            // Every entry must actually be a GarremexChannel, or this cast throws a
            // ClassCastException for that position.
            GarremexChannel mChannel = (GarremexChannel) topChannels.get(position);
            long id = mChannel.getId();
            viewHolder.channelName.setText(mChannel.getName());
            viewHolder.channelDescription.setText(mChannel.getInfo());
            // When the album URL is non-null and non-empty, the image requested is
            // getUrlForDensity applied to the channel URL. Otherwise a null URI is displayed. That
            // shows the empty-URI drawable and replaces the art a recycled row may still hold from
            // its previous channel.
            if(mChannel.getAlbumUrl() != null && !mChannel.getAlbumUrl().equals(""))
                imageLoader.displayImage(iRadioUtils.getUrlForDensity(getContext(), mChannel.getChannelUrl()), viewHolder.albumArt, displayImageOptions);
            else
                imageLoader.displayImage(null, viewHolder.albumArt, displayImageOptions);
            return convertView;
        }

        @Override
        public int getCount() {
            // Counts from the adapter's own reference to the list, so it matches the size the
            // superclass sees for the same list.
            return topChannels.size();
        }

        private class ViewHolder{

            public ImageView albumArt;
            public TextView channelName;
            public TextView channelDescription;
            public ImageButton startStation;
        }

    }

}

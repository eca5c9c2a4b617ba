/*
 * Binds station models to rows showing name, genres, band and art, recycling row views through a
 * private holder kept in each view's tag. Art is loaded through the shared image loader, whose
 * options come from the constructor, and a listener fades an image in only the first time its URI
 * loads. Recycled rows have their image cleared before the new load starts, so a row never briefly
 * shows the previous station's art. Count, items and ids are all derived from the list held by the
 * adapter.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StationsAdapter extends ArrayAdapter<DarModel> {
    private List<DarModel> stationsList;

    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions displayOptions;

    public StationsAdapter(Context context, List<DarModel> stationsList) {
        // The layout passed to super is the same one getView inflates for new rows.
        super(context, R.layout.list_item_station_with_band, stationsList);

        this.stationsList = stationsList;
        this.imageLoader = ImageLoader.getInstance();

        //Image Loader
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.btn_cancionesfavoritas_bg)
                .showImageOnFail(R.drawable.btn_cancionesfavoritas_bg)
                .showImageOnLoading(R.drawable.btn_cancionesfavoritas_bg)
                .showStubImage(R.drawable.btn_cancionesfavoritas_bg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false)) // not animate bitmaps loaded from memory cache
                .resetViewBeforeLoading(false)
                .build();
    }

    /**
     * Caches a row's child views; the constructor ignores its argument, so getView fills the
     * fields right after construction and before the holder goes into the tag.
     */
    private class ViewHolder {
        public TextView lblName;
        public ImageView imgArt;
        public TextView lblBand;
        public TextView lblDescription;

        public ViewHolder(View baseView) {

        }
    }

    // "ViewHolder Pattern" implemented
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        StationsAdapter.ViewHolder holder;
        // First use of a row: inflate it and do the four findViewById lookups once, then store the
        // holder in the tag for reuse.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)(LayoutInflater.from(getContext()));
            view = vi.inflate(R.layout.list_item_station_with_band, parent, false);

            holder = new ViewHolder(view);

            holder.lblName = (TextView) view.findViewById(R.id.lbl_name);
            holder.imgArt  = (ImageView) view.findViewById(R.id.img_station);
            holder.lblBand = (TextView) view.findViewById(R.id.lbl_band);
            holder.lblDescription = (TextView) view.findViewById(R.id.lbl_description);

            view.setTag(holder);
        } else {
            view = convertView;// gets reference to StationsAdapter.ViewHolder of item
            holder = (StationsAdapter.ViewHolder) convertView.getTag();

            // Clears the recycled row's old art, since the display options do not reset the view
            // before a load.
            holder.imgArt.setImageResource(android.R.color.transparent);
        }

        // gets DarStationObject for this ListView item
        DarStation station;
        // Each item must be a DarStation, or this cast throws ClassCastException.
        station = (DarStation) getItem(position);
        holder.lblName.setText(station.getComposedTitle()); // populates station name text
        holder.lblDescription.setText(station.getGenresTitle());
        holder.lblBand.setText(station.band);
        // A null imageurl shows the empty-URI drawable; a loaded image fades in only if its URI
        // has not completed before.
        imageLoader.displayImage(station.imageurl, holder.imgArt, displayOptions, animateFirstListener);

        return view;
    }

    @Override
    public int getCount(){
        return stationsList.size();
    }

    @Override
    public DarModel getItem(int position){
        return stationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Same first-display fade as in RelatedStationsAdapter, but with its own static URI list, so
     * the two adapters each fade a given URI once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 250);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}

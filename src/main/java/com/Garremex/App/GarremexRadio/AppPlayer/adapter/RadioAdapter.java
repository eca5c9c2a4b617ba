/*
 * Binds a list of station models to artist-style list rows, each showing the station's composed
 * title and its image. The image goes through the shared image loader, with one placeholder
 * drawable standing in while loading, on failure or when there is no URL. Row views are recycled
 * through a holder kept in the view's tag, so the three child lookups run only when a row is first
 * inflated. The display options built once in the constructor are reused for every image request.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class RadioAdapter extends ArrayAdapter<DarModel>  {
    /**
     * Process-wide loader singleton; the library requires it to be configured with init before
     * displayImage is called, and this class never does that itself.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private List<DarModel> stationsList;
    private DisplayImageOptions options;
    private class ViewHolder {
        public TextView artistName;
        public ImageView artistImage;
        public ImageButton createStation;
    }

    public RadioAdapter(Context context, int textViewResourceId, List<DarModel> objects) {
        super(context, textViewResourceId, objects);
        Log.i("OS_TEST", "RadioAdapter");
        this.stationsList = objects;
        // Options shared by all rows: the placeholder serves as stub, empty-URI and failure image,
        // memory caching is off so each display decodes the image again, EXACTLY scales to the
        // view's size, and images fade in over 500 ms.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.placeholder_iradio)
                .showImageForEmptyUri(R.drawable.placeholder_iradio)
                .showImageOnFail(R.drawable.placeholder_iradio)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
    }

    // "ViewHolder Pattern" implemented
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // No view to recycle, so inflate one and cache its child views in a new holder; the tag
        // set below is what the else branch reads back.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.list_item_artists, parent, false);

            holder = new ViewHolder();

            holder.artistName   = (TextView) view.findViewById(R.id.lbl_artist);
            holder.artistImage  = (ImageView) view.findViewById(R.id.img_artist);
            holder.createStation =(ImageButton)view.findViewById(R.id.btn_create_station);

            view.setTag(holder);
        } else {

            // gets reference to RadioAdapter.ViewHolder of item
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // gets station object for this ListView item
        DarStation station;
        // Each item in the list must be a DarStation, or this cast throws ClassCastException.
        station = (DarStation) getItem(position);
        holder.artistName.setText(station.getComposedTitle()); // populates station title text

        // A null or empty URL makes the loader show the placeholder for that row.
        if (station.imageurl != null && !station.imageurl.equals("")) {
            imageLoader.displayImage(station.imageurl,holder.artistImage, options);
            Log.i("OS_TEST", "IMG "+station.imageurl);
        } else {
            imageLoader.displayImage(null, holder.artistImage, options);
        }
        // INVISIBLE hides the button but keeps its layout space, so every row has the same width
        // for the title.
        holder.createStation.setVisibility(View.INVISIBLE);
        holder.createStation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
        Log.i("OS_TEST", "GETVIEW RADIOADAPTER");

        return view;
    }

    @Override
    public int getCount(){
        // Count comes from the list passed to the constructor; edits to that list reach the view
        // only after notifyDataSetChanged.
        return stationsList.size();
    }
}

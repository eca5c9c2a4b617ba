/*
 * Builds search-result rows showing a station's title, its callsign and a piece of art. When a
 * station names an artist, the art URL comes from an asynchronous art lookup, and the first song
 * in its result supplies the image. Otherwise the station's own image URL goes straight to the
 * shared loader, along with a listener that fades each URI in only the first time it finishes
 * loading. Every call inflates a fresh row with its ViewHolderStation as tag, and count and items
 * are read from the list the adapter holds.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetArtRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetArtTask;
import com.Garremex.App.view.ViewHolderStation;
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

public class RelatedStationsAdapter extends ArrayAdapter<DarModel> {
    private List<DarModel> stationsList;

    private ImageLoader imageLoader;
    /**
     * One listener instance serves every row; its memory of shown URIs is static, so it spans all
     * adapters of this class.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions displayOptions;

    public RelatedStationsAdapter(Context context, List<DarModel> stationsList) {
        super(context, R.layout.list_item_related_station, stationsList);

        Log.i("OS_TEST", "DISPLAYRESUTLS RelatedStationsAdapter");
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

    // "ViewHolder Pattern" for faster implementation of ListView
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("OS_TEST", "DISPLAYRESUTLSgetView");

        // convertView is not reused here, so each call inflates a new row and builds a new holder
        // for it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_general_search, parent, false);
        final ViewHolderStation holder = new ViewHolderStation(view);
        view.setTag(holder);

        DarStation station;
        station = (DarStation) getItem(position);

        // Title composition, e.g. title "Hits" with artist "Queen" gives "Hits - Queen"; a null or
        // empty artist leaves just "Hits".
        String title = station.title;

        if (station.artist != null && !station.artist.equals(""))
             title = title + " - " + station.artist;

        holder.lblTitle.get().setText(title);
        holder.lblDescription.get().setText(station.callsign);

        // Stations with an artist get their art from a lookup keyed by the artist name, not from
        // their own image URL.
        if ((station.artist != null) && (!station.artist.equals(""))) {

            Log.i("OS_TEST", "STATION ARTIST " + station.artist);

            GetArtTask albumArtRequest = new GetArtTask(new GetArtRequest(station.artist), new DarTask.DarTaskResponseListener() {
                // The response is cast to DarSongList, so the task must deliver that type; only
                // the first song's art URL is used, and a null or empty result falls through to
                // the placeholder.
                public void handleTaskReponse(DarModel response) {
                    if (response != null) {
                        final DarSongList songs = (DarSongList)response;
                        if (!songs.isEmpty()) {
                            final DarSong darSong = (DarSong) songs.get(0);
                            Log.i("OS_TEST", "DAR SONG :" + darSong.arturl);
                            imageLoader.displayImage(darSong.arturl, holder.imgArt, displayOptions);
                            return;
                        }
                    }
                    // no art found: let the loader show its empty-uri placeholder
                    imageLoader.displayImage(null, holder.imgArt, displayOptions);
                }

            });
            // The request runs asynchronously; because holder is final and captured, the callback
            // sets the image on this row's own view whenever it arrives.
            albumArtRequest.execute();
        } else {
            // A null or empty imageurl makes the loader show the empty-URI drawable, and the
            // listener then adds the fade on first display.
            imageLoader.displayImage(station.imageurl, holder.imgArt, displayOptions, animateFirstListener);

        }

        return view;
    }


    @Override
    public int getCount(){
        return stationsList.size();
    }

    @Override
    public DarModel getItem(int position){
        // Position must lie in 0..size-1 of the held list, or get throws
        // IndexOutOfBoundsException.
        return stationsList.get(position);
    }

    /**
     * Fades an image in only the first time its URI finishes loading in this process. The URI list
     * is static and synchronized because completions can be reported for many rows and adapters;
     * contains is a linear scan over every URI seen so far.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so that URI can still fade in on a later successful
            // load. For example, the first completion of "a.jpg" animates for 250 ms and stores
            // it; later completions of "a.jpg" show without the fade.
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

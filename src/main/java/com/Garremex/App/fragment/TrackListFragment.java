/*
 * Shows the current playlist as a list of tracks, fed from a bound IRadioMusicService. onAttach
 * creates the adapter, binds the service and registers a player-state broadcast receiver, and
 * onDestroy undoes both. The playlist reaches the adapter in two ways: once in onServiceConnected
 * when isMobzllilaLoginSet() is true, and again on each state broadcast once the service reference
 * is set. The adapter hides the playlist's first entry, and only the top row keeps the layout's
 * own background.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

public class TrackListFragment extends ListFragment implements ServiceConnection,
        IRadioStateBroadcastReceiver.PlayerStateChangedReceiver {

    /**
     * Null until onServiceConnected, so state broadcasts that arrive before the bind completes are
     * ignored.
     */
    private IRadioMusicService iradioService = null;
    private PlaylistAdapter playlistAdapter = null;
    private IRadioStateBroadcastReceiver iradioStateReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created before binding so that it already exists when onServiceConnected or a broadcast
        // hands it a playlist.
        playlistAdapter = new PlaylistAdapter(activity);
        // BIND_AUTO_CREATE starts the service if it is not running, and the connection callbacks
        // arrive on this fragment.
        activity.bindService(new Intent(activity, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);

        iradioStateReceiver = new IRadioStateBroadcastReceiver(this);
        // The receiver forwards each matching broadcast to onStateChanged, and the registration
        // stays until onDestroy removes it.
        activity.registerReceiver(iradioStateReceiver, iradioStateReceiver.getBroadcastIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment.getListView looks up a ListView with id android.R.id.list inside this
        // custom layout, so the layout must provide one.
        View searchView = inflater.inflate(R.layout.fragment_track_search, container, false);
        return searchView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getListView().setAdapter(playlistAdapter);
        // The null check lets layouts without an R.id.progress view work as well.
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updatePlaylist(final GarremexPlaylist playlist) {
        playlistAdapter.updatePlaylist(playlist);
    }

    @Override
    public void onStateChanged(Intent intent) {
        if (iradioService == null) {
            return;
        }
        // The intent's contents are not read; the whole playlist is fetched from the service again
        // on every state change.
        GarremexPlaylist playlist = iradioService.getPlaylist();
        updatePlaylist(playlist);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
        // Without a login, no playlist is pushed now, but iradioService is already set, so later
        // broadcasts still refresh the list.
        if (!iradioService.isMobzllilaLoginSet()) {
            return;
        }

        GarremexPlaylist playlist = iradioService.getPlaylist();
        updatePlaylist(playlist);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unbindService(this);
        getActivity().unregisterReceiver(iradioStateReceiver);
    }

    /**
     * Nothing is cleared here, so iradioService keeps its old reference after a disconnect.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * getCount and getView are overridden to read from the playlist field, not from ArrayAdapter's
     * own item storage.
     */
    private class PlaylistAdapter extends ArrayAdapter<ModelSupport> {

        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Loading, a missing URI and a failure all show the album_art drawable; images skip the
         * memory cache and fade in over 500 ms when fetched from the network.
         */
        private DisplayImageOptions loaderOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.album_art)
                .showImageForEmptyUri(R.drawable.album_art)
                .showImageOnFail(R.drawable.album_art)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .build();
        /**
         * Null until updatePlaylist runs; getCount returns 0 meanwhile, so no row is requested.
         */
        private GarremexPlaylist playlist = null;

        public PlaylistAdapter(Context context) {
            super(context, R.layout.list_item_track);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_track, parent, false);
                holder = new ViewHolder();
                holder.trackName = (TextView) convertView.findViewById(R.id.lbl_track);
                holder.artistName = (TextView) convertView.findViewById(R.id.lbl_artist);
                holder.albumArt = (ImageView) convertView.findViewById(R.id.img_album_art);
                // Captured at inflation, before getView changes it, so the original background can
                // be restored when this view is recycled into row 0.
                holder.background = convertView.getBackground();
                convertView.findViewById(R.id.create_image).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The first playlist entry is skipped, so list positions are shifted by one
            GarremexTrack track = (GarremexTrack) playlist.get(position + 1);
            holder.trackName.setText(track.getTitle());
            holder.artistName.setText(track.getArtistName());
            String albumArtUri = "http://albumart.example/o2/album_art/300/" + track.getAlbumArtUrl();
            imageLoader.displayImage(albumArtUri, holder.albumArt, loaderOptions);

            // Both branches are needed because rows are recycled: a view made transparent for a
            // lower row would otherwise stay transparent when reused for row 0.
            if (position != 0) {
                convertView.setBackgroundResource(android.R.color.transparent);
            } else {
                convertView.setBackgroundDrawable(holder.background);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // Null and empty playlists both give 0 rows. Otherwise there is one row per entry
            // after the first: 5 entries give 4 rows, with positions 0 to 3 reading entries 1 to
            // 4, and a single entry gives 0.
            if (playlist == null || playlist.size() == 0) {
                return 0;
            }

            return playlist.size() - 1;
        }

        /**
         * Stores the reference, and notifyDataSetChanged makes the ListView query getCount and
         * getView again.
         */
        public void updatePlaylist(GarremexPlaylist playlist) {
            this.playlist = playlist;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            public TextView trackName;
            public TextView artistName;
            public ImageView albumArt;
            public Drawable background;
        }
    }
}

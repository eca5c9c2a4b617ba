/*
 * Shows artist search results in a grid with album art, and creates a station from an artist when
 * a grid item or its row button is tapped. The fragment binds to the music service on attach and
 * unbinds on destroy. The host activity feeds it through setResults and showEmpty, and both calls
 * tolerate arriving before the view exists: setResults skips views that are still null, and
 * showEmpty remembers the requested state so onResume can apply it again. createStation starts
 * CreateCustomChannelTask, which sends the request in the background and then branches on the
 * returned ErrorPool on the UI thread. The adapter reads the fragment's results field directly, so
 * a new list shows up after notifyDataSetChanged.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.SearchActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.CreatePlaylistParser;
import com.seldarel.client.model.ArtistSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistsFragment extends Fragment
	implements SearchActivity.SearchFragment, ServiceConnection {
	
	/**
	 * Null until the binding completes; createStation checks for this before using it.
	 */
	private IRadioMusicService iradioService;
	private GridView artistGrid;
	private SearchArtistsAdapter adapter;
	private List<ModelSupport> results = new ArrayList<ModelSupport>();
	/**
	 * Shared image loader instance, used by getView for each row's image.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Only one creation task is kept; createStation starts a new one only when this is null or
	 * FINISHED, and onDestroyView cancels it.
	 */
	private CreateCustomChannelTask createCustomChannelTask;
	private DisplayImageOptions loaderOptions;
	/**
	 * Last value passed to showEmpty, applied again in onResume because the label can only be
	 * changed while the view exists.
	 */
	private boolean showEmtpy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.fragment_top_artists, container, false);
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The fragment is its own ServiceConnection; this binding is paired with unbindService in
    	// onDestroy.
    	activity.bindService(new Intent(activity, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);    	
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	adapter = new SearchArtistsAdapter(getActivity());
    	artistGrid = (GridView) view.findViewById(R.id.artists_grid);
    	artistGrid.setAdapter(adapter);
    	// Tapping anywhere on a grid item creates a station for that artist, the same as the row's
    	// button.
    	artistGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Elements are cast to GarremexArtist here but to ArtistSupport in getView, so
				// every element must satisfy both casts.
				final int artistId = ((GarremexArtist) results.get(position)).getId();
				final String artistName = ((GarremexArtist) results.get(position)).getName();
				
				
				
				createStation(artistId, artistName);
				
		
			}
		});
    	
    	// Every row uses the same default drawable while loading, for an empty path and on
    	// failure. Bitmaps are not kept in the memory cache, are scaled EXACTLY to the view, and
    	// fade in over 500 ms.
    	loaderOptions = new DisplayImageOptions.Builder()
    	.showStubImage(R.drawable.img_default_album_art)
    	.showImageForEmptyUri(R.drawable.img_default_album_art)
    	.showImageOnFail(R.drawable.img_default_album_art)
    	.cacheInMemory(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(500, true, false, false))
		.build();
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	if (createCustomChannelTask != null) {
			// Cancelling keeps onPostExecute from running, so no result handling touches a
			// destroyed view or activity.
			createCustomChannelTask.cancel(true);
		}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	getActivity().unbindService(this);
    }
    
    @Override
    public void onResume() {
    	ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress);
    	if (pb != null) pb.setVisibility(View.GONE);
    	if (artistGrid != null) artistGrid.setVisibility(View.VISIBLE);
    	// Applies the no-results state remembered from any showEmpty call made while the view was
    	// absent.
    	showEmpty(showEmtpy);
    	super.onResume();
    }

	/**
	 * Does nothing when there are no results, no service or no network. Only one creation task
	 * runs at a time, so a tap while the previous task is pending or running is dropped.
	 */
	private void createStation(final int artistId, final String artistName) {
		if (!results.isEmpty() && iradioService != null && IRadioApplication.isNetworkOnline(getActivity())) {
			if (createCustomChannelTask == null || createCustomChannelTask.getStatus().equals(AsyncTask.Status.FINISHED)) {					

				// Shows the creation dialog unless the stored preference is false; it defaults to
				// true, so the dialog appears until that flag is changed.
				if(iRadioPreferences.getBoolean("show_create_station_notif", true)){
					DialogCreateStation dialog = new DialogCreateStation();
					dialog.show(getFragmentManager(), "");
				}

				
				// The session is captured on the UI thread and passed to the task, which does not
				// touch the service itself.
				iradioService.createStation();
				createCustomChannelTask = new CreateCustomChannelTask(iradioService.getSession(), artistId, artistName);
				createCustomChannelTask.execute();
	
			}
		}
	}

	private class SearchArtistsAdapter extends ArrayAdapter<ModelSupport> {


		public SearchArtistsAdapter(Context context) {
			// The base class gets the list present at construction, but getCount and getView use
			// the fragment's results field, so they track lists installed by setResults.
			super(context, R.layout.list_item_artists, results);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_artists, parent, false);
				holder = new ViewHolder();
				holder.artistName = (TextView) convertView.findViewById(R.id.lbl_artist);
				holder.artistImage = (ImageView) convertView.findViewById(R.id.img_artist);
				holder.createStation = (ImageButton) convertView.findViewById(R.id.btn_create_station);
		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// This cast requires each element to be an ArtistSupport.
			final ArtistSupport artist = (ArtistSupport) results.get(position);
			final int artistId = artist.getId();
			final String artistName = artist.getName();
			
			
			holder.artistName.setText(artist.getName());
			// The artist's album art path is appended to a fixed CDN prefix, and the shared loader
			// options give the placeholder and fade-in.
			imageLoader.displayImage("http://cdn.radioapp.example/o2/album_art/300/" + artist.getAlbumArtUrl(), holder.artistImage, loaderOptions);
			
			// Rebound on every call so a recycled row's button acts on the artist it now shows.
			holder.createStation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createStation(artistId, artistName);
					Log.i("OS_TEST", "onItemClick onViewCreated");
					((SearchActivity)getActivity()).handlerBack.sendEmptyMessage(0);
				}
			});
	
			return convertView;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		private class ViewHolder {
			public TextView artistName;
			public ImageView artistImage;
			public ImageButton createStation;
		}
	}

	@Override
	public void setResults(List<ModelSupport> results) {
		this.results = results;
		// Both guards let results arrive before onViewCreated has built the adapter and grid.
		if (this.adapter != null) adapter.notifyDataSetChanged();
		if (artistGrid != null) artistGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void showEmpty(boolean show) {
		
		showEmtpy = show;
		
		if (results == null || results.size() == 0) {
			// isAdded keeps getView from being called while detached; the state is still stored
			// above for onResume.
			if (isAdded()) {
			TextView noResults = (TextView) getView().findViewById(R.id.no_results);
				if (show) {
					noResults.setVisibility(View.VISIBLE);
				} else {
					noResults.setVisibility(View.GONE);
				}
			}
			
		}

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		iradioService = ((IRadioMusicService.IRadioServiceBinder) binder).getService();
		if (!iradioService.isMobzllilaLoginSet()) {

		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
	
	@Override
	public int getTitle() {
		return R.string.artists_tab;
	}
	
	public class CreateCustomChannelTask extends AsyncTask<Integer, Integer, ErrorPool> {

		private String session;
		private int artistId;
		private String artistName;

		public CreateCustomChannelTask(String session, int artistId, String artistName) {
			this.session = session;
			this.artistId = artistId;
			this.artistName = artistName;
		}

		@Override
		protected ErrorPool doInBackground(Integer... arg0) {

			try {
				// The playlist is named after the artist plus " Radio", with element type ARTIST
				// and the artist id identifying the source.
				GarremexBaseParser parser = new CreatePlaylistParser(artistName + " Radio", CreatePlaylistParser.ElementType.ARTIST, artistId, true);
				parser.addSession(session);
				GarremexResponse iRadioResponse = parser.parse();

				// The status code is mapped to an ErrorPool and returned even when the response is
				// flagged as an error.
				ErrorPool errorPool = ErrorPool.getStatusCode(iRadioResponse.getStatusCode());

				if (iRadioResponse.isError()) {

				}
				
				return errorPool;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ErrorPool errorPool) {
			// the request failed with an exception
			if (errorPool == null) {
				// For this null case playback is resumed without any message to the user.
				iradioService.resumePlay();
				return;
			}
			// ErrorPool values without a case here are ignored.
			switch (errorPool) {
			case SUCCESS:
				
				IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category),
						getString(R.string.create_station),
						getString(R.string.search_artist_tab), 1L,
						getActivity());
				
				// Broadcast so receivers can reload the custom channel list.
				Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
				getActivity().sendBroadcast(intent);
				
				// Track info and skips are reset before the new playlist is requested.
				iradioService.setTrackInfo();
				iradioService.resetSkips();
				
				
				

				iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
				
				
				break;

			case LOGGED_IN_AT_OTHER_LOCATION:
			case NOT_LOGGED_IN:
				// Both login conflicts go to the service's login prompt.
				iradioService.doLoginPromo(true, true);
				
				break;

			case CUSTOM_PLAYLISTS_LIMIT_REACHED:
				Toast.makeText(getActivity(),
						getString(R.string.custom_channel_limit_error),
						Toast.LENGTH_LONG).show();
				

				iradioService.resumePlay();
				
				// After the limit message and resuming playback, the subscriptions screen is
				// opened.
				Intent intentCustomPlaylistPage = new Intent(getActivity(), SubscriptionsActivity.class);
				startActivity(intentCustomPlaylistPage);
				break;
			}
		}
	}
}

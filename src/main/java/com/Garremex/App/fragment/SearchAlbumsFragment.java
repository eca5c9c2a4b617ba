/*
 * Shows album search results in a grid where each row's button asks the server to create a station
 * from that album. The fragment binds to the music service when attached and unbinds when
 * destroyed, and keeps the service reference for creating stations and handling their results. The
 * host activity pushes data in through setResults and showEmpty. The adapter reads the fragment's
 * results field directly, so installing a new list and notifying the adapter is enough to refresh
 * the grid. CreateCustomChannelTask sends the creation request off the UI thread, then
 * onPostExecute acts on the returned ErrorPool status.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.SearchActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.CreatePlaylistParser;
import com.seldarel.client.model.AlbumSupport;
import com.seldarel.client.model.ModelSupport;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumsFragment extends Fragment
	implements SearchActivity.SearchFragment, ServiceConnection {

	/**
	 * Null until onServiceConnected runs, which happens after the binding started in onAttach
	 * completes.
	 */
	private IRadioMusicService iradioService;
	private GridView artistGrid;
	private SearchAlbumsAdapter adapter;
	/**
	 * Starts as an empty list so getCount and the isEmpty check in createStation work before any
	 * search has delivered results.
	 */
	private List<ModelSupport> results = new ArrayList<ModelSupport>();

	/**
	 * Holds the most recent creation task, both to allow only one at a time and so onDestroyView
	 * can cancel it.
	 */
	private CreateCustomChannelTask createCustomChannelTask;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_top_artists, container, false);
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// BIND_AUTO_CREATE starts the service if needed, and the fragment is itself the connection
    	// callback; onDestroy undoes this with unbindService.
    	activity.bindService(new Intent(activity, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);
    	
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	adapter = new SearchAlbumsAdapter(getActivity());
    	artistGrid = (GridView) view.findViewById(R.id.artists_grid);
    	artistGrid.setAdapter(adapter);

    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// A cancelled AsyncTask skips onPostExecute, so no toasts, broadcasts or activity starts
    	// run for a view that is gone.
    	if (createCustomChannelTask != null) {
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
    	// Each resume hides the progress indicator and shows the grid, whether or not results have
    	// arrived.
    	ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress);
    	if (pb != null) pb.setVisibility(View.GONE);
    	if (artistGrid != null) artistGrid.setVisibility(View.VISIBLE);
    	super.onResume();
    }

	private void createStation(int albumId, String albumName) {
		// Does nothing with no results or no network, and a tap while the previous task is not
		// FINISHED (pending or running) is dropped.
		if (!results.isEmpty() && IRadioApplication.isNetworkOnline(getActivity())) {
			if (createCustomChannelTask == null || createCustomChannelTask.getStatus().equals(AsyncTask.Status.FINISHED)) {					
				
				// The service is told first, and the session is read here on the UI thread and
				// handed to the task.
				iradioService.createStation();
				createCustomChannelTask = new CreateCustomChannelTask(iradioService.getSession(), albumId, albumName);
				createCustomChannelTask.execute();
	
			}
		}
	}

	private class SearchAlbumsAdapter extends ArrayAdapter<ModelSupport> {


		public SearchAlbumsAdapter(Context context) {
			// The base adapter gets the list present at construction, but getCount and getView
			// read the fragment's field, so they follow whatever list setResults installed.
			super(context, R.layout.list_item_artists, results);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_artists, parent, false);
				holder = new ViewHolder();
				holder.albumName = (TextView) convertView.findViewById(R.id.lbl_artist);
				holder.createStation = (ImageButton) convertView.findViewById(R.id.btn_create_station);
		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each element must be an AlbumSupport or this cast throws.
			final AlbumSupport album = (AlbumSupport) results.get(position);
			final int albumId = album.getId();
			final String albumName = album.getName();
			
			
			holder.albumName.setText(album.getName());
	
			// The listener is replaced on every bind, so a recycled row's button targets the album
			// it now shows rather than an earlier one.
			holder.createStation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createStation(albumId, albumName);
				}
			});
	
			return convertView;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		private class ViewHolder {
			public TextView albumName;
			public ImageButton createStation;
		}
	}

	@Override
	public void setResults(List<ModelSupport> results) {
		this.results = results;

		adapter.notifyDataSetChanged();
		artistGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void showEmpty(boolean show) {
		// Only toggles the label when there are no results; with results present the call has no
		// effect.
		if (results == null || results.size() == 0) {
			TextView noResults = (TextView) getView().findViewById(R.id.no_results);
			if (show) {
				noResults.setVisibility(View.VISIBLE);
			} else {
				noResults.setVisibility(View.GONE);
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
		return R.string.albums_tab;
	}
	
	public class CreateCustomChannelTask extends AsyncTask<Integer, Integer, ErrorPool> {

		private String session;
		private int albumId;
		private String artistName;

		public CreateCustomChannelTask(String session, int albumId, String artistName) {
			this.session = session;
			this.albumId = albumId;
			this.artistName = artistName;
		}

		/**
		 * Any exception while building or parsing the request returns null, and onPostExecute then
		 * tells the user and resumes playback.
		 */
		@Override
		protected ErrorPool doInBackground(Integer... arg0) {

			try {
				// The playlist is named after the album plus " Radio", for example "Blue" becomes
				// "Blue Radio"; the artistName field holds the album name passed from
				// createStation.
				GarremexBaseParser parser = new CreatePlaylistParser(artistName + " Radio", CreatePlaylistParser.ElementType.ALBUM, albumId, true);
				parser.addSession(session);
				GarremexResponse iRadioResponse = parser.parse();

				// The mapped status is returned whether or not the response is flagged as an
				// error.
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
				Toast.makeText(getActivity(), getString(R.string.custom_station_not_created), Toast.LENGTH_LONG).show();
				iradioService.resumePlay();
				return;
			}
			// ErrorPool values not listed here are left with no action.
			switch (errorPool) {
			case SUCCESS:
				IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category),
						getString(R.string.create_station),
						getString(R.string.search_albums_tab), 1L,
						getActivity());
				
				// Broadcast so any registered receiver can reload the custom channel list.
				Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
				getActivity().sendBroadcast(intent);
				
				// Updates track info and resets skips before requesting the new playlist.
				iradioService.setTrackInfo();
				iradioService.resetSkips();
				

				iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
				
				
				break;

			case LOGGED_IN_AT_OTHER_LOCATION:
			case NOT_LOGGED_IN:
				// Both login conflicts are handed to the service's login prompt.
				iradioService.doLoginPromo(true, true);
				
				break;

			case CUSTOM_PLAYLISTS_LIMIT_REACHED:
				Toast.makeText(getActivity(),
						getString(R.string.custom_channel_limit_error),
						Toast.LENGTH_LONG).show();
				

				iradioService.resumePlay();
				
				// After the limit message and resuming playback, the user is sent to the
				// subscriptions screen.
				Intent intentCustomPlaylistPage = new Intent(getActivity(), SubscriptionsActivity.class);
				startActivity(intentCustomPlaylistPage);
				break;
			}
		}
	}
}

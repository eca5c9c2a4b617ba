/*
 * Lists track search results and turns a tapped track into a custom station. When attached, the
 * fragment binds to the music service and keeps the service object once the binding arrives.
 * Results come in through setResults and are drawn by an inner adapter that reads the shared
 * results field. A tap calls createStation, which starts a background request to create the
 * playlist. That task's status then drives the service on the UI thread: it refreshes track info,
 * resets skips, loads the playlist, asks for login, or resumes playback.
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
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.CreatePlaylistParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.TrackSupport;

import java.util.ArrayList;
import java.util.List;

public class SearchTracksFragment extends ListFragment implements
		SearchActivity.SearchFragment, ServiceConnection {

	/**
	 * Shared with the adapter: getView and getCount read this field directly, so replacing it in
	 * setResults is enough for the list to see new data.
	 */
	private List<ModelSupport> results;
	private SearchTracksAdapter adapter;
	/**
	 * Holds at most one pending request: createStation only starts a new one when this is null or
	 * FINISHED, and onDestroyView cancels it.
	 */
	private CreateCustomChannelTask createCustomChannelTask;
	private IRadioMusicService iradioService;
	private DisplayImageOptions loaderOptions;
	private ImageLoader imageLoader;

	public SearchTracksFragment() {
		results = new ArrayList<ModelSupport>();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_track_search, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		adapter = new SearchTracksAdapter(getActivity());
		getListView().setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Intent intent = new Intent(activity, IRadioMusicService.class);
		// The binding completes asynchronously in onServiceConnected; until then iradioService is
		// null and createStation does nothing.
		activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling keeps onPostExecute from running against a destroyed view, because AsyncTask
		// calls onCancelled instead.
		if (createCustomChannelTask != null)
			createCustomChannelTask.cancel(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onAttach.
		getActivity().unbindService(this);
	}

	@Override
	public void onResume() {
		// Hides the loading indicator on every resume; a layout without it is simply skipped.
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progress);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void createStation(int id, String title) {
		// If result set hasn't been set
		// or the user isn't online don't
		// bother trying to create a station.
		if (!results.isEmpty() && iradioService != null
				&& IRadioApplication.isNetworkOnline(getActivity())) {

			// If the task is null or the
			// task is finished, we can start
			// another create custom channel task
			if (createCustomChannelTask == null
					|| createCustomChannelTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

				// Check to show dialog or not (default is yes show dialog)
				boolean showOnSearch = iRadioPreferences.getBoolean(
						"show_create_station_notif", true);

				if (showOnSearch) {
					DialogCreateStation notif = new DialogCreateStation();
					notif.show(getFragmentManager(), "");
				}
				
				// The service is told a station is starting before the request runs, so a failed
				// request must later call resumePlay.
				iradioService.createStation();

				createCustomChannelTask = new CreateCustomChannelTask(
						iradioService.getSession(), id, title);
				createCustomChannelTask.execute();
			}
		}
	}

	/**
	 * The params passed to execute are ignored; all inputs come from the constructor, and the
	 * result is the mapped status or null.
	 */
	public class CreateCustomChannelTask extends
			AsyncTask<Integer, Integer, ErrorPool> {

		private int trackId;
		private String trackName;
		private String session;

		public CreateCustomChannelTask(String session, int id, String name) {
			this.session = session;
			trackId = id;
			trackName = name;
		}

		@Override
		protected ErrorPool doInBackground(Integer... params) {
			try {
				// The playlist is named after the track, so "Song" becomes "Song Radio".
				GarremexBaseParser parser = new CreatePlaylistParser(
						trackName + " Radio", CreatePlaylistParser.ElementType.TRACK, trackId, true);
				parser.addSession(session);

				GarremexResponse response = parser.parse();
				// Turns the numeric status code of the response into an ErrorPool value that
				// onPostExecute switches on.
				ErrorPool error = ErrorPool
						.getStatusCode(response.getStatusCode());
				response.isError();

				return error;
			} catch (Exception e) {
				// Any exception, network or parsing, ends in the null return below.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ErrorPool result) {
			// The request failed before a status was received
			if (result == null) {
				// No status means nothing was created, so playback that createStation paused is
				// resumed.
				iradioService.resumePlay();
				return;
			}

			// Status values without a case here fall through with no action.
			switch (result) {
			case SUCCESS:
				IRadioApplication.googleAnalyticsEvent(
						getString(R.string.station_category),
						getString(R.string.create_station),
						getString(R.string.search_tracks_tab), (long) 1,
						getActivity());

				// Broadcast so that any listener can refresh its list of custom channels.
				Intent intent = new Intent(
						"com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
				getActivity().sendBroadcast(intent);
				iradioService.setTrackInfo();
				// Reset number of skips
				iradioService.resetSkips();
				// Load the items(tracks) for the station
				iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
				break;
			// Both session problems lead to the same login prompt.
			case NOT_LOGGED_IN:
			case LOGGED_IN_AT_OTHER_LOCATION:
				// Ask the user to log in again
				iradioService.doLoginPromo(true, true);
				break;
				// User has hit their limit
				// on custom playlists
			case CUSTOM_PLAYLISTS_LIMIT_REACHED:
				Toast.makeText(getActivity(),
						getString(R.string.custom_channel_limit_error),
						Toast.LENGTH_LONG).show();
				iradioService.resumePlay();

				intent = new Intent(getActivity(), SubscriptionsActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public int getTitle() {
		return R.string.tracks_tab;
	}

	@Override
	public void setResults(List<ModelSupport> results) {
		// Before onViewCreated the adapter is null; the new list is still read once the adapter is
		// built.
		this.results = results;

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView trackName;
		public TextView artistName;
		public ImageView albumArt;
	}

	private class SearchTracksAdapter extends ArrayAdapter<ModelSupport> {

		public SearchTracksAdapter(Context context) {
			// The list given to the superclass is the one current at construction; the overrides
			// below use the field instead, so later replacements are seen.
			super(context, R.layout.list_item_track, results);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;

			// Rows are inflated once and then recycled, with the holder kept as the view tag to
			// avoid repeated lookups.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.list_item_track, parent, false);
				holder = new ViewHolder();

				holder.trackName = (TextView) view.findViewById(R.id.lbl_track);
				holder.artistName = (TextView) view
						.findViewById(R.id.lbl_artist);
				holder.albumArt = (ImageView) view
						.findViewById(R.id.img_album_art);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Every entry must be a TrackSupport, or this cast throws.
			TrackSupport track = (TrackSupport) results.get(position);
			// Only the text before the first " - " is shown, so "A - B" shows "A". A title
			// without it is shown whole.
			String title = track.getTitle();
			int sep = title.indexOf(" - ");
			holder.trackName.setText(sep >= 0 ? title.substring(0, sep) : title);
			holder.artistName.setText(track.getArtistName());

			// The album art value from the track is appended to a fixed base address.
			String url = "http://media.example/o2/album_art/300/" + track.getAlbumArtUrl();
			imageLoader.displayImage(url, holder.albumArt, loaderOptions);
			
			return view;
		}

		@Override
		public int getCount() {
			return results.size();
		}

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		IRadioMusicService.IRadioServiceBinder binder = (IRadioMusicService.IRadioServiceBinder) service;
		// From here on createStation can run, and the task callbacks rely on this field being set.
		iradioService = binder.getService();
		// Check if they've made a login query
		// while waiting for the service to
		// bind to this activity.
		if (iradioService.isMobzllilaLoginSet()) {

		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Not needed.
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The click position indexes results directly, so it must match the list the adapter drew.
		TrackSupport track = (TrackSupport) results.get(position);
		
		createStation(track.getId(), track.getTitle());

		Log.i("OS_TEST", "onItemClick onViewCreated");
		((SearchActivity)getActivity()).handlerBack.sendEmptyMessage(0);
	}

	@Override
	public void showEmpty(boolean show) {
	}
}

/*
 * Shows a home-screen grid that mixes the service's top channels with featured DAR stations, and
 * switches playback when one is picked. Binding to IRadioMusicService in onAttach leads to
 * onServiceConnected, which starts TopChannelsTask. Its onPostExecute rebuilds the rows from the
 * top channels and then launches the featured-stations request, whose callback handleTaskReponse
 * appends those stations and redraws the grid through updateTopChannelsContainer. The field list
 * is the state all these steps share, and the grid's adapter reads that same object. A tapped
 * channel goes to ChangeChannelTask, which sets the active playlist on the server and then asks
 * the service for it; a tapped DAR station goes straight to the service's switchToRadio.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.FeaturedStationList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetFeaturedStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetFeaturedStationsTask;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.activities.ChannelsActivity;
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.util.iRadioUtils;
import com.Garremex.Player.R;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetTopParser;
import com.seldarel.client.apicalls.parsers.setters.SetActivePlaylistParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexTopList;

/**
 * Acts as its own ServiceConnection, as the listener for the featured-stations DarTask, and as
 * NewsPaperCoverListener, whose two callbacks both restart the top-channels load.
 */
public class NewHomeChannelsFragment extends Fragment implements HomeActivity.HomeFragment, ServiceConnection,
		DarTask.DarTaskResponseListener,NewsPaperCover.NewsPaperCoverListener {
	/**
	 * Picks which analytics label ChangeChannelTask.onPostExecute sends after a successful channel
	 * change.
	 */
	public enum Station {CUSTOM, CURATED}
	private static final int MAX_TOP_CHANNELS = 8;

	/**
	 * Kept so onDestroyView can cancel a running load; each refresh replaces it with a new
	 * instance.
	 */
	private TopChannelsTask topChannelsTask;
	private ChangeChannelTask changeChannelTask;
	/**
	 * Raw server result from the last TopChannelsTask, and null after a failed load; both
	 * changeChannel overloads do nothing while it is null or empty.
	 */
	private GarremexTopList topChannelsList = null;
	/**
	 * Set in onServiceConnected; tasks and click handlers read the session and playback state from
	 * it.
	 */
	private IRadioMusicService iradioService;
	private GridView topChannelsGrid;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Button retryButton;
	private Button allChannelsButton;
	
	// Lazyloading images management
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayImageOptions;
	
	/**
	 * Rows the grid shows, with top channels first and featured stations appended after them.
	 * NewTopChannelsAdapter holds this same object, so clearing or appending here changes what the
	 * current adapter reads.
	 */
	iRadioFMList list = new iRadioFMList();
	
	/**
	 * Last featured-stations result. It is kept across loads, so a later null response appends
	 * these same stations again.
	 */
	private FeaturedStationList stationsList = null;

	/**
	 * Replaces the grid's rows with an outside list. The old list is emptied before the swap, so
	 * an adapter still holding it sees no rows; a null argument makes updateTopChannelsContainer
	 * show the error toast.
	 */
	public void searchResults(iRadioFMList list){
		this.list.clear();
		this.list=list;
		updateTopChannelsContainer();
	}

	/**
	 * BIND_AUTO_CREATE starts the service if needed; onServiceConnected later delivers it and
	 * starts the first load. The matching unbind is in onDestroy.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Intent iRadioIntent = new Intent(activity, IRadioMusicService.class);
		activity.bindService(iRadioIntent, NewHomeChannelsFragment.this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_top_channels, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("OS_TEST", "onViewCreated HomeChannels");
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.channels_swipe_refresh_layout);
		
		// Pull-to-refresh reruns the whole chain with the service's current session: a new
		// TopChannelsTask clears the rows, then requests the featured stations again.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i("NHCF", "DEVA** onRefresh");
				topChannelsTask = new TopChannelsTask(iradioService.getSession());
				topChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		topChannelsGrid = (GridView)view.findViewById(R.id.channels_grid);
				
		topChannelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// This reads the row from the list the grid shows, which holds both the top
				// channels and the featured stations.
				iRadioFMStation selectedStation = (iRadioFMStation) parent.getItemAtPosition(position);
				// DAR rows go straight to the service; channel rows go through the server playlist
				// change.
				if (selectedStation.isDarStation()) {
					changeChannelDarStation((FeaturedStation) selectedStation.getDarStation());
				} else {
					changeChannel(selectedStation.getiRadioChannel(), Station.CURATED);
				}
			}
		});

		// Opens the full channel list and logs an analytics event; updateTopChannelsContainer
		// hides it once the grid has rows.
		allChannelsButton = (Button) view.findViewById(R.id.btn_all_channels);
		allChannelsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IRadioApplication.googleAnalyticsEvent(getString(R.string.main_screen_category),
						getString(R.string.view_all_stations_clicked), "", 1L, getActivity());
				getActivity().startActivity(new Intent(getActivity(), ChannelsActivity.class));
			}
		});
	}

	/**
	 * Cancelling with true means a task that finishes later gets onCancelled instead of
	 * onPostExecute, so it does not write into a destroyed view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (topChannelsTask != null) {
			topChannelsTask.cancel(true);
		}
		if (changeChannelTask != null) {
			changeChannelTask.cancel(true);
		}
	}

	/**
	 * Acts only when top channels are loaded and the device is online. There are three cases: with
	 * no current playlist nothing happens; a different id calls changeStation, records the channel
	 * with setChannelIRadio and runs ChangeChannelTask; the same id while a DAR station plays
	 * calls playNext. Example: with current playlist 12, channel 12 during DAR playback gives
	 * playNext, and channel 15 starts a change.
	 */
	public void changeChannel(GarremexChannel channel, Station station) {
		
		if (topChannelsList != null && !topChannelsList.isEmpty() && IRadioApplication.isNetworkOnline(getActivity())) {
			GarremexPlaylist currentPlaylist = iradioService.getPlaylist();
			if(currentPlaylist != null && channel.getId() != currentPlaylist.getId()){
				iradioService.changeStation(getActivity());
				Log.i("OS_TEST", "CHANNEL IRADIO " + channel.toString());
				iradioService.setChannelIRadio(channel);
				changeChannelTask = new ChangeChannelTask(iradioService.getSession(), channel.getId(), station);
				changeChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if(currentPlaylist != null && channel.getId() == currentPlaylist.getId() && iradioService.isDarStationPlaying()){
					// Same channel selected while a DAR station plays: resume the channel
					iradioService.playNext();
			}
		}
	}

	/**
	 * Unlike the GarremexChannel overload, this one does not call setChannelIRadio.
	 */
	public void changeChannel(int channel, Station station) {
		// Same three cases as the other overload, keyed on the raw id; TopChannelsAdapter's start
		// button calls this one.
		if (topChannelsList != null && !topChannelsList.isEmpty() && IRadioApplication.isNetworkOnline(getActivity())) {
			GarremexPlaylist currentPlaylist = iradioService.getPlaylist();
			if(currentPlaylist != null && channel != currentPlaylist.getId()){
				iradioService.changeStation(getActivity());
				changeChannelTask = new ChangeChannelTask(iradioService.getSession(), channel, station);
				changeChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if(currentPlaylist != null && channel == currentPlaylist.getId() && iradioService.isDarStationPlaying()){
					iradioService.playNext();
			}
		}
	}
	
	/**
	 * DAR stations skip the playlist task, the network check and the loaded-channels check; the
	 * service switches playback directly.
	 */
	private void changeChannelDarStation(DarStation featuredStation){
		iradioService.switchToRadio(featuredStation);
	}

	/**
	 * Releases the binding made in onAttach.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unbindService(this);
	}

	/**
	 * Nothing loads until the service reports that login is set. If topChannelsList already holds
	 * channels, the grid is redrawn from the current rows instead of asking the server again.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
		IRadioMusicService.IRadioServiceBinder binder = (IRadioMusicService.IRadioServiceBinder) serviceBinder;
		iradioService = binder.getService();

		if(!iradioService.isMobzllilaLoginSet()){return;}

		topChannelsTask = new TopChannelsTask(iradioService.getSession());
		if (topChannelsList == null || topChannelsList.isEmpty()) {
			topChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			updateTopChannelsContainer();
		}
	}

	/**
	 * Second half of each load, started from TopChannelsTask.onPostExecute. This fragment is
	 * passed as the listener, so the result arrives in handleTaskReponse.
	 */
	private void getStations(){
		IRadioApplication.googleAnalyticsEvent("Request", "Featured Channel Request", "",1l, getActivity());
		new GetFeaturedStationsTask(new GetFeaturedStationsRequest(154), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	}

	/**
	 * The refresh spinner is stopped first, even when the view is gone. A null list shows the
	 * error toast. An empty list only hides the progress bar and leaves the grid as it was.
	 * Otherwise a fresh adapter is built over the list.
	 */
	private void updateTopChannelsContainer() {
		swipeRefreshLayout.setRefreshing(false);
		if (getView() == null) {
			return;
		}

		getView().findViewById(R.id.progress).setVisibility(View.GONE);
	
		if (this.list == null) {
			Toast.makeText(getActivity(), getString(R.string.top_channels_error), Toast.LENGTH_SHORT).show();
		} else if(!this.list.isEmpty()) {
			allChannelsButton.setVisibility(View.GONE);
			topChannelsGrid.setVisibility(View.VISIBLE);
			NewTopChannelsAdapter adapter = new NewTopChannelsAdapter(getActivity(), this.list);
			topChannelsGrid.setAdapter(adapter);
		}
	}

	/**
	 * A non-null response replaces stationsList and appends it. A null response still appends the
	 * stationsList kept from before, if any, as long as top channels are present, and it calls
	 * showNetworkError only when the list is empty too. Example: 3 channels and a failed request,
	 * with 2 stations kept, gives 5 rows.
	 */
	@Override
	public void handleTaskReponse(DarModel response) {
		Log.i("OS_TEST", "DEVA-- DAR MODEL RESPONSE (End of second part of info request) "+response);
		if (response != null){
			stationsList = (FeaturedStationList) response;
			displayStations();
		}else{
			if(this.list != null && this.list.size() > 0){
				displayStations();
			}else{
				showNetworkError();
			}
		}
	}

	/**
	 * Each featured station is wrapped in iRadioFMStation so the adapter can tell it apart with
	 * isDarStation. Example: 4 channels followed by 3 stations puts the stations at positions 4 to
	 * 6.
	 */
	private void displayStations(){
		// Append the featured (DAR) stations after the top channels
		if (stationsList != null) {
			for (int i=0; i<stationsList.size(); i++){
				this.list.add(new iRadioFMStation((FeaturedStation) stationsList.get(i)));
			}
		}
		Log.i("OS_TEST", "LISTA IRADIO+DAR "+ this.list.toString());
		updateTopChannelsContainer();
	}

	/**
	 * An AsyncTask instance can run only once, so both callbacks create a fresh topChannelsTask
	 * before running it.
	 */
	@Override
	public void isSuccess() {
		topChannelsTask = new TopChannelsTask(iradioService.getSession());
		topChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void occursError() {
		topChannelsTask = new TopChannelsTask(iradioService.getSession());
		topChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sets the active playlist on the server off the main thread. doInBackground returns 0 as a
	 * success marker, and null for any server error or exception. Only NOT_LOGGED_IN and
	 * LOGGED_IN_AT_OTHER_LOCATION also trigger the service's login prompt.
	 */
	public class ChangeChannelTask extends AsyncTask<Integer, Integer, Integer> {
		private String session;
		private int playlistId;
		private Station station;
		
		public ChangeChannelTask(String session, int playlistId, Station curated) {
			this.session = session;
			this.playlistId = playlistId;
			this.station = curated;
		}
	
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				GarremexBaseParser parser = new SetActivePlaylistParser(playlistId);
				parser.addSession(session);
				
				GarremexResponse mzr = parser.parse();
				if (mzr.isError()) {
					ErrorPool errorCode = ErrorPool.getStatusCode(mzr.getStatusCode());
					switch (errorCode) {
						case LOGGED_IN_AT_OTHER_LOCATION:
						case NOT_LOGGED_IN:
							iradioService.doLoginPromo(false, true);
							break;
					}
					return null;
				}
				
				return 0;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
		
		/**
		 * On success it logs the analytics label chosen by station, asks the service to fetch the
		 * new playlist and resets its skip count. On failure only a toast is shown.
		 */
		@Override
		protected void onPostExecute(final Integer success) {
			if(success != null){
				
				switch (station) {
					case CUSTOM:
						IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.play_custom_station), getString(R.string.stations_tab), 1l, getActivity());
						break;
					case CURATED:
						IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.play_curated_station), getString(R.string.stations_tab), 1l, getActivity());
						break;
				}
				
				iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, true, getActivity());
				iradioService.resetSkips();
			}else{
				Toast.makeText(getActivity(), getString(R.string.change_channel_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adapter over a GarremexTopList that casts each row to GarremexChannel; each row's start
	 * button calls the int overload of changeChannel. Images go through the Universal Image Loader
	 * singleton.
	 */
	private class TopChannelsAdapter extends ArrayAdapter<ModelSupport> {
		private Context context;
		private GarremexTopList topChannels;

		public TopChannelsAdapter(Context context, GarremexTopList topChannels) {
			super(context, R.layout.list_item_channels, topChannels);
			this.topChannels = topChannels;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated once and then reused; the ViewHolder stored as its tag saves
			// repeated findViewById lookups on recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_channels, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.channelName = (TextView) convertView.findViewById(R.id.lbl_channel);
				viewHolder.channelDescription = (TextView) convertView.findViewById(R.id.lbl_description);
				viewHolder.albumArt = (ImageView) convertView.findViewById(R.id.img_album_art);
				viewHolder.startStation = (ImageButton) convertView.findViewById(R.id.btn_start_station);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final GarremexChannel channel = (GarremexChannel)topChannels.get(position);
			final int channelId = channel.getId();
			viewHolder.channelName.setText(channel.getName());
			viewHolder.channelDescription.setText(channel.getInfo());

			// When an album URL is present, the image is loaded from getUrlForDensity applied to
			// the channel URL; otherwise null is passed as the URL.
			if (channel.getAlbumUrl() != null && !channel.getAlbumUrl().equals("")) {
				String url = iRadioUtils.getUrlForDensity(getContext(), channel.getChannelUrl());
				imageLoader.displayImage(url, viewHolder.albumArt, displayImageOptions);
			} else {
				imageLoader.displayImage(null, viewHolder.albumArt, displayImageOptions);
			}

			// The listener is set again on every bind, so a recycled row starts the channel it now
			// shows, captured in channelId.
			viewHolder.startStation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					changeChannel(channelId, Station.CURATED);
					Log.i("OS_TEST", "onItemClick onViewCreated");
				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			return topChannels.size();
		}

		private class ViewHolder {
			public ImageView albumArt;
			public TextView channelName;
			public TextView channelDescription;
			public ImageButton startStation;
		}
	}

	/**
	 * Adapter the grid uses. Each row is either a server channel or a featured DAR station,
	 * decided per position by isDarStation. It reads the fragment's list object through
	 * topChannels, so getCount follows later clear and add calls on that list.
	 */
	private class NewTopChannelsAdapter extends ArrayAdapter<iRadioFMStation> {
		private Context context;
		private iRadioFMList topChannels;
		
		public NewTopChannelsAdapter(Context context, iRadioFMList topChannels) {
			super(context, R.layout.list_item_channels, topChannels);
			this.topChannels = topChannels;
		}
		
		/**
		 * Redraws the rows from the same backing list after that list has changed in place.
		 */
		public void refreshList(){
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_channels, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.channelName = (TextView) convertView.findViewById(R.id.lbl_channel);
				viewHolder.channelDescription = (TextView) convertView.findViewById(R.id.lbl_description);
				viewHolder.albumArt = (ImageView) convertView.findViewById(R.id.img_album_art);
				viewHolder.startStation = (ImageButton) convertView.findViewById(R.id.btn_start_station);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			iRadioFMStation irfmStation = topChannels.get(position);
			if(!irfmStation.isDarStation()){
				final GarremexChannel channel = irfmStation.getiRadioChannel();
				final int channelId = channel.getId();
					
					viewHolder.channelName.setText(channel.getName());
					viewHolder.channelDescription.setText(channel.getInfo());
		
					// Glide.clear in the else branch cancels any load still pending for this
					// recycled ImageView before the placeholder is set, so an image for an earlier
					// row cannot arrive late.
					if (channel.getAlbumUrl() != null && !channel.getAlbumUrl().equals("")) {
						String url = iRadioUtils.getUrlForDensity(getContext(), channel.getChannelUrl());
						Glide.with(getContext())
						.load(url)
						.placeholder(R.drawable.btn_estacionesfavoritas_bg)
		      			.into(viewHolder.albumArt);
					} else {
						Glide.clear(viewHolder.albumArt);
						viewHolder.albumArt.setImageResource(R.drawable.btn_estacionesfavoritas_bg);
					}
		
					// Channel rows pass the whole GarremexChannel, so this path also records it on
					// the service with setChannelIRadio.
					viewHolder.startStation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changeChannel(channel, Station.CURATED);
							Log.i("OS_TEST", "onItemClick onViewCreated");
						}
					});	
			}else{
				// Featured stations expose title, description and imageurl as fields; the image
				// URL is loaded as given, with no density adjustment.
				final FeaturedStation channel = (FeaturedStation) irfmStation.getDarStation();
				
				viewHolder.channelName.setText(channel.title);
				viewHolder.channelDescription.setText(channel.description);
	
				if (channel.imageurl != null && !channel.imageurl.equals("")) {
					Glide.with(getContext())
					.load(channel.imageurl)
				.placeholder(R.drawable.btn_estacionesfavoritas_bg)
      			.into(viewHolder.albumArt);
				} else {
					Glide.clear(viewHolder.albumArt);
					viewHolder.albumArt.setImageResource(R.drawable.btn_estacionesfavoritas_bg);
				}
	
				// The play button bypasses changeChannel and its network and loaded-channels
				// checks.
				viewHolder.startStation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("OS_TEST", "PLAY FEATURED STATION "+channel.toString() );
						changeChannelDarStation(channel);
						Log.i("OS_TEST", "onItemClickDARStation onViewCreated");
					}
				});	
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return topChannels.size();
		}

		private class ViewHolder {
			public ImageView albumArt;
			public TextView channelName;
			public TextView channelDescription;
			public ImageButton startStation;
		}
	}

	/**
	 * First half of each load. The model factory is built in onPreExecute on the main thread, and
	 * doInBackground fetches the top channel list. It returns null on any server error or
	 * exception, and prompts login for the two session errors.
	 */
	private class TopChannelsTask extends AsyncTask<Integer, Integer, GarremexTopList> {
		private String session;
		private ModelFactory modelFactory;

		public TopChannelsTask(String session) {
			this.session = session;
		}

		@Override
		protected void onPreExecute() {
			modelFactory = (new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX)).getModelFactory();
		}

		@Override
		protected GarremexTopList doInBackground(Integer... params) {
			try {
				GarremexBaseParser parser = new GetTopParser(GetTopParser.ElementType.CHANNEL);
				parser.addSession(session);
				GarremexResponse mzr = parser.parse();
				if (mzr.isError()) {
					ErrorPool errorCode = ErrorPool.getStatusCode(mzr.getStatusCode());
					switch (errorCode) {
						case LOGGED_IN_AT_OTHER_LOCATION:
						case NOT_LOGGED_IN:
							iradioService.doLoginPromo(false, true);
							break;
					}
					return null;
				}
				// The factory built in onPreExecute turns the XML response body into a
				// GarremexTopList.
				return (GarremexTopList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_TOP_LIST, mzr.getResponse(),
						ModelFactory.SourceType.XML);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs even when the fetch failed: topChannelsList becomes null, the rows are cleared and
		 * the featured-stations request still goes out, so handleTaskReponse decides what is
		 * shown.
		 */
		@Override
		protected void onPostExecute(GarremexTopList topChannels) {
			topChannelsList = topChannels;
			
			NewHomeChannelsFragment.this.list.clear();
			if(topChannelsList!=null){
				for(int i = 0; i < topChannelsList.size();i++){
					GarremexChannel garremexChannel = (GarremexChannel)topChannelsList.get(i);
					NewHomeChannelsFragment.this.list.add(new iRadioFMStation(garremexChannel));
				}
			}
			Log.i("OS_TEST", "LIST IRADIO "+list.toString());
			
			// The featured stations request follows the top channels request
			getStations();
		}
	}

	/**
	 * String resource for this fragment's tab label, required by HomeActivity.HomeFragment.
	 */
	@Override
	public int getTitle() {
		return R.string.tab_top_channels;
	}
	
	/**
	 * Called by handleTaskReponse when the stations response is null and there are no channel
	 * rows.
	 */
	public void showNetworkError() {
	}
}

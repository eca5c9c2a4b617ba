/*
 * Shows the user's custom stations in a grid and lets a tap make one of them the active station.
 * The fragment binds to IRadioMusicService when attached. Once connected, and only if
 * isMobzllilaLoginSet returns true, it either loads the playlist list in the background with
 * CustomChannelsTask or reuses the list it already holds, and updateCustomChannelsContainer then
 * fills the grid. Tapping a grid item or its start button goes through changeChannel, which resets
 * the service's station and runs ChangeChannelTask to set the active playlist on the server before
 * the service fetches its tracks. While the fragment is started, a broadcast receiver clears the
 * list and reloads it when the update action arrives.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.CreateCustomChannelsActivity;
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.util.IRadioConfig;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.App.util.iRadioUtils;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetCustomPlaylistsParser;
import com.seldarel.client.apicalls.parsers.setters.SetActivePlaylistParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexCustomPlaylists;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;

import java.util.Locale;

/**
 * Custom Stations fragment for the Home Activity
 */
public class HomeCustomStationsFragment extends Fragment implements HomeActivity.HomeFragment, ServiceConnection {

	/**
	 * Set in onServiceConnected and stays null until the bind completes, so every use of it
	 * depends on that callback having run.
	 */
	private IRadioMusicService iradioService;

	private TextView customChannelsCounter;
	private GridView customChannelsGrid;
	private Button createStationButton;

	/**
	 * Created in onStart and unregistered in onStop, so reloads triggered by the broadcast happen
	 * only while the fragment is started.
	 */
	private UpdateCustomChannelsReceiver updateCustomChannelsReceiver;
	private CustomChannelsTask customChannelsTask;
	private ChangeChannelTask changeChannelTask;

	/**
	 * Null until a fetch succeeds, and set back to null when one fails. The grid adapter is built
	 * from this same object.
	 */
	private GarremexCustomPlaylists customChannelsList = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayImageOptions;

	/**
	 * Binding with BIND_AUTO_CREATE starts the service if needed. The matching unbind is in
	 * onDestroy, so the connection spans the fragment's lifetime rather than its view's.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Intent intent = new Intent(activity, IRadioMusicService.class);
		activity.bindService(intent, (ServiceConnection) this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart() {
		super.onStart();

		updateCustomChannelsReceiver = new UpdateCustomChannelsReceiver();
		getActivity().registerReceiver(updateCustomChannelsReceiver, updateCustomChannelsReceiver.getBroadcastIntent());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_custom_channels, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		createStationButton = (Button) view.findViewById(R.id.btn_create_custom);
		createStationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CreateCustomChannelsActivity.class);
				startActivity(intent);
				
			}
			
		});

		customChannelsGrid = (GridView) view.findViewById(R.id.custom_channels_grid);
		customChannelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				// The position indexes customChannelsList, the same list handed to the adapter, so
				// grid cells and list entries line up.
				final int channelId = ((GarremexPlaylist) customChannelsList.get(position)).getId();
				changeChannel(channelId, HomeChannelsFragment.Station.CUSTOM);
			}

		});
		customChannelsCounter = (TextView) view.findViewById(R.id.lbl_custom_channels);
		
		// While an image loads, for an empty URI and on failure, art falls back to the default
		// station image. Memory caching is off, and disk caching follows the images_cache
		// preference, which is true when unset.
		displayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_default_station_art)
		.showImageForEmptyUri(R.drawable.img_default_station_art)
		.showImageOnFail(R.drawable.img_default_station_art)
		.cacheInMemory(false)
        .cacheOnDisc(iRadioPreferences.getBoolean("images_cache", true))
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(500, true, false, false))
		.build();
	}

	/**
	 * Cancels any running fetch or channel change along with the view. A cancelled AsyncTask runs
	 * onCancelled instead of onPostExecute, so neither task touches the discarded views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if(customChannelsTask != null) {
			customChannelsTask.cancel(true);
		}

		if(changeChannelTask != null) {
			changeChannelTask.cancel(true);
		}
	}
	
	/**
	 * Returns without a request if no list is loaded, the device is offline, the service has no
	 * current playlist, or the tapped id equals the current playlist id. For example, tapping
	 * station 12 while playlist 12 is active does nothing.
	 */
	private void changeChannel(final int channelId, final HomeChannelsFragment.Station station) {
		// Make sure there are channels, the network is online and a different station was clicked
		if(customChannelsList == null || customChannelsList.isEmpty() || !IRadioApplication.isNetworkOnline(getActivity())) {
			return;
		}

		GarremexPlaylist playlist = iradioService.getPlaylist();
		if(playlist == null || channelId == playlist.getId()) {
			return;
		}

		// Reset iRadio
		iradioService.changeStation(getActivity());
		
		// The session is read here on the main thread and handed to the task for its request.
		changeChannelTask = new ChangeChannelTask(iradioService.getSession(), channelId, station);
		changeChannelTask.execute();
	}

	/**
	 * Pairs with the registration in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();

		getActivity().unregisterReceiver(updateCustomChannelsReceiver);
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
	 * A new CustomChannelsTask is created on every connection because an AsyncTask instance can
	 * execute only once.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        iradioService = ((IRadioMusicService.IRadioServiceBinder)service).getService();
        if(!iradioService.isMobzllilaLoginSet()) return;

		customChannelsTask = new CustomChannelsTask(iradioService.getSession());

		// Fetches when nothing is cached or when the shared IRadioConfig flag is set. The flag is
		// cleared first, so a later connection reuses the list. With a non-empty cached list and
		// the flag false, the grid is filled without a network call.
		if(customChannelsList == null || customChannelsList.isEmpty() || IRadioConfig.UPDATE_CUSTOM_CHANNELS == true) {
			IRadioConfig.UPDATE_CUSTOM_CHANNELS = false;
			customChannelsTask.execute();
		} else {
			updateCustomChannelsContainer();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Called on the main thread from onServiceConnected and from the fetch task's onPostExecute.
	 * It always hides the spinner first, and a null list, meaning the fetch failed, only produces
	 * a toast.
	 */
	private void updateCustomChannelsContainer() {
		getView().findViewById(R.id.progress_custom).setVisibility(View.GONE);
		if(customChannelsList == null) {
			Toast.makeText(getActivity(), getString(R.string.custom_channels_error), Toast.LENGTH_SHORT).show();
		} else {
			customChannelsGrid.setVisibility(View.VISIBLE);
			customChannelsGrid.setAdapter(new CustomChannelsAdapter(getActivity(), customChannelsList));

			// Both branches hide the counter container.
			if(iradioService.getLogin().isFreeService() && iradioService.getLogin().getCarrier().hasPremium()) {
				getView().findViewById(R.id.channels_counter_container).setVisibility(View.GONE);
			} else {
				// HIDE counter for Custom Stations
				getView().findViewById(R.id.channels_counter_container).setVisibility(View.GONE);
			}

			// The count is clamped at zero for display. For example, 5 free playlists minus 3
			// loaded gives "2" in white, while 5 minus 7 gives -2, shown as "0" in red.
			int freeCustomChannels = iradioService.getLogin().getCarrier().getFreeCustomPlaylists() - customChannelsList.size();

			if(freeCustomChannels <= 0) {
				customChannelsCounter.setText(String.valueOf(0));
				customChannelsCounter.setTextColor(getResources().getColor(R.color.red));
			} else {
				customChannelsCounter.setText(String.valueOf(freeCustomChannels));
				customChannelsCounter.setTextColor(getResources().getColor(android.R.color.white));
			}
		}
	}

	/**
	 * Loads the session's custom playlists on a worker thread. The result is null on a server
	 * error or any exception, and the UI treats null as failure.
	 */
	private class CustomChannelsTask extends AsyncTask<Integer, Integer, GarremexCustomPlaylists> {
		private String session;
		private ModelFactory modelFactory;

		public CustomChannelsTask(String session) {
			this.session = session;
		}

		@Override
		protected void onPreExecute() {
			// The model factory is built in onPreExecute, on the main thread, before
			// doInBackground needs it.
			modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
		}

		@Override
		protected GarremexCustomPlaylists doInBackground(Integer... params) {
			try {
				GarremexBaseParser parser = new GetCustomPlaylistsParser();
				parser.addSession(session);
				GarremexResponse response = parser.parse();

				if(!response.isError()) {
					// The XML response body is turned into a GarremexCustomPlaylists model by the
					// GARREMEX factory.
					return (GarremexCustomPlaylists) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_CUSTOM_PLAYLISTS, response.getResponse(), ModelFactory.SourceType.XML);
				} else {
					// Session errors call doLoginPromo(false, true) from the worker thread. Other
					// codes fall through to the null result.
					ErrorPool errorCode = ErrorPool.getStatusCode(response.getStatusCode());
					switch (errorCode) {
					case NOT_LOGGED_IN:
					case LOGGED_IN_AT_OTHER_LOCATION:
						iradioService.doLoginPromo(false, true);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the main thread, storing the result, null included, before refreshing the grid.
		 */
		@Override
		protected void onPostExecute(GarremexCustomPlaylists result) {
			customChannelsList = result;
			updateCustomChannelsContainer();
		}

	}

	/**
	 * Makes playlistId the active playlist on the server for the given session. The result is 0 on
	 * success and null on any error or exception, so the Integer only signals success.
	 */
	public class ChangeChannelTask extends AsyncTask<Integer, Integer, Integer> {
		private String session;
		private int playlistId;
		private HomeChannelsFragment.Station station;

		public ChangeChannelTask(String session, int playlistId, HomeChannelsFragment.Station station) {
			this.session = session;
			this.playlistId = playlistId;
			this.station = station;
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			try {
				GarremexBaseParser parser = new SetActivePlaylistParser(playlistId);
				parser.addSession(session);
				GarremexResponse response = parser.parse();
				if(!response.isError()) {
					return 0;
				} else {
					ErrorPool errorCode = ErrorPool.getStatusCode(response.getStatusCode());
					switch (errorCode) {
					case NOT_LOGGED_IN:
					case LOGGED_IN_AT_OTHER_LOCATION:
						iradioService.doLoginPromo(false, true);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * On success, it logs an analytics event matching the station kind, then has the service
		 * load the new playlist and reset its skips. On failure, only a toast appears.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if(result != null) {
				// Track the station play and load its playlist
				switch (station) {
				case CUSTOM:
					// Track for the Custom 
					IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.play_custom_station), getString(R.string.stations_tab), 1L, getActivity());
					break;
				case CURATED:
					// Track for the Curated
					IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.play_curated_station), getString(R.string.stations_tab), 1L, getActivity());
					break;
				default:
					break;
				}

				iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, true, getActivity());
				iradioService.resetSkips();
			} else {
				Toast.makeText(getActivity(), getString(R.string.change_channel_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Grid adapter over the fetched list, backed by the same object as customChannelsList.
	 */
	private class CustomChannelsAdapter extends ArrayAdapter<ModelSupport> {

		private GarremexCustomPlaylists customChannels;

		public CustomChannelsAdapter(Context claContext, GarremexCustomPlaylists objects) {
			super(claContext, R.layout.list_item_channels, objects);
			this.customChannels = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A cell is inflated only when no recycled view is offered. Its child views are cached
			// in a ViewHolder tag so reused cells skip findViewById.
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_channels, parent, false);

				holder = new ViewHolder();
				holder.channelName = (TextView) convertView.findViewById(R.id.lbl_channel);
				holder.albumArt = (ImageView) convertView.findViewById(R.id.img_album_art);
				holder.startStation = (ImageButton) convertView.findViewById(R.id.btn_start_station);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GarremexPlaylist channel = (GarremexPlaylist) customChannels.get(position);
			final int channelId = channel.getId();
			holder.channelName.setText(channel.getName());

			// A name containing "youmix" in any letter case gets the bundled image and never loads
			// a URL. Lowercasing with Locale.ROOT keeps the check independent of the device
			// language.
			if(channel.getName().toLowerCase(Locale.ROOT).contains("youmix")) {
				holder.albumArt.setImageResource(R.drawable.img_youmix);
			} else {
				// Otherwise, a non-null, non-empty art URL goes through
				// iRadioUtils.getUrlForAlbumArtDensity and is loaded asynchronously. A null or
				// empty URL shows the default art.
				if(channel.getAlbumArtUrl() != null && !channel.getAlbumArtUrl().equals("")) {
					imageLoader.displayImage(iRadioUtils.getUrlForAlbumArtDensity(getContext(), channel.getAlbumArtUrl()), holder.albumArt, displayImageOptions);
				} else {
					holder.albumArt.setImageResource(R.drawable.img_default_station_art);
				}
			}

			// The listener is replaced on every bind, so a recycled cell starts the channel it now
			// shows, captured in channelId.
			holder.startStation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeChannel(channelId, HomeChannelsFragment.Station.CUSTOM);
					Log.i("OS_TEST", "onItemClick onViewCreated");
					((HomeActivity) getActivity()).handlerBack.sendEmptyMessage(0);
				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			// Guards against a null list by reporting no cells.
			return customChannels == null ? 0 : customChannels.size();
		}

		private class ViewHolder {
			public TextView channelName;
			public ImageView albumArt;
			public ImageButton startStation;
		}
	}

	public class UpdateCustomChannelsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing rather than nulling keeps the object the adapter holds. The spinner is then
			// shown, and a fresh task fetches again; its onPostExecute replaces the list.
			if(customChannelsList != null) {
				customChannelsList.clear();
			}

			getView().findViewById(R.id.progress_custom).setVisibility(View.VISIBLE);

			customChannelsTask = new CustomChannelsTask(iradioService.getSession());
			customChannelsTask.execute();
		}

		/**
		 * Only broadcasts carrying this action reach the receiver.
		 */
		public IntentFilter getBroadcastIntent() {
			return new IntentFilter("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
		}
	}

	/**
	 * Tab title resource supplied to HomeActivity through the HomeFragment interface.
	 */
	@Override
	public int getTitle() {
		return R.string.tab_custom_channels;
	}
}

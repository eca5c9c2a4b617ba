/*
 * Shows the signed-in user's custom radio stations, lets the user start one playing, delete one or
 * open the screen that creates a new one. The fragment binds to IRadioMusicService when attached;
 * once the binder arrives, CustomChannelsTask fetches the playlists off the main thread and
 * updateCustomChannelsContainer hands them to a list adapter. A tap on a row goes through
 * changeChannel, which points the service at the channel and runs ChangeChannelTask to make the
 * playlist active on the server, after which the fragment removes itself. A broadcast receiver,
 * registered between onStart and onStop, clears and reloads the list when another screen changes
 * the stations.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.ToolsOJG.DeletePlayListTask;
import com.Garremex.App.activities.CreateCustomChannelsActivity;
import com.Garremex.App.activities.HomeActivity;
import com.Garremex.App.activities.NewHomeActivity;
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
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexChannelCP;
import com.seldarel.client.model.mobzillaservice.GarremexCustomPlaylists;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;

import java.util.Locale;

public class NewHomeCustomStationsFragment extends Fragment implements HomeActivity.HomeFragment, ServiceConnection{
	/**
	 * Null until onServiceConnected runs, so any path that uses it before the bind completes
	 * fails.
	 */
	private IRadioMusicService iradioService;
	private ListView customChannelsListView;
	private GridView customChannelsGrid;
	private TextView customChannelsCounter;
	private UpdateCustomChannelsReceiver updateCustomChannelsReceiver;
	/**
	 * Shared by the load task, the click handlers and the adapter; null means the load has not
	 * finished or it failed.
	 */
	private GarremexCustomPlaylists customChannelsList = null;
	/**
	 * Kept so onDestroyView can cancel a load that is still running.
	 */
	private CustomChannelsTask customChannelsTask;
	private ChangeChannelTask changeChannelTask;
	private DisplayImageOptions displayImageOptions;
	private Button createStationButton;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		//bind service
		activity.bindService(new Intent(activity, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart(){
		super.onStart();

		//register the receiver
		updateCustomChannelsReceiver = new UpdateCustomChannelsReceiver();
		// Paired with unregisterReceiver in onStop, so broadcasts are only handled while the
		// fragment is started.
		getActivity().registerReceiver(updateCustomChannelsReceiver, updateCustomChannelsReceiver.getBroadcastIntent());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_new_custom_channels, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		createStationButton = (Button) view.findViewById(R.id.btn_create_custom);
		createStationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent createIntent = new Intent(getActivity(), CreateCustomChannelsActivity.class);
				startActivity(createIntent);
			}
		});

		customChannelsListView = (ListView) view.findViewById(R.id.list_results);
		customChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// A null list or an out-of-range position throws here and is only logged by
					// the catch below.
					GarremexPlaylist playlist = (GarremexPlaylist) customChannelsList.get(position);
					GarremexChannelCP customChannel = (GarremexChannelCP) playlist.getGarremexChannel();
					//Build a channel from the playlist when it has none
					if(customChannel == null){
						customChannel = new GarremexChannelCP();
						customChannel.setId(playlist.getId());
						customChannel.setUrl(playlist.getAlbumArtUrl());
						customChannel.setName(playlist.getName());
					}
					Log.i("OA_LOG", "ClickListener for List CUSTOM Channel, GarremexPlaylist.getGarremexChannel: " + customChannel);
					int iRadioId = customChannel.getId();
					// The channel id doubles as the playlist id that ChangeChannelTask sends to
					// the server.
					changeChannel(iRadioId, customChannel, HomeChannelsFragment.Station.CUSTOM);
				}catch(Exception error){
					Log.i("EXCEPTION", "Not able to assign ClickListener for List CUSTOM Channel: " + error.getMessage());
				}


			}
		});

		customChannelsGrid = (GridView) view.findViewById(R.id.custom_channels_grid);
		// The grid handler does the same work as the list handler above.
		customChannelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					GarremexPlaylist playlist = (GarremexPlaylist) customChannelsList.get(position);
					GarremexChannelCP customChannel = (GarremexChannelCP) playlist.getGarremexChannel();
					//Build a channel from the playlist when it has none
					if(customChannel == null){
						customChannel = new GarremexChannelCP();
						customChannel.setId(playlist.getId());
						customChannel.setUrl(playlist.getAlbumArtUrl());
						customChannel.setName(playlist.getName());
					}
					Log.i("OA_LOG", "ClickListener for GRID CUSTOM Channel, GarremexPlaylist.getGarremexChannel: " + customChannel);
					int iRadioId = customChannel.getId();
					changeChannel(iRadioId, customChannel, HomeChannelsFragment.Station.CUSTOM);
				}catch(Exception error){
					Log.i("EXCEPTION", "Not able to assign ClickListener for GRID CUSTOM Channel: " + error.getMessage());
				}


			}
		});

		customChannelsCounter = (TextView) view.findViewById(R.id.lbl_custom_channels);

		/* For album art */
		displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.btn_estacionesfavoritas_bg)
				.showImageForEmptyUri(R.drawable.btn_estacionesfavoritas_bg)
				.showImageOnFail(R.drawable.btn_estacionesfavoritas_bg)
				.cacheInMemory(false)
				.cacheOnDisc(iRadioPreferences.getBoolean("images_cache", true))
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(500, true, false, false))
				.build();

		ImageButton closeButton = (ImageButton) view.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same removal as removeThis.
				getActivity().getSupportFragmentManager().beginTransaction().remove(NewHomeCustomStationsFragment.this).commit();
			}
		});
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// AsyncTask.cancel stops onPostExecute from running, so a finished task cannot touch a
		// view that no longer exists.
		if(customChannelsTask != null){
			customChannelsTask.cancel(true);
		}

		if(changeChannelTask != null){
			changeChannelTask.cancel(true);
		}
	}

	/**
	 * Nothing happens, and no message is shown, when the list is null or empty or the device is
	 * offline.
	 */
	private void changeChannel(int iRadioId, GarremexChannel channel, HomeChannelsFragment.Station station){
		if(customChannelsList != null && !customChannelsList.isEmpty() && IRadioApplication.isNetworkOnline(getActivity())){
			iradioService.getPlaylist();
			iradioService.changeStation(getActivity());
			iradioService.setChannelIRadio(channel);
			// The session is read now, on the main thread, and carried into the background task.
			changeChannelTask = new ChangeChannelTask(iradioService.getSession(), iRadioId, station);
			changeChannelTask.execute();
		}
	}

	/**
	 * Shows the spinner and hides the list while a fresh CustomChannelsTask loads the stations
	 * again.
	 */
	public void reloadThis(){
		getView().findViewById(R.id.progress_custom).setVisibility(View.VISIBLE);
		customChannelsListView.setVisibility(View.GONE);
		customChannelsTask = new CustomChannelsTask(iradioService.getSession());
		customChannelsTask.execute();
	}

	/**
	 * Runs after every channel change attempt, whether it succeeded or not.
	 */
	public void removeThis(){
		getActivity().getSupportFragmentManager().beginTransaction().remove(NewHomeCustomStationsFragment.this).commit();
	}

	@Override
	public void onStop(){
		super.onStop();
		//unregister receiver
		getActivity().unregisterReceiver(updateCustomChannelsReceiver);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		//unbind service
		getActivity().unbindService(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		IRadioMusicService.IRadioServiceBinder binder = (IRadioMusicService.IRadioServiceBinder) service;
		iradioService = binder.getService();
		// Without a login no session exists, so the list is not loaded and the spinner stays as it
		// is.
		if(!iradioService.isMobzllilaLoginSet()){
			return;
		}
		customChannelsTask = new CustomChannelsTask(iradioService.getSession());

		//Load the channels when there are none yet or an update was requested
		if(customChannelsList == null || customChannelsList.isEmpty() || IRadioConfig.UPDATE_CUSTOM_CHANNELS){
			// The global flag is reset before the load starts, so one update request causes one
			// reload.
			IRadioConfig.UPDATE_CUSTOM_CHANNELS = false;
			customChannelsTask.execute();
		}else{
			// A list that is already loaded is shown again without calling the server.
			updateCustomChannelsContainer();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	/**
	 * Asks the server to make the chosen playlist the active one for this session; the result is 0
	 * on success and null on any failure.
	 */
	public class ChangeChannelTask extends AsyncTask<Integer, Integer, Integer>{
		private String session;
		private int playlistId;
		private HomeChannelsFragment.Station station;

		public ChangeChannelTask(String session, int playlistId, HomeChannelsFragment.Station station){
			this.session = session;
			this.playlistId = playlistId;
			this.station = station;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				GarremexBaseParser setActivePlaylist = new SetActivePlaylistParser(playlistId);
				setActivePlaylist.addSession(session);
				GarremexResponse response = setActivePlaylist.parse();
				// An error response whose code means the session was lost or opened elsewhere
				// makes the service log in again; every other error just falls through to the null
				// result.
				if(response.isError()){
					ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
					switch (error){
						case LOGGED_IN_AT_OTHER_LOCATION:
						case NOT_LOGGED_IN:
							iradioService.doLoginPromo(false, true);
							break;
						default:
							break;
					}
				}else{
					return 0;
				}
			} catch (Exception e) {
				// Parser or network failures also end as null, which onPostExecute turns into an
				// error toast.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer response){
			// Only a successful change records the analytics event that matches the station kind,
			// asks the service for the new playlist and resets the skip count.
			if(response != null){
				switch(this.station){
					case CURATED:
						IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category),
								getString(R.string.play_curated_station), getString(R.string.stations_tab), 1L, getActivity());
						break;
					case CUSTOM:
						IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category),
								getString(R.string.play_custom_station), getString(R.string.stations_tab), 1L, getActivity());
						break;
				}
				iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, true, getActivity());
				iradioService.resetSkips();
			}else{
				Toast.makeText(getActivity(), getString(R.string.change_channel_error), Toast.LENGTH_SHORT).show();
			}
			// Remove the fragment once the channel change has finished
			removeThis();
		}

	}


	/**
	 * Reloads the stations whenever another screen sends the update-custom-channels action.
	 */
	public class UpdateCustomChannelsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(customChannelsList != null){
				// Emptying the shared list and notifying the adapter clears the old rows before
				// the reload replaces them.
				customChannelsList.clear();
				if(customChannelsListView.getAdapter() != null){
					((CustomChannelsAdapter) customChannelsListView.getAdapter()).notifyDataSetChanged();
				}
			}
			getView().findViewById(R.id.progress_custom).setVisibility(View.VISIBLE);
			customChannelsTask = new CustomChannelsTask(iradioService.getSession());
			customChannelsTask.execute();
		}

		public IntentFilter getBroadcastIntent(){
			// Used in onStart so registration and the action string come from one place.
			return new IntentFilter("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
		}

	}

	/**
	 * Downloads the user's custom playlists and turns the XML response into a
	 * GarremexCustomPlaylists model.
	 */
	private class CustomChannelsTask extends AsyncTask<Integer, Integer, GarremexCustomPlaylists>{
		private ModelFactory modelFactory;
		private String session;

		public CustomChannelsTask(String session){
			this.session = session;
		}

		@Override
		protected void onPreExecute(){
			// The model factory is built on the main thread before doInBackground runs.
			modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
		}

		@Override
		protected GarremexCustomPlaylists doInBackground(Integer... params) {
			try {
				GarremexBaseParser favoritesParser = new GetCustomPlaylistsParser();
				favoritesParser.addSession(session);
				GarremexResponse response = favoritesParser.parse();
				// Handled like ChangeChannelTask: lost-session codes trigger a new login, and any
				// error or exception returns null.
				if(response.isError()){
					ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
					switch (error){
						case LOGGED_IN_AT_OTHER_LOCATION:
						case NOT_LOGGED_IN:
							iradioService.doLoginPromo(false, true);
							break;
						default:
							break;
					}
				}else{
					return (GarremexCustomPlaylists) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_CUSTOM_PLAYLISTS, response.getResponse(), ModelFactory.SourceType.XML);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(GarremexCustomPlaylists myPlaylists){
			// A null result is stored as well, so updateCustomChannelsContainer shows the load
			// error toast.
			customChannelsList = myPlaylists;
			updateCustomChannelsContainer();
		}
	}

	/**
	 * Hides the spinner, then either reports a failed load or binds the list to a fresh adapter
	 * and updates the count of free stations left.
	 */
	private void updateCustomChannelsContainer(){

		// Hide progress bar
		getView().findViewById(R.id.progress_custom).setVisibility(View.GONE);
		if(customChannelsList == null){
			Toast.makeText(getActivity(), getString(R.string.custom_channels_error), Toast.LENGTH_SHORT).show();
		}else{
			customChannelsListView.setVisibility(View.VISIBLE);
			customChannelsListView.setAdapter(new CustomChannelsAdapter(getActivity(), customChannelsList));
			customChannelsGrid.setVisibility(View.VISIBLE);

			if(iradioService.getLogin().isFreeService() && iradioService.getLogin().getCarrier().hasPremium()){
				getView().findViewById(R.id.channels_counter_container).setVisibility(View.GONE);
			}else{
				getView().findViewById(R.id.channels_counter_container).setVisibility(View.GONE);
			}
			// Remaining equals the carrier's free custom playlist quota minus the stations already
			// made: quota 5 with 3 stations shows 2 in white, while quota 3 with 4 stations gives
			// -1, shown as 0 in red.
			int remainingChannels = iradioService.getLogin().getCarrier().getFreeCustomPlaylists() - customChannelsList.size();
			if(remainingChannels <= 0){
				customChannelsCounter.setText(String.valueOf(0));
				customChannelsCounter.setTextColor(getResources().getColor(R.color.red));
			}else{
				customChannelsCounter.setText(String.valueOf(remainingChannels));
				customChannelsCounter.setTextColor(getResources().getColor(android.R.color.white));
			}
		}
	}

	/**
	 * Binds each playlist to a row with its name, album art, a delete menu and a now-playing
	 * equalizer.
	 */
	private class CustomChannelsAdapter extends ArrayAdapter<ModelSupport>{
		private GarremexCustomPlaylists customChannels;

		public CustomChannelsAdapter(Context context, GarremexCustomPlaylists customChannels){
			super(context, R.layout.list_item_general_search, customChannels);
			this.customChannels = customChannels;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final int playlistPosition = position;
			// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse those views.
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_general_search, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.channelName = (TextView) convertView.findViewById(R.id.lbl_name);
				viewHolder.albumArt = (ImageView)convertView.findViewById(R.id.img_station);
				viewHolder.popupmenu = (ImageButton) convertView.findViewById(R.id.btn_menu_context);
				viewHolder.equ = (ImageView)convertView.findViewById(R.id.equalizer_view);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)(convertView.getTag());
			}

			// Reads from the list passed to the constructor, which is the same object as
			// customChannelsList when the adapter is built in updateCustomChannelsContainer.
			GarremexPlaylist playlist = (GarremexPlaylist) customChannels.get(position);

			int playlistId = playlist.getId();

			viewHolder.channelName.setText(playlist.getName());
			viewHolder.popupmenu.setVisibility(View.VISIBLE);
			// Tapping anywhere on the row starts the station, the same way the list and grid
			// handlers do.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						GarremexPlaylist playlist = (GarremexPlaylist) customChannelsList.get(position);
						GarremexChannelCP customChannel = (GarremexChannelCP) playlist.getGarremexChannel();
						//Build a channel from the playlist when it has none
						if(customChannel == null){
							customChannel = new GarremexChannelCP();
							customChannel.setId(playlist.getId());
							customChannel.setUrl(playlist.getAlbumArtUrl());
							customChannel.setName(playlist.getName());
						}
						Log.i("OA_LOG", "ClickListener for GRID CUSTOM Channel, GarremexPlaylist.getGarremexChannel: " + customChannel);
						int iRadioId = customChannel.getId();
						changeChannel(iRadioId, customChannel, HomeChannelsFragment.Station.CUSTOM);
					}catch(Exception error){
						Log.i("EXCEPTION", "Not able to assign ClickListener for GRID CUSTOM Channel: " + error.getMessage());
					}
				}
			});

			viewHolder.popupmenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(getActivity(), v);
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								case R.id.item_delete_custom_playlist:
									// The cast requires the host activity to be NewHomeActivity;
									// any other host throws a ClassCastException when the menu
									// item is chosen.
									new AlertDialog.Builder((NewHomeActivity)getActivity())
											.setTitle(getString(R.string.custom_station_title))
											.setMessage(getString(R.string.custom_station_delete_msg))
											.setCancelable(true)
											.setPositiveButton(getString(R.string.accept_promo_alert),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															// The playlist id is passed as a string, read from
															// the position captured when the row was bound.
															DeletePlayListTask task = new DeletePlayListTask(""+((GarremexPlaylist) customChannelsList.get(playlistPosition)).getId(), (NewHomeActivity)getActivity(), NewHomeCustomStationsFragment.this);
															task.execute();
															dialog.dismiss();
														}
													}).show();
									return true;
								default:
									return false;
							}
						}

					});
					popup.inflate(R.menu.popup_menu_custom);
					popup.show();
				}
			});

			// The row counts as now playing when its name matches the player's channel, ignoring
			// case, and the player has no current station; the menu button then gives way to the
			// equalizer.
			if( playlist.getName().equalsIgnoreCase(iradioService.getMediaPlayerState().getChannel()) && iradioService.getMediaPlayerState().getCurrentStation()==null){
				viewHolder.popupmenu.setVisibility(View.INVISIBLE);
				viewHolder.equ.setVisibility(View.VISIBLE);
			}else{

				viewHolder.popupmenu.setVisibility(View.VISIBLE);
				viewHolder.equ.setVisibility(View.INVISIBLE);
			}

			//Album art: youmix image, remote art or default image
			if(playlist.getName().toLowerCase(Locale.ROOT).contains("youmix")){
				viewHolder.albumArt.setImageResource(R.drawable.img_youmix);
				viewHolder.popupmenu.setVisibility(View.GONE);
			}else if(playlist.getAlbumArtUrl() != null && !playlist.getAlbumArtUrl().equals("")){
				// The URL is adjusted for screen density before loading; an empty or null URL
				// falls to the default art below.
				imageLoader.displayImage(iRadioUtils.getUrlForAlbumArtDensity(getContext(), playlist.getAlbumArtUrl()), viewHolder.albumArt, displayImageOptions);
			}else{
				viewHolder.albumArt.setImageResource(R.drawable.img_default_station_art);
			}

			return convertView;
		}



		@Override
		public int getCount() {
			// A null list shows as an empty list instead of failing.
			if(customChannels == null){
				return 0;
			}else{
				return customChannels.size();
			}
		}

		private class ViewHolder{
			public TextView channelName;
			public ImageButton popupmenu;
			public ImageButton startStation;
			public ImageView equ;
			public ImageView albumArt;
		}

	}

	@Override
	public int getTitle() {
		// The tab title comes from a string resource, as required by HomeActivity.HomeFragment.
		return R.string.tab_custom_channels;
	}
}

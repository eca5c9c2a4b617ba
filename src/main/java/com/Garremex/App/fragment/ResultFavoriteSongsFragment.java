/*
 * Shows a merged list of favourite songs: tracks fetched from the music service through
 * GetRatedContentTask, plus entries parsed from the string stored under "Songs" in the
 * "iRadioFavorites" preferences. The fragment binds the service in onAttach. onServiceConnected
 * either redraws a cached list or starts the fetch. didGetRatedContentResult merges the local
 * entries into the fetched list, rewrites the stored string and calls
 * updateCustomChannelsContainer to fill the ListView. Tapping a row searches for a matching
 * station and hands it to the service. Deleting a row either sends a rating request or rewrites
 * the stored string, and both paths end in reloadThis.
 */
package com.Garremex.App.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetArtRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.NowPlayingRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetArtTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.NowPlayingTask;
import com.Garremex.App.ToolsOJG.GetRatedContentTask;
import com.Garremex.App.ToolsOJG.SetTrackRatingTask;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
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
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexFavoriteSongsList;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

import java.util.ArrayList;

/**
 * The fragment is itself the ServiceConnection passed to bindService and unbindService. It is also
 * the listener both tasks report back to, so every callback lands on this instance and its fields.
 */
public class ResultFavoriteSongsFragment extends Fragment implements HomeActivity.HomeFragment, ServiceConnection,  GetRatedContentTask.GetRatedContentListener, SetTrackRatingTask.SetTrackRatedListener {
	/**
	 * Set only in onViewCreated, and only when the host is a NewHomeActivity; toasts, preference
	 * access and the application lookup all go through it.
	 */
	private NewHomeActivity lastReferenceToActivity;
	private ListView customChannelsListView;
	private TextView customChannelsCounter;
	/**
	 * Raw list that first holds the fetched GarremexFavoriteSongsList and, after the merge, also
	 * iRadioFMStation entries from local storage. updateCustomChannelsContainer treats null as a
	 * failed fetch.
	 */
	private ArrayList garremexFavoriteSongsList = null;
	private DisplayImageOptions displayImageOptions;
	private IRadioMusicService iradioService;
	private GetRatedContentTask getRatedContentTask;
    private SetTrackRatingTask setTrackRatingTask;
	/**
	 * Process-wide ImageLoader singleton, shared with the row adapter.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 

    @Override
	public int getTitle() {
		return R.string.tab_custom_channels;
	}

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// BIND_AUTO_CREATE starts the service if needed; the binder then arrives in
		// onServiceConnected, and the matching unbind is in onDestroy.
		activity.bindService(new Intent(activity, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);
	}

    @Override
     public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_favorite_songs, container, false);
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// If the host is some other activity, this field stays null.
		if(getActivity() instanceof NewHomeActivity){
			lastReferenceToActivity=(NewHomeActivity) getActivity();
		}
		
		customChannelsListView = (ListView) view.findViewById(R.id.list_results);
        // This listener only logs the tapped item; searching for and switching stations is done by
        // the click listener each row view gets in the adapter's getView.
        customChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("RFSF", "ClickListener for List FAVORITE songs");
                    try {
                        // The cast to GarremexTrack throws for local iRadioFMStation rows; the
                        // exception is caught below and only logged.
                        Log.i("RFSF", "ClickListener for List FAVORITE songs, GarremexFavoriteSongsList: " + ((GarremexTrack) garremexFavoriteSongsList.get(position)).toString());
                    } catch (Exception ex){
                        Log.i("EXCEPTION", "Not able to assign ClickListener for List CUSTOM Channel: " + ex.getMessage());
                    }
                }
            });
		customChannelsCounter = (TextView) view.findViewById(R.id.lbl_custom_channels);
		// One placeholder drawable is used while loading, for an empty URI and on failure. Memory
		// caching is off, disk caching follows the "images_cache" preference (default true), and
		// images fade in over 500 ms.
		displayImageOptions = new DisplayImageOptions.Builder().
				showStubImage(R.drawable.btn_estacionesfavoritas_bg).
				showImageForEmptyUri(R.drawable.btn_estacionesfavoritas_bg).
				showImageOnFail(R.drawable.btn_estacionesfavoritas_bg).
				cacheInMemory(false).
				cacheOnDisc(iRadioPreferences.getBoolean("images_cache", true)).
				imageScaleType(ImageScaleType.EXACTLY).
				displayer(new FadeInBitmapDisplayer(500, true, false, false)).build();
		
		ImageButton btnClose = (ImageButton) view.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				// The commit is asynchronous, so the fragment is removed once the transaction
				// runs, not at this line.
				transaction.remove(ResultFavoriteSongsFragment.this).commit();
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the last fetch started here, because its result handler reads getView(). The
		// rating task is not cancelled; its callback checks getView() for null instead.
		if(getRatedContentTask!=null)
			getRatedContentTask.cancel(true);
	}

	/**
	 * Needs a live view and a connected service. A new task is built on each call and kept in the
	 * field, so onDestroyView cancels the most recent one.
	 */
	public void reloadThis() {
		getView().findViewById(R.id.progress_custom).setVisibility(View.VISIBLE);
		getRatedContentTask = new GetRatedContentTask(iradioService, ResultFavoriteSongsFragment.this);
		getRatedContentTask.execute();
	}
	
	public void removeThis(){
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(ResultFavoriteSongsFragment.this).commit();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService in onAttach and passes the same connection object; it relies
		// on getActivity() still being non-null here.
		getActivity().unbindService(this);
	}

    @Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
		// Without a login set, nothing is fetched and the list stays as the layout left it.
		if(!iradioService.isMobzllilaLoginSet()) return;
		
		// The task is built here but runs only in the else branch.
		getRatedContentTask = new GetRatedContentTask(iradioService, this);
		// Si ya tenemos una lista y no se pidió actualizarla,
		// mostrarla, sino hacemos la llamada al webservice.
		if( garremexFavoriteSongsList != null &&
				!garremexFavoriteSongsList.isEmpty() && 
				!IRadioConfig.UPDATE_CUSTOM_CHANNELS) updateCustomChannelsContainer();
		else{
			// Clearing the global flag before fetching means later connections take the cached
			// branch, as long as the list is non-empty.
			IRadioConfig.UPDATE_CUSTOM_CHANNELS = false;
			getRatedContentTask.execute();
		}
	}

    @Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
	
	/**
	 * Muestra la lista de canciones favoritas en el ListView
	 */
	private void updateCustomChannelsContainer() {
		// The spinner is hidden whether the list arrived or not.
		getView().findViewById(R.id.progress_custom).setVisibility(View.GONE);
		if(garremexFavoriteSongsList == null){
			// se produjo un error en la API?
			Toast.makeText(getActivity(), getString(R.string.custom_channels_error), Toast.LENGTH_SHORT).show();
		}
		else{
			customChannelsListView.setVisibility(View.VISIBLE);
			customChannelsListView.setAdapter(new GarremexFavoriteSongsListAdapter(getActivity(), garremexFavoriteSongsList));
			// Both branches hide the counter container, so the login and carrier checks do not
			// change what is shown.
			if(iradioService.getLogin().isFreeService()&&iradioService.getLogin().getCarrier().hasPremium()){
				getView().findViewById(R.id.channels_counter_container).setVisibility(View.GONE);
			}
			else{
				getView().findViewById(R.id.channels_counter_container).setVisibility(View.GONE);
			}
			// Example: 5 free custom playlists and 3 songs gives 2, shown in white; 7 songs gives
			// -2, so 0 is shown in red.
			int channelsLeft = 
					iradioService.getLogin().getCarrier().getFreeCustomPlaylists() -
					garremexFavoriteSongsList.size();
			if(channelsLeft <= 0){
				customChannelsCounter.setText(String.valueOf(0));
				customChannelsCounter.setTextColor(getResources().getColor(R.color.red));
			}
			else{
				customChannelsCounter.setText(String.valueOf(channelsLeft));
				customChannelsCounter.setTextColor(getResources().getColor(android.R.color.white));
			}
		}
	}
	
	/**
	 * Rows may hold GarremexTrack items (remote) or iRadioFMStation items (local). Each row's
	 * text, art, click and delete handling branch on that type.
	 */
	private class GarremexFavoriteSongsListAdapter extends ArrayAdapter<ModelSupport> {
		/**
		 * The same list object passed to the constructor, and therefore the fragment's
		 * garremexFavoriteSongsList when built from updateCustomChannelsContainer.
		 */
		private ArrayList favoriteSongs;

		/**
		 * Adaptador para la lista de canciones favoritas
		 */
		public GarremexFavoriteSongsListAdapter(Context context, ArrayList objects) {
			super(context, R.layout.list_item_general_search, objects);
			favoriteSongs = objects;
		}

		@Override
		public int getCount() {
			// A null list counts as an empty one.
			if(favoriteSongs == null) return 0;
			else return favoriteSongs.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Standard view recycling: the child views are looked up once per inflated row and
			// cached in a ViewHolder tag, then reused when the row is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_general_search, parent, false);
				holder = new ViewHolder();
				holder.channelName = (TextView) convertView.findViewById(R.id.lbl_name);
				holder.channelDescription = (TextView) convertView.findViewById(R.id.lbl_description);
				holder.albumArt = (ImageView) convertView.findViewById(R.id.img_station);
				holder.popupmenu = (ImageButton) convertView.findViewById(R.id.btn_menu_context);
				holder.equ = (ImageView) convertView.findViewById(R.id.equalizer_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row item is stored on the image view so the asynchronous art callback below can
			// tell whether the view has since been recycled for another row.
			holder.albumArt.setTag(favoriteSongs.get(position));
			if (favoriteSongs.get(position) instanceof GarremexTrack) {
				GarremexTrack track = (GarremexTrack) favoriteSongs.get(position);
				holder.channelName.setText(track.getArtistName());
				holder.channelDescription.setText(track.getTitle());
				holder.popupmenu.setVisibility(View.VISIBLE);
				
				// Asignar imágen o poner la imagen por defecto
				if(track.getAlbumArtUrl()!=null&&!track.getAlbumArtUrl().equals("")){
					imageLoader.displayImage(iRadioUtils.getUrlForAlbumArtDensity(getContext(), track.getAlbumArtUrl()), 
							holder.albumArt, displayImageOptions);
				}
				else{
					holder.albumArt.setImageResource(R.drawable.img_default_station_art);
				}
			}
			else if (favoriteSongs.get(position) instanceof iRadioFMStation){
				iRadioFMStation station = (iRadioFMStation) favoriteSongs.get(position);
				
				final ViewHolder holder2 = holder;
				final Object rowItem = favoriteSongs.get(position);
				// A null URI makes the loader show the empty-URI placeholder, which clears art
				// left over from a recycled row before the lookup below finishes.
				imageLoader.displayImage(null, holder.albumArt, displayImageOptions);
				holder.channelName.setText(station.getArtistSupport().getName());
				holder.channelDescription.setText(station.getArtistSupport().songaux);
				holder.popupmenu.setVisibility(View.VISIBLE);
				
				// Art for local entries is looked up by artist name alone, and a new lookup starts
				// every time the row is bound.
				GetArtRequest t2 = new GetArtRequest(station.getArtistSupport().getName());
				new GetArtTask(t2, new DarTask.DarTaskResponseListener() {

							@Override
							public void handleTaskReponse(DarModel response) {

								// Identity check against the tag set above: if the view now shows
								// a different item, the late result is dropped.
								if (holder2.albumArt.getTag() != rowItem) return;
								// A null or empty DarSongList falls back to the placeholder;
								// otherwise the first song's art URL is shown.
								if (response == null || ((DarSongList) response).isEmpty()) {
									imageLoader.displayImage(null, holder2.albumArt, displayImageOptions);
								}else{
									// Usamos la imagen del primer resultado de la lista de DarSongs recibida
									DarSong ds = (DarSong) ((DarSongList) response).get(0);
									Log.i("OS_TEST", "DAR SONG :" + ds.arturl);
									imageLoader.displayImage(ds.arturl, holder2.albumArt, displayImageOptions);
									
								}
							}
				}).execute();
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                try {
                    Log.i("RFSF", "Click listener added to the view");
                    String strArtist="";
                    String strSong="";
                    // Reads from garremexFavoriteSongsList by position. This is the same list
                    // object the adapter was built with at setAdapter.
                    if (garremexFavoriteSongsList.get(position) instanceof GarremexTrack){
                        //FROM API
                        GarremexTrack track = (GarremexTrack) garremexFavoriteSongsList.get(position);
                        strArtist = track.getArtistName();
                        strSong = track.getTitle();
                    }
                    else if (garremexFavoriteSongsList.get(position) instanceof iRadioFMStation){
                        //FROM LOCAL STORAGE
                        iRadioFMStation station = (iRadioFMStation) garremexFavoriteSongsList.get(position);
                        strArtist = station.getArtistSupport().getName();
                        strSong = station.getArtistSupport().songaux;
                    }
                    Log.i("OS_TEST", "RESULT FAVORITE search artist - song " + strArtist );

                    // Any exception while preparing the search, including a failed cast or null
                    // reference, ends in the catch below and is only logged.
                    Toast.makeText(lastReferenceToActivity,
                            lastReferenceToActivity.getString(R.string.searching), Toast.LENGTH_LONG).show();
                    final String finalStrSong = strSong;
                    final String finalStrArtist = strArtist;
                    // Two-stage search: first by artist and song. If the result is null or empty,
                    // the user is told, and a second search by artist alone follows.
                    new NowPlayingTask(new NowPlayingRequest(strArtist, strSong), new DarTask.DarTaskResponseListener() {
                        @Override
                        public void handleTaskReponse(DarModel response) {
                            Log.i("NEW_SEARCH", "Response 1" + response);

                            if (response != null && !((DarStationsList) response).isEmpty()) {
                                Log.i("NEW_SEARCH", "LISTA " + ((DarStationsList) response).get(0));
                                // Cambiamos a la primera estación de la lista de DarStations recibida
                                DarStation station = (DarStation) ((DarStationsList) response).get(0);
                                changeChannelDarStation(station);
                            } else {
                                // The literal words "song" and "artist" in the resource text are
                                // replaced by the searched values.
                                Toast.makeText(lastReferenceToActivity,
                                        lastReferenceToActivity.getString(R.string.not_avaliable_search)
                                                .replace("song", finalStrSong).replace("artist", finalStrArtist),
                                        Toast.LENGTH_LONG).show();

                                // Si no hubo resultado con el Song y el Artist, buscamos solo con el artista
                                new NowPlayingTask(new NowPlayingRequest(finalStrArtist), new DarTask.DarTaskResponseListener() {
                                    @Override
                                    public void handleTaskReponse(DarModel response) {
                                        Log.i("NEW_SEARCH", "ELSE Response " + response);

                                        if (response != null && !((DarStationsList) response).isEmpty()) {

                                            // Stations are scanned in order, and the first whose
                                            // callsign does not contain "RSS_" is chosen. If every
                                            // station is RSS or the list is empty, nothing happens
                                            // and no further message is shown.
                                            for (int i = 0; i < ((DarStationsList) response).size(); i++) {

                                                Log.i("NEW_SEARCH", "ELSE: " + ((DarStationsList) response).get(i));
                                                // Cambiamos a la primera estación que no sea RSS

                                                DarStation station = (DarStation) ((DarStationsList) response).get(i);

                                                if (!station.callsign.contains("RSS_")) {
                                                    changeChannelDarStation(station);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }).execute();
                            }
                        }
                    }).execute();
                    // The fragment is removed right after the search starts, before any response.
                    // The callbacks still use this instance's activity reference and service.
                    removeThis();
                } catch (Exception ex){
                    Log.i("EXCEPTION", "Not able to assign ClickListener for GRID CUSTOM Channel: " + ex.getMessage());
                }

				}
			});

			// Each bind attaches a new popup handler. Only the delete item is handled (returns
			// true); any other item returns false.
			holder.popupmenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final PopupMenu popup = new PopupMenu(getActivity(), v);
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							case R.id.item_delete_custom_playlist:
								AlertDialog alertDialog = new AlertDialog.Builder((NewHomeActivity) getActivity())
								.setTitle(getString(R.string.favorite_alert_title))
								.setMessage(getString(R.string.favorite_song_delete_msg))
								.setCancelable(true)
								.setPositiveButton(getString(R.string.accept_promo_alert), 
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										
										// Remote tracks are removed through a rating request whose
										// callback reloads the list. Local entries are removed by
										// rewriting the preference string and then reloading
										// straight away.
										if (favoriteSongs.get(position) instanceof GarremexTrack) {
											GarremexTrack track = (GarremexTrack) favoriteSongs.get(position);
											// Analytics event labelled "artist-title" with value
											// 1.
											IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Song", track.getArtistName() + "-" + track.getTitle(), 1L,getActivity());
											
											removeRemoteFavoriteSong(track);
										}
										else if (favoriteSongs.get(position) instanceof iRadioFMStation){
											iRadioFMStation station = (iRadioFMStation) favoriteSongs.get(position);
											IRadioApplication.googleAnalyticsEvent("Favorite", "Remove Song", station.getArtistSupport().getName() + "-" + station.getArtistSupport().songaux, 1L,getActivity());

                                            removeLocalFavoriteSong(station);
                                            reloadThis();
										}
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
			holder.popupmenu.setVisibility(View.VISIBLE);

			// The equalizer indicator is hidden on every row.
			holder.equ.setVisibility(View.INVISIBLE);
			
			return convertView;
		}

		private class ViewHolder {
			public TextView channelName;
			public ImageView albumArt;
			public TextView channelDescription;
			public ImageButton popupmenu;
			public ImageButton startStation;
			public ImageView equ;
		}
	}

	private void changeChannelDarStation(DarStation station) {

		// Delegates station switching entirely to the bound service; iradioService must already be
		// connected.
		iradioService.switchToRadio(station);
	}

    @Override
    public void didGetRatedContentResult(GarremexFavoriteSongsList favoriteSongsList) {
        garremexFavoriteSongsList = favoriteSongsList;

        //get Favorite Songs from Local
        Context context = lastReferenceToActivity.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
        String favorites_songs = prefs.getString("Songs","");
        Log.i("OS_TEST", "FAVORITE SONGS " + favorites_songs);

        // Storage format: entries joined by "/-/", each either "song,-,artist" or just "artist".
        // An empty stored string still splits into one empty entry, which the check below skips.
        String[] array_fms = favorites_songs.split("/-/");
        iRadioFMList localActionList = new iRadioFMList();

        if (array_fms.length > 0){
            boolean alreadyExists;
            for (int i = 0; i < array_fms.length; i++){

                alreadyExists = false;
                GarremexArtist tempMA = new GarremexArtist();
                // Only the first two parts count, so "a,-,b,-,c" becomes song "a" and artist "b".
                if (array_fms[i].split(",-,").length > 1){
                    tempMA.songaux = array_fms[i].split(",-,")[0];
                    tempMA.name = array_fms[i].split(",-,")[1];
                }
                else {
                    tempMA.name = array_fms[i];
                }

                Log.i("OS_TEST", tempMA.toString());

                // Entries that are "empty" or blank (in any case) are parsed but not kept.
                if (!array_fms[i].equalsIgnoreCase("empty") && !array_fms[i].equalsIgnoreCase(""))
                {
                    // Check if the entry already exists; entries with a song are duplicates when song and artist match
                    for (int y = 0; y < localActionList.size(); y++) {
                        // An entry without a song duplicates any earlier entry with the same
                        // artist. Example: "S,-,X/-/X" keeps only ("S","X"), because the later "X"
                        // matches by artist name.
                        if (tempMA.songaux.equalsIgnoreCase("")) {
                            if (localActionList.get(y).getArtistSupport().name.equalsIgnoreCase(tempMA.name)) {
                                alreadyExists = true;
                                break;
                            }
                        } else {
                            if (localActionList.get(y).getArtistSupport().songaux.equalsIgnoreCase(tempMA.songaux)
                                    && localActionList.get(y).getArtistSupport().name.equalsIgnoreCase(tempMA.name)) {
                                alreadyExists = true;
                                break;
                            }
                        }
                    }

                    // If it doesn't exist add it to the list
                    if (!alreadyExists) localActionList.add(new iRadioFMStation(tempMA));
                }
            }
        }

        // Keep only the local songs that are not already in the remote list
        iRadioFMList newLocalActionList = new iRadioFMList();
        // Drops local entries whose song and artist both equal a fetched track's title and artist
        // name, ignoring case.
        for (int i = 0; i < localActionList.size(); i++){
            GarremexArtist tempArtist = localActionList.get(i).getArtistSupport();
            boolean alreadyExists = false;
            // At this point the list holds only the remote result, so every element is cast to
            // GarremexTrack. Local entries are appended only afterwards.
            for (int y = 0; y < garremexFavoriteSongsList.size(); y++){
                GarremexTrack currentTrack = (GarremexTrack) garremexFavoriteSongsList.get(y);

                if (tempArtist.songaux.equalsIgnoreCase(currentTrack.getTitle())
                        &&
                        tempArtist.getName().equalsIgnoreCase(currentTrack.getArtistName())){
                    Log.i("RFSF", "Duplicated " + tempArtist.songaux + " - " + tempArtist.getName() );
                    alreadyExists = true;
                    break;
                }
            }
            if (!alreadyExists)
                newLocalActionList.add(new iRadioFMStation(tempArtist));
        }
        // The filtered local list is written back, so entries that also exist remotely, along with
        // blanks and repeats, are removed from storage. Example: [("S","X"), ("","Y")] is saved as
        // "S,-,X/-/Y".
        SharedPreferences.Editor editor = prefs.edit();
        String songs = "";
        for (int i = 0; i < newLocalActionList.size(); i++){
            GarremexArtist tempArtist = newLocalActionList.get(i).getArtistSupport();
            String separador = "";
            // The separator goes in only once songs is non-empty, so the string never starts with
            // "/-/".
            if (!songs.equalsIgnoreCase("")) separador = "/-/";
            if (!tempArtist.songaux.equalsIgnoreCase("")) songs += separador + tempArtist.songaux + ",-," + tempArtist.name;
            else songs += separador + tempArtist.name;
        }
        Log.i("OS_TEST", "1favorites original songs " + favorites_songs);
        Log.i("OS_TEST", "2favorites original songs " + songs);
        editor.putString("Songs", songs);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();

        // From here on the list mixes GarremexTrack and iRadioFMStation items, which is why the
        // adapter and click handlers branch on type.
        garremexFavoriteSongsList.addAll(newLocalActionList);

        ((IRadioApplication)lastReferenceToActivity.getApplication()).setGarremexFavoriteSongsList(garremexFavoriteSongsList);
        // Draws the merged list, or shows the error toast if no list arrived.
        updateCustomChannelsContainer();
    }

    @Override
    public void didGetTrackRatedResult(Boolean success) {
        // While the view exists, reloads whether the rating request succeeded or not.
        if (getView() == null) return;
        reloadThis();
    }

    /**
     * Re-parses the stored string with the same rules as didGetRatedContentResult. It then drops
     * the first entry whose artist and song both match the station, ignoring case, and writes the
     * rest back. Entries skipped while parsing ("empty", blanks, repeated entries) are
     * not written back either.
     */
    protected void removeLocalFavoriteSong(iRadioFMStation station){
        //Remove Local Favorite
        String songs;
        //get Favorite Songs from Local
        Context context = lastReferenceToActivity.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
        String favorites_songs = prefs.getString("Songs","");
        Log.i("OS_TEST", "FAVORITE SONGS " + favorites_songs);

        String[] array_fms = favorites_songs.split("/-/");
        iRadioFMList localActionList = new iRadioFMList();

        if (array_fms.length > 0){
            boolean alreadyExists;
            for (int i = 0; i < array_fms.length; i++){

                alreadyExists = false;
                GarremexArtist tempMA = new GarremexArtist();
                if (array_fms[i].split(",-,").length > 1){
                    tempMA.songaux = array_fms[i].split(",-,")[0];
                    tempMA.name = array_fms[i].split(",-,")[1];
                }
                else {
                    tempMA.name = array_fms[i];
                }

                Log.i("OS_TEST", tempMA.toString());

                if (!array_fms[i].equalsIgnoreCase("empty") && !array_fms[i].equalsIgnoreCase(""))
                {
                    // Check if the entry already exists; entries with a song are duplicates when song and artist match
                    for (int y = 0; y < localActionList.size(); y++) {
                        if (tempMA.songaux.equalsIgnoreCase("")) {
                            if (localActionList.get(y).getArtistSupport().name.equalsIgnoreCase(tempMA.name)) {
                                alreadyExists = true;
                                break;
                            }
                        } else {
                            if (localActionList.get(y).getArtistSupport().songaux.equalsIgnoreCase(tempMA.songaux)
                                    && localActionList.get(y).getArtistSupport().name.equalsIgnoreCase(tempMA.name)) {
                                alreadyExists = true;
                                break;
                            }
                        }
                    }

                    // If it doesn't exist add it to the list
                    if (!alreadyExists) localActionList.add(new iRadioFMStation(tempMA));
                }
            }
        }

        //Delete the first entry matching the station's artist and song

        for (int i = 0; i < localActionList.size(); i++){
            GarremexArtist tempArtist = localActionList.get(i).getArtistSupport();
            // Both artist and song must match, ignoring case. Only the first match is removed, so
            // the loop stops at once and the index shift from remove never matters.
            if (tempArtist.getName().equalsIgnoreCase(station.getArtistSupport().getName())
                    &&
                    tempArtist.songaux.equalsIgnoreCase(station.getArtistSupport().songaux)) {
                localActionList.remove(i);
                break;
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        songs = "";
        for (int i = 0; i < localActionList.size(); i++){
            GarremexArtist tempArtist = localActionList.get(i).getArtistSupport();
            String separador = "";
            if (!songs.equalsIgnoreCase("")) separador = "/-/";
            if (!tempArtist.songaux.equalsIgnoreCase("")) songs += separador + tempArtist.songaux + ",-," + tempArtist.name;
            else songs += separador + tempArtist.name;
        }

        editor.putString("Songs", songs);
        // commit writes synchronously, so the stored string is already updated when the dialog
        // handler calls reloadThis.
        editor.commit();
    }

    protected void removeRemoteFavoriteSong(GarremexTrack track){
        // Sends the track id with the value 3; the result comes back through
        // didGetTrackRatedResult, which reloads the list while the view exists.
        setTrackRatingTask = new SetTrackRatingTask(iradioService, this, track.getId(), 3);
        setTrackRatingTask.execute();
    }
}

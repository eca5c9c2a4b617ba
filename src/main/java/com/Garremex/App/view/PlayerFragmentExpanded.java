/*
 * Drives the expanded player screen: it hosts a small-player child fragment for the current
 * metadata, wires the skip, play, share, favorite, create-station, more-of-artist and
 * similar-artist controls, and controls playback through a music service that is bound in onResume
 * and kept in a static field. Broadcast receivers created in onCreate and unregistered in
 * onDestroy deliver player-state, audio-ad and media-error events back to this fragment. Station
 * creation runs in background tasks: a name search picks an artist, CreateCustomChannelTask builds
 * the playlist, and a video ad opened meanwhile pauses audio while the task waits on the service's
 * ad flag. Favorites are appended to two shared-preference strings. Most handlers dereference the
 * service directly, so they rely on the binding having completed.
 */
package com.Garremex.App.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.fragment.RelatedStationsFragment;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.App.VO.iRadioFMList;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.fragment.BannerFragment;
import com.Garremex.App.fragment.DialogAlertFragment;
import com.Garremex.App.fragment.DialogAudioAdFragment;
import com.Garremex.App.fragment.NewSmallPlayerFragment;
import com.Garremex.App.fragment.ResultMixedSearchFragment;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.CreatePlaylistParser;
import com.seldarel.client.apicalls.parsers.NewMusicSearchParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexNewMusicSearchResults;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

import java.util.List;

/**
 * Implements ServiceConnection so that onResume can bind the fragment itself to the music service.
 * The receiver callback interfaces let each receiver built in onCreate report back to this
 * instance.
 */
public class PlayerFragmentExpanded extends Fragment implements ServiceConnection,
        IRadioStateBroadcastReceiver.PlayerStateChangedReceiver,
        AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
        AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver,
        MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver, PlayerStateReceiver.PlayerStateChangedListener {

    private TrackFragment metadataFragment;

    /**
     * Request code passed to startActivityForResult when the ad activity opens; onActivityResult
     * matches on it to restart playback.
     */
    private int SHOW_VIDEO_AD_REQUEST = 10984;

    /**
     * Created by onSimilarArtistClicked before SearchTask starts, because updateList writes into
     * it when that task finishes.
     */
    ResultMixedSearchFragment resultMixedSearchFragment = null;

    /**
     * Result list shared by both search tasks: each clears it in onPreExecute and fills it from
     * its worker thread. Only SearchTask passes it on, through updateList.
     */
    iRadioFMList list = new iRadioFMList();

    public IRadioApplication app;

    /**
     * Static, so it is shared across instances of this fragment and is also read by the nested
     * static TrackFragment. It stays null until onServiceConnected runs, and handlers such as
     * onSkipClicked, onPlayClicked and onAddToSongsClicked use it without a null check.
     */
    private static IRadioMusicService iradioService;

    private RelativeLayout buttonCreateStation;
    private RelativeLayout buttonAddToFavoriteSongs;

    // Relative layout buttons
    private RelativeLayout buttonMoreOfArtist;
    private RelativeLayout buttonSimilarArtist;

    private ImageButton buttonLike;
    private ImageButton buttonDislike;
    private ImageButton buttonSkip;

    ImageButton playButton;
    private ImageButton shareButton;

    private IRadioStateBroadcastReceiver playerStateReceiver;
    private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
    private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
    private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;

    PlayerFragmentExpandedListener listener;
    /**
     * Child fragment that shows the metadata. Station creation uses both its service reference and
     * its isDoingTasks flag.
     */
    private NewSmallPlayerFragment smallPlayer;

    public PlayerFragmentExpandedListener getListener() {
		return listener;
	}

	public void setListener(PlayerFragmentExpandedListener listener) {
		this.listener = listener;
	}



    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Each receiver gets this fragment as its callback. They are registered with the activity,
        // so onDestroy must unregister them from the same activity.
        playerStateReceiver = new IRadioStateBroadcastReceiver(this);
        audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
        audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
        mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);

        getActivity().registerReceiver(playerStateReceiver, playerStateReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdStartedReceiver, audioAdStartedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(audioAdEndedReceiver, audioAdEndedReceiver.getBroadcastIntent());
        getActivity().registerReceiver(mediaPlayerErrorReceiver, mediaPlayerErrorReceiver.getBroadcastIntent());

		// commit() schedules the replace into layout_metadata instead of running it at once.
		smallPlayer = new NewSmallPlayerFragment(0);
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_metadata, smallPlayer)
				.commit();
		
    }


    /**
     * Appends the current station's or track's artist and title to the "Artist" and "Songs"
     * strings in the iRadioFavorites preferences, with entries separated by "/-/". Example: Artist
     * "A" and Songs "T1,-,A", then adding title T2 by B, gives Artist "A/-/B" and Songs
     * "T1,-,A/-/T2,-,B".
     */
    public void onAddToSongsClicked(View v) {
    	Log.i("OS_TEST", "FAVORITE ARTIST AND TITLE");
    	// A current DarStation selects this branch and its artist and title fields. The else
    	// branch reads the same values from getCurrentTrack.
    	DarStation darStation= iradioService.getMediaPlayerState().getCurrentStation();
    	if(darStation!=null)
    	{
    		  SharedPreferences settingsShared = getActivity().getApplicationContext().getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
              SharedPreferences.Editor prefsEditor = settingsShared.edit();
              String CurrentArtist = settingsShared.getString("Artist", "");
              String CurrentSong = settingsShared.getString("Songs", "");
              DarStation darStation1= iradioService.getMediaPlayerState().getCurrentStation();
              // The separator is empty for the first entry, so the stored string never begins with
              // "/-/".
              String separator = CurrentArtist.equalsIgnoreCase("")? "": "/-/";
              String a = "";
              
              // The artist is appended without checking whether it is already stored. a keeps the
              // artist so that the title entry below can be paired with it.
              if(darStation1.artist!=null && !darStation1.artist.equalsIgnoreCase(""))
    		  {
            	  prefsEditor.putString("Artist",CurrentArtist.concat(separator+darStation1.artist));
            	  a = darStation1.artist;
    		  }
              separator = CurrentSong.equalsIgnoreCase("")? "": "/-/";
              if(darStation1.title!=null && !darStation1.title.equalsIgnoreCase(""))
    		  {
            	  if(!a.equalsIgnoreCase(""))
            	  {
            		  // Wrapping both the stored string and the candidate in "/-/" makes
            		  // contains() match only whole entries. With Songs "T,-,AB", the candidate
            		  // "/-/T,-,A/-/" is not found in "/-/T,-,AB/-/", so T by A is still added.
            		  if(!("/-/"+CurrentSong+"/-/").contains("/-/"+darStation1.title+",-,"+a+"/-/"))
            		  {
            			  prefsEditor.putString("Songs",CurrentSong.concat(separator+darStation1.title+",-,"+a));
		    			  	Long value = (long) 1;
		    			    IRadioApplication.googleAnalyticsEvent(
		    			    "Favorite",
		    			    "Add Artist Song",
		    			    a+"-"+darStation1.title,
		    			    value, 
		    			    getActivity());	
            		  }
            	  }
            	  else
            	  {
            		  // A title with no artist is stored bare, and unlike the paired case it gets
            		  // no duplicate check.
            		  prefsEditor.putString("Songs",CurrentSong.concat(separator+darStation1.title));
            		  Long value = (long) 1;
    	    		    IRadioApplication.googleAnalyticsEvent(
    	    		    "Favorite",
    	    		    "Add Artist Song",
    	    		    darStation1.title,
    	    		    value, 
    	    		    getActivity());
            	  }
    		  }
              // commit() writes synchronously. It runs even when no put was made, in which case
              // nothing changes.
              prefsEditor.commit();
              // The error toast appears only when neither an artist nor a title was usable. A song
              // skipped as a duplicate still reports success.
              if (a.equalsIgnoreCase("") && (darStation1.title==null || darStation1.title.equalsIgnoreCase("")))
              {
            	  Toast.makeText(getActivity(), getString(R.string.error_addign_void_artist), Toast.LENGTH_LONG).show();
              }
              else
              {
            	  Toast.makeText(getActivity(), getString(R.string.song_added_to_favorites), Toast.LENGTH_LONG).show();
              }
    	}
    	else
    	{
    		  // Without a DarStation, the same storage rules apply to the current GarremexTrack.
    		  // Nothing is stored when there is no current track.
    		  SharedPreferences settingsShared = getActivity().getApplicationContext().getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
              SharedPreferences.Editor prefsEditor = settingsShared.edit();
              String CurrentArtist = settingsShared.getString("Artist", "");
              String CurrentSong = settingsShared.getString("Songs", "");
              GarremexTrack darStation= iradioService.getMediaPlayerState().getCurrentTrack();
              // This returns before commit and before any toast, so the user sees no feedback when
              // there is neither a station nor a track.
              if(darStation==null) return;
              String separator = CurrentArtist.equalsIgnoreCase("")? "": "/-/";
              String a = "";
              
              if(darStation.getArtistName()!=null && !darStation.getArtistName().equalsIgnoreCase(""))
    		  {
            	  prefsEditor.putString("Artist",CurrentArtist.concat(separator+darStation.getArtistName()));
            	  a = darStation.getArtistName();
    		  }
              separator = CurrentSong.equalsIgnoreCase("")? "": "/-/";
              if(darStation.getTitle()!=null && !darStation.getTitle().equalsIgnoreCase(""))
    		  {
            	  if(!a.equalsIgnoreCase(""))
            	  {
            		  if(!("/-/"+CurrentSong+"/-/").contains("/-/"+darStation.getTitle()+",-,"+a+"/-/"))
            		  {
            			  	Long value = (long) 1;
		    			    IRadioApplication.googleAnalyticsEvent(
		    			    "Favorite",
		    			    "Add Artist Song",
		    			    a+"-"+darStation.getTitle(),
		    			    value, 
		    	    		getActivity());
            			  prefsEditor.putString("Songs",CurrentSong.concat(separator+darStation.getTitle()+",-,"+a));
            		  }
            	  }
            	  else
            	  {
            		  Long value = (long) 1;
    	    		    IRadioApplication.googleAnalyticsEvent(
    	    		    "Favorite",
    	    		    "Add Artist Song",
    	    		    darStation.getTitle(),
    	    		    value, 
    	    	    		getActivity());
            		  prefsEditor.putString("Songs",CurrentSong.concat(separator+darStation.getTitle()));
            	  }
    		  }
              prefsEditor.commit();
              
              if (a.equalsIgnoreCase("") && (darStation.getTitle()==null || darStation.getTitle().equalsIgnoreCase("")))
              {
            	  Toast.makeText(getActivity(), getString(R.string.error_addign_void_artist), Toast.LENGTH_LONG).show();
              }
              else
              {
            	  Toast.makeText(getActivity(), getString(R.string.song_added_to_favorites), Toast.LENGTH_LONG).show();
              }
    	}
   }

    public void onCreateStationClicked(View v) {
    	Log.i("DEV", "onCreateStationClicked");
    	// Show the "creating station" state in the small player while the station is being created
    	smallPlayer.setDisplayMetadataAsCreatingCustomStation();
    	
    	// Without a DarStation but with a current track, the station is created from the track's artist id.
    	// Otherwise a textual search on the artist name is needed to obtain the GarremexArtist.
    	if (smallPlayer.iradioService.mediaPlayer.currentStation==null && smallPlayer.iradioService.mediaPlayer.currentTrack!=null) {
    		// The track already carries a numeric artist id, so the creation task can start
    		// without a name search.
    		createCustomStationById(smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistId(),smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName());
    	} else {
    		// Here we will perform a search on artist name to obtain the GarremexArtist
    		new SearchTaskForCustomStation().execute();
    	}
    	
        
    }

    /**
     * Starts the creation task first and then tries to show an ad. If the ad opens,
     * showVideoAdIfReady sets the service flag that the task polls before it restarts playback.
     * The artist supplies both the id and the name used for the playlist title.
     */
    public void createCustomStation(GarremexArtist artist) {
    	Log.i("PFE","DEV:: createCustomStation");
    	new CreateCustomChannelTask(iradioService.getSession(),artist.id,artist.getName()).execute();
    	
    	// We will display an advertisement, if available
    	showVideoAdIfReady();
    }
    
    /**
     * Same sequence as createCustomStation, but the id and name are passed in directly, as when
     * they come from the current track.
     */
    public void createCustomStationById(int artistId, String artistName) {
    	Log.i("PFE","DEV:: createCustomStationById");
    	new CreateCustomChannelTask(iradioService.getSession(),artistId,artistName).execute();
    	
    	// We will display an advertisement, if available
    	showVideoAdIfReady();
    }
    
    /**
     * The analytics label uses the station's artist when a station is current, and otherwise the
     * current track's artist name. The method then reveals layout_moreof, places a new result
     * fragment there, and starts SearchTask to fill it.
     */
    public void onSimilarArtistClicked(View v) {
    	IRadioApplication.googleAnalyticsEvent(
	    "Subview",
	    "Show Similar Artists Results",
	    "Search term: "+(smallPlayer.iradioService.mediaPlayer.currentStation!=null?
	    		smallPlayer.iradioService.mediaPlayer.currentStation.artist
	    		:smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName()),
	    1L, 
	    getActivity());	
    
    getView().findViewById(R.id.layout_moreof).setVisibility(View.VISIBLE);
    // The result fragment exists before SearchTask starts, so updateList in its onPostExecute
    // always has a target.
    resultMixedSearchFragment = new ResultMixedSearchFragment(null, true);
	getChildFragmentManager().beginTransaction().replace(R.id.layout_moreof, resultMixedSearchFragment).commit();
    new SearchTask().execute();	
}
    
    /**
     * Passes the shared list to the result fragment. SearchTask.onPostExecute calls it on the UI
     * thread.
     */
    public void updateList() {
    	resultMixedSearchFragment.updateList(list);
    }
    
    /**
     * Shows layout_moreof with a RelatedStationsFragment for the station's artist, or for the
     * track's artist when no station is current. replace swaps out any result fragment placed
     * there by the similar-artist view.
     */
    public void onMoreArtistClicked(View v) {
    Log.i("OS_TEST", "mas de este artista");
    getView().findViewById(R.id.layout_moreof).setVisibility(View.VISIBLE);

    RelatedStationsFragment related;
    if (smallPlayer.iradioService.mediaPlayer.currentStation!=null) {
    related= new RelatedStationsFragment(smallPlayer.iradioService.mediaPlayer.currentStation.artist);
    }else{
   			 related= new RelatedStationsFragment(smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName());
    }
    
    getChildFragmentManager().beginTransaction().replace(R.id.layout_moreof, related).commit();
    }

    /**
     * Audio ads cannot be skipped. Otherwise the service decides whether a skip is allowed, and
     * when it is not, the subscriptions screen opens. The allowance is reset by resetSkips after a
     * station is created.
     */
    public void onSkipClicked(View v) {
        Log.d("NEXT_PFE", "onSkipClicked");
        if (iradioService.getMediaPlayerState().getCurrentTrack().isAudioAd())
            return; // skip button won't work if we're playing an ad
        if (iradioService.canSkip()) {
            iradioService.playNext();
        } else {
            startActivity(new Intent(getActivity(), SubscriptionsActivity.class));
        }
    }
    
    /**
     * Caches the application, records the screen view, inflates the layout and routes each
     * control's click to its handler. Like and dislike are looked up but get no listener here. The
     * banner child fragment is added only for free-service logins.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstance) {

    	// The cast assumes that the application context is an IRadioApplication.
    	app = (IRadioApplication)getActivity().getApplicationContext();
        IRadioApplication.googleAnalyticsScreen("Plus Player Screen", getActivity().getApplicationContext());
        View v= inflater.inflate(R.layout.fragment_player_fullscreen_mas_relative, container, false);
        
        buttonLike = (ImageButton) v.findViewById(R.id.btn_like);
        buttonDislike = (ImageButton) v.findViewById(R.id.btn_dislike);
        buttonSkip = (ImageButton) v.findViewById(R.id.btn_skip);
        buttonSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSkipClicked(v);
			}
		});
        
        // Relative layout buttons. Click action listeners
        buttonMoreOfArtist = (RelativeLayout) v.findViewById(R.id.more_of_artist_button);
        buttonMoreOfArtist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMoreArtistClicked(v);
			}
		});
        
        buttonSimilarArtist = (RelativeLayout) v.findViewById(R.id.similar_artist_button);

        buttonSimilarArtist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSimilarArtistClicked(v);
			}
		});
        buttonCreateStation = (RelativeLayout) v.findViewById(R.id.create_station_button);
        buttonAddToFavoriteSongs = (RelativeLayout) v.findViewById(R.id.favorite_songs_button);
        
        buttonCreateStation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCreateStationClicked(v);
			}
		});
        
        buttonAddToFavoriteSongs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddToSongsClicked(v);
			}
		});
        
        playButton = (ImageButton) v.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClicked(view);
            }
        });
        

        shareButton = (ImageButton) v.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text comes from the service, so sharing works only once the service is
                // bound.
                final Intent intent= new Intent();
                intent.setAction(Intent.ACTION_SEND);

                String message= iradioService.getShareMessage();

                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setType("text/plain");
                // createChooser lets the user pick the receiving app, under the share_def title.
                getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_def)));

            }
        });

        if(app.mLogin.isFreeService()){
   		 	BannerFragment bannerFragment = new BannerFragment();
   		 	bannerFragment.setParamBanner("Expanded-Player");
   	        getChildFragmentManager().beginTransaction().replace(R.id.layout_ad, bannerFragment).commit();
   	 	}
        
        return v;
        }

    /**
     * Binds on every resume; BIND_AUTO_CREATE starts the service if needed, and onServiceConnected
     * later stores it. updateControls runs before the binding completes, so on the first resume it
     * returns at once because the static field is still null.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateControls();
        
        Intent i= new Intent(getActivity(), IRadioMusicService.class);
        getActivity().bindService(i, this, Context.BIND_AUTO_CREATE);
        
    }

    @Override
    public void onPause() {
        super.onPause();

        // The guard covers a pause that arrives before the first connection.
        if ( iradioService!=null ) {
        	// We will finish iradioService's initialisation of YuMe
        	iradioService.finishYuMeSDK();
        	
        	// If a video ad is to be opened while audio is playing, we pause the audio
        	if (iradioService.toOpenVideoAd && iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)) {
				// Audio paused here is what onStart later resumes after the ad.
				iradioService.pause();
        	}
        }
    }
    
    /**
     * Pairs with onPause. When the fragment starts again after a video ad, audio is resumed only
     * if it is still paused. toOpenVideoAd is then cleared so that later starts do not toggle
     * playback.
     */
    @Override
   	public void onStart() {
		super.onStart();
		
		// iradio service will initiate YuMe and prefetch an ad
		// If a video ad was to be opened, paused audio is resumed and the flag is reset
		if (iradioService!=null) {
			iradioService.initSDKAndPrefetchAd();
			
			if (iradioService.toOpenVideoAd) {
				if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
					// playPause toggles the current state, which is why it is called only after
					// PAUSE is confirmed; calling it during playback would pause instead.
					iradioService.playPause();
				}
				
				iradioService.toOpenVideoAd = false;
			}
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Takes the service from the local binder. The reference is stored even when the login check
     * returns early; only the control update is skipped.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        iradioService=((IRadioMusicService.IRadioServiceBinder)iBinder).getService();
        if ( ! iradioService.isMobzllilaLoginSet() ) {
        	return;
        }
        
        updateControls();
    }

    /**
     * Returns at once while no service is bound, which is the case on the first onResume.
     */
    private void updateControls() {
    	if (iradioService==null)
    		return;
        if ( iradioService.getMediaPlayerState().getCurrentTrack()==null ) {
        
        }
    }

    /**
     * Reverses onCreate and onResume: it unbinds the service, then unregisters each receiver from
     * the activity it was registered with. The null checks cover receivers that were never
     * created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbind from player service
        getActivity().unbindService(this);

        // Unregister state broadcast receivers
        if ( playerStateReceiver!=null ) {
            getActivity().unregisterReceiver(playerStateReceiver);
        }

        if ( audioAdStartedReceiver!=null ) {
            getActivity().unregisterReceiver(audioAdStartedReceiver);
        }

        if ( audioAdEndedReceiver!=null ) {
            getActivity().unregisterReceiver(audioAdEndedReceiver);
        }

        if ( mediaPlayerErrorReceiver!=null ) {
            getActivity().unregisterReceiver(mediaPlayerErrorReceiver);
        }
    }

    /**
     * The state arrives as a Serializable extra under "playerStatus", so it is read from the
     * broadcast rather than from the service.
     */
    @Override
    public void onStateChanged(Intent stateBroadcastIntent) {
        IRadioPlayerState state= (IRadioPlayerState)stateBroadcastIntent.getSerializableExtra("playerStatus");
        updatePlayerLayout(state);
        updateControls();
    }

    /**
     * Playback is toggled by playPause whatever the current state is.
     */
    public void onPlayClicked(View v){
    	if(!iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE))
    	{
    		iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING);
    	}
        iradioService.playPause();
    }
    

    /**
     * Builds the ad image URL from the width AudioAdSize gives for the current display plus the
     * track's album-art path. It then adds a dialog carrying the ad's click-through URL.
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, at the cost of the dialog not being restored.
     */
    @Override
    public void onAudioAdStarted(Intent intent) {
        // The broadcast can arrive before the service is bound.
        if (iradioService == null) return;
        String adImageUrl = "http://media.example/o2/album_art/" + AudioAdSize.getAdSizeFor(getActivity().getWindowManager().getDefaultDisplay()).width +
                "/" + iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
        DialogAudioAdFragment dialog = DialogAudioAdFragment
                .newInstance(iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl(), adImageUrl);
        getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
    }

    @Override
    public void onAudioAdEnded(Intent intent) {
    }

    @Override
	public void onServiceDisconnected(ComponentName arg0) {
	
	}
    
    @Override
    public void onMediaPlayerError(Intent intent) {
        if(isVisible()) { // showing alert message only when fragment is visible
            // The dialog is added with an empty tag. commitAllowingStateLoss avoids an exception
            // when the error arrives after state has been saved.
            DialogAlertFragment dialog = DialogAlertFragment.newInstance(getString(R.string.alert_dialog_error_title), getString(R.string.alert_dialog_media_player_error));
            getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
        }
    }

    /**
     * Creates an artist playlist on a worker thread and reports the mapped status. The result is
     * the ErrorPool for the response status, or null on any exception; onPostExecute handles
     * either on the UI thread.
     */
    public class CreateCustomChannelTask extends AsyncTask<Integer,Integer,ErrorPool> {
    	
    	private int artistId;
    	private String artistName;
    	private String session;
    	
    	
    	public CreateCustomChannelTask(String session,int artistId,String artistName) {
    		super();
    		
    		this.session = session;
    		this.artistId = artistId;
    		this.artistName = artistName;
		}
		
		@Override
		protected ErrorPool doInBackground(Integer... params) {
			Log.i("PFE", "DEV:: CreateCustomChannelTask DoInBackground");
    		try {
    			// The playlist name is the artist name plus " Radio": artist "Foo" with id 42
    			// yields "Foo Radio", of element type ARTIST, for id 42.
    			GarremexBaseParser parser = new CreatePlaylistParser(artistName+" Radio", CreatePlaylistParser.ElementType.ARTIST, artistId, true);
            parser.addSession(session);
    			
    			GarremexResponse response = parser.parse();
    			ErrorPool errorPool = ErrorPool.getStatusCode(response.getStatusCode());
    			// Polls every 500 ms while the service reports a video ad in progress. That flag
    			// is set by showVideoAdIfReady, which runs just after this task is started, so the
    			// wait may begin before or after it is set. An interrupt is logged and polling
    			// continues.
    			while (iradioService.isCurrentlyPlayingYuMeVideoAd) {
					Log.i("DEV", "Waiting for YuMe Video ad to end");
					try {
						Thread.sleep(500); // wait half a second before repeating check
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    			}
    			// Runs once the ad wait ends and before the result is examined, so it happens for
    			// every parsed response, error status codes included. It undoes the ad's pause only
    			// if playback is still paused.
    			if(iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
    				iradioService.playPause();
    			}
    			
    			response.isError();
    			return errorPool;
    		} catch (Exception e) {
    			e.printStackTrace();
    			// A null result makes onPostExecute do nothing except clear isDoingTasks.
    			return null;
    		}
    	}
    	@Override
    	protected void onPostExecute(ErrorPool result) {
    		// A detached or removed fragment skips everything, including clearing isDoingTasks. The
    		// activity is checked for null only in the SUCCESS branch.
    		if(isDetached() || !isAdded()) {
        		return;
        	}
    		// Cleared for every outcome, null and error codes included, as long as the fragment is
    		// still added.
    		smallPlayer.isDoingTasks = false;
    		Log.i("PFE", "DEV:: CreateCustomChannelTask - we set is doing tasks to false, so we can uptate the metadata normally");
    		if(result != null ) {
    			switch(result) {
				case SUCCESS:
					if (getActivity() == null) {
						return;
					}

					IRadioApplication.googleAnalyticsEvent(
							getString(R.string.station_category),
							getString(R.string.create_station),
							getString(R.string.top_artists_tab),
							1L,
							getActivity());



					// The broadcast tells listeners to refresh their custom channel lists.
					// isFromGenre is emptied just before it is sent.
					final Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
					iradioService.isFromGenre = "";
					getActivity().sendBroadcast(intent);
					// Creating a station resets the skip allowance checked by canSkip.
					// setTrackInfo and getPlaylistTask(PLAYLIST) then load the new station's
					// playlist.
					iradioService.resetSkips();

					iradioService.setTrackInfo();
					iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);

					break;
				// Both login failures take the same path, the service's login promotion.
				case NOT_LOGGED_IN:
				case LOGGED_IN_AT_OTHER_LOCATION:
					iradioService.doLoginPromo(true, true);
					break;
				// At the limit, playback resumes and the subscriptions screen opens after the
				// toast.
				case CUSTOM_PLAYLISTS_LIMIT_REACHED:
					Toast.makeText(getActivity(), getString(R.string.custom_channel_limit_error), Toast.LENGTH_LONG).show();
					iradioService.resumePlay();
					Intent intentSub = new Intent(getActivity(), SubscriptionsActivity.class);
					startActivity(intentSub);
					break;
				// Any other status does nothing beyond the flag reset above.
				default:

					break;
				
    			}
    		}
    	}
    }
    
/**
 * Searches for the current station's or track's artist name, picks an exact name match or else the
 * first artist, adds every artist found to list, and hands the chosen artist to
 * createCustomStation on the main thread. Example: for "ABC", results "abc " and "ABCD" select
 * "abc ", because result names are trimmed and both sides are lowercased.
 */
private class SearchTaskForCustomStation extends AsyncTask<Integer,Integer,GarremexNewMusicSearchResults>
{

	

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so each search starts from an empty list.
		list.clear();
	}
	@Override
	protected GarremexNewMusicSearchResults doInBackground(Integer... params) {
		final int searchWaitTime = 30;
	        
	    GarremexBaseParser parser = null;	
	    String artistName = "";
	    // The station's artist takes precedence over the track's.
	    if (smallPlayer.iradioService.mediaPlayer.currentStation!=null) {
	    	artistName = smallPlayer.iradioService.mediaPlayer.currentStation.artist;
	    } else {
	    	artistName = smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName();
	    }
	    parser = new NewMusicSearchParser(artistName, searchWaitTime);
	      
	    	
	            try {
	            	parser.addSession(iradioService.getSession());
	                GarremexResponse response = parser.parse();
	                // An error status ends the task with null after clearing the busy flag, so the
	                // small player leaves the creating state and onPostExecute shows the failure
	                // toast.
	                if(response.isError()) {
	                	ErrorPool poolError = ErrorPool.getStatusCode(response.getStatusCode());
	                	switch (poolError) {
	                    case NOT_LOGGED_IN:
	                  	break;
		  				}
	                	Log.i("PFE", "DEV:: SearchTaskForCustomStation - error found, so we set smallPlayer.isDoingTasks to false");
	                	smallPlayer.isDoingTasks = false;
	                    return null;
	                }
	                FactoryDispatcher dispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
	                ModelFactory factory = dispatcher.getModelFactory();
	                GarremexNewMusicSearchResults results = (GarremexNewMusicSearchResults)factory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_NEW_MUSIC_SEARCH_RESULTS,
	                        response.getResponse(),  ModelFactory.SourceType.XML);
               
	                GarremexArtist artistM = null;
	                Log.i("OS_TEST", "SEARCH CREATE CUSTOMSTATION");
	                List<ModelSupport> artists = results.getResultsFromType(GarremexNewMusicSearchResults.ResultType.ARTIST);
	                if(!artists.isEmpty()) {
	                	
	                	for (int i=0;i<artists.size();i++) {
	                		final GarremexArtist artist = (GarremexArtist)artists.get(i);
	                		// Only the result name is trimmed; the player's name is compared as it
	                		// is.
	                		if (artistName.toLowerCase().equals(artist.getName().trim().toLowerCase())) {
	                			artistM = artist;
	                			
	                			break;
	                		}
	                	}
                		// Fall back to the first result when no artist name matches exactly
                		if (artistM == null) {
                			artistM = (GarremexArtist)artists.get(0);
                		}
	                	Log.i("OS_TEST", "SEARCH CREATE CUSTOMSTATION artist "+artistM.toString());
	                	// All found artists are added, not only the chosen one.
	                	for(int k=0;k<artists.size();k++){
		                   list.add(new iRadioFMStation((GarremexArtist)artists.get(k)));
		                }
	                }
	                
	                if (artistM!=null) {
	                	Log.i("OS_TEST", "SEARCH CREATE CUSTOMSTATION artist createCustomStation");
	                	// This runs on the worker thread, so createCustomStation, which starts
	                	// CreateCustomChannelTask and may open the ad, is posted to the UI thread.
	                	final GarremexArtist chosen = artistM;
	                	new Handler(Looper.getMainLooper()).post(new Runnable() {
	                		@Override
	                		public void run() {
	                			createCustomStation(chosen);
	                		}
	                	});
	            	} else {
	            		Log.i("PFE", "DEV:: SearchTaskForCustomStation - the artist is null, so we set smallPlayer.isDoingTasks to false");
	            		smallPlayer.isDoingTasks = false;
	            	}
               
	                // A non-null result suppresses the failure toast, even when no artist was
	                // found and the flag was cleared above.
	                return results;
	            } catch(Exception exception) {
	            	Log.i("PFE", "DEV:: SearchTaskForCustomStation - exception found, so we set smallPlayer.isDoingTasks to false");
	            	smallPlayer.isDoingTasks = false;
	                exception.printStackTrace();
	            }
	                
	        return null;
	}

	@Override
	protected void onPostExecute(GarremexNewMusicSearchResults results) {
	
		super.onPostExecute(results);
		// Null comes from an error status or an exception; in both cases doInBackground has
		// already reset isDoingTasks. A fragment no longer added shows no toast.
		if(results==null && isAdded())
		{
			Toast.makeText(getActivity(), getString(R.string.custom_station_not_created), Toast.LENGTH_LONG).show();
		}
        
    }
	
}


/**
 * Runs the same search as SearchTaskForCustomStation but creates no station. Instead it fills list
 * with the chosen artist's relatedArtist entries for the similar-artists view.
 */
private class SearchTask extends AsyncTask<Integer,Integer,GarremexNewMusicSearchResults>
{

	

	@Override
	protected void onPreExecute() {
		list.clear();
	}
	@Override
	protected GarremexNewMusicSearchResults doInBackground(Integer... params) {
		final int searchWaitTime = 30;
	        
	    GarremexBaseParser parser = null;	
	    String artistName = "";
	    if (smallPlayer.iradioService.mediaPlayer.currentStation!=null) {
	    	artistName = smallPlayer.iradioService.mediaPlayer.currentStation.artist;
	    } else {
	    	artistName = smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName();
	    }
	    parser = new NewMusicSearchParser(artistName, searchWaitTime);
	      
	    	
	            try {
	            	parser.addSession(iradioService.getSession());
	                GarremexResponse response = parser.parse();
	                GarremexArtist artistM = null;
	                // Errors and exceptions both yield null, and no busy flag is touched in either
	                // case.
	                if(response.isError()) {
	                	ErrorPool poolError = ErrorPool.getStatusCode(response.getStatusCode());
	                	switch (poolError) {
	                    case NOT_LOGGED_IN:
	                  	break;
		  				}
	                    return null;
	                }
	                FactoryDispatcher dispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
	                ModelFactory factory = dispatcher.getModelFactory();
	                GarremexNewMusicSearchResults results = (GarremexNewMusicSearchResults)factory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_NEW_MUSIC_SEARCH_RESULTS,
	                        response.getResponse(),  ModelFactory.SourceType.XML);
	                Log.i("OS_TEST", "GarremexNewMusicSearchResults " + results.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
	                new DarStationsList.Parser("playlist");
                
	                
	                List<ModelSupport> artists = results.getResultsFromType(GarremexNewMusicSearchResults.ResultType.ARTIST);
	                if(!artists.isEmpty()) {
	                	
	                	for (int i=0;i<artists.size();i++) {
	                		final GarremexArtist artist = (GarremexArtist)artists.get(i);
	                		if (artistName.toLowerCase().equals(artist.getName().trim().toLowerCase())) {
	                			artistM = artist;
	                			
	                			break;
	                		}
	                	}
                		// Fall back to the first result when no artist name matches exactly
                		if (artistM == null) {
                			artistM = (GarremexArtist)artists.get(0);
                		}
	                	Log.i("OS_TEST", "SEARCH CREATE CUSTOMSTATION artist "+artistM.toString());
	                	// Only the related artists of the chosen artist are listed, not the search
	                	// results themselves.
	                	for(int k=0;k<artistM.relatedArtist.size();k++){
		                   list.add(new iRadioFMStation(artistM.relatedArtist.get(k)));
		                }
	                }
	                
	                
               
	                return results;
	            } catch(Exception exception) {
	            	
	                exception.printStackTrace();
	            }
	                
	        return null;
	}

	/**
	 * updateList runs whatever the result, so after an error or exception the result fragment
	 * receives the cleared, empty list.
	 */
	@Override
	protected void onPostExecute(GarremexNewMusicSearchResults results) {
		updateList();
        
    }
	
}


    private void updatePlayerLayout(IRadioPlayerState state) {
    }

    /**
     * Shows the metadata of a track
     */
    public static class TrackFragment extends Fragment implements Handler.Callback {

        /**
         * The track last passed to setNewTrack. It is null until then, and updateMetadata draws
         * nothing while it is null.
         */
        private GarremexTrack track= null;

        private TextView lblTrack;
        private TextView lblArtist;
        private TextView lblAlbum;
        private TextView lblStation;

        private ImageButton buyButton;
        private ImageView imgArt;

        /**
         * Uses the shared loader instance. The options show a fallback drawable for empty or
         * failed URIs and cache images in memory.
         */
        private ImageLoader imageLoader= ImageLoader.getInstance();
        private DisplayImageOptions loaderOptions= new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.btn_artistasfavoritos_bg)
                .showImageOnFail(R.drawable.btn_artistasfavoritos_bg)
                .cacheInMemory(true)
                .build();

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

            IRadioApplication.googleAnalyticsScreen("Plus Player Screen", getActivity().getApplicationContext());

            return layoutInflater.inflate(R.layout.fragment_track, container, false);
        }

        /**
         * Looks up the labels and buttons before the first updateMetadata, which needs them. A
         * track set earlier is drawn here.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            lblTrack= (TextView)view.findViewById(R.id.lbl_track);
            lblArtist= (TextView)view.findViewById(R.id.lbl_artist);
            lblAlbum= (TextView)view.findViewById(R.id.lbl_album);
            lblStation= (TextView)view.findViewById(R.id.lbl_station);
            imgArt= (ImageView)view.findViewById(R.id.img_album_art);
            buyButton= (ImageButton)view.findViewById(R.id.btn_buy);

            // Tapping the album art opens the ad URL only when no station is current and the track
            // has a non-empty ad URL. It reads the outer static service.
            imgArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Log.i("OS_TEST", "CLICK AD");
                    if (iradioService.getMediaPlayerState().getCurrentStation() == null) {
                        GarremexTrack track = iradioService.getMediaPlayerState().getCurrentTrack();
                        if (track != null && track.getAdUrl() != null && !track.getAdUrl().equals("")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(track.getAdUrl()));
                            startActivity(intent);
                        }
                    }
                }
            });
            // One variable serves both share buttons; each listener is attached before the
            // variable is reassigned.
            ImageButton btnShare= (ImageButton)view.findViewById(R.id.btn_share_facebook);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFacebookShare();
                }
            });

            btnShare= (ImageButton)view.findViewById(R.id.btn_share_twitter);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTwitterShare();
                }
            });

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore();
                }
            });

            updateMetadata();
        }

        /**
         * A null track is ignored, so the previous track stays on screen. updateMetadata writes to
         * the labels, so the view must already exist.
         */
        public void setNewTrack(GarremexTrack newTrack){
            if(newTrack==null) return;
            track= newTrack;
            updateMetadata();
        }

        /**
         * Example for the artist label: artist "X" with an empty title shows the raw "X", while a
         * non-empty title formats the name through player_artist. The station label changes only
         * when the service has a playlist; otherwise it keeps its old text.
         */
        private void updateMetadata() {
            if(track==null) return;
                lblTrack.setText(track.getTitle());
                if(track!=null && track.getArtistName() != null && !track.getArtistName().equals("") && track.getTitle() != null && !track.getTitle().equals("")) {
                    
                	lblArtist.setText(String.format(getString(R.string.player_artist), track.getArtistName()));
                } else {
                	lblArtist.setText(track.getArtistName());
                }

                lblAlbum.setText(track.getAlbumName());

                if (iradioService.getPlaylist()!=null) {
                    lblStation.setText(String.format(getString(R.string.player_station), iradioService.getPlaylist().getName()));
                }
                
            if (iradioService.storesList!=null && !iradioService.storesList.isEmpty()) {
                buyButton.setVisibility(View.GONE);
            } else {
                buyButton.setVisibility(View.GONE);
            }

                // The album art path is prefixed with a size-300 base URL before loading.
                String urlPic = "http://media.example/o2/album_art/300/" + track.getAlbumArtUrl();
                
            imageLoader.displayImage(urlPic, imgArt, loaderOptions);
        }

        /**
         * Treats message.obj as an Intent and starts it. Returning false lets the Handler's own
         * handleMessage run as well.
         */
        @Override
        public boolean handleMessage(Message message) {
            getActivity().startActivity((Intent)message.obj);
            return false;
        }

        /**
         * Called when the user clicks on the Facebook share button
         */
        private void onFacebookShare() {
        }

        /**
         * Called when the user clicks on the Twitter share button
         */
        private void onTwitterShare() {
        }

        private void openStore(){
        }
    }

    /**
     * Opens the ad only when all of these hold: the device is on Wi-Fi, the login is a free
     * service, showYUME equals "true" ignoring case, the service has an ad ready, and no ad has
     * played yet. Example: a free user on mobile data fails the first test and returns.
     */
    public void showVideoAdIfReady() {
    	Log.i("DEV","showVideoAdIfReady. Is free service: "+iradioService.getLogin().isFreeService());
    	// getActiveNetworkInfo can return null when no network is active; that case counts as not
    	// Wi-Fi.
    	NetworkInfo networkInfo = ((ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isWifi = false;
        if (networkInfo!=null && networkInfo.getType()==ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        }
        if (!isWifi || !iradioService.getLogin().isFreeService() || !IRadioApplication.showYUME.equalsIgnoreCase("true") || !iradioService.isYuMeAdReadyToBeShown || iradioService.hasAlreadyPlayedYume) {
        	return;
        }
        
        // Both flags change before the activity launches, so a second call cannot start another
        // ad.
        iradioService.isYuMeAdReadyToBeShown = false;
        
        iradioService.hasAlreadyPlayedYume = true;
		startActivityForResult(new Intent(getActivity(),AdView.class), SHOW_VIDEO_AD_REQUEST);
		// Mark the video ad as playing, so the station creation waits until it ends
		iradioService.isCurrentlyPlayingYuMeVideoAd = true;
		iradioService.pause();
    }
    
	/**
	 * For the ad request code, playback is toggled back with playPause whatever the resultCode is.
	 * Other request codes are ignored.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		
		Log.i("DEV","onActivityResult");
		if ( requestCode == SHOW_VIDEO_AD_REQUEST ) {
			iradioService.playPause();
		}
	}

    /**
     * Single-method callback stored by setListener and returned by getListener.
     */
    public interface PlayerFragmentExpandedListener {
        void clickBack();
    }

}

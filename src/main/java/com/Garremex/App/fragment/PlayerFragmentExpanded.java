/*
 * Expanded player screen that acts on whatever the bound music service is playing: it saves
 * favorites, skips, plays or pauses, shares, lists related or similar artists, and creates a
 * custom artist station. onCreate registers four broadcast receivers and places a small player in
 * the metadata area. onResume binds the service, and the binder fills the static iradioService
 * field. Handlers such as onSkipClicked and onAddToSongsClicked dereference that field directly,
 * so they expect the service to be connected. Network work runs in AsyncTasks that either pass
 * results to a child search fragment through the shared list field or send them back to the
 * service to load a playlist. Station creation is tied to an optional full-screen video ad:
 * showVideoAdIfReady pauses playback and sets a service flag that CreateCustomChannelTask polls
 * before resuming, and onStart, onPause and onActivityResult also adjust playback around that ad.
 */
package com.Garremex.App.fragment;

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
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdEndedBroadcastReceiver;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.App.view.AdView;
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
 * Player fragment expanded 
 */
public class PlayerFragmentExpanded extends Fragment implements ServiceConnection,
    IRadioStateBroadcastReceiver.PlayerStateChangedReceiver,
    AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
    AudioAdEndedBroadcastReceiver.AudioAdEndedReceiver,
    MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver,
    PlayerStateReceiver.PlayerStateChangedListener
  {

  // Active service
  private static IRadioMusicService iradioService;
  // Player status broadcast receiver
  private IRadioStateBroadcastReceiver playerStateReceiver;
  // Audio Ad started broadcast receiver
  private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
  // Audio Ad ended broadcast receiver
  private AudioAdEndedBroadcastReceiver audioAdEndedReceiver;
  // Media player error receiver
  private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;

  /**
   * Child fragment placed in R.id.layout_metadata by onCreate; the station-creation and search
   * paths read its iradioService and set its isDoingTasks flag back to false when they finish or
   * fail.
   */
  private NewSmallPlayerFragment smallPlayer;

  private TrackFragment metadataFragment;

  // Request code for Video Ads
  private int SHOW_VIDEO_AD_REQUEST = 10984;

  // Artist Mas Button
  private RelativeLayout buttonMoreOfArtist;

  // Create Station Button
  private RelativeLayout buttonCreateStation;

  // Add songs Button
  private RelativeLayout buttonAddToFavoriteSongs;

  // Similar artist Button
  private RelativeLayout buttonSimilarArtist;

  // Play Button for Playlist Controls
  ImageButton playButton;

  // Skip Button for Playlist Controls
  private ImageButton buttonSkip;

  private ImageButton buttonLike;

  private ImageButton buttonDislike;

  // Share Button for Playlist Controls
  private ImageButton shareButton;

  /**
   * Callback for the code holding this fragment; it is null until setListener is called, and
   * getListener returns it unchanged.
   */
  PlayerFragmentExpanded.PlayerFragmentExpandedListener listener;

  /**
   * Search results fragment shown in layout_moreof by onSimilarArtistClicked; updateList writes
   * into it, so it must be set before a SearchTask finishes.
   */
  ResultMixedSearchFragment resultMixedSearchFragment = null;

  /**
   * Gets the listener.
   *
   * @return the listener
   */
  public PlayerFragmentExpanded.PlayerFragmentExpandedListener getListener() {
      return listener;
  }

  /**
   * Sets the listener.
   *
   * @param listener the new listener
   */
  public void setListener(PlayerFragmentExpanded.PlayerFragmentExpandedListener listener) {
      this.listener = listener;
  }

  /**
   * Callback contract with a single method, clickBack, for the code that holds this fragment.
   */
  public interface PlayerFragmentExpandedListener {
      public void clickBack();
  }


  /**
   * Application object, set in onCreateView; its login decides whether the banner fragment is
   * added.
   */
  public IRadioApplication app;

  /**
   * Creates the four receivers with this fragment as their callback and registers each one on the
   * activity with its own filter. They stay registered until onDestroy removes them, and this step
   * needs the fragment attached because it uses getActivity.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.playerStateReceiver = new IRadioStateBroadcastReceiver(this);
      this.audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
      this.audioAdEndedReceiver = new AudioAdEndedBroadcastReceiver(this);
      this.mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);
      getActivity().registerReceiver(playerStateReceiver, this.playerStateReceiver.getBroadcastIntent());
      getActivity().registerReceiver(audioAdStartedReceiver, this.audioAdStartedReceiver.getBroadcastIntent());
      getActivity().registerReceiver(audioAdEndedReceiver, this.audioAdEndedReceiver.getBroadcastIntent());
      getActivity().registerReceiver(mediaPlayerErrorReceiver, this.mediaPlayerErrorReceiver.getBroadcastIntent());

      //Small Player
      smallPlayer = new NewSmallPlayerFragment(0);
      // replace swaps out any fragment already in R.id.layout_metadata; commit only schedules the
      // transaction, so it runs after this method returns.
      getChildFragmentManager().beginTransaction().replace(R.id.layout_metadata, smallPlayer).commit();
  }

  /**
   * Appends the playing artist and song to the "iRadioFavorites" preferences. Each list is kept as
   * one string joined by "/-/", and a song is stored as title ",-," artist when the artist is
   * known. A current station takes priority; without one the current track is used, and nothing
   * happens if there is no track either.
   */
  public void onAddToSongsClicked(View view) {
    Log.i("OS_TEST", "FAVORITE ARTIST AND TITLE");
    DarStation station = iradioService.getMediaPlayerState().getCurrentStation();
    if (station != null) {

      SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
      SharedPreferences.Editor ed = prefs.edit();
      String favoriteArtistStr = prefs.getString("Artist", "");
      String favoriteSongStr = prefs.getString("Songs", "");

      String favoriteArtist = "";

      DarStation song = iradioService.getMediaPlayerState().getCurrentStation();

      String token = "";

      // The separator goes only between entries, so an empty list gets no leading "/-/"; for
      // example, stored "A" plus artist B gives "A/-/B".
      if (!favoriteArtistStr.equalsIgnoreCase("")) {
        token = "/-/";
      }

      // Artists are appended without a duplicate check, so adding the same song twice stores its
      // artist twice.
      if (song.artist != null && !song.artist.equalsIgnoreCase("")) {
        // add to favorites
        ed.putString("Artist", favoriteArtistStr.concat(token + song.artist));
        favoriteArtist = song.artist;
      }

      token = "";
      if (!favoriteSongStr.equalsIgnoreCase("")) {
        token = "/-/";
      }
      if (song.title != null && !song.title.equalsIgnoreCase("")) {
        if (!favoriteArtist.equalsIgnoreCase("")) {
          // Wrapping both sides in separators makes the check match whole entries only. With Songs
          // "Hey,-,X/-/Song,-,Y", adding Song by Y searches "/-/Hey,-,X/-/Song,-,Y/-/" for
          // "/-/Song,-,Y/-/", finds it, and stores and logs nothing.
          if(!("/-/" + favoriteSongStr + "/-/").contains("/-/" + song.title + ",-," + favoriteArtist + "/-/")){
            ed.putString("Songs", favoriteSongStr.concat(token + song.title + ",-," + favoriteArtist));
            IRadioApplication.googleAnalyticsEvent("Favorite", "Add Artist Song", favoriteArtist + "-" + song.title,
                1L, getActivity());
          }
        } else {
          // A title without an artist skips the duplicate check and is always appended.
          ed.putString("Songs", favoriteSongStr.concat(token + song.title));
          IRadioApplication.googleAnalyticsEvent("Favorite", "Add Artist Song", song.title,
              1L, getActivity());
        }
      }

      // commit writes synchronously and applies both keys together; keys that were never put keep
      // their stored values.
      ed.commit();

      // The success toast shows whenever an artist or a title was present, even when the song was
      // already stored and skipped.
      if ((!favoriteArtist.equalsIgnoreCase("")) || (song.title != null && !song.title.equalsIgnoreCase(""))) {
        Toast.makeText(getActivity(), getString(R.string.song_added_to_favorites), Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(getActivity(), getString(R.string.error_addign_void_artist), Toast.LENGTH_LONG).show();
      }
    } else {
      // Same steps as the station branch, but the artist and title come from the current track's
      // getArtistName and getTitle.
      SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("iRadioFavorites", Context.MODE_PRIVATE);
      SharedPreferences.Editor ed = prefs.edit();
      String favoriteArtistStr = prefs.getString("Artist", "");
      String favoriteSongStr = prefs.getString("Songs", "");

      String favoriteArtist = "";

      GarremexTrack song = iradioService.getMediaPlayerState().getCurrentTrack();
      // With no station and no track, the method returns before any commit or toast.
      if (song == null) {
        return;
      }

      String token = "";

      if (!favoriteArtistStr.equalsIgnoreCase("")) {
        token = "/-/";
      }

      if (song.getArtistName() != null && !song.getArtistName().equalsIgnoreCase("")) {
        // add to favorites
        ed.putString("Artist", favoriteArtistStr.concat(token + song.getArtistName()));
        favoriteArtist = song.getArtistName();
      }

      token = "";
      if (!favoriteSongStr.equalsIgnoreCase("")) {
        token = "/-/";
      }
      if (song.getTitle() != null && !song.getTitle().equalsIgnoreCase("")) {
        if (!favoriteArtist.equalsIgnoreCase("")) {
          if(!("/-/" + favoriteSongStr + "/-/").contains("/-/" + song.getTitle() + ",-," + favoriteArtist + "/-/")){
            IRadioApplication.googleAnalyticsEvent("Favorite", "Add Artist Song", favoriteArtist + "-" + song.getTitle(),
                1L, getActivity());
            ed.putString("Songs", favoriteSongStr.concat(token + song.getTitle() + ",-," +favoriteArtist));
          }
        } else {
          IRadioApplication.googleAnalyticsEvent("Favorite", "Add Artist Song", song.getTitle(),
              1L, getActivity());
          ed.putString("Songs", favoriteSongStr.concat(token + song.getTitle()));
        }
      }

      ed.commit();

      if ((!favoriteArtist.equalsIgnoreCase("")) || (song.getTitle() != null && !song.getTitle().equalsIgnoreCase(""))) {
        Toast.makeText(getActivity(), getString(R.string.song_added_to_favorites), Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(getActivity(), getString(R.string.error_addign_void_artist), Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Puts the small player into its creating-station display, then picks one of two paths. When
   * only a track is playing, it creates the station straight from the track's artist id. Otherwise
   * it first searches for the artist by name.
   */
  public void onCreateStationClicked(View view){
    Log.i("EDDER", "onCreateStationClicked");


    smallPlayer.setDisplayMetadataAsCreatingCustomStation();
    // A track carries an artist id, so no lookup is needed; a station only has the artist name,
    // which SearchTaskForCustomStation turns into an artist.
    if(smallPlayer.iradioService.mediaPlayer.currentStation == null && smallPlayer.iradioService.mediaPlayer.currentTrack != null){
      createCustomStationById(smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistId(), smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName());
    }else{
      new SearchTaskForCustomStation().execute();
    }
  }

  /**
   * Starts the creation task for an artist that has already been found, then offers the video ad.
   */
  public void createCustomStation(GarremexArtist artist){
    Log.i("PFE","EDDER:: createCustomStation");
    new CreateCustomChannelTask(iradioService.getSession(), artist.id, artist.getName()).execute();
    // Called right after execute, so the ad can start while the request is still in flight; the
    // task waits for the ad before it touches playback.
    showVideoAdIfReady();
  }

  /**
   * Same as createCustomStation, but takes the id and name directly; it is used when the current
   * track already supplies them.
   */
  public void createCustomStationById(int artistId, String artistName){
    Log.i("PFE","EDDER:: createCustomStationById");
    new CreateCustomChannelTask(iradioService.getSession(), artistId, artistName).execute();
    showVideoAdIfReady();
  }

  /**
   * Creates a server playlist for the artist, waits out any video ad, resumes playback if it is
   * paused, and hands the status back to the UI thread. There, success reloads the playlist, while
   * the limit and login statuses lead to the subscription or login flows.
   */
  public class CreateCustomChannelTask extends AsyncTask<Integer, Integer, ErrorPool> {

    private String session;
    private int artistId;
    private String artistName;

    public CreateCustomChannelTask(String session, int artistId, String artistName){
      this.session = session;
      this.artistId = artistId;
      this.artistName = artistName;
    }



    /**
     * Returns the server status mapped to ErrorPool, or null when anything throws; onPostExecute
     * then only clears the busy flag.
     */
    @Override
    protected ErrorPool doInBackground(Integer... integers) {
      Log.i("PFE", "EDDER:: CreateCustomChannelTask DoInBackground");
      try {
        // The playlist name is the artist name plus " Radio"; for example, artist Foo gives "Foo
        // Radio".
        GarremexBaseParser parser = new CreatePlaylistParser(artistName + " Radio", CreatePlaylistParser.ElementType.ARTIST, artistId, true);

        // The service's session must be attached before parse, which makes the blocking network
        // call on this worker thread.
        parser.addSession(session);
        GarremexResponse response = parser.parse();
        ErrorPool responseCode = ErrorPool.getStatusCode(response.getStatusCode());

        // Wait until the video ad has finished before resuming playback
        while(iradioService.isCurrentlyPlayingYuMeVideoAd){
          Log.i("EDDER", "Waiting for YuMe Video ad to end");
          try {
            // Polls every 500 ms; an interrupt is logged and the loop keeps waiting, so the task
            // cannot finish while the flag stays set.
            Thread.sleep(500);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // Undoes the pause that showVideoAdIfReady applies when it launches the ad, if playback is
        // still paused. Playback only resumes after the ad is over.
        if(iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)){
          iradioService.playPause();
        }


        response.isError();

        // The status is returned for error responses too, so onPostExecute can choose the matching
        // branch.
        return responseCode;

      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(ErrorPool errorPool) {
      // The task can finish after the fragment is gone, so nothing below runs once it is detached
      // or removed.
      if(PlayerFragmentExpanded.this.isDetached() || !PlayerFragmentExpanded.this.isAdded()) return;

      // Cleared before the status check, so the small player returns to normal metadata updates
      // whether creation succeeded, failed or threw, as long as the fragment is still added.
      smallPlayer.isDoingTasks = false;
      Log.i("PFE","EDDER:: CreateCustomChannelTask - we set is doing tasks to false, so we can uptate the metadata normally");

      if (errorPool != null) {
        switch (errorPool) {
          case SUCCESS:
            if(getActivity() == null) return;
            IRadioApplication.googleAnalyticsEvent(getString(R.string.station_category), getString(R.string.create_station),
                getString(R.string.top_artists_tab), 1L, getActivity());
            // The broadcast asks any registered listener to reload the custom station list. The
            // service then resets skips, refreshes track info and requests a PLAYLIST-type
            // playlist.
            final Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
            iradioService.isFromGenre = "";
            getActivity().sendBroadcast(intent);
            iradioService.resetSkips();
            iradioService.setTrackInfo();
            iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST);
            break;
          // At the custom station limit, playback resumes and the subscriptions screen opens.
          case CUSTOM_PLAYLISTS_LIMIT_REACHED:
            Toast.makeText(getActivity(), getString(R.string.custom_channel_limit_error), Toast.LENGTH_LONG).show();
            iradioService.resumePlay();

            Intent iSubs = new Intent(getActivity(), SubscriptionsActivity.class);
            startActivity(iSubs);
            break;
          // Both session problems go to the service's login flow.
          case LOGGED_IN_AT_OTHER_LOCATION:
          case NOT_LOGGED_IN:
            iradioService.doLoginPromo(true, true);
            break;
          default:

            break;
        }
      }
    }
  }

  /**
   * Shows layout_moreof with a new ResultMixedSearchFragment and starts SearchTask, which fills
   * the shared list and pushes it into that fragment. The search term is the current station's
   * artist when a station is present, else the current track's artist name.
   */
  public void onSimilarArtistClicked(View view){
    IRadioApplication.googleAnalyticsEvent("Subview", "Show Similar Artists Results",
        "Search term: " + (smallPlayer.iradioService.mediaPlayer.currentStation != null
            ? smallPlayer.iradioService.mediaPlayer.currentStation.artist : smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName()),
        1L, getActivity());

    getView().findViewById(R.id.layout_moreof).setVisibility(View.VISIBLE);
    resultMixedSearchFragment = new ResultMixedSearchFragment(null, true);


    // The fragment field is set before the task starts, so updateList, called from onPostExecute,
    // has a target.
    getChildFragmentManager().beginTransaction().replace(R.id.layout_moreof, resultMixedSearchFragment).commit();

    new SearchTask().execute();
  }

  /**
   * Result buffer shared by SearchTask and SearchTaskForCustomStation; each task clears it on the
   * UI thread in onPreExecute, then fills it on its worker thread.
   */
  iRadioFMList list = new iRadioFMList();

  /**
   * Searches by the playing artist's name and fills list with one station per related artist of
   * the best-matching artist. onPostExecute pushes the list into resultMixedSearchFragment even
   * when the search returns null, so a failure shows an empty list.
   */
  private class SearchTask extends AsyncTask<Integer, Integer, GarremexNewMusicSearchResults> {


    @Override
    protected void onPreExecute() {
      list.clear();
    }

    @Override
    protected GarremexNewMusicSearchResults doInBackground(Integer... integers) {
      String searchTerm = smallPlayer.iradioService.mediaPlayer.currentStation != null? smallPlayer.iradioService.mediaPlayer.currentStation.artist: smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName();

      GarremexBaseParser parser = new NewMusicSearchParser(searchTerm, 30);

      try {
        parser.addSession(iradioService.getSession());

        GarremexResponse response = parser.parse();

        // Any error status ends the task with null and leaves list empty.
        if (response.isError()) {
          ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
          switch (error) {
            case LOGGED_IN_AT_OTHER_LOCATION:
            case NOT_LOGGED_IN:
            default:
              break;
          }
          return null;
        }

        GarremexNewMusicSearchResults results = (GarremexNewMusicSearchResults) new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory().getModel(
            GarremexModelFactory.GarremexModelKey.GARREMEX_NEW_MUSIC_SEARCH_RESULTS, response.getResponse(), ModelFactory.SourceType.XML);

        Log.i("OS_TEST", "GarremexNewMusicSearchResults " + results.getRadioResult(GarremexNewMusicSearchResults.ResultType.TRACK_DAR));
        new DarStationsList.Parser("playlist");

        //Find the artist if not show other that will be the first related
        List<ModelSupport> artistResults = results.getResultsFromType(GarremexNewMusicSearchResults.ResultType.ARTIST);
        GarremexArtist artist = null;
        if (!artistResults.isEmpty()) {
          // Matching ignores case on both sides and surrounding spaces on the result name only, so
          // the term "Foo" matches the result " foo ". When nothing matches, the loop leaves
          // artist at the last result, which is why the first result is reassigned below; for
          // example, results [Bar, Baz] for Foo pick Bar.
          boolean findArtist = false;

          //Try find the artist directly
          for (int i = 0; i < artistResults.size(); i++) {
            artist = ((GarremexArtist) artistResults.get(i));
            if (searchTerm.toLowerCase().equals(artist.getName().trim().toLowerCase())) {
              findArtist = true;
              break;
            }
          }

          if (!findArtist) {
            artist = ((GarremexArtist) artistResults.get(0));
          }

          Log.i("OS_TEST", "SEARCH CREATE CUSTOMSTATION artist " + artist.toString());
          // Only the chosen artist's related artists are added, not the search results themselves.
          for (int i = 0; i < artist.relatedArtist.size(); i++) {
            list.add(new iRadioFMStation(artist.relatedArtist.get(i)));
          }
        }

        return results;

      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(GarremexNewMusicSearchResults result) {
      updateList();

    }
  }

  /**
   * Turns the playing artist's name into an artist, using the same matching as SearchTask, and
   * starts station creation for it. The error, no-artist and exception paths each clear
   * smallPlayer.isDoingTasks, so the small player leaves its creating state.
   */
  private class SearchTaskForCustomStation extends AsyncTask<Integer, Integer, GarremexNewMusicSearchResults> {


    @Override
    protected void onPreExecute() {
      list.clear();
    }

    @Override
    protected GarremexNewMusicSearchResults doInBackground(Integer... integers) {
      String searchTerm = smallPlayer.iradioService.mediaPlayer.currentStation != null? smallPlayer.iradioService.mediaPlayer.currentStation.artist: smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName();
      GarremexBaseParser parser = new NewMusicSearchParser(searchTerm, 30);

      try {
        parser.addSession(iradioService.getSession());

        GarremexResponse response = parser.parse();

        if (response.isError()) {
          ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
          switch (error) {
            case LOGGED_IN_AT_OTHER_LOCATION:
            case NOT_LOGGED_IN:
              break;
            default:
              break;
          }
          Log.i("PFE","EDDER:: SearchTaskForCustomStation - error found, so we set smallPlayer.isDoingTasks to false");
          smallPlayer.isDoingTasks = false;
          return null;
        }

        GarremexNewMusicSearchResults results = (GarremexNewMusicSearchResults) new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory().getModel(
            GarremexModelFactory.GarremexModelKey.GARREMEX_NEW_MUSIC_SEARCH_RESULTS, response.getResponse(), ModelFactory.SourceType.XML);

        Log.i("OS_TEST", "SEARCH CREATE CUSTOMSTATION");

        //Find the artist if not show other that will be the first related
        List<ModelSupport> artistResults = results.getResultsFromType(GarremexNewMusicSearchResults.ResultType.ARTIST);
        GarremexArtist artist = null;

        if (!artistResults.isEmpty()) {
          boolean findArtist = false;


          //Try find the artist directly
          for (int i = 0; i < artistResults.size(); i++) {
            artist = ((GarremexArtist) artistResults.get(i));
            if (searchTerm.toLowerCase().equals(artist.getName().trim().toLowerCase())) {
              findArtist = true;
              break;
            }
          }

          if (!findArtist) {
            artist = ((GarremexArtist) artistResults.get(0));
          }

          Log.i("OS_TEST", "SEARCH CREATE CUSTOMSTATION artist " + artist.toString());
          // Unlike SearchTask, this fills the list with the artist results of the search itself.
          for (int i = 0; i < artistResults.size(); i++) {
            list.add(new iRadioFMStation(((GarremexArtist) artistResults.get(i))));
          }
        }

        if(artist != null){
          Log.i("OS_TEST", "SEARCH CREATE CUSTOMSTATION artist createCustomStation");
          // createCustomStation starts CreateCustomChannelTask and may open the ad, so it runs on
          // the UI thread.
          final GarremexArtist chosen = artist;
          // The post only queues the call; doInBackground returns without waiting for it.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              createCustomStation(chosen);
            }
          });
        }else{
          Log.i("PFE","EDDER:: SearchTaskForCustomStation - the artist is null, so we set smallPlayer.isDoingTasks to false");
          Toast.makeText(getContext(), getString(R.string.custom_station_not_created), Toast.LENGTH_LONG).show();
          smallPlayer.isDoingTasks = false;
        }

        return results;

      } catch (Exception e) {
        Log.i("PFE","EDDER:: SearchTaskForCustomStation - exception found, so we set smallPlayer.isDoingTasks to false");
        smallPlayer.isDoingTasks = false;
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(GarremexNewMusicSearchResults result) {
      super.onPostExecute(result);
      // Null comes from an error response or an exception; both end with this toast while the
      // fragment is added.
      if(result == null && isAdded()) {
        Toast.makeText(getActivity(), getString(R.string.custom_station_not_created), Toast.LENGTH_LONG).show();
      }

    }
  }

  /**
   * Hands the shared list to the search fragment; resultMixedSearchFragment must already be set by
   * onSimilarArtistClicked, because this method does not check it for null.
   */
  public void updateList(){

    resultMixedSearchFragment.updateList(list);

  }

  /**
   * Shows layout_moreof with a RelatedStationsFragment for the playing artist, taking the name
   * from the current station when present, else from the current track. replace drops any earlier
   * search fragment in that container.
   */
  public void onMoreArtistClicked(View view){
    Log.i("OS_TEST", "mas de este artista");

    getView().findViewById(R.id.layout_moreof).setVisibility(View.VISIBLE);
    RelatedStationsFragment radioStations;

    if(smallPlayer.iradioService.mediaPlayer.currentStation != null) {
      radioStations = new RelatedStationsFragment(smallPlayer.iradioService.mediaPlayer.currentStation.artist);
    }else{
      radioStations = new RelatedStationsFragment(smallPlayer.iradioService.mediaPlayer.currentTrack.getArtistName());
    }

    getChildFragmentManager().beginTransaction().replace(R.id.layout_moreof, radioStations).commit();
  }


  /**
   * Ignores skips while an audio ad is playing. Otherwise it skips to the next item when canSkip
   * is true, and opens the subscriptions screen when it is false.
   */
  public void onSkipClicked(View view) {
    Log.d("NEXT_PFE", "onSkipClicked");

    if (iradioService.getMediaPlayerState().getCurrentTrack().isAudioAd()) {
      return;
    }
    if (iradioService.canSkip()) {
      iradioService.playNext();
    } else {
      Intent mSubscription = new Intent(getActivity(), SubscriptionsActivity.class);
      startActivity(mSubscription);
    }

  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Caches the application, logs the screen view, inflates the layout and connects each button
    // to its click handler above.
    app = (IRadioApplication) getActivity().getApplicationContext();

    IRadioApplication.googleAnalyticsScreen("Plus Player Screen", getActivity().getApplicationContext());
    View v = inflater.inflate(R.layout.fragment_player_fullscreen_mas_relative, container, false);

    buttonLike = (ImageButton) v.findViewById(R.id.btn_like);
    buttonDislike = (ImageButton) v.findViewById(R.id.btn_dislike);

    buttonSkip = (ImageButton) v.findViewById(R.id.btn_skip);
    buttonSkip.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSkipClicked(view);
      }
    });

    buttonMoreOfArtist = (RelativeLayout) v.findViewById(R.id.more_of_artist_button);
    buttonMoreOfArtist.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          onMoreArtistClicked(view);
      }
    });
    buttonSimilarArtist = (RelativeLayout) v.findViewById(R.id.similar_artist_button);
    buttonSimilarArtist.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSimilarArtistClicked(view);
      }
    });

    buttonCreateStation = (RelativeLayout) v.findViewById(R.id.create_station_button);
    buttonAddToFavoriteSongs = (RelativeLayout) v.findViewById(R.id.favorite_songs_button);

    buttonCreateStation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onCreateStationClicked(view);
      }
    });
    buttonAddToFavoriteSongs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onAddToSongsClicked(view);
      }
    });


    playButton = (ImageButton) v.findViewById(R.id.btn_play);
    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onPlayClicked(view);
      }
    });

    // Set behavior for share button
    shareButton = (ImageButton) v.findViewById(R.id.btn_share);
    shareButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Sends the service's share message as plain text through the system chooser, so the user
        // picks the target app.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        String shareBody = iradioService.getShareMessage();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        getActivity().startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_def)));
      }
    });

    // Free-service users get a banner in R.id.layout_ad with the "Expanded-Player" parameter;
    // other users get no banner fragment.
    if (app.mLogin.isFreeService()) {
      // add  banner fragment
      Fragment newFragment = new BannerFragment();
      ((BannerFragment) newFragment).setParamBanner("Expanded-Player");
      getChildFragmentManager().beginTransaction().replace(R.id.layout_ad, newFragment).commit();
    }

    return v;
  }

  /**
   * Controls refresh first and return at once if no service is set; binding then leads to
   * onServiceConnected, which refreshes them again.
   */
  @Override
  public void onResume() {
      super.onResume();
      updateControls();
      getActivity().bindService(new Intent(getActivity(), IRadioMusicService.class), this, 0x1);
  }

  /**
   * When a service is set, stops the video ad SDK, and pauses playback if an ad is about to open
   * while music is playing; onStart undoes that pause when the fragment starts again.
   */
  @Override
  public void onPause() {
      super.onPause();
      if (iradioService != null) {
        iradioService.finishYuMeSDK();

        if(iradioService.toOpenVideoAd && iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)){
          iradioService.pause();
        }
      }
  }

  /**
   * Prepares the ad SDK and prefetches an ad. If toOpenVideoAd is set, it resumes playback that
   * onPause paused and clears the flag, so the resume happens only once. Nothing here runs while
   * iradioService is null.
   */
  @Override
  public void onStart(){
    super.onStart();
    if (iradioService != null) {
      iradioService.initSDKAndPrefetchAd();

      if(iradioService.toOpenVideoAd){
        if(iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)){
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
   * Stores the service in the static field that TrackFragment and the tasks also read.
   */
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
      iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
      // Without a Garremex login the controls are not refreshed.
      if (!iradioService.isMobzllilaLoginSet())
          return;
      updateControls();
  }

  private void updateControls() {
      if (iradioService == null) { return; }

      GarremexTrack newTrack = iradioService.getMediaPlayerState().getCurrentTrack();

      if (newTrack == null) {
      }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) { }


  /**
   * Unbinds the service and unregisters each receiver that onCreate created; the null checks skip
   * any receiver that was never created.
   */
  @Override
  public void onDestroy() {
      super.onDestroy();
      getActivity().unbindService(this);

      if (this.playerStateReceiver != null)
          getActivity().unregisterReceiver(this.playerStateReceiver);

      if (this.audioAdStartedReceiver != null)
          getActivity().unregisterReceiver(this.audioAdStartedReceiver);

      if (this.audioAdEndedReceiver != null)
          getActivity().unregisterReceiver(this.audioAdEndedReceiver);

      if (this.mediaPlayerErrorReceiver != null)
          getActivity().unregisterReceiver(this.mediaPlayerErrorReceiver);
  }

  /**
   * Called by the player state receiver with the new state in the "playerStatus" extra; passes it
   * to updatePlayerLayout and then refreshes the controls.
   */
  @Override
  public void onStateChanged(Intent intent) {
      IRadioPlayerState status = (IRadioPlayerState) intent.getSerializableExtra("playerStatus");
      updatePlayerLayout(status);
      updateControls();
  }

  /**
   * Toggles between play and pause through the service, whatever the current state.
   */
  public void onPlayClicked(View view) {
    if(iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)){
    } else if(iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)){
    }

    iradioService.playPause();

  }

  private void updatePlayerLayout(IRadioPlayerState status) {
  }


  /**
   * Shows a track's title, artist, album, station name and album art. Tapping the art opens the
   * track's ad link during track playback, and Intents arriving as Handler messages are started.
   * It reads the outer class's static service, so that service must be bound before the view is
   * built or a track is set.
   */
  public static class TrackFragment extends Fragment implements Handler.Callback {
    private TextView lblTrack;
    private TextView lblArtist;
    private TextView lblAlbum;
    private TextView lblStation;
    private ImageButton buyButton;
    private ImageView imgArt;
    private GarremexTrack track = null;
    // Image Loaders
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Missing and failed art both fall back to the same placeholder drawable; memory caching lets
     * the same art be shown again without refetching.
     */
    private DisplayImageOptions loaderOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.btn_artistasfavoritos_bg)
        .showImageOnFail(R.drawable.btn_artistasfavoritos_bg)
        .cacheInMemory(true)
        .build();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      IRadioApplication.googleAnalyticsScreen("Plus Player Screen", getActivity().getApplicationContext());
      return inflater.inflate(R.layout.fragment_track, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      this.lblTrack = (TextView)view.findViewById(R.id.lbl_track);
      this.lblArtist = (TextView)view.findViewById(R.id.lbl_artist);
      this.lblAlbum = (TextView)view.findViewById(R.id.lbl_album);
      this.lblStation = (TextView)view.findViewById(R.id.lbl_station);
      this.imgArt = (ImageView)view.findViewById(R.id.img_album_art);
      this.buyButton = (ImageButton) view.findViewById(R.id.btn_buy);

      // A tap does something only when no station is current and the track has a non-empty ad URL,
      // which then opens with ACTION_VIEW.
      this.imgArt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Log.i("OS_TEST","CLICK AD");
          if(iradioService.getMediaPlayerState().getCurrentStation() == null) {
            GarremexTrack track = iradioService.getMediaPlayerState().getCurrentTrack();
            if (track != null && track.getAdUrl() != null && !track.getAdUrl().equals("")) {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(Uri.parse(track.getAdUrl()));
              startActivity(intent);
            }
          }
        }
      });

      // Set up social sharing buttons
      ImageButton fbButton = (ImageButton)view.findViewById(R.id.btn_share_facebook);
      fbButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onFacebookShare();
        }
      });
      ImageButton twitterButton = (ImageButton)view.findViewById(R.id.btn_share_twitter);
      twitterButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onTwitterShare();
        }
      });

      this.buyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openStore();
        }
      });
      // Shows a track already set on this fragment; with none, updateMetadata returns at once.
      this.updateMetadata();

    }



    /**
     * A null track is ignored, so the previous one stays on screen.
     */
    public void setNewTrack(GarremexTrack track) {
      if (track == null) { return; }
      this.track = track;
      this.updateMetadata();
    }

    /**
     * Uses the player_artist format only when both artist and title are non-empty, else shows the
     * raw artist name. The station label changes only when the service has a playlist, so
     * otherwise the earlier name stays.
     */
    private void updateMetadata() {
      if (this.track == null) { return; }
      this.lblTrack.setText(track.getTitle());
      if(track != null && track.getArtistName()!= null && !track.getArtistName().equals("") && track.getTitle() != null && !track.getTitle().equals("")){
        this.lblArtist.setText(String.format(getString(R.string.player_artist), track.getArtistName()));
      }else{
        this.lblArtist.setText(track.getArtistName());
      }

      this.lblAlbum.setText(track.getAlbumName());
      if(iradioService.getPlaylist() != null)
        this.lblStation.setText(String.format(getString(R.string.player_station),iradioService.getPlaylist().getName()));

      if(iradioService.storesList != null && !iradioService.storesList.isEmpty()){
        this.buyButton.setVisibility(View.GONE);
      }else{
        this.buyButton.setVisibility(View.GONE);
      }

      String url = "http://art.radio-cdn.example/o2/album_art/" + 300 + "/" + track.getAlbumArtUrl();

      // Load album art
      imageLoader.displayImage( url, this.imgArt, loaderOptions);

    }

    // -------------
    // Social Methods
    //
    private void onFacebookShare() {
    }


    private void onTwitterShare() {
    }

    /**
     * Expects msg.obj to be an Intent and starts it from the host activity; returning false lets
     * the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
      Intent intent = (Intent)msg.obj;
      getActivity().startActivity(intent);
      return false;
    }

    private void openStore(){
    }

  }

  /**
   * Builds the ad art URL from the width AudioAdSize picks for the default display, then shows a
   * dialog with the ad link and that art. commitAllowingStateLoss lets the dialog be added even
   * after the activity has saved its state. The current track must be non-null here.
   */
  @Override
  public void onAudioAdStarted(Intent intent) {
    if (iradioService == null) return;

    // Creating ad view here
    String url = "http://art.radio-cdn.example/o2/album_art/" + AudioAdSize.getAdSizeFor(getActivity().getWindowManager().getDefaultDisplay()).width + "/" + iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
    String address = iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl();
    DialogAudioAdFragment dialog = DialogAudioAdFragment.newInstance(address, url);
    getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();

  }

  @Override
  public void onAudioAdEnded(Intent intent) {
  }

  /**
   * Only a visible fragment shows the error dialog; errors that arrive while it is hidden are
   * dropped.
   */
  @Override
  public void onMediaPlayerError(Intent intent) {
    if (this.isVisible()) {
      // Show media player error message
      DialogAlertFragment dialog = DialogAlertFragment.newInstance(
          getString(R.string.alert_dialog_error_title),
          getString(R.string.alert_dialog_media_player_error));
      getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
    }
  }

  /*********
   * YuMe video ad handling
   *********/
  public void showVideoAdIfReady() {
    // Opens the AdView activity only when every condition holds: Wi-Fi is the active network, the
    // login is a free service, showYUME is "true", the service has an ad ready, and no ad has
    // played yet. It then marks the ad as used and playing and pauses playback, which
    // CreateCustomChannelTask and onActivityResult later act on.
    Log.i("EDDER", "showVideoAdIfReady. Is free service: " + iradioService.getLogin().isFreeService());

    ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
    boolean isWiFi = activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    if (isWiFi && iradioService.getLogin().isFreeService() && IRadioApplication.showYUME.equalsIgnoreCase("true") && iradioService.isYuMeAdReadyToBeShown && !iradioService.hasAlreadyPlayedYume) {
      // Both flags are set before the activity starts, so a second station creation finds
      // hasAlreadyPlayedYume set while the service keeps it and shows no ad.
      iradioService.isYuMeAdReadyToBeShown = false;
      iradioService.hasAlreadyPlayedYume = true;
      Intent i = new Intent(getActivity(), AdView.class);
      startActivityForResult(i, SHOW_VIDEO_AD_REQUEST);

      iradioService.isCurrentlyPlayingYuMeVideoAd = true;

      iradioService.pause();

    }
  }

  /**
   * Any result for the ad request toggles playback through playPause, whatever resultCode says;
   * other request codes are ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    Log.i("EDDER","onActivityResult");

    if(requestCode == SHOW_VIDEO_AD_REQUEST){
      iradioService.playPause();
    }
  }
}

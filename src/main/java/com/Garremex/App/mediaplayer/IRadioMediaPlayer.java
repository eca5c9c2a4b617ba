/*
 * Plays playlist tracks and radio stations for a music service through a single ExoPlayer-based
 * DemoPlayer, and keeps the rest of the app informed through state broadcasts. preparePlayer
 * builds that player from urlToPlay, contentType and userAgent, and releasePlayer tears it down.
 * Every state change goes through sendBroadcast, which first copies currentTrack, currentStation
 * and playlist into the shared playerState. Starting a station resolves its stream URL in a
 * background task (playDarStation, then onStationUrlsLoaded, then playStationFromDAR, then
 * newPlay). Once the stream is ready, a metadata loop runs on metadataHandler every 30 seconds, so
 * prepareStreamPlayer must have created that handler before the first metadata response arrives.
 * Stream errors walk a retry ladder in onError, and when it runs out, playerError picks a
 * replacement station.
 */
package com.Garremex.App.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.MediaController;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.IRadioMusicService.GetPlaylistType;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwo;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarSongRecoTwoList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationUrl;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSong;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarTopSongsList;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetArtRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationUrlsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetStationsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetTalkStationUrlsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetTopSongsJSONRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.GetTopSongsRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.PlaylistRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.request.RecoDosRequest;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetArtTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetStationUrlsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetStationsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetTopSongsJSONTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.GetTopSongsTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.RecoTwoTask;
import com.Garremex.App.GarremexRadio.AppPlayer.task.SearchTask;
import com.Garremex.App.VO.iRadioFMStation;
import com.Garremex.App.exoplayer.EventLogger;
import com.Garremex.App.exoplayer.SmoothStreamingTestMediaDrmCallback;
import com.Garremex.App.exoplayer.WidevineTestMediaDrmCallback;
import com.Garremex.App.exoplayer.player.DashRendererBuilder;
import com.Garremex.App.exoplayer.player.DemoPlayer;
import com.Garremex.App.exoplayer.player.ExtractorRendererBuilder;
import com.Garremex.App.exoplayer.player.HlsRendererBuilder;
import com.Garremex.App.exoplayer.player.SmoothStreamingRendererBuilder;
import com.Garremex.App.mediaplayer.IRadioPlayerState.PlayerState;
import com.Garremex.App.util.IcyStreamMeta;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.seldarel.client.apicalls.parsers.getters.GetSocialNetworkAppMessageParser;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.List;
import java.util.Random;

/**
 * Media player interface for Garremex. 
 *
 */
public class IRadioMediaPlayer implements Handler.Callback, DemoPlayer.Listener, DemoPlayer.CaptionListener, DemoPlayer.Id3MetadataListener, AudioCapabilitiesReceiver.Listener {

	/**
	 * Held while streaming. Each prepare path releases any lock this object already holds before
	 * it creates and acquires a new one, so no more than one lock is held at a time; the stop,
	 * pause and skip paths release it.
	 */
	WifiManager.WifiLock wifiLock;
	//android.media.MediaPlayer
	private MediaPlayer mediaPlayer = null;
	/**
	 * Listener object rebuilt on every prepare. It receives the android MediaPlayer callbacks, and
	 * stopMusic calls its stop().
	 */
	private IRadioMediaPlayerEvents playerEvents;
	private IRadioMusicService service;
	/**
	 * Index 0 is the track now playing. onSongCompletion and playNext remove that head entry
	 * before the next track is prepared.
	 */
	public GarremexPlaylist playlist;
	public GarremexTrack currentTrack;
	/**
	 * One mutable snapshot reused for every broadcast; setPlayerState overwrites its fields each
	 * time, so receivers see whatever was current when the intent was sent.
	 */
	public IRadioPlayerState playerState = new IRadioPlayerState();
	/**
	 * playedTime, pauseTime and skipped (the next two fields) are reported by setTrackInfo and
	 * then reset to 0. Times are in whole seconds, and onSongCompletion may set playedTime to -1.
	 */
	int playedTime = 0;
	int pauseTime = 0;
	int skipped = 0;
	/**
	 * Created in prepareStreamPlayer with this object as its callback; the delayed messages posted
	 * by onMetaDataLoaded arrive in handleMessage.
	 */
	private Handler metadataHandler = null;
	/**
	 * Posted with a 30000 ms delay after every metadata response. handleMessage does not check the
	 * what value, so any message on this handler triggers a refresh.
	 */
	public final static int METADATA_REQUEST_MSG = 1000;
	public final static int ERROR_REQUEST_MSG = 3000;
	public final static int INTERSTITIAL_REQUEST_MSG = 4000;
	String auxStationID = "";
	/**
	 * A non-null value means station mode and null means playlist-track mode. Pause, ad, art and
	 * error logic all branch on this.
	 */
	public  DarStation currentStation = null;
	/**
	 * Station id of the most recent station start. onMetaDataLoaded only accepts a response whose
	 * station id matches it.
	 */
	String id_station_requestMetadata = "";
	String artURL = "";
	String auxIdStation = "";
	/**
	 * Counts handler ticks. With one 30-second chain running, 50 ticks are about 50 × 30 s = 1500
	 * s, or 25 minutes, between login-promo calls.
	 */
	int sessionTime = 0;
	/**
	 * Most recent top-songs result; displayTopSongs reads it and does nothing when it is null or
	 * empty.
	 */
	DarTopSongsList songsList;
	/**
	 * URL last passed to newPlay. getRendererBuilder reads it when a player is built, onPlayPause
	 * replays it when no player exists, and the last step of onError rewrites it.
	 */
	String urlToPlay = "";
	/**
	 * Installed as the JVM-wide default CookieHandler, so cookies set by stream servers persist
	 * across requests made through HttpURLConnection.
	 */
	private static final CookieManager defaultCookieManager;

	// content type: 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 3 = other (extractor)
	int contentType = 3;
	/**
	 * contentId and provider go only to the DASH DRM callback; nothing in this class assigns them,
	 * so they stay empty.
	 */
	String contentId = "";
	String provider = "";

	/**
	 * Start position applied to each newly built player. releasePlayer resets it to 0, so every
	 * rebuilt player starts from the beginning.
	 */
	private long playerPosition = 0L;
	private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

	static {
		defaultCookieManager = new CookieManager();
		// ACCEPT_ORIGINAL_SERVER stores a cookie only when its domain matches the server that sent
		// it.
		defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	/**
	 * Constructor for the Media Player.
	 * @param service the service calling the player.
	 */
	public IRadioMediaPlayer(IRadioMusicService service) {
		this.service = service;

		// Replaces the default handler only when it differs, so several player instances share one
		// cookie store instead of overwriting each other.
		CookieHandler currentHandler = CookieHandler.getDefault();
		if (currentHandler != defaultCookieManager) {
			CookieHandler.setDefault(defaultCookieManager);
		}

		// Registration makes onAudioCapabilitiesChanged fire; destroyPlayer unregisters it, and it
		// should be called once the player is no longer used.
		audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(service.getApplicationContext(), this);
		audioCapabilitiesReceiver.register();
	}

	/**
	 * Set the list of songs to play.
	 * @param mTrackList
	 */
	public void setTrackList(GarremexPlaylist mTrackList) {
		playlist = mTrackList;
	}

	public GarremexPlaylist getPlaylist() {
		return playlist;
	}

	public IRadioPlayerState getPlayerState() {
		return playerState;
	}

	public IRadioMusicService getMusicService() {
		return service;
	}

	public void prepareStreamPlayer() {
		// The handler is created only while no DemoPlayer exists; otherwise the existing handler
		// is kept.
		if (player == null) {
			metadataHandler = new Handler(this);
		}
	}

	/**
	 * Fallback for having no playlist. It fetches 20 top "Music" songs, takes the first, searches
	 * for its station and hands the first network result to the service. Each hop is asynchronous,
	 * and a null or empty result at either hop ends the chain silently.
	 */
	public void playWithTopSongs() {
		GetTopSongsJSONTask task = new GetTopSongsJSONTask(new GetTopSongsJSONRequest("Music"	, "20"), new DarTask.DarTaskResponseListener() {
					@Override
					public void handleTaskReponse(DarModel model) {
						if (model != null) {
							DarTopSongsList sList = (DarTopSongsList) model;
							if (!sList.isEmpty()) {
								DarTopSong song = sList.get(0);
								Log.i("SONGS_PLAYED", "SONGS PLAYED "+service.recentStations);
								Log.i("TOP_GENRE", "NSMF DAR TOP SONG " + song.songtitle + " indexGenre "+service.indexGenre +" size "+sList.size());
								// Searches by the station id of the top song; only the network
								// result is used.
								SearchTask sTask = new SearchTask(new PlaylistRequest(song.station_id, false, false), null, new SearchTask.SearchTaskResponseListener() {
									@Override
									public void handleSearchTaskReponse(
											DarModel networkResult,
											DarModel nearByResult,
											DarModel talkResult,
											DarModel musicResult) {
										Log.i("NSPF_GENRE_SEARCH_TSK", String.valueOf(networkResult));
										DarStationsList darModel = (DarStationsList) networkResult;
										if (darModel != null) {
											if (darModel.size() > 0) {
												Log.i("NSPF_GENRE_SEARCH_TSK", "playfirsttation darmodel "
														+ darModel.get(0).toString());
												service.playToRadio(darModel.get(0));
											}
										}
									}
								});
								sTask.execute();
							}
						}
					}
		});
		// Runs asynchronously, so the caller returns before any station is chosen.
		task.execute();
	}

	/**
	 * Prepare the music player to play.
	 */
	public void prepareRemoteMusic(DarStation station) {
		// Starts playback either from the playlist head or from a given station. Both paths clear
		// station mode first and persist empty DAR_ID and DAR_CALLSIGN values.
		Log.i("OS_TEST", "FOLLOW stationtoStart ");
		prepareStreamPlayer();
		currentStation = null;
		iRadioPreferences.saveString("DAR_ID","");
		iRadioPreferences.saveString("DAR_CALLSIGN","");

		// With no playlist at all, the Wi-Fi lock is taken and the top-songs fallback starts.
		// PLAYING is broadcast right away, even though no stream exists yet.
		if (playlist == null) {
			Log.d("OS_TEST", "playlist==null");
			WifiManager wmanager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiLock != null && wifiLock.isHeld()) {
				wifiLock.release();
			}
			wifiLock =  wmanager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifi_lock");
			wifiLock.acquire();
			playerEvents = new IRadioMediaPlayerEvents(this);
			playWithTopSongs();
			sendBroadcast(PlayerState.PLAYING);
			return;
		}

		// With an empty playlist, PAUSE is broadcast and nothing plays.
		if (playlist.size() == 0) {
			Log.d("NEXT", "prepareRemoteMusic playlist 0 dar");
			sendBroadcast(PlayerState.PAUSE);
			return;
		}


		WifiManager wmanager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		wifiLock =  wmanager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifi_lock");
		wifiLock.acquire();

		// The playlist head becomes the current track before the broadcasts, so setPlayerState and
		// sendNextSongBroadcast include it.
		currentTrack = (GarremexTrack) playlist.get(0);
		sendBroadcast(PlayerState.LOADING);
		sendNextSongBroadcast();

		playerEvents = new IRadioMediaPlayerEvents(this);
		Log.i("OS_TEST", "url_file " + currentTrack.getFileUrl());
		Log.i("OS_TEST", "STATION START " + station);
		// Replaces the LOADING state just broadcast, because playDarStation returns early whenever
		// the service reports LOADING.
		service.mediaPlayer.setPlayerState(PlayerState.PAUSE);
		// A null station plays the track's file URL directly; otherwise the station is started and
		// the track only sets the broadcast state.
		if (station == null) {
			Log.i("OS_TEST", "STATION START if" + currentTrack.getFileUrl());
			newPlay(currentTrack.getFileUrl());
		} else {
			Log.i("OS_TEST", "STATION START else " + station);
			playDarStation(station);
		}


		Log.d("NEXT", "prepare async");
	}
	public void prepareRemoteMusic() {


		// Track-only variant. A null playlist broadcasts PAUSE, while an empty playlist returns
		// with no broadcast at all.
		Log.i(TAG, "prepareRemoteMusic");
		prepareStreamPlayer();
		currentStation = null;
		iRadioPreferences.saveString("DAR_ID","");
		iRadioPreferences.saveString("DAR_CALLSIGN","");

		if (playlist == null) {
			Log.d("OS_TEST", "playlist==null 2");
			sendBroadcast(PlayerState.PAUSE);
			return;
		}
		if (playlist.size() == 0) {
			Log.d("NEXT", "prepareRemoteMusic playlist 0 normal no pause");
			Log.d("NEXT", "prepareRemoteMusic playlist 0 normal  return");
			return;
		}

		try {
			// Releases any existing DemoPlayer first; newStop also broadcasts PAUSE, which LOADING
			// overrides a few steps later.
			if (player != null) {
				Log.d("NEXT", "player != null");
				newStop();
			}
			// Each call builds a fresh android MediaPlayer after releasing the previous one.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			// A partial wake lock keeps the CPU running while audio plays with the screen off.
			mediaPlayer.setWakeMode(service.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

			WifiManager wmanager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiLock != null && wifiLock.isHeld()) {
				wifiLock.release();
			}
			wifiLock =  wmanager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifi_lock");

			wifiLock.acquire();

			currentTrack = (GarremexTrack) playlist.get(0);
			sendBroadcast(PlayerState.LOADING);
			sendNextSongBroadcast();

			playerEvents = new IRadioMediaPlayerEvents(this);

			// setDataSource can throw, for example on a malformed URL; the catch below turns any
			// exception into a PAUSE broadcast.
			mediaPlayer.setDataSource(currentTrack.getFileUrl());
			Log.i("OS_TEST", "url_file "+currentTrack.getFileUrl());

			//set audiostream for music
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Prepared, buffering, completion and error events go to playerEvents. The audio
			// itself comes from the DemoPlayer started by newPlay.
			mediaPlayer.setOnPreparedListener(playerEvents);
			mediaPlayer.setOnBufferingUpdateListener(playerEvents);
			mediaPlayer.setOnCompletionListener(playerEvents);
			mediaPlayer.setOnErrorListener(playerEvents);
			newPlay(currentTrack.getFileUrl());

			Log.d("NEXT", "prepare async");
		} catch (Exception e) {
			e.printStackTrace();
			sendBroadcast(PlayerState.PAUSE);
		}
	}

	/** Notify that an audio ad started playing.*/
	public void checkAudioAd(){
		Log.d("NEXT", "play music now.");

		// Called when ExoPlayer enters the preparing state. The ad-start broadcast only goes out
		// for playlist tracks flagged as ads, never in station mode.
		if (currentTrack != null) {
			if (currentTrack.isAudioAd() &&  currentStation == null) {
				sendAudioAdBroadcast("com.Garremex.App.action.AUDIO_AD_STARTED");
			}
		}
	}
	/** Play remote music.*/
	public void playRemoteMusic(){
		Log.d("NEXT", "play music now.");
		sendBroadcast(PlayerState.PLAYING);
		// A successful start clears the persisted error counter that onSongCompletion compares
		// with 5.
		iRadioPreferences.saveInt("media_player_error_counter", 0);


		if (currentTrack.isAudioAd()) {
			sendAudioAdBroadcast("com.Garremex.App.action.AUDIO_AD_STARTED");
		}
		mediaPlayer.start();
		// When the service has a video ad pending, the track is paused immediately after it
		// starts.
		if (service.toOpenVideoAd) {
			pauseMusic();
		}
	}

	/** Report the current track and stop music before changing station.*/
	public void changeStation(){
		if (player != null) {
			// The cast applies before the division, so the millisecond position is narrowed to int
			// and then cut to whole seconds, for example 95400 ms becomes 95.
			playedTime = (int) player.getCurrentPosition() / 1000;
		}
		// Reports the outgoing track before the player is stopped; setTrackInfo then zeroes the
		// counters.
		setTrackInfo();
		stopMusic();
		sendBroadcast(PlayerState.LOADING);
	}

	/** Request new metadata for the current station. */
	private void requestNewMetadata() {
		// One step of the metadata loop. It does nothing outside station mode, and the search
		// result goes to onMetaDataLoaded.
		Log.i("OS_TEST", "requestNewMetadata");
		if (currentStation == null) return;
		SearchTask sTask = new SearchTask(new PlaylistRequest(currentStation.station_id, false, false), new SearchTask.SearchTaskResponseListener() {
			@Override
			public void handleSearchTaskReponse(DarModel networkResult,
												DarModel nearByResult, DarModel talkResult,
												DarModel musicResult) {
				onMetaDataLoaded(networkResult);
			}
		});
		sTask.execute();
	}

	/** Received station metadata, update the current station and request its art. */
	private void onMetaDataLoaded(DarModel model) {
		Log.i("OS_TEST", "onMetaDataLoaded");
		// Returning here, before a new message is scheduled, ends the 30-second loop once station
		// mode has been left.
		if (currentStation == null) return;
		//schedule next metadata request
		metadataHandler.sendEmptyMessageDelayed(METADATA_REQUEST_MSG, 30000);
		// Because scheduling already happened, a null response still keeps the loop alive without
		// changing anything.
		if (model == null) {
		} else {
			DarStationsList darModel = (DarStationsList) model;
			// An empty result returns without an art lookup or a broadcast.
			if (darModel.size() <= 0) return;
			DarStation darStation = darModel.get(0);
			String oldMetadata = currentStation.artist;
			// Replacing currentStation only on a matching id keeps a late reply for an earlier
			// station from overwriting the one now playing.
			if (id_station_requestMetadata.equalsIgnoreCase(darStation.station_id)) {
				currentStation = darStation;
				currentStation.artist = currentStation.artist.trim();
			}else {
				Log.i("OS_TEST", "ESTACION NO ES LA ULTIMA EN SOLICITAR METADATA");
			}
			if (darStation == null) return;
			if (darStation.getComposedSubtitle() == null) return;

			// The art lookup uses the artist of currentStation, which is the previous value when
			// the ids did not match.
			GetArtTask task = new GetArtTask(
					new GetArtRequest(currentStation.artist),
					new DarTask.DarTaskResponseListener() {
						@Override
						public void handleTaskReponse(DarModel model) {
							onArtUrlLoaded(model);
						}
					});
			task.execute();
			Log.i("OS_TEST", "this.sendBroadcast(playerState.getState()) "+playerState.getState().name());
			// Re-sends the unchanged state so receivers pick up the new artist and title.
			this.sendBroadcast(playerState.getState());

		}
	}

	/** Notify that the station is changing. */
	public void createStation() {
		// createStation and resumePlay only announce a state; neither touches the player.
		sendBroadcast(PlayerState.CHANGING);
	}

	/** Resume a stopped station.*/
	public void resumePlay() {
		sendBroadcast(PlayerState.PLAYING);
	}

	/** Stop a music player.*/
	public void stopMusic() {
		// Only affects the android MediaPlayer, and only releases the Wi-Fi lock when such a
		// player existed. The DemoPlayer keeps running.
		if (mediaPlayer != null) {
			if (playerEvents != null) playerEvents.stop();
			mediaPlayer.stop();
			// Stop, reset and release, then null the field so later calls skip this block.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
		}
	}

	/** Music complete, play next song.*/
	public void onSongCompletion() {
		Log.i("OS_TEST", "onSongCompletion");
		// Once the persisted error counter reaches 5, completion is handled as a failure. Ad end
		// is announced, playback stops, the counter resets and MEDIA_PLAYER_ERROR is sent instead
		// of advancing to the next track.
		if (iRadioPreferences.getInt("media_player_error_counter", 0) >= 5) {
			sendAudioAdBroadcast("com.Garremex.App.action.AUDIO_AD_ENDED");
			sendBroadcast(PlayerState.PAUSE);
			newStop();
			iRadioPreferences.saveInt("media_player_error_counter", 0);
			Intent intent = new Intent("com.Garremex.App.action.MEDIA_PLAYER_ERROR");
			service.sendBroadcast(intent);
			return;
		}

		// Stations end up here too through the ended state; without a track or playlist there is
		// nothing to advance.
		if (currentTrack == null || playlist == null) {
			return;
		}

		IRadioApplication.googleAnalyticsEvent(service.getString(R.string.system_event), service.getString(R.string.song_played_without_skip), "", 1l, service);

		if (currentTrack.isAudioAd()) {
			sendAudioAdBroadcast("com.Garremex.App.action.AUDIO_AD_ENDED");
		}

		// Drops the finished head so index 0 becomes the next track.
		if (!playlist.isEmpty()) playlist.remove(0);

		// trackDura is in seconds, for example 200000 ms becomes 200.
		int trackDura = currentTrack.getDuration() / 1000;

		if (player != null) {
			// Uses the player's full duration, not its position, as the played time.
			playedTime = (int) player.getDuration() / 1000;
		}
		// A played time of at least twice the declared length is reported as -1. Example: 420 s
		// against 200 s gives 420 ≥ 400, so -1 is reported. A declared duration of 0 always takes
		// this branch.
		if (playedTime >= trackDura * 2) {
			if (iRadioPreferences.getInt("media_player_error_counter", 0) <= 5) {
				playedTime = -1;
			}
		}

		service.autoShare(GetSocialNetworkAppMessageParser.SNMessageElement.TRACK, currentTrack.getId(), currentTrack.getAlbumArtUrl());
		// Reports the finished track and resets playedTime, pauseTime and skipped.
		setTrackInfo();

		// play next song
		if (getPlaylist().size() > 0) {
			// When tracks remain, one more song is requested to top up the list and the new head
			// starts at once. Otherwise the whole playlist is re-requested, and playback waits for
			// the service to supply it.
			service.getPlaylistTask(GetPlaylistType.SONG);
			prepareRemoteMusic();
		} else {
			service.getPlaylistTask(GetPlaylistType.PLAYLIST);
		}
	}

	/**
	 * Play the next song on the list.
	 */
	public void playNext() {
		Log.d("NEXT", "playNext media player");


		// Skips are ignored while the service reports LOADING, so rapid taps do not remove several
		// tracks at once.
		PlayerState state = service.getMediaPlayerState().getState();
		if (state.equals(PlayerState.LOADING)) {
			Log.d("NEXT", "PlayerState = LOADING, return.");
			return;
		}


		// Records how far into the track the skip happened, in seconds, or 0 when nothing is
		// playing.
		if (player != null) {
			playedTime = (int) player.getCurrentPosition() / 1000;
		} else {
			playedTime = 0;
		}
		// Marks the report as a skip; setTrackInfo sends it and then clears it.
		skipped = 1;
		Log.d("NEXT", "to set track info");
		setTrackInfo();
		// Released here because prepareRemoteMusic acquires a new lock anyway.
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}

		// drop the current song
		if (!playlist.isEmpty()) {
			Log.d("NEXT", "remove song from playlist");
			playlist.remove(0);
		}

		Log.d("NEXT", "to get playlist song");
		// The playlist is topped up before the next head is prepared.
		service.getPlaylistTask(GetPlaylistType.SONG);

		Log.d("NEXT", "to prepare remote music");
		prepareRemoteMusic();
	}

	/** Send broadcast that the next song is starting.*/
	private void sendNextSongBroadcast() {
		// Reads currentTrack without a null check, so callers set it first, as both
		// prepareRemoteMusic variants do.
		Intent intent = new Intent("com.Garremex.App.action.NEXT_SONG");
		intent.putExtra("isAdd", currentTrack.isAudioAd());
		intent.putExtra("isFreeService", service.getLogin().isFreeService());
		service.sendBroadcast(intent);
	}

	/** Pause playing from the notification.*/
	public void stopMusicFromNotif() {
		// Notification pause. For a playlist track both blocks below run, so the player is paused
		// twice and STOP_FROM_NOTIF is broadcast twice; a station only takes the second block.
		Log.i("OS_TEST", "PLAYPAUSE pauseMusic");

		sendBroadcast(PlayerState.STOP_FROM_NOTIF);

		if (player!=null && currentStation==null) {
			Log.i("OS_TEST", "PLAYPAUSE pauseMusic mediaPlayer != null");
			newPauseNotif();

			if (player != null) {
				// Saved in seconds for the next setTrackInfo report.
				pauseTime = (int) player.getCurrentPosition() / 1000;
			}
		}

		if (player != null) {
			Log.i("OS_TEST", "PLAYPAUSE pauseMusic mPlayer != null");
			pauseStationNotif();
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	/** Pause playing.*/
	public void pauseMusic() {
		// Same shape as stopMusicFromNotif, but for a track newPause also records station timing
		// at the application level, and PAUSE is the state sent.
		Log.i("OS_TEST", "PLAYPAUSE pauseMusic");
		sendBroadcast(PlayerState.PAUSE);

		if (player!=null && currentStation==null) {
			Log.i("OS_TEST", "PLAYPAUSE pauseMusic mediaPlayer != null");
			newPause();

			if (player != null) {
				pauseTime = (int) player.getCurrentPosition() / 1000;
			}
		}

		if (player != null) {
			Log.i("OS_TEST", "PLAYPAUSE pauseMusic mPlayer != null");
			pauseStationFromDAR();
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	/** Start playing music if the player is paused. */
	public void playMusic(){

		// Only resumes an existing, non-playing player; with no player it does nothing.
		if (player!=null) {
			if (!player.getPlayerControl().isPlaying()) {
				resumeMusic();
			}
		}
	}

	/** Toggle between play and pause. */
	public void onPlayPause(){
		// With no player, the last URL is rebuilt through newPlay, and an empty URL there goes to
		// playerError. Resuming through start() sends no broadcast.
		if (player == null) {
			Log.i("OS_TEST", "onPlayPause ==NULL");
			newPlay(urlToPlay);
		} else if (player.getPlayerControl().isPlaying()) {
			Log.i("OS_TEST", "onPlayPause .isPlaying()");
			newPause();
		} else {
			Log.i("OS_TEST", "onPlayPause .start()");
			IRadioApplication.getInstance().setDurationOfStationForPause();
			player.getPlayerControl().start();
		}

	}

	/** Resume playing music or the current station. */
	public void resumeMusic(){
		// In track mode the player is prepared from urlToPlay and the current content type. In
		// station mode the stream URL is looked up again through playDarStation.
		Log.i("OS_TEST", "PLAYPAUSE resumeMusic");
		if (currentStation == null) {
			preparePlayer(true);
		} else {
			playDarStation(currentStation);
		}
		// Sent after playDarStation's LOADING broadcast, so PLAYING is the last state announced
		// even while the URL lookup is still pending.
		sendBroadcast(PlayerState.PLAYING);
	}

	/** Set user's rating for the current track.*/
	public void setTrackRating(GarremexTrack.UserRating rating) {
		if (currentTrack != null) currentTrack.setUserRating(rating);
	}

	/** Sent broadcast to Main Screen.
	 * 
	 * @param playerstate
	 */
	public void sendBroadcast(PlayerState playerstate) {
		// setPlayerState runs before putExtra so the extra carries the updated snapshot;
		// sendOrderedBroadcast with a null permission lets any matching receiver get it, one at a
		// time.
		Intent intent = new Intent("com.Garremex.App.action.PLAYER_STATUS_CHANGE");
		setPlayerState(playerstate);
		intent.putExtra("playerStatus", playerState);
		service.sendOrderedBroadcast(intent, null);
	}
	/** Notify the audio ad state.
	 * 
	 * @param action
	 */
	public void sendAudioAdBroadcast(String action) {
		Intent intent = new Intent(action);
		service.sendBroadcast(intent);
	}

	/** Set player state.
	 * 
	 * @param playerstate
	 */
	public void setPlayerState(PlayerState playerstate) {
		// Snapshot order matters: the playlist name sets the channel first, and in station mode
		// the callsign below overwrites it.
		playerState.setCurrentTrack(currentTrack);
		playerState.setCurrentStation(currentStation);

		if (currentStation != null) {
			// The application always holds a current station. When none plays, it gets one
			// wrapping an empty channel.
			IRadioApplication.getInstance().setCurrentStation(new iRadioFMStation(currentStation));
		} else {
			IRadioApplication.getInstance().setCurrentStation(new iRadioFMStation(new GarremexChannel()));
		}

		if (playlist != null) {
			if (service != null) {
				if (service.getChannelIRadio() != null) {
					playlist.setGarremexChannel(service.getChannelIRadio());
				}
			}
			playerState.setChannel(playlist.getName());
			playerState.setCurrentChannel(playlist);
			Log.i("OS_TEST", "PLAYLIST NAME "+playlist.toString());
		}

		if (currentStation != null) {
			playerState.setChannel(currentStation.callsign);
			Log.i("OS_TEST", currentStation.toString());
		}

		playerState.setState(playerstate);
	}

	/** Set track information, played time, skipped status and etc.*/
	public void setTrackInfo() {
		// The three counters are reset even when there is no current track to report.
		if (currentTrack != null) {
			service.setTrackInfoTask(currentTrack.getId(), playedTime, pauseTime, skipped, 0, currentTrack.getUserRating(),
					currentTrack.getPlayHistoryId());
		}
		pauseTime = 0;
		playedTime = 0;
		skipped = 0;
	}
	/** Play radio station and check exceptions. */
	private void playStation(String strStationUrl) {
		// Any exception thrown while starting the stream stops the station player instead of
		// propagating.
		try {
			Log.d("STATIONS", currentStation.station_id+" , "+strStationUrl+", to play station");
			newPlay(strStationUrl);
		} catch (Exception e) {
			e.printStackTrace();
			stopStation();
			Log.i("OS_TEST", "TOAST 2");
		}
	}
	public void destroyPlayer() {
		// Unregistering first stops capability callbacks from rebuilding a player that is being
		// released.
		audioCapabilitiesReceiver.unregister();
		releasePlayer();
	}
	//INTEGRACION CON STATIONS METODO
	/** Stop the station player. */
	public void stopStation() {
		// Unlike stopStationFromDAR, this keeps currentStation and the saved station ids.
		Log.i("OS_TEST", "STOPSTATION");
		if (player == null) {
			return;
		}
		newStop();
	}

	/** Music player error received.*/
	public void playerError() {
		// Picks a replacement after a failure. A valid application-level station list is tried
		// first. Otherwise the list is cleared and either a recommendation based on the current
		// artist or the top songs for the station genre is played. An exception thrown while
		// building these tasks, such as a null artist, falls back to "Music" top songs.
		Log.i("OS_TEST", "playerError ");
		sendBroadcast(PlayerState.STOP);
		if (IRadioApplication.getInstance().isStationsOfLatinamericanGenreArrayValid()) {
			IRadioApplication.getInstance().requestRandomStationFromList();
		} else{
			IRadioApplication.getInstance().clearArrayOfStationsOfLatinamericanGenre();
			try {
				if (currentStation != null
						&& !currentStation.artist.equalsIgnoreCase("")) {
					RecoTwoTask task = new RecoTwoTask(new RecoDosRequest(
							currentStation.artist),
							new DarTask.DarTaskResponseListener() {
								@Override
								public void handleTaskReponse(DarModel model) {
									if (model != null) {
										DarSongRecoTwoList recoList = (DarSongRecoTwoList) model;
										if (!recoList.isEmpty()) {
											Random rand = new Random();
											// nextInt returns an index from 0 up to size minus 1,
											// and the isEmpty check guarantees size > 0; with 8
											// recommendations the index is 0 to 7.
											DarSongRecoTwo recoTwo = recoList.get(rand.nextInt(recoList.size()));
											Log.i("OS_TEST", "RECO2 SONG "
													+ recoTwo.toString());
											DarStation darStation = DarStation
													.getFrom(recoTwo);
											playDarStation(darStation);
										}
									}
								}
							});
					task.execute();
				} else {
					// Without a station there is no genre, so "Music" is used.
					String genreRadio = (currentStation == null) ? "Music"
							: currentStation.genre;

					GetTopSongsTask task = new GetTopSongsTask(
							new GetTopSongsRequest(genreRadio, ""),
							new DarTask.DarTaskResponseListener() {
								@Override
								public void handleTaskReponse(DarModel model) {
									// A null model is stored as is; displayTopSongs returns early
									// for it.
									songsList = (DarTopSongsList) model;
									displayTopSongs();
								}
							});
					task.execute();

				}
			} catch (Exception e) {
				GetTopSongsTask task = new GetTopSongsTask(
						new GetTopSongsRequest("Music", ""),
						new DarTask.DarTaskResponseListener() {
							@Override
							public void handleTaskReponse(DarModel model) {
								songsList = (DarTopSongsList) model;
								displayTopSongs();
							}
						});
				task.execute();

			}
		}

	}
	/** Music player error received.*/
	public void playerException(Throwable e) {
		// Runs the same replacement ladder as playerError, except that no STOP state is broadcast
		// first.
		Log.i("OS_TEST", "playerException "+e.toString());
		Log.i("iRadioMediaPlayer","EDDER-- playerException " + e.toString());
		if (IRadioApplication.getInstance().isStationsOfLatinamericanGenreArrayValid()) {
			IRadioApplication.getInstance().requestRandomStationFromList();
		} else{
			IRadioApplication.getInstance().clearArrayOfStationsOfLatinamericanGenre();
			try {
				if (currentStation != null
						&& !currentStation.artist.equalsIgnoreCase("")) {
					RecoTwoTask task = new RecoTwoTask(new RecoDosRequest(
							currentStation.artist),
							new DarTask.DarTaskResponseListener() {
								@Override
								public void handleTaskReponse(DarModel model) {
									if (model != null) {
										DarSongRecoTwoList recoList = (DarSongRecoTwoList) model;
										if (!recoList.isEmpty()) {
											Random rand = new Random();
											DarSongRecoTwo recoTwo = recoList.get(rand.nextInt(recoList.size()));
											Log.i("OS_TEST", "RECO2 SONG "
													+ recoTwo.toString());
											DarStation darStation = DarStation
													.getFrom(recoTwo);
											playDarStation(darStation);
										}
									}
								}
							});
					task.execute();
				} else {
					String genreRadio = (currentStation == null) ? "Music"
							: currentStation.genre;

					GetTopSongsTask task = new GetTopSongsTask(
							new GetTopSongsRequest(genreRadio, ""),
							new DarTask.DarTaskResponseListener() {
								@Override
								public void handleTaskReponse(DarModel model) {
									songsList = (DarTopSongsList) model;
									displayTopSongs();
								}
							});
					task.execute();

				}
			} catch (Exception ex) {
				GetTopSongsTask task = new GetTopSongsTask(
						new GetTopSongsRequest("Music", ""),
						new DarTask.DarTaskResponseListener() {
							@Override
							public void handleTaskReponse(DarModel model) {
								songsList = (DarTopSongsList) model;
								displayTopSongs();
							}
						});
				task.execute();

			}
		}
	}

	/**
	 * Play the top playlist for the genre.
	 */
	public void displayTopSongs() {
		// Plays the station of the first top song: its id is searched, and playFirstStation starts
		// the first network match.
		if (songsList == null || songsList.size() == 0)
			return;
			DarTopSong firstSong = songsList.get(0);
			SearchTask sTask = new SearchTask(new PlaylistRequest(
					firstSong.station_id, false, false), null,
					new SearchTask.SearchTaskResponseListener() {
						@Override
						public void handleSearchTaskReponse(
								DarModel networkResult, DarModel nearByResult,
								DarModel talkResult, DarModel musicResult) {
							Log.i("OS_TEST", String.valueOf(networkResult));
							playFirstStation(networkResult);
						}
					});
			sTask.execute();
	}
	/**
	 * Play the first radio station on the list.
	 *
	 * @param darModel
	 */
	private void playFirstStation(DarModel darModel) {
		// A null or empty search result leaves playback unchanged.
		DarStationsList firstStationList = (DarStationsList) darModel;
		if (firstStationList != null) {
			if (firstStationList.size() > 0) {
				Log.i("OS_TEST", "playfirsttation darmodel "
						+ firstStationList.get(0).toString());
				playDarStation(firstStationList.get(0));
			}
		}
	}

	/** Start playing a regular stream.*/
	public void playerStarted() {
		// Starts a metadata refresh, whose response schedules the next one, and announces PLAYING.
		requestNewMetadata();
		sendBroadcast(PlayerState.PLAYING);
	}

	/**
	 * Re-announces the current state; perc is not used.
	 */
	public void playerStopped(int perc) {
		Log.i("iRadioMediaPlayer","EDDER-- playerStopped " );
		sendBroadcast(getPlayerState().getState());
	}

	//INTEGRACION CON DAR FM DETALLES
	/** Play currentStation on the player.
	 * @param station*/
	public void playDarTalkStation(DarStation station) {
		// Talk-station variant of playDarStation: the URL request is the talk form with a "json"
		// argument, and no analytics event is logged.
		stopStationFromDAR();
		// Because stopStationFromDAR has already run, a request dropped here still stops whatever
		// station was playing.
		if (service.getMediaPlayerState().getState().equals(PlayerState.LOADING)){
			Log.d("OS_TEST", "PlayerState = LOADING, return.");
			return;
		}
		currentStation = station;
		// A new station starts with a cleared error counter.
		iRadioPreferences.saveInt("media_player_error_counter", 0);

		if (currentStation.station_id != null) {
			iRadioPreferences.saveString("DAR_ID", this.currentStation.station_id);
		}
		if (currentStation.callsign != null) {
			iRadioPreferences.saveString("DAR_CALLSIGN", this.currentStation.callsign);
		}
		
		Log.i("OS_TEST", "this.currentStation=station; "+currentStation.toString());
		// Marks this station as the only one whose metadata replies are accepted.
		id_station_requestMetadata = currentStation.station_id;
		GetStationUrlsTask task = new GetStationUrlsTask(new GetTalkStationUrlsRequest(
				currentStation.station_id,"json"), new DarTask.DarTaskResponseListener() {
			@Override
			public void handleTaskReponse(DarModel model) {
				Log.i("OS_TEST", "DARMODEL "+model);
				onStationUrlsLoaded(model);
			}
		});
		task.execute();
		// LOADING stays in place until the URL reply arrives and newPlay broadcasts PLAYING.
		sendBroadcast(PlayerState.LOADING);
	}
	/** Play currentStation on the player.
	 * @param station*/
	public void playDarStation(DarStation station) {
		// Same flow as playDarTalkStation, using the regular stream-URL request and logging an
		// analytics event.
		stopStationFromDAR();
		if (service.getMediaPlayerState().getState().equals(PlayerState.LOADING)){
			Log.d("OS_TEST", "PlayerState = LOADING, return.");
			return;
		}
		currentStation = station;

		IRadioApplication.googleAnalyticsEvent("Music", "Play Dar Station", "Station Id "+station.station_id, 1l, IRadioApplication.getContext());
		iRadioPreferences.saveInt("media_player_error_counter", 0);
		if (currentStation.station_id != null) {
			iRadioPreferences.saveString("DAR_ID", this.currentStation.station_id);
		}
		if (currentStation.callsign != null) {
			iRadioPreferences.saveString("DAR_CALLSIGN", this.currentStation.callsign);
		}

		Log.i("OS_TEST", "this.currentStation=station; "+currentStation.toString());
		id_station_requestMetadata = currentStation.station_id;

		// The request is keyed by station_id when it is present and non-empty, and by callsign
		// otherwise; the boolean says which one was used. An empty id with callsign "ABC" gives
		// ("ABC", false).
		GetStationUrlsTask task = new GetStationUrlsTask(
				new GetStationUrlsRequest(
						(station.station_id != null) && !station.station_id.equals("") ? station.station_id : station.callsign,
						(station.station_id != null) && !station.station_id.equals("")),
				new DarTask.DarTaskResponseListener() {
					@Override
					public void handleTaskReponse(DarModel model) {
						Log.i("OS_TEST", "DARMODEL "+model);
						onStationUrlsLoaded(model);
					}
				});
		task.execute();
		sendBroadcast(PlayerState.LOADING);
	}
	/** Received reco DAR response.*/
	private void onRecoDosLoaded(DarModel model) {
		if (model != null) {
			DarSongRecoTwoList recoList = (DarSongRecoTwoList) model;
			if (!recoList.isEmpty()) {
				DarSongRecoTwo recoTwo = recoList.get(0);
			}
		}
	}
	/** Received album art; otherwise fall back to the station image. */
	private void onArtUrlLoaded(DarModel model){
		// Uses the first album art found for the artist. If there is none, the station's own
		// record is fetched, by callsign when the id is missing or empty and by id otherwise, and
		// its image is used.
		if (model != null) {
			DarSongList listAlbums = (DarSongList)model;
			if (!listAlbums.isEmpty()) {
				DarSong song = listAlbums.get(0);
				Log.i("OS_TEST", "DAR SONG "+song.toString());
				// Overwrites the station image so the next snapshot carries the album art.
				currentStation.imageurl = song.arturl;
				auxIdStation = currentStation.station_id;
				artURL = song.arturl;
				Log.i("OS_TEST", "currentAlbumURL "+currentStation.toString());
				this.sendBroadcast(playerState.getState());
				return;
			}
		}
		Log.i("OS_TEST", "onArtUrlLoaded");
		Log.i("OS_TEST", "onArtUrlLoaded model == null");
		
		if (currentStation.station_id == null||currentStation.station_id.equalsIgnoreCase("")) {
			GetStationsTask task = new GetStationsTask(new GetStationsRequest("callsign",
					currentStation.callsign, "OS_TEST"	), 
					new DarTask.DarTaskResponseListener() {

				@Override
				public void handleTaskReponse(DarModel model) {
					onArtStationUrlLoaded(model);
				}
			});
			task.execute();
		}else {
			GetStationsTask task = new GetStationsTask(new GetStationsRequest(currentStation.station_id,
					"OS_TEST" ), 
					new DarTask.DarTaskResponseListener() {

				@Override
				public void handleTaskReponse(DarModel model) {
					onArtStationUrlLoaded(model);
				}
			});
			task.execute();
		}	
	}
	/** Received station info, use its image for the current station. */
	private void onArtStationUrlLoaded(DarModel model){
		// Takes the image of the first station returned. With no result the image is set to an
		// empty string and no broadcast is sent.
		Log.i("OS_TEST", "METADATA "+model);
		if (model != null) {
			DarStationsList listStations = (DarStationsList)model;
			if (!listStations.isEmpty()) {
				DarStation station = listStations.get(0);
				Log.i("OS_TEST", "DAR STATION "+station.toString());
				currentStation.imageurl = station.imageurl;
				auxIdStation = currentStation.station_id;
				artURL = station.imageurl;
				Log.i("OS_TEST", "currentStationURL "+currentStation.toString());
				this.sendBroadcast(playerState.getState());
				return;
			}
		}
		currentStation.imageurl = "";
	}
	/** Received station url, play it. */
	private void onStationUrlsLoaded(DarModel model) {
		// A null reply is only logged; no player starts, and the earlier LOADING state stays in
		// place.
		if (model != null) {
			DarStationUrl stationUrl = (DarStationUrl) model;
			playStationFromDAR(stationUrl.url);
			Log.i("OS_TEST", "onStationUrlsLoaded " + stationUrl.url);
		} else {
			Log.i("OS_TEST", "onStationUrlsLoaded error");
		}
	}
	/** Play radio station and check exceptions. */
	private void playStationFromDAR(String strStationUrl) {
		try {
			if (currentStation != null) {
				Log.d("STATIONS", currentStation.station_id + " , " + strStationUrl + ", to play station");
			} else {
				Log.d("STATIONS", strStationUrl + ", to play station");
			}
			// Both branches call newPlay; the second first makes sure the metadata handler exists.
			if (player!=null){
				newPlay(strStationUrl);
			}else{
				prepareStreamPlayer();
				newPlay(strStationUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("OS_TEST", "ERROR DAR");
			// On failure the station is stopped and cleared; with no player this call returns
			// without changing anything.
			stopStationFromDAR();
		}
	}
	//INTEGRACION CON DAR FM NUEVO METODO
	/** Pause the station player. */
	public void pauseStationFromDAR() {
		// Pauses without the application-level timing that newPause records, then announces PAUSE.
		Log.i("OS_TEST", "STOPSTATION");
		if (player == null) {
			return;
		}
		newPauseNotif();
		sendBroadcast(PlayerState.PAUSE);
	}

	/** Pause current station. */
	public void pauseStationNotif() {
		// Same as pauseStationFromDAR, but announces STOP_FROM_NOTIF.
		Log.i("OS_TEST", "STOPSTATION");
		if (player == null) {
			return;
		}
		newPauseNotif();
		sendBroadcast(PlayerState.STOP_FROM_NOTIF);
	}

	public void stopStationFromDAR() {
		Log.i("OS_TEST", "STOPSTATION");
		// With no player, currentStation and the saved ids are left as they are.
		if (player == null) {
			return;
		}
		newStop();
		// Clearing the station switches later broadcasts and pause logic back to track mode.
		currentStation = null;
		iRadioPreferences.saveString("DAR_ID","");
		iRadioPreferences.saveString("DAR_CALLSIGN","");
		sendBroadcast(PlayerState.PAUSE);
	}
	public Boolean isDarStationPlaying(){
		// True whenever a station is selected, including while it is paused or still loading.
		if (currentStation!=null) {
			return true;
		}else{
			return false;
		}	
	}
	/**
	 * Tracks and stations are both heard through player, which is null until one plays.
	 */
	public void mute() {
		// Volume is a 0 to 1 gain; both calls do nothing while no player exists.
		if (player != null) {
			player.setVolume(0);
		}
	}

	public void unMute() {
		if (player != null) {
			player.setVolume(1);
		}
	}

	public int getTrackDuration() {
		// Always -1; neither player is asked for a duration.
		return -1;
	}
	@Override
	public boolean handleMessage(Message message) {
		// Each message issues one metadata request, whose reply posts the next message, so the
		// loop continues on its own.
		requestNewMetadata();
		sessionTime++;
		// Every 50th tick triggers the login-promo call, and the counter restarts.
		if (sessionTime == 50) {
			new DoLoginPromo().execute();
			sessionTime = 0;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	private class DoLoginPromo extends AsyncTask<String, String, String> {
		@Override
		protected void onPostExecute(String result) {}

		@Override
		protected String doInBackground(String... urls) {
			// Runs on the AsyncTask worker thread, off the main thread.
			getMusicService().doLoginPromo(true, false);
			return "";
		}

		protected void onProgressUpdate(Integer... progress)
		{}
	}

	/**
	 * Pause current station.
	 */
	public  void newPauseNotif(){

		// Pauses without sending a broadcast, whatever the log text says; callers send their own.
		if (player != null && player.getPlayerControl() != null) {
			Log.i("OS_TEST", "onPlayPause .pause()");
			player.getPlayerControl().pause();
		}
		Log.i("OS_TEST", "onPlayPause sendBroadcast(PlayerState.PAUSE)");
	}
	/**
	 * Pause current station.
	 */
	public  void newPause(){
		// Records the station timing at the application level before pausing, unlike
		// newPauseNotif.
		IRadioApplication.getInstance().setDurationOfStationForPause();
		if (player != null && player.getPlayerControl() != null) {
			Log.i("OS_TEST", "onPlayPause .pause()");
			player.getPlayerControl().pause();
		}
		Log.i("OS_TEST", "onPlayPause sendBroadcast(PlayerState.PAUSE)");
		sendBroadcast(PlayerState.PAUSE);
	}
	/**
	 * Stop current station.
	 */
	public  void newStop(){

		// PAUSE is broadcast even when there was no player to release.
		if (player != null ) {
			releasePlayer();
		}
		sendBroadcast(PlayerState.PAUSE);
	}

	/**
	 * Null between releasePlayer and the next preparePlayer; many methods treat null as nothing
	 * playing.
	 */
	public DemoPlayer player;
	/**
	 * Set when a player is built, so prepare() runs once per player instance.
	 */
	private boolean playerNeedsPrepare;
	private EventLogger eventLogger;
	/**
	 * Rebuilt with each new player and bound to that player's control, so media keys act on the
	 * current stream.
	 */
	private MediaController mediaController;
	boolean releaseExo = false;
	String TAG = "EXO_PLAYER";
	/**
	 * Starts as the system http.agent property; onError switches it to the library-built agent
	 * between retries, and newPlay restores it.
	 */
	String userAgent = System.getProperty("http.agent");
	/**
	 * Set on the last retry step so the next error ends the ladder.
	 */
	Boolean ultimateOption = false;
	/**
	 * Go to new station.
	 * @param url
	 */
	public  void newPlay(String url){
		// Resets the retry state, extractor type with system user agent and no final step, so
		// every new URL starts the ladder from the top.
		IRadioApplication.getInstance().setDurationOfStation();
		contentType = 3;
		userAgent = System.getProperty("http.agent");
		ultimateOption = false;
		urlToPlay = url;
		Log.i(TAG, "URL TO PLAY "+urlToPlay);

		// A null or empty URL builds no player and goes straight to station replacement.
		if (url == null|| (url != null && url.equalsIgnoreCase(""))) {
			playerError();
			return;
		}
		// Releasing first leaves player null, so preparePlayer builds a fresh one with the new
		// URL.
		if (player != null && player.getPlayerControl() != null) {
			releasePlayer();
		}
		preparePlayer(true);
		// Announced before the stream is ready; the ready state in onStateChanged announces
		// PLAYING again.
		sendBroadcast(PlayerState.PLAYING);

	}

	private DemoPlayer.RendererBuilder getRendererBuilder() {

		Log.i("OS_TEST", "UserAgent "+userAgent);
		Log.i(TAG, "ContentType "+contentType);
		// Reads urlToPlay and userAgent when called, so both must be set before a player is built.
		// Only types 2 and 3 are ever assigned in this class.
		switch (contentType) {
			case 1: // SmoothStreaming
				return new SmoothStreamingRendererBuilder(IRadioApplication.getInstance().getApplicationContext(), userAgent, urlToPlay,
						new SmoothStreamingTestMediaDrmCallback());
			case 0: // DASH
				return new DashRendererBuilder(IRadioApplication.getInstance().getApplicationContext(), userAgent, urlToPlay,
						new WidevineTestMediaDrmCallback(contentId, provider));
			case 2: // HLS
				return new HlsRendererBuilder(IRadioApplication.getInstance().getApplicationContext(), userAgent, urlToPlay);
			case 3: // other
				return new ExtractorRendererBuilder(IRadioApplication.getInstance().getApplicationContext(), userAgent, Uri.parse(urlToPlay));
			default:
				throw new IllegalStateException("Unsupported type: " + contentType);
		}
	}
	private void preparePlayer(boolean playWhenReady) {

		Log.i(TAG, "preparePlayer "+playWhenReady);
		// Only builds a player when none exists; an existing player keeps the builder it was
		// created with.
		if (player == null) {
			player = new DemoPlayer(getRendererBuilder());
			// This object receives state changes, errors, captions and ID3 frames from the player.
			player.addListener(this);
			player.setCaptionListener(this);
			player.setMetadataListener(this);
			// Seeks to playerPosition, which is 0 after any release.
			player.seekTo(playerPosition);
			playerNeedsPrepare = true;
			mediaController = new KeyCompatibleMediaController(service.getApplicationContext());
			mediaController.setMediaPlayer(player.getPlayerControl());
			mediaController.setEnabled(true);
			// Each player gets its own logging session, which releasePlayer ends; releasePlayer
			// relies on both being created together.
			eventLogger = new EventLogger();
			eventLogger.startSession();
			player.addListener(eventLogger);
			player.setInfoListener(eventLogger);
			player.setInternalErrorListener(eventLogger);
		}
		if (playerNeedsPrepare) {
			player.prepare();
			playerNeedsPrepare = false;
		}
		// Set after prepare so a true value starts playback as soon as the player is ready.
		player.setPlayWhenReady(playWhenReady);
	}

	/**
	 * Rebuilds the player when the audio output changes, keeping playWhenReady and the
	 * backgrounded flag. Playback restarts from position 0 because releasePlayer resets
	 * playerPosition.
	 */
	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		if (player == null) {
			return;
		}
		boolean backgrounded = player.getBackgrounded();
		boolean playWhenReady = player.getPlayWhenReady();
		releasePlayer();

		preparePlayer(playWhenReady);
		player.setBackgrounded(backgrounded);

	}

	private void releasePlayer() {
		if (player != null) {
			// The position is cleared before release so the next player starts at 0; the logger
			// session then ends with the player.
			playerPosition = 0;
			player.release();
			player = null;
			eventLogger.endSession();
			eventLogger = null;
		}
	}
	/**
	 * DemoPlayer.Listener (exoplayer) implementation
	 */

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {

		// The ended state runs onSongCompletion for any stream, station or track; it returns early
		// when there is no track or playlist.
		Log.i(TAG, "onStateChanged "+playbackState);
		// 5 = ended
		if (playbackState == 5) {
			Log.i(TAG, "showControls()");
			onSongCompletion();
		}
		String text = "playWhenReady=" + playWhenReady + ", playbackState=";
		switch (playbackState) {
			case 2: // preparing
				checkAudioAd();
				break;
			case 4: // ready
				// Each move into the ready state, for example after rebuffering, issues another
				// metadata request, and each reply schedules its own 30-second follow-up.
				sendBroadcast(PlayerState.PLAYING);
				requestNewMetadata();
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(Exception e) {
		// Retry order, only in station mode: extractor with system agent, then extractor with
		// library agent, then HLS with system agent, then HLS with library agent, then extractor
		// with system agent on a rebuilt URL, which sets ultimateOption. The next error after that
		// calls playerError. Track errors are only logged.
		Log.i("OS_TEST","ERROR IN PLAYING "+urlToPlay);
		Log.i("OS_TEST","ERROR IN PLAYING "+contentType+" "+e.toString());

		 // retry with another user agent / content type before giving up
		 if (currentStation!=null) {
			 if (contentType==3
			 		&&userAgent.equalsIgnoreCase(System.getProperty("http.agent"))
			 		&& !ultimateOption) {
				 Log.i("OS_TEST","ERROR_IN_PLAYING " +"1");
			 	// Util.getUserAgent builds a library-style agent string from the given application
			 	// name.
			 	userAgent = Util.getUserAgent(IRadioApplication.getInstance().getApplicationContext(), "ExoPlayerDemo");
			 	contentType = 3;
				releasePlayer();
			 	preparePlayer(true);
				ultimateOption = false;
			 }else {
				 if (contentType==3
						 &&!userAgent.equalsIgnoreCase(System.getProperty("http.agent"))
						 && !ultimateOption) {
					 Log.i("OS_TEST","ERROR_IN_PLAYING " +"2");
				 	userAgent = System.getProperty("http.agent");
					 contentType = 2;
					 releasePlayer();
					 preparePlayer(true);
					 ultimateOption = false;
				 }else{
					 if (contentType==2
							 &&userAgent.equalsIgnoreCase(System.getProperty("http.agent"))
							 && !ultimateOption) {
						 Log.i("OS_TEST","ERROR_IN_PLAYING " +"3");
						 userAgent = Util.getUserAgent(IRadioApplication.getInstance().getApplicationContext(), "ExoPlayerDemo");
						 contentType = 2;
						 releasePlayer();
						 preparePlayer(true);
						 ultimateOption = false;
					 }else{
						 if (contentType==2
								 &&!userAgent.equalsIgnoreCase(System.getProperty("http.agent"))
								 && !ultimateOption) {
							 Log.i("OS_TEST","ERROR_IN_PLAYING " +"4");
							 // The rebuilt URL uses a fixed stream host plus the station id of the
							 // application's current station, not currentStation.
							 urlToPlay = "http://stream.dar.fm/"+IRadioApplication.getInstance().getCurrentStation().getDarStation().station_id;
						 	 userAgent = System.getProperty("http.agent");
							 contentType = 3;
							 releasePlayer();
							 preparePlayer(true);
							 ultimateOption = true;
						 }else{
						 	playerError();
							 // After giving up, the last entry of the application's station list
							 // is removed, if there is one.
							 if (IRadioApplication.getInstance().stations.size()>0) {
								 IRadioApplication.getInstance().stations.remove(IRadioApplication.getInstance().stations.size()-1);
							 }

						 }
					 }
				 }
			 }
		 }
	}

	/**
	 * Audio-only playback, so video size changes are ignored.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height,
								   int unappliedRotationDegrees, float pixelWidthHeightRatio) {

	}

	public void seekTo(int time) {
	}
	/**
	 * DemoPlayer.CaptionListener (exoplayer) implementation
	 */
	@Override
	public void onCues(List<Cue> cues) {

	}
	/**
	 * DemoPlayer.Id3MetadataListener (exoplayer) implementation
	 */
	@Override
	public void onId3Metadata(List<Id3Frame> id3Frames) {
		// Only logs each ID3 frame with the fields of its known type; playback state does not
		// change.
		for (Id3Frame id3Frame : id3Frames) {
			if (id3Frame instanceof TxxxFrame) {
				TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
				Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s", txxxFrame.id, txxxFrame.description, txxxFrame.value));
			} else if (id3Frame instanceof PrivFrame) {
				PrivFrame privFrame = (PrivFrame) id3Frame;
				Log.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s", privFrame.id, privFrame.owner));
			} else if (id3Frame instanceof GeobFrame) {
				GeobFrame geobFrame = (GeobFrame) id3Frame;
				Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s", geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
			} else {
				Log.i(TAG, String.format("ID3 TimedMetadata %s", id3Frame.id));
			}
		}
	}

	/**
	 * exoplayer callbacks in mediaplayer format
	 */
	public void playerAudioTrackCreated(AudioTrack track) {
	}

	public void playerMetadata(String key, String value) {
	}

	public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMilli, int numSamples) {
	}
	/**
	 * Reads ICY stream metadata from a URL on a worker thread and logs the artist and title.
	 */
	protected class MetadataTask extends AsyncTask<URL, IcyStreamMeta, IcyStreamMeta>
	{
		protected IcyStreamMeta streamMeta;

		@Override
		protected IcyStreamMeta doInBackground(URL... params)
		{

			Log.i("OS_TEST","***METADATA*** URL"+params[0].toString());
			streamMeta = new IcyStreamMeta(params[0]);
			try
			{
				// On IOException the error is logged, and the partly filled object is still
				// returned to onPostExecute.
				streamMeta.refreshMeta();
			}
			catch(IOException e)
			{
				Log.e(MetadataTask.class.toString(),e.getMessage());
			}
			return streamMeta;
		}

		@Override
		protected void onPostExecute(IcyStreamMeta result)
		{
			try
			{
				// These getters can throw IOException again; it is caught and logged here.
				Log.i("OS_TEST","***METADATA*** "+result.getArtist() + " - " + result.getTitle());
				Log.i("OS_TEST","***METADATA*** "+result.getAll());
}
			catch(IOException e)
			{
				Log.e(MetadataTask.class.toString(),e.getMessage());
			}
		}
	}
	/**
	 * Turns the fast-forward and rewind media keys into seeks, +15000 ms and −5000 ms; at 60000 ms
	 * these give 75000 and 55000. Both key-down and key-up of those keys are consumed, but only
	 * key-down seeks. Other keys go to MediaController.
	 */
	private final static class KeyCompatibleMediaController extends
			MediaController {

		/**
		 * Needs setMediaPlayer before any key event arrives; preparePlayer calls it right after
		 * building the controller.
		 */
		private MediaController.MediaPlayerControl playerControl;

		public KeyCompatibleMediaController(Context context) {
			super(context);
		}

		@Override
		public void setMediaPlayer(MediaController.MediaPlayerControl playerControl) {
			super.setMediaPlayer(playerControl);
			// A separate reference is kept because dispatchKeyEvent needs the control's seek
			// capabilities.
			this.playerControl = playerControl;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			if (playerControl.canSeekForward() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					playerControl.seekTo(playerControl.getCurrentPosition() + 15000); // milliseconds
					show();
				}
				return true;
			} else if (playerControl.canSeekBackward() && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					playerControl.seekTo(playerControl.getCurrentPosition() - 5000); // milliseconds
					show();
				}
				return true;
			}
			return super.dispatchKeyEvent(event);
		}

	}

}

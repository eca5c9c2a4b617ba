/*
 * Shows the full-screen player for a bound music service. It starts and binds the service,
 * registers receivers for player state, audio-ad start and media-player errors, and redraws the
 * play, like, dislike and skip controls from the service's current track whenever state changes or
 * the screen resumes. The service reference is held in a static field so that the nested
 * TrackFragment and ShareTrackTask can reach it, and the click handlers assume onServiceConnected
 * has already set it. TrackFragment renders track metadata and album art and launches store, ad
 * and share actions. ShareTrackTask fetches a share message in the background and passes the
 * resulting view intent back to the fragment through a Handler.
 */
package com.Garremex.App.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.fragment.DialogAlertFragment;
import com.Garremex.App.fragment.DialogAudioAdFragment;
import com.Garremex.App.fragment.DialogLikeSong;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.receivers.AudioAdStartedBroadcastReceiver;
import com.Garremex.App.receivers.IRadioStateBroadcastReceiver;
import com.Garremex.App.receivers.MediaPlayerErrorBroadcastReceiver;
import com.Garremex.App.util.AudioAdSize;
import com.Garremex.App.util.ConnectionLostReceiver;
import com.Garremex.App.util.NotificationInvalidator;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetSocialNetworkAppMessageParser;
import com.seldarel.client.apicalls.util.SocialNetworkAlias;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexSocialNetwork;
import com.seldarel.client.model.mobzillaservice.GarremexSocialNetworkMessage;
import com.seldarel.client.model.mobzillaservice.GarremexStore;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

/**
 * This activity shows the player with all the controls in it.
 */
public class PlayerActivity extends AppCompatActivity
		implements
			ServiceConnection,
			IRadioStateBroadcastReceiver.PlayerStateChangedReceiver,
            AudioAdStartedBroadcastReceiver.AudioAdStartedReceiver,
            MediaPlayerErrorBroadcastReceiver.MediaPlayerErrorReceiver{

	public static final int FACEBOOK_LOGIN_CODE = 1000;
    public IRadioApplication app;
	private ConnectionLostReceiver receiver;
	private IRadioStateBroadcastReceiver playerStateReceiver;
    private AudioAdStartedBroadcastReceiver audioAdStartedReceiver;
    private MediaPlayerErrorBroadcastReceiver mediaPlayerErrorReceiver;
	/**
	 * Static so the static nested classes TrackFragment and ShareTrackTask can call the service;
	 * it is assigned only in onServiceConnected and is null until the first bind completes, which
	 * updateControls, onResume and onAudioAdStarted check for.
	 */
	private static IRadioMusicService iradioService;
	private TrackFragment metadataFragment;
    private ImageButton buttonSkip;
	private ImageButton buttonLike;
	private ImageButton buttonDislike;
	private static TrackFragment waitingForShare;
    public Activity thisClass = this;
    /**
     * Audio-ad dialog added by onResume; once it is set, onResume never adds another, so repeated
     * resumes during an ad don't stack dialogs.
     */
    private DialogFragment bannerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application is cast before anything else because its login object decides further
		// down whether the banner fragment stays visible.
		app = (IRadioApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		// Every receiver registered here is unregistered in onDestroy, so the two methods must
		// stay paired or the activity leaks a registered receiver.
		receiver = new ConnectionLostReceiver();
		playerStateReceiver = new IRadioStateBroadcastReceiver(this);
		registerReceiver(receiver, receiver.getIntentFilter());
		registerReceiver(playerStateReceiver,
				playerStateReceiver.getBroadcastIntent());
        audioAdStartedReceiver = new AudioAdStartedBroadcastReceiver(this);
        registerReceiver(audioAdStartedReceiver, audioAdStartedReceiver.getBroadcastIntent());
        mediaPlayerErrorReceiver = new MediaPlayerErrorBroadcastReceiver(this);
        registerReceiver(mediaPlayerErrorReceiver, mediaPlayerErrorReceiver.getBroadcastIntent());
		// configure only requests the binding; the service itself arrives later and asynchronously
		// in onServiceConnected, so nothing after this line can use iradioService.
		configure();

		// Paid-service users get no banner; findFragmentById must return a fragment whose view
		// already exists here, otherwise the getView chain throws a NullPointerException.
		if (!app.mLogin.isFreeService()) {

			getSupportFragmentManager()
					.findFragmentById(R.id.activity_player_banner_fragment)
					.getView().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Paired with removeInvalidator in onStop, so this activity is registered only while it is
		// started.
		NotificationInvalidator.addInvalidator(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NotificationInvalidator.removeInvalidator(this);
	}

	private void configure() {
		configureActionBar();

		// A fresh fragment replaces whatever is in layout_metadata; updateControls later pushes
		// each current track into it through setNewTrack.
		metadataFragment = new TrackFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.layout_metadata, metadataFragment)
				.commit();

		// Starting the service as well as binding it keeps it alive after unbindService in
		// onDestroy; with BIND_AUTO_CREATE alone its life would end with the last binding.
		Intent intent = new Intent(this, IRadioMusicService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(intent);

        }else{
            startService(intent);
        }
		bindService(intent, this, Context.BIND_AUTO_CREATE);

		// Only skip gets a listener in code; the play, like and dislike handlers are public
		// methods taking a View, the form that layout onClick wiring calls.
		buttonLike = (ImageButton) findViewById(R.id.btn_like);
		buttonDislike = (ImageButton) findViewById(R.id.btn_dislike);
		buttonSkip = (ImageButton) findViewById(R.id.btn_skip);
        buttonSkip.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipClicked(view);
            }
        });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		// Search is hidden on this screen; the login item stays visible only while the demo_mode
		// preference is true, which is also the default when it is unset.
		menu.findItem(R.id.action_search).setVisible(false);
		boolean demoMode = iRadioPreferences.getBoolean(
				"demo_mode", true);
		if (!demoMode)
			menu.findItem(R.id.action_login).setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;

		switch (item.getItemId()) {
			case R.id.action_playlist :
				intent = new Intent(this, TrackListActivity.class);
				startActivity(intent);
				return true;
			case R.id.action_login :
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return true;
			case R.id.action_create :
				intent = new Intent(this, CreateCustomChannelsActivity.class);
				startActivity(intent);
				return true;
			case android.R.id.home :
				// CLEAR_TOP removes activities stacked above an existing HomeActivity, and finish
				// drops this one, so Up returns to the home screen instead of adding another copy.
				Intent upIntent = new Intent(this, HomeActivity.class);
				upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(upIntent);
				finish();
				return true;
			default :
				return super.onOptionsItemSelected(item);
		}
	}

	private void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// The cast to the service's own binder type works only because configure binds the
		// in-process IRadioMusicService.
		iradioService = ((IRadioMusicService.IRadioServiceBinder) binder).getService();

		// Without a login on the service the user is sent back to SplashActivity, and this
		// activity finishes before any control is drawn.
		if (!iradioService.isMobzllilaLoginSet()) {
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

        // Banners follow the service's login; updateControls then draws the first state now that
        // the service is available.
        IRadioApplication.handleBanners(this, iradioService.getLogin().isFreeService());
        updateControls();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	@Override
	protected void onResume() {
		super.onResume();
        // Rebuilds the options menu so onCreateOptionsMenu reads demo_mode again after the user
        // returns from another screen.
        supportInvalidateOptionsMenu();
		updateControls();
        // Resuming during an audio ad shows the ad dialog once; commitAllowingStateLoss lets the
        // add go through even if instance state was already saved.
        if( bannerFragment == null && iradioService != null && iradioService.getMediaPlayerState().getCurrentTrack() != null &&
                iradioService.getMediaPlayerState().getCurrentTrack().isAudioAd()){

            bannerFragment = DialogAudioAdFragment.newInstance(iradioService.getMediaPlayerState().getCurrentTrack().getAdUrl(),
                    iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl());

            getSupportFragmentManager().beginTransaction().add(bannerFragment,"").commitAllowingStateLoss();
        }
        // The static currentActivity points at this activity only between onResume and onPause.
        IRadioApplication.currentActivity = this;
	}

    @Override
    protected void onPause(){
        super.onPause();
        IRadioApplication.currentActivity = null;
    }

	@Override
	public void onStateChanged(Intent intent) {
		// The state comes as a Serializable extra named playerStatus; if it is missing,
		// playerState is null and the getState call throws.
		IRadioPlayerState playerState = (IRadioPlayerState) intent
				.getSerializableExtra("playerStatus");

		// LOADING and PAUSE both show the play icon; only PLAYING shows pause and re-enables skip,
		// which onSkipClicked disabled while the next track loads.
		if (playerState.getState() == IRadioPlayerState.PlayerState.LOADING) {
			((ImageButton) findViewById(R.id.btn_play))
					.setImageResource(R.drawable.ic_action_play);
		} else if (playerState.getState() == IRadioPlayerState.PlayerState.PAUSE) {
			((ImageButton) findViewById(R.id.btn_play))
					.setImageResource(R.drawable.ic_action_play);
		} else if (playerState.getState() == IRadioPlayerState.PlayerState.PLAYING) {

			((ImageButton) findViewById(R.id.btn_play))
					.setImageResource(R.drawable.ic_action_pause);
			buttonSkip.setEnabled(true);
		}
		updateControls();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unbinding leaves the service running because configure also started it.
		unbindService(this);

		if (playerStateReceiver != null)
			unregisterReceiver(playerStateReceiver);
		if (receiver != null)
			unregisterReceiver(receiver);

        if(audioAdStartedReceiver != null){
            unregisterReceiver(audioAdStartedReceiver);
        }
        if( mediaPlayerErrorReceiver != null ){
            unregisterReceiver(mediaPlayerErrorReceiver);
        }
	}

    /**
     * Handles onclick event of skip button of player screen.
     *
     * @param view
     */
	public void onSkipClicked(View view) {
		// During an audio ad a skip is only logged and then ignored; onDislikeClicked goes through
		// here too, so disliking an ad stores the rating but does not skip it.
		if (iradioService.getMediaPlayerState().getCurrentTrack().isAudioAd()) {
			IRadioApplication
					.googleAnalyticsEvent(
							getResources().getString(
									R.string.big_player),
							getResources().getString(
									R.string.skip_while_Ad), "",
							Long.valueOf(1), this);
			return;
		}

		// When a skip is allowed, the button stays disabled until onStateChanged sees PLAYING, so
		// a second tap can't skip twice; once the limit is hit, the subscriptions screen opens
		// instead.
		if (iradioService.canSkip()) {
			IRadioApplication.googleAnalyticsEvent(
					getResources().getString(
							R.string.big_player),
					getResources().getString(
							R.string.skip), "",
					Long.valueOf(1), this);
            buttonSkip.setEnabled(false);
			iradioService.playNext();
		}
		else {

			IRadioApplication.googleAnalyticsEvent(
					getResources().getString(
							R.string.big_player),
					getResources().getString(
							R.string.skip_limit), "",
					Long.valueOf(1), this);

			startActivity(new Intent(this,
					SubscriptionsActivity.class));
		}
	}

    /**
     * Handles onclick event of playPause button of player screen.
     *
     * @param view
     */
	public void onPlayClicked(View view) {
        Log.i("OS_TES", "PLAY PAUSE");
		// The icon set here reflects the state before the toggle and is replaced when the next
		// state broadcast reaches onStateChanged; any other state, such as LOADING, changes no
		// icon but still calls playPause.
		if (iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PAUSE)) {
			IRadioApplication.googleAnalyticsEvent(
					getResources().getString(
							R.string.big_player),
					getResources().getString(
							R.string.play), "",
					Long.valueOf(1), this);
			((ImageButton) findViewById(R.id.btn_play))
					.setImageResource(R.drawable.ic_action_play);

		} else if( iradioService.getMediaPlayerState().getState().equals(IRadioPlayerState.PlayerState.PLAYING)){
			IRadioApplication.googleAnalyticsEvent(
					getResources().getString(
							R.string.big_player),
					getResources().getString(
							R.string.pause), "",
					Long.valueOf(1), this);
			((ImageButton) findViewById(R.id.btn_play))
					.setImageResource(R.drawable.ic_action_pause);
		}
		iradioService.playPause();

	}

	/**
	 * A precondition is a current track on the service, or getUserRating throws.
	 */
	public void onLikeClicked(View view) {
		GarremexTrack track = iradioService.getMediaPlayerState().getCurrentTrack();
		// Like toggles: a liked track returns to UNRATED, anything else becomes LIKE, and both the
		// local track object and the service are updated so updateControls can draw the new icon
		// at once without waiting for a broadcast.
		if (track.getUserRating() == GarremexTrack.UserRating.LIKE.value) {
			track.setUserRating(GarremexTrack.UserRating.UNRATED);
			iradioService.setTrackRating(GarremexTrack.UserRating.UNRATED);
		} else {
			track.setUserRating(GarremexTrack.UserRating.LIKE);
			iradioService.setTrackRating(GarremexTrack.UserRating.LIKE);
			// The like-station dialog appears only when a rating changes to LIKE, and only while
			// show_like_station_notif is true, which is its default.
			if(iRadioPreferences.getBoolean("show_like_station_notif", true)) {
				show_dialog();
			}

		}
		updateControls();
	}

	public void show_dialog() {
		FragmentManager fragmentManager2 = getSupportFragmentManager();
		DialogLikeSong dialogLike = new DialogLikeSong();
		// The empty tag means this dialog can't be looked up later by tag.
		dialogLike.show(fragmentManager2,"");
	}

	public void onDislikeClicked(View view) {
		GarremexTrack track = iradioService.getMediaPlayerState().getCurrentTrack();
		// The same toggle as onLikeClicked but for DISLIKE; afterwards a skip is tried every time,
		// even when a dislike is being removed.
		if (track.getUserRating() == GarremexTrack.UserRating.DISLIKE.value) {
			track.setUserRating(GarremexTrack.UserRating.UNRATED);
			iradioService.setTrackRating(GarremexTrack.UserRating.UNRATED);
		} else {
			track.setUserRating(GarremexTrack.UserRating.DISLIKE);
			iradioService.setTrackRating(GarremexTrack.UserRating.DISLIKE);
		}
		onSkipClicked(null);
	}

	private void updateControls() {
		// Returns silently until the service is bound and has a current track, so calls from
		// onResume before binding draw nothing.
		if (iradioService == null)
			return;

		GarremexTrack currentTrack = iradioService.getMediaPlayerState()
				.getCurrentTrack();
		if (currentTrack == null)
			return;
		metadataFragment
				.setNewTrack(currentTrack);
		// An analytics event is logged on every redraw of a liked or disliked track, so state
		// broadcasts and resumes raise the count as well as clicks do.
		if (currentTrack.getUserRating() == GarremexTrack.UserRating.LIKE.value) {
			IRadioApplication
					.googleAnalyticsEvent(
							getResources().getString(
									R.string.big_player),
							getResources().getString(
									R.string.like), "",
							Long.valueOf(1), this);
			buttonLike.setImageResource(R.drawable.ic_rating_good_selected);
			buttonDislike.setImageResource(R.drawable.ic_rating_bad);
		}
		else if (currentTrack.getUserRating() == GarremexTrack.UserRating.DISLIKE.value) {
			IRadioApplication
					.googleAnalyticsEvent(
							getResources().getString(
									R.string.big_player),
							getResources().getString(
									R.string.dislike), "",
							Long.valueOf(1), this);
			buttonLike.setImageResource(R.drawable.ic_rating_good);
			buttonDislike.setImageResource(R.drawable.ic_rating_bad_selected);
		}
		else {
			buttonLike.setImageResource(R.drawable.ic_rating_good);
			buttonDislike.setImageResource(R.drawable.ic_rating_bad);
		}
		// With no skips left, the skip button shows the subscribe icon and the counter turns red,
		// matching onSkipClicked, which then opens SubscriptionsActivity.
		if (!iradioService.canSkip()) {
			buttonSkip.setImageResource(R.drawable.ic_subscribe);
			((TextView) findViewById(R.id.lbl_skips))
					.setTextColor(getResources().getColor(R.color.red));

		}
		else {
			buttonSkip.setImageResource(R.drawable.ic_action_skip);
			((TextView) findViewById(R.id.lbl_skips)).setTextColor(
					getResources().getColor(android.R.color.black));
		}
		if (iradioService.getLogin().isFreeService()
				&& iradioService.getLogin().getCarrier().hasPremium())
			findViewById(R.id.lbl_skips).setVisibility(View.GONE);

		else
			findViewById(R.id.lbl_skips).setVisibility(View.GONE);

		((TextView) findViewById(R.id.lbl_skips))
				.setText(String.valueOf(iradioService.getSkipsRemaining()));
	}

	/**
	 * Static nested fragment that shows title, artist, album, station and album art; it reaches
	 * the service through the outer static field, so its click handlers need the activity's
	 * binding to have completed.
	 */
	public static class TrackFragment
			extends
				Fragment
			implements
				Handler.Callback {

		private TextView lblTrack;
		private TextView lblArtist;
		private TextView lblAlbum;
		private TextView lblStation;
		private ImageView imgArt;
		/**
		 * Null until the first setNewTrack; updateMetadata does nothing while it is null.
		 */
		private GarremexTrack track = null;

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageButton buyButton;
		/**
		 * Empty or failed album-art loads fall back to the default image, and cacheInMemory keeps
		 * decoded art so that redrawing the same track does not fetch it again.
		 */
		private DisplayImageOptions loaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default_album_art)
				.showImageOnFail(R.drawable.img_default_album_art)
				.cacheInMemory(true).build();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager attaches the returned view
			// itself.
			return inflater.inflate(R.layout.fragment_track, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			lblTrack = (TextView) view.findViewById(R.id.lbl_track);
			lblArtist = (TextView) view.findViewById(R.id.lbl_artist);
			lblAlbum = (TextView) view.findViewById(R.id.lbl_album);
			lblStation = (TextView) view.findViewById(R.id.lbl_station);
			imgArt = (ImageView) view.findViewById(R.id.img_album_art);
			buyButton = (ImageButton) view.findViewById(R.id.btn_buy);

			// Tapping the art opens the current track's ad URL, and only when that URL is non-null
			// and non-empty; for other tracks the tap does nothing.
			imgArt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GarremexTrack track = iradioService.getMediaPlayerState()
							.getCurrentTrack();

					if (track == null || track.getAdUrl() == null
							|| track.getAdUrl().equals(""))
						return;

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(track.getAdUrl()));
					startActivity(intent);
				}
			});
			((ImageButton) view.findViewById(R.id.btn_share_facebook))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onFacebookShare();
						}
					});
			((ImageButton) view.findViewById(R.id.btn_share_twitter))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onTwitterShare();
						}
					});

			buyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openStore();
				}
			});

			// Draws any track that setNewTrack stored before the labels existed.
			updateMetadata();
		}

		private void onFacebookShare() {


		}

		/**
		 * Sets a new track to be shown under metadata screen fragment.
		 *
		 * @param track
		 *            to be set to this fragment.
		 */
		public void setNewTrack(GarremexTrack track) {
			// A null track is ignored, so the previously shown track stays on screen.
			if (track == null)
				return;

			this.track = track;
			updateMetadata();
		}

		private void updateMetadata() {
			if (track == null)
				return;

			lblTrack.setText(track.getTitle());
			lblArtist.setText(String.format(getString(R.string.player_artist),
					track.getArtistName()));
			lblAlbum.setText(track.getAlbumName());
			// The station label is written only when the service has a playlist; otherwise it
			// keeps its earlier text.
			if (iradioService.getPlaylist() != null)
				lblStation.setText(String.format(
						getString(R.string.player_station), iradioService
								.getPlaylist().getName()));
			// The buy button shows only when storesList is non-empty, which openStore relies on
			// when it reads element 0.
			if (iradioService.storesList == null
					|| iradioService.storesList.isEmpty())
				buyButton.setVisibility(View.GONE);
			else
				buyButton.setVisibility(View.VISIBLE);
			// The art URL is a fixed album-art path with a constant size segment, followed by the
			// track's art value; onAudioAdStarted picks that size from the display instead.
			imageLoader.displayImage(
					"http://media.example/o2/album_art/300/" + track.getAlbumArtUrl(),
					imgArt, loaderOptions);
		}

		/**
		 * Shares the current track on Twitter
		 */
		private void onTwitterShare() {
			// The fragment itself is the Handler.Callback, so the tweet intent built in the
			// background comes back to handleMessage on the main thread; language_id must be a
			// numeric string resource, or parseInt throws.
			ShareTrackTask task = new ShareTrackTask(
					SocialNetworkAlias.TWITTER, getActivity(),
					GetSocialNetworkAppMessageParser.SNMessageElement.TRACK, new Handler(this),
					track.getId(),
					Integer.parseInt(getString(R.string.language_id)),
					track.getAlbumArtUrl(), getActivity());
			task.execute();
		}

		/**
		 * Opens a store so a track can be bought. It will select first store on
		 * the list of stores
		 */
		private void openStore() {
			// Any failure, such as an empty store list or an unparsable URL, is caught and
			// printed, so the tap then has no visible effect.
			try {
				GarremexStore store = (GarremexStore) iradioService.storesList.get(0);

                String url = store.getUrl();
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj must be an Intent, which ShareTrackTask supplies; returning false also
			// passes the message to the Handler's own handleMessage, which does nothing for a
			// plain Handler.
			getActivity().startActivity((Intent) msg.obj);
			return false;
		}
	}

	/**
	 * Asks the server for a share message for one track on a background thread, then builds either
	 * a Facebook parameter bundle or a tweet view intent from it; a progress dialog is shown for
	 * the length of the call.
	 */
	public static class ShareTrackTask
			extends
				AsyncTask<Integer, Integer, Boolean> {

		private SocialNetworkAlias snAlias;
		private GetSocialNetworkAppMessageParser.SNMessageElement elementType;
		private int languageId;
		private int trackId;
		private ModelFactory modelFactory;
		private ProgressDialog progress;
		private String imageUrl = null;
		private Bundle fbParams;
		private Intent twitterIntent;
		private Context context;
		private Handler handler;
		private Activity playerActivity;

		public ShareTrackTask(SocialNetworkAlias snAlias, Context context,
				GetSocialNetworkAppMessageParser.SNMessageElement elementType, int trackId, int languageId,
				String imageUrl, Activity playerActivity) {
			super();
			this.snAlias = snAlias;
			this.elementType = elementType;
			this.languageId = languageId;
			this.trackId = trackId;
			this.imageUrl = imageUrl;
			this.context = context;
			this.playerActivity = playerActivity;
		}

		/**
		 * onPostExecute sends the TWITTER result to this handler, so a TWITTER share needs this
		 * constructor; with a null handler sendToTarget throws.
		 */
		public ShareTrackTask(SocialNetworkAlias snAlias, Context context,
				GetSocialNetworkAppMessageParser.SNMessageElement elementType, Handler handler, int trackId,
				int languageId, String imageUrl, Activity playerActivity) {
			this(snAlias, context, elementType, trackId, languageId, imageUrl,
					playerActivity);
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the dialog is visible before the
			// network call starts.
			progress = ProgressDialog.show(context, null, context
					.getString(R.string.alert_loading));

			modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX)
					.getModelFactory();
		}


		@Override
		protected Boolean doInBackground(Integer... params) {
			GarremexBaseParser parser = new GetSocialNetworkAppMessageParser(snAlias,
					languageId, elementType, trackId,
					GetSocialNetworkAppMessageParser.SNMessageType.SHARE);

			// The request carries the service's current session.
			parser.addSession(iradioService.getSession());

			try {
				GarremexResponse response = null;
				response = parser.parse();

				if (response.isError()) {
					// A login at another location or a missing login makes the service log in
					// again before the task fails; any other error code just fails.
					switch (ErrorPool.getStatusCode(response.getStatusCode())) {
					case LOGGED_IN_AT_OTHER_LOCATION :
					case NOT_LOGGED_IN :
						iradioService.doLoginPromo(true, true);
						return false;
					default :
						return false;
					}
				}
				else {
					// The reply body is XML and is turned into a message model by the GARREMEX
					// model factory.
					GarremexSocialNetworkMessage message = (GarremexSocialNetworkMessage) modelFactory
							.getModel(
									GarremexModelFactory.GarremexModelKey.GARREMEX_SOCIAL_NETWORK_MESSAGE,
									response.getResponse(), ModelFactory.SourceType.XML);

					GarremexSocialNetwork fb = null;
					// Walks the carrier's social networks and stops at the first one named
					// facebook, compared case-insensitively; its description and page URL fill the
					// caption and link.
					for (ModelSupport network : iradioService.getLogin()
							.getCarrier().getSocialNetworks()) {
						fb = (GarremexSocialNetwork) network;

						if(!fb.getName().toLowerCase().equals("facebook"))
							continue;

						break;
					}

					switch (snAlias) {
					case FACEBOOK :

						fbParams = new Bundle();
						fbParams.putString(
								"name",
								iradioService.getLogin().getCarrier()
										.getServiceName());
						fbParams.putString("caption", fb.getDescription());
						fbParams.putString("description", message.getMessage());
						fbParams.putString("link", fb.getPageUrl());
						// The picture entry is added only when an image value was passed in, using
						// the same fixed album-art path as TrackFragment.
						if (imageUrl != null)
							fbParams.putString(
									"picture",
									"http://media.example/o2/album_art/300/"
											+ imageUrl);
						break;
					case TWITTER :

						// The message text is appended directly to the text parameter of the tweet
						// URL.
						twitterIntent = new Intent(Intent.ACTION_VIEW);
						twitterIntent.setData(Uri
								.parse("https://twitter.com/intent/tweet?source=webclient&text="
										+ message.getMessage()));
						break;
					default :

						break;
					}
				}
				// Any non-error reply returns true, including for aliases other than FACEBOOK and
				// TWITTER, which build nothing.
				return true;

			} catch (Exception e) {
				// Parse and model failures, including a ClassCastException from the casts, end up
				// here and make the task return false.
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean shouldPost) {
			// The loading dialog is not cancelable, so it is closed on failure too
			progress.cancel();
			if (shouldPost) {
				switch (snAlias) {
				case FACEBOOK :
					break;
				case TWITTER :
			
					// The tweet intent goes to the fragment's handler, which starts it as an
					// activity; a share analytics event is then logged with a null value.
					Message.obtain(handler, 0, twitterIntent).sendToTarget();
					
					IRadioApplication.googleAnalyticsEvent(
							playerActivity.getResources().getString(
									R.string.share_category),
							playerActivity.getResources().getString(
									R.string.twitter_share), "",
							null , playerActivity);


					
					break;
				}
			}

		}

	}

	@Override
	public void onAudioAdStarted(Intent intent) {
        // Ignored until the service is bound, because the ad's art and URL come from its current
        // track; the size segment of the art URL comes from AudioAdSize for the current display.
        if (iradioService == null) return;
        String albumArtUrl = "http://media.example/o2/album_art/" + AudioAdSize.getAdSizeFor(getWindowManager().getDefaultDisplay()).width
                + "/" + iradioService.getMediaPlayerState().getCurrentTrack().getAlbumArtUrl();
        DialogAudioAdFragment adFragment = DialogAudioAdFragment.newInstance(iradioService.getMediaPlayerState()
                .getCurrentTrack().getAdUrl(), albumArtUrl);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Unlike onResume, this path does not set bannerFragment, and commitAllowingStateLoss lets
        // the dialog be added even when the broadcast arrives after instance state was saved.
        ft.add(adFragment, "");
        ft.commitAllowingStateLoss();
	}

    @Override
    public void onMediaPlayerError(Intent intent) {
        // Each error broadcast adds a new alert dialog, and it is committed with state loss
        // allowed so it can still be shown after onSaveInstanceState.
        DialogAlertFragment adFragment = DialogAlertFragment.newInstance(getString(R.string.alert_dialog_error_title),
                getString(R.string.alert_dialog_media_player_error));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(adFragment, "");
        ft.commitAllowingStateLoss();
    }
}

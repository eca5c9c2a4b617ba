/*
 * Shows the About screen: the signed-in user's ID and phone number or account email, plus buttons
 * that open the FAQ and privacy pages in a browser, compose a support email, or open the terms
 * screen. onCreate binds to both IRadioMusicService and DarMusicService with this activity as the
 * single ServiceConnection, so onServiceConnected tells them apart by class name. The account
 * fields and button listeners are set up only in init, which runs once IRadioMusicService connects
 * and its login is present; otherwise the user is sent to SplashActivity. The activity registers
 * itself as the current activity while resumed and as a notification invalidator while started.
 */
package com.Garremex.App.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.fragment.BannerFragment;
import com.Garremex.App.util.NotificationInvalidator;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;

public class AboutActivity extends AppCompatActivity implements ServiceConnection{

	private IRadioMusicService iradioService;

	private DarMusicService musicServiceDar = null;

	public IRadioApplication app;

	public LinearLayout playerRadio, playerIRadio;

	public Handler handler, handlerBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application is read before super.onCreate so that app, and the mLogin checked below,
		// is ready for the rest of onCreate.
		app=(IRadioApplication)getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		configure();

		// Bind to the music service
		bindService(new Intent(this, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);

		//Start DAR Service
		Intent i = new Intent(this, DarMusicService.class);
		// Both API branches call startService the same way; a started service keeps running after
		// this activity unbinds from it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			this.startService(i);
		}else{
			this.startService(i);
		}

		this.bindService(i, this, Context.BIND_AUTO_CREATE);

		// For a non-free account the banner is hidden; its fragment is still looked up and given
		// the About parameter first.
		if(!app.mLogin.isFreeService()) {
			BannerFragment banner = (BannerFragment) getSupportFragmentManager().findFragmentById(R.id.banner);
			banner.setParamBanner("About");
			banner.getView().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		NotificationInvalidator.addInvalidator(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		NotificationInvalidator.removeInvalidator(this);
	}

	protected void onResume()
	{
		super.onResume();
		this.supportInvalidateOptionsMenu();
		// Published in a static field on the application class while resumed; onPause clears it to
		// null.
		IRadioApplication.currentActivity = this;
	}

	protected void onPause()
	{
		super.onPause();
		IRadioApplication.currentActivity = null;
	}

	private void configure() {
		configureActionBar();
	}

	/**
	 * Must run only after iradioService is set, because it reads the login; it is called from
	 * onServiceConnected after the login check. The click listeners depend on this too, since
	 * onContactClicked reads iradioService.
	 */
	private void init()
	{
		TextView tvUserID 			= (TextView) findViewById(R.id.TexViewUserID);
		TextView tvPhoneNumber 		= (TextView) findViewById(R.id.TexViewPhoneNumber);

		Button faqButton 			= (Button) findViewById(R.id.faqButton);
		Button contactButton 		= (Button) findViewById(R.id.contactButton);
		Button agreementButton 		= (Button) findViewById(R.id.agreementButton);
		Button privacyPolicyButton 	= (Button) findViewById(R.id.privacypolicyButton);

		faqButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFaqClicked();
			}
		});

		privacyPolicyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPrivacyCliked();
			}
		});

		contactButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onContactClicked();
			}
		});

		agreementButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTermsClicked();
			}
		});

		// Any failure while reading the login or profile is printed and the text views keep their
		// layout values; the button listeners above are already attached by then.
		try {
			tvUserID	.setText(getString(R.string.about_userId)+iradioService.getLogin().getUserId());

			if (iradioService.getLogin().getUserProfile().getDefaultMobileNumber()==null)
				tvPhoneNumber.setVisibility(View.INVISIBLE);
			else {
				// The stored credential type decides the label: email, Facebook and Google Plus
				// sign-ins show the account email, and any other type shows the default mobile
				// number. -1 is the default when nothing has been stored.
				int credentialType = iRadioPreferences.getInt("credentials_type", -1);
				LoginActivity.CredentialsType type = LoginActivity.CredentialsType.fromInteger(credentialType);
				switch (type){
					case EMAIL:
					case FACEBOOK:
					case GOOGLE_PLUS:
						tvPhoneNumber.setText(getString(R.string.about_account)+iradioService.getLogin().getUserProfile().getEmail());
						break;
					default:
						tvPhoneNumber.setText(getString(R.string.about_userPhone)+iradioService.getLogin().getUserProfile().getDefaultMobileNumber());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);

		MenuItem mSearch = menu.findItem(R.id.action_search);
		MenuItem mPlaylist = menu.findItem(R.id.action_playlist);
		mSearch.setVisible(false);
		mPlaylist.setVisible(false);

		// demo_mode defaults to true, so the login item stays visible unless the preference is
		// explicitly false.
		boolean enableActivities = iRadioPreferences.getBoolean("demo_mode", true);
		if (!enableActivities){
			MenuItem item = menu.findItem(R.id.action_login);
			item.setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_login:
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return true;
			case android.R.id.home:
				Intent home = new Intent(this, HomeActivity.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder service) {

		// Matched against the lowercase class name without regard to case; any other connection is
		// taken to be DarMusicService and its binder is cast accordingly.
		if (componentName.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")) {
			Log.i("OS_TEST","IRadioServiceBinder onServiceConnected");
			IRadioMusicService.IRadioServiceBinder binder = (IRadioMusicService.IRadioServiceBinder) service;
			iradioService = binder.getService();

			// Without a Mobzllila login the screen is replaced by SplashActivity and init never
			// runs.
			if (!iradioService.isMobzllilaLoginSet()) {
			   Intent login = new Intent(this, SplashActivity.class);
			   login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   startActivity(login);
			   finish();
			   return;
			}

			init();
		}
		else {
			Log.i("OS_TEST","DarMusicServiceBinder onServiceConnected");
			// Get the service
			DarMusicService.DarMusicServiceBinder binderDar = (DarMusicService.DarMusicServiceBinder) service;
			musicServiceDar = binderDar.getService();

			// this screen never creates a player handler
			if(musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING && handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void onFaqClicked() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.radio.example/Home/FAQ"));
		startActivity(intent);
	}

	private void onPrivacyCliked(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://links.example/t8pi"));
		startActivity(intent);

	}

	private void onContactClicked() {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", "support@radio.example", null));
		// The subject has the form "mail title [Android release][app version][user ID]", built
		// from resource strings, the platform release and the bound service's login.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title) + " [Android "+Build.VERSION.RELEASE+"]["+getString(R.string.app_version)+"]"+"["+iradioService.getLogin().getUserId()+"]");
		startActivity(Intent.createChooser(emailIntent, ""));

		// Trigger google analytics event
		IRadioApplication.googleAnalyticsEvent(this.getString(R.string.about_options_category), this.getString(R.string.support_email_sent), "", 1L, this);


	}

	private void onTermsClicked() {
		Intent i = new Intent(this, TermsActivity.class);
		startActivity(i);
	}
}

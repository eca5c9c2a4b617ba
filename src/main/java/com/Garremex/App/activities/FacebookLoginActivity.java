/*
 * Gates Facebook sign-in behind the bound music service, then sends an invite through the Facebook
 * requests dialog. onCreate binds to IRadioMusicService and keeps the login button disabled until
 * onServiceConnected confirms the service's login is set; otherwise it sends the user to
 * SplashActivity. Facebook session changes reach onSessionStateChange through UiLifecycleHelper,
 * which needs every lifecycle callback forwarded to it. Once all read permissions are granted, the
 * "me" request stores the user and opens sendRequestDialog, whose message comes from the service's
 * carrier data. Any exit through finish reports result code 2000.
 */
package com.Garremex.App.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.util.ConnectionLostReceiver;
import com.Garremex.Player.R;
import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.mobzillaservice.GarremexSocialNetwork;

import java.util.Arrays;
import java.util.List;

public class FacebookLoginActivity extends ActionBarActivity implements
		ServiceConnection {
	private com.facebook.UiLifecycleHelper lifecycleHelper;
	private com.facebook.widget.LoginButton loginButton;

	private ConnectionLostReceiver connectionLostReceiver;

	@Override
	public void finish() {
		// Every exit sets result code 2000, whether it comes from the requests dialog completing
		// or from the redirect to SplashActivity.
		setResult(2000);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result means the user came back from a Facebook login or permission screen, so a
		// wait dialog covers the gap until the "me" request completes and dismisses it.
		if (resultCode == RESULT_OK) {
			dismissProgressDialog();
			progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
		}
		// The session only learns the outcome of login and permission requests when the result is
		// passed to the helper.
		lifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_login);
		
		connectionLostReceiver = new ConnectionLostReceiver();
		
		Intent intent = new Intent(this, IRadioMusicService.class);
		// Binding is asynchronous, so musicService stays null until onServiceConnected runs.
		// sendRequestDialog reads it, which is why the button below starts disabled.
		bindService(intent, this, Context.BIND_AUTO_CREATE);

		radioApplication = (IRadioApplication) getApplication();
		loginButton = (com.facebook.widget.LoginButton) findViewById(R.id.facebook_login);
		loginButton.setEnabled(false);
		lifecycleHelper = new com.facebook.UiLifecycleHelper(this,
				new Session.StatusCallback() {
					@Override
					public void call(Session session,
							SessionState state,
							Exception exception) {
						onSessionStateChange(session, state, exception);
					}
				});
		a().c();
		lifecycleHelper.onCreate(savedInstanceState);
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(connectionLostReceiver, connectionLostReceiver.getIntentFilter());
	}

	/**
	 * Makes sure all read permissions are granted, then fetches the logged-in user.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// The check stops at the first configured permission that is missing.
		if (session != null && session.isOpened()) {
			List<String> permissions = session.getPermissions();
			boolean hasAllPermissions = true;
			for (String permission : getResources().getStringArray(
					R.array.fb_read_permissions)) {
				if (!permissions.contains(permission)) {
					hasAllPermissions = false;
					break;
				}
			}
			if (!hasAllPermissions) {
				// After the user answers, the session state callback fires again and re-enters
				// this method. The "me" request only runs once the check passes.
				session.requestNewReadPermissions(new Session.NewPermissionsRequest(
						FacebookLoginActivity.this, Arrays.asList(getResources()
								.getStringArray(R.array.fb_read_permissions)))
						.setRequestCode(100));
				return;
			}
			Request.executeMeRequestAsync(session,
					new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user,
								Response response) {
							// The wait dialog is dismissed even when the user is null, but the
							// invite dialog opens only for a non-null user.
							graphUser = user;
							dismissProgressDialog();
							if (user != null) {
								sendRequestDialog();
							}
						}
					});
		} else if (session != null && session.isClosed()) {
			// Nothing to do once the session is closed.
		}
	}

	/**
	 * Shows the Facebook requests dialog, using the invite message configured
	 * for Facebook when there is one.
	 */
	private void sendRequestDialog() {
		Bundle params = new Bundle();
		String message = "";
		for (ModelSupport item : musicService.getLogin().getCarrier()
				.getSocialNetworks()) {
			// Every entry is cast to GarremexSocialNetwork. The name match ignores case, and the first
			// Facebook entry wins.
			if (((GarremexSocialNetwork) item).getName().toLowerCase()
					.equals("facebook")) {
				message = ((GarremexSocialNetwork) item).getDescription();
				break;
			}
		}
		// The built-in text is used both when no Facebook entry exists and when its description is
		// null or empty.
		params.putString("message", message == null || message.equals("")
				? "Descripcion te invito a iradio" : message);
		new WebDialog.RequestsDialogBuilder(FacebookLoginActivity.this,
				Session.getActiveSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// The activity finishes whether the dialog was sent, cancelled or failed,
						// since the error is not examined.
						finish();
					}
				}).build().show();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
		lifecycleHelper.onDestroy();
		// Matches the bindService call in onCreate.
		unbindService(this);
		
		unregisterReceiver(connectionLostReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.onPause();
		// The static currentActivity points at this activity only while it is in the foreground.
		IRadioApplication.currentActivity = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.onResume();
		IRadioApplication.currentActivity = this;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		lifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		IRadioMusicService.IRadioServiceBinder serviceBinder = ((IRadioMusicService.IRadioServiceBinder) binder);
		musicService = serviceBinder.getService();
		// Without a service login the invite cannot be built, so the stack is cleared back to
		// SplashActivity.
		if (!musicService.isMobzllilaLoginSet()) {
			Intent intent = new Intent(FacebookLoginActivity.this,
					SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			loginButton.setEnabled(true);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Called as a().c() in onCreate: nothing in the program holds these two, and their names tell
	 * nothing of what they do (left undecoded), so they do nothing.
	 */
	private FacebookLoginActivity a() {
		return this;
	}

	private void c() {
	}

	private void dismissProgressDialog() {
		// The field is reset to null so that a later ProgressDialog.show replaces it cleanly and
		// repeat calls do nothing.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	ProgressDialog progressDialog;

	IRadioApplication radioApplication;
	IRadioMusicService musicService;
	GraphUser graphUser;
}

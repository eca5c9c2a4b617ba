/*
 * Lets the user sign in with one of the device's Google account e-mails and a typed password, or
 * ask for the password to be sent. The fragment binds to the music service on attach and unbinds
 * on destroy. LoginTask saves the credentials and calls the service's login off the main thread;
 * onPostExecute turns the returned status into an alert, a finished activity or a move to
 * subscriptions. ForgotPasswordTask sends the selected address to the send-password call and
 * reports the result in a toast.
 */
package com.Garremex.App.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.LoginActivity;
import com.Garremex.App.activities.SubscriptionsActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.SendPasswordParser;

import java.util.ArrayList;
import java.util.List;

public class EmailLoginFragment extends Fragment implements ServiceConnection {
	private EditText password;
	private Button forgotButton;
	private ProgressDialog progressDialog;

	private IRadioApplication app;

	private Spinner emailSpinner;
	/**
	 * Updated by the spinner listener and read by LoginTask; it starts at 0, the spinner's first
	 * item.
	 */
	private int selectedEmailPosition;
	/**
	 * Stays null until onServiceConnected runs.
	 */
	private IRadioMusicService musicService;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Intent serviceIntent = new Intent(activity, IRadioMusicService.class);
		// The fragment is its own ServiceConnection, and BIND_AUTO_CREATE starts the service if it
		// is not running yet.
		activity.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bind in onAttach.
		getActivity().unbindService(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_email_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The cast needs the application class to be IRadioApplication.
		this.app = (IRadioApplication) getActivity().getApplication();

		this.emailSpinner = (Spinner) view.findViewById(R.id.email_spinner);

		forgotButton = (Button) view.findViewById(R.id.forgot_button);
		forgotButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onForgotButtonClicked();
			}
		});

		// Only accounts of type "com.google" are listed, by name; with none, the spinner has no
		// selected item, which both the sign-in and forgot paths check for.
		Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
		List<String> emails = new ArrayList<String>();
		for (Account acc : accounts) {
			emails.add(acc.name);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item,
				emails);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		emailSpinner.setAdapter(dataAdapter);

		Button login = (Button) view.findViewById(R.id.signInButton);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String loginPassword = password.getText().toString();
				// An empty password shows an alert and starts no task, and so does a missing e-mail
				// account (a toast, as the forgot button gives). Whitespace-only input is sent as typed.
				if (loginPassword.equals("")) {

					EmailLoginFragment.this.app.showAlertDialog(
							EmailLoginFragment.this.getActivity(),
							EmailLoginFragment.this.getResources().getString(
									R.string.alert_dialog_error_title),
							EmailLoginFragment.this.getResources().getString(
									R.string.empty_password),
							EmailLoginFragment.this.getResources().getString(
									R.string.alert_dialog_ok), true, 0);

				} else if (emailSpinner.getSelectedItem() == null) {
					Toast.makeText(getActivity(), getResources().getString(R.string.missing_email), Toast.LENGTH_SHORT).show();
				} else {
					new LoginTask(loginPassword).execute();
				}
			}
		});

		emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				selectedEmailPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Looked up last, but still before any click can reach the listener above that reads it.
		password = (EditText) view.findViewById(R.id.password);
	}

	private void onForgotButtonClicked() {
		// With no address selected, the toast is shown and the fragment is popped, which needs the
		// host activity to be a LoginActivity.
		if (emailSpinner.getSelectedItem() == null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.missing_email), Toast.LENGTH_SHORT)
					.show();
			((LoginActivity) getActivity()).popFragment();
		} else {
			// Shown before the task starts and dismissed in its onPostExecute.
			this.progressDialog = new ProgressDialog(getActivity());
			progressDialog.show();
			// The "" argument is ignored by doInBackground.
			new ForgotPasswordTask().execute("");
		}
	}

	/**
	 * Inner class, so it reads the fragment's spinner, selected position, application and service
	 * directly.
	 */
	public class LoginTask extends AsyncTask<Integer, Integer, GarremexResponse> {

		String loginPassword;

		public LoginTask(String password) {
			this.loginPassword = password;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected GarremexResponse doInBackground(Integer... params) {
			// Resolved from the stored index: with accounts [a, b] and position 1, the login uses
			// b.
			String loginEmail = emailSpinner.getItemAtPosition(selectedEmailPosition).toString();

			// Credentials are stored before the login call, which reads them; onPostExecute drops
			// them again when the login fails.
			app.saveCredentials(LoginActivity.CredentialsType.EMAIL, loginEmail, loginPassword);
			// May return null, which onPostExecute treats as a general login error.
			return musicService.doLoginPromo(true, true);
		}

		@Override
		protected void onPostExecute(GarremexResponse response) {

			if (response != null) {
				ErrorPool status = ErrorPool.getStatusCode(response.getStatusCode());
				// Every status except SUCCESS and INVALID_LOGIN_NO_MUSIC, including any that reach
				// the default branch, resets "credentials_type" to -1; those two keep the saved
				// credentials.
				if (status != ErrorPool.SUCCESS && status != ErrorPool.INVALID_LOGIN_NO_MUSIC) {
					iRadioPreferences.saveInt("credentials_type", -1);
				}
				switch (status) {

				case SUCCESS:

					IRadioApplication.googleAnalyticsEvent(

							EmailLoginFragment.this.getResources().getString(R.string.login),
							EmailLoginFragment.this.getResources().getString(R.string.email_login),
							EmailLoginFragment.this.getResources().getString(R.string.login_screen), 1l,
							EmailLoginFragment.this.getActivity());

					// Clears demo mode, then broadcasts the channel-update action before the
					// activity closes.
					iRadioPreferences.saveBoolean("demo_mode", false);

					Intent intent = new Intent("com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS");
					getActivity().sendBroadcast(intent);
					getActivity().finish();

					break;

				case INVALID_PASSWORD:

					EmailLoginFragment.this.app.showAlertDialog(
							EmailLoginFragment.this.getActivity(),
							EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_error_title),
							EmailLoginFragment.this.getResources().getString(R.string.wrong_password),
							EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_ok), true, 0);

					break;

				case INVALID_USERNAME:

					EmailLoginFragment.this.app.showAlertDialog(
							EmailLoginFragment.this.getActivity(),
							EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_error_title),
							EmailLoginFragment.this.getResources().getString(R.string.wrong_user_name_login),
							EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_ok), true, 0);

					break;

				case INVALID_CARRIER:

					EmailLoginFragment.this.app.showAlertDialog(
							EmailLoginFragment.this.getActivity(),
							EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_error_title),
							EmailLoginFragment.this.getResources().getString(R.string.login_error),
							EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_ok), true, 0);

					break;
				// Shows the same message as INVALID_USERNAME.
				case INVALID_CARRIER_PHONE_NUMBER:

					EmailLoginFragment.this.app.showAlertDialog(
							EmailLoginFragment.this.getActivity(),
							EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_error_title),
							EmailLoginFragment.this.getResources().getString(R.string.wrong_user_name_login),
							EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_ok), true, 0);

					break;
				// The account is valid but has no music: the user is sent to SubscriptionsActivity
				// and the login screen is closed.
				case INVALID_LOGIN_NO_MUSIC:

					Intent i = new Intent(EmailLoginFragment.this.getActivity(), SubscriptionsActivity.class);
					EmailLoginFragment.this.startActivity(i);
					EmailLoginFragment.this.getActivity().finish();

					break;

				// Other statuses show nothing; only the credentials reset above takes effect.
				default:
					break;
				}

			} else {
				// A null response gets the same reset and the general login_error alert.
				iRadioPreferences.saveInt("credentials_type", -1);
				EmailLoginFragment.this.app.showAlertDialog(
						EmailLoginFragment.this.getActivity(),
						EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_error_title),
						EmailLoginFragment.this.getResources().getString(R.string.login_error),
						EmailLoginFragment.this.getResources().getString(R.string.alert_dialog_ok), true, 0);
			}
		}
	}

	/**
	 * AsyncTask for send password request
	 */
	private class ForgotPasswordTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... args) {
			boolean isError;
			try {
				// Read from the spinner, so it is an account name; onForgotButtonClicked only
				// starts this task when a selection exists.
				String email = (String) emailSpinner.getSelectedItem();
				SendPasswordParser sendPasswordParser = new SendPasswordParser(email);
				GarremexResponse response;
				response = sendPasswordParser.parse();

				// We get back an object from the Send Password WS call
				isError = response.isError();
			} catch (Exception e) {
				isError = true;
			}
			return isError;
		}

		@Override
		protected void onPostExecute(Boolean isError) {
			// Closes the progress dialog opened in onForgotButtonClicked, whatever the result.
			progressDialog.dismiss();
			// On success the fragment is popped; on error the user stays on this screen.
			if (!isError) {
				Toast.makeText(getActivity(), getResources().getString(R.string.password_sent), Toast.LENGTH_SHORT)
						.show();
				((LoginActivity) getActivity()).popFragment();
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.wrong_user_name), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		IRadioMusicService.IRadioServiceBinder binder = (IRadioMusicService.IRadioServiceBinder) service;
		// The cast needs the binder to be an IRadioServiceBinder, as returned by that service when
		// it is bound in the same process.
		musicService = binder.getService();

		if (musicService.isMobzllilaLoginSet()) {
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

}

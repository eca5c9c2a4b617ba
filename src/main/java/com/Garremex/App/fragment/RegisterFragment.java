/*
 * Lets the user register or update a profile once the music service is bound. onAttach binds the
 * service. When the service reports that its login is set, onServiceConnected finds the views and
 * fills the spinners and fields from the stored login profile. The demo flag, read from
 * preferences in onViewCreated, picks the mode: in demo mode the form asks for a password, and a
 * tap logs in with the entered credentials before updating the profile; otherwise the password
 * fields are hidden and a tap updates the profile directly. Both paths run on AsyncTasks and end
 * by finishing the activity.
 */
package com.Garremex.App.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.LoginActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.UpdateProfileParser;
import com.seldarel.client.model.mobzillaservice.GarremexUserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment implements ServiceConnection {
    private Button signUpButton;
    private Spinner accountSpinner;
	private RadioButton male;
	private RadioButton female;
	private Spinner ageSpinner;
	private EditText zipCodeField;
	private EditText passwordField;
	private EditText passwordConfirmField;
	
	private View progress;
	private View fieldsContainer;

    /**
     * Form values copied from the views by collectData on each tap; the background tasks read
     * these fields, so they must be set before a task starts.
     */
    private String account;
    private String password;
    private String passwordConfirm;
    private int genderIndex;
    /**
     * Holds the spinner position, not the age itself: position 0 is age 1, so the tasks send age +
     * 1.
     */
    private int age;
    private String zipCode;

    /**
     * Mirrors the stored demo_mode preference, which defaults to true and is set to false after a
     * successful registration login.
     */
    private boolean demo;

    /**
     * Set in onServiceConnected; init, configure and both tasks read it and assume it is bound.
     */
    private IRadioMusicService musicService;
    private IRadioApplication app;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // BIND_AUTO_CREATE starts the service if needed; the form is built only in
        // onServiceConnected, once the binder arrives.
        activity.bindService(new Intent(activity, IRadioMusicService.class), this,
             Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unbindService(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_register, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        // demo must be read before init runs, because init hides the password fields and relabels
        // the button based on it.
        demo = iRadioPreferences.getBoolean("demo_mode", true);
    }
    
    /**
     * Works on the view passed in from getView(), so the fragment's view must exist when the
     * service connects.
     */
    private void init(View view) {
        app =  (IRadioApplication) getActivity().getApplication();

    	progress = view.findViewById(R.id.register_progress);
    	fieldsContainer = view.findViewById(R.id.fields_container);
    	signUpButton = (Button) view.findViewById(R.id.register_button);
        accountSpinner = (Spinner) view.findViewById(R.id.account_spinner);
        passwordField = (EditText) view.findViewById(R.id.password_field);
        passwordConfirmField = (EditText) view.findViewById(R.id.password_confirm_field);
        ageSpinner = (Spinner) view.findViewById(R.id.age_spinner);
        zipCodeField = (EditText) view.findViewById(R.id.zip_field);
        male = (RadioButton) view.findViewById(R.id.male);
        female = (RadioButton) view.findViewById(R.id.female);
        // Outside demo mode only profile data is edited, so the password fields are hidden;
        // isValidData also skips the password checks then.
        if(!demo) {
        	passwordField.setVisibility(View.GONE);
        	passwordConfirmField.setVisibility(View.GONE);
        	signUpButton.setText(R.string.update_profile);
        }
    }
    
    private void configure() {
    	signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSignUpClicked();
			}
		});
    	
    	setAccountsSpinner();
    	setAgeSpinner();

        // The zip field shows the stored postal code, or stays empty when the service has no login
        // or no profile.
        String zipCode = "";
        if(musicService.getLogin() != null && musicService.getLogin().getUserProfile() != null)
            zipCode = musicService.getLogin().getUserProfile().getPostalCode();
        zipCodeField.setText(zipCode);

        // Gender is preset only outside demo mode when a profile is stored; a value starting with
        // lowercase "m" selects male, and anything else selects female.
        if(!demo && musicService.getLogin() != null && musicService.getLogin().getUserProfile() != null) {
        	if(musicService.getLogin().getUserProfile().getGender().startsWith("m")) {
        		male.setChecked(true);
        		female.setChecked(false);
            } else {
            	male.setChecked(false);
        		female.setChecked(true);
            }
                
        }
    }

    private void setAccountsSpinner() {
        List<String> accounts = new ArrayList<String>();
        // Device Google accounts are offered in demo mode or when no stored email exists;
        // otherwise the stored email is the only choice and the spinner is disabled, so the update
        // keeps that address.
        if(demo || musicService.getLogin() == null || musicService.getLogin().getUserProfile() == null ||
                musicService.getLogin().getUserProfile().getEmail().equals("")) {

            AccountManager accountManager = AccountManager.get(getActivity());
            Account[] gAccounts = accountManager.getAccountsByType("com.google");
            for (Account gAcc : gAccounts) {
                accounts.add(gAcc.name);
            }
        } else {
            accounts.add(musicService.getLogin().getUserProfile().getEmail());
            accountSpinner.setEnabled(false);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, accounts);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(dataAdapter);
	}
    
    private void setAgeSpinner() {
    	List<String> ages = new ArrayList<String>();
        // Items "1" to "100", so item position p stands for age p + 1.
        for(int i=1; i<= 100; i++){
        	ages.add(Integer.toString(i));
            }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, ages);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(dataAdapter);
        // Default position 17 selects age 18; outside demo mode with a stored profile, the stored
        // age is used instead, e.g. age 30 gives position 29.
        int index = 17;
        if(!demo && musicService.getLogin() != null && musicService.getLogin().getUserProfile() != null)
        	index= musicService.getLogin().getUserProfile().getAge() - 1;
       
        ageSpinner.setSelection(index);
	}
    

	/**
	 * Reads the form and validates it; on success it swaps the fields for the progress view before
	 * starting a task. Demo mode logs in first, and the other mode updates the profile directly.
	 */
	private void onSignUpClicked() {
        collectData();
        String error = isValidData();
        // An empty string from isValidData means every check passed; any other value is the error
        // text shown in the toast.
        if(error == ""){
            fieldsContainer.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            if(demo)
                new LoginAsyncTask().execute();
            else new UpdateProfileTask().execute();
        }
        else Toast.makeText(getActivity(), error , Toast.LENGTH_SHORT).show();
	}
    
	
    /**
     * Returns the message for the first failing check, in the order account, password,
     * confirmation, gender, age, zip, or an empty string when all pass. The password checks apply
     * only in demo mode.
     */
    private String isValidData() {
       if(account == null || account.equals("")){
    	   return getActivity().getResources().getString(R.string.select_account_error);
       }
       
       if(password.equals("") && demo){
    	   return getActivity().getResources().getString(R.string.missing_password_error);
       }
       
       if((passwordConfirm.equals("") || !passwordConfirm.equals(password)) && demo){
    	   return getActivity().getResources().getString(R.string.wrong_password_confirmatino_error);
       }
       
       if(genderIndex < 0){
    	   return getActivity().getResources().getString(R.string.select_gender_error);
       }
       
       // getSelectedItemPosition gives -1 when no item is selected, which is the case refused
       // here.
       if(age < 0){
    	   return getActivity().getResources().getString(R.string.select_age_error);
       }
       
       // matches() needs the whole text to be 1 to 7 digits: "12345" passes, while "", "12345678"
       // or "12-34" fail.
       Pattern zipPattern = Pattern.compile("^[0-9]{1,7}");
       Matcher m = zipPattern.matcher(zipCode);
       if(!m.matches()){
    	   return getActivity().getResources().getString(R.string.missing_zip_error);
       }
       
       return "";
      } 
      
      /**
       * Must run before isValidData and the tasks, which read only these fields and not the views.
       */
      private void collectData() {
	    	account = (String) accountSpinner.getSelectedItem();
	    	password = passwordField.getText().toString();
	    	passwordConfirm = passwordConfirmField.getText().toString();
	    	// 1 means male, 0 means female and -1 means none selected, which isValidData refuses.
	    	genderIndex = male.isChecked() ? 1 : (female.isChecked() ? 0 : -1);
	    	age = ageSpinner.getSelectedItemPosition();
	    	zipCode = zipCodeField.getText().toString();
	    }
	    
      /**
       * On success the demo flag is cleared, so a later visit edits the profile, and the profile
       * update runs as the second step. On failure credentials_type is reset to -1 and, unless the
       * fragment is detached, the form is shown again with a toast.
       */
      private void onLoginFinished(GarremexResponse response) {
          if(!response.isError()) {
              // The analytics event needs the activity, so it is sent only while attached; the
              // later steps run either way.
              if(getActivity() != null)
              IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.login),
            		  getResources().getString(R.string.register), "", 1L, getActivity());
        	  iRadioPreferences.saveBoolean("demo_mode", false);
        	  new UpdateProfileTask().execute();
          }
          else {
        	  iRadioPreferences.saveInt("credentials_type", -1);
        	  if(getActivity() == null) return;
        	  progress.setVisibility(View.GONE);
              fieldsContainer.setVisibility(View.VISIBLE);
              Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
          }
      }

    /**
     * Finishes the activity in every outcome, including a failed update or a null response; only
     * the username-taken case shows a message first.
     */
    private void onUpdateProfileFinished(GarremexResponse response, boolean userNameNotAvailable) {
        if(getActivity() == null) return;
        if(userNameNotAvailable) {
            Toast.makeText(getActivity(), R.string.user_name_not_available_error,
                    Toast.LENGTH_LONG).show();
        }
        progress.setVisibility(View.GONE);
        fieldsContainer.setVisibility(View.VISIBLE);
        getActivity().finish();
    }
      
      /**
       * Demo-mode registration: onPreExecute stores the credentials on the UI thread before
       * doInBackground asks the service to log in.
       */
      private class LoginAsyncTask extends AsyncTask<String, String, GarremexResponse> {
			
			@Override
			protected GarremexResponse doInBackground(String... params) {
                return musicService.doLoginPromo(false, true);
			}
			@Override
			protected void onPostExecute(GarremexResponse response) {
				onLoginFinished(response);
			}
			@Override
			protected void onPreExecute() {
                app.saveCredentials(LoginActivity.CredentialsType.EMAIL, account, password);
			}
		}

    /**
     * Sends the form as a profile update using the service session and, on success, stores the
     * same values as the login's profile.
     */
    private class UpdateProfileTask extends AsyncTask<String, String, GarremexResponse> {
        /**
         * Set only for USERNAME_NOT_AVAILABLE and read in onPostExecute on the UI thread.
         */
        private ErrorPool error = null;

        @Override
        protected GarremexResponse doInBackground(String... params) {
            try{
                // genderIndex is 1 or 0 here, since isValidData refuses -1; any value other than 1
                // maps to FEMALE.
                UpdateProfileParser.Gender g = genderIndex == 1 ? UpdateProfileParser.Gender.MALE : UpdateProfileParser.Gender.FEMALE;
                GarremexUserProfile profile = new GarremexUserProfile();
                profile.setAge(age + 1);
                profile.setEmail(account);
                profile.setGender(g.toString().toLowerCase());
                profile.setPostalCode(zipCode);
                // The selected account serves as both the email and the login name.
                profile.setLoginName(account);
                UpdateProfileParser parser = new UpdateProfileParser(g, "", "", "",
                        account, 0, account, age + 1, zipCode);
                parser.addSession(musicService.getSession());
                GarremexResponse response = parser.parse();
                if(!response.isError()) {
                    musicService.getLogin().setUserProfile(profile);
                }else {
                    // When the session is reported as logged out or logged in elsewhere, the
                    // service logs in again; the update itself is not resent.
                    ErrorPool errorCode = ErrorPool.getStatusCode(response.getStatusCode());
                    switch (errorCode) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN:
                            musicService.doLoginPromo(true, true);
                            break;
                        case USERNAME_NOT_AVAILABLE:
                            this.error = errorCode;
                            break;
                    }
                }

                return response;
            }
            catch(Exception e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(GarremexResponse response) {
            onUpdateProfileFinished(response, error != null &&
                    error == ErrorPool.USERNAME_NOT_AVAILABLE);
        }

        @Override
        protected void onPreExecute() {

        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        musicService = ((IRadioMusicService.IRadioServiceBinder)iBinder).getService();

        // Without a set login the form stays unbuilt: no views are looked up and the button gets
        // no listener.
        if(!musicService.isMobzllilaLoginSet())
            return;

        init(getView());
        configure();

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

}

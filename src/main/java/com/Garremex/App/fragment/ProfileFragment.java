/*
 * Shows the signed-in user's profile. Label views are looked up when the view is created. onStart
 * starts and binds IRadioMusicService with this fragment as the connection, and onStop unbinds it.
 * Once the service connects, the login's user profile fills the labels, or an empty-profile
 * message is shown when the email is empty.
 */
package com.Garremex.App.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garremex.App.IRadioMusicService;
import com.Garremex.Player.R;
import com.seldarel.client.model.mobzillaservice.GarremexUserProfile;

public class ProfileFragment extends Fragment implements ServiceConnection {

    private TextView lblEmail;
    private TextView lblAge;
    private TextView radioGender;
    private TextView lblZipCode;

    private IRadioMusicService musicService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lblEmail = (TextView) view.findViewById(R.id.lbl_email);
        lblAge = (TextView) view.findViewById(R.id.lbl_age);
        radioGender = (TextView) view.findViewById(R.id.lbl_gender);
        lblZipCode = (TextView) view.findViewById(R.id.lbl_zip_code);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service is started as well as bound, so it keeps running after onStop unbinds it.
        final Intent mServiceIntent = new Intent(getActivity(), IRadioMusicService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startService(mServiceIntent);
        } else
            getActivity().startService(mServiceIntent);

        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected arrives later on the
        // main thread, after the view already exists.
        getActivity().bindService(mServiceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast works only because the service returns its local binder in the same process.
        musicService = ((IRadioMusicService.IRadioServiceBinder)iBinder).getService();

        showUserData();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * An empty email means no profile: the fields are hidden and the empty message shown. Gender
     * is matched on a leading "m", so "male" gives R.string.male and any other value, including an
     * empty one, gives R.string.female.
     */
    private void showUserData(){
        if(!musicService.getLogin().getUserProfile().getEmail().equals("")) {
            getView().findViewById(R.id.lbl_empty_profile).setVisibility(View.GONE);
            getView().findViewById(R.id.fields_container).setVisibility(View.VISIBLE);
            GarremexUserProfile profile = musicService.getLogin().getUserProfile();
            lblEmail.setText(profile.getEmail());
            // String.valueOf is needed because setText with an int is read as a resource id, so an
            // age of 30 would be looked up as resource 30 rather than shown as "30".
            lblAge.setText(String.valueOf(profile.getAge()));
            lblZipCode.setText(profile.getPostalCode());
            if(profile.getGender().startsWith("m"))
                radioGender.setText(R.string.male);
            else
                radioGender.setText(R.string.female);
        } else {
            getView().findViewById(R.id.fields_container).setVisibility(View.GONE);
            getView().findViewById(R.id.lbl_empty_profile).setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Runs a carrier subscription flow. After the user agrees in a dialog, it gets the SMS
 * permissions, sends a text carrying the stored user id, waits 15 seconds and asks the server for
 * the phone number tied to that id. Once that number is saved, it loads the carrier's subscription
 * options into a list, and tapping a row submits that package for the saved number. The bound
 * music service supplies the session for every request and is asked to log in again when a session
 * error comes back. A successful subscription marks the user premium and ends the host activity
 * with result code 5.
 */
package com.Garremex.App.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.activities.LoginActivity;
import com.Garremex.App.activities.SplashActivity;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.SubscribeParser;
import com.seldarel.client.apicalls.parsers.ValidateMSISDNFormatParser;
import com.seldarel.client.apicalls.parsers.getters.GetSubscriptionOptionsParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexMSISDN;
import com.seldarel.client.model.mobzillaservice.GarremexSubscription;
import com.seldarel.client.model.mobzillaservice.GarremexSubscriptionOptions;

/**
 * The fragment is its own ServiceConnection, so the same object is passed to bindService and
 * unbindService and gets the connect callback.
 */
public class SubscriptionsFragment extends Fragment implements ServiceConnection {
    String MY_TAG = "SubscriptionsFragment";
    private ListView subscriptionsList;
    private SubscribeTask subscribeTask;
    private GetSubscriptionOptionsTask subscriptionOptionsTask;
    /**
     * Set only when MSISDN validation succeeds, from the "carrier_id" preference (default 0), and
     * later passed along to the subscribe request.
     */
    private int carrierId;
    /**
     * Stays null until onServiceConnected; the tasks call getSession and doLoginPromo on it, so
     * they depend on the binding having finished.
     */
    private IRadioMusicService musicService;
    /**
     * Holds the same list object that is given to the adapter, so a clicked row's position indexes
     * straight into it; while it is null, taps do nothing.
     */
    private GarremexSubscriptionOptions subscriptionOptionsList;

    /**
     * The premium confirmation dialog and its promo field, which is hidden because the dialog
     * reuses the promo layout.
     */
    Dialog dialog;
    EditText edittext;

    /**
     * Binding with BIND_AUTO_CREATE starts the service if it is not already running; the list is
     * wired up only once the connection callback arrives.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Bind the background music player
        activity.bindService(new Intent(activity, IRadioMusicService.class), this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbind the background music player
        getActivity().unbindService(this);
        // Cancelling a task means its onPostExecute will not run, so it will not later touch the
        // views of a destroyed fragment.
        if (subscriptionOptionsTask != null)
            subscriptionOptionsTask.cancel(true);
        if (subscribeTask != null)
            subscribeTask.cancel(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This confirmation appears every time the view is created. Only the positive button
        // starts the permission and SMS steps; declining leaves the screen without any options
        // loaded.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage("Se requiere enviar un mensaje")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       askPermissions();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(R.drawable.ic_launcher)
                .show();
    }

    /**
     * Casting the binder to IRadioServiceBinder assumes the bound service returns that binder
     * type.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Reference to the music service
        musicService = ((IRadioMusicService.IRadioServiceBinder) service).getService();

        // init reads getView(), so it needs the view to exist when the service connects.
        init();
    }

    /**
     * Initialize fragment
     */
    private void init() {
        subscriptionsList = (ListView) getView().findViewById(R.id.list);
        // A row's text is read from its Description view, which the adapter filled with the
        // subscription message; it becomes the analytics label on success.
        subscriptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView textDescription = (TextView) view.findViewById(R.id.Description);
                String title = textDescription.getText().toString();

                // Subscribe
                subscribe(position, title);
            }

        });
    }

    /**
     * Subscribe to a new service
     */
    private void subscribe(int position, String desc) {
        // The phone number is written by ValidateMSISDNTask; until that succeeds the default is
        // empty, and a tap does nothing.
        String phoneNumber = iRadioPreferences.getString("phone_number", "");
        if (phoneNumber != null && !phoneNumber.equals("")) {
            if (subscriptionOptionsList != null) {

                // Get subscription id
                int subscriptionId = ((GarremexSubscription) subscriptionOptionsList.get(position)).getId();

                // An option id of 0 closes the host activity.
                if (subscriptionId == 0) {
                    getActivity().finish();
                }


                // Subscribe
                subscribeTask = new SubscribeTask(musicService.getSession(), carrierId, phoneNumber, subscriptionId, desc);
                // The task hides the list while the request runs, so a second tap cannot happen
                // until the list is shown again.
                subscribeTask.execute();
            }
        }

    }

    /**
     * Fetch subscription options
     */
    public class GetSubscriptionOptionsTask extends AsyncTask<Integer, Integer, GarremexSubscriptionOptions> {
        /**
         * These copies are taken at construction, so later changes to the fragment's carrierId do
         * not affect a request already running.
         */
        private int carrierId;
        private String session;
        private ModelFactory modelFactory;

        public GetSubscriptionOptionsTask(String session, int carrierId) {
            super();
            this.session = session;
            this.carrierId = carrierId;
        }

        @Override
        protected void onPreExecute() {
            // The model factory is built on the UI thread before doInBackground uses it.
            modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
        }

        @Override
        protected GarremexSubscriptionOptions doInBackground(Integer... arg) {
            try {
                // The carrier id is sent as a decimal string, for example 12 becomes "12".
                GarremexBaseParser apiCall = new GetSubscriptionOptionsParser(Integer.toString(carrierId));

                // A session is attached only when it is non-null and non-empty; otherwise the
                // request goes out without one.
                if (session != null && !session.equals(""))
                    apiCall.addSession(session);

                GarremexResponse apiCallResponse = apiCall.parse();

                if (apiCallResponse.isError()) {
                    ErrorPool errorCode = ErrorPool
                            .getStatusCode(apiCallResponse.getStatusCode());

                    switch (errorCode) {
                        // When the session is missing or has been taken over elsewhere, the
                        // service is asked to log in again. The task still returns null, so the
                        // user sees the error toast.
                        case NOT_LOGGED_IN:
                        case LOGGED_IN_AT_OTHER_LOCATION:
                            // Login again
                            musicService.doLoginPromo(true, true);
                            break;
                        default:
                            break;
                    }
                    return null;
                }

                // The XML response body is parsed into the options model; any exception below also
                // produces null.
                return (GarremexSubscriptionOptions) modelFactory.getModel(
                        GarremexModelFactory.GarremexModelKey.GARREMEX_SUBSCRIPTION_OPTIONS,
                        apiCallResponse.getResponse(), ModelFactory.SourceType.XML);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(GarremexSubscriptionOptions result) {
            if (result != null) {

                // Only the first entry whose id is 0 is removed. The break ends the loop right
                // after that removal, so the iterator never steps over the changed collection.
                for (ModelSupport modelSupport : result) {
                    GarremexSubscription subscript = (GarremexSubscription) modelSupport;
                    if (subscript.getId() == 0) {
                        result.remove(modelSupport);
                        break;
                    }
                }

                // Stored before the adapter is set, so row positions and subscribe's lookups refer
                // to the same list.
                subscriptionOptionsList = result;


                //Hide spinner
                getView().findViewById(R.id.progress_custom).setVisibility(View.GONE);
                // The renewal disclaimer is shown together with the list and hidden with it while
                // a request runs.
                getView().findViewById(R.id.textRenewDisclaimer).setVisibility(View.VISIBLE);

                //Show list
                subscriptionsList.setVisibility(View.VISIBLE);
                subscriptionsList.setAdapter(new SubscriptionOptionsAdapter(getActivity(), result));
            } else {
                // A null result covers API errors, login errors and parse exceptions alike.
                Toast.makeText(getActivity(), getString(R.string.error_subscriptions),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Subscribe to a service
     */
    public class SubscribeTask extends AsyncTask<Integer, Integer, GarremexResponse> {
        /**
         * packageId is the subscription option's id. Note that the constructor takes msisdn before
         * packageId.
         */
        private int carrierId;
        private int packageId;
        private String session;
        private String msisdn;
        private String description;


        public SubscribeTask(String session, int carrierId, String msisdn, int packageId, String desc) {
            super();
            this.session = session;
            this.carrierId = carrierId;
            this.packageId = packageId;
            this.msisdn = msisdn;
            this.description = desc;
        }

        @Override
        protected void onPreExecute() {
            //Hide list and show spinner
            subscriptionsList.setVisibility(View.GONE);
            // Hiding the list stops further taps until onPostExecute shows it again, except in the
            // success case, which does not.
            getView().findViewById(R.id.progress_custom).setVisibility(View.VISIBLE);

            getView().findViewById(R.id.textRenewDisclaimer).setVisibility(View.GONE);

        }

        @Override
        protected GarremexResponse doInBackground(Integer... arg) {
            try {
                // The request carries the device model and manufacturer from Build and a fixed
                // false flag.
                SubscribeParser apiCall = new SubscribeParser(msisdn, Integer.toString(carrierId), Integer.toString(packageId), Build.MODEL, Build.MANUFACTURER, false);

                if (session != null && !session.equals(""))
                    apiCall.addSession(session);

                GarremexResponse apiCallResponse = apiCall.parse();

                // A transport-level error returns null, which leads to the general error toast.
                // Non-success status codes are passed on instead.
                if (apiCallResponse.isError()) {
                    return null;
                }

                ErrorPool errorCode = ErrorPool.getStatusCode(apiCallResponse.getStatusCode());

                // On success, an analytics event is recorded under the subscriptions screen with
                // the tapped row's description, and the session is refreshed through the service.
                if (errorCode.equals(ErrorPool.SUCCESS)) {
                    IRadioApplication.googleAnalyticsEvent(getResources().getString(R.string.subscriptions_screen), description, "", null, getActivity());
                    //Refresh session
                    musicService.doLoginPromo(true, true);
                }

                // The raw response is returned even for failure codes, so onPostExecute can choose
                // the message.
                return apiCallResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(GarremexResponse serviceResponse) {
            String message;
            if (serviceResponse != null) {
                ErrorPool errorCode = ErrorPool.getStatusCode(serviceResponse.getStatusCode());

                Log.i("OS_TEST", "RESULT CODE SUSCRIPTION " + errorCode);

                switch (errorCode) {
                    // Success shows the premium dialog and returns early, skipping both the toast
                    // and the restoring of the list.
                    case SUCCESS:

                        showDialogPremium();

                        return;

                    // Session errors trigger a new login through the service and show the login
                    // error message.
                    case NOT_LOGGED_IN:
                    case LOGGED_IN_AT_OTHER_LOCATION:
                        musicService.doLoginPromo(true, true);
                        message = getString(R.string.login_error);
                        break;
                    case BILLING_ERROR:
                        message = getString(R.string.billing_error);
                        break;
                    case BILLING_ERROR_OTHER_SUB:
                        message = getString(R.string.billing_error_other_sub);
                        break;
                    // Any other code shows a toast, pauses and destroys the app's radio service if
                    // there is one, and restarts SplashActivity with CLEAR_TOP before finishing.
                    // Execution then continues to the view restoring and the final toast below.
                    default:

                        message = getString(R.string.billing_general_error);

                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                        Intent i = new Intent(getActivity(), SplashActivity.class);
                        if (IRadioApplication.getInstance().getIradioService() != null) {
                            IRadioApplication.getInstance().getIradioService().pause();
                            IRadioApplication.getInstance().getIradioService().destroyService();
                        }
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(i);
                        getActivity().finish();

                        break;
                }
                //Show list and hide spinner
                subscriptionsList.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.progress_custom).setVisibility(View.GONE);

                getView().findViewById(R.id.textRenewDisclaimer).setVisibility(View.VISIBLE);
            } else {
                //Show list and hide spinner
                subscriptionsList.setVisibility(View.VISIBLE);
                // A null response, whether from a transport error or an exception, restores the
                // list and falls back to the general error message.
                getView().findViewById(R.id.progress_custom).setVisibility(View.GONE);

                getView().findViewById(R.id.textRenewDisclaimer).setVisibility(View.VISIBLE);
                message = getString(R.string.general_error);
            }

            // Every path that did not return above ends with a long toast.
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Adapter used to display subscriptions
     */
    private class SubscriptionOptionsAdapter extends ArrayAdapter<ModelSupport> {
        /**
         * Kept as a field so getView and getCount read this list directly instead of the
         * ArrayAdapter's own storage.
         */
        private GarremexSubscriptionOptions subscriptionOptions = null;

        public SubscriptionOptionsAdapter(Context context, GarremexSubscriptionOptions subscriptionOptions) {
            // Passing the options to the super constructor requires them to be a List of
            // ModelSupport.
            super(context, R.layout.list_item_subscription, subscriptionOptions);
            this.subscriptionOptions = subscriptionOptions;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; a new one is inflated only when none is offered.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_subscription, parent, false);

            GarremexSubscription subscription = (GarremexSubscription) subscriptionOptions.get(position);

            TextView textDescription = (TextView) convertView.findViewById(R.id.Description);
            TextView textPrice = (TextView) convertView.findViewById(R.id.Price);

            // The subscription message goes in the Description view, which the click handler reads
            // back later.
            textDescription.setText(subscription.getMessage());
            textPrice.setText(subscription.getPrice());

            return convertView;
        }

        @Override
        public int getCount() {
            // A null options list shows as an empty list.
            return subscriptionOptions == null ? 0 : subscriptionOptions.size();
        }
    }


    public void showDialogPremium() {
        // The premium flag is saved before the dialog is built, so it holds even if the user never
        // taps OK.
        iRadioPreferences.saveBoolean("isPremium", true);

        dialog = new Dialog(getActivity(), R.style.Theme_iRadio_Dialog);
        dialog.setTitle("Premium");
        dialog.setContentView(R.layout.fragment_ask_for_promo);
        dialog.setCanceledOnTouchOutside(false);
        // Overridden by setCancelable(false) further down, so the final dialog can be closed only
        // with the OK button.
        dialog.setCancelable(true);

        edittext = (EditText) dialog.findViewById(R.id.et_promo);
        // The promo entry field is hidden because this dialog only confirms; no code is entered.
        edittext.setVisibility(View.GONE);

        ((TextView) dialog.findViewById(R.id.lbl_ask_for_promo)).setText(R.string.lbl_ask_for_promo_text);
        ((Button) dialog.findViewById(R.id.btn_positive)).setText("Ok");

        ((Button) dialog.findViewById(R.id.btn_positive)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The caller receives result code 5 and an intent whose data is a URI parsed from
                // fixed text.
                returnIntent.setData(Uri.parse("Result to be returned...."));
                getActivity().setResult(5, returnIntent);

                // Finishing the host activity also closes this dialog and fragment.
                getActivity().finish();

            }
        });


        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Sends the verification SMS and validates the phone number after a delay
     */
    public void continueDialog() {
        try {
            // Sending needs SEND_SMS, which askPermissions confirms is granted before calling
            // this.
            SmsManager sms = SmsManager.getDefault();
            // The body is "TestApp " followed by the saved uid (0 if none), for example "TestApp
            // 42". No sent or delivery intents are given, so the code never learns whether the
            // text arrived; it relies on the fixed delay instead.
            sms.sendTextMessage("5579", null, "TestApp " + iRadioPreferences.getInt("uid", 0), null, null);


            // The handler uses the calling thread's looper, which is the main thread here because
            // the call comes from UI callbacks.
            Handler handler = new Handler();

            // After 15000 ms (15 seconds) the server is asked for the number linked to the uid,
            // giving the SMS time to reach it first.
            handler.postDelayed(new Runnable() {
                public void run() {
                    (new ValidateMSISDNTask()).execute();
                }
            }, 15000);

        } catch (Exception e) {
            // Any exception from sending is logged and shown in a toast, and validation is not
            // scheduled.
            Log.i("SUSCRIPTION", "FAIL " + e.toString());
            Toast.makeText(getActivity(), "SMS Failed to Send, Please try again " +  e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches the phone number linked to the user id and stores it
     */
    private class ValidateMSISDNTask extends AsyncTask<Integer, Integer, Integer> {

        private static final int LOGGED = 1;
        private static final int ERROR = 3;
        /**
         * Starts as ERROR, so any path that does not reach the success branch reports an error.
         */
        private int loginResponseStatus = ERROR;
        private ModelFactory modelFactory;

        @Override
        protected void onPreExecute() {
            modelFactory = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX).getModelFactory();
        }

        @Override
        protected Integer doInBackground(Integer... urls) {
            try {

                iRadioPreferences.getString("phone_number", null);

                // The lookup goes by uid alone; no phone number is passed.
                ValidateMSISDNFormatParser loginApiCall = new ValidateMSISDNFormatParser(null, iRadioPreferences.getInt("uid", 0));

                GarremexResponse loginApiCallResponse = loginApiCall.parseBETA();

                Log.i(MY_TAG, loginApiCallResponse.getResponse());

                if (loginApiCallResponse.isError()) {
                    loginResponseStatus = ERROR;
                } else {

                    // The XML body is parsed into an MSISDN model, whose number becomes the saved
                    // phone number.
                    GarremexMSISDN mobMsisdn = (GarremexMSISDN) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_MSISDN, loginApiCallResponse.getResponse(), ModelFactory.SourceType.XML);

                    Log.i(MY_TAG, "mobMsisdn.getMsisdn() " + mobMsisdn.getMsisdn());

                    // Saving this number is what lets subscribe proceed later.
                    iRadioPreferences.saveString("phone_number", mobMsisdn.getMsisdn());

                    // Records that the user's credentials are now of type MSISDN, stored by the
                    // enum's ordinal.
                    iRadioPreferences.saveInt("credentials_type", LoginActivity.CredentialsType.MSISDN.ordinal());

                    loginResponseStatus = LOGGED;
                }
            } catch (Exception e) {
                e.printStackTrace();

                // A parse failure or a missing response counts as an error, the same as an API
                // error.
                loginResponseStatus = ERROR;
            }

            return loginResponseStatus;
        }

        @Override
        protected void onPostExecute(Integer loginResponse) {

            // The Integer is unboxed for this comparison. Only LOGGED loads the options; an error
            // leaves the screen empty with no message.
            if (loginResponse == LOGGED) {
                carrierId = iRadioPreferences.getInt("carrier_id", 0);

                //Load subscriptions
                subscriptionOptionsTask = new GetSubscriptionOptionsTask(musicService.getSession(), carrierId);
                // Needs musicService to be connected by now for its session.
                subscriptionOptionsTask.execute();
            }
        }
    }

    String[] permissions = {Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE};

    /**
     * Checks SEND_SMS first, then READ_PHONE_STATE, requesting only the first missing one with
     * code 100 or 101. When the system says a rationale should be shown, a dialog explains the
     * need before requesting. Only when both are granted does it go on to continueDialog.
     */
    public void askPermissions(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.SEND_SMS)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.app_name))
                        .setMessage("La aplicación requiere enviar un SMS desde tu telefono para poder continuar")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment's own requestPermissions is used, so the result
                                // comes back to this fragment's onRequestPermissionsResult.
                                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 100);
                            }
                        }).setNegativeButton(android.R.string.no, null)
                        .setIcon(R.drawable.ic_launcher).show();
            } else {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 100);
            }

        } else {
            // Reached only once SEND_SMS is granted, so the two permissions are requested one at a
            // time.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_PHONE_STATE)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.app_name))
                            .setMessage("La aplicación requiere el permiso READ_PHONE_STATE para poder enviar SMS desde tu telefono para poder continuar ")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                                }
                            }).setNegativeButton(android.R.string.no, null)
                            .setIcon(R.drawable.ic_launcher).show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                }

            } else {
                // Both permissions are granted, so the SMS is sent.
                continueDialog();
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("SUSCRIPTION", "onRequestPermissionsResult");
        // Both codes just run askPermissions again, which reads the current permission state
        // instead of grantResults. After a grant, this moves on to the next permission or to
        // sending the SMS.
        switch (requestCode) {
            case 100:

                askPermissions();

                break;

            case 101:

                askPermissions();
                break;
        }
    }
}

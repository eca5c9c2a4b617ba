/*
 * Shows the station channels as tabbed pages, one page per channel group fetched from the server.
 * onCreate binds this activity to IRadioMusicService and DarMusicService through one
 * ServiceConnection. When IRadioMusicService connects with a login present, GetChannelsTask loads
 * the group list in the background, and onPostExecute builds a ChannelsPagerAdapter that creates
 * the tabs and pages. Two handlers swap the small player bars: handler shows the radio player, and
 * handlerBack shows the iRadio player and pauses a playing DAR station. onResume and the DAR
 * connection pick which handler to fire from the DAR player state.
 */
package com.Garremex.App.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.fragment.ChannelsFragment;
import com.Garremex.App.util.ConnectionLostReceiver;
import com.Garremex.App.util.NotificationInvalidator;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetChannelListParser;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexChannelsGroup;
import com.seldarel.client.model.mobzillaservice.GarremexChannelsGroupsList;

import java.util.ArrayList;
import java.util.List;

public class ChannelsActivity extends AppCompatActivity implements ServiceConnection  {

    //bound music service
    private IRadioMusicService iradioService;
    private DarMusicService musicServiceDar = null;

    // channels
    private GarremexChannelsGroupsList channelsGroupsList;

    public IRadioApplication app;
    public LinearLayout playerRadio, playerIRadio;
    public Handler handler, handlerBack;

    // layout
    private ViewPager contentPager;

    // tasks
    private GetChannelsTask getChannelsTask;

    // broadcast receiver
    private ConnectionLostReceiver receiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        app=(IRadioApplication)getApplication();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);
        // Created before configure and registered below; onDestroy unregisters it, so the two
        // calls must stay paired.
        receiver = new ConnectionLostReceiver();
        configure();
        // Bind to the music service
        bindService(new Intent(this, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);
        registerReceiver(receiver, receiver.getIntentFilter());
        //Start DAR Service
        Intent i = new Intent(this, DarMusicService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startService(i);
        }else{
            this.startService(i);
        }
        // The same connection object serves both bindings, so onServiceConnected tells the two
        // services apart by class name.
        this.bindService(i, this, Context.BIND_AUTO_CREATE);
        playerRadio=(LinearLayout)findViewById(R.id.small_player_radio);
        playerIRadio=(LinearLayout)findViewById(R.id.small_player_iradio);

        // For a non-free account the banner fragment's view is hidden; the fragment must exist in
        // the layout, since its view is used directly.
        if(!app.mLogin.isFreeService()) {
            Fragment banner = getSupportFragmentManager().findFragmentById(R.id.activity_channels_banner_fragment);
            banner.getView().setVisibility(View.GONE);
        }

        // Shows the radio player bar and hides the iRadio bar; the message contents are ignored.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.INVISIBLE);
                playerRadio.setVisibility(View.VISIBLE);

            };
        };

        // Reverses handler: shows the iRadio bar, hides the radio bar and pauses the DAR service
        // if it is playing. Before the DAR service has connected it only logs.
        handlerBack = new Handler(){
            public void handleMessage(Message msg) {

                playerIRadio.setVisibility(View.VISIBLE);
                playerRadio.setVisibility(View.INVISIBLE);

                if(musicServiceDar != null){
                    Log.i("OS_TEST", "MUSIC SERVICE NOT NULL");


                    if(musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING) {
                        musicServiceDar.pauseStation();
                    }

                }else{
                    Log.i("OS_TEST", "MUSIC SERVICE  NULL");
                }


            };
        };



    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationInvalidator.addInvalidator(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotificationInvalidator.removeInvalidator(this);
        // Frees the shared image loader's memory cache whenever the screen leaves view.
        ImageLoader.getInstance().clearMemoryCache();
    }

    protected void onResume() {
        super.onResume();
        this.supportInvalidateOptionsMenu();
        IRadioApplication.currentActivity = this;

        // Skipped on the first resume if the DAR service has not connected yet; onServiceConnected
        // then makes its own choice. PLAYING or LOADING shows the radio bar. Any other state shows
        // the iRadio bar, and handlerBack's pause is not reached because the state is not PLAYING.
        if(musicServiceDar != null){
            if(musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING || musicServiceDar.getState() == DarMusicService.PlayerState.LOADING) {
                handler.sendEmptyMessage(0);
            }else{
                handlerBack.sendEmptyMessage(0);
            }
        }
    }

    protected void onPause() {
        super.onPause();
        IRadioApplication.currentActivity = null;
    }

    private void configure() {
        configureActionBar();
        contentPager = (ViewPager) findViewById(R.id.view_pager_channels);
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.activity_title_stations));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        boolean enableActivities = iRadioPreferences.getBoolean("demo_mode", true);
        if (!enableActivities){
            MenuItem item1 = menu.findItem(R.id.action_login);
            item1.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The create item is consumed without any action.
            case R.id.action_create:
                return true;
            case R.id.action_login:
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                return true;
            case R.id.action_playlist:
                Intent j = new Intent(this, TrackListActivity.class);
                startActivity(j);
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

        // Cancels the channel fetch so its result is not delivered to a destroyed activity.
        if (getChannelsTask != null)
            getChannelsTask.cancel(true);

        unregisterReceiver(receiver);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {

        if (componentName.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")) {
            Log.i("OS_TEST","IRadioServiceBinder onServiceConnected");
            IRadioMusicService.IRadioServiceBinder binder = (IRadioMusicService.IRadioServiceBinder) service;
            iradioService = binder.getService();

            // Without a Mobzllila login the user is sent to SplashActivity and the channel fetch
            // never starts.
            if (!iradioService.isMobzllilaLoginSet()) {
                Intent i = new Intent(this, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return;
            }

            IRadioApplication.handleBanners(this, iradioService.getLogin().isFreeService());

            // A new fetch starts on each IRadioMusicService connection; the field keeps only the
            // latest task for cancelling in onDestroy.
            getChannelsTask = new GetChannelsTask();
            getChannelsTask.execute();
        }

        else {
            Log.i("OS_TEST","DarMusicServiceBinder onServiceConnected");
            // Get the service
            DarMusicService.DarMusicServiceBinder binderDar = (DarMusicService.DarMusicServiceBinder) service;
            musicServiceDar = binderDar.getService();
            // Only PLAYING switches to the radio bar here, and nothing is sent otherwise.
            // onResume, by contrast, also treats LOADING as playing and falls back to handlerBack.
            if(musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    /**
     * Fetches the channel groups on a background thread using iradioService's session. It returns
     * null on any failure, so that onPostExecute shows an error toast instead of tabs.
     */
    public class GetChannelsTask extends AsyncTask<Integer, Integer, GarremexChannelsGroupsList> {

        private ModelFactory modelFactory;

        @Override
        protected void onPreExecute() {
            // The model factory is built on the UI thread before doInBackground uses it to turn
            // the XML response into a group list.
            FactoryDispatcher factoryDispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
            modelFactory = factoryDispatcher.getModelFactory();
        }

        @Override
        protected GarremexChannelsGroupsList doInBackground(Integer... params) {
            try {
                GarremexBaseParser parser = new GetChannelListParser();
                // Requires iradioService to be bound; this holds because the task is only started
                // from onServiceConnected.
                parser.addSession(iradioService.getSession());

                GarremexResponse response = parser.parse();

                // On an error status the list is not parsed. NOT_LOGGED_IN and
                // LOGGED_IN_AT_OTHER_LOCATION trigger a fresh login through the service, other
                // codes are ignored, and null is returned either way.
                if (response.isError()) {

                    ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());

                    switch (error) {

                        case NOT_LOGGED_IN:
                        case LOGGED_IN_AT_OTHER_LOCATION:
                            iradioService.doLoginPromo(true, true);
                            break;

                        default:
                            break;
                    }

                    return null;
                }
                else {
                    GarremexChannelsGroupsList model = (GarremexChannelsGroupsList) modelFactory
                            .getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_CHANNELS_GROUPS_LIST, response.getResponse(), ModelFactory.SourceType.XML);
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(GarremexChannelsGroupsList result) {
            // A result switches the action bar to tab navigation, swaps the progress view for the
            // content and builds the adapter. The adapter reads channelsGroupsList, so the field
            // must be set first. A null result only hides the progress view and shows the error
            // toast.
            if (result != null) {
                channelsGroupsList = result;
                getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.channels_content).setVisibility(View.VISIBLE);
                ChannelsPagerAdapter adapter = new ChannelsPagerAdapter( getSupportFragmentManager() );
                contentPager.setAdapter(adapter);
            }
            else {
                findViewById(R.id.progress).setVisibility(View.GONE);
                Toast.makeText(ChannelsActivity.this, getString(R.string.channels_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds one ChannelsFragment per group and keeps the action bar tabs and the pager in step.
     * Each tab's tag is its index, selecting a tab moves the pager there, and a page change
     * selects the matching tab.
     */
    private class ChannelsPagerAdapter extends
            FragmentStatePagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

        private List<ChannelFragment> fragments;

        public ChannelsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<ChannelFragment>();
            // Requires channelsGroupsList to be set, and casts each element to
            // GarremexChannelsGroup. An empty list gives no tabs and an empty pager. Each new
            // adapter adds a further set of tabs.
            for (int i = 0; i < channelsGroupsList.size(); i++) {
                ChannelsFragment channelFr = new ChannelsFragment();
                channelFr.setTitle(((GarremexChannelsGroup) channelsGroupsList.get(i)).getName());
                channelFr.setChannelList((GarremexChannelsGroup) channelsGroupsList.get(i));
                fragments.add(channelFr);
            }

            // Tabs are added after all fragments exist, so tag i matches the fragment at position
            // i; for example, with three groups the tabs get tags 0, 1 and 2.
            ActionBar actionBar = getSupportActionBar();
            for (int i = 0; i < fragments.size(); i++) {
                actionBar.addTab(actionBar
                        .newTab()
                        .setTag((Integer)i)
                        .setTabListener(this)
                        .setText(fragments.get(i).getTitle()));
            }

            // The adapter listens to its own pager so that swiping updates the selected tab.
            contentPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            // The list holds ChannelFragment, so each element is cast back to Fragment;
            // ChannelsFragment must be both.
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors a swipe onto the action bar tabs so the selected tab follows the visible
            // page.
            getSupportActionBar().setSelectedNavigationItem(position);
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
            // The tag was stored as an Integer in the constructor, so it unboxes straight to the
            // page index.
            contentPager.setCurrentItem((Integer)tab.getTag());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
        }

    }

    /**
     * Lets the adapter keep its pages by title without depending on ChannelsFragment. The adapter
     * fills its List of this type with ChannelsFragment instances, so ChannelsFragment must
     * implement it.
     */
    public interface ChannelFragment {
        public String getTitle();
        public void setTitle(String title);
    }
}

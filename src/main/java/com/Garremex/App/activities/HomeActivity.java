/*
 * Hosts the main screen: a two-tab pager of station lists, a navigation drawer, and two small
 * player bars, one for each music service. onCreate builds the action bar, drawer and pager, then
 * starts and binds IRadioMusicService and DarMusicService through the same connection callback.
 * The drawer entries and banners are built only after IRadioMusicService connects, and a missing
 * login sends the user to SplashActivity instead. onResume compares the two services' playback
 * states to pick which player bar shows, by posting to one of two handlers. Receivers for login,
 * connection loss and player state are registered and removed in paired lifecycle callbacks.
 */
package com.Garremex.App.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;
import com.Garremex.App.GarremexRadio.AppPlayer.receiver.PlayerStateReceiver;
import com.Garremex.App.GarremexRadio.AppPlayer.task.DarTask;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarUtils;
import com.Garremex.App.fragment.DialogAskForRating;
import com.Garremex.App.fragment.HomeChannelsFragment;
import com.Garremex.App.fragment.HomeCustomStationsFragment;
import com.Garremex.App.mediaplayer.IRadioPlayerState;
import com.Garremex.App.util.ConnectionLostReceiver;
import com.Garremex.App.util.NotificationInvalidator;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.setters.SetActivePlaylistParser;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, ServiceConnection, PlayerStateReceiver.PlayerStateChangedListener, DarTask.DarTaskResponseListener {
    /**
     * Small player bars looked up in onCreate after the layout is set; each of the two handlers
     * shows one of them and hides the other.
     */
    public LinearLayout playerRadio;
    public LinearLayout playerIRadio;
    /**
     * handler shows playerRadio. handlerBack shows playerIRadio and also pauses the
     * DarMusicService station if it is playing. Both are created at the end of onCreate.
     */
    public Handler handler;
    public Handler handlerBack;



    public enum DrawerMenuItemType {
        ACTIVITY, DIALOG
    }
    /**
     * Set when the DarMusicService binding connects and null until then, which handlerBack and
     * onResume check before using it.
     */
    private DarMusicService musicServiceDar = null;
    /**
     * Filled by handleTaskReponse with the sorted station list.
     */
    private DarStationsList stationsList = null;

    /**
     * Fills the activity's menus list in its constructor and renders rows from that same list, so
     * a ListView position is the index that onItemClick reads.
     */
    private class HomeMenuAdapter extends ArrayAdapter<String> {
        private boolean demo;
        private String msisdn;

        public HomeMenuAdapter(Context context) {
            super(context, R.layout.list_item_home_menu);
           
            HomeActivity.this.menus = new ArrayList<DrawerMenuItem>();
            DrawerMenuItem item = new DrawerMenuItem();

            // When the preferences are unset, demo defaults to true and msisdn to empty, and
            // either default keeps the subscribe entry out.
            demo = iRadioPreferences.getBoolean("demo_mode", true);
            msisdn = iRadioPreferences.getString("phone_number", "");
            	// The subscribe entry goes first, and only when all of these hold: not in demo
            	// mode, a phone number is stored, the service is bound, the carrier has premium,
            	// and the login is a free service. Otherwise the list holds just the three entries
            	// below.
            	if (!demo && !msisdn.equals("") && HomeActivity.this.iradioService != null
                        && HomeActivity.this.iradioService.getLogin().getCarrier().hasPremium()
                        && HomeActivity.this.iradioService.getLogin().isFreeService()) {
                            item = new DrawerMenuItem();
                            item.setIcon(R.drawable.ic_menu_subscribe);
                            item.setName(getString(R.string.menu_title_subscribe));
                            item.setType(DrawerMenuItemType.ACTIVITY);
                            item.setItemClass(SubscriptionsActivity.class);
                            item.setGoogleAnalyticsEventAction(getString(R.string.menu_subscribe));
                            menus.add(item);
                    }


            // init settings menu item
            item = new DrawerMenuItem();
            item.setIcon(R.drawable.ic_action_settings);
            item.setName(getString(R.string.menu_title_settings));
            item.setItemClass(SettingsActivity.class);
            item.setType(DrawerMenuItemType.ACTIVITY);
            item.setGoogleAnalyticsEventAction(getString(R.string.menu_settings));
            menus.add(item);

            // init about menu item
            item = new DrawerMenuItem();
            item.setIcon(R.drawable.ic_action_about);
            item.setName(getString(R.string.menu_title_about));
            item.setItemClass(AboutActivity.class);
            item.setType(DrawerMenuItemType.ACTIVITY);
            item.setGoogleAnalyticsEventAction(getString(R.string.menu_about));
            menus.add(item);

            // init radio menu item
            item = new DrawerMenuItem();
            // Reuses the about icon, and its name and event action are literal strings rather than
            // resources.
            item.setIcon(R.drawable.ic_action_about);
            item.setName("Radio");
            item.setItemClass(RadioActivity.class);
            item.setType(DrawerMenuItemType.ACTIVITY);
            item.setGoogleAnalyticsEventAction("RADIO");
            menus.add(item);
        }

        @Override
        public int getCount() {
            // Overridden because the base ArrayAdapter was given no items, so the count has to
            // come from menus.
            return HomeActivity.this.menus.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated, and its views cached in a ViewHolder tag, only when no recycled
            // convertView is offered. Recycled rows reuse the cached views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_home_menu, parent, false);
                holder = new ViewHolder();
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
                holder.menuTitle = (TextView) convertView.findViewById(R.id.menu_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.menuIcon.setImageResource(HomeActivity.this.menus.get(position).getIcon());
            holder.menuTitle.setText(HomeActivity.this.menus.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            ImageView menuIcon;
            TextView menuTitle;
        }
    }

    /**
     * Holds a fixed list of two fragments created once, and keeps the action bar tabs and the
     * pager pages in step. Each tab is tagged with its page index: selecting a tab moves the
     * pager, and swiping to a page selects its tab.
     */
    private class HomePagerAdapter extends FragmentStatePagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
        private List<HomeFragment> fragments;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<>();
            this.fragments.add(new HomeChannelsFragment());
            this.fragments.add(new HomeCustomStationsFragment());

            // create view tabs
            ActionBar actionBar = HomeActivity.this.getSupportActionBar();
            for (int i = 0; i < fragments.size(); ++i) {
                actionBar.addTab(actionBar.newTab().setTag(i).setTabListener(this).setText(this.fragments.get(i).getTitle()));
            }

            // contentPager must already be assigned when this adapter is constructed, as configure
            // does.
            HomeActivity.this.contentPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            // The cast is needed because the list holds the HomeFragment interface type, and each
            // element is also a Fragment.
            return (Fragment) this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            HomeActivity.this.getSupportActionBar().setSelectedNavigationItem(position);
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // The tag is the Integer index set when the tab was created.
            contentPager.setCurrentItem((int) tab.getTag());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    /**
     * Refreshes the banners on each login broadcast, and is registered in onStart and removed in
     * onStop. handleBanners reads iradioService, so a broadcast is expected only once that service
     * has connected.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeActivity.this.handleBanners();
        }

        public IntentFilter getBroadcastIntent() {
            return new IntentFilter(HomeActivity.LOGIN_BANNERS_INTENT);
        }
    }
    public static final String LOGIN_BANNERS_INTENT = "com.Garremex.App.action.LOGIN_BANNERS_INTENT";
    public static final String UPDATE_CUSTOM_CHANNELS_INTENT = "com.Garremex.App.action.UPDATE_CUSTOM_CHANNELS";

    /**
     * Set in onServiceConnected and not cleared anywhere here, since onServiceDisconnected is
     * empty.
     */
    private IRadioMusicService iradioService;
    private PlayerStateReceiver stateReceiver;

    private ViewPager contentPager;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerMenu;

    public IRadioApplication app;
    private ConnectionLostReceiver receiver;
    private LoginBroadcastReceiver loginBroadcastReceiver;
    
    /**
     * Filled by the HomeMenuAdapter constructor; building a new adapter replaces the whole list.
     */
    private List<DrawerMenuItem> menus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // app is read further down for the login's free-service flag, which decides whether the
        // banner is hidden.
        app = (IRadioApplication) getApplication();
        super.onCreate(savedInstanceState);

        
         setContentView(R.layout.activity_home);
       // Both services are bound with this activity as the ServiceConnection, so
       // onServiceConnected tells them apart by component class name.
       bindService(new Intent(this, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);

        configure();
        // DarMusicService is started as well as bound, so as a started service it keeps running
        // independently of this binding.
        Intent radioIntent = new Intent(this, DarMusicService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startService(radioIntent);
        }
        else {
            startService(radioIntent);
        }


        bindService(radioIntent,this, Context.BIND_AUTO_CREATE);

        // Registered on the application context, so the unregister in onDestroy uses that same
        // context. stateReceiver exists at this point because configure ran above.
        getApplicationContext().registerReceiver(stateReceiver, stateReceiver.getFilter());
        playerRadio =  (LinearLayout) findViewById(R.id.small_player_radio);
        playerIRadio =   (LinearLayout) findViewById(R.id.small_player_iradio);

        
        // For logins that are not the free service, the banner fragment's view is hidden. This
        // needs the fragment to be present in activity_home.
        if(!app.mLogin.isFreeService()){
        	FragmentManager fm = getSupportFragmentManager();
        	View v = fm.findFragmentById(R.id.home_banner_fragment).getView();
        	v.setVisibility(View.GONE);    	
        }
    
        
        
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.INVISIBLE);
                playerRadio.setVisibility(View.VISIBLE);
            }
        };
        handlerBack = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	playerIRadio.setVisibility(View.VISIBLE);
                playerRadio.setVisibility(View.INVISIBLE);
                // The Dar station is paused only when it reports PLAYING, so switching to the
                // iRadio bar stops radio playback.
                if (musicServiceDar!=null){
				      Log.i("OS_TEST", "MUSIC SERVICE NOT NULL");
                if (musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING){
                    musicServiceDar.pauseStation();
                }
				}else{ Log.i("OS_TEST", "MUSIC SERVICE  NULL");
				}
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbindService(this);
        getApplicationContext().unregisterReceiver(stateReceiver);
        // Counts each destroy as one visit; askForRating reads this counter and resets it.
        iRadioPreferences.saveInt("visits_counter", iRadioPreferences.getInt("visits_counter", 0) + 1);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // New receiver instances are created on each start, so onStop unregisters exactly the
        // instances registered here.
        loginBroadcastReceiver = new LoginBroadcastReceiver();
        receiver = new ConnectionLostReceiver();
        registerReceiver(this.loginBroadcastReceiver, loginBroadcastReceiver.getBroadcastIntent());
        registerReceiver(this.receiver, receiver.getIntentFilter());
        NotificationInvalidator.addInvalidator(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(this.receiver);
        unregisterReceiver(this.loginBroadcastReceiver);
        NotificationInvalidator.removeInvalidator(this);
    }

    private void configure() {
        // configure action bar
        configureActionBar();

        // configure drawer menu
        configureDrawerMenu();
        // stateReceiver is created here, so configure must run before onCreate registers it.
        stateReceiver = new PlayerStateReceiver(this);

        // configure fragments
        this.contentPager = (ViewPager) findViewById(R.id.view_pager_home);
        this.contentPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
    }

    private void configureActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setTitle(getResources().getString(R.string.activity_title_stations));
    }

    private void configureDrawerMenu() {
        this.drawerMenu = (ListView) findViewById(R.id.drawer_menu);
        this.drawerMenu.setOnItemClickListener(this);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both drawer callbacks set the same app-name title.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                HomeActivity.this.getSupportActionBar().setTitle(R.string.app_name);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                HomeActivity.this.getSupportActionBar().setTitle(R.string.app_name);
            }
        };
        this.drawerLayout.setDrawerListener(this.drawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state restored by onCreate.
        this.drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.askForRating();

        supportInvalidateOptionsMenu();
            Log.i("OS_TEST","PLAYER STATE IRADIO SERVICE "+iradioService);
        if (iradioService!=null)
        Log.i("OS_TEST","PLAYER STATE IRADIO SERVICE "+iradioService.getMediaPlayerState().getState().toString());
            // If the IRadioMusicService player is paused and DarMusicService is bound, the radio
            // bar shows unless Dar is also paused. If IRadioMusicService is unbound or not paused,
            // handlerBack shows the iRadio bar and pauses Dar. If it is paused but Dar is unbound,
            // nothing is sent and both bars keep their state.
            if (iradioService!=null&&iradioService.getMediaPlayerState().getState()== IRadioPlayerState.PlayerState.PAUSE) {
                if (musicServiceDar!=null) {
                    if (musicServiceDar.getState() == DarMusicService.PlayerState.PAUSED) {
                        handlerBack.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
                else{
                    handlerBack.sendEmptyMessage(0);
                }

        // Holds this activity only while it is resumed; onPause clears it.
        IRadioApplication.currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IRadioApplication.currentActivity = null;
    }

    private void askForRating() {
        if (iRadioPreferences.getBoolean("already_rated", false)) {
            // aplicatia a fost notata, nu se mai ofera alerta
            return;
        }

        // se verifica daca aplicatia s-a lansat de mai mult timp
        int counter = iRadioPreferences.getInt("visits_counter", 0);
        // Each onDestroy adds one to the counter. After five destroyed instances it reaches 5, so
        // the next resume resets it to 0 and shows the dialog; any higher count behaves the same
        // way.
        if (counter >= 5) {
            iRadioPreferences.saveInt("visits_counter", 0);
            DialogAskForRating dialog = new DialogAskForRating();
            // commitAllowingStateLoss lets the dialog be added even after the state has been
            // saved, at the cost of not restoring it afterwards.
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Search is always hidden. Login stays visible only in demo mode, which is also the
        // default when the flag is unset.
        menu.findItem(R.id.action_search).setVisible(false);
        if (!iRadioPreferences.getBoolean("demo_mode", true)) {
            menu.findItem(R.id.action_login).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_login:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                return true;
            case R.id.action_playlist:
                Intent trackListIntent = new Intent(this, TrackListActivity.class);
                startActivity(trackListIntent);
                return true;
            case android.R.id.home:
                // The home icon opens and closes the drawer through the toggle.
                this.drawerToggle.onOptionsItemSelected(item);
                return true;
            case R.id.action_create:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes menus directly, which relies on the adapter rendering that same
        // list in the same order.
        DrawerMenuItem menu = menus.get(position);
        // Only ACTIVITY entries log an event and launch their class. Any entry is still marked
        // checked and closes the drawer.
        if (menu.getType().equals(DrawerMenuItemType.ACTIVITY)) {
            IRadioApplication.googleAnalyticsEvent(getString(R.string.settings_menu_category), menu.getGoogleAnalyticsEventAction(), "", 1L, this);
            Intent intent = new Intent(this, menu.getItemClass());
            startActivity(intent);
        }
       

        drawerMenu.setItemChecked(position, true);
        drawerLayout.closeDrawer(drawerMenu);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // Compares the class name case-insensitively against a lowercase literal. Any other
        // component is treated as the DarMusicService binder, so the cast below assumes only these
        // two services bind here.
        if (name.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")) {
            Log.i("OS_TEST", "IRadioServiceBinder onServiceConnected");
            this.iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
        }
        else {
            Log.i("OS_TEST", "DarMusicServiceBinder onServiceConnected");
            this.musicServiceDar = ((DarMusicService.DarMusicServiceBinder) service).getService();

        }
        // Nothing more happens until IRadioMusicService has connected. Whichever callback arrives
        // after that runs the rest, so the banners and the drawer adapter can be built twice.
        if (iradioService == null) {
            return;
        }
        // Without a login, the user goes to SplashActivity with CLEAR_TOP and this activity
        // finishes, so the drawer is never built.
        if (!iradioService.isMobzllilaLoginSet())
        {

            Intent splashIntent = new Intent(this, SplashActivity.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
            finish();
            return ;
        }


        handleBanners();

        // The drawer adapter is built only now because the subscribe entry depends on login and
        // carrier data from the service.
        drawerMenu.setAdapter(new HomeMenuAdapter(this));
        Log.i("OS_TEST", "class " + service + " " + service.getClass());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }



    /**
     * Passes the login's free-service flag, so iradioService must already be connected.
     */
    private void handleBanners() {
        IRadioApplication.handleBanners(
                this,
                iradioService.getLogin().isFreeService()
        );
    }



    /**
     * Returns without action when no playlist is loaded or the requested id equals the current
     * one. Otherwise it tells the service a station change is under way, then sends the new id
     * from a background task that replaces changeChannelTask.
     */
    private void changeChannel(int playlistId) {
        if (iradioService.getPlaylist() == null) return;

        if (playlistId != iradioService.getPlaylist().getId()) { //    changeChannelTask schimba doar daca este diferit
            iradioService.changeStation(this);
            changeChannelTask = new ChangeChannelTask(this.iradioService.getSession(), playlistId);
            this.changeChannelTask.execute();
        }
    }
    private ChangeChannelTask changeChannelTask;

    @Override
    public void onStateChanged(Intent intent) {

}

    /**
     * The result is 0 on success and null on any API error or exception, and onPostExecute
     * branches on that null.
     */
    public class ChangeChannelTask extends AsyncTask<Integer, Integer, Integer> {
        private String session;
        private int playlistId;

        public ChangeChannelTask(String session, int playlistId) {
            this.session = session;
            this.playlistId = playlistId;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Integer result = null;
            try {
                GarremexBaseParser parser = new SetActivePlaylistParser(this.playlistId);
                parser.addSession(this.session);
                GarremexResponse response = parser.parse();
                // The session errors LOGGED_IN_AT_OTHER_LOCATION and NOT_LOGGED_IN make the
                // service log in again before the task reports failure. Other error codes just
                // fail.
                if (response.isError()) {
                    ErrorPool error = ErrorPool.getStatusCode((response.getStatusCode()));
                    switch (error) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN:
                            iradioService.doLoginPromo(true, true);
                            break;
                        default:
                            break;
                    }
                    result = null;
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success the playlist is reloaded and skips reset; on failure a short toast
            // reports the error.
            if (result != null) {
                HomeActivity.this.iradioService.getPlaylistTask(IRadioMusicService.GetPlaylistType.PLAYLIST, true,HomeActivity.this);
                HomeActivity.this.iradioService.resetSkips();
            } else {
                Toast.makeText(HomeActivity.this, HomeActivity.this.getString(R.string.change_channel_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Describes one drawer entry. getItemClass returns the wider Class<?>, which is enough for the
     * Intent constructor in onItemClick.
     */
    public class DrawerMenuItem {
        private DrawerMenuItemType type;
        private String name;
        private int icon;
        private Class<? extends Activity> itemClass;
        private String googleAnalyticsEventAction;

        public String getGoogleAnalyticsEventAction() {
            return googleAnalyticsEventAction;
        }

        public void setGoogleAnalyticsEventAction(String googleAnalyticsEventAction) {
            this.googleAnalyticsEventAction = googleAnalyticsEventAction;
        }

        public DrawerMenuItemType getType() {
            return type;
        }

        public void setType(DrawerMenuItemType type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public Class<?> getItemClass() {
            return itemClass;
        }

        public void setItemClass(Class<? extends Activity> itemClass) {
            this.itemClass = itemClass;
        }
    }

    /**
     * getTitle returns a string resource id, used as the tab text in HomePagerAdapter.
     */
    public interface HomeFragment {
        int getTitle();
    }

    @Override
    public void handleTaskReponse(DarModel dar) {
        // A null model is ignored. Otherwise it is cast to DarStationsList and sorted before being
        // displayed.
        if(dar != null) {
            stationsList = (DarStationsList) dar;
            this.stationsList = DarUtils.sortStationList(stationsList);
            displayStations();
        }
    }
    private void displayStations(){
    }

}

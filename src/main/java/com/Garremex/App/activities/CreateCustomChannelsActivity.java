/*
 * Hosts a two-page pager of genre and top-artist fragments, with one action-bar tab per page, and
 * keeps pager and tabs in step through an adapter that listens to both. onCreate binds two
 * services with this activity as the one ServiceConnection, and onServiceConnected tells them
 * apart by class name: one is checked for login, the other is kept as a player reference. Two
 * handlers swap which of the two small player bars is visible, driven by that player's state on
 * connect and on resume. Submitting the menu's search box opens a search screen with the typed
 * query.
 */
package com.Garremex.App.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.fragment.HomeGenresFragment;
import com.Garremex.App.fragment.HomeTopArtistsFragment;
import com.Garremex.App.util.ConnectionLostReceiver;
import com.Garremex.App.util.NotificationInvalidator;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;

import java.util.ArrayList;
import java.util.List;

public class CreateCustomChannelsActivity extends AppCompatActivity implements ServiceConnection {
    private ViewPager contentPager;
    /**
     * Set only when the connected binder's class name matches the login service name;
     * handleBanners reads it, so it must not run before that connection.
     */
    private IRadioMusicService iradioService;
    private ConnectionLostReceiver receiver;
    /**
     * Posting any message shows the radio player bar and hides the other one; it is sent when the
     * player is playing or loading.
     */
    public Handler handler;
    /**
     * Posting here does the reverse of handler, and also pauses the player if it is playing.
     */
    public Handler handlerBack;
    public IRadioApplication app;
    public LinearLayout playerRadio,playerIRadio;
    /**
     * Stays null until the second binding connects, so onResume and handlerBack check it before
     * use.
     */
    private DarMusicService musicServiceDar =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = (IRadioApplication) getApplication();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_custom_station);
        receiver = new ConnectionLostReceiver();
        // Both bindings pass this activity as the connection, so every connect callback has to be
        // routed by component class name in onServiceConnected.
        Intent intent = new Intent(this, IRadioMusicService.class);
        bindService(intent, this, BIND_AUTO_CREATE);
        // Must come after setContentView, because it looks up the pager in the inflated layout.
        configure();
        registerReceiver(receiver, receiver.getIntentFilter());
        Intent intent1 = new Intent(this, DarMusicService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            // The service is started as well as bound, so it can keep running once this activity
            // unbinds.
            startService(intent1);
        }else {
            startService(intent1);
        }
        bindService(intent1, this, BIND_AUTO_CREATE);
        playerRadio = (LinearLayout) findViewById(R.id.small_player_radio);
        playerIRadio = (LinearLayout) findViewById(R.id.small_player_iradio);
        // For accounts not on the free service the banner fragment's view is hidden; the fragment
        // and its view must already exist here or the chained calls throw.
        if(!app.mLogin.isFreeService()){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_channels_banner_fragment);
            View view1 = fragment.getView();
            view1.setVisibility(View.GONE);
        }
        // The handlers are built after the bind calls, but connection callbacks arrive on the main
        // thread after onCreate returns, so both are set before onServiceConnected uses them.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.INVISIBLE);
                playerRadio.setVisibility(View.VISIBLE);
            }
        };
        handlerBack = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.VISIBLE);
                playerRadio.setVisibility(View.INVISIBLE);
                if(musicServiceDar!= null){
                    Log.i("OS_TEST","MUSIC SERVICE NOT NULL");
                    if (musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING){
                        musicServiceDar.pauseStation();
                    }
                }else {
                    Log.i("OS_TEST","MUSIC SERVICE  NULL");
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the stop call in onStop; both tracker hooks have empty bodies.
        EasyTracker.getInstance().activityStart(this);
        NotificationInvalidator.addInvalidator(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
        NotificationInvalidator.removeInvalidator(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(receiver);
    }

    private void configure() {
        configureActionBar();
        contentPager = (ViewPager) findViewById(R.id.view_pager_home);
        contentPager.setAdapter(new CreateChannelPagerAdapter(getSupportFragmentManager()));
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Tab navigation mode is needed for the tabs that the pager adapter adds in its
        // constructor to be shown.
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setTitle(getResources().getString(
                R.string.create_station));
    }

    /**
     * Implemented by each pager page so the adapter can read a string resource id for its tab
     * label.
     */
    public interface CreateCustomChannelFragment {
        public int getTitle();
    }

    private class CreateChannelPagerAdapter extends FragmentStatePagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

        /**
         * Pages in tab order; an entry's index is also its tab tag and its pager position.
         */
        private List<CreateCustomChannelFragment> fragments = new ArrayList<CreateCustomChannelFragment>();

        public CreateChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new HomeGenresFragment());
            fragments.add(new HomeTopArtistsFragment());

            ActionBar actionBar = getSupportActionBar();

            // Example: index 0 gets the genres fragment's title and tag 0, index 1 the top-artists
            // title and tag 1; onTabSelected reads the tag back to pick the page.
            for (int i = 0; i < fragments.size(); i++) {
                actionBar.addTab(actionBar.newTab().setTag(Integer.valueOf(i)).setTabListener(this).setText(((CreateCustomChannelFragment) fragments.get(i)).getTitle()));
            }
            // The adapter is created inside configure after contentPager is assigned, so the field
            // is set here.
            contentPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            // The cast needs every list entry to be both a Fragment and a
            // CreateCustomChannelFragment.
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

        public void onPageSelected(int position) {
            // Swiping selects the matching tab; that tab's listener then calls setCurrentItem for
            // the page already shown.
            getSupportActionBar().setSelectedNavigationItem(position);
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
            contentPager.setCurrentItem(((Integer) tab.getTag()).intValue());

        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu on every return, so the login item follows the current
        // demo_mode preference.
        supportInvalidateOptionsMenu();
        // Published only while in the foreground; cleared again in onPause.
        IRadioApplication.currentActivity = this;
        if (musicServiceDar!= null) {
            // LOADING counts as playing, so the radio bar shows while a station is still starting;
            // any other state shows the other bar.
            if(musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING  || musicServiceDar.getState() == DarMusicService.PlayerState.LOADING) {
                handler.sendEmptyMessage(0);
            }
            else{
                handlerBack.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IRadioApplication.currentActivity = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // The create item from the shared home menu is hidden on this screen.
        menu.findItem(R.id.action_create).setVisible(false);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView view = (SearchView) MenuItemCompat.getActionView(searchItem);
        view.setQueryHint(getString(R.string.search_hint));

        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) view
                .findViewById(R.id.search_src_text);
        autoComplete.setHintTextColor(getResources().getColor(android.R.color.white));
        autoComplete.setTextColor(getResources().getColor(android.R.color.white));
        // demo_mode defaults to true, so the login item stays visible unless the preference is
        // stored as false.
        if (!iRadioPreferences.getBoolean("demo_mode", true)) {
            menu.findItem(R.id.action_login).setVisible(false);
        }

        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // A null or empty submission returns false and leaves the search view open; other
                // text collapses it and is passed as the "query" extra.
                if (newText == null || newText.equals("")) {
                    return false;
                } else {
                    MenuItemCompat.collapseActionView(searchItem);
                    Intent intent = new Intent(CreateCustomChannelsActivity.this,
                            SearchActivity.class);
                    intent.putExtra("query", newText);
                    startActivity(intent);
                    return true;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the search view's default handling.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_login:
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                return true;
            case R.id.action_playlist:
                startActivity(new Intent(this, TrackListActivity.class));
                return true;
            // Up navigation starts the home screen and finishes this one.
            case android.R.id.home:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // Matching ignores case, so a class name with capitals in its package still takes this
        // branch; any other connection is treated as the player and its binder cast to that type.
        if (className.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")) {
            iradioService = ((IRadioMusicService.IRadioServiceBinder) binder).getService();
            boolean isLoginSet = iradioService.isMobzllilaLoginSet();
            // Without a stored login the user goes to the splash screen; CLEAR_TOP drops
            // activities above an existing splash instance, and this one finishes.
            if (!isLoginSet) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                handleBanners();
            }

        }else{
            Log.i("OS_TEST","DarMusicServiceBinder onServiceConnected");
            musicServiceDar = ((DarMusicService.DarMusicServiceBinder) binder).getService();
            // Only PLAYING switches the bars here, while onResume also treats LOADING as playing.
            if(musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING){
                handler.sendEmptyMessage(0);
            }
        }
    }

    private void handleBanners() {
        // Shows or hides banners based on the bound service's login, so iradioService must already
        // be set.
        IRadioApplication.handleBanners(this,iradioService.getLogin().isFreeService());
    }

    /**
     * Receiver for the login-banner action that reruns banner handling; getBroadcastIntent builds
     * the matching filter.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleBanners();
        
        }

        public IntentFilter getBroadcastIntent() {
            IntentFilter filter = new IntentFilter("com.Garremex.App.action.LOGIN_BANNERS_INTENT");
            return filter;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {

    }
}

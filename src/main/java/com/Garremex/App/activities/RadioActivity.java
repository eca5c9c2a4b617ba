/*
 * Hosts the radio section: an action-bar tab strip and a ViewPager with a local-stations page and
 * a featured-stations page, kept in step by the inner pager adapter. onCreate binds both
 * IRadioMusicService and DarMusicService to this single ServiceConnection, and onServiceConnected
 * tells the two apart by component class name. Once the IRadio service is connected, it either
 * sends the user back to the splash screen or applies the banner rules. A Dar service found
 * playing reveals the small player through the handler. onResume and onPause publish this activity
 * as the application's current one while it is in the foreground.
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
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.fragment.FeaturedStationsFragment;
import com.Garremex.App.GarremexRadio.AppPlayer.fragment.LocalRadioFragment;
import com.Garremex.App.util.ConnectionLostReceiver;
import com.Garremex.App.util.NotificationInvalidator;
import com.Garremex.Player.R;

import java.util.ArrayList;
import java.util.List;

public class RadioActivity extends AppCompatActivity implements ServiceConnection {
    
    /**
     * Application object cast in onCreate; its mLogin decides whether the banner fragment is
     * hidden.
     */
    public IRadioApplication app;
    
    /**
     * Filled only by onServiceConnected; it stays null until the IRadio binding arrives, and the
     * login check waits on it.
     */
    private IRadioMusicService iradioService;
    /**
     * Set when the Dar binding arrives; its playing state is read once at that moment.
     */
    private DarMusicService musicService;
    
    private ConnectionLostReceiver receiver;
    
    private ViewPager contentPager;
    
    /**
     * Small player bar that stays as laid out until the handler receives a message.
     */
    public LinearLayout playerIRadio;
    
    /**
     * Main-thread handler: any message makes playerIRadio visible. It is created at the end of
     * onCreate, which still comes before any onServiceConnected call, because Android delivers
     * those on the main thread after onCreate returns.
     */
    public Handler handler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set for everything later in
        // onCreate, including the banner check.
        app = (IRadioApplication) getApplication();
        super.onCreate(savedInstanceState);
    
    
        setContentView(R.layout.activity_radio_section);
        receiver = new ConnectionLostReceiver();
        
        // The result arrives later in onServiceConnected, with this activity as the connection.
        bindService(new Intent(this, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);
        
        // Must follow setContentView, since configure looks up the pager in the inflated layout.
        configure();
        Intent intent = new Intent(RadioActivity.this, DarMusicService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(intent);
        } else {
            startService(intent);
        }
        // Second binding on the same connection. Because the service was started first, it is not
        // stopped merely by the unbind in onDestroy.
        bindService(intent, RadioActivity.this, BIND_AUTO_CREATE);
        
        playerIRadio = (LinearLayout) findViewById(R.id.small_player_iradio);
        //check if login has no free service, if so remove banner.
        if (!this.app.mLogin.isFreeService()) {
            // Non-free logins hide the banner fragment's view; this needs the layout to declare
            // that fragment so the lookup returns it.
            this.getSupportFragmentManager().findFragmentById(R.id.activity_radio_section_banner_fragment).getView().setVisibility(View.GONE);
            
            
        }
    
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.VISIBLE);
            }
        };
        
        
        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        // Paired with removeInvalidator in onStop, so the activity is registered only while
        // started.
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
        // Both services were bound with this one connection in onCreate.
        unbindService(this);
    }
    
    private void configure() {
        configureActionBar();
        contentPager = (ViewPager) findViewById(R.id.view_pager_home);
        // The adapter constructor adds the action-bar tabs and registers itself on contentPager,
        // so contentPager must be assigned and the action bar already in tab mode before this
        // line.
        contentPager.setAdapter(new CreateChannelPagerAdapter(getSupportFragmentManager()));
    }
    
    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Tab navigation mode has to be set before the pager adapter adds its tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setTitle(getResources().getString(R.string.radio_section));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu each time the activity returns to the foreground.
        supportInvalidateOptionsMenu();
        
        // Static reference cleared again in onPause, so it points here only while resumed.
        IRadioApplication.currentActivity = this;
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        IRadioApplication.currentActivity = null;
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Shares the home menu resource; create, login and search entries are hidden, and the
        // home, playlist and login ids are handled below.
        inflater.inflate(R.menu.home, menu);
        menu.findItem(R.id.action_create).setVisible(false);
        menu.findItem(R.id.action_login).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                // Up navigation opens HomeActivity and finishes this one, so it leaves the back
                // stack.
                Intent intent = new Intent(RadioActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
            case R.id.action_playlist: {
                Intent intent = new Intent(RadioActivity.this, TrackListActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.action_login: {
                startActivity(new Intent(this, LoginActivity.class));
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The IRadio binding is recognised by a case-insensitive match on the component class
        // name; every other binding must carry a DarMusicService binder for the cast below.
        if(name.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")) { // IRadio service
            iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
        } else {
            musicService = ((DarMusicService.DarMusicServiceBinder) service).getService();
            if(musicService.getState() == DarMusicService.PlayerState.PLAYING) {
                // A station already playing when the binding arrives reveals the small player
                // through the handler.
                handler.sendEmptyMessage(0);
            }
        }
        // the login check runs once the IRadio service is connected
        if(iradioService == null) {
            return;
        }
        // With no login set, the activity goes to the splash screen with CLEAR_TOP and finishes
        // without touching banners.
        if(!iradioService.isMobzllilaLoginSet()) {
            Intent splashActivity = new Intent(this, SplashActivity.class);
            splashActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashActivity);
            finish();
            return;
        }
        // Runs on each connection callback once iradioService is set, so when the Dar binding
        // arrives second, banners are handled a second time.
        handleBanners();
    }
    
    private void handleBanners() {
        // Reads the login from the IRadio service, so it requires iradioService to be connected.
        IRadioApplication.handleBanners(this, iradioService.getLogin().isFreeService());
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
    
    /**
     * Links the tabs and the pager in both directions: each tab's tag is its page index, a swipe
     * selects the matching tab, and a tab tap moves the pager.
     */
    private class CreateChannelPagerAdapter extends FragmentStatePagerAdapter implements
        ActionBar.TabListener,
        ViewPager.OnPageChangeListener {
        
        /**
         * Two fragments created up front; getItem returns these same instances rather than new
         * ones.
         */
        private List<Fragment> fragments = new ArrayList<>();
    
        public CreateChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            
            fragments.add(new LocalRadioFragment());
            fragments.add(new FeaturedStationsFragment());
            
            ActionBar ab = getSupportActionBar();
            
            ab.addTab(ab.newTab()
                .setTag(0)
                .setTabListener(CreateChannelPagerAdapter.this)
                .setText("Local"));
            
            
            ab.addTab(ab.newTab()
                .setTag(1)
                .setTabListener(CreateChannelPagerAdapter.this)
                .setText("Destacados"));
            
            
            contentPager.setOnPageChangeListener(CreateChannelPagerAdapter.this);
            
            
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }
        
        @Override
        public void onPageSelected(int position) {
            getSupportActionBar().setSelectedNavigationItem(position);
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            
        }
        
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // The Integer tag set in the constructor is unboxed as the page index; moving to the
            // page already shown does not fire onPageSelected again.
            contentPager.setCurrentItem((int)tab.getTag());
        }
        
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
        
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
        
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
        
        @Override
        public int getCount() {
            return fragments.size();
        }


    
    }
    
    public interface CreateCustomChannelFragment {
        
        /**
         * Get the resource id for the title of this fragment.
         */
        public int getTitle();
            
    }
    
    /**
     * Reapplies the banner rules when the login-banners broadcast arrives, by calling
     * handleBanners, which needs the IRadio service already connected. getBroadcastIntent supplies
     * the matching filter for whoever registers it.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            RadioActivity.this.handleBanners();
        }
        
        public IntentFilter getBroadcastIntent(){
            return new IntentFilter("com.Garremex.App.action.LOGIN_BANNERS_INTENT");
        }
        
    
    }
    
    
}

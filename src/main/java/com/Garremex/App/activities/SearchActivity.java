/*
 * Searches the music catalogue and shows artist and track results in two tabbed pages. The query
 * comes from the launching intent's extra or from the action-bar SearchView. Each search runs in a
 * SearchTask that uses the IRadio service's session, and the first search starts when that binding
 * arrives in onServiceConnected. Results are split by type and pushed into the page fragments in
 * the shared fragments list, which the pager adapter keeps pointing at the live instances. The
 * same ServiceConnection also receives the DarMusicService binding, whose playing state switches
 * the small player bars through two handlers.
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
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.IRadioMusicService;
import com.Garremex.App.GarremexRadio.AppPlayer.DarMusicService;
import com.Garremex.App.fragment.SearchAlbumsFragment;
import com.Garremex.App.fragment.SearchArtistsFragment;
import com.Garremex.App.fragment.SearchTracksFragment;
import com.Garremex.App.util.ConnectionLostReceiver;
import com.Garremex.App.util.NotificationInvalidator;
import com.Garremex.App.util.iRadioPreferences;
import com.Garremex.Player.R;
import com.seldarel.client.apicalls.ErrorPool;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.MusicSearchParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexMusicSearchResults;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements ServiceConnection {
    
    /**
     * Intent extra key for the initial query read in onCreate.
     */
    public final static String QUERY_EXTRA = "query";
    
    private ViewPager contentPager;
    /**
     * Shared state: the pager adapter creates and updates it, while onSearchFinished and
     * clearResults push data into each entry.
     */
    private List<SearchFragment> fragments;
    
    /**
     * Replaced by the intent extra in onCreate or by a submitted query, and read by SearchTask on
     * its background thread.
     */
    private String query = "";
    /**
     * Shown when a query is submitted and hidden again in onPostExecute.
     */
    private ProgressBar progress;
    
    private IRadioMusicService iradioService;
    
    public IRadioApplication app;
    
    private ConnectionLostReceiver receiver;
    
    /**
     * Latest search; a new submit cancels the previous one, and onDestroy cancels whatever is
     * left.
     */
    private SearchTask searchTask;
    
    /**
     * Two small player bars; each handler below shows one and hides the other.
     */
    public LinearLayout playerRadio;
    public LinearLayout playerIRadio;
    public Handler handler;
    public Handler handlerBack;
    
    /**
     * Null until the Dar binding connects; handlerBack checks it before pausing.
     */
    private DarMusicService musicServiceDar = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the banner check below can read mLogin.
        app = (IRadioApplication) getApplication();
        super.onCreate(savedInstanceState);
        
        receiver = new ConnectionLostReceiver();
        
        setContentView(R.layout.activity_search);
        // configure needs the inflated layout, and it also fills the fragments list and the tabs.
        configure();
        
        // The first search runs from onServiceConnected. Callbacks come on the main thread after
        // onCreate returns, so query is already taken from the intent by then.
        bindService(new Intent(this, IRadioMusicService.class), this, Context.BIND_AUTO_CREATE);
        
        Intent intentSearch = getIntent();
        
        if (intentSearch.getExtras() != null) {
            // When extras exist but hold no query entry, getString leaves query null.
            query = intentSearch.getExtras().getString(QUERY_EXTRA);
        }
        // Registered here and unregistered in onDestroy, so the two calls stay paired.
        registerReceiver(receiver, receiver.getIntentFilter());
        Intent intent = new Intent(SearchActivity.this, DarMusicService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(intent);
        } else {
            startService(intent);
        }
        // Because the service was started first, the unbind in onDestroy does not end it by
        // itself.
        bindService(intent, SearchActivity.this, BIND_AUTO_CREATE);
        
        playerRadio = (LinearLayout) findViewById(R.id.small_player_radio);
        playerIRadio = (LinearLayout) findViewById(R.id.small_player_iradio);
        
        //check if login has no free service, if so remove banner.
        if (!this.app.mLogin.isFreeService()) {
            // Non-free logins hide the banner fragment's view; the layout must declare that
            // fragment for the lookup to succeed.
            this.getSupportFragmentManager().findFragmentById(R.id.banner).getView().setVisibility (View.GONE);
            
        }
        
        // Switches to the radio player bar; onServiceConnected sends it when the Dar service is
        // found playing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.INVISIBLE);
                playerRadio.setVisibility(View.VISIBLE);
            }
        };
        
        // Reverse switch back to the IRadio player bar, pausing the Dar station if it is playing;
        // with no Dar binding yet it only logs.
        handlerBack = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playerIRadio.setVisibility(View.VISIBLE);
                playerRadio.setVisibility(View.INVISIBLE);
                if (musicServiceDar != null) {
                    Log.i("OS_TEST", "MUSIC SERVICE NOT NULL");
                    if (musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING) {
                        musicServiceDar.pauseStation();
                    }
                } else {
                    Log.i("OS_TEST", "MUSIC SERVICE  NULL");
                }
            }
        };
        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onResume() {
        super.onResume();
        supportInvalidateOptionsMenu();

        // Static reference cleared in onPause, so it points here only while resumed.
        IRadioApplication.currentActivity = this;
	}
    
    @Override
    protected void onPause() {
        super.onPause();
        
        IRadioApplication.currentActivity = null;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One unbind releases both bindings made with this connection.
        unbindService(this);
        // cancel(true) interrupts the background search and keeps onPostExecute from running, so
        // neither results nor a toast reach the destroyed activity.
        if(searchTask != null) searchTask.cancel(true);
        unregisterReceiver(receiver);
    }
    
    private void configure() {
        configureActionBar();
        contentPager = (ViewPager) findViewById(R.id.view_pager_search);
        // The adapter constructor needs contentPager assigned and the action bar already in tab
        // mode.
        contentPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        
        progress = (ProgressBar) findViewById(R.id.progress);
    }
    
    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setTitle(getResources().getString(R.string.create_station));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home, menu);
        menu.findItem(R.id.action_create).setVisible(false);
        // This entry's action view must be a support SearchView for the cast below.
        final android.view.MenuItem searchItem = menu.findItem(R.id.action_search);
        
        SearchView search = (SearchView) MenuItemCompat.getActionView(searchItem);
        search.setQueryHint(this.getString(R.string.search_hint));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Null or empty text returns false and leaves the default handling. Otherwise the
                // pages are cleared before the new task, so old results vanish while it loads, and
                // any running task is cancelled so its late result cannot overwrite the new one.
                if (query != null && !query.equals("")) {
                    MenuItemCompat.collapseActionView(searchItem);
                    if (progress != null) progress.setVisibility(View.VISIBLE);
                    
                    clearResults();
                    SearchActivity.this.query = query;
                    if (searchTask != null) searchTask.cancel(true);
                    searchTask = new SearchTask();
                    searchTask.execute();
                    return true;
                }
                return false;
            }
            
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
            
        });
        // Reaches the SearchView's text field by the support library id to turn hint and text
        // white.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) search.findViewById(R.id.search_src_text);
        autoComplete.setHintTextColor(getResources().getColor(android.R.color.white));
        autoComplete.setTextColor(getResources().getColor(android.R.color.white));
        
        // A missing demo_mode key counts as true, so the login entry is hidden only when false is
        // stored.
        boolean demoMode = iRadioPreferences.getBoolean("demo_mode", true);
        if(!demoMode) {
            menu.findItem(R.id.action_login).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                Intent homeActivity = new Intent(this, HomeActivity.class);
                // CLEAR_TOP returns to an existing HomeActivity in the task rather than stacking
                // another; finish removes this screen either way.
                homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeActivity);
                finish();
                return true;
            }
            case R.id.action_login: {
                startActivity(new Intent(this, LoginActivity.class));
                return true;
            }
            case R.id.action_playlist: {
                Intent intent = new Intent(SearchActivity.this, TrackListActivity.class);
                startActivity(intent);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        
    }
    
    /**
     * Implemented by each page so results can be pushed in without knowing the concrete fragment
     * class.
     */
    public interface SearchFragment {
        
        /**
         * Get the resource id for the title of this fragment.
         */
        public int getTitle();
        
        /**
         * Replaces a page's contents; clearResults passes an empty list.
         */
        public void setResults(List<ModelSupport> results);
        
        /**
         * Receives true after results arrive and false when pages are cleared.
         */
        public void showEmpty(boolean emptyList);
        
    }
    
    private class SearchPagerAdapter extends FragmentStatePagerAdapter implements ActionBar.TabListener,
    ViewPager.OnPageChangeListener {
        
        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
            // Assigns the activity's shared list, so each new adapter rebuilds it; the tab loop
            // below takes its count and titles from it.
            fragments = new ArrayList<>();
            fragments.add(new SearchArtistsFragment());
            fragments.add(new SearchTracksFragment());
            
            ActionBar ab = getSupportActionBar();
            
            for(int i = 0; i < fragments.size(); i++) {
                // Each tab's tag is its index in fragments, which onTabSelected uses as the page
                // index; getTitle supplies a string resource id.
                ab.addTab(ab.newTab()
                    .setTag(i)
                    .setTabListener(SearchPagerAdapter.this)
                    .setText(fragments.get(i).getTitle()));
            }
            
            contentPager.setOnPageChangeListener(SearchPagerAdapter.this);
            
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }
        
        @Override
        public void onPageSelected(int position) {
            // A swipe selects the tab with the same index.
            getSupportActionBar().setSelectedNavigationItem(position);
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            
        }
        
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // The Integer tag is unboxed as the page index.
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
            return (Fragment) fragments.get(i);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may return a fragment other than the one in the list, such as one the
            // FragmentManager restored from saved state. Storing it keeps setResults and showEmpty
            // aimed at the page actually shown.
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (SearchFragment) item);
            return item;
        }
        
        @Override
        public int getCount() {
            return fragments.size();
        }
        
    }
    
    private class SearchTask extends AsyncTask<Integer, Integer, GarremexMusicSearchResults> {
        
        @Override
        protected void onPreExecute() {
            // Logs a search-start analytics event with value 1 before the background work begins.
            IRadioApplication.googleAnalyticsEvent(
                getString(R.string.system_event),
                getString(R.string.search_started),
                "",
                1L,
                SearchActivity.this);
        }
        
        @Override
        protected GarremexMusicSearchResults doInBackground(Integer... params) {
            // Built for each run from the current query. If iradioService is still null, the
            // resulting exception is caught below and the search ends as an error.
            GarremexBaseParser parser = new MusicSearchParser(query, 30);
            
            try {
                parser.addSession(iradioService.getSession());
                GarremexResponse response = parser.parse();
                // The two session errors, logged in elsewhere and not logged in, ask the IRadio
                // service to log in again; every error, handled or not, yields null.
                if(response.isError()) {
                    ErrorPool error = ErrorPool.getStatusCode(response.getStatusCode());
                    switch(error) {
                        case LOGGED_IN_AT_OTHER_LOCATION:
                        case NOT_LOGGED_IN: {
                            iradioService.doLoginPromo(true, true);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return null;
                }
                
                // The factory for this backend turns the XML response body into the search results
                // model.
                return  (GarremexMusicSearchResults) new FactoryDispatcher(
                    FactoryDispatcher.FactoryType.GARREMEX)
                    .getModelFactory()
                    .getModel(
                        GarremexModelFactory.GarremexModelKey.GARREMEX_MUSIC_SEARCH_RESULTS,
                        response.getResponse(),
                        ModelFactory.SourceType.XML);
                
                
            } catch (Exception e) {
                // Any failure, including a missing session or a parsing error, falls through to
                // return null.
                e.printStackTrace();
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(GarremexMusicSearchResults result) {
            // Runs on the main thread; null covers both API errors and exceptions, and both end in
            // the same error toast.
            if (progress != null) progress.setVisibility(View.GONE);
            if (result != null) {
                onSearchFinished(result);
            } else {
                Toast.makeText(SearchActivity.this, getString(R.string.search_error), Toast.LENGTH_SHORT).show();
            }
        }
        
    }
    
    private void onSearchFinished(GarremexMusicSearchResults searchResults) {
        // Each page receives only the result type matching its concrete class; a page of any other
        // class keeps its contents. showEmpty(true) then follows for every page, whatever it
        // received.
        for (SearchFragment fragment : fragments) {
            if (fragment instanceof SearchArtistsFragment)
                fragment.setResults(searchResults.getResultsFromType(GarremexMusicSearchResults.ResultType.ARTIST));
            else if (fragment instanceof SearchTracksFragment)
                fragment.setResults(searchResults.getResultsFromType(GarremexMusicSearchResults.ResultType.TRACK));
            else if (fragment instanceof SearchAlbumsFragment)
                fragment.setResults(searchResults.getResultsFromType(GarremexMusicSearchResults.ResultType.ALBUM));
            
            fragment.showEmpty(true);
        }
    }
    
    private void clearResults() {
        for (SearchFragment fragment : fragments) {
            // Empties every page and passes false to showEmpty before a new search starts.
            fragment.setResults(new ArrayList<ModelSupport>());
            fragment.showEmpty(false);
        }
        
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Case-insensitive class-name match for the IRadio binding; any other binding is treated
        // as the Dar service.
        if(name.getClassName().equalsIgnoreCase("com.garremex.app.iradiomusicservice")) { // IRadio service
            Log.i("OS_TEST", "IRadioServiceBinder onServiceConnected");
            iradioService = ((IRadioMusicService.IRadioServiceBinder) service).getService();
            // With no login set, the activity returns to the splash screen and stops before
            // banners or searching.
            if(!iradioService.isMobzllilaLoginSet()) {
                Intent splashActivity = new Intent(this, SplashActivity.class);
                splashActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splashActivity);
                finish();
                return;
            }
            IRadioApplication.handleBanners(this, iradioService.getLogin().isFreeService());
            // First search, using the query from the intent, or the empty default if the intent
            // had no extras.
            searchTask = new SearchTask();
            searchTask.execute();
        } else { //DAR service
            Log.i("OS_TEST", "DarMusicServiceBinder onServiceConnected");
            musicServiceDar = ((DarMusicService.DarMusicServiceBinder) service).getService();
            // A playing Dar station switches the bars to the radio player.
            if (musicServiceDar.getState() == DarMusicService.PlayerState.PLAYING) {
                handler.sendEmptyMessage(0);
            }
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
    
}

/*
 * Hosts the main screen: a navigation drawer, an action-bar menu and a search box around content
 * screens chosen by FragmentType. It also drives client setup, sign-in, sign-out and refresh,
 * which decide what the drawer and screen show. Most flows funnel into performRefreshAction, which
 * either rebuilds the client through AppInitializationTask, reloads domain options through
 * PingOptionsTask, or reloads content through refreshScreen and the subclass's refreshData. Static
 * ClientFactory state (isSignedIn, userDTO, domainOptions) decides which drawer entries and menu
 * items appear, so filterNavItemsByDomainOptions and invalidateOptionsMenu are re-run after those
 * values change. Deep links from intents are parsed into mobileLinkData and checked against the
 * saved server host and domain. Once login and EULA checks pass, they are played through
 * InterceptsDialog, while two receivers active between onResume and onPause feed connectivity and
 * client status messages into the same flows.
 */
package com.ixnovik.utils.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.android.good.GoodCaller;
import com.ixnovik.commons.helper.LoginHelper;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailAndRelated;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.user.QULoginManager;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.CustomErrorCodes;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.MobileLinkData;
import com.ixnovik.utils.PlayerData;
import com.ixnovik.utils.TXTRecordTask;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.LoginRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.LoginServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.QUFactoryResponseHandler;
import com.ixnovik.utils.client.ServerSettings;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.dialog.InterceptDestinyCallBack;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.fragments.BaseFragment;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.navdrawer.NavDrawerItem;
import com.ixnovik.utils.navdrawer.NavDrawerListAdapter;
import com.ixnovik.utils.views.CustomToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base activity whose subclasses must supply refreshData. It passes itself as the
 * SearchView query listener, the menu-item expand listener and the back stack listener.
 * Implementing CodeConstants lets the REQUEST_, REFRESH_, LOGIN_ and BROADCAST_ codes be used
 * unqualified throughout.
 */
public abstract class BaseActivity extends FragmentActivity implements CodeConstants, SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Rebuilt from navMenuTitles on every filterNavItemsByDomainOptions call, so it holds only the
     * entries allowed by the current sign-in state, domain options and connectivity.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter drawerListAdapter;

    /**
     * Captured from the activity label in onCreate and shown in the action bar only while the
     * drawer is open.
     */
    private CharSequence mDrawerTitle;
    /**
     * Title of the current screen; setTitle keeps it current so onDrawerClosed can restore it
     * after the drawer title was shown.
     */
    private CharSequence mTitle;

    /**
     * These drawer views are looked up once in setIdsToViews and are used by almost every flow
     * below, so setIdsToViews must run before any of them.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private String[] navMenuTitles;
    private SearchView searchView;
    private LinearLayout leftPanelLayout;
    private LinearLayout mSignInLayout;
    private LinearLayout mSignOutLayout;

    /**
     * Remembered drawer selection. After the list is rebuilt it re-checks the matching row, it
     * restores the title when the back stack empties, and it lets onBackPressed decide whether
     * back should first return to Home.
     */
    private FragmentType selectedFragmentType = FragmentType.FRAGMENT_TAG_HOME;

    private static final String TAG = "BaseActivity";

    /**
     * Parsed deep link waiting to be handled. It is set to null to cancel a pending link: on
     * settings refresh, snoozed login, sign-out, a declined or failed EULA, or a refused domain
     * change. It is also cleared just before playback so the same link is not handled twice.
     */
    private MobileLinkData mobileLinkData;

    /**
     * Kept in a field so that opening a new domain-change alert can first dismiss one that is
     * still showing, rather than stacking two.
     */
    private CustomAlertDialog domainChangeDialog = null;

    /**
     * Set by onNewIntent and read by the REFRESH_FLAG_DEFAULT branch, where it allows a single
     * forced Home refresh for web-SSO settings. It is reset in onCreate and right after that
     * refresh.
     */
    private boolean refreshHome = false;

    /**
     * Type codes read by handleDomainEula; DOMAIN_OPTION_DEFAULT matches no case there, so passing
     * it does nothing.
     */
    private final int DOMAIN_OPTION_DEFAULT = 100;
    private final int DOMAIN_OPTION_REFRESH_SCREEN = 101;
    private final int DOMAIN_OPTION_PLAY_PROGRAM = 102;

    /**
     * Progress dialog driven only by messageReceiver. It is separate from the dialogs that
     * PingOptionsTask and AppInitializationTask each keep in their own field of the same name.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Any return from SettingsActivity runs the settings refresh whatever resultCode says. A
     * return from the login screen refreshes only if ClientFactory now reports a signed-in user,
     * so a cancelled login leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        QumuCommonsLogger.infoLog("++++onActivityResult+++++","requestCode===>"+requestCode);

        if (requestCode == REQUEST_CODE_SETTINGS) {
            performRefreshAction(REFRESH_FLAG_FROM_SETTINGS);

        } else if (requestCode == REQUEST_CODE_LOGIN) {
            if (ClientFactory.isSignedIn) {
                QumuCommonsLogger.infoLog("++++onActivityResult+++++","ClientFactory.isSignedIn===>"+ClientFactory.isSignedIn);
                performRefreshAction(REFRESH_FLAG_DEFAULT);
            }
        }
    }

    /**
     * Builds the drawer, picks the first screen from connectivity, and then chooses one of three
     * startup paths: a return from login, a deep link, or a plain launch.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup stops here only if the activity is already finishing and
        // GoodCaller.doAuthorization returns true. Because of the short-circuit &&,
        // doAuthorization is called only when isFinishing is true.
        if (isFinishing() && GoodCaller.doAuthorization(this))
            return;

        // A new instance starts with no pending Home refresh; only onNewIntent turns this on.
        refreshHome = false;

        GoodCaller.activityInit(this);
        // The layout must be set before setIdsToViews, which finds the drawer views inside it.
        setContentView(R.layout.activity_main);

        QumuCommonsLogger.infoLog(TAG, "BaseActivity.onCreate");

        mTitle = mDrawerTitle = getTitle();
        // load slide menu items
        navDrawerItems = new ArrayList<NavDrawerItem>();
        // Fills the view fields and navMenuTitles that displayNavigationDrawer and displayView
        // both read, so it must come first.
        setIdsToViews();

        displayNavigationDrawer();

        // When offline with a registered device, the first screen is My Downloads. Every other
        // combination, including offline without registration, opens Home.
        if (!Utils.isConnectedToNetwork(this)
                && SignalProxy.get().isDeviceRegistered()) {
            displayView(FragmentType.FRAGMENT_TAG_MYDOWNLOADS);
        } else {
            displayView(FragmentType.FRAGMENT_TAG_HOME);
        }

        // Lets onBackStackChanged swap between the drawer icon and the up arrow as fragments are
        // pushed and popped.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The "refresh" extra marks a relaunch from the login flow. With "loginsuccess" the
        // post-login refresh runs; without it the pending deep link is dropped. Intents without
        // "refresh" are read for a deep link instead.
        if(getIntent().getBooleanExtra("refresh", false)){

            QumuCommonsLogger.infoLog(TAG, "===onCreate=====INTENT_PARAM_REFRESH==");

            if(getIntent().getBooleanExtra("loginsuccess",false)){
                performRefreshAction(REFRESH_FLAG_FROM_LOGIN);
            }
            else{
                //Clean mobilelink data if user snoozed login
                mobileLinkData = null;
            }
        } else {
            // This may fill mobileLinkData. For a redirect URL that carries a token, it instead
            // reconfigures the server and leaves the field as it was.
            getMobileLinkData(getIntent());
            //Clean/Validate mobilelink data
            if (mobileLinkData == null) {
                // With no deep link, a "domainEULA" extra shows the EULA dialog before anything
                // else; otherwise the default refresh rebuilds the drawer.
                if (getIntent().getBooleanExtra("domainEULA", false)) {
                    showDomainEULADialog();
                } else {
                    performRefreshAction(REFRESH_FLAG_DEFAULT);
                }
            } else {
                //Block UI for MobileLink Data
                performRefreshAction(REFRESH_FLAG_DOMAIN_CHANGED);
            }
        }
    }

    /**
     * Sets the header to signed-in or signed-out, builds the filtered drawer list and installs the
     * toggle. onDrawerOpened repeats the header and list updates because sign-in state and domain
     * options can change while the drawer is closed.
     */
    private void displayNavigationDrawer() {
        // Check for sign in/out layout
        if (ClientFactory.isSignedIn
                && ClientFactory.userDTO != null) {
            // A signed-in user with a loaded userDTO sees name and email, and a null email is
            // shown as blank. A signed-in flag without a userDTO still gets the sign-in header.
            mSignInLayout.setVisibility(View.GONE);
            mSignOutLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.signOut_username)).setText(ClientFactory.userDTO.getUserName());
            ((TextView) findViewById(R.id.signOut_email)).setText(ClientFactory.userDTO.getEmail() == null ? "" : ClientFactory.userDTO.getEmail());
        } else {
            mSignInLayout.setVisibility(View.VISIBLE);
            mSignOutLayout.setVisibility(View.GONE);
        }

        filterNavItemsByDomainOptions();

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Both accessibility descriptions use app_name. The toggle is stored in a field because
        // the drawer callbacks, onOptionsItemSelected, onPostCreate and onConfigurationChanged all
        // reach it there.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, // nav drawer icon to be shown on actionbar
                                                  R.string.app_name, // nav drawer open - description for accessibility
                                                  R.string.app_name // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu() --  hides searchbar on drawer close
                // Opening the drawer forces the drawer icon on, so closing it must restore the up
                // arrow whenever fragments are still stacked.
                setActionBarArrowDependingOnFragmentsBackStack();
            }

            public void onDrawerOpened (View drawerView){
                updateUserData();
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu() -- hides searchbar on drawer open
                filterNavItemsByDomainOptions();
                // While the drawer is open the icon is always the drawer indicator, whatever the
                // back stack depth.
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                getActionBar().setHomeButtonEnabled(true);

                // Dismiss keyboard
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow needs a window token from this window. The sign-out
                // layout inside the drawer supplies one whether or not it is visible.
                inputManager.hideSoftInputFromWindow(mSignOutLayout.getWindowToken(), 0);
            }
        };

        // slide slideMenu
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Rebuilds the drawer entries from navMenuTitles. Home, All Programs, Popular and Recently
     * Added are always added. Channels and Live need domainOptions with the matching flag.
     * Favorites also needs sign-in and a VCC version other than VCC_BASE. My Programs needs
     * sign-in plus isEgcEnabled. My Downloads needs a registered device plus either sign-in or no
     * network. Example: offline, registered, signed out, domainOptions null gives Home, All
     * Programs, Popular, Recently Added and My Downloads. It is synchronized on the activity.
     */
    private synchronized void filterNavItemsByDomainOptions() {
        navDrawerItems.clear();
        for (String drawerItemTitle : navMenuTitles) {
            boolean add = false;
            // Each title from the nav_drawer_items array is mapped back to its type, and the
            // switch decides on that type. A title that maps to a type not listed below falls to
            // default and is left out.
            FragmentType fragmentType = FragmentType.fromString(this, drawerItemTitle);
            switch(fragmentType) {
            case FRAGMENT_TAG_HOME :
                add = true;
                break;
            case FRAGMENT_TAG_CHANNELS :
                if(ClientFactory.domainOptions != null && ClientFactory.domainOptions.isChannelsEnabled()) {
                    add = true;
                }
                break;
            case FRAGMENT_TAG_FAVORITES :
                if(ClientFactory.domainOptions != null && ClientFactory.domainOptions.isFavoritesEnabled() && ClientFactory.isSignedIn
                        && Utils.getVCCVersion() != QUVCCVersion.VCC_BASE) {
                    add = true;
                }
                break;
            case FRAGMENT_TAG_ALL_PROGRAMS :
                add = true;
                break;
            case FRAGMENT_TAG_POPULAR :
                add = true;
                break;
            case FRAGMENT_TAG_RECENTLY_ADDED :
                add = true;
                break;
            case FRAGMENT_TAG_MYPROGRAMS :
                if(ClientFactory.isSignedIn && isEgcEnabled()) {
                    add = true;
                }
                break;
            case FRAGMENT_TAG_MYDOWNLOADS :
                // Being offline is allowed to stand in for sign-in here, which matches onCreate
                // opening My Downloads when offline with a registered device.
                boolean isOfflineMode = !Utils.isConnectedToNetwork(this);
                if(SignalProxy.get().isDeviceRegistered() && (ClientFactory.isSignedIn || isOfflineMode)) {
                    add = true;
                }
                break;
            case FRAGMENT_TAG_LIVE_EVENTS :
                if(ClientFactory.domainOptions != null && ClientFactory.domainOptions.isLiveEnabled()) {
                    add = true;
                }
                break;
            default :
                break;
            }
            if(add)
                navDrawerItems.add(new NavDrawerItem(drawerItemTitle, -1, fragmentType));
        }

        // Each call makes a new click listener and a new adapter. drawerListAdapter therefore
        // always matches the list just built, and SlideMenuClickListener and displayView read
        // positions from it.
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        drawerListAdapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(drawerListAdapter);

        // The remembered selection is looked up in the new filtered adapter, so its row position
        // can shift as entries appear or disappear.
        int position = drawerListAdapter.getPositionByType(selectedFragmentType);
        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);
    }

    /**
     * True only when the domain allows EGC and the loaded user has vod creation enabled; a null
     * domainOptions or userDTO gives false. It gates both the My Programs entry and the add-video
     * menu item.
     */
    private boolean isEgcEnabled() {
        return ClientFactory.domainOptions != null && ClientFactory.domainOptions.isEGCEnabled() && ClientFactory.userDTO != null && ClientFactory.userDTO.isVodcreationEnabled();
    }

    /**
     * The drawer icon shows only when the back stack is empty. With stacked fragments the toggle
     * shows the up arrow, and onOptionsItemSelected sends the home press to onBackPressed.
     */
    private void setActionBarArrowDependingOnFragmentsBackStack() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called by the fragment manager after every push or pop, so the action bar indicator follows
     * the back stack depth.
     */
    public void onBackStackChanged() { setActionBarArrowDependingOnFragmentsBackStack(); }

    /**
     * Handles an intent delivered to an activity that is already running. refreshHome is set so
     * the next default refresh under web SSO reloads Home. Unlike onCreate, the "domainEULA" extra
     * is checked only after a successful login, and a deep link is validated at once instead of
     * forcing client reinitialization.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        refreshHome = true;
        QumuCommonsLogger.infoLog("=======", "BaseActivity.onNewIntent");

        if(intent.getBooleanExtra("refresh",false)){
            QumuCommonsLogger.infoLog(TAG, "===onNewIntent=====INTENT_PARAM_REFRESH==");
            if(intent.getBooleanExtra("loginsuccess",false)){
                //If login succeeded, show the domain EULA or refresh
                if(intent.getBooleanExtra("domainEULA", false)) {
                    showDomainEULADialog();
                } else {
                    performRefreshAction(REFRESH_FLAG_FROM_LOGIN);
                    // Clears the persisted "refresh" flag right after the login refresh, so
                    // onResume does not refresh the first fragment a second time.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                            "refresh", false).commit();
                }
            }
            else{
                //Clean mobilelink data if user snoozed login
                mobileLinkData = null;
            }
        }
        else{
            // The link is parsed and then compared with the saved server. A mismatch asks whether
            // to switch domain; a match goes on to the login and EULA checks.
            getMobileLinkData(intent);
            validateMobileLink();
        }

    }

    /**
     * Registers both receivers, handles a pending post-login refresh, and rebuilds the client if
     * its configuration is missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        QumuCommonsLogger.infoLog(TAG, "BaseActivity.onResume");

        registerReceivers();

        //Refresh the first fragment if a refresh was requested
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("refresh",
                false)){
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                    "refresh", false).commit();
            BaseFragment stackFragment = (BaseFragment) getSupportFragmentManager().getFragments().get(0);
            stackFragment.refreshData();
        }

        /*createQumuclient should be called if SDK didn't get initialized properly*/
        if(QUConfigManager.getInstance(this).getConfigParams() == null){
            ClientFactory.CURRENT_SETTINGS = null;
            ClientFactory.userDTO = null;
            new AppInitializationTask().executeOnExecutor(Utility.getAsyncExecutor());
        }
    }

    /**
     * Unregisters before super.onPause, mirroring onResume, so connectivity and client messages
     * are only handled while the activity is in the foreground.
     */
    @Override
    protected  void  onPause() {
        unRegisterReceivers();
        super.onPause();
    }

    /**
     * The menu is inflated once here; which items are visible is decided in onPrepareOptionsMenu
     * each time the menu is invalidated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Handled items return true early. Items that fall through are passed to super, and its result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean wasItemListed = true;

        // The toggle consumes the home press only while the drawer icon shows. With a back stack
        // the indicator is off, and home reaches onBackPressed below.
        if (mDrawerToggle.isDrawerIndicatorEnabled() && mDrawerToggle.onOptionsItemSelected(item)){
            return wasItemListed;
        }

        BaseFragment stackFragment = null;
        boolean backStackPresent = false;

        // With a back stack, the fragment whose list index equals the back stack count is treated
        // as the current screen. For example, one stacked entry selects index 1.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            stackFragment = (BaseFragment) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount());
            backStackPresent = true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return wasItemListed;
        }

        // When a fragment is stacked, it refreshes itself. Otherwise an online device runs the
        // user-action refresh, which calls the subclass's refreshData, and an offline device shows
        // My Downloads if registered, else Home.
        if (item.getItemId() == R.id.menu_refresh) {
            if (backStackPresent && stackFragment != null) {
                stackFragment.refreshData();
                return wasItemListed;
            }
            boolean isConnected = Utils.isConnectedToNetwork(this);
            if(isConnected){
                performRefreshAction(REFRESH_FLAG_USER_ACTION);
            } else{
                refreshScreen(SignalProxy.get().isDeviceRegistered() ? FragmentType.FRAGMENT_TAG_MYDOWNLOADS : FragmentType.FRAGMENT_TAG_HOME);
            }
        } else if (item.getItemId() == R.id.menu_feedback) {

            // Opens this app's store listing through the market: scheme, using the running package
            // name.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + this.getPackageName()));
            startActivity(i);
        } else if (item.getItemId() == R.id.menu_search) {
            // Search and download are forwarded to the stacked fragment only. With no back stack
            // they fall through to super.
            if (backStackPresent && stackFragment != null) {
                stackFragment.onOptionsItemSelected(item);
                return wasItemListed;
            }
        } else if (item.getItemId() == R.id.menu_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            // The result comes back to onActivityResult under REQUEST_CODE_SETTINGS, which then
            // runs the settings refresh.
            startActivityForResult(settingsIntent, REQUEST_CODE_SETTINGS);
        } else if (item.getItemId() == R.id.menu_download) {
            if (backStackPresent && stackFragment != null) {
                stackFragment.onOptionsItemSelected(item);
                return wasItemListed;
            }
        } else if (item.getItemId() == R.id.menu_sign_in) {
            handleSignIn(LOGIN_FLAG_USER_ACTION);
        } else if (item.getItemId() == R.id.menu_sign_out) {
            showLogoutAlert();
        } else if (item.getItemId() == R.id.menu_add_video) {
            // A signed-in user goes straight to AddEGCVideoActivity. Otherwise sign-in starts with
            // LOGIN_FLAG_ADD_VIDEO, so the login flow knows it came from this item.
            if(ClientFactory.isSignedIn){
                Intent uploadResumedIntent = new Intent(getApplicationContext(),AddEGCVideoActivity.class);
                startActivity(uploadResumedIntent);
            }else{
                handleSignIn(LOGIN_FLAG_ADD_VIDEO);
            }
        }
        // Refresh, feedback, settings, sign-in, sign-out and add-video reach this line even after
        // acting, so the return value comes from super.
        wasItemListed = super.onOptionsItemSelected(item);
        return wasItemListed;
    }

    /**
     * Runs after each invalidateOptionsMenu, including those from the drawer callbacks. While the
     * drawer is open, every item set here is hidden. Sign-in and sign-out are shown one at a time
     * according to isSignedIn.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(leftPanelLayout);
        menu.findItem(R.id.menu_sign_out).setVisible(!drawerOpen && ClientFactory.isSignedIn);
        menu.findItem(R.id.menu_sign_in).setVisible(!drawerOpen && !ClientFactory.isSignedIn);
        menu.findItem(R.id.menu_refresh).setVisible(!drawerOpen);
        menu.findItem(R.id.menu_settings).setVisible(!drawerOpen);
        menu.findItem(R.id.menu_add_video).setVisible(!drawerOpen && isEgcEnabled());
        menu.findItem(R.id.menu_feedback).setVisible(!drawerOpen);

        MenuItem searchViewMenuItem = menu.findItem(R.id.menu_search);

        // The action view can be null, and all SearchView styling is skipped in that case. It is
        // re-fetched on every prepare because the menu may have been rebuilt.
        searchView = (SearchView) searchViewMenuItem.getActionView();
        if (searchView != null) {

            // Framework-internal SearchView child ids are looked up by name through getIdentifier,
            // to replace the search icon and style the text field.
            int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
            ImageView searchButtonView = (ImageView) searchView.findViewById(searchImgId);
            searchButtonView.setImageResource(R.drawable.ic_search);

            // Set search to select all text instead of using default behavior (put cursor at end of search text when focused)
            int searchEditid = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            EditText searchEditText = (EditText) searchView.findViewById(searchEditid);
            searchEditText.setSelectAllOnFocus(true);

            // Routes submits to onQueryTextSubmit, which reads the searchView field stored just
            // above.
            searchView.setOnQueryTextListener(this);

            TextView textView = (TextView) searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
            textView.setTextAppearance(this, R.style.SearchTextStyle);

            //set custom cursor drawable
            try {
                // Sets TextView's private mCursorDrawableRes field by reflection. Any exception,
                // such as the field not existing, is swallowed, leaving the default cursor and the
                // rest of the search setup intact.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(textView, 0); //This sets the cursor resource ID to 0 (@null)
            } catch (Exception e) {
            }

            // Prevent keyboard from popping open when returning to this activity by clearing focus
            searchView.clearFocus();
        }

        searchViewMenuItem.setOnActionExpandListener(this);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returning false leaves typing to the SearchView's default handling; a search only starts on
     * submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Collapses the search view and opens a search-results screen built from ListDisplayData. On
     * VCC_BASE it is a plain All Programs search. On other versions it is a facet search sorted by
     * key "default" descending, with the speech phonetic threshold and a "searchHighlight" class
     * for highlighting.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Hide keyboard
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        if(searchView != null) {
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            searchView.clearFocus();
        }

        Bundle bundle = new Bundle();

        // The title and widget type start as All Programs. The widget type is then overwritten by
        // whichever version branch below runs.
        ListDisplayData listDisplayData = new ListDisplayData();
        listDisplayData.setScreenTitle(getResources().getString(R.string.all_programs));
        listDisplayData.setWidgetTypeId(DataSetName.ALL_PROGRAMS);
        listDisplayData.setSearchQuery(query);

        if(Utils.getVCCVersion() != QUVCCVersion.VCC_BASE){
            listDisplayData.setWidgetTypeId(DataSetName.FACET_SEARCH);
            Sort sorts = new Sort();
            sorts.setKey("default");
            sorts.setDirection(Sort.ORDER_DESC);
            SortParams params = new SortParams();
            params.setSorts(new Sort[]{sorts});
            listDisplayData.setSortParams(params);

            SearchOptions searchOptions = new SearchOptions();
            searchOptions.phoneticThreshold = Utils.getSpeechSearchThreshold();
            searchOptions.clientHighlightCSSClass = "searchHighlight";
            listDisplayData.setSearchOptions(searchOptions);

        }else{
            listDisplayData.setWidgetTypeId(DataSetName.ALL_PROGRAMS);
        }

        // The data is stored under the key named by the extra_listDisplayData string, and
        // addFragment is called with replace set to false.
        bundle.putSerializable(getResources().getString(R.string.extra_listDisplayData), listDisplayData);

        addFragment(FragmentType.FRAGMENT_TAG_ALL_PROGRAMS_SEARCH, bundle, false);

        // Returning false tells the SearchView that the listener did not fully handle the submit.
        return false;
    }

    /**
     * Returning true lets the search action view collapse normally.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    /**
     * Returning true lets the search action view expand normally.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    /**
     * Handles slidemenu item click
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the filtered adapter, not navMenuTitles, so the fragment type
            // must be read from the adapter item.
            NavDrawerItem item = drawerListAdapter.getItem(position);
            displayView(drawerListAdapter.getItem(position).getFragmentType());
        }

    }

    public void addFragment(FragmentType fragmentType, Bundle extras, boolean replace){

    }

    /**
     * Takes a single back step through onBackPressed whatever removeAll says. The domain-changed
     * refresh calls it with true.
     */
    public void removeCurrentFragment(boolean removeAll){
        onBackPressed();
    }

    /**
     * With no stacked fragments, a network connection and a screen other than Home, back shows
     * Home instead of leaving. Offline it falls through to the default, so back from My Downloads
     * while offline leaves the screen.
     */
    @Override
    public void onBackPressed() {

        // Show home on backpress from fragment
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && Utils.isConnectedToNetwork(this)
                && selectedFragmentType != FragmentType.FRAGMENT_TAG_HOME) {
            displayView(FragmentType.FRAGMENT_TAG_HOME);
        } else {
            super.onBackPressed();

            // A back press from the root can finish the activity, so the title and action bar are
            // not touched after that.
            if (isFinishing()) {
                return;
            }

            //****** If there is no fragment on back stack, we set title of activity depending on selected nav menu *******//
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // When the last stacked fragment pops, the title returns to the drawer selection's
                // name.
                setTitle(selectedFragmentType.getFragmentType(this));
                setActionBarArrowDependingOnFragmentsBackStack();
            }
        }
    }

    /**
     * Records the selection, checks its drawer row, sets the title and closes the drawer. In this
     * class it does not add or replace a fragment itself. drawerListAdapter must already exist,
     * which onCreate ensures by building the drawer first.
     */
    public void displayView(FragmentType fragmentType) {
        selectedFragmentType = fragmentType;

        int position = drawerListAdapter.getPositionByType(selectedFragmentType);
        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);
        // update selected item and title, then close the slideMenu
        setTitle(selectedFragmentType.getFragmentType(this));
        mDrawerLayout.closeDrawer(leftPanelLayout);
    }

    /**
     * Overridden so mTitle always holds the latest screen title, which onDrawerClosed puts back in
     * the action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The toggle is created in onCreate, so it exists by the time this runs.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Without passing the change on, the drawer icon can fall out of step after a rotation or
     * other configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Handles the refresh flags passed from the various flows
     */

    private void performRefreshAction(final int paramValue){

        // The log names the class of the caller, taken from stack frame 1 of a new Throwable.
        QumuCommonsLogger.infoLog(TAG, "performRefreshAction====>" + new Throwable()
                .fillInStackTrace().getStackTrace()[1].getClassName() +"=====>"+ paramValue);
        // Branch order matters. LOG_OUT is checked first. Then any flag is turned into a full
        // reinitialization when VCCAccountManager.isRefreshRequired is true or the flag is
        // DOMAIN_CHANGED. Example: returning from settings with a changed server reinitializes;
        // with no change it only drops the pending deep link.
        if(paramValue == REFRESH_FLAG_LOG_OUT){
            refreshScreen(FragmentType.FRAGMENT_TAG_HOME);

            // After logout Home is shown or refreshed. If the domain requires login, sign-in
            // starts again at once on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    if(ClientFactory.domainOptions != null
                            && ClientFactory.domainOptions.isLoginRequired())
                        handleSignIn(LOGIN_FLAG_TRIGGERED_BY_REFRESH);
                }
            });
        }else if (VCCAccountManager.isRefreshRequired(getApplicationContext()) || paramValue == REFRESH_FLAG_DOMAIN_CHANGED ) {
            QumuCommonsLogger.infoLog(TAG, "performRefreshAction====>=====Settings Changed====");
            // One back step before the client is rebuilt.
            removeCurrentFragment(true);
            new AppInitializationTask().executeOnExecutor(Utility.getAsyncExecutor());

        } else if(paramValue == REFRESH_FLAG_FROM_SETTINGS){
            mobileLinkData = null;
        } else if(paramValue == REFRESH_FLAG_FROM_LOGIN){

            // After login, a pending link is checked against the saved server before Home is shown
            // or refreshed.
            if(mobileLinkData != null){
                validateMobileLink();
            }
            refreshScreen(FragmentType.FRAGMENT_TAG_HOME);
        } else if(paramValue == REFRESH_FLAG_USER_ACTION){

            refreshData();
        } else if(paramValue == REFRESH_FLAG_DEFAULT){
            // Home is force-refreshed only under web-SSO settings and only once per new intent,
            // because refreshHome is cleared after use. The drawer entries are rebuilt in every
            // case.
            ServerSettings serverSettings = VCCAccountManager.getSettings(QumuApplication.getQumuApplication());
            if (serverSettings.isWebSSO && refreshHome ) {
                refreshScreen(FragmentType.FRAGMENT_TAG_HOME);
                refreshHome = false;
            }
            filterNavItemsByDomainOptions();
        } else if (paramValue == REFRESH_FLAG_FROM_OFFLINE) {
            // Used when connectivity returns, so the client is created again from scratch.
            new AppInitializationTask().executeOnExecutor(Utility.getAsyncExecutor());
        } else if (paramValue == REFRESH_DATA) {
            refreshData();
        } else{
            // Any flag not matched above is only logged.
            QumuCommonsLogger.infoLog(TAG, "performRefreshAction====>======Initiate Data Refresh=========");
        }
    }

    /**
     * If there is no client config and the user asked to sign in, the client is initialized
     * instead of logging in; other flags skip this check. With a stored, non-empty username and
     * password, a silent login runs. Otherwise the drawer closes and the login view opens with the
     * same flag.
     */
    private void handleSignIn(int loginFlag) {
        if (QUConfigManager.getInstance(QumuApplication.getQumuApplication()).getConfigParams() == null
                && (loginFlag == LOGIN_FLAG_USER_ACTION)) {
            new AppInitializationTask().executeOnExecutor(
                    Utility.getAsyncExecutor());
        } else {
            UserAccount userAccount = VCCAccountManager
                    .getUserAccount(this);
            if (userAccount != null && userAccount.username != null
                    && !userAccount.username.isEmpty()
                    && userAccount.password != null
                    && !userAccount.password.isEmpty()) {
                QULoginManager.getInstance(QumuApplication.getQumuApplication()).login(userAccount.username, userAccount.password, new QUSDKResponseHandler<QUCurrentUserDTO>() {
                    @Override
                    public void onSuccess(QUResponse<?> response) {
                        // On silent-login success, ping options are fetched with a null handler,
                        // so nothing here waits for that result.
                        ClientFactory.fetchPingOptions(null);
                    }

                    @Override
                    public void onError(QUResponse<?> response) {
                        // If the silent login fails, the flow falls back to the same login view as
                        // when no credentials are stored, keeping the original loginFlag.
                        mDrawerLayout.closeDrawer(leftPanelLayout);
                        LoginHelper loginHelper = new LoginHelper(BaseActivity.this);
                        loginHelper.displayLoginView(loginFlag);
                    }
                });

            } else {
                mDrawerLayout.closeDrawer(leftPanelLayout);
                LoginHelper loginHelper = new LoginHelper(this);
                loginHelper.displayLoginView(loginFlag);
            }
        }
    }

    /**
     * The stored account is cleared before the server logout. A later handleSignIn then finds no
     * credentials and shows the login view instead of logging back in silently.
     */
    private void handleSignOut(){
        mobileLinkData = null;
        mDrawerLayout.closeDrawer(leftPanelLayout);
        VCCAccountManager.clearUserAccount(getApplicationContext());
        logoutTask();
    }

    /**
     * Reloads the subclass's current content. It is called by the user-action and REFRESH_DATA
     * flags, and by refreshScreen when the target fragment already exists.
     */
    abstract public void refreshData();

    /* Async-task to load ping options*/
    public class PingOptionsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shown in onPreExecute and dismissed inside the response callback, not in onPostExecute,
         * so it stays up until fetchPingOptions answers.
         */
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            QumuCommonsLogger.infoLog(TAG, "PingOptionsTask====>onPreExecute===>");
            progressDialog = getProgressDialog(R.string.splash_loading_message);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground only starts the fetch and returns at once. The response arrives
            // through the handler and is moved to the UI thread before any view work.
            ClientFactory.fetchPingOptions(new QUFactoryResponseHandler() {
                public void onResponse(final Integer response) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The user is loaded in parallel if missing. Signal registration below
                            // checks userDTO at the moment this callback runs.
                            if(ClientFactory.userDTO == null){
                                new GetUserTask().executeOnExecutor(Utility.getAsyncExecutor());
                            }
                            // REFRESH_DATA and REFRESH_NO_ACTION_REQUIRED are handled the same
                            // way: validate a pending link, show or refresh Home, and register for
                            // signals if signed in with a user loaded. The EULA code shows its
                            // dialog, and any other code only ends the progress dialog.
                            switch (response) {
                            case REFRESH_DATA: {
                                if(mobileLinkData != null){
                                    //Check if the domain is the same.
                                    validateMobileLink();
                                }
                                refreshScreen(FragmentType.FRAGMENT_TAG_HOME);
                                // Signal Registration
                                if (ClientFactory.isSignedIn && ClientFactory.userDTO != null) {
                                    SignalProxy.get().handleSignalRegistration();
                                }
                                break;
                            }
                            case REFRESH_NO_ACTION_REQUIRED:{
                                if(mobileLinkData != null){
                                    //Check if the domain is the same.
                                    validateMobileLink();
                                }
                                refreshScreen(FragmentType.FRAGMENT_TAG_HOME);
                                // Signal Registration
                                if (ClientFactory.isSignedIn && ClientFactory.userDTO != null) {
                                    SignalProxy.get().handleSignalRegistration();
                                }
                                break;
                            }
                            case REFRESH_TRIGGER_DOMAIN_EULA: {
                                showDomainEULADialog();
                                break;
                            }
                            default:
                                break;
                            }
                            // Dismissed after every response code, including codes the switch
                            // ignores.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    });
                }
            });
            return null;
        }
    }

    /**
     * Loads the current user through the getUser login request. On success it stores the user in
     * ClientFactory.userDTO and, if a client listener exists and the user is logged in, notifies
     * that listener. Errors are ignored and userDTO is left unchanged. Callers start it only when
     * userDTO is null.
     */
    public class GetUserTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            LoginRequest<Boolean> getUserRequest = new LoginRequest<Boolean>();
            getUserRequest.setRequestService(LoginServiceBuilder.LoginServiceMethods.getUser);
            getUserRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                    ClientFactory.userDTO = (QUCurrentUserDTO) response.getData();
                    IQUConfigManager configManager = QUConfigManager.getInstance(getApplicationContext());
                    if(configManager.getClientListener() != null && ClientFactory.userDTO != null && ClientFactory.userDTO.isUserLoggedIn())
                        configManager.getClientListener().onUserLoggedIn((QUCurrentUserDTO) response.getData());
                }

                @Override
                public void onError( QUResponse<?> response) {
                }
            });
            SDKRequestBuilder resourceBuilder = new LoginServiceBuilder();
            resourceBuilder.execute(getUserRequest);
            return null;
        }
    }

    /**
     * This method will set all IDs of xml layout elements
     */
    private void setIdsToViews() {
        // The full list of drawer titles before any filtering; filterNavItemsByDomainOptions reads
        // it on every rebuild.
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftPanelLayout = (LinearLayout) findViewById(R.id.leftPanelLayout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        mSignInLayout = (LinearLayout) findViewById(R.id.signInLayout);
        // Tapping the drawer header works like the matching menu items: sign-in runs a
        // user-initiated sign-in, and sign-out asks for confirmation.
        mSignInLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleSignIn(LOGIN_FLAG_USER_ACTION);
            }
        });

        mSignOutLayout = (LinearLayout) findViewById(R.id.signOutLayout);
        mSignOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLogoutAlert();
            }
        });
    }

    /**
     * The EULA dialog gets the shared callback and an empty program identifier. Its result arrives
     * in callback.onDomainEULAResult.
     */
    protected void showDomainEULADialog() {
        InterceptsDialog handleEula = new InterceptsDialog(BaseActivity.this, callback, "");
        handleEula.handleEULADialog(true);
    }

    /**
     * Maps a domain option type to an action: a refresh shows or refreshes Home, and play starts
     * the pending deep link's program. Any other type does nothing.
     */
    protected void handleDomainEula(int type) {
        switch (type) {
            case DOMAIN_OPTION_REFRESH_SCREEN:
                refreshScreen(FragmentType.FRAGMENT_TAG_HOME);
                break;
            case DOMAIN_OPTION_PLAY_PROGRAM:
                playProgram();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the EULA dialog and playProgram, so its two methods cover both the EULA outcome
     * and the program-details outcome.
     */
    InterceptDestinyCallBack callback = new InterceptDestinyCallBack() {

        @Override
        public void onDomainEULAResult(int errorCode) {
            QumuCommonsLogger.infoLog(TAG, "onDomainEULAResult===>"+
                    "  errorCode====>" + errorCode);
            // On acceptance, the user is loaded if missing and PingOptionsTask reloads domain
            // options. That task then validates any pending link and shows Home.
            if (errorCode == CustomErrorCodes.INTERCEPT_SUCCESS) {
                    if (ClientFactory.userDTO == null) {
                        new GetUserTask().executeOnExecutor(Utility.getAsyncExecutor());
                    }
                    new PingOptionsTask().executeOnExecutor(Utility.getAsyncExecutor());
            } else if (errorCode == CustomErrorCodes.INTERCEPT_EULA_DECLINED) {
                mobileLinkData = null;
                handleSignOut();// this will logout
            } else if (errorCode == CustomErrorCodes.INTERCEPT_EULA_ERROR) {
                mobileLinkData = null;
                new CustomToast(BaseActivity.this, getResources()
                        .getString(R.string.eula_server_error));
            }
        }

        @Override
        public void onDetailsResult(int errorCode, QUProgramDetailAndRelated programDetailAndRelated) {
            QumuCommonsLogger.infoLog(TAG, "onDetailsResult===>"+
                    "  errorCode====>" + errorCode);
            // Acts only when a link is still pending and the details lookup succeeded; any other
            // result leaves everything as it is.
            if (mobileLinkData != null && errorCode == CustomErrorCodes.INTERCEPT_SUCCESS){
                    performRefreshAction(REFRESH_DATA);

                // A second InterceptsDialog with no callback is used only to start playback of the
                // link's program.
                InterceptsDialog  handleIntercept = new InterceptsDialog(BaseActivity.this, null,mobileLinkData.getProgramIdentifier());
                ArrayList<QUProgramSummaryDTO> relevantProgramDTOList = new ArrayList<>();
                // Related programs are copied into a list, which stays empty when the details
                // carry none.
                if (programDetailAndRelated.getRelatedPrograms() != null) {
                    relevantProgramDTOList = new ArrayList<>(Arrays.asList(programDetailAndRelated.getRelatedPrograms()));
                }

                PlayerData  playerData = new PlayerData(programDetailAndRelated.getProgramDetails(), relevantProgramDTOList);
                // The link's association id, start time and end time go into the player data. The
                // link is cleared before playback so later refreshes do not handle it again.
                playerData.setStreamDataDTO(mobileLinkData.getAssociationId());
                playerData.setStartTime(mobileLinkData.getStartTime());
                playerData.setEndTime(mobileLinkData.getEndTime());
                mobileLinkData = null;
                handleIntercept.playProgram(playerData);
            }
        }
    };

    /**
     * Same header logic as at the top of displayNavigationDrawer, re-run each time the drawer
     * opens.
     */
    private void updateUserData(){
        if(ClientFactory.isSignedIn
                && ClientFactory.userDTO != null){
            mSignInLayout.setVisibility(View.GONE);
            mSignOutLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.signOut_username)).setText(ClientFactory.userDTO.getUserName());
            ((TextView) findViewById(R.id.signOut_email)).setText(ClientFactory.userDTO.getEmail() == null ? "" : ClientFactory.userDTO.getEmail());
        }else{
            mSignInLayout.setVisibility(View.VISIBLE);
            mSignOutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only builds the dialog with the given message; callers decide whether and when to show it.
     */
    private ProgressDialog getProgressDialog(int customMsg) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getApplicationContext().getText(customMsg));
        return progressDialog;
    }

    /**
     * A cancelable confirmation. Yes dismisses and runs handleSignOut; No only dismisses.
     */
    private void showLogoutAlert() {

        // Alert box to confirm sign out
        CustomAlertDialog logoutDialog = new CustomAlertDialog(this);
        logoutDialog.setTitle(getString(R.string.logout_title));
        logoutDialog.setIcon(R.drawable.signout);
        logoutDialog.setMessage(getString(R.string.logout_dialog_confirmation_txt));
        logoutDialog.setCancelable(true);
        logoutDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.logout_dialog_yes_txt),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        handleSignOut();
                    }
                });
        logoutDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.logout_dialog_no_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        logoutDialog.show();
    }

    /**
     * After the server logout, the menu is invalidated so sign-in and sign-out swap. A
     * REFRESH_FLAG_LOG_OUT response shows Home and may force a new login; any other response runs
     * REFRESH_DATA, which calls refreshData.
     */
    public void logoutTask() {

        ClientFactory.logoutOperation(new QUFactoryResponseHandler() {

            @Override
            public void onResponse(Integer response) {

                invalidateOptionsMenu();
                if (response == REFRESH_FLAG_LOG_OUT) {
                    performRefreshAction(REFRESH_FLAG_LOG_OUT);
                } else {
                    performRefreshAction(REFRESH_DATA);
                }
            }
        });
    }

    /**
     * Handles in-app "QumuClient-ConnectionStats" broadcasts on the UI thread. Missing extras
     * default to a refresh message with no action.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            runOnUiThread(new Runnable() {
                public void run() {

                    int msgType = intent.getIntExtra("msgType", BROADCAST_MSG_REFRESH_TYPE);
                    int msgData = intent.getIntExtra("msgData", BROADCAST_DATA_REFRESH_TYPE_NO_ACTION);
                    QumuCommonsLogger.infoLog(TAG, "BroadcastMsg Receiver====>MsgType====> "
                    + msgType + "MsgData====> " + msgData);

                    switch (msgType) {
                        case BROADCAST_MSG_LOGIN_TYPE: {
                            // A login message starts sign-in with the refresh flag, which shows
                            // the login view unless stored credentials log in silently.
                            handleSignIn(LOGIN_FLAG_TRIGGERED_BY_REFRESH);
                            break;
                        }
                        case BROADCAST_MSG_REFRESH_TYPE:
                            // Refresh messages only change the progress caption.
                            // REFRESH_FROM_SIGNAL rebuilds the drawer and leaves the caption
                            // empty.
                            String caption = "";
                            switch (msgData) {
                                case BROADCAST_DATA_REFRESH_TYPE_VERIFY_SERVER:
                                    caption = QumuApplication.getContext().getString(R.string.conn_options);
                                    break;
                                case BROADCAST_DATA_REFRESH_TYPE_FETCH_DOMAIN_OPTIONS:
                                    caption = QumuApplication.getContext().getString(R.string.conn_fetch_domain_options);
                                    break;
                                case BROADCAST_DATA_REFRESH_TYPE_INVALID_SERVER:
                                    caption = QumuApplication.getContext().getString(R.string.conn_invalid);
                                    break;
                                case BROADCAST_DATA_REFRESH_TYPE_REFRESH_FROM_SIGNAL:
                                    filterNavItemsByDomainOptions();
                                    break;
                                default:
                                    break;
                            }

                            // An existing shared dialog gets the new caption. Otherwise a new one
                            // is built with the loading message instead of the caption and stored
                            // for later messages.
                            if (progressDialog != null) {
                                progressDialog.setMessage(caption);
                            } else {
                                progressDialog = getProgressDialog(R.string.splash_loading_message);
                            }

                            QumuCommonsLogger.infoLog(TAG, "Got message: " + caption);
                            break;

                        // Any other message type ends the shared progress dialog first. Then
                        // msgData either shows the domain EULA or runs the default refresh.
                        default:
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            if (msgData == BROADCAST_DATA_DOMAIN_EULA_TYPE_DISPLAY) {
                                showDomainEULADialog();
                            } else if (msgData == BROADCAST_DATA_REFRESH_TYPE_REFRESH_DATA) {
                                performRefreshAction(REFRESH_FLAG_DEFAULT);
                            }
                            break;
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * mConnReceiver listens for system connectivity changes. messageReceiver is registered through
     * LocalBroadcastManager, so it only gets broadcasts sent within this process.
     */
    private void registerReceivers() {
        QumuCommonsLogger.infoLog(TAG, "registerReceivers====>");
        registerReceiver(mConnReceiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("QumuClient-ConnectionStats"));
    }

    private void unRegisterReceivers() {
        QumuCommonsLogger.infoLog(TAG, "unRegisterReceivers====>");
        unregisterReceiver(mConnReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * noConnectivity holds the last offline state that was acted on. networkSwitch, set when a
     * broadcast carries other-network info, makes the next broadcast be handled even if the
     * offline state has not changed.
     */
    private boolean noConnectivity = false;
    private boolean networkSwitch = false;

    /**
     * Turns connectivity broadcasts into screen changes. Going offline shows My Downloads on a
     * registered device, else Home. Coming back online starts a TXTRecordTask when forwarding is
     * supported, then reinitializes the client.
     */
    private final BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            QumuCommonsLogger.infoLog(TAG, "BroadcastReceiver===>mConnReceiver" +
                    "==>onReceive====>run()" +
                    "===>noConnectivity====="+noConnectivity);
            // EXTRA_NO_CONNECTIVITY is true when no network is available at all; if it is absent,
            // the device is treated as connected.
            boolean localconnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            NetworkInfo otherNWInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            QumuCommonsLogger.infoLog(TAG, "BroadcastReceiver===>mConnReceiver" +
                    "==>onReceive====>run()" +
                    "===>localconnectivity====="+localconnectivity + " :" +
                    "networkSwitch "+ networkSwitch + " : "+ otherNWInfo);


            // Example: while online, a broadcast with no connectivity differs from the stored
            // false and runs the offline branch. A later connected broadcast differs again and
            // runs the online branch. A repeat of the same state is ignored unless networkSwitch
            // was set.
            if(localconnectivity != noConnectivity || networkSwitch){
                noConnectivity = localconnectivity;
                networkSwitch = false;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Change nav drawer options
                        filterNavItemsByDomainOptions();
                        if(noConnectivity){
                            refreshScreen(SignalProxy.get().isDeviceRegistered() ? FragmentType.FRAGMENT_TAG_MYDOWNLOADS : FragmentType.FRAGMENT_TAG_HOME);
                        }
                        else{
                            if(CustomConstants.isForwardSupported)
                                new TXTRecordTask().executeOnExecutor(Utility.getAsyncExecutor());
                            performRefreshAction(REFRESH_FLAG_FROM_OFFLINE);

                        }
                    }
                });
            }

            // Set after the check above, so it affects the next broadcast, not this one.
            if(otherNWInfo != null){
                networkSwitch = true;
            }
        }
    };

    private final IntentFilter intentFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * Looks up the fragment by the tag string of its type. If none is found, displayView selects
     * that type. If found, the activity's refreshData reloads content instead of switching
     * screens.
     */
    public void refreshScreen(FragmentType fragmentType) {
        // Show the fragment if it isn't there yet, otherwise refresh its data
        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(fragmentType.getFragmentType(this));
        if (fragment == null) {
            displayView(fragmentType);
        }else{
            refreshData();
        }
    }

    /**
     * Only intents with a non-empty data string are read. A "qumuredirecturl" extra takes the
     * token path and does not set mobileLinkData; a "qumuurl" extra, or else the data string
     * itself, is parsed into MobileLinkData. Any exception leaves mobileLinkData null.
     */
    private void getMobileLinkData(Intent intent){

        String programURL = intent.getDataString();
        if(programURL == null || "".equalsIgnoreCase(programURL)){
            return;
        }
        try{
            if(intent.getStringExtra("qumuredirecturl") != null){
                // The redirect path sets the VCC version to VCC_ONYX before the URL is checked, so
                // this is set even if parsing fails.
                QUConfigManager.getInstance(getApplicationContext()).setVCCVersion(QUVCCVersion.VCC_ONYX);
                String qumuredirecturl = intent.getStringExtra("qumuredirecturl");
                // A redirect URL with no letter "c" anywhere is rejected. The exception is caught
                // below, which sets mobileLinkData to null.
                if (!qumuredirecturl.contains("c")) {
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG,
                            "getMobileLinkData====>>>>" + " Invalid Client Exception :" +
                                    qumuredirecturl);
                    throw  new Exception("Invalid Token Exception" + qumuredirecturl);
                }
                URI uri = new URI(qumuredirecturl);
                // The query is split on "&" and each part on "="; parts without "=" are skipped,
                // and a key with nothing after "=" maps to an empty string. Example: "a=1&c=XY&x"
                // gives a→1 and c→XY, while "c=ab=cd" keeps only "ab".
                final String[] queryParams = uri.getQuery().split("&");
                Map<String, String> qumuuri = new HashMap<>();
                for (int i = 0; i < queryParams.length; i++) {
                    if (queryParams[i].contains("=")) {
                        qumuuri.put(queryParams[i].split("=")[0], queryParams[i].split("=").length > 1 ? queryParams[i].split("=")[1] : "");
                    }
                }
                // The "c" value, or null if the key is missing, becomes the OAuth2 access code,
                // and the server is then reconfigured with it.
                String generatedToken = qumuuri.get("c");
                QUUserDetailsManager.getInstance(this).getOAuthParams().getOAuth2Client().setAccessCode(generatedToken);
                QUConfigManager.getInstance(this).reconfigureServer();
                if (ClientFactory.userDTO == null) {
                    new GetUserTask().executeOnExecutor(Utility.getAsyncExecutor());
                }
            }else if(intent.getStringExtra("qumuurl")!= null){
                mobileLinkData = new MobileLinkData(intent.getStringExtra("qumuurl"));
            }
            else{
                mobileLinkData = new MobileLinkData(programURL);
            }
        } catch (UnsupportedEncodingException | URISyntaxException e) {
            mobileLinkData =  null;
        } catch (Exception e) {
            mobileLinkData =  null;
        }
    }

    /* Async-task to create the Qumu client and handle its result*/
    public class AppInitializationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shown in onPreExecute and dismissed in the response callback, so it covers the whole
         * createQumuClient call and not just doInBackground.
         */
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            QumuCommonsLogger.infoLog(TAG, "AppInitializationTask====>onPreExecute===>");
            progressDialog = getProgressDialog(R.string.splash_loading_message);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground only starts client creation. The result code is handled on the UI
            // thread through runOnUiThread.
            ClientFactory.createQumuClient(new QUFactoryResponseHandler() {
                @Override
                public void onResponse(final Integer resultCode) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            QumuCommonsLogger.infoLog(TAG, "RefreshTask====>onPostExecute===>  resultCode====>" + String.valueOf(resultCode));
                            // The drawer is rebuilt for every result before branching, because
                            // domain options may have changed.
                            filterNavItemsByDomainOptions();
                            // With settings still pending, this goes through performRefreshAction
                            // with REFRESH_FLAG_FROM_SETTINGS. Its first isRefreshRequired check
                            // decides whether another initialization starts.
                            if (VCCAccountManager.isRefreshRequired(getApplicationContext())) {
                                performRefreshAction(REFRESH_FLAG_FROM_SETTINGS);
                            } else {
                                switch (resultCode) {
                                // No action: only a pending link is checked. REFRESH_DATA also
                                // shows or refreshes Home. A login trigger validates a pending
                                // link, or else signs in and sets the "refresh" preference for
                                // onResume. Invalid settings open SettingsActivity with the error
                                // code. The EULA code shows the dialog, and a settings-change code
                                // starts PingOptionsTask.
                                case REFRESH_NO_ACTION_REQUIRED: {
                                    if(mobileLinkData != null){
                                        //Check if the domain is the same.
                                        validateMobileLink();
                                    }
                                }
                                    break;
                                case REFRESH_DATA: {
                                    if(mobileLinkData != null){
                                        //Check if the domain is the same.
                                        validateMobileLink();
                                    }
                                    refreshScreen(FragmentType.FRAGMENT_TAG_HOME);
                                }
                                    break;
                                case REFRESH_TRIGGER_LOGIN: {
                                    if (mobileLinkData != null) {
                                        validateMobileLink();
                                    } else {
                                        handleSignIn(LOGIN_FLAG_TRIGGERED_BY_REFRESH);
                                        // The flag is persisted, not held in a field, so it
                                        // survives the login screen and is picked up by onResume
                                        // afterwards.
                                        PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).edit()
                                                .putBoolean("refresh", true)
                                                .commit();
                                    }
                                    break;
                                }
                                case INVALID_SERVER_SETTINGS: {
                                    Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                                    settingsIntent.putExtra(
                                            "errorCode", INVALID_SERVER_SETTINGS);
                                    // The result returns to onActivityResult under
                                    // REQUEST_CODE_SETTINGS, which runs the settings refresh.
                                    startActivityForResult(settingsIntent, REQUEST_CODE_SETTINGS);
                                }
                                    break;
                                case REFRESH_TRIGGER_DOMAIN_EULA: {
                                    showDomainEULADialog();
                                    break;
                                }
                                case REFRESH_NO_ACTION_SETTINGS_CHANGE: {
                                    new PingOptionsTask().executeOnExecutor(Utility.getAsyncExecutor());
                                }
                                    break;
                                default:
                                    break;
                                }
                            }

                        }
                    });
                }
            });
            return null;

        }
    }

    private void validateMobileLink(){

        if(mobileLinkData != null){
            if (!Utils.isConnectedToNetwork(this)) {
                new CustomToast(this, getString(R.string.no_internet_connection));
            } else {

                ServerSettings currentServerSettings = VCCAccountManager
                        .getSettings(this);
                String hostName = currentServerSettings.vccHost;
                String domainName = currentServerSettings.vccDomain;
                if (hostName.replace("http://", "").replace("https://", "").equalsIgnoreCase(mobileLinkData.getHost().replace("http://", "").replace("https://", ""))
                        && domainName.equalsIgnoreCase(mobileLinkData.getDomain())) {
                    validateMobileLinkDataFlow();
                } else {
                    showDomainChangeAlert();
                }
            }
        }
    }

    /**
     * Yes saves the link's host, domain and scheme as the new server settings and forces a
     * domain-changed reinitialization. The link survives this and is validated again against the
     * new settings. No reopens the soft keyboard, drops the link and refreshes data.
     */
    private synchronized void showDomainChangeAlert() {

        if (mobileLinkData != null) {
        // Alert box to confirm domain change
            if (domainChangeDialog != null && domainChangeDialog.isShowing()) {
                domainChangeDialog.dismiss();
                domainChangeDialog = null;
            }

            domainChangeDialog = new CustomAlertDialog(this);
            domainChangeDialog.setTitle(R.string.mobilelink_domain_change);
            domainChangeDialog.setMessage(getString(R.string.mobilelink_alert_change_domain));
            domainChangeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.logout_dialog_yes_txt),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The link can be cleared between showing the alert and tapping Yes;
                            // in that case the settings are left untouched.
                            if (mobileLinkData == null) {
                                dialog.dismiss();
                            } else {
                                // domain change
                                VCCAccountManager.saveServerSettings(BaseActivity.this, new ServerSettings(mobileLinkData.getHost(),
                                        mobileLinkData.getDomain(), mobileLinkData.getScheme(), false));
                                performRefreshAction(REFRESH_FLAG_DOMAIN_CHANGED);
                                dialog.dismiss();
                            }
                        }
                    });
            domainChangeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.logout_dialog_no_txt),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            dialog.dismiss();
                            mobileLinkData = null;
                            performRefreshAction(REFRESH_DATA);
                        }
                    });

            domainChangeDialog.show();
        }
    }

    /**
     * Decides what a matching link needs before playing. Without domain options, or when login is
     * required and the user is signed out, sign-in starts. When signed in, the domain EULA status
     * is checked first. Otherwise the program plays directly.
     */
    private void validateMobileLinkDataFlow(){
        if(mobileLinkData != null){
            if(ClientFactory.domainOptions == null){
                handleSignIn(LOGIN_FLAG_USER_ACTION);
            }
            else{
                if(ClientFactory.domainOptions != null
                        && ClientFactory.domainOptions.isLoginRequired()
                        && !ClientFactory.isSignedIn){
                    handleSignIn(LOGIN_FLAG_USER_ACTION);
                }
                else if(ClientFactory.isSignedIn){
                    ClientFactory.isDomainEULAAccepted(new QUFactoryResponseHandler() {
                        @Override
                        public void onResponse(final Integer resultCode) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    QumuCommonsLogger.infoLog(TAG, "validateMobileLinkDataFlow====>isDomainEULAAccepted===>" + "  resultCode====>" + String.valueOf(resultCode));
                                    // Change nav drawer options
                                    filterNavItemsByDomainOptions();
                                    // REFRESH_DATA shows or refreshes Home and plays the link. A
                                    // login trigger signs in and sets the "refresh" preference for
                                    // onResume. A EULA trigger shows the dialog, whose acceptance
                                    // leads back through PingOptionsTask.
                                    switch (resultCode) {
                                        case REFRESH_DATA:
                                            refreshScreen(FragmentType.FRAGMENT_TAG_HOME);
                                            playProgram();
                                            break;
                                        case REFRESH_TRIGGER_LOGIN:
                                            handleSignIn(LOGIN_FLAG_TRIGGERED_BY_REFRESH);
                                            PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).edit()
                                                    .putBoolean("refresh", true)
                                                    .commit();
                                            break;
                                        case REFRESH_TRIGGER_DOMAIN_EULA:
                                            showDomainEULADialog();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    });
                }
                else{
                    playProgram();
                }
            }
        }

    }

    /**
     * Fetches program details for the link's identifier. The result arrives in
     * callback.onDetailsResult, which builds the player data and starts playback.
     */
    private void playProgram(){
        if(mobileLinkData != null){
            InterceptsDialog handleIntercepts = new InterceptsDialog(this, callback,
                    mobileLinkData.getProgramIdentifier());
            handleIntercepts.handleProgramDetails(InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_DETAILS);
        }

    }
}

/*
 * Runs the signed-in user's main screen: a toolbar with search and notification buttons, a
 * navigation drawer, a collapsing app bar that holds a month calendar, and a two-page ViewPager
 * with the MainActivityUser_Myfit and MainActivity_Sns fragments. onCreate builds the views in a
 * fixed order, and when the launch intent carries a push flag it first opens NotifyActivity and
 * posts the view setup to mHandler. Calendar month changes and date picks go to changeMonthCustom,
 * which fetches month data and hands a date-to-position map to calendarView, and to the Myfit
 * fragment's onUpdateDay. Push notifications arrive through onUpdateNotify as Messages on
 * mHandler, which show the badge and may reload the selected day through getNotifyResponse. Each
 * server call follows one pattern: message 1 shows progress, one result code triggers a token
 * refresh and a retry, and message 0 hides progress.
 */
package com.renterio.everybody.ui.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.app.myutils.imagechooser.api.ImageChooserManager;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.app.service.gcm.MyGcmListenerService;
import com.renterio.everybody.model.MonthPoint;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.login.JoinActivity_Login;
import com.renterio.everybody.ui.common.main.MainActivity_Sns;
import com.renterio.everybody.ui.common.menu.drawer.PolicyActivity;
import com.renterio.everybody.ui.common.menu.drawer.PolicyPersonalActivity;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.common.menu.toolbar.notify.NotifyActivity;
import com.renterio.everybody.ui.common.menu.toolbar.search.SearchActivity;
import com.renterio.everybody.ui.myinterface.ImagePicker;
import com.renterio.everybody.ui.myinterface.OnCreatedFragment;
import com.renterio.everybody.ui.uilib.MyCoordinatorLayout;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.uilib.materialcalendarview.widget.CalendarView;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;
import com.renterio.everybody.ui.user.myfit.extendableRecyclerview.UserMyfitExpandableDataProvider;
import com.renterio.everybody.ui.user.userhome.UserHome;
import com.renterio.everybody.ui.user.userhome.UserHome_ProfileUpdate;
import com.renterio.everybody.app.myutils.imagechooser.api.ChooserType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own listener for clicks, fragment-creation reports, image-picker hand-offs and
 * calendar date and month events, so all of these callbacks end up in the methods below.
 */
public class MainActivityUser extends AppCompatActivity implements View.OnClickListener, OnCreatedFragment, ImagePicker, CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangedListener {
    public static final String TAG = "MainActivityUser";

    /**
     * These values serve both as page indices in the pager, fixed by the order of the addFragment
     * calls, and as the fragment type codes passed to onCreatedFragment. Changing the add order
     * would break both uses.
     */
    public static final int MYFIT = 0, SNS = 1;
    /**
     * Set in onCreate to the most recently created instance. mHandler calls getNotifyResponse
     * through this field rather than through this, and onDestroy does not clear it.
     */
    public static MainActivityUser Instance;

    /**
     * Supplied by onImagePicker. onActivityResult forwards picture results to it, and handler
     * message 0 removes its thumbnail when it is not null. onImagePicker must run before a picture
     * result arrives.
     */
    private ImageChooserManager imageChooserManager;
    private CircleImageView mNewImage;

    // Drawer menu titles
    public static final String
            menu1 = "\uc18c\uac1c",
            menu2 = "\uc774\uc6a9\uc57d\uad00",
            menu3 = "\uac1c\uc778\uc815\ubcf4\ucde8\uae09\ubc29\uce68",
            menu4 = "\uacf5\uc9c0\uc0ac\ud56d";

    /**
     * Items are dispatched by comparing their title strings with these constants and with menu1 to
     * menu4, so each must equal the text of its drawer item exactly.
     */
    public static final String
            subMenu1 = "\ud504\ub85c\ud544 \uc218\uc815",
            subMenu2 = "\ube44\ubc00\ubc88\ud638 \ubcc0\uacbd",
            subMenu3 = "\ub85c\uadf8\uc544\uc6c3";

    private Toolbar toolbar;
    private ViewPager viewPager;
    private String filePath;
    private int chooserType;

    private TextView menuHeaderNickView;
    private CircleImageView menuHeaderImageView;
    public CalendarView calendarView;

    private NavigationView navigationView;
    private ActionBarDrawerToggle dtToggle;
    private DrawerLayout mDrawerLayout;

    private Button mSearchBtn, mNotifyBtn;
    public TextView titleView;

    /**
     * Set by onCreatedFragment. The MYFIT report also triggers the first calendar decoration.
     */
    private boolean isFragmentCreatedMYFIT = false, isFragmentCreatedSNS = false;
    private final float PAGER_THRESHOLD = 0.015f;

    private AppBarLayout mAppbar;
    private MyCoordinatorLayout mCoordinator;
    /**
     * Read by the drag callback installed while the MYFIT page is showing, so it decides whether
     * the user can drag the calendar app bar open. setInit and allowExpandCoordinator write it.
     */
    private boolean allowAppbarScroll;

    private MyPagerAdapter adapter;
    AlertDialog alert;
    private ProgressDialog progressDialog;
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press is always more than 2000 ms later and only shows the toast.
     */
    private long backKeyPressedTime = 0;
    /**
     * Set at the end of onDestroy so that hidePD stops calling dismiss on a window that is already
     * gone.
     */
    boolean isDestroy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Instance = this;
        // When opened from a notification, NotifyActivity is started on top at once. The extra is
        // removed so that later reads of getIntent no longer see the push flag.
        if (getIntent().getStringExtra("push") != null) {
            LogManager.getLogger().d(TAG, "pushed");
            Intent intent3 = new Intent(this, NotifyActivity.class);
            intent3.putExtra("push", "push");
            startActivity(intent3);
            getIntent().removeExtra("push");

            // The same setup as the else branch, but posted to run after onCreate returns. Until
            // it runs, fields such as dtToggle are still null, which is why onPostCreate checks
            // for null.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setContentView(R.layout.main_activity_user);
                    // bindUi must come first because setDrawerView, setTabPager and setInit use
                    // the mDrawerLayout, navigationView, mAppbar and mCoordinator fields it
                    // assigns.
                    bindUi();
                    setToolbar();
                    setDrawerView();
                    setCalendarView();
                    setTabPager();
                    setInit();
                }
            });

        } else {
            LogManager.getLogger().d(TAG, "not pushed");
            setContentView(R.layout.main_activity_user);
            bindUi();
            setToolbar();
            setDrawerView();
            setCalendarView();
            setTabPager();
            setInit();
        }
    }

    private void setInit() {
        // Collapses the calendar app bar with animation and lets the MYFIT drag callback allow
        // dragging from the start.
        mAppbar.setExpanded(false, true);
        allowAppbarScroll = true;
    }

    /**
     * Unlike setInit, this changes the app bar state without animation.
     */
    public void expandAppbar(boolean isExpand){
        mAppbar.setExpanded(isExpand, false);
    }

    /**
     * Keeps the coordinator's scroll permission and the drag callback's flag in step, so content
     * scrolling and app bar dragging are allowed or blocked together.
     */
    public void allowExpandCoordinator(boolean allowExpand){
        mCoordinator.setAllowForScroll(allowExpand);
        allowAppbarScroll = allowExpand;
    }

    /**
     * Only stores the chooser state. onActivityResult later hands picked or captured images back
     * to this manager.
     */
    @Override
    public void onImagePicker(ImageChooserManager imageChooserManager, int chooserType, String filePath){
        this.imageChooserManager = imageChooserManager;
        this.chooserType = chooserType;
        this.filePath = filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unrelated request codes are ignored.
        if (resultCode == RESULT_OK) {
            // 291: gallery pick, 294: camera capture
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The search and notify buttons are wired in bindUi and the header image in headerUI. Any
        // other view id falls through to default.
        switch (v.getId()){
            case R.id.main_search_btn :
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);
                break;

            case R.id.main_notify_btn :
                Intent intent3 = new Intent(this, NotifyActivity.class);
                startActivity(intent3);
                break;

            case R.id.main_menu_header_image:
                Intent intent2 = new Intent(this, UserHome.class);
                intent2.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_ME_INTENT");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void setToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the home button and swaps its arrow for the menu icon. Presses on it reach
        // onOptionsItemSelected, where dtToggle opens or closes the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_menu);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // Both the action bar title and the collapsing layout title are off, so the only visible
        // title is the separate titleView.
        toolbarLayout.setTitleEnabled(false);
    }

    private void bindUi(){
        mAppbar = (AppBarLayout) findViewById(R.id.app_bar);
        mCoordinator = (MyCoordinatorLayout) findViewById(R.id.coordinator_layout);
        mSearchBtn = (Button) findViewById(R.id.main_search_btn);
        mNotifyBtn = (Button) findViewById(R.id.main_notify_btn);
        mNewImage = (CircleImageView) findViewById(R.id.main_new_img);
        mSearchBtn.setOnClickListener(this);
        mNotifyBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.main_title);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
    }

    private void inNew(boolean isNew){
        // INVISIBLE rather than GONE, so hiding the badge keeps its space in the layout.
        mNewImage.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
    }

    private void setCalendarView(){
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        // Weeks start on Monday, days spilling over from adjacent months are shown, and the grid
        // first draws the current month in the default locale. The listeners are attached last.
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setIsOverflowDateVisible(true);
        calendarView.setCurrentDay(new Date(System.currentTimeMillis()));
        calendarView.setBackButtonColor(R.color.black);
        calendarView.setNextButtonColor(R.color.black);
        calendarView.refreshCalendar(Calendar.getInstance(Locale.getDefault()));
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnMonthChangedListener(this);
    }

    private void setDrawerView(){

        // The header is inflated here and its views are bound by headerUI further down.
        View hView = navigationView.inflateHeaderView(R.layout.main_nav_header);

        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // NavigationView keeps a single item listener, so this one replaces the listener that
        // setupDrawerContent installed just above. All item handling happens here.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // A title that matches none of the constants only closes the drawer. Three
                        // of the entries just show the same short toast.
                        switch (menuItem.getTitle().toString()) {
                            case menu1 :
                                Toast.makeText(MainActivityUser.this, "\uc900\ube44\uc911\uc785\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
                                break;

                            case menu2 :
                                startActivity(new Intent(MainActivityUser.this, PolicyActivity.class));
                                break;

                            case menu3 :
                                startActivity(new Intent(MainActivityUser.this, PolicyPersonalActivity.class));
                                break;

                            case menu4 :
                                Toast.makeText(MainActivityUser.this, "\uc900\ube44\uc911\uc785\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
                                break;

                            case subMenu1 :
                                startActivity(new Intent(MainActivityUser.this, UserHome_ProfileUpdate.class));
                                break;

                            case subMenu2 :
                                Toast.makeText(MainActivityUser.this, "\uc900\ube44\uc911\uc785\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
                                break;

                            case subMenu3 :
                                logoutDialog();
                                break;
                        }
                        // The drawer closes after every item, including the logout entry, before
                        // the user answers its dialog.
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });

        // Both description string ids are app_name. The toggle keeps the menu icon in step with
        // the drawer's open state.
        dtToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        // DrawerLayout holds one drawer listener, so the wrapper set below replaces this
        // registration and forwards each callback to dtToggle itself.
        mDrawerLayout.setDrawerListener(dtToggle);

        headerUI(hView);


        // Register the listener with the DrawerLayout
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                dtToggle.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                dtToggle.onDrawerOpened(drawerView);
                // Raises the opened drawer above its siblings so that it draws on top and receives
                // touches.
                drawerView.bringToFront();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                dtToggle.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                dtToggle.onDrawerStateChanged(newState);
            }
        });

    }

    /**
     * Both fragments come from getInstance, so the pager and the other methods here work on the
     * same shared instances. They are added in MYFIT, SNS order to match the constants.
     */
    private void setTabPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        if (viewPager != null) {
            adapter.addFragment(MainActivityUser_Myfit.getInstance());
            adapter.addFragment(MainActivity_Sns.getInstance());
            viewPager.setAdapter(adapter);
        }
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Center page, position 0: value 1, so full alpha, scale 1, no rotation. Half off
                // at -0.5: value 0.5, alpha 0.5, scale 0.75, rotation -40 degrees. Fully off at 1:
                // value 0, alpha 0, scale 0.5, rotation 80 degrees.
                final float normalizedposition = Math.abs(1 - Math.abs(position));
                page.setAlpha(normalizedposition);
                page.setScaleX(normalizedposition / 2 + 0.5f);
                page.setScaleY(normalizedposition / 2 + 0.5f);
                page.setRotationY(80 * position);
            }
        });

        // With two pages this is 1, so both fragments stay attached and neither is rebuilt when
        // switching tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the MYFIT page, scrolling is enabled, the drag callback follows
                // allowAppbarScroll, and the fragment's bottom bar is shown. This runs on every
                // scroll frame, so a new callback is installed each time.
                if (position == MYFIT) {
                    mCoordinator.setAllowForScroll(true);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(AppBarLayout appBarLayout) {
                            return allowAppbarScroll;
                        }
                    });

                    MainActivityUser_Myfit.getInstance().showBottombar();
                    if (isFragmentCreatedMYFIT && isFragmentCreatedSNS) {
                    }
                } else if (position == SNS) {
                    // notImplDialog reuses a single dialog and skips show while it is already
                    // showing, so the repeated scroll callbacks on SNS do not stack dialogs.
                    notImplDialog(MYFIT);

                    // On SNS the keyboard is hidden, the app bar collapses, scrolling is disabled,
                    // and the drag callback always refuses, so the calendar cannot be pulled open
                    // there.
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewPager.getApplicationWindowToken(), 0);

                    mAppbar.setExpanded(false, true);
                    mCoordinator.setAllowForScroll(false);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(AppBarLayout appBarLayout) {
                            return false;
                        }
                    });

                    MainActivityUser_Myfit.getInstance().hideBottombar();
                    if (isFragmentCreatedMYFIT && isFragmentCreatedSNS) {
                        if(Math.abs(positionOffset) > PAGER_THRESHOLD){
                        }
                    }
                }
            }
            @Override
            public void onPageSelected(int position) {


            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab labels come from MyPagerAdapter.getPageTitle. The extra page-change listener added
        // below keeps the indicator following swipes.
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(UiUtils.DPFromPixel(5));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_blue));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text), getResources().getColor(R.color.main_blue));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void headerUI(View hView){
        menuHeaderImageView = (CircleImageView) hView.findViewById(R.id.main_menu_header_image);
        menuHeaderImageView.setOnClickListener(this);
        menuHeaderNickView = (TextView)hView.findViewById(R.id.main_menu_header_nickName);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // In the push path, dtToggle is created later by the posted runnable, so it can still be
        // null here. syncState sets the icon from the restored drawer state.
        if (dtToggle != null) {
            dtToggle.syncState();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Unlike the overload above, this one calls syncState without a null check.
        dtToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust its indicator after configuration changes.
        dtToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button presses by opening or closing the drawer. Every other
        // item goes to the default handling.
        if (dtToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The hardware menu key toggles the drawer on key-down and is consumed there. Its key-up
        // and every other key go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU: {
                    if(mDrawerLayout.isDrawerOpen(navigationView)) {
                        mDrawerLayout.closeDrawers();
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Marks the tapped item as checked and closes the drawer. setDrawerView
                        // replaces this listener right after installing it.
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    @Override
    public void onCreatedFragment(int fragmentType){
        // The MYFIT report decorates the calendar through onCalendarDataInit. This relies on
        // calendarView already existing, which holds because setCalendarView runs before
        // setTabPager adds the fragments.
        if(fragmentType == MYFIT) {
            isFragmentCreatedMYFIT = true;
            onCalendarDataInit();
        } else if(fragmentType == SNS) {
            isFragmentCreatedSNS = true;
        }
    }

    @Override
    public void onBackPressed(){
        if(mDrawerLayout.isDrawerOpen(navigationView)) {
            mDrawerLayout.closeDrawers();
        } else {
            // Collapse the expanded panel first; exit only when pressed twice within 2 seconds
            if(!MainActivityUser_Myfit.getInstance().getMyGestureListener().isCollapse()){
                MainActivityUser_Myfit.getInstance().getMyGestureListener().anim(3);
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "\ud55c\ubc88 \ub354 \ub4a4\ub85c\uac00\uae30 \ud558\uc2dc\uba74 \uc885\ub8cc\ub429\ub2c8\ub2e4.", Toast.LENGTH_SHORT);

                // Example: a press at time t stores t and shows the toast. A second press at
                // t+1500 satisfies the check below, so the activity finishes and the process
                // exits. A press at t+2500 instead starts a new window.
                if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                    backKeyPressedTime = System.currentTimeMillis();
                    toast.show();
                    return;
                }

                if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                    toast.cancel();
                    finish();
                    System.exit(0);
                }

            }

        }
    }

    /**
     * Posted with a 1 s delay in onResume and removed in onStop, so this activity is registered as
     * current only when it stays visible that long.
     */
    private final Runnable setCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalApplication.setCurrentActivity(MainActivityUser.this);
        }
    };

    /**
     * Created as a field of the activity on the main thread, so it dispatches on the main looper
     * and the network callbacks can send UI work through it. Each message passes through both
     * switches: 0 and 1 control progress, and the codes from onUpdateNotify drive reloads.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The current time is formatted and parsed again to drop the time of day, for example
            // 15:30 becomes 00:00 of the same day. A compareTo result of 0 therefore means the
            // calendar's selected day is today.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d;
            Notify notify = null;

            // obj is a Notify only for messages from onUpdateNotify. For the empty progress
            // messages, notify stays null.
            if(msg.obj instanceof Notify){
                notify = (Notify) msg.obj;
            }

            // 0: hide progress, 1: show progress
            switch (msg.what) {
                case 0:
                    if (imageChooserManager != null) {
                        imageChooserManager.removeThumbnailImg();
                    }
                    hidePD();
                    break;
                case 1:
                    showPD();
                    break;
            }

            switch (msg.what){
                // Codes 1001, 1007 and 1009 reload data only when the selected day is today, and
                // always show the badge. Code 1004 always takes the login path with isRequestPT
                // set. Code 1008 only shows the badge. Other codes do nothing here.
                case 1001:
                    try {
                        // A selected day that fails to parse skips both the reload and the badge,
                        // because inNew(true) sits inside the same try block.
                        d = inputFormat.parse(MainActivityUser_Myfit.getInstance().mDataProvider.getSelectDay());
                        Date now = new Date(System.currentTimeMillis());
                        now = inputFormat.parse(inputFormat.format(now));

                        if(d.compareTo(now) == 0) {
                            MainActivityUser.Instance.getNotifyResponse(notify, msg.what, false, false, false, false);
                        }

                        inNew(true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1004:
                    MainActivityUser.Instance.getNotifyResponse(notify, msg.what, false, false, false, true);
                    inNew(true);
                    break;
                case 1007:
                    try {
                        d = inputFormat.parse(MainActivityUser_Myfit.getInstance().mDataProvider.getSelectDay());
                        Date now = new Date(System.currentTimeMillis());
                        now = inputFormat.parse(inputFormat.format(now));
                        if(d.compareTo(now) == 0) {
                            MainActivityUser.Instance.getNotifyResponse(notify, msg.what, false, false, false, false);
                        }
                        inNew(true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1008:
                    inNew(true);
                    break;
                case 1009:
                    try {
                        d = inputFormat.parse(MainActivityUser_Myfit.getInstance().mDataProvider.getSelectDay());
                        Date now = new Date(System.currentTimeMillis());
                        now = inputFormat.parse(inputFormat.format(now));

                        if(d.compareTo(now) == 0) {
                            MainActivityUser.Instance.getNotifyResponse(notify, msg.what, false, false, false, false);
                        }
                        inNew(true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Holds prebuilt fragments rather than creating them on demand. getPageTitle indexes the
     * two-entry title array, so there must be at least as many titles as added fragments.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        String[] title = {
                "\ub2e4\uc774\uc5b4\ub9ac", "\uc2a4\ud1a0\ub9ac"
        };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance. FragmentStatePagerAdapter calls this whenever it needs
            // a page.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    private void changeMonthCustom(String date, final boolean isCurrentMonth, final boolean isUpdated, final Date selectedDay){
        // The month string in yyyy-MM form is sent Base64-encoded. Progress is shown first and
        // hidden in every success and failure outcome.
        mHandler.sendEmptyMessage(1);
        // Maps each returned date string to its position value. A repeated date keeps the last
        // value seen.
        final Map<String, Integer> Deco = new HashMap<>();
        String id = PreferenceManager.getInstance().getId();
        String token = PreferenceManager.getInstance().getToken();

        Restful.getInstance().getRequestCustom().getMonthData(token, id, MyUtils.getBase64encode(date), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                // This result code triggers a token refresh. The call is retried with the same
                // arguments only when the refresh succeeds; otherwise nothing is decorated.
                // Progress is hidden below either way, and the retry shows it again.
                if(result.equals("\uc138\uc158\ub9cc\ub8cc")){
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isTokenUpdated) {
                            if(isTokenUpdated){
                                changeMonthCustom(date, isCurrentMonth, isUpdated, selectedDay);
                            }
                        }
                    });
                } else if (result.equals("\uc131\uacf5")) {
                    ArrayList<MonthPoint> mp = JsonParser.getInstance().getMonthData(jsonObject.getAsJsonObject("data").getAsJsonArray("data"));
                    for(MonthPoint MP : mp) {
                        String t = MP.getYearmonthdate();
                        int Type = MP.getPosition();
                        Deco.put(t, Type);
                    }
                    // The flags and selected day pass straight through to the calendar, so a
                    // refresh can keep its selection while a month change passes null.
                    calendarView.setDeco(Deco, date, isCurrentMonth, isUpdated, selectedDay);
                }
                mHandler.sendEmptyMessage(0);
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "\uc778\ud130\ub137 \uc5f0\uacb0 \uc2e4\ud328" , Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onMonthChanged(Date monthDate, boolean isPush) {
        // Month changes flagged as pushes are ignored. Otherwise the current month selects today,
        // and any other month selects its first day, built by appending "-01" to the yyyy-MM
        // string.
        if(!isPush) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                String nowMonth = df.format(new Date(System.currentTimeMillis()));
                String changeMonth = df.format(monthDate);
                if(nowMonth.equals(changeMonth)) {
                    changeMonthCustom(df.format(monthDate), true, false, null);
                    // Formatting and parsing again drops the time, so the selection is today at
                    // midnight.
                    onDateSelected(df2.parse(df2.format(new Date(System.currentTimeMillis()))));
                } else {
                    changeMonthCustom(df.format(monthDate), false, false, null);
                    String firstDay = df.format(monthDate) + "-01";
                    onDateSelected(df2.parse(firstDay));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress left from before, shows pending notifications, and schedules
        // registration as the current activity.
        mHandler.sendEmptyMessage(0);
        MyGcmListenerService.showNotification(this);
        mHandler.postDelayed(setCurrentRunnable, 1000);

        // After 80 ms the badge and the drawer header are refreshed from stored data, so values
        // changed while this activity was hidden appear on return.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyConfirm();
                drawerHeaderRefresh();

            }
        }, 80);
    }

    private void notifyConfirm(){
        List<Notify> notifyList = DBManager.getInstance().getAllNotify(PreferenceManager.getInstance().getId());
        // Show the "new" badge if any stored notification is unread
        inNew(false);
        // Example: unread flags N, Y, N give hidden, visible, then stop at the Y. An empty list
        // leaves the badge hidden from the reset above.
        for (Notify notify : notifyList){
            LogManager.getLogger().d(TAG, "key : " + notify.getKey());
            LogManager.getLogger().d(TAG, "key : " + notify.getIsNew());
            if(notify.getIsNew().equals("Y")){
                inNew(true);
                break;
            } else {
                inNew(false);
            }
        }
    }

    private void drawerHeaderRefresh(){
        Glide
                .with(this)
                .load(PreferenceManager.getInstance().getPic() == null ? Integer.valueOf(R.drawable.default_update_pic) : PreferenceManager.getInstance().getPic())
                .into(menuHeaderImageView);

        menuHeaderNickView.setText(PreferenceManager.getInstance().getNickname());
    }

    @Override
    public void onDateSelected(Date selectedDate) {
        // Also called from onMonthChanged to select today or the first day of the shown month.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        MainActivityUser_Myfit.getInstance().onUpdateDay(df.format(selectedDate));
    }

    public void onMonthDataRefresh(String selectedDate){
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        try {
            // Example: a selected date in yyyy-MM-dd form refetches its yyyy-MM month with the
            // current-month and updated flags set, and passes the parsed day along as the
            // selection.
            changeMonthCustom(outputDateFormat.format(inputDateFormat.parse(selectedDate)), true, true, inputDateFormat.parse(selectedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void onCalendarDataInit(){
        // Decorate the current month with the monthly data loaded at login
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Date nowDate = new Date(System.currentTimeMillis());
        String dateMonth = df.format(nowDate);
        Map<String, Integer> Deco = new HashMap<>();
        // Uses the monthly data that JsonParser holds rather than making a network call.
        ArrayList<MonthPoint> mp  = JsonParser.getInstance().getInitUserMyfitMonthlyData();
        for(MonthPoint MP : mp) {
            String t = MP.getYearmonthdate();
            int Type = MP.getPosition();
            Deco.put(t, Type);
        }
        // Clears the shared list after use, so a later call decorates nothing instead of drawing
        // the same data again.
        JsonParser.getInstance().getInitUserMyfitMonthlyData().clear();
        calendarView.setDeco(Deco, dateMonth, true, false, null);
        // The fragment's first day is set up only after the calendar has been decorated.
        MainActivityUser_Myfit.getInstance().onInitDay();
    }

    private void logoutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("\ub85c\uadf8\uc544\uc6c3 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?")
                .setCancelable(true)
                .setPositiveButton("\ub124",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Accounts joined through Kakao are logged out of the Kakao SDK
                                // first. The server logout then runs on success or on a closed
                                // session, while a failure only shows a toast and leaves the user
                                // signed in.
                                if(PreferenceManager.getInstance().isKakaoJoined()){
                                    UserManagement.requestLogout(new LogoutResponseCallback() {
                                        @Override
                                        public void onCompleteLogout() {

                                        }

                                        @Override
                                        public void onSuccess(Long result) {
                                            super.onSuccess(result);
                                            logout();
                                        }

                                        @Override
                                        public void onFailure(ErrorResult errorResult) {
                                            Toast.makeText(getApplicationContext(), "\uce74\uce74\uc624\ud1a1 \ub85c\uadf8\uc544\uc6c3 \uc2e4\ud328", Toast.LENGTH_SHORT).show();
                                            super.onFailure(errorResult);
                                        }

                                        @Override
                                        public void onSessionClosed(ErrorResult errorResult) {
                                            logout();
                                            super.onSessionClosed(errorResult);
                                        }
                                    });
                                } else {
                                    logout();
                                }
                            }
                        });

        builder.setNegativeButton("\uc544\ub2c8\uc624",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();
                    }
                });

        // This local alert shadows the alert field, so the logout dialog stays separate from the
        // dialog that notImplDialog reuses.
        final AlertDialog alert = builder.create();
        // Button colors are set once the dialog is shown, because getButton returns the buttons
        // only after that.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.main_blue));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.main_blue));
            }
        });

        alert.setTitle("\ub85c\uadf8\uc544\uc6c3");
        alert.show();
    }

    private void logout(){
        mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestUser().logout(token, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The refresh result code retries after a token update. The other handled code
                // clears preferences, opens the login screen and finishes this activity. Progress
                // is hidden in every case.
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                if(result.equals("\uc138\uc158\ub9cc\ub8cc")){
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated){
                                logout();
                            }
                        }
                    });
                } else if(result.equals("\uc131\uacf5")){
                    PreferenceManager.getInstance().clear();
                    startActivity(new Intent(MainActivityUser.this, JoinActivity_Login.class));
                    finish();
                }

                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "\uc778\ud130\ub137 \uc5f0\uacb0 \uc2e4\ud328", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void drop(){
        mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestUser().userDrop(token, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Same flow as logout, but sends the userDrop request.
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                if(result.equals("\uc138\uc158\ub9cc\ub8cc")){
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated){
                                drop();
                            }
                        }
                    });
                } else if(result.equals("\uc131\uacf5")){
                    PreferenceManager.getInstance().clear();
                    startActivity(new Intent(MainActivityUser.this, JoinActivity_Login.class));
                    finish();
                }

                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "\uc778\ud130\ub137 \uc5f0\uacb0 \uc2e4\ud328", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void notImplDialog(final int fragmentType){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Not cancelable, so the user must press the button, which jumps back to the given page
        // without animation.
        builder.setMessage("\ucd94\ud6c4 \uc5c5\ub370\uc774\ud2b8 \uc608\uc815\uc785\ub2c8\ub2e4")
                .setCancelable(false)
                .setPositiveButton("\ub3cc\uc544\uac00\uae30",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                viewPager.setCurrentItem(fragmentType, false);
                                dialog.dismiss();
                            }
                        });

        // Built once and kept in the alert field. Later calls reuse it, so the page index in its
        // button listener comes from the first call.
        if(alert == null) {
            alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.main_blue));
                }
            });
        }

        if(!alert.isShowing()) {
            alert.show();
        }
    }

    public void showPD(){
        // A dialog is created and shown only when none exists, so extra message-1 calls do
        // nothing. A single message 0 hides it no matter how many shows came first.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if(!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void hidePD(){
        if(progressDialog != null){
            if (!isDestroy)
                progressDialog.dismiss();
            // The reference is dropped even when dismiss is skipped, so the next showPD builds a
            // new dialog.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // hidePD runs while isDestroy is still false, so the dialog is dismissed here. Only
        // messages that arrive after this point skip dismiss.
        hidePD();
        isDestroy=true;
        GlobalApplication.setCurrentActivity(null);
        super.onDestroy();
    }

    /**
     * The latest notification passed to onUpdateNotify, exposed through the accessors below.
     */
    private Notify notify;

    public void onUpdateNotify(Notify notify){
        this.notify = notify;
        Message msg = new Message();
        // The bcCode becomes the message code, so a code of 0 or 1 would also be taken as a
        // progress command. The handler delivers the message on the main thread.
        msg.what = notify.getBcCode();
        msg.obj = notify;
        mHandler.sendMessage(msg);
    }

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

    // Reloads the selected day's data (or the suggested trainers) after a push notification
    public void getNotifyResponse(final Notify notify, final int what, final boolean isScroll, final boolean isFoodExpand, final boolean isExerciseExpand, final boolean isRequestPT){
        // The day request below uses the stored token. The login branch instead sends the id, the
        // hashed password, a date string and the Base64-encoded notify id.
        String token = PreferenceManager.getInstance().getToken();
        String targetId = PreferenceManager.getInstance().getId();
        String hasedPwMD = HashCreater.getInstance().makeMD5(PreferenceManager.getInstance().getPwd(), "plum2");
        String targetDate = MainActivityUser_Myfit.getInstance().mDataProvider.getSelectDay();
        String notify_;

        // When no notify id is stored, a fixed placeholder string is sent in its place.
        if(PreferenceManager.getInstance().getNotifyId() == null){
            notify_ = "NotRegisterPhone";
        } else {
            notify_ = PreferenceManager.getInstance().getNotifyId();
        }


        // isRequestPT logs in again to get a fresh token and refresh the suggested trainers.
        // Otherwise the selected day's data is fetched.
        if(isRequestPT){
            Restful.getInstance().getRequestUser().login(targetId, hasedPwMD, MyUtils.getDate(MyUtils.DATE, true), MyUtils.getBase64encode(notify_), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // Only the success code has an effect. Other results and network failures are
                    // ignored without any message.
                    if (ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject)).equals("\uc131\uacf5")) {
                        String token = JsonParser.getInstance().getToken(jsonObject);
                        PreferenceManager.getInstance().saveToken(token);
                        JsonParser.getInstance().setSuggestTrainers(jsonObject.getAsJsonObject("data").getAsJsonArray("suggestTrainers"));
                        MainActivityUser_Myfit.getInstance().mDataProvider.onUpdateSuggestPT();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            // Fetches the day that is selected on the calendar when this runs. The handler calls
            // this only when that day is today.
            Restful.getInstance().getRequestCustom().getDayData(token, targetId, MyUtils.getBase64encode(targetDate), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {

                    String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                    if(result.equals("\uc138\uc158\ub9cc\ub8cc")){
                        Restful.getInstance().updateToken(new IUpdateToken() {
                            @Override
                            public void isUpdate(boolean isUpdated) {
                                if(isUpdated){
                                    getNotifyResponse(notify, what, isScroll, isFoodExpand, isExerciseExpand, isRequestPT);
                                }
                            }
                        });

                    } else if(result.equals("\uc131\uacf5")){
                        // 1001 passes the replies to the fragment along with the notification.
                        // 1007 parses the foods against the current food children. 1009 clears the
                        // routine and rebuilds it. Other codes are ignored.
                        switch (what) {
                            case 1001:
                                JsonArray replyInfos = jsonObject.getAsJsonObject("data").getAsJsonObject("data").getAsJsonArray("replyInfos");
                                MainActivityUser_Myfit.getInstance().onUpdateCommentNotify(replyInfos, notify);
                                break;

                            case 1007:
                                UserMyfitExpandableDataProvider.ConcreteChildDataFood food = JsonParser.getInstance().getUserMyfitDayFoods(
                                        jsonObject.getAsJsonObject("data").getAsJsonObject("data"), 
                                        MainActivityUser_Myfit.getInstance().mDataProvider.getChildDataFoods());
                                food.setmId(0L);
                                MainActivityUser_Myfit.getInstance().mDataProvider.onUpdateFood(food, isFoodExpand);
                                break;

                            case 1009:
                                // Existing routine entries are cleared before the fresh list is
                                // parsed and handed to onUpdateRoutine.
                                MainActivityUser_Myfit.getInstance().mDataProvider.onUpdateRoutineClear();
                                ArrayList<UserMyfitExpandableDataProvider.ConcreteChildDataExercise> list =
                                        JsonParser.getInstance().getUserMyfitDayExercise(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), 
                                                MainActivityUser_Myfit.getInstance().mDataProvider.getChildDataExercises());
                                MainActivityUser_Myfit.getInstance().mDataProvider.onUpdateRoutine(list, isExerciseExpand);

                                break;
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    @Override
    protected void onStop() {
        // Removing the pending runnable means a stop within 1 s of resuming never registers this
        // activity as current.
        mHandler.removeCallbacks(setCurrentRunnable);
        GlobalApplication.setCurrentActivity(null);
        super.onStop();
    }
}

/*
 * Runs the trainer's main screen: a collapsing app bar holding a calendar, a two-page ViewPager (a
 * Myfit diary page and an SNS page), a navigation drawer and a floating action menu. onCreate
 * builds the UI with bindUi, setToolbar, setDrawerView, setCalendarView, setTabPager,
 * setFloatingMenu and setInit, in that order. When the activity is opened from a push, it first
 * starts NotifyActivity and defers that build by one handler post. Calendar month and day changes
 * load per-day markers from the server through changeMonthCustom and pass the chosen day to the
 * Myfit fragment. The shared mHandler carries UI work from network callbacks and pushes: what 0
 * and 1 hide and show one progress dialog, and codes 1001 to 1010 mark new items in the Myfit
 * list.
 */
package com.renterio.everybody.ui.trainer;

import android.app.ProgressDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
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
import com.renterio.everybody.ui.myinterface.OnCreatedFragment;
import com.renterio.everybody.ui.trainer.myfit.MainActivityTrainer_Myfit;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;
import com.renterio.everybody.ui.trainer.routineBox.RoutineBoxActivity;
import com.renterio.everybody.ui.trainer.trainerhome.TrainerHome;
import com.renterio.everybody.ui.trainer.trainerhome.TrainerHome_ProfileUpdate;
import com.renterio.everybody.ui.trainer.userlist.UserListDialog;
import com.renterio.everybody.ui.uilib.FABBehaviorActionMenu;
import com.renterio.everybody.ui.uilib.MyCoordinatorLayout;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.uilib.materialcalendarview.widget.CalendarView;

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
 * Serves as its own listener for the toolbar buttons, floating actions and drawer header image,
 * for fragment-created callbacks, and for the calendar's date and month events, so those views
 * call back into the methods below.
 */
public class MainActivityTrainer extends AppCompatActivity implements View.OnClickListener, OnCreatedFragment, CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangedListener {
    public final static String TAG = "MainActivityTrainer";

    /**
     * Assigned at the start of each onCreate, so it points at the most recently created instance
     * of this activity.
     */
    public static MainActivityTrainer Instance;

    private final float PAGER_THRESHOLD = 0.015f;

    /**
     * Full-screen overlay that is made visible only while the floating menu is expanded; a touch
     * on it collapses the menu.
     */
    private FrameLayout myFrame;

    private Toolbar toolbar;

    private FloatingActionsMenu menuMultipleActions;

    private Button mSearchBtn;

    private Button mNotifyBtn;

    private AppBarLayout mAppbar;

    private MyCoordinatorLayout mCoordinator;

    private CircleImageView mNewImage;

    private DrawerLayout mDrawerLayout;

    private NavigationView navigationView;

    private ActionBarDrawerToggle dtToggle;

    /**
     * Page indexes in viewPager, also used as the fragment type codes passed to onCreatedFragment;
     * they must match the order in which setTabPager adds the fragments.
     */
    public static final int MYFIT = 0;
    public static final int SNS = 1;

    /**
     * Set by onCreatedFragment once each page's fragment reports that it has been created.
     */
    private boolean isFragmentCreatedMYFIT = false;
    private boolean isFragmentCreatedSNS = false;

    /**
     * The drawer listener matches item titles against these strings, so each must equal the menu
     * resource title exactly; an item whose title matches none of them only closes the drawer.
     */
    public static final String menu1 = "소개";
    public static final String menu2 = "이용약관";
    public static final String menu3 = "개인정보취급방침";
    public static final String menu4 = "공지사항";

    public static final String subMenu1 = "프로필 수정";
    public static final String subMenu2 = "비밀번호 변경";
    public static final String subMenu3 = "로그아웃";

    private CircleImageView menuHeaderImageView;
    private TextView menuHeaderNickView;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always opens a new two-second window.
     */
    private long backKeyPressedTime = 0;
    public CalendarView calendarView;

    /**
     * Drawer header view, inflated in setDrawerView; drawerHeaderRefresh loads the profile picture
     * into it.
     */
    View hView;

    private ViewPager viewPager;
    private MyPagerAdapter adapter;

    public TextView titleView;

    /**
     * Set in onDestroy only after hidePD has run, so that call still dismisses the dialog; later
     * hidePD calls only drop the reference.
     */
    boolean isDestroy;

    /**
     * At most one progress dialog exists at a time; the field is null whenever no dialog is
     * showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        // 푸시에 대한 처리.
        if (getIntent().getStringExtra("push") != null) {
            // A push launch opens the notification list first and builds this screen afterwards.
            LogManager.getLogger().d(TAG, "pushed");
            // 푸시에 대한 처리.
            Intent intent = new Intent(MainActivityTrainer.this, NotifyActivity.class);
            intent.putExtra("push", "push");
            startActivity(intent);
            // Removing the extra means later reads of getIntent() in this instance no longer see
            // the push flag.
            getIntent().removeExtra("push");
            // The posted runnable builds the layout on a later pass of the main loop, after
            // NotifyActivity has been started. Until then the view fields are null;
            // drawerHeaderRefresh checks its views for null, which covers an onResume that runs
            // first.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setContentView(R.layout.main_activity_trainer);
                    bindUi();
                    setToolbar();
                    setDrawerView();
                    setCalendarView();
                    setTabPager();
                    setFloatingMenu();
                    setInit();
                }
            });
        } else {
            LogManager.getLogger().d(TAG, "not pushed");
            // The order matters: bindUi assigns the fields that the later setup methods use, and
            // setToolbar installs the action bar before the drawer toggle is created in
            // setDrawerView.
            setContentView(R.layout.main_activity_trainer);
            bindUi();
            setToolbar();
            setDrawerView();
            setCalendarView();
            setTabPager();
            setFloatingMenu();
            setInit();
        }
    }

    private void setInit() {
        //강제로 위로 올라가 있게.
        mAppbar.setExpanded(false, true);

    }

    private void setToolbar() {
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(toolbar);
        // The up button is turned on and its icon is replaced with a menu icon; taps on it reach
        // onOptionsItemSelected, where dtToggle opens or closes the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // change the drawer toggle icon to hamburger icon
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_menu);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // The collapsing layout's own title is turned off; titleView in the layout shows the title
        // instead.
        toolbarLayout.setTitleEnabled(false);
    }

    private void bindUi() {
        myFrame = (FrameLayout) findViewById(R.id.myframe);
        menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        mAppbar = (AppBarLayout) findViewById(R.id.app_bar);
        mCoordinator = (MyCoordinatorLayout) findViewById(R.id.coordinator_layout);
        mSearchBtn = (Button) findViewById(R.id.main_search_btn);
        mNotifyBtn = (Button) findViewById(R.id.main_notify_btn);
        mNewImage = (CircleImageView) findViewById(R.id.main_new_img);
        // Clicks from both buttons go to onClick, which dispatches on the view id.
        mSearchBtn.setOnClickListener(this);
        mNotifyBtn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.main_title);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
    }

    /**
     * Shows or hides the new-notification dot; INVISIBLE keeps its layout space, so the toolbar
     * does not shift when it toggles.
     */
    private void inNew(boolean isNew) {
        mNewImage.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
    }

    private void setDrawerView() {
        hView = navigationView.inflateHeaderView(R.layout.main_nav_header);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // Dispatches on the item title, so it depends on the titles matching menu1 to subMenu3.
        // Every selection closes the drawer and returns true to mark the item handled.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        switch (menuItem.getTitle().toString()) {
                            case menu1:
                                Toast.makeText(MainActivityTrainer.this, "준비중입니다", Toast.LENGTH_SHORT).show();
                                break;
                            case menu2:
                                startActivity(new Intent(MainActivityTrainer.this, PolicyActivity.class));
                                break;
                            case menu3:
                                startActivity(new Intent(MainActivityTrainer.this, PolicyPersonalActivity.class));
                                break;
                            case menu4:
                                Toast.makeText(MainActivityTrainer.this, "준비중입니다", Toast.LENGTH_SHORT).show();
                                break;
                            case subMenu1:
                                startActivity(new Intent(MainActivityTrainer.this, TrainerHome_ProfileUpdate.class));
                                break;
                            case subMenu2:
                                Toast.makeText(MainActivityTrainer.this, "준비중입니다", Toast.LENGTH_SHORT).show();
                                break;
                            case subMenu3:
                                // Asks for confirmation before any logout request is sent.
                                logoutDialog();
                                break;
                        }
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });

        // The two string ids are the accessibility descriptions for the open and close actions.
        dtToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name,
                R.string.app_name);
        mDrawerLayout.setDrawerListener(dtToggle);

        // Must run after the header has been inflated, because it looks up the image and nickname
        // views inside hView.
        headerUI(hView);

        // This listener replaces the one set just above, and it forwards each callback to
        // dtToggle, so the menu icon still animates with the drawer.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                dtToggle.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                dtToggle.onDrawerOpened(drawerView);
                // Raises the opened drawer above its sibling views, so the drawer draws on top of
                // the other content in the layout.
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
     * Creates the two pages, the 3D swipe effect, per-page app bar and floating menu behaviour,
     * and the tab strip bound to the pager.
     */
    private void setTabPager() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        if (viewPager != null) {
            // The order of addFragment fixes the page indexes: the Myfit page at 0 (MYFIT) and the
            // SNS page at 1 (SNS).
            adapter.addFragment(MainActivityTrainer_Myfit.getInstance());
            adapter.addFragment(MainActivity_Sns.getInstance());
            viewPager.setAdapter(adapter);
        }

        // The value is 1 at the centre and 0 one page away. For position 0: alpha 1, scale 1,
        // rotation 0. For position 0.5: alpha 0.5, scale 0.75, rotationY 40. For position ±1:
        // alpha 0, scale 0.5, rotationY ±80.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float normalizedposition = Math.abs(Math.abs(position) - 1);
                page.setAlpha(normalizedposition);
                page.setScaleX(normalizedposition / 2 + 0.5f);
                page.setScaleY(normalizedposition / 2 + 0.5f);
                page.setRotationY(80 * position);
            }
        });

        // With two pages the limit is 1, which keeps both fragments alive when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the index of the leftmost visible page, so this branch runs on every
                // drag between the two pages; the SNS branch runs only when page 1 sits fully on
                // screen.
                if (position == MYFIT) {
                    // On the Myfit page the coordinator may scroll, the app bar can be dragged
                    // open to show the calendar, and the floating menu is shown.
                    mCoordinator.setAllowForScroll(true);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(AppBarLayout mAppbar) {
                            return true;
                        }
                    });

                    CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) menuMultipleActions.getLayoutParams();
                    Object obj = p.getBehavior();
                    FABBehaviorActionMenu behavior2 = (FABBehaviorActionMenu) obj;

                    // The cast has already succeeded, so this check only fails when no behavior is
                    // attached, and then it skips the call.
                    if (behavior2 instanceof CoordinatorLayout.Behavior) {
                        behavior2.showView(menuMultipleActions);
                    }

                    if (isFragmentCreatedMYFIT && isFragmentCreatedSNS) {

                    }

                } else if (position == SNS) {
                    // Shows the not-implemented dialog, whose button jumps back to the Myfit page;
                    // repeated scroll callbacks do not stack dialogs because notImplDialog reuses
                    // one dialog and shows it only when it is not already showing.
                    notImplDialog(MYFIT);

                    // On the SNS page the app bar is collapsed and locked, so the calendar cannot
                    // be pulled down, and the floating menu is hidden.
                    mAppbar.setExpanded(false, true);
                    mCoordinator.setAllowForScroll(false);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(AppBarLayout mAppbar) {
                            return false;
                        }
                    });


                    CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) menuMultipleActions.getLayoutParams();
                    Object obj = p.getBehavior();
                    FABBehaviorActionMenu behavior2 = (FABBehaviorActionMenu) obj;

                    if (behavior2 instanceof CoordinatorLayout.Behavior) {
                        behavior2.hideView(menuMultipleActions);
                    }
                    if (isFragmentCreatedMYFIT && isFragmentCreatedSNS) {
                        if (Math.abs(positionOffset) > PAGER_THRESHOLD) {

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

        //Assigning th view pager to Tab layout using this line
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab labels come from MyPagerAdapter.getPageTitle; setupWithViewPager keeps tab selection
        // and page selection in step.
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(UiUtils.DPFromPixel(5));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_blue));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text), getResources().getColor(R.color.main_blue));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void setCalendarView() {
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        // Weeks start on Monday, and days from the neighbouring months fill the first and last
        // rows.
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setIsOverflowDateVisible(true);
        calendarView.setCurrentDay(new Date(System.currentTimeMillis()));
        //Color or something
        calendarView.setBackButtonColor(R.color.black);
        calendarView.setNextButtonColor(R.color.black);

        // 캘린더 초기화
        calendarView.refreshCalendar(Calendar.getInstance(Locale.getDefault()));
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnMonthChangedListener(this);
    }


    /**
     * Sets up the two floating actions: the pencil opens the user picker for sending a message,
     * and the exercise button opens the routine box.
     */
    private void setFloatingMenu() {
        FloatingActionButton actionPen
                = (FloatingActionButton) findViewById(R.id.action_pen);
        FloatingActionButton actionExer
                = (FloatingActionButton) findViewById(R.id.action_exer);

        actionExer.setIcon(R.drawable.ic_exercise_grey);
        actionPen.setIcon(R.drawable.ic_pencil);

        actionExer.setOnClickListener(this);
        actionPen.setOnClickListener(this);

        menuMultipleActions.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // While the menu is open the overlay takes every touch, collapses the menu and
                // returns true, so the views underneath receive nothing.
                myFrame.setVisibility(View.VISIBLE);
                myFrame.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        menuMultipleActions.collapse();
                        return true;
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                // Hides the overlay and removes its listener, so touches reach the page again.
                myFrame.setVisibility(View.GONE);
                myFrame.setOnTouchListener(null);
            }
        });
    }

    /**
     * Keeps the header views for drawerHeaderRefresh; the header image doubles as a button handled
     * in onClick.
     */
    private void headerUI(View hView) {
        menuHeaderImageView = (CircleImageView) hView.findViewById(R.id.main_menu_header_image);
        menuHeaderImageView.setOnClickListener(this);
        menuHeaderNickView = (TextView) hView.findViewById(R.id.main_menu_header_nickName);
    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen; the pen and the header image also pass an extra that tells
        // the target screen which flow opened it.
        switch (v.getId()) {
            case R.id.main_search_btn:
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.main_notify_btn:
                Intent intent3 = new Intent(this, NotifyActivity.class);
                startActivity(intent3);
                break;
            case R.id.action_exer:
                startActivity(new Intent(this, RoutineBoxActivity.class));
                break;
            case R.id.action_pen:
                Intent intent2 = new Intent(this, UserListDialog.class);
                intent2.putExtra("USER_LIST_PREVIOUS_ACTIVITY", "USER_LIST_TRAINER_SEND_MESSAGE");
                startActivity(intent2);
                break;
            case R.id.main_menu_header_image:
                Intent intent4 = new Intent(this, TrainerHome.class);
                intent4.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_ME_INTENT");
                startActivity(intent4);
                break;
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // dtToggle is created in setDrawerView, which is deferred on a push launch, so it can
        // still be null here; syncState matches the icon to the drawer's restored open or closed
        // state.
        if (dtToggle != null) {
            dtToggle.syncState();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        dtToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its icon and sizes for the new configuration.
        dtToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home icon to open or close the drawer; every other item
        // goes to the default handling.
        return dtToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Marks the selected item as checked and closes the drawer.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The hardware menu key toggles the drawer on key down and consumes the event; any other
        // key, and every key up, takes the default path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_MENU:
                    if (mDrawerLayout.isDrawerOpen(navigationView)) {
                        mDrawerLayout.closeDrawers();
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreatedFragment(int fragmentType) {
        if (fragmentType == MYFIT) {
            this.isFragmentCreatedMYFIT = true;
            onCalendarDataInit();
        } else if (fragmentType == SNS) {
            this.isFragmentCreatedSNS = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses the floating menu, then closes the drawer, and only then counts
        // toward exiting.
        if (menuMultipleActions.isExpanded()) {
            menuMultipleActions.collapse();
        } else if (mDrawerLayout.isDrawerOpen(navigationView)) {
            mDrawerLayout.closeDrawers();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "한번 더 뒤로가기 하시면 종료됩니다.", Toast.LENGTH_SHORT);
            // Double press to exit, for example: the first press at 10000 ms stores 10000 and
            // shows the toast; a second press at 11500 ms is within 10000 + 2000, so the app
            // exits; a second press at 13000 ms instead starts a new window.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                toast.show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                toast.cancel();
                finish();
                // After finish the whole process is terminated, not just this activity.
                System.exit(0);
            }
        }
    }

    // 데코레이션을 위해 서버와 통신하여 달성 유무 정보를 가져오는 메서드
    private void changeMonthCustom(final String date,
                                   boolean isCurrentMonth,
                                   boolean isUpdated,
                                   Date selectedDay) {


        // Final copies let the anonymous callbacks capture these arguments and pass them unchanged
        // into the retry after a token refresh.
        final boolean isCurrentMonth2 = isCurrentMonth;
        final boolean isUpdated2 = isUpdated;
        final Date selectedDay2 = selectedDay;

        // Shows the progress dialog through the handler; each callback below sends 0 to hide it
        // again, and a retry after a token refresh shows it once more.
        mHandler.sendEmptyMessage(1);
        // Maps a day string from the server to its marker type; when a day appears twice, the
        // later entry wins.
        final Map<String, Integer> Deco = new HashMap<>();


        final String id = PreferenceManager.getInstance().getId();
        final String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().
                getRequestTrainer().
                getTrainerMonthData(
                        token, MyUtils.getBase64encode(date), new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                String result = ResultCodeHandler.getInstance().
                                        resultCodeParcing(JsonParser.
                                                getInstance().getResultCode(jsonObject));
                                // When the server reports "세션만료" (session expired), the token is
                                // refreshed and the same request is repeated with the same
                                // arguments; if the refresh fails, nothing is retried and the
                                // calendar keeps its current markers.
                                if (result.equals("세션만료")) {
                                    Restful.getInstance().updateToken(new IUpdateToken() {
                                        @Override
                                        public void isUpdate(boolean isUpdated) {
                                            if (isUpdated) {
                                                changeMonthCustom(date
                                                        , isCurrentMonth2
                                                        , isUpdated2
                                                        , selectedDay2);
                                            }
                                        }
                                    });
                                } else if (result.equals("성공")) {
                                    // The markers are read from the "data" array inside the
                                    // response's "data" object.
                                    ArrayList<MonthPoint> mp = JsonParser.getInstance().
                                            getTrainerMyfitMonthData(jsonObject.
                                                    getAsJsonObject("data").
                                                    getAsJsonArray("data"));

                                    for (MonthPoint MP : mp) {
                                        String t = MP.getYearmonthdate();
                                        int Type = MP.getPosition();
                                        Deco.put(t, Type);
                                    }

                                    // The flags come from the caller: onMonthChanged passes the
                                    // month, whether it is the current one, false and null, while
                                    // onMonthDataRefresh passes true, true and the selected day.
                                    calendarView.setDeco(
                                            Deco
                                            , date
                                            , isCurrentMonth2
                                            , isUpdated2
                                            , selectedDay2);
                                }
                                // Runs for every result code, including ones other than success
                                // and session expired, so the dialog is always hidden after a
                                // reply.
                                mHandler.sendEmptyMessage(0);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On a network failure the markers are left as they were, and only
                                // a toast is shown.
                                Toast.makeText(getApplicationContext()
                                        , "인터넷 연결 실패"
                                        , Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        });
    }


    @Override
    public void onMonthChanged(Date monthDate, boolean isPush) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String nowMonth;
        String changeMonth;
        try {
            nowMonth = df.format(new Date(System.currentTimeMillis()));
            changeMonth = df.format(monthDate);
            if (nowMonth.equals(changeMonth)) {
                changeMonthCustom(df.format(monthDate), true, false, null);
                // Formatting and then parsing with "yyyy-MM-dd" strips the time of day, so the
                // Date passed on is midnight of today.
                this.onDateSelected(df2.parse(df2.format(new Date(System.currentTimeMillis()))));
            } else {
                changeMonthCustom(df.format(monthDate), false, false, null);
                // The first day is built by appending "-01" to the "yyyy-MM" month string and
                // parsing the result as a full date.
                String firstDay = df.format(monthDate) + "-" + "01";
                this.onDateSelected(df2.parse(firstDay));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * getItem returns the stored fragment instances rather than creating new ones. The title array
     * has three labels, but only two fragments are added, so only the first two labels appear.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        String title[] = {"다이어리", "스토리",
                "이벤트"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the system notification state each time the screen comes to the front.
        MyGcmListenerService.showNotification(this);

        // Registers this activity as the current one after one second; onStop removes the pending
        // runnable, so a stop within that second leaves nothing registered.
        mHandler.postDelayed(setCurrentRunnable, 1000);

        // The short delay lets the stored notifications be read after resuming, and the dot is
        // then set from them.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyConfirm();
            }
        }, 80);

        // Reloads the picture and nickname, so profile edits made in other screens show up when
        // the user returns.
        drawerHeaderRefresh();
    }

    private void notifyConfirm() {

        // Reads the current user's stored notifications; the dot shows if any of them has isNew
        // "Y", and an empty list hides it.
        List<Notify> newModels = DBManager.getInstance().getAllNotify(PreferenceManager.getInstance().getId());
        boolean isNew = false;
        for (Notify newModel : newModels) {
            if (newModel.getIsNew().equals("Y")) {
                isNew = true;
                break;
            }
        }
        inNew(isNew);
    }

    private void drawerHeaderRefresh() {
        if (menuHeaderImageView != null && menuHeaderNickView != null) {
            // Loads the stored picture, or the default drawable when none is stored, into the same
            // header image view that headerUI keeps in menuHeaderImageView.
            Glide.with(this)
                    .load(PreferenceManager.getInstance().getPic() == null ? R.drawable.default_update_pic
                            : PreferenceManager.getInstance().getPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((CircleImageView) hView.findViewById(R.id.main_menu_header_image));
            menuHeaderNickView.setText(PreferenceManager.getInstance().getNickname());
        }
    }

    @Override
    public void onDateSelected(Date selectedDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        MainActivityTrainer_Myfit.getInstance().onUpdateDay(df.format(selectedDate), null);
    }


    /**
     * Expects a "yyyy-MM-dd" string; it reloads the markers for that day's month with
     * isCurrentMonth and isUpdated set to true and that day as the selected one. A parse failure
     * is only logged, and no request is sent.
     */
    public void onMonthDataRefresh(String selectedDate) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        try {
            changeMonthCustom(outputDateFormat.format(inputDateFormat.parse(selectedDate)), true, true, inputDateFormat.parse(selectedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first month's markers from data JsonParser already holds, with no network call,
     * and then calls clear on the list it returns. The Myfit fragment is told to load its first
     * day only after the markers are set.
     */
    private void onCalendarDataInit() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Date nowDate = new Date(System.currentTimeMillis());
        String dateMonth = df.format(nowDate);
        final Map<String, Integer> Deco = new HashMap<>();

        ArrayList<MonthPoint> mp = JsonParser.getInstance().getInitTrainerMyfitMonthlyData();
        for (MonthPoint MP : mp) {
            String t = MP.getYearmonthdate();
            int Type = MP.getPosition();
            Deco.put(t, Type);
        }
        JsonParser.getInstance().getInitTrainerMyfitMonthlyData().clear();
        calendarView.setDeco(Deco, dateMonth, true, false, null);
        MainActivityTrainer_Myfit.getInstance().onInitDay();
    }


    private void logoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable, so tapping outside or pressing back dismisses it without logging out.
        builder.setMessage("로그아웃 하시겠습니까?")
                .setCancelable(true)
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Kakao-joined users are logged out of Kakao first. The server logout
                        // follows when that succeeds or the Kakao session is already closed; on a
                        // Kakao failure only a toast is shown and the user stays logged in.
                        if (PreferenceManager.getInstance().isKakaoJoined()) {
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
                                    Toast.makeText(getApplicationContext(), "카카오톡 로그아웃 실패", Toast.LENGTH_SHORT).show();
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
                })
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        // Colors both buttons once the dialog is shown, because the buttons exist only after show.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        android.widget.Button positiveBtn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                                        android.widget.Button negativeBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                                        positiveBtn.setTextColor(getResources().getColor(R.color.main_blue));
                                        negativeBtn.setTextColor(getResources().getColor(R.color.main_blue));
                                    }
                                }
        );
        alert.setTitle("로그아웃");
        alert.show();
    }

    private void logout() {
        // Shows progress, then asks the server to end the session with the stored token.
        mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestUser().logout(token, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                // On session expiry the token is refreshed and logout runs again; on success the
                // stored preferences are cleared and the login screen replaces this one.
                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                logout();
                            }
                        }
                    });
                } else if (result.equals("성공")) {
                    PreferenceManager.getInstance().clear();
                    startActivity(new Intent(MainActivityTrainer.this, JoinActivity_Login.class));
                    finish();
                }
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Same flow as logout, but it calls the account-removal endpoint; on success it clears the
     * preferences and returns to the login screen.
     */
    private void drop() {
        mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestUser().userDrop(token, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                drop();
                            }
                        }
                    });
                } else if (result.equals("성공")) {
                    PreferenceManager.getInstance().clear();
                    startActivity(new Intent(MainActivityTrainer.this, JoinActivity_Login.class));
                    finish();
                }
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * One dialog is reused by notImplDialog, so repeated scroll callbacks show at most one copy.
     */
    AlertDialog alert;

    private void notImplDialog(final int fragmentType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("추후 업데이트 예정입니다")
                .setCancelable(false)
                .setPositiveButton("돌아가기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        viewPager.setCurrentItem(fragmentType, false);
                        dialog.dismiss();
                    }
                });
        // The dialog is built only on the first call, so its button keeps the fragmentType
        // captured by that call.
        if (alert == null) {
            alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialog) {
                                            android.widget.Button positiveBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                                            positiveBtn.setTextColor(getResources().getColor(R.color.main_blue));
                                        }
                                    }
            );
        }
        if (!alert.isShowing()) alert.show();
    }


    /**
     * Calls are not counted: if two requests show progress, the first reply to finish hides the
     * dialog for both. After destroy the reference is only dropped, and the next showPD creates a
     * new dialog.
     */
    public void hidePD() {
        if (progressDialog != null) {
            if (!isDestroy) progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showPD() {
        // A second show request while a dialog exists is ignored.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);

            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing()) progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the current-activity registration and hides any progress dialog before isDestroy
        // is set, so the dismiss still happens.
        GlobalApplication.setCurrentActivity(null);
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }

    /**
     * Sends a notification to mHandler with its code as what, so the handling runs on the
     * handler's looper thread; the Handler is created with the activity, which is on the main
     * thread.
     */
    public void onUpdateNotify(Notify notify) {
        Message msg = new Message();
        msg.what = notify.getBcCode();
        msg.obj = notify;
        mHandler.sendMessage(msg);
    }

    private final Runnable setCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalApplication.setCurrentActivity(MainActivityTrainer.this);
        }
    };

    /**
     * Both switches see every message: 0 and 1 carry no Notify and match only the first switch,
     * while the notification codes match only the second, where msg.obj holds the Notify.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Notify notify = (Notify) msg.obj;
            // 0: hide progress, 1: show progress
            switch (msg.what) {
                case 0:
                    hidePD();
                    break;
                case 1:
                    showPD();
                    break;
            }

            // notification codes
            switch (msg.what) {
                case 1001:
                    // Codes 1001, 1002 and 1003 mark the matching item in the Myfit data as new
                    // and show the notification dot.
                    MainActivityTrainer_Myfit.getInstance().mDataProvider.onUpdateIsNew(notify, false, false, false);
                    inNew(true);
                    break;
                case 1002:
                    MainActivityTrainer_Myfit.getInstance().mDataProvider.onUpdateIsNew(notify, false, false, false);
                    inNew(true);
                    break;

                case 1003:
                    MainActivityTrainer_Myfit.getInstance().mDataProvider.onUpdateIsNew(notify, false, false, false);
                    inNew(true);
                    break;

                case 1005:
                    // Code 1005 first logs in again to fetch the current matched users before the
                    // Myfit data is updated.
                    getNotifyResponse(notify, 1005, false, false);
                    inNew(true);
                    break;

                case 1008:
                    // Finds the user whose id equals the notification's request id, flags the new
                    // image, and refreshes that child in group 0. When no user matches, childPos
                    // stays 0; when several match, the last one wins.
                    int childPos = 0;
                    for (TrainerMyfitExpandableDataProvider.ConcreteChildDataUser c
                            : MainActivityTrainer_Myfit.getInstance().mDataProvider.getChildDataUsers()) {
                        if (c.getId().equals(notify.getRequestId())) {
                            c.setNewimg(true);
                            childPos = (int) c.getmId();
                        }
                    }
                    MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemChanged(0, childPos);
                    inNew(true);
                    break;
                case 1010:
                    // Handled the same way as code 1008.
                    int childPos2 = 0;
                    for (TrainerMyfitExpandableDataProvider.ConcreteChildDataUser c
                            : MainActivityTrainer_Myfit.getInstance().mDataProvider.getChildDataUsers()) {
                        if (c.getId().equals(notify.getRequestId())) {
                            c.setNewimg(true);
                            childPos2 = (int) c.getmId();
                        }
                    }
                    MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemChanged(0, childPos2);
                    inNew(true);
                    break;
            }
        }
    };

    /**
     * Logs in again with the stored id, an MD5 hash of the stored password, the current date and
     * the Base64-encoded push id, which falls back to "NotRegisterPhone" when none is stored. On
     * success it saves the new token and applies the part of the response that belongs to the
     * given code.
     */
    public void getNotifyResponse(final Notify notify, final int what, final boolean isUserListExpand, final boolean isRequestListExpand) {
        final String targetId = PreferenceManager.getInstance().getId();
        String hasedPwMD = HashCreater.getInstance().makeMD5(PreferenceManager.getInstance().getPwd(), "plum2");
        String notify_ = null;
        if (PreferenceManager.getInstance().getNotifyId() == null) {
            notify_ = "NotRegisterPhone";
        } else {
            notify_ = PreferenceManager.getInstance().getNotifyId();
        }
        Restful.getInstance().getRequestUser().login(targetId, hasedPwMD, MyUtils.getDate(MyUtils.DATE, true), MyUtils.getBase64encode(notify_), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().
                        resultCodeParcing(
                                JsonParser.getInstance().getResultCode(jsonObject));
                if (result.equals("성공")) {

                    final String token = JsonParser.getInstance().getToken(jsonObject);
                    PreferenceManager.getInstance().saveToken(token);
                    switch (what) {
                        case 1005:
                            // For code 1005 the matched users from the login response are stored
                            // before the Myfit data is told about the notification.
                            JsonParser.getInstance().setMatchedUsers(jsonObject.getAsJsonObject("data").getAsJsonArray("matchedUsers"));
                            MainActivityTrainer_Myfit.getInstance().mDataProvider.onUpdateIsNew(notify, isUserListExpand, isRequestListExpand, false);
                            break;
                    }
                }
            }

            // A network failure is ignored here, and no progress dialog is shown for this request.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    protected void onStop() {
        // Cancels a pending registration from onResume and clears the current activity, so nothing
        // is pointed at this screen while it is stopped.
        mHandler.removeCallbacks(setCurrentRunnable);
        GlobalApplication.setCurrentActivity(null);
        super.onStop();
    }
}

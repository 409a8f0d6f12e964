/*
 * Shows one managed member's page for a trainer: a month calendar, an expandable list of that
 * member's data for the selected day, and a swipe-up bottom sheet of comments for that day. The
 * screen is built from a member item, which comes from the intent or saved state in onCreate, or
 * is built from a push Notify through handler message 2. Calendar day and month changes drive the
 * data provider and a month request whose result decorates the calendar. Comment writes go to the
 * server first and then into the comment list shared with the bottom adapter. Progress-dialog show
 * and hide calls are routed through mHandler messages, and a static Instance exposes the latest
 * created activity.
 */
package com.renterio.everybody.ui.trainer.userManage;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.app.service.gcm.MyGcmListenerService;
import com.renterio.everybody.model.Comment;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.model.MonthPoint;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;
import com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView.UserMyfitManagerExpandableDataProvider;
import com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView.UserMyfitManagerExpandableItemAdapter;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.uilib.materialcalendarview.widget.CalendarView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/*확장 가능한 리사이클 뷰를 이용해 만든 회원 관리 화면이다.
* 리스트는 DataProvider와 ItemAdapter로 나눠져 구현된다.
* */
public class UserMyfitActivity extends AppCompatActivity implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener, CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangedListener {
    public static final String TAG = "UserMyfitActivity";
    /**
     * Assigned in onCreate to the most recently created instance; nothing in this class resets it.
     */
    public static UserMyfitActivity Instance;
    /**
     * The member being managed; its id is the userId for month requests and the reply target for
     * written comments, and bindUi reads its name, so it must be set before the screen is built.
     */
    public TrainerMyfitExpandableDataProvider.ConcreteChildDataUser item;

    /**
     * Becomes true only at the end of onDestroy; after that hidePD drops its reference without
     * calling dismiss.
     */
    boolean isDestroy;

    /**
     * Bundle key for the expand and collapse state of the groups, written in onSaveInstanceState
     * and read back in setRecyclerView.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    public CalendarView calendarView;
    public RecyclerView mRecyclerView;
    public RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    public UserMyfitManagerExpandableDataProvider mDataProvider;
    public UserMyfitManagerExpandableItemAdapter myItemAdapter;
    public TextView titleView;
    /**
     * Wrapper created by the expandable item manager around myItemAdapter; this wrapper, not the
     * item adapter, is set on the RecyclerView, and onDestroy releases it.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Null whenever no dialog is owned; showPD creates one only while this is null and hidePD
     * nulls it again, so repeated show messages do not stack dialogs.
     */
    private ProgressDialog progressDialog;
    private AppBarLayout mAppbar;

    private FrameLayout commentBottomContainer;
    private FrameLayout commentSwipeContainer;
    private RecyclerView commentSwipeRecyclerView;
    private LinearLayout commentExpandContainer;
    private TextView commentCollapseCountView;
    private CircleImageView commentCollapseNewView;
    private EditText commentEdit;
    private GestureDetector gestureScanner;
    private GestureListener myGestureListener;
    /**
     * The same list instance is handed to commentBottomAdapter, so add and clear calls here change
     * what the adapter shows once it is notified.
     */
    private ArrayList<Comment> commentsList;
    public CommentBottomAdapter commentBottomAdapter;
    private LinearLayout commentBar;
    private Button commentBtn;
    private FrameLayout commentBottomOrderContainer;
    private ImageView commentBottomOrderImg;
    private TextView commentBottomOrderBtn;

    /**
     * Registers this activity as the application's current one; onResume posts it with a delay,
     * and onStop and onDestroy remove it if it is still pending.
     */
    private final Runnable setCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalApplication.setCurrentActivity(UserMyfitActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        // On recreation the member saved by onSaveInstanceState is copied back into the intent, so
        // the same extra check below serves both a first launch and a restore.
        if (savedInstanceState != null && savedInstanceState.getSerializable("USER_MANAGER_MYFIT") != null) {
            getIntent().putExtra("USER_MANAGER_MYFIT", savedInstanceState.getSerializable("USER_MANAGER_MYFIT"));
        }

        if (getIntent().getSerializableExtra("USER_MANAGER_MYFIT") != null) {
            item = (TrainerMyfitExpandableDataProvider.ConcreteChildDataUser) getIntent().getSerializableExtra("USER_MANAGER_MYFIT");
            setContentView(R.layout.user_myfit_activity);
            bindUi();
            setToolbar();
            setCalendarView();
            setRecyclerView(savedInstanceState);
            setInit();
            // The extra is dropped once read; a later restore gets the member from the saved
            // bundle instead.
            getIntent().removeExtra("USER_MANAGER_MYFIT");
        } else if (getIntent().getSerializableExtra("push") != null) {
            // The push path defers building to message 2, which reads the push extra itself. With
            // neither extra present, no content view is set at all.
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Message 0 hides the progress dialog, 1 shows it, and 2 builds the screen from a push Notify;
     * async callbacks post 0 and 1 here rather than touching the dialog directly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hidePD();
                    break;
                case 1:
                    showPD();
                    break;
                case 2: {
                    showPD();
                    Notify notify = (Notify) getIntent().getSerializableExtra("push");
                    getIntent().removeExtra("push");
                    // A fresh member item is filled from the push sender's id, picture, name and
                    // nickname.
                    item = new TrainerMyfitExpandableDataProvider.ConcreteChildDataUser();
                    item.setId(notify.getRequestId());
                    item.setImgUrl(notify.getRequestPictureUrl());
                    item.setName(notify.getRequestName());
                    item.setNickName(notify.getRequestNickname());
                    ArrayList<MatchedUser> list = PreferenceManager.getInstance().getManagedUserList();
                    // Session counts and dates come from the stored managed-user list. If several
                    // entries match the id, the last one wins; if none match, those fields stay
                    // unset.
                    for (MatchedUser user : list) {
                        if (user.getId().equals(notify.getRequestId())) {
                            item.setSession(user.getPtot());
                            item.setSessionValue(user.getCount());
                            item.setSessionMax(user.getTotal());
                            item.setStartDate(user.getStartDate());
                            item.setEndDate(user.getEndDate());
                        }
                    }
                    // Runs the same setup as onCreate, but with no saved state and without
                    // setInit; the push itself is handed to the data provider instead.
                    setContentView(R.layout.user_myfit_activity);
                    bindUi();
                    setToolbar();
                    setCalendarView();
                    setRecyclerView(null);
                    mDataProvider.onUpdatePush(notify);
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Posts notifications through the listener service each time the screen resumes, before
        // the delayed current-activity registration.
        MyGcmListenerService.showNotification(this);
        //1초 후 현재 액티비티로 등록
        mHandler.postDelayed(setCurrentRunnable, 1000L);
    }


    /**
     * Loads this month's calendar marks, selects today, then opens the app bar with animation.
     */
    private void setInit() {
        onCalendarDataInit();
        mAppbar.setExpanded(true, true);
    }

    public void expandAppbar(boolean isExpand) {
        mAppbar.setExpanded(isExpand, false);
    }

    /**
     * The built-in title is hidden, and bindUi writes the member name into titleView instead; the
     * up arrow simply finishes the activity.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * The order matters: the manager is created with any saved group state, then the provider and
     * adapter are built, and the wrapped adapter goes onto the RecyclerView. attachRecyclerView is
     * called last, after the adapter and decorations are set.
     */
    private void setRecyclerView(Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) findViewById(R.id.user_myfit_activity_recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        // Without a saved bundle the manager gets null, so groups start in its default state.
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);
        mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(this);

        mDataProvider = new UserMyfitManagerExpandableDataProvider(this, item);

        myItemAdapter = new UserMyfitManagerExpandableItemAdapter(mRecyclerViewExpandableItemManager, mDataProvider, this);
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter);
        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();

        // Change animations are turned off, so item change notifications do not run the change
        // animation.
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.setHasFixedSize(false);

        // The nine-patch shadow decorator is added only below API 21, where view elevation is not
        // available; the divider below is added on every version.
        if ((Build.VERSION.SDK_INT < 21)) {
            mRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z1)));
        }
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.list_divider_h), true));
        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
    }

    /**
     * Requires item to be set, because the title is built from its name. It wires up the comment
     * bottom sheet: the list and adapter, gestures, the collapsed count view, keyboard detection,
     * the order toggle and the send button.
     */
    private void bindUi() {
        mAppbar = (AppBarLayout) findViewById(R.id.app_bar);
        titleView = (TextView) findViewById(R.id.user_myfit_activity_title);
        titleView.setText(item.getName() + " 회원 관리페이지");
        commentSwipeContainer = (FrameLayout) findViewById(R.id.user_myfit_swipe_bottom_container);
        commentSwipeRecyclerView = (RecyclerView) findViewById(R.id.user_myfit_swipe_bottom_comment_recyclerview);
        commentExpandContainer = (LinearLayout) findViewById(R.id.user_myfit_comment_expand_container);
        commentCollapseCountView = (TextView) findViewById(R.id.user_myfit_comment_collapse_count_view);
        commentCollapseNewView = (CircleImageView) findViewById(R.id.user_myfit_comment_collapse_isnew_view);

        //스와입 다이얼로그 구현
        commentsList = JsonParser.getInstance().getCommentsList();
        // The adapter shares commentsList, so later list edits must be followed by a notify call
        // to show up.
        commentBottomAdapter = new CommentBottomAdapter(this, commentsList);
        commentSwipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentSwipeRecyclerView.setAdapter(commentBottomAdapter);
        commentSwipeRecyclerView.setHasFixedSize(false);
        commentSwipeRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.list_divider_h2), true));

        commentBottomContainer = (FrameLayout) findViewById(R.id.user_myfit_comment_bottom_container);
        // The empty click listener makes the container clickable, so taps on the sheet are
        // consumed there instead of reaching views behind it.
        commentBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // GestureListener receives the views it animates; its collapse and keyboard state is
        // queried by the handlers below and by onBackPressed.
        myGestureListener = new GestureListener(this, commentSwipeRecyclerView,
                commentBottomContainer, commentExpandContainer, commentCollapseCountView, commentCollapseNewView);
        gestureScanner = new GestureDetector(this, myGestureListener);

        commentCollapseCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //스와입 레이아웃 up
                if (myGestureListener.isCollapse()) {
                    myGestureListener.anim(1);
                    SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
                    ArrayList<Notify> notifies = DBManager.getInstance().getAllNotify(PreferenceManager.getInstance().getId());
                    for (int i = 0; i < notifies.size(); i++) {
                        if (notifies.get(i).getBcCode() == 1001) {
                            try {
                                Date targetDate = outFormat.parse(notifies.get(i).getTargetDate());
                                // If no day is selected, this returns from the whole click
                                // handler, so the sheet opens but the count and refreshComments
                                // are skipped.
                                if (mDataProvider.getSelectDay() == null) return;
                                Date selectDate = outFormat.parse(mDataProvider.getSelectDay());
                                // Both values are parsed with the same day-only pattern, so any
                                // time of day is dropped and equal days compare as 0.
                                if (targetDate.compareTo(selectDate) == 0) {
                                    if (notifies.get(i).getAction().equals("N")) {
                                        commentCollapseNewView.setVisibility(View.INVISIBLE);
                                        DBManager.getInstance().updateNotify(notifies.get(i).getKey(), "N", PreferenceManager.getInstance().getId());
                                        DBManager.getInstance().updateNotifyAction(notifies.get(i).getKey(), "Y", PreferenceManager.getInstance().getId());
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    commentCollapseCountView.setText(String.valueOf(commentsList.size()));
                    commentBottomAdapter.notifyDataSetChanged();
                    // These notifications were just set to action "Y" above, so refreshComments
                    // does not show the new marker again for them.
                    refreshComments();
                }
            }
        });

        commentSwipeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch in the swipe container goes to the gesture detector, and its return
                // value decides whether the container consumes the event.
                return gestureScanner.onTouchEvent(event);
            }
        });

        commentEdit = (EditText) findViewById(R.id.user_myfit_comment_edit);
        //키보드 표시 여부 감지
        commentEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard detection compares the visible window bottom with the root height. For
                // example, with a root of 1920 px and a visible bottom of 1100, the gap of 820
                // exceeds 288 (15%), so keyboard mode turns on. The mode is set only when it
                // changes.
                final Rect r = new Rect();
                commentEdit.getWindowVisibleDisplayFrame(r);
                int screenHeight = commentEdit.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    if (!myGestureListener.isKeyboardShow()) {
                        myGestureListener.setKeyboardMode(true);
                    }
                } else if (myGestureListener.isKeyboardShow()) {
                    myGestureListener.setKeyboardMode(false);
                }
            }
        });

        commentBottomOrderContainer = (FrameLayout) findViewById(R.id.user_myfit_swipe_bottom_comment_order_container);
        // As with the bottom container, this empty listener only keeps taps on the order bar from
        // passing through.
        commentBottomOrderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        commentBottomOrderBtn = (TextView) findViewById(R.id.user_myfit_swipe_bottom_comment_order_btn);
        commentBottomOrderImg = (ImageView) findViewById(R.id.user_myfit_swipe_bottom_comment_order_img);
        // Toggles the adapter between its two order modes and swaps the label and icon to match.
        // The dialog shown by message 1 is hidden by message 0 after 400 ms.
        commentBottomOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getLogger().d(TAG, "orderBtn!");
                mHandler.sendEmptyMessage(1);
                if (commentBottomAdapter.isOrderModeRecently()) {
                    commentBottomAdapter.setOrderModeRecently(false);
                    commentBottomOrderBtn.setText("등록순");
                    commentBottomOrderImg.setImageResource(R.drawable.ic_order);

                } else {
                    commentBottomAdapter.setOrderModeRecently(true);
                    commentBottomOrderBtn.setText("최신순");
                    commentBottomOrderImg.setImageResource(R.drawable.ic_order_);
                }
                commentBottomAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(0, 400L);

            }
        });


        commentBtn = (Button) findViewById(R.id.user_myfit_comment_btn);
        commentBar = (LinearLayout) findViewById(R.id.user_myfit_comment_bar);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming, including whitespace only, is rejected with a
                // toast instead of being sent.
                if (!commentEdit.getText().toString().trim().isEmpty() && commentEdit.getText().toString().trim().length() > 0) {
                    writeComment();
                } else {
                    Toast.makeText(getApplicationContext(), "메시지를 입력해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The month change listener is registered after the first refresh; the initial month data is
     * loaded by setInit, not by this method.
     */
    private void setCalendarView() {
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        calendarView.setFirstDayOfWeek(2);
        calendarView.setIsOverflowDateVisible(true);
        calendarView.setCurrentDay(new Date(System.currentTimeMillis()));
        calendarView.setBackButtonColor(R.color.black);
        calendarView.setNextButtonColor(R.color.black);
        calendarView.refreshCalendar(Calendar.getInstance(Locale.getDefault()));
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnMonthChangedListener(this);
    }

    /**
     * Requests marks for the month string (a "yyyy-MM" value that is Base64 encoded) for this
     * member, then passes a day-to-type map and the flags to calendarView.setDeco. On a
     * session-expired result it refreshes the token and retries with the same arguments only if
     * the refresh succeeded.
     */
    private void changeMonthCustom(final String date, final boolean isCurrentMonth, final boolean isUpdated, final Date selectedDay) {
        mHandler.sendEmptyMessage(1);
        // Keyed by each point's date string; if the response repeats a date, the later entry
        // overwrites the earlier one.
        final Map<String, Integer> Deco = new HashMap<String, Integer>();
        String userId = item.getId();
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestCustom().getMonthData(token, userId, MyUtils.getBase64encode(date), new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isTokenUpdated) {
                            if (isTokenUpdated) {
                                changeMonthCustom(date, isCurrentMonth, isUpdated, selectedDay);
                            }
                        }
                    });
                } else if (result.equals("성공")) {
                    ArrayList<MonthPoint> mp = JsonParser.getInstance().getMonthData(jsonObject.getAsJsonObject("data").getAsJsonArray("data"));
                    for (MonthPoint MP : mp) {
                        String t = MP.getYearmonthdate();
                        int Type = MP.getPosition();
                        Deco.put(t, Type);
                    }
                    calendarView.setDeco(Deco, date, isCurrentMonth, isUpdated, selectedDay);
                }
                // Message 0 is sent for every parsed result, including the expired path, so a
                // retry sends its own message 1 again.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser) {
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser) {
        // Expanding a group scrolls it into view; collapsing does nothing.
        adjustScrollPositionOnGroupExpanded(groupPosition);
    }

    /**
     * Only groups 1, 2, 3 and 999 are scrolled, each with its own child-height dimension and 16 dp
     * margins. At a density of 3.0 the margin is 48 px, and the int cast truncates fractions.
     * Other groups are not scrolled.
     */
    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        int childItemHeight;
        int topMargin;
        int bottomMargin;
        if (groupPosition == 2) {
            childItemHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height);
            topMargin = (int) (getResources().getDisplayMetrics().density * 16);
            bottomMargin = topMargin;
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        } else if (groupPosition == 3) {
            childItemHeight = getResources().getDimensionPixelSize(R.dimen.list_child_food_height);
            topMargin = (int) (getResources().getDisplayMetrics().density * 16);
            bottomMargin = topMargin;
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        } else if (groupPosition == 999) {
            childItemHeight = getResources().getDimensionPixelSize(R.dimen.list_item3_height);
            topMargin = (int) (getResources().getDisplayMetrics().density * 16);
            bottomMargin = topMargin;
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        } else if (groupPosition == 1) {
            childItemHeight = getResources().getDimensionPixelSize(R.dimen.list_item3_height);
            topMargin = (int) (getResources().getDisplayMetrics().density * 16);
            bottomMargin = topMargin;
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        }
    }

    /**
     * Saves the group expand state and the member item, which onCreate and setRecyclerView read
     * back on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
        if (item != null) {
            outState.putSerializable("USER_MANAGER_MYFIT", item);
        }
    }

    @Override
    public void onDateSelected(Date selectedDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mDataProvider.updateDayData(df.format(selectedDate), false, false, false);
    }

    @Override
    public void onMonthChanged(Date monthDate, boolean isPush) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            String nowMonth = df.format(new Date(System.currentTimeMillis()));
            String changeMonth = df.format(monthDate);
            if (nowMonth.equals(changeMonth)) {
                changeMonthCustom(df.format(monthDate), true, false, null);
                // Formatting and then parsing today drops the time of day, so the selected date is
                // today at midnight.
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

    /**
     * Expects selectedDate to start with "yyyy-MM"; substring(0, 7) throws for shorter input. It
     * reloads the month's marks with both flags true and the parsed day as the selection.
     */
    public void onMonthDataRefresh(String selectedDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String month = selectedDate.substring(0, 7);
        try {
            Date monthDate = df.parse(month);
            changeMonthCustom(df.format(monthDate), true, true, df2.parse(selectedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public GestureListener getMyGestureListener() {
        return this.myGestureListener;
    }

    /**
     * Shows the new marker when an unread code-1001 notification targets the selected day, but
     * never hides it; only the count-view tap hides it. The same early return on no selected day
     * also skips the count update.
     */
    public void refreshComments() {
        //새로운 알림 처리
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<Notify> notifies = DBManager.getInstance().getAllNotify(PreferenceManager.getInstance().getId());
        for (int i = 0; i < notifies.size(); i++) {
            if (notifies.get(i).getBcCode() == 1001) {
                try {
                    Date targetDate = outFormat.parse(notifies.get(i).getTargetDate());
                    if (mDataProvider.getSelectDay() == null) return;
                    Date selectDate = outFormat.parse(mDataProvider.getSelectDay());
                    if (targetDate.compareTo(selectDate) == 0) {
                        if (notifies.get(i).getAction().equals("N")) {
                            commentCollapseNewView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        commentCollapseCountView.setText(String.valueOf(commentsList.size()));
        commentBottomAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the comment locally from the logged-in user's stored profile and the current time,
     * with target, targetSeq and writer all set to that user's id and replySeq 0.
     */
    public void onUpdateComment(String comment) {
        int replySeq = 0;
        String target = PreferenceManager.getInstance().getId();
        String targetSeq = PreferenceManager.getInstance().getId();
        String writer = PreferenceManager.getInstance().getId();
        String writerNickname = PreferenceManager.getInstance().getNickname();
        String writerName = PreferenceManager.getInstance().getName();
        String imgUrl = PreferenceManager.getInstance().getPic();
        String indate = MyUtils.getDate(MyUtils.FULL, false);
        Comment commentObj = new Comment(target, targetSeq, replySeq, writer, writerName, writerNickname, String.valueOf(1), imgUrl, comment, indate);
        commentsList.add(commentObj);
        // The insert is notified after the add, so getItemCount() - 1 is the index of the new
        // comment; refreshComments then also refreshes the whole list.
        commentBottomAdapter.notifyItemInserted(commentBottomAdapter.getItemCount() - 1);
        LogManager.getLogger().d(TAG, "not reverseMode");
        refreshComments();
    }

    /**
     * GONE removes the order bar from layout instead of just hiding it.
     */
    public void setOrderContainerShow(boolean show) {
        if (show) {
            commentBottomOrderContainer.setVisibility(View.VISIBLE);
        } else {
            commentBottomOrderContainer.setVisibility(View.GONE);
        }
    }


    /**
     * In half mode, the bottom margin is the sheet's half height plus 82 converted by
     * UiUtils.DPFromPixel. The field on the live params changes at once, but the layout is
     * requested only when setLayoutParams runs 400 ms later.
     */
    public void setRecyclerViewMargin(boolean isHalfMode) {
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mRecyclerView.getLayoutParams();
        if (isHalfMode) {
            params.bottomMargin = myGestureListener.getHALF_HEIGHT() + UiUtils.DPFromPixel(82f);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setLayoutParams(params);
                }
            }, 400L);
        } else {
            params.bottomMargin = UiUtils.DPFromPixel(82f);
            mRecyclerView.setLayoutParams(params);
        }
    }

    /**
     * Replaces the whole comment list with the parsed replies, but only when the array has
     * entries; an empty array leaves the current list untouched.
     */
    public void onUpdateCommentNotify(JsonArray replyInfos, Notify notify) {
        if (replyInfos.size() > 0) {
            commentsList.clear();
            for (int i = 0; i < replyInfos.size(); i++) {
                Comment comment = new Gson().fromJson(replyInfos.get(i), Comment.class);
                commentsList.add(comment);
            }
            refreshComments();
        }
    }

    /**
     * Loads the current month with today as the selected day, then selects today. Here nowDate
     * still carries the time of day.
     */
    private void onCalendarDataInit() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Date nowDate = new Date(System.currentTimeMillis());
        String dateMonth = df.format((nowDate));
        changeMonthCustom(dateMonth, true, false, nowDate);
        onDateSelected(nowDate);
    }

    /**
     * Needs a selected day in the data provider, whose Base64 form is sent with the member id and
     * the encoded text.
     */
    private void writeComment() {
        mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();
        String target = item.getId();
        String date = MyUtils.getBase64encode(mDataProvider.getSelectDay());
        final String comment = commentEdit.getText().toString().trim();
        Restful.getInstance().getRequestBiz().writeReply(token, target, date, MyUtils.getBase64encode(comment), new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                // The retry calls writeComment again, which rereads the edit box,
                                // so it sends whatever text is there at that moment.
                                writeComment();
                            }
                        }
                    });
                } else if (result.equals("성공")) {
                    // The sent text is shown locally and the edit text is cleared only after the
                    // server reports success, so a failed write keeps the typed text.
                    onUpdateComment(comment);
                    commentEdit.setText("");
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
     * The dialog cannot be cancelled by back or outside taps, so it stays up until message 0 or
     * onDestroy dismisses it.
     */
    public void showPD() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * After destruction, only the reference is cleared, without calling dismiss.
     */
    public void hidePD() {
        if (progressDialog != null) {
            if (!isDestroy)
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onStop() {
        // Stopping within a second of resuming cancels the pending registration, so a stopped
        // activity is not set as current afterwards.
        mHandler.removeCallbacks(setCurrentRunnable);
        GlobalApplication.setCurrentActivity(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the expandable manager, detaches the animator and adapter, and releases the
        // wrapped adapter chain before the activity goes away.
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;
        myItemAdapter = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Set after the dialog is dismissed here, so any later message 0 only clears the field.
        isDestroy = true;
        mHandler.removeCallbacks(setCurrentRunnable);
        GlobalApplication.setCurrentActivity(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the comment sheet is not collapsed, back runs animation 3 on the sheet instead of
        // leaving; back leaves the activity only from the collapsed state.
        if (!myGestureListener.isCollapse()) {
            myGestureListener.anim(3);
        } else {
            super.onBackPressed();
        }
    }

}

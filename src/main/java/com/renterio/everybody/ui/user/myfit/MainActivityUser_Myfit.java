/*
 * Shows a user's day data in an expandable RecyclerView and lays a swipeable comment drawer over
 * it, with a text bar for posting comments. onViewCreated wires everything once.
 * UserMyfitExpandableDataProvider feeds UserMyfitExpandableItemAdapter through
 * RecyclerViewExpandableItemManager, and a comment list taken from JsonParser feeds
 * CommentBottomAdapter. Comments arrive either from notification payloads (onUpdateCommentNotify)
 * or from a successful writeReply call (writeComment, then onUpdateComment), and both paths end in
 * refreshComments, which syncs the count badge and the adapter. Gesture, keyboard and ordering
 * state live in GestureListener and the adapter, while the host MainActivityUser receives handler
 * messages around slow work and a creation callback.
 */
package com.renterio.everybody.ui.user.myfit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.model.Comment;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.login.JoinActivity_Login;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.myinterface.OnUserMyfitUpdateDay;
import com.renterio.everybody.ui.uilib.BottomCommentBarBehavior;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.user.CommentBottomAdapter;
import com.renterio.everybody.ui.user.GestureListener;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.extendableRecyclerview.UserMyfitExpandableDataProvider;
import com.renterio.everybody.ui.user.myfit.extendableRecyclerview.UserMyfitExpandableItemAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives expand and collapse events from the item manager, and gets day changes through
 * OnUserMyfitUpdateDay, which it passes on to the data provider.
 */
public class MainActivityUser_Myfit extends Fragment implements RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener, OnUserMyfitUpdateDay {
    /**
     * Used as the log tag in the ordering and comment handlers.
     */
    public static final String TAG = "MainActivity_Myfit";

    public UserMyfitExpandableDataProvider mDataProvider;
    public UserMyfitExpandableItemAdapter myItemAdapter;

    public RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    public RecyclerView mRecyclerView;

    public CommentBottomAdapter commentBottomAdapter;

    private LinearLayout commentExpandContainer;
    private TextView commentCollapseCountView;
    private CircleImageView commentCollapseNewView;

    private RecyclerView commentSwipeRecyclerView;
    private FrameLayout commentBottomContainer;
    private FrameLayout commentBottomOrderContainer;
    private FrameLayout commentSwipeContainer;
    private GestureListener myGestureListener;
    private GestureDetector gestureScanner;
    private TextView commentBottomOrderBtn;
    private ImageView commentBottomOrderImg;

    private EditText commentEdit;
    private Button commentBtn;
    private LinearLayout commentBar;
    private ArrayList<Comment> commentsList;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;

    private BottomCommentBarBehavior behavior;

    private static MainActivityUser_Myfit instance;
    /**
     * Lazily creates a single shared instance. writeComment reads the selected day through the
     * fragment's own data provider, not through this instance.
     */
    public static MainActivityUser_Myfit getInstance(){
        if(instance == null){
            instance = new MainActivityUser_Myfit();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object when the activity is re-created, so fields such as
        // commentsList survive, while the view hierarchy is still inflated again and rebuilt in
        // onViewCreated.
        setRetainInstance(true);
        return inflater.inflate(R.layout.main_activity_user_myfit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //**************************************************************************************************************************
        // UI 초기화 처리
        //**************************************************************************************************************************
        // DataProvider init
        mDataProvider = new UserMyfitExpandableDataProvider(getActivity());
        // RecyclerView init
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.myfit_recycler_view);
        // RecyclerView layoutManager init
        mLayoutManager = new LinearLayoutManager(getActivity());
        // RecyclerView ItemManager init
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        // The manager is built from any state stored by onSaveInstanceState under
        // SAVED_STATE_EXPANDABLE_ITEM_MANAGER, so expanded groups come back after re-creation; on
        // first creation that state is null and the manager starts fresh.
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);
        mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(this);
        // Adapter init
        myItemAdapter = new UserMyfitExpandableItemAdapter(mRecyclerViewExpandableItemManager, mDataProvider, getActivity());
        // Wrap Adapter
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter);
        // Item animator
        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // Disable change animations
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.setHasFixedSize(false);
        // Shadow
        if (!supportsViewElevation()) {
            // Below API 21 the views cannot draw elevation themselves, so a nine-patch shadow
            // decoration is drawn instead; the drawable must be a NinePatchDrawable or the cast
            // throws.
            mRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1)));
        }
        // 선
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));
        // attach recyclerview and manager
        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

        // 댓글바 Behavior
        behavior = new BottomCommentBarBehavior();
        //**************************************************************************************************************************
        // 댓글 관련 init 처리
        //**************************************************************************************************************************

        // 댓글 drawer 부분
        commentSwipeContainer = (FrameLayout)getView().findViewById(R.id.user_myfit_swipe_bottom_container);
        // These drawer views must be found before refreshComments below, which writes into the
        // count and new-marker views.
        commentSwipeRecyclerView = (RecyclerView)getView().findViewById(R.id.user_myfit_swipe_bottom_comment_recyclerview);
        commentExpandContainer = (LinearLayout)getView().findViewById(R.id.user_myfit_comment_expand_container);
        commentCollapseCountView = (TextView)getView().findViewById(R.id.user_myfit_comment_collapse_count_view);
        commentCollapseNewView = (CircleImageView)getView().findViewById(R.id.user_myfit_comment_collapse_isnew_view);

        // The same list object is held in commentsList and handed to CommentBottomAdapter; later
        // updates change its contents in place rather than reassigning the field.
        commentsList = JsonParser.getInstance().getCommentsList();
        commentBottomAdapter = new CommentBottomAdapter(getActivity(), commentsList);
        commentSwipeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentSwipeRecyclerView.setAdapter(commentBottomAdapter);
        commentSwipeRecyclerView.setHasFixedSize(false);
        commentSwipeRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_h2), true));
        // Shows the current comment count with the new marker hidden.
        refreshComments(false);

        // 빈 클릭 리스너로 뒤쪽 뷰로 클릭이 전달되지 않게 함
        commentBottomContainer = (FrameLayout)getView().findViewById(R.id.user_myfit_comment_bottom_container);
        commentBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 댓글 드로우 관련 swipe 처리
        myGestureListener = new GestureListener(getActivity(), commentSwipeRecyclerView, commentBottomContainer, commentExpandContainer, commentCollapseCountView, commentCollapseNewView);
        // The detector turns raw touches on the drawer container into GestureListener callbacks,
        // which act on the comment views passed to it above.
        gestureScanner = new GestureDetector(getActivity(), myGestureListener);
        commentCollapseCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the count acts only while the drawer is collapsed: it runs animation 1
                // on the listener and refreshes with isNew false, which clears a marker set by
                // onUpdateCommentNotify.
                if(myGestureListener.isCollapse()) {
                    myGestureListener.anim(1);
                    refreshComments(false);
                }
            }
        });
        commentSwipeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result tells the view whether the touch was consumed.
                return gestureScanner.onTouchEvent(event);
            }
        });
        // Runs only after myGestureListener is created, because its layout listener calls into
        // that object.
        setCommentBottomBar();

        // 댓글 정렬 관련 처리
        commentBottomOrderContainer = (FrameLayout)getView().findViewById(R.id.user_myfit_swipe_bottom_comment_order_container);
        // 빈 클릭 리스너로 뒤쪽 뷰로 클릭이 전달되지 않게 함
        commentBottomOrderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        commentBottomOrderBtn = (TextView)getView().findViewById(R.id.user_myfit_swipe_bottom_comment_order_btn);
        commentBottomOrderImg = (ImageView)getView().findViewById(R.id.user_myfit_swipe_bottom_comment_order_img);
        commentBottomOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getLogger().d(TAG, "orderBtn!");
                // Message 1 is sent before the order switch and message 0 after a 400 ms delay,
                // the same pair writeComment sends around its request.
                MainActivityUser.Instance.mHandler.sendEmptyMessage(1);
                // Flips the adapter's order mode; the label and icon set in each branch name the
                // mode now active, and notifyDataSetChanged redraws every row in the new order.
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
                MainActivityUser.Instance.mHandler.sendEmptyMessageDelayed(0, 400);
            }
        });

        // Tells the host activity that this fragment, index 0, has finished setting up its views.
        MainActivityUser.Instance.onCreatedFragment(0);
    }

    /**
     * GONE takes the order bar out of layout entirely; commentBottomOrderContainer exists only
     * after onViewCreated.
     */
    public void setOrderContainerShow(boolean show) {
        if(show) commentBottomOrderContainer.setVisibility(View.VISIBLE);
        else commentBottomOrderContainer.setVisibility(View.GONE);
    }

    /**
     * Reserves bottom space so the drawer does not cover the list. In half mode the margin is the
     * listener's half height plus UiUtils.DPFromPixel(82), and setLayoutParams is delayed by 400
     * ms. Otherwise the margin is just UiUtils.DPFromPixel(82) and applies at once. params is the
     * view's live LayoutParams object, so the margin value changes immediately; the delay only
     * postpones the forced layout, and another layout pass in between picks the new margin up
     * early.
     */
    public void setRecyclerViewMargin(boolean isHalfMode) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mRecyclerView.getLayoutParams();
        if(isHalfMode) {
            params.bottomMargin = myGestureListener.getHALF_HEIGHT()+ UiUtils.DPFromPixel(82);
            MainActivityUser.Instance.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setLayoutParams(params);
                }
            }, 400);
        } else {
            params.bottomMargin = UiUtils.DPFromPixel(82);
            mRecyclerView.setLayoutParams(params);
        }
    }

    /**
     * An empty array changes nothing and leaves the notification unmarked. Otherwise the list is
     * cleared and refilled in array order, each element parsed into a Comment with Gson, the new
     * marker is shown, and the notification with notify.getKey() for the current user id gets "N"
     * through updateNotify and "Y" through updateNotifyAction.
     */
    public void onUpdateCommentNotify(JsonArray replyInfos, Notify notify) {
        if(replyInfos.size() > 0) {
            commentsList.clear();
            for (int i = 0; i < replyInfos.size(); i++) {
                Comment comment = new Gson().fromJson(replyInfos.get(i), Comment.class);
                commentsList.add(comment);
            }
            refreshComments(true);
            DBManager.getInstance().updateNotify(notify.getKey(), "N", PreferenceManager.getInstance().getId());
            DBManager.getInstance().updateNotifyAction(notify.getKey(), "Y", PreferenceManager.getInstance().getId());
        }
    }

    /**
     * Builds the posted comment locally instead of reloading it from the server. The current user
     * id fills target, target seq and writer, reply seq is 0, the string "0" is the seventh
     * argument, and the time comes from MyUtils.getDate(MyUtils.FULL, false). The text is the
     * trimmed input without the trainer prefix that writeComment sends.
     */
    public void onUpdateComment(String comment) {
        String target = PreferenceManager.getInstance().getId();
        String targetSeq = PreferenceManager.getInstance().getId();
        int replySeq = 0;
        String writer = PreferenceManager.getInstance().getId();
        String writerNickname = PreferenceManager.getInstance().getNickname();
        String writerName = PreferenceManager.getInstance().getName();
        String imgUrl = PreferenceManager.getInstance().getPic();
        String indate = MyUtils.getDate(MyUtils.FULL, false);

        Comment commentObj = new Comment(target, targetSeq, replySeq, writer, writerName, writerNickname, String.valueOf(0), imgUrl, comment, indate);
        commentsList.add(commentObj);
        // After the add, getItemCount() - 1 is the last index: with one row per comment, 4
        // comments become 5 and the insert is reported at index 4.
        commentBottomAdapter.notifyItemInserted(commentBottomAdapter.getItemCount() - 1);// 끝에 코멘트 추가

        LogManager.getLogger().d(TAG, "not reverseMode");
        // Updates the count badge and hides the new marker; its notifyDataSetChanged redraws all
        // rows again right after the single insert.
        refreshComments(false);
    }
    /**
     * The count text is always the list size; INVISIBLE, unlike GONE, keeps the marker's space so
     * the badge does not shift.
     */
    public void refreshComments(boolean isNew) {
        commentCollapseCountView.setText(String.valueOf(commentsList.size()));
        commentCollapseNewView.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
        commentBottomAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up keyboard detection and the send button, and must run after myGestureListener exists.
     */
    private void setCommentBottomBar() {
        commentEdit = (EditText) getView().findViewById(R.id.user_myfit_comment_edit);
        commentEdit.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        commentEdit.getWindowVisibleDisplayFrame(r);
                        int screenHeight = commentEdit.getRootView().getHeight();
                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;
                        // Example: with a 1920 px root view the threshold is 288 px. r.bottom 1100
                        // gives 820 px and turns keyboard mode on, while r.bottom 1800 leaves a
                        // 120 px strip below the threshold and turns it off. Each branch checks
                        // the current state first, so setKeyboardMode runs only on a change even
                        // though this listener fires on every layout pass.
                        if (keypadHeight > screenHeight * 0.15) {
                            // 15% by screen height used here as threshold.
                            if(!myGestureListener.isKeyboardShow()) myGestureListener.setKeyboardMode(true);
                        } else {
                            if(myGestureListener.isKeyboardShow()) myGestureListener.setKeyboardMode(false);
                        }
                    }
                }
        );
        commentBtn = (Button) getView().findViewById(R.id.user_myfit_comment_btn);
        commentBar = (LinearLayout) getView().findViewById(R.id.user_myfit_comment_bar);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text must be non-empty; whitespace-only input shows the toast and
                // sends nothing.
                if(!commentEdit.getText().toString().trim().isEmpty() && commentEdit.getText().toString().trim().length()>0) {
                    writeComment();
                } else {
                    Toast.makeText(MainActivityUser.Instance, "메시지를 입력해주세요.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void writeComment() {
        String token = PreferenceManager.getInstance().getToken();
        String target = PreferenceManager.getInstance().getId();
        String date = MyUtils.getBase64encode(mDataProvider.getSelectDay());
        final String comment = commentEdit.getText().toString().trim();
        // 댓글 앞에 트레이너 아이디 붙이기
        String plusTrainerId = comment;
        if(PreferenceManager.getInstance().getMatchedInfo().getTrainerId() != null) {
             plusTrainerId = "@" + PreferenceManager.getInstance().getMatchedInfo().getTrainerId() + " " + comment;
        }

        // Message 1 here pairs with the message 0 that both the success and failure callbacks
        // send.
        MainActivityUser.Instance.mHandler.sendEmptyMessage(1);
        Restful.getInstance().getRequestBiz().writeReply(token, target, date, MyUtils.getBase64encode(plusTrainerId), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // ResultCodeHandler maps the server code to a string; only the session-expired and
                // success strings are handled, and any other result leaves the list and the text
                // field unchanged.
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if(result.equals("세션만료")) {
                    // After a successful token refresh the whole method runs again, re-reading the
                    // token, the selected day and the still-uncleared edit text, and sending
                    // message 1 again; if the refresh fails nothing is retried and the text stays.
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated)
                                writeComment();
                        }
                    });
                } else if (result.equals("성공")) {
                    onUpdateComment(comment);
                    // The field is cleared only on success, so the text is still there for a retry
                    // or after a failure.
                    commentEdit.setText("");
                }
                // Sent for every success result, including session expiry before the retry has
                // finished.
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure shows a toast and keeps the typed text.
                Toast.makeText(getActivity(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public GestureListener getMyGestureListener() {
        return myGestureListener;
    }
    /**
     * Both methods act on commentBar, which exists only after setCommentBottomBar has run.
     */
    public void hideBottombar() {
        behavior.hideView(commentBar);
    }
    public void showBottombar() {
        behavior.showView(commentBar);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the host activity to call hidePD when this fragment is destroyed.
        MainActivityUser.Instance.hidePD();
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser) {
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser) {
        // fromUser is not checked, so expansions made in code scroll as well.
        adjustScrollPositionOnGroupExpanded(groupPosition);
    }


    /**
     * Scrolls so an expanded group and its children fit on screen, with 16 dp of spacing above and
     * below. The child height depends on the group: list_item_height for group 2,
     * list_child_food_height for group 3, list_item3_height for groups 1 and 999. Any other group
     * expands without scrolling. Example: at density 3.0 both margins are 48 px.
     */
    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        if (groupPosition == 2) {
            int childItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.list_item_height);
            int topMargin = (int) (getActivity().getResources().getDisplayMetrics().density * 16); // top-spacing: 16dp
            int bottomMargin = topMargin;
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        } else if (groupPosition == 3) {
            int childItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.list_child_food_height);
            int topMargin = (int) (getActivity().getResources().getDisplayMetrics().density * 16); // top-spacing: 16dp
            int bottomMargin = topMargin;
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        } else if (groupPosition == 999) {
            int childItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.list_item3_height);
            int topMargin = (int) (getActivity().getResources().getDisplayMetrics().density * 16); // top-spacing: 16dp
            int bottomMargin = topMargin;
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        } else if (groupPosition == 1) {
            int childItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.list_item3_height);
            int topMargin = (int) (getActivity().getResources().getDisplayMetrics().density * 16); // top-spacing: 16dp
            int bottomMargin = topMargin;
            mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
        }
    }

    /**
     * Bundle key shared by onSaveInstanceState when writing and onViewCreated when reading.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The manager is null after onDestroyView, so saving state after the view is gone stores
        // nothing for it.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }


    @Override
    public void onDestroyView() {
        // Releases the manager first, then detaches the animator and adapter from the
        // RecyclerView, and releases the wrapper chain last; each field is nulled, so a second
        // call skips it and the retained fragment drops its references to these views.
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
        // mDataProvider is not cleared here, so onUpdateDay and onInitDay still reach it after the
        // view is gone.
        mLayoutManager = null;
        myItemAdapter = null;

        super.onDestroyView();
    }


    /**
     * True from API 21 onward.
     */
    private boolean supportsViewElevation() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Passes the day to the data provider with all three flags false.
     */
    @Override
    public void onUpdateDay(String day) {
        mDataProvider.updateDayData(day, false, false, false);
    }

    @Override
    public void onInitDay() {
        // In this class mDataProvider is assigned only in onViewCreated, so null means the view
        // was never set up. In that case an alarm fires a PendingIntent for JoinActivity_Login
        // about 100 ms later and the process exits; FLAG_CANCEL_CURRENT replaces any earlier
        // pending intent with the same request code.
        if (mDataProvider != null) {
            mDataProvider.onInitDay();
        } else {
            // 데이터가 없으면 로그인 화면으로 앱을 재시작
            Intent mStartActivity = new Intent(getActivity(), JoinActivity_Login.class);
            int mPendingIntentId = 123456;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
    }

}

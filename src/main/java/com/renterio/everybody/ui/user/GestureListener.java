/*
 * Drives a bottom comment panel through three heights (collapsed, half and full) from the taps and
 * vertical flings an Android GestureDetector reports. The constructor measures the screen, derives
 * the panel heights and starts collapsed. anim is where modes change: it records the mode in
 * oldMode, swaps child views through collapseMode or expandMode, updates the Myfit activity's
 * order container and list margin, and runs a ResizeAnimation on the panel. total keeps the height
 * the code last set and decides what a tap does. setKeyboardMode resizes without animation and
 * restores from oldMode.
 */
package com.renterio.everybody.ui.user;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renterio.everybody.R;
import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.ui.uilib.ResizeAnimation;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    // 뷰 변수
    private View view;
    private View newView;
    private View countView;
    private View expandContainer;
    private View commentBottomContainer;

    // 레이아웃 변수
    private int total;

    // 애니메이션 변수
    private ResizeAnimation resizeAnimation;
    private Context con;

    // 상수 변수
    private int DEVICE_HEIGHT;
    private int BOTTOMBAR_HEIGHT;
    private int TOOLBAR_HEIGHT;
    private int TAB_HEIGHT;
    private int THRESHOLD_TOP;
    /**
     * Half of THRESHOLD_TOP. It is the half-mode height and the start height after a fling out of
     * half mode.
     */
    private int HALF_HEIGHT;
    private int COMMENT_TOUCH_MODE_HEIGHT;
    private int ORDER_CONTAINER_HEIGHT;
    private int AUTO_SWIPE_HEIGHT;
    private int SWIPE_CONTAINER_HEIGHT;
    /**
     * The minimum vertical fling speed, in pixels per second, that onFling acts on. Downward
     * flings are positive and upward ones negative.
     */
    private int FLING_THRESHOLD;

    public int getHALF_HEIGHT() {
        return HALF_HEIGHT;
    }

    public static final int EXPAND_MODE_FULL = 1;
    public static final int EXPAND_MODE_HALF = 2;
    public static final int EXPAND_MODE_COLLAPSE = 3;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    private boolean isCollapse = true;
    private boolean isKeyboardShow;
    private boolean isHalfSize;
    /**
     * The last mode passed to anim. onFling and setKeyboardMode choose their step from it, not
     * from the view's measured height.
     */
    int oldMode;
    /**
     * onFling sets this just before calling anim when leaving half mode, so anim starts from
     * HALF_HEIGHT. anim clears it.
     */
    boolean isHalfFling = false;
    private boolean isAutoSwipe;
    boolean isSwitched = false;

    int e2_old[] = new int[2];
    int e1_old[] = new int[2];

    public boolean isCollapse() {
        return isCollapse;
    }

    public GestureListener(Context con, View swipeableView, View commentBottomContainer, View expandContainer,  View countView, View newView) {
        this.con = con;
        this.view = swipeableView;
        this.newView = newView;
        this.countView = countView;
        this.commentBottomContainer = commentBottomContainer;
        this.expandContainer = expandContainer;
        this.expandContainer.setVisibility(View.GONE);
        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dis.getMetrics(metrics);
        DEVICE_HEIGHT = metrics.heightPixels;
        TOOLBAR_HEIGHT = UiUtils.DPFromPixel(82);
        TAB_HEIGHT = UiUtils.DPFromPixel(50);
        BOTTOMBAR_HEIGHT = UiUtils.DPFromPixel(50);
        AUTO_SWIPE_HEIGHT = UiUtils.DPFromPixel(36);
        SWIPE_CONTAINER_HEIGHT = UiUtils.DPFromPixel(30);
        FLING_THRESHOLD = 1000;

        // Keyboard-mode height is half the screen less a margin that depends on screen size. For
        // example, 1920 px gives 960 - DPFromPixel(15). Screens of 1500 px or less use DPFromPixel(20).
        if (DEVICE_HEIGHT > 2000) {
            COMMENT_TOUCH_MODE_HEIGHT = DEVICE_HEIGHT / 2 - UiUtils.DPFromPixel(10);
        } else if (DEVICE_HEIGHT > 1500) {
            COMMENT_TOUCH_MODE_HEIGHT = DEVICE_HEIGHT / 2 - UiUtils.DPFromPixel(15);
        } else {
            COMMENT_TOUCH_MODE_HEIGHT = DEVICE_HEIGHT / 2 - UiUtils.DPFromPixel(20);
        }
        // The screen height less the toolbar, the tab and an 86-unit margin. If those three came
        // to 600 px on a 1920 px screen, THRESHOLD_TOP would be 1320 and HALF_HEIGHT 660, and full
        // mode would use 1320 less ORDER_CONTAINER_HEIGHT.
        THRESHOLD_TOP = DEVICE_HEIGHT - (TOOLBAR_HEIGHT + TAB_HEIGHT + UiUtils.DPFromPixel(86));
        HALF_HEIGHT = THRESHOLD_TOP / 2;
        ORDER_CONTAINER_HEIGHT = UiUtils.DPFromPixel(36);
        total = 0;
        oldMode = EXPAND_MODE_COLLAPSE;
        LogManager.getLogger().d("gesture", "DEVICE_HEIGHT : " + DEVICE_HEIGHT);
        LogManager.getLogger().d("gesture", "TOOLBAR_HEIGHT : " + TOOLBAR_HEIGHT);
        LogManager.getLogger().d("gesture", "BOTTOMBAR_HEIGHT : " + BOTTOMBAR_HEIGHT);
        LogManager.getLogger().d("gesture", "COMMENT_TOUCH_MODE_HEIGHT : " + COMMENT_TOUCH_MODE_HEIGHT);

        // One ResizeAnimation is reused for every mode change, and anim resets its start, target,
        // direction and listener each time.
        resizeAnimation = new ResizeAnimation(view);
        collapseMode();
    }

    public boolean isKeyboardShow() {
        return isKeyboardShow;
    }

    public void setIsKeyboardShow(boolean isKeyboardShow) {
        this.isKeyboardShow = isKeyboardShow;
    }

    /**
     * Showing the keyboard sets the panel straight to COMMENT_TOUCH_MODE_HEIGHT and leaves oldMode
     * alone, so a later false call can restore the earlier mode's height.
     */
    public void setKeyboardMode(boolean keyboardMode) {
        LogManager.getLogger().d("gesture", "setKeyboardMode : " + keyboardMode);
        isKeyboardShow = keyboardMode;
        if (keyboardMode) {
            MainActivityUser_Myfit.getInstance().setOrderContainerShow(false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = COMMENT_TOUCH_MODE_HEIGHT;
            view.setLayoutParams(params);
            total = COMMENT_TOUCH_MODE_HEIGHT;
            refreshAdapter();
            return;
        }

        int height = 0;

        // Collapse mode matches no case, so hiding the keyboard while collapsed sets the height to
        // 0. Full mode restores THRESHOLD_TOP less the order container and shows that container
        // again.
        switch (oldMode) {
            case EXPAND_MODE_FULL:
                height = THRESHOLD_TOP - ORDER_CONTAINER_HEIGHT;
                MainActivityUser_Myfit.getInstance().setOrderContainerShow(true);
                break;
            case EXPAND_MODE_HALF:
                height = HALF_HEIGHT;
                break;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
        total = height;
        refreshAdapter();
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        LogManager.getLogger().d("gesture", "onDown");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent ev) {

    }

    @Override
    public void onLongPress(MotionEvent ev) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {

        // A tracked height of 0 opens to half. Any positive height, whether half, full or
        // keyboard, collapses.
        if (total <= 0) {
            anim(EXPAND_MODE_HALF);
        } else if (total >= THRESHOLD_TOP || total > 0) {
            anim(EXPAND_MODE_COLLAPSE);
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    /**
     * The velocityX and velocityY parameters take the velocity of the fling
     * measured in pixels per second along the x and y axis, respectively
     * velocityX and velocityY 파라메타는 초당 필셀로 속도를 측정한다.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only four mode and direction pairs move the panel. An upward fling at -1500 px/s from
        // half sets isHalfFling and goes to full, while a fling slower than 1000 px/s in either
        // direction only refreshes the adapter.
        if (velocityY > FLING_THRESHOLD && oldMode == EXPAND_MODE_FULL) {
            anim(EXPAND_MODE_COLLAPSE);
        } else if (velocityY < -FLING_THRESHOLD && oldMode == EXPAND_MODE_HALF) {
            isHalfFling = true;
            anim(EXPAND_MODE_FULL);
        } else if (velocityY > FLING_THRESHOLD && oldMode == EXPAND_MODE_HALF) {
            isHalfFling = true;
            anim(EXPAND_MODE_COLLAPSE);
        } else if (velocityY < -FLING_THRESHOLD && oldMode == EXPAND_MODE_COLLAPSE) {
            anim(EXPAND_MODE_FULL);
        }

        refreshAdapter();
        return true;
    }

    /**
     * Called after size changes. It depends on MainActivityUser_Myfit.getInstance() and its
     * commentBottomAdapter being set.
     */
    private void refreshAdapter() {
        MainActivityUser_Myfit.getInstance().commentBottomAdapter.notifyDataSetChanged();
    }


    /**
     * Collapsed state: the counter view is shown, newView is made INVISIBLE so it still takes
     * layout space, and the expanded container is GONE.
     */
    private void collapseMode () {
        newView.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        expandContainer.setVisibility(View.GONE);
        commentBottomContainer.setBackgroundResource(R.color.progress_background);
        isCollapse = true;
    }

    /**
     * Expanded state hides both small views with GONE, shows the expanded container and brings it
     * to the front of its parent so it draws over its siblings.
     */
    private void expandMode () {
        newView.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        expandContainer.setVisibility(View.VISIBLE);
        commentBottomContainer.setBackgroundResource(R.color.white);
        isCollapse = false;
        LogManager.getLogger().d("gesture", "expandMode "+expandContainer.isShown());
        refreshAdapter();
        expandContainer.bringToFront();
        expandContainer.invalidate();
    }


    public void anim (int EXPAND_MODE) {
        int targetHeight = 0;
        int startHeight = 0;
        oldMode = EXPAND_MODE;
        switch(EXPAND_MODE) {
            case EXPAND_MODE_FULL:
                MainActivityUser_Myfit.getInstance().setOrderContainerShow(true);
                MainActivityUser_Myfit.getInstance().setRecyclerViewMargin(false);
                expandMode();
                targetHeight = THRESHOLD_TOP - ORDER_CONTAINER_HEIGHT;
                startHeight = 0;
                total = THRESHOLD_TOP - ORDER_CONTAINER_HEIGHT;
                resizeAnimation.setIsExpand(true);
                // After a fling from half, the animation starts at HALF_HEIGHT and the target
                // drops by HALF_HEIGHT, so start plus target still equals the full height stored
                // in total.
                if (isHalfFling) {
                    targetHeight = THRESHOLD_TOP - (HALF_HEIGHT + ORDER_CONTAINER_HEIGHT);
                    startHeight = HALF_HEIGHT;
                    isHalfFling = false;
                }
                break;
            case EXPAND_MODE_HALF:
                MainActivityUser_Myfit.getInstance().setOrderContainerShow(false);
                MainActivityUser_Myfit.getInstance().setRecyclerViewMargin(true);
                expandMode();
                targetHeight = HALF_HEIGHT;
                startHeight = 0;
                total = HALF_HEIGHT;
                resizeAnimation.setIsExpand(true);
                break;
            case EXPAND_MODE_COLLAPSE:
                MainActivityUser_Myfit.getInstance().setOrderContainerShow(false);
                MainActivityUser_Myfit.getInstance().setRecyclerViewMargin(false);
                // The keyboard is hidden 70 ms later through the activity's handler, which
                // requires con to be a MainActivityUser. isKeyboardShow stays true until that
                // runnable runs.
                if (isKeyboardShow) {
                    ((MainActivityUser) con).mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyUtils.hideKeyboard((MainActivityUser) con);
                            isKeyboardShow = false;
                        }
                    }, 70);
                }

                collapseMode();
                targetHeight = 0;
                // Collapse animates down from the last tracked height, or from HALF_HEIGHT after a
                // half-mode fling. total drops to 0, so the next tap reopens to half.
                startHeight = total;
                total = 0;
                resizeAnimation.setIsExpand(false);
                if (isHalfFling) {
                    startHeight = HALF_HEIGHT;
                    isHalfFling = false;
                }
                break;
        }

        LogManager.getLogger().d("gesture", "anim expand: " + EXPAND_MODE);
        LogManager.getLogger().d("gesture", "anim total: " + total);
        LogManager.getLogger().d("gesture", "anim scaleY: " + targetHeight);

        resizeAnimation.setStartHeight(startHeight);
        resizeAnimation.setTargetHeight(targetHeight);
        // A new listener replaces the previous one on each call, and it refreshes the adapter
        // again once the resize ends.
        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshAdapter();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        resizeAnimation.setInterpolator(INTERPOLATOR);
        // Every transition runs for 400 ms with deceleration on the same view, so a new call
        // restarts the shared animation object.
        resizeAnimation.setDuration(400);
        view.startAnimation(resizeAnimation);
    }
}

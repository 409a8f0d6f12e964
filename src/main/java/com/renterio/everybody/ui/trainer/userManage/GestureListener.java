/*
 * Turns taps and vertical flings on a comment panel into height changes among collapsed, half and
 * full modes, animated by a ResizeAnimation on the given view. anim stores the chosen mode in
 * oldMode and the resulting height in total. onSingleTapUp reads total, while onFling and
 * setKeyboardMode read oldMode. While the keyboard is shown the panel holds a fixed height, and
 * hiding the keyboard restores the height of the last mode. Order container, list margin, keyboard
 * and adapter refresh all go through a cast to UserMyfitActivity.
 */
package com.renterio.everybody.ui.trainer.userManage;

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

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	public static final int EXPAND_MODE_FULL = 1;
	public static final int EXPAND_MODE_HALF = 2;
	public static final int EXPAND_MODE_COLLAPSE = 3;

	private View view;
	private View newView;
	private View expandContainer;
	private View commentBottomContainer;
	private View countView;
	private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
	private Context con;
	/**
	 * Pixel heights fixed once in the constructor from the display metrics and
	 * UiUtils.DPFromPixel.
	 */
	private int DEVICE_HEIGHT;
	private int TOOLBAR_HEIGHT;
	private int BOTTOMBAR_HEIGHT;
	private int AUTO_SWIPE_HEIGHT;
	private int SWIPE_CONTAINER_HEIGHT;
	private int FLING_THRESHOLD;
	private int COMMENT_TOUCH_MODE_HEIGHT;
	private int THRESHOLD_TOP;
	private int HALF_HEIGHT;
	private int ORDER_CONTAINER_HEIGHT;

	public int getHALF_HEIGHT() {
		return HALF_HEIGHT;
	}

	int[] e2_old = new int[2];
	int[] e1_old = new int[2];

	private boolean isAutoSwipe;
	private boolean isHalfSize;
	private boolean isCollapse;
	private boolean isKeyboardShow;

	public boolean isCollapse() {
		return isCollapse;
	}

	/**
	 * Panel height last set by anim or setKeyboardMode, with 0 meaning collapsed. A collapse
	 * animation starts from this value.
	 */
	private int total;
	boolean isSwitch;
	private ResizeAnimation resizeAnimation;

	/**
	 * Applies the collapsed styling without animating, so a new listener starts with total 0 and
	 * oldMode set to collapse.
	 */
	public GestureListener(Context con, View view, View commentBottomContainer,
			View expandContainer, View countView, View newView) {
		this.con = con;
		this.view = view;
		this.newView = newView;
		this.countView = countView;
		this.commentBottomContainer = commentBottomContainer;
		this.expandContainer = expandContainer;
		this.expandContainer.setVisibility(View.GONE);

		Display dis = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		dis.getMetrics(metrics);

		DEVICE_HEIGHT = metrics.heightPixels;
		TOOLBAR_HEIGHT = UiUtils.DPFromPixel(80);
		BOTTOMBAR_HEIGHT = UiUtils.DPFromPixel(50);
		AUTO_SWIPE_HEIGHT = UiUtils.DPFromPixel(36);
		SWIPE_CONTAINER_HEIGHT = UiUtils.DPFromPixel(30);
		FLING_THRESHOLD = 1000;

		// Screens of 1500 px or less use half the height minus DPFromPixel(20) in keyboard
		// mode.
		if (DEVICE_HEIGHT > 2000) {
			COMMENT_TOUCH_MODE_HEIGHT = DEVICE_HEIGHT / 2
					- UiUtils.DPFromPixel(10);

		} else if (DEVICE_HEIGHT > 1500) {
			COMMENT_TOUCH_MODE_HEIGHT = DEVICE_HEIGHT / 2
					- UiUtils.DPFromPixel(15);

		} else {
			COMMENT_TOUCH_MODE_HEIGHT = DEVICE_HEIGHT / 2
					- UiUtils.DPFromPixel(20);
		}

		// Sets the panel's top limit: screen height minus the toolbar and another DPFromPixel(86).
		// If those two summed to 320 px on a 1920 px screen, THRESHOLD_TOP would be 1600 and
		// HALF_HEIGHT 800.
		THRESHOLD_TOP = DEVICE_HEIGHT
				- (UiUtils.DPFromPixel(86) + TOOLBAR_HEIGHT);
		HALF_HEIGHT = THRESHOLD_TOP / 2;

		ORDER_CONTAINER_HEIGHT = UiUtils.DPFromPixel(36);

		total = 0;
		oldMode = EXPAND_MODE_COLLAPSE;

		LogManager.getLogger().d("tracer", "DEVICE_HEIGHT : " + DEVICE_HEIGHT);
		LogManager.getLogger().d("tracer", "TOOLBAR_HEIGHT : " + TOOLBAR_HEIGHT);
		LogManager.getLogger().d("tracer", "BOTTOMBAR_HEIGHT : " + BOTTOMBAR_HEIGHT);
		LogManager.getLogger().d("tracer", "COMMENT_TOUCH_MODE_HEIGHT : " + COMMENT_TOUCH_MODE_HEIGHT);

		resizeAnimation = new ResizeAnimation(view);

		collapseMode();
	}

	public boolean isKeyboardShow() {
		return isKeyboardShow;
	}

	/**
	 * Only records the flag, and unlike setKeyboardMode it never resizes the panel.
	 */
	public void setIsKeyboardShow(boolean isKeyboardShow) {
		this.isKeyboardShow = isKeyboardShow;
	}

	/**
	 * Showing the keyboard sets the panel straight to COMMENT_TOUCH_MODE_HEIGHT without animation.
	 * Hiding it restores the height for oldMode, and in collapse mode the switch leaves the height
	 * at 0.
	 */
	public void setKeyboardMode(boolean isKeyboardShow) {
		LogManager.getLogger().d("tracer", "setKeyboardMode : " + isKeyboardShow);
		this.isKeyboardShow = isKeyboardShow;

		if (isKeyboardShow) {
			((UserMyfitActivity) con).setOrderContainerShow(false);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = COMMENT_TOUCH_MODE_HEIGHT;
			view.setLayoutParams(params);
			total = COMMENT_TOUCH_MODE_HEIGHT;
			refreshAdapter();
		} else {
			int height = 0;
			switch (oldMode) {
			case EXPAND_MODE_FULL:
				height = THRESHOLD_TOP - ORDER_CONTAINER_HEIGHT;
				((UserMyfitActivity) con).setOrderContainerShow(true);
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
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		// A panel at total 0 or below opens to half. Any positive height collapses, whether it is
		// half, full or keyboard height.
		if (total <= 0)
			anim(EXPAND_MODE_HALF);
		else if (total >= THRESHOLD_TOP || total > 0)
			anim(EXPAND_MODE_COLLAPSE);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent ev) {

	}

	@Override
	public void onLongPress(MotionEvent ev) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	/**
	 * Reaches the activity's commentBottomAdapter field so every comment row rebinds.
	 */
	private void refreshAdapter() {
		((UserMyfitActivity) con).commentBottomAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onDown(MotionEvent ev) {
		LogManager.getLogger().d("tracer", "onDown");
		return true;
	}

	boolean isHalfFling;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Positive velocityY is a downward fling. Down flings faster than 1000 px/s collapse from
		// full or half, and up flings reach full from half or collapse. Half is reached only by
		// tapping.
		if (velocityY > FLING_THRESHOLD && oldMode == EXPAND_MODE_FULL)
			anim(EXPAND_MODE_COLLAPSE);
		else if (velocityY < -FLING_THRESHOLD && oldMode == EXPAND_MODE_HALF) {
			// Tells anim to start this animation from HALF_HEIGHT.
			isHalfFling = true;
			anim(EXPAND_MODE_FULL);
		} else if (velocityY > FLING_THRESHOLD && oldMode == EXPAND_MODE_HALF) {
			isHalfFling = true;
			anim(EXPAND_MODE_COLLAPSE);
		} else if (velocityY < -FLING_THRESHOLD
				&& oldMode == EXPAND_MODE_COLLAPSE)
			anim(EXPAND_MODE_FULL);

		refreshAdapter();
		return true;
	}

	private void collapseMode() {
		countView.setVisibility(View.VISIBLE);
		expandContainer.setVisibility(View.GONE);
		commentBottomContainer
				.setBackgroundResource(R.color.progress_background);
		isCollapse = true;
	}

	private void expandMode() {
		countView.setVisibility(View.GONE);
		expandContainer.setVisibility(View.VISIBLE);
		commentBottomContainer.setBackgroundResource(R.color.white);
		isCollapse = false;
		LogManager.getLogger().d("tracer", "expandMode " + expandContainer.isShown());

		refreshAdapter();

		// Raises the expand container above its siblings in drawing order.
		expandContainer.bringToFront();
		expandContainer.invalidate();
	}

	int oldMode;

	public void anim(int expand) {
		// Recorded first, so flings and keyboard changes during the animation act on the new mode.
		oldMode = expand;
		int scaleY = 0;
		int startY = 0;

		switch (expand) {
		case EXPAND_MODE_COLLAPSE:
			((UserMyfitActivity) con).setOrderContainerShow(false);
			((UserMyfitActivity) con).setRecyclerViewMargin(false);

			// The keyboard is hidden 70 ms later through the activity's handler, and only then is
			// isKeyboardShow cleared.
			if (isKeyboardShow) {
				((UserMyfitActivity) con).mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MyUtils.hideKeyboard((UserMyfitActivity) con);
						isKeyboardShow = false;
					}
				}, 70);
			}
			collapseMode();

			scaleY = 0;

			startY = total;
			total = 0;
			resizeAnimation.setIsExpand(false);

			if (isHalfFling) {
				// flung from half mode: start from the half height
				startY = HALF_HEIGHT;
				isHalfFling = false;
			}
			break;

		case EXPAND_MODE_HALF:
			((UserMyfitActivity) con).setOrderContainerShow(false);
			((UserMyfitActivity) con).setRecyclerViewMargin(true);
			expandMode();
			scaleY = HALF_HEIGHT;
			startY = 0;
			total = HALF_HEIGHT;
			resizeAnimation.setIsExpand(true);

			break;

		case EXPAND_MODE_FULL:
			((UserMyfitActivity) con).setOrderContainerShow(true);
			((UserMyfitActivity) con).setRecyclerViewMargin(false);
			expandMode();

			// Full height stops short of THRESHOLD_TOP by ORDER_CONTAINER_HEIGHT, which leaves
			// room for the order container that this mode shows.
			scaleY = THRESHOLD_TOP - ORDER_CONTAINER_HEIGHT;
			startY = 0;
			total = THRESHOLD_TOP - ORDER_CONTAINER_HEIGHT;
			resizeAnimation.setIsExpand(true);
			if (isHalfFling) {
				// flung from half mode: start from the half height
				scaleY = THRESHOLD_TOP - (HALF_HEIGHT + ORDER_CONTAINER_HEIGHT);
				startY = HALF_HEIGHT;
				isHalfFling = false;
			}
			break;
		}

		LogManager.getLogger().d("tracer", "anim expand: " + expand);
		LogManager.getLogger().d("tracer", "anim total: " + total);
		LogManager.getLogger().d("tracer", "anim scaleY: " + scaleY);

		resizeAnimation.setStartHeight(startY);
		resizeAnimation.setTargetHeight(scaleY);
		resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Rebinds the rows again once the resize has finished.
				refreshAdapter();
			}
		});
		resizeAnimation.setInterpolator(INTERPOLATOR);
		resizeAnimation.setDuration(400);
		view.startAnimation(resizeAnimation);
	}
}

/*
 * Drives an expandable RecyclerView of one member's daily record, with fixed groups for a profile
 * header, water, exercise and food, whose group position also serves as its view type. Counts, ids
 * and items all come from mProvider, and the bind methods turn child data into seek-bar progress,
 * icons and meal photos. Tapping a meal that has not been appraised opens a rating dialog, and its
 * buttons call appraisalFoods. On server success that method updates the provider's food child,
 * raises isFoodClicked and notifies the item manager, so the next group bind animates. Groups
 * expand or collapse only through onClickItemView, never through the library's own touch handling.
 */
package com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.BitmapUtils;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.model.ExerciseListModel;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.exercise.ExerciseDetailActivity;
import com.renterio.everybody.ui.common.picture.PictureActivity;
import com.renterio.everybody.ui.trainer.userManage.UserMyfitActivity;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.renterio.everybody.ui.user.userhome.UserHome;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The adapter reads every count, id and item from mProvider and keeps no list of its own.
 * Structural changes must go through the helpers near the end of the class, so that the provider
 * and mExpandableItemManager stay in step.
 */
public class UserMyfitManagerExpandableItemAdapter
        extends AbstractExpandableItemAdapter<UserMyfitManagerExpandableItemAdapter.MyGroupViewHolder,
        UserMyfitManagerExpandableItemAdapter.MyChildViewHolder> {
	private static final String TAG = "MyExpandableItemAdapter";

	/**
	 * These are group view types. Because getGroupItemViewType returns the group position
	 * unchanged, HEADER through FOOD also match the group positions 0 to 3. A group is given the
	 * walk layout only when its view type equals WALK.
	 */
	static final int HEADER = 0;
	static final int WATER = 1;
	static final int EXERCISE = 2;
	static final int FOOD = 3;
	static final int WALK = 999;

	/**
	 * Child view types are returned by getChildItemViewType and consumed by
	 * onCreateChildViewHolder and MyChildViewHolder. Of this block, only CHILD_FOOD is ever
	 * returned by the current getChildItemViewType.
	 */
	static final int CHILD_HEADER = 5;
	static final int CHILD_WATER_PLUS = 6;
	static final int CHILD_WALK_PLUS = -111;
	static final int CHILD_EXERCISE_PLUS = 7;
	static final int CHILD_FOOD = 8;

	/**
	 * Exercise child view types mirror the exercise item's getType() values 0, 1 and 2, and each
	 * selects one of three row layouts with different fields.
	 */
	static final int EXERCISE_CHILD1 = 0;
	static final int EXERCISE_CHILD2 = 1;
	static final int EXERCISE_CHILD3 = 2;

	/**
	 * Meal indices run from 0 to 5. dialogFoodAppraisal passes them on unchanged as meelType, and
	 * appraisalFoods matches them against the APPRAISAL_* constants, which carry the same values 0
	 * to 5.
	 */
	public static final int BREAKFAST = 0;
	public static final int LUNCHEON = 1;
	public static final int DINNER = 2;
	public static final int REFRESHMENTS1 = 3;
	public static final int REFRESHMENTS2 = 4;
	public static final int REFRESHMENTS3 = 5;

	/**
	 * Appraisal grades are sent to the server. They are also the values that onBindChildViewHolder
	 * switches on to show the good, so-so or bad smiley over a meal photo.
	 */
	public static final int GOOD = 0;
	public static final int SOSO = 1;
	public static final int BAD = 2;

	public static final int BREAKFAST_MEMO = 6;
	public static final int LUNCHEON_MEMO = 7;
	public static final int DINNER_MEMO = 8;
	public static final int REFRESHMENTS1_MEMO = 8;
	public static final int REFRESHMENTS2_MEMO = 9;
	public static final int REFRESHMENTS3_MEMO = 10;

	/**
	 * These constants are used only as case labels in appraisalFoods. Since they equal the meal
	 * indices above, BREAKFAST (0) selects APPRAISAL_BREAKFAST (0), and so on up to REFRESHMENTS3
	 * (5).
	 */
	public static final int APPRAISAL_BREAKFAST = 0;
	public static final int APPRAISAL_LUNCHEON = 1;
	public static final int APPRAISAL_DINNER = 2;
	public static final int APPRAISAL_REFRESHMENT1 = 3;
	public static final int APPRAISAL_REFRESHMENT2 = 4;
	public static final int APPRAISAL_REFRESHMENT3 = 5;

	/**
	 * Icons come in pairs for each group. The plain icon is shown when the group's value is above
	 * zero and the underscored variant when it is zero. The check pair marks an exercise child as
	 * selected or not.
	 */
	int ic_water = R.drawable.ic_water;
	int ic_water_ = R.drawable.ic_water_;
	int ic_exercise = R.drawable.ic_exercise;
	int ic_exercise_ = R.drawable.ic_exercise_;
	int ic_food = R.drawable.ic_food;
	int ic_food_ = R.drawable.ic_food_;
	int ic_walk = R.drawable.ic_walk;
	int ic_walk_ = R.drawable.ic_walk_;
	int ic_exercise_check = R.drawable.ic_exercise_check;
	int ic_exercise_check_ = R.drawable.ic_exercise_check_;

	/**
	 * Both formats are used only in onMySessionInfoDialog. A server timestamp with a time part is
	 * parsed, then shown again with only the date.
	 */
	private SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
	private RecyclerViewExpandableItemManager mExpandableItemManager;
	/**
	 * The provider is public and shared with the hosting activity. Its group and child items are
	 * cast below to concrete data classes by position, so group 0 must hold header data, group 2
	 * exercise children and group 3 a single food child at index 0.
	 */
	public UserMyfitManagerAbstractExpandableDataProvider mProvider;
	/**
	 * This is the hosting activity, used as Glide's context and to start activities. It is also
	 * cast to UserMyfitActivity for onMonthDataRefresh and for its fragment manager.
	 */
	public Activity con;
	/**
	 * This is the exercise catalogue, searched by exact name when an exercise image is tapped, to
	 * find the detail URL.
	 */
	private ArrayList<ExerciseListModel> mExerciseList;

	public UserMyfitManagerExpandableItemAdapter(RecyclerViewExpandableItemManager expandableItemManager,
	                                             UserMyfitManagerAbstractExpandableDataProvider dataProvider,
	                                             Activity con) {
		mProvider = dataProvider;
		this.con = con;
		mExpandableItemManager = expandableItemManager;
		// build is called before assembledExerciseList so that the catalogue is ready when its
		// list is taken.
		MyUtils.exercise.build(con);
		mExerciseList = MyUtils.exercise.assembledExerciseList();
		// Stable ids mean RecyclerView keys items by getGroupId and getChildId. The provider must
		// therefore return ids that are unique and do not change for the same item.
		setHasStableIds(true);
	}

	@Override
	public int getGroupCount() {
		return mProvider.getGroupCount();
	}

	@Override
	public int getChildCount(int groupPosition) {
		return mProvider.getChildCount(groupPosition);
	}

	/**
	 * The group id comes straight from the provider item and serves as the stable id for the group
	 * row.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return mProvider.getGroupItem(groupPosition).getGroupId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return mProvider.getChildItem(groupPosition, childPosition).getChildId();
	}

	/**
	 * Group position doubles as the view type. For example, position 2 yields EXERCISE and so
	 * inflates the exercise layout.
	 */
	@Override
	public int getGroupItemViewType(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only groups 2 and 3 have children of their own. For any other group the result stays -1, and
	 * onCreateChildViewHolder inflates nothing for -1.
	 */
	@Override
	public int getChildItemViewType(int groupPosition, int childPosition) {
		int childItemAdapterPosition = -1;
		// In group 2 the type of the exercise item picks the layout. An item whose getType() is 1,
		// for example, returns EXERCISE_CHILD2 and gets the count and set layout without weight.
		switch(groupPosition) {
			case 2:
				if (((UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise)mProvider.getChildItem(groupPosition, childPosition)).getType() == 0) {
					childItemAdapterPosition = EXERCISE_CHILD1;
					break;
				} else if (1 == ((UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise)mProvider.getChildItem(groupPosition, childPosition)).getType()) {
					childItemAdapterPosition = EXERCISE_CHILD2;
					break;
				} else if (2 == ((UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise)mProvider.getChildItem(groupPosition, childPosition)).getType()) {
					childItemAdapterPosition = EXERCISE_CHILD3;
					break;
				}
				// an unknown exercise type falls through to the food view type
			case 3:
				childItemAdapterPosition = CHILD_FOOD;
				break;
		}
		return childItemAdapterPosition;
	}

	/**
	 * The layout is chosen by group view type. A type that matches no branch leaves v null, and
	 * RecyclerView.ViewHolder throws when given a null itemView.
	 */
	@Override
	public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = null;
		if(viewType == HEADER){
			v = inflater.inflate(R.layout.m_list_group_item_header, parent, false);
		}else
        if(viewType == WATER){
	        v = inflater.inflate(R.layout.m_list_group_item_water, parent, false);
        }else
        if(viewType == EXERCISE) {
	        v = inflater.inflate(R.layout.m_list_group_item_exercise, parent, false);
        }else
        if(viewType == FOOD){
	        v = inflater.inflate(R.layout.m_list_group_item_food, parent, false);
        }else
	    if(viewType == WALK){
		    v = inflater.inflate(R.layout.m_list_group_item_walk, parent, false);
	    }

		// All group holders share mItemOnClickListener. Which of their views actually receive it
		// depends on the view type, as set in MyGroupViewHolder.
		return new MyGroupViewHolder(v, viewType, mItemOnClickListener);
	}

	/**
	 * For -1, the type returned for groups without children, no layout is inflated.
	 */
	@Override
	public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		if (viewType == -1) {
			final IllegalStateException e = new IllegalStateException("onCreateChildViewType Error");
		}

		// child view
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = null;
		 // The CHILD_HEADER layout is inflated only when that type arrives. MyChildViewHolder
		 // looks up no views for it.
		 if(viewType == CHILD_HEADER){
            v = inflater.inflate(R.layout.list_child_item_header, parent, false);
        }else
        if(viewType == EXERCISE_CHILD1) {
            v = inflater.inflate(R.layout.m_list_child_item_exercise1, parent, false);
        }else
	    if(viewType == EXERCISE_CHILD2) {
		    v = inflater.inflate(R.layout.m_list_child_item_exercise2, parent, false);
	    }else
	    if(viewType == EXERCISE_CHILD3) {
		    v = inflater.inflate(R.layout.m_list_child_item_exercise3, parent, false);
	    } else if (viewType == CHILD_FOOD) {
		    v = inflater.inflate(R.layout.m_list_child_item_food, parent, false);
        }
		// Child holders receive the same listener, but MyChildViewHolder attaches it to none of
		// its views.
		return new MyChildViewHolder(v, viewType, mItemOnClickListener);
	}

	/**
	 * Group data are bound first, then the background and indicator. These are refreshed only when
	 * the library reports a changed expand state.
	 */
	@Override
	public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
		if(viewType == HEADER){
			final UserMyfitManagerExpandableDataProvider.ConcreteGroupDataHeader item = (UserMyfitManagerExpandableDataProvider.ConcreteGroupDataHeader) mProvider.getGroupItem(groupPosition);
			// A null image URL loads the default picture. The same picture is also the error
			// fallback, so a failed download shows it too. Skipping the memory cache makes each
			// bind load the image again instead of reusing a cached copy.
			Glide.with(con).load(item.getUserImg() == null ? R.drawable.default_update_pic : item.getUserImg())
                .skipMemoryCache(true).error(R.drawable.default_update_pic).into(holder.mUserImg);
			holder.itemView.setClickable(true);
			holder.mUserName.setText(item.getUserName());
			holder.mUserSession.setText(item.getSession());
			holder.mUserSessionValue.setText(item.getSessionValue());
			holder.mUserSessionMax.setText(item.getSessionMax());
		}else
		if(viewType == WATER){
			final UserMyfitManagerExpandableDataProvider.ConcreteGroupDataWater item = (UserMyfitManagerExpandableDataProvider.ConcreteGroupDataWater) mProvider.getGroupItem(groupPosition);
			// The water maximum is shown as text with a "mL" suffix. The seek bar uses the integer
			// maximum from getiMaxValue.
			holder.mWaterMaxView.setText(item.getMaxValue()+"mL");
			holder.mSeekBarWater.setMax(item.getiMaxValue());
			holder.mSeekBarWater.setProgress(item.getValue());

			// isWaterClicked is consumed once. The animation runs from the old to the new value,
			// and the flag is then cleared so that later rebinds, such as scrolling, show the
			// value without replaying it.
			if(isWaterClicked) {
				ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mSeekBarWater, "progress", item.getOldValue(), item.getValue());
				progressAnimator.setDuration(600);
				progressAnimator.setInterpolator(new DecelerateInterpolator());
				progressAnimator.start();
				isWaterClicked = false;
			}
			if(item.getValue() > 0){
				holder.mWaterImg.setImageResource(ic_water);
			}else{
				holder.mWaterImg.setImageResource(ic_water_);
	        }
        }else
		if(viewType == EXERCISE){
	        final UserMyfitManagerExpandableDataProvider.ConcreteGroupDataExercise item = (UserMyfitManagerExpandableDataProvider.ConcreteGroupDataExercise) mProvider.getGroupItem(groupPosition);
	        // Progress is scaled by 1000 so that ObjectAnimator.ofInt has many intermediate steps
	        // per completed exercise. For example, 4 exercises with 3 selected give a max of 4000
	        // and a progress of 3000.
	        holder.mSeekBarExercise.setMax(mProvider.getChildCount(EXERCISE) * 1000);

	        int j = 0;
	        // The completed count is recomputed on every bind from the selected flags of the
	        // children, rather than read from stored data. It is then written back with setValue,
	        // so the group item always matches its children.
	        for(int i = 0; i < mProvider.getChildCount(2); i++) {
		        if(((UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise) mProvider.getChildItem(2, i)).isSelected())j++;
	        }

	        item.setValue(j);
	        holder.mSeekBarExercise.setProgress(j * 1000);
			// The animation starts at the stored old value times 1000 and ends at the new count
			// times 1000. isExerciseClicked is cleared so that it plays only once.
			if(isExerciseClicked) {
				ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mSeekBarExercise, "progress", item.getOldValue() * 1000, j * 1000);
				progressAnimator.setDuration(600);
				progressAnimator.setInterpolator(new DecelerateInterpolator());
				progressAnimator.start();
				isExerciseClicked = false;
			}

	        if(item.getValue() > 0){
		        holder.mExerciseImg.setImageResource(ic_exercise);
	        }else{
		        holder.mExerciseImg.setImageResource(ic_exercise_);
			}
		}else
		if(viewType == FOOD){
			final UserMyfitManagerExpandableDataProvider.ConcreteGroupDataFood item = (UserMyfitManagerExpandableDataProvider.ConcreteGroupDataFood) mProvider.getGroupItem(groupPosition);
			// There are six meals worth 1000 each, so the maximum is 6000. If breakfast and dinner
			// were eaten, j is 2, the progress is 2000 and the bar is one third full.
			holder.mSeekBarFood.setMax(6000);
			boolean[] foodBool = {
				((UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(3, 0)).isEatBreakfast(),
				((UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(3, 0)).isEatLuncheon(),
				((UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(3, 0)).isEatDinner(),
				((UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(3, 0)).isEatRefreshment1(),
				((UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(3, 0)).isEatRefreshment2(),
				((UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(3, 0)).isEatRefreshment3()
			};

			int j = 0;
			for(int i = 0; i < 6; i++) {
				if(foodBool[i])j++;
			}

			// The old value is read before setValue stores the new count, so the animation start
			// point is taken before this bind changes the item.
			int val = item.getOldValue();
			item.setValue(j);
			holder.mSeekBarFood.setProgress(j * 1000);

			if(isFoodClicked) {
				// This runs only after appraisalFoods succeeds and sets isFoodClicked. The bar
				// animates from the previous meal count to the current one, scaled by 1000, and
				// the flag is then reset.
				ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mSeekBarFood, "progress", val * 1000, j * 1000);
				progressAnimator.setDuration(600);
				progressAnimator.setInterpolator(new DecelerateInterpolator());
				progressAnimator.start();
				isFoodClicked = false;
			}

			if(item.getValue() > 0){
		        holder.mFoodImg.setImageResource(ic_food);
	        }else{
		        holder.mFoodImg.setImageResource(ic_food_);
	        }
		}else
        if(viewType == WALK){
	        final UserMyfitManagerExpandableDataProvider.ConcreteGroupDataWalk item = (UserMyfitManagerExpandableDataProvider.ConcreteGroupDataWalk) mProvider.getGroupItem(groupPosition);
	        holder.mWalkMaxView.setText(item.getMaxValue());
	        // The walk bar takes its value and integer maximum from the item. Unlike the other
	        // groups, it replays its animation from 0 on every bind, with no flag to stop it.
	        holder.mSeekBarWalk.setProgress(item.getValue());
	        holder.mSeekBarWalk.setMax(item.getiMaxValue());
			ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mSeekBarWalk, "progress", 0, item.getValue());
			progressAnimator.setDuration(600);
			progressAnimator.setInterpolator(new DecelerateInterpolator());
			progressAnimator.start();
	        if(item.getValue() > 0){
		        holder.mWalkImg.setImageResource(ic_walk);
	        }else{
		        holder.mWalkImg.setImageResource(ic_walk_);
	        }
        }

		// set background resource (target view ID: container)
		final int expandState = holder.getExpandStateFlags();

		// The library sets STATE_FLAG_IS_UPDATED when the expand state flags have changed since
		// the holder's last bind. The indicator arrow animates only when the expanded state itself
		// changed, and otherwise snaps into place.
		if ((expandState & RecyclerViewExpandableItemManager.STATE_FLAG_IS_UPDATED) != 0) {
			boolean animateIndicator = ((expandState & RecyclerViewExpandableItemManager.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);

			final boolean isExpanded = (expandState & RecyclerViewExpandableItemManager.STATE_FLAG_IS_EXPANDED) != 0;

			if(viewType == HEADER){
				int bgResId = R.drawable.group_list_selector;
				holder.mContainerHeader.setBackgroundResource(bgResId);
			}else
			if(viewType == WATER){
				int bgResId = R.color.white;
				holder.mContainerWater.setBackgroundResource(bgResId);
            }else
            if(viewType == EXERCISE){
                int bgResId = R.drawable.group_list_selector;
	            holder.mContainerExercise.setBackgroundResource(bgResId);
	            // Only the exercise, food and walk groups have an indicator. The header and water
	            // groups change only their background.
	            holder.mIndicatorExercise.setExpandedState(isExpanded, animateIndicator);
            }else
            if(viewType == FOOD){
                int bgResId = R.drawable.group_list_selector;
	            holder.mContainerFood.setBackgroundResource(bgResId);
	            holder.mIndicatorFood.setExpandedState(isExpanded, animateIndicator);
            }else
	        if(viewType == WALK){
		        int bgResId = R.drawable.group_list_selector;
		        holder.mContainerWalk.setBackgroundResource(bgResId);
		        holder.mIndicatorWalk.setExpandedState(isExpanded, animateIndicator);
	        }
		}
	}

	/**
	 * Each branch checks both the view type and the group position, because the exercise types 0
	 * to 2 are only meaningful inside group 2. The food type is meaningful only in group 3.
	 */
	@Override
	public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, final int childPosition, int viewType) {
		if(viewType ==  EXERCISE_CHILD1 && groupPosition == 2) {
			final UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise item = (UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise) mProvider.getChildItem(groupPosition, childPosition);
            holder.mContainerExercise1.setBackgroundResource(item.isSelected() ? R.color.progress_background : R.color.fragment_background);
			holder.mExerciseName1.setText(item.getName());
			holder.mExerciseWeight1.setText(item.getWeight());
			holder.mExerciseCount1.setText(item.getCount());
			holder.mExerciseSet1.setText(item.getSet());
			holder.mComplete1.setImageResource(item.isSelected() ? ic_exercise_check : ic_exercise_check_);
			// An image id of 0 means the exercise has no image, so the default exercise drawable
			// is loaded. The same drawable is the error fallback.
			Glide.with(con).load(item.getImg() == 0 ? R.drawable.ic_exerciseimg : item.getImg()).crossFade(200).error(R.drawable.ic_exerciseimg).into(holder.mExerciseImg1);
            holder.mExerciseImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
	                // A tap looks up the exercise by exact name in the catalogue. A match whose
	                // URL is the string "0" ends the scan without opening anything. Any other
	                // match starts ExerciseDetailActivity with that URL as its extra.
	                for(int i = 0; i < mExerciseList.size(); i++) {
		                if(mExerciseList.get(i).getExerciseName().equals(item.getName())) {
							if (mExerciseList.get(i).getUrl().equals("0")) return;
			                Intent intent = new Intent(con, ExerciseDetailActivity.class);
			                intent.putExtra("ExerciseDetailActivity", mExerciseList.get(i).getUrl());
			                con.startActivity(intent);
		                }
	                }
                }
            });
        }
		else if(viewType == EXERCISE_CHILD2 && groupPosition == 2) {
			final UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise item = (UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise) mProvider.getChildItem(groupPosition, childPosition);
			holder.mContainerExercise2.setBackgroundResource(item.isSelected() ? R.color.progress_background : R.color.fragment_background);
			holder.mExerciseName2.setText(item.getName());
			holder.mExerciseCount2.setText(item.getCount());
			holder.mExerciseSet2.setText(item.getSet());
			holder.mComplete2.setImageResource(item.isSelected() ? ic_exercise_check : ic_exercise_check_);
			Glide.with(con).load(item.getImg() == 0 ? R.drawable.ic_exerciseimg : item.getImg()).crossFade(200).error(R.drawable.ic_exerciseimg).into(holder.mExerciseImg2);
            holder.mExerciseImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
	                for(int i = 0; i < mExerciseList.size(); i++) {
		                if(mExerciseList.get(i).getExerciseName().equals(item.getName())) {
			                if (mExerciseList.get(i).getUrl().equals("0")) return;
			                Intent intent = new Intent(con, ExerciseDetailActivity.class);
			                intent.putExtra("ExerciseDetailActivity", mExerciseList.get(i).getUrl());
			                con.startActivity(intent);
		                }
	                }
                }
            });
        }
		else if(viewType == EXERCISE_CHILD3 && groupPosition == 2) {
			final UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise item = (UserMyfitManagerExpandableDataProvider.ConcreteChildDataExercise) mProvider.getChildItem(groupPosition, childPosition);
			holder.mContainerExercise3.setBackgroundResource(item.isSelected() ? R.color.progress_background : R.color.fragment_background);
			holder.mExerciseName3.setText(item.getName());
			holder.mExerciseTime3.setText(item.getTime());
			holder.mComplete3.setImageResource(item.isSelected() ? ic_exercise_check : ic_exercise_check_);
			Glide.with(con).load(item.getImg() == 0 ? R.drawable.ic_exerciseimg : item.getImg()).crossFade(200).error(R.drawable.ic_exerciseimg).into(holder.mExerciseImg3);
            holder.mExerciseImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
	                for(int i = 0; i < mExerciseList.size(); i++) {
		                if(mExerciseList.get(i).getExerciseName().equals(item.getName())) {
			                if (mExerciseList.get(i).getUrl().equals("0")) return;
			                Intent intent = new Intent(con, ExerciseDetailActivity.class);
			                intent.putExtra("ExerciseDetailActivity", mExerciseList.get(i).getUrl());
			                con.startActivity(intent);
		                }
	                }
                }
            });
        }
		else if (viewType == CHILD_FOOD && groupPosition == 3) {
			// When isFoodChildHolderClear is set, the row is reset once: the darkening filters are
			// removed from all six meal images and all eighteen smiley overlays are hidden. The
			// flag is then cleared, and the appraisal blocks below turn on only what still
			// applies.
			if (isFoodChildHolderClear) {
				holder.mFoodBreakfastImg.clearColorFilter();
				holder.mFoodLuncheonImg.clearColorFilter();
				holder.mFoodDinnerImg.clearColorFilter();
				holder.mFoodRefreshmentsImg1.clearColorFilter();
				holder.mFoodRefreshmentsImg2.clearColorFilter();
				holder.mFoodRefreshmentsImg3.clearColorFilter();
				holder.mFoodBreakfastImgSmileGood.setVisibility(View.INVISIBLE);
				holder.mFoodBreakfastImgSmileSoso.setVisibility(View.INVISIBLE);
				holder.mFoodBreakfastImgSmileBad.setVisibility(View.INVISIBLE); holder.mFoodLuncheonImgSmileGood.setVisibility(View.INVISIBLE);
				holder.mFoodLuncheonImgSmileSoso.setVisibility(View.INVISIBLE);
				holder.mFoodLuncheonImgSmileBad.setVisibility(View.INVISIBLE); holder.mFoodDinnerImgSmileGood.setVisibility(View.INVISIBLE);
				holder.mFoodDinnerImgSmileSoso.setVisibility(View.INVISIBLE);
				holder.mFoodDinnerImgSmileBad.setVisibility(View.INVISIBLE); holder.mFoodRefreshmentsImg1SmileGood.setVisibility(View.INVISIBLE);
				holder.mFoodRefreshmentsImg1SmileSoso.setVisibility(View.INVISIBLE);
				holder.mFoodRefreshmentsImg1SmileBad.setVisibility(View.INVISIBLE); holder.mFoodRefreshmentsImg2SmileGood.setVisibility(View.INVISIBLE);
				holder.mFoodRefreshmentsImg2SmileSoso.setVisibility(View.INVISIBLE);
				holder.mFoodRefreshmentsImg2SmileBad.setVisibility(View.INVISIBLE); holder.mFoodRefreshmentsImg3SmileGood.setVisibility(View.INVISIBLE);
				holder.mFoodRefreshmentsImg3SmileSoso.setVisibility(View.INVISIBLE);
				holder.mFoodRefreshmentsImg3SmileBad.setVisibility(View.INVISIBLE);
				isFoodChildHolderClear = false;
			}

			final UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood item = (UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(groupPosition, childPosition);
			holder.mFoodBreakfastMemo.setText(item.getBreakfastMemo());
			holder.mFoodLuncheonMemo.setText(item.getLuncheonMemo());
			holder.mFoodDinnerMemo.setText(item.getDinnerMemo());
			holder.mFoodRefreshments1Memo.setText(item.getRefreshment1Memo());
			holder.mFoodRefreshments2Memo.setText(item.getRefreshment2Memo());
			holder.mFoodRefreshments3Memo.setText(item.getRefreshment3Memo());

			// The meal image field holds one of several kinds. A String is loaded as a URL with
			// Glide, a Bitmap is set directly and an Integer is used as a resource id. Null with
			// the no-image flag set shows the ic_noimg placeholder. Any other case leaves the
			// ImageView with whatever it last showed.
			if (item.getBreakfastImg() instanceof String) {
				Glide.with(con).load(item.getBreakfastImg()).crossFade(800).error(R.drawable.ic_noimg).into(holder.mFoodBreakfastImg);
			} else if (item.getBreakfastImg() instanceof Bitmap) {
				holder.mFoodBreakfastImg.setImageBitmap((Bitmap)item.getBreakfastImg());
			} else if (item.getBreakfastImg() instanceof Integer) {
				holder.mFoodBreakfastImg.setImageResource((Integer)item.getBreakfastImg());
			} else if (item.getBreakfastImg() == null && item.isNoImgBreakfast()) {
				holder.mFoodBreakfastImg.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
			}

			// For an appraised meal, grade 0, 1 or 2 shows the good, so-so or bad smiley. Any
			// other value shows none, but the image is still darkened.
			if (item.isAppraisalBreakfast()) {
				switch (item.getAppraisalBreakfast()){
					case 0:
						holder.mFoodBreakfastImgSmileGood.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.mFoodBreakfastImgSmileSoso.setVisibility(View.VISIBLE);
						break;
					case 2:
						holder.mFoodBreakfastImgSmileBad.setVisibility(View.VISIBLE);
						break;
				}
				// SRC_ATOP with alpha 128 lays semi-transparent black only over the image's own
				// pixels. This dims the photo under the smiley without touching transparent areas.
				holder.mFoodBreakfastImg.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			}

			// Luncheon, dinner and the three refreshments repeat the breakfast steps: pick the
			// image source by its type, then show the grade's smiley and dim the photo. Unlike
			// breakfast, their Glide loads also skip the memory cache.
			if(item.getLuncheonImg() instanceof String) {
				Glide.with(con).load(item.getLuncheonImg()).crossFade(800).error(R.drawable.ic_noimg).skipMemoryCache(true).into(holder.mFoodLuncheonImg);
			} else if (item.getLuncheonImg() instanceof Bitmap) {
				holder.mFoodLuncheonImg.setImageBitmap((Bitmap)item.getLuncheonImg());
			} else if (item.getLuncheonImg() instanceof Integer) {
				holder.mFoodLuncheonImg.setImageResource((Integer)item.getLuncheonImg());
			} else if (item.getLuncheonImg() == null && item.isNoImgLuncheon()) {
				holder.mFoodLuncheonImg.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
			}

			if (item.isAppraisalLuncheon()) {
				switch (item.getAppraisalLuncheon()){
					case 0:
						holder.mFoodLuncheonImgSmileGood.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.mFoodLuncheonImgSmileSoso.setVisibility(View.VISIBLE);
						break;
					case 2:
						holder.mFoodLuncheonImgSmileBad.setVisibility(View.VISIBLE);
						break;
				}
				holder.mFoodLuncheonImg.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			}

			if(item.getDinnerImg() instanceof String) {
				Glide.with(con).load(item.getDinnerImg()).crossFade(800).error(R.drawable.ic_noimg).skipMemoryCache(true).into(holder.mFoodDinnerImg);
			} else if (item.getDinnerImg() instanceof Bitmap) {
				holder.mFoodDinnerImg.setImageBitmap((Bitmap)item.getDinnerImg());
			} else if (item.getDinnerImg() instanceof Integer) {
				holder.mFoodDinnerImg.setImageResource((Integer)item.getDinnerImg());
			} else if (item.getDinnerImg() == null && item.isNoImgDinner()) {
				holder.mFoodDinnerImg.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
			}

			if (item.isAppraisalDinner()) {
				switch (item.getAppraisalDinner()){
					case 0:
						holder.mFoodDinnerImgSmileGood.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.mFoodDinnerImgSmileSoso.setVisibility(View.VISIBLE);
						break;
					case 2:
						holder.mFoodDinnerImgSmileBad.setVisibility(View.VISIBLE);
						break;
				}
				holder.mFoodDinnerImg.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			}

			if(item.getRefreshment1Img() instanceof  String) {
				Glide.with(con).load(item.getRefreshment1Img()).crossFade(800).error(R.drawable.ic_noimg).skipMemoryCache(true).into(holder.mFoodRefreshmentsImg1);
			} else if (item.getRefreshment1Img() instanceof Bitmap) {
				holder.mFoodRefreshmentsImg1.setImageBitmap((Bitmap)item.getRefreshment1Img());
			} else if (item.getRefreshment1Img() instanceof Integer) {
				holder.mFoodRefreshmentsImg1.setImageResource((Integer)item.getRefreshment1Img());
			} else if (item.getRefreshment1Img() == null && item.isNoImgRefreshments1()) {
				holder.mFoodRefreshmentsImg1.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
			}

			if (item.isAppraisalRefreshment1()) {
				switch (item.getAppraisalRefreshment1()){
					case 0:
						holder.mFoodRefreshmentsImg1SmileGood.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.mFoodRefreshmentsImg1SmileSoso.setVisibility(View.VISIBLE);
						break;
					case 2:
						holder.mFoodRefreshmentsImg1SmileBad.setVisibility(View.VISIBLE);
						break;
				}
				holder.mFoodRefreshmentsImg1.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			}

			if(item.getRefreshment2Img() instanceof String) {
				Glide.with(con).load(item.getRefreshment2Img()).crossFade(800).error(R.drawable.ic_noimg).skipMemoryCache(true).into(holder.mFoodRefreshmentsImg2);
			} else if (item.getRefreshment2Img() instanceof Bitmap) {
				holder.mFoodRefreshmentsImg2.setImageBitmap((Bitmap)item.getRefreshment2Img());
			} else if (item.getRefreshment2Img() instanceof Integer) {
				holder.mFoodRefreshmentsImg2.setImageResource((Integer)item.getRefreshment2Img());
			} else if (item.getRefreshment2Img() == null && item.isNoImgRefreshments2()) {
				holder.mFoodRefreshmentsImg2.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
			}

			if (item.isAppraisalRefreshment2()) {
				switch (item.getAppraisalRefreshment2()){
					case 0:
						holder.mFoodRefreshmentsImg2SmileGood.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.mFoodRefreshmentsImg2SmileSoso.setVisibility(View.VISIBLE);
						break;
					case 2:
						holder.mFoodRefreshmentsImg2SmileBad.setVisibility(View.VISIBLE);
						break;
				}
				holder.mFoodRefreshmentsImg2.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			}

			if(item.getRefreshment3Img() instanceof String) {
				Glide.with(con).load(item.getRefreshment3Img()).crossFade(800).error(R.drawable.ic_noimg).skipMemoryCache(true).into(holder.mFoodRefreshmentsImg3);
			} else if (item.getRefreshment3Img() instanceof Bitmap) {
				holder.mFoodRefreshmentsImg3.setImageBitmap((Bitmap)item.getRefreshment3Img());
			} else if (item.getRefreshment3Img() instanceof Integer) {
				holder.mFoodRefreshmentsImg3.setImageResource((Integer)item.getRefreshment3Img());
			} else if (item.getRefreshment3Img() == null && item.isNoImgRefreshments3()) {
				holder.mFoodRefreshmentsImg3.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
			}

			if (item.isAppraisalRefreshment3()) {
				switch (item.getAppraisalRefreshment3()){
					case 0:
						holder.mFoodRefreshmentsImg3SmileGood.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.mFoodRefreshmentsImg3SmileSoso.setVisibility(View.VISIBLE);
						break;
					case 2:
						holder.mFoodRefreshmentsImg3SmileBad.setVisibility(View.VISIBLE);
						break;
				}
				holder.mFoodRefreshmentsImg3.setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			}

			// The six meal click listeners are set again on every bind and capture the current
			// item. They all follow one rule: a meal with a null memo counts as not uploaded, an
			// appraised meal opens its picture, and any other meal opens the rating dialog.
			holder.mFoodBreakfastImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null memo is taken as the sign that no meal was uploaded. The toast then
					// says in Korean that the meal has not been uploaded, and nothing else
					// happens.
					if (item.getBreakfastMemo() == null) {
						Toast.makeText(con, "식사를 업로드 하지 않았습니다", Toast.LENGTH_SHORT).show();
						return;
					}
					if (item.isAppraisalBreakfast()) {
						final Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
						final Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodBreakfastImg);
						final Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

						// The bitmap currently shown is compared with the ic_noimg bitmap. If they
						// are equal the placeholder is on screen, so there is no picture to open.
						if (tmpBitmap.equals(tmpBitmap1)) return;

						Intent pictureIntent = new Intent(con, PictureActivity.class);
						// The image is cast to String for PictureActivity. The appraised path with
						// a real picture therefore expects the meal image to be held as a URL
						// string.
						pictureIntent.putExtra("PictureActivity", (String)item.getBreakfastImg());
						con.startActivity(pictureIntent);
					} else {
						// An unappraised meal opens the rating dialog with its meal index. That
						// index travels on to appraisalFoods as meelType.
						dialogFoodAppraisal(BREAKFAST);
					}
				}
			});
			holder.mFoodLuncheonImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getLuncheonMemo() == null) {
						Toast.makeText(con, "식사를 업로드 하지 않았습니다", Toast.LENGTH_SHORT).show();
						return;
					}
					if (item.isAppraisalLuncheon()) {
						final Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
						final Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodLuncheonImg);
						final Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

						if (tmpBitmap.equals(tmpBitmap1)) return;

						Intent pictureIntent = new Intent(con, PictureActivity.class);
						pictureIntent.putExtra("PictureActivity", (String)item.getLuncheonImg());
						con.startActivity(pictureIntent);
					} else {
						dialogFoodAppraisal(LUNCHEON);
					}
				}
			});
			holder.mFoodDinnerImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getDinnerMemo() == null) {
						Toast.makeText(con, "식사를 업로드 하지 않았습니다", Toast.LENGTH_SHORT).show();
						return;
					}
					if (item.isAppraisalDinner()) {
						final Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
						final Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodDinnerImg);
						final Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

						if (tmpBitmap.equals(tmpBitmap1)) return;

						Intent pictureIntent = new Intent(con, PictureActivity.class);
						pictureIntent.putExtra("PictureActivity", (String)item.getDinnerImg());
						con.startActivity(pictureIntent);
					} else {
						dialogFoodAppraisal(DINNER);
					}
				}
			});
			holder.mFoodRefreshmentsImg1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getRefreshment1Memo() == null) {
						Toast.makeText(con, "식사를 업로드 하지 않았습니다", Toast.LENGTH_SHORT).show();
						return;
					}
					if (item.isAppraisalRefreshment1()) {
						final Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
						final Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg1);
						final Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

						if (tmpBitmap.equals(tmpBitmap1)) return;

						Intent pictureIntent = new Intent(con, PictureActivity.class);
						pictureIntent.putExtra("PictureActivity", (String)item.getRefreshment1Img());
						con.startActivity(pictureIntent);
					} else {
						dialogFoodAppraisal(REFRESHMENTS1);
					}
				}
			});
			holder.mFoodRefreshmentsImg2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getRefreshment2Memo() == null) {
						Toast.makeText(con, "식사를 업로드 하지 않았습니다", Toast.LENGTH_SHORT).show();
						return;
					}
					if (item.isAppraisalRefreshment2()) {
						final Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
						final Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg2);
						final Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

						if (tmpBitmap.equals(tmpBitmap1)) return;

						Intent pictureIntent = new Intent(con, PictureActivity.class);
						pictureIntent.putExtra("PictureActivity", (String)item.getRefreshment2Img());
						con.startActivity(pictureIntent);
					} else {
						dialogFoodAppraisal(REFRESHMENTS2);
					}
				}
			});
			holder.mFoodRefreshmentsImg3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getRefreshment3Memo() == null) {
						Toast.makeText(con, "식사를 업로드 하지 않았습니다", Toast.LENGTH_SHORT).show();
						return;
					}
					if (item.isAppraisalRefreshment3()) {
						final Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
						final Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg3);
						final Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

						if (tmpBitmap.equals(tmpBitmap1)) return;

						Intent pictureIntent = new Intent(con, PictureActivity.class);
						pictureIntent.putExtra("PictureActivity", (String)item.getRefreshment3Img());
						con.startActivity(pictureIntent);
					} else {
						dialogFoodAppraisal(REFRESHMENTS3);
					}
				}
			});
			int bgResId = R.color.fragment_background;
			holder.mContainerFood.setBackgroundResource(bgResId);
		}
	}

	/**
	 * The dialog is built without titles or buttons of its own, and all of its content comes from
	 * the inflated layout. meelType is used inside the inner classes below, so it must stay
	 * effectively final.
	 */
	private void dialogFoodAppraisal(int  meelType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		AlertDialog dialog = builder.create();
		View dialogLayout = View.inflate(con, R.layout.myfit_dialog_food_appraisal, null);

		dialog.setView(dialogLayout);
		dialog.setCanceledOnTouchOutside(true);
		// The views are looked up in onShow because the AlertDialog only creates its content,
		// including the set view, once it is shown. Before that, findViewById on it would find
		// nothing.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface d) {
				// The food data are always child 0 of group 3, which matches the cast and position
				// used in onBindGroupViewHolder's food branch.
				final UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood item = (UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(3, 0);
				CircleImageView image = (CircleImageView)dialog.findViewById(R.id.food_dialog_image);
				ImageView goodBtn = (ImageView)dialog.findViewById(R.id.food_dialog_good);
				ImageView sosoBtn = (ImageView)dialog.findViewById(R.id.food_dialog_soso);
				ImageView badBtn = (ImageView)dialog.findViewById(R.id.food_dialog_bad);
				TextView memo = (TextView)dialog.findViewById(R.id.food_dialog_memo);
				// The intent is created once per showing and filled with the meal's picture only
				// when the image is tapped.
				final Intent intent = new Intent(dialog.getContext(), PictureActivity.class);
				switch (meelType) {
					case BREAKFAST : {
						Glide.with(con).load(item.getBreakfastImg())
							.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
							.crossFade(800).skipMemoryCache(true).error(R.drawable.ic_noimg).into(image);
						memo.setText(item.getBreakfastMemo());
						// The meal's sequence number is stored in the adapter field
						// foodAppraisalHealthSeq, and the grade buttons read it when clicked. The
						// number sent is therefore the one from the dialog shown most recently.
						foodAppraisalHealthSeq = item.getHealthSeqBreakfast();
					}
					break;
					case LUNCHEON : {
						Glide.with(con).load(item.getLuncheonImg())
							.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
							.crossFade(800).skipMemoryCache(true).error(R.drawable.ic_noimg).into(image);
						memo.setText(item.getLuncheonMemo());
						foodAppraisalHealthSeq = item.getHealthSeqLuncheon();
					}
					break;
					case DINNER : {
						Glide.with(con).load(item.getDinnerImg())
							.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
							.crossFade(800).skipMemoryCache(true).error(R.drawable.ic_noimg).into(image);
						memo.setText(item.getDinnerMemo());
						foodAppraisalHealthSeq = item.getHealthSeqDinner();
					}
					break;
					case REFRESHMENTS1 : {
						Glide.with(con).load(item.getRefreshment1Img())
							.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
							.crossFade(800).skipMemoryCache(true).error(R.drawable.ic_noimg).into(image);
						memo.setText(item.getRefreshment1Memo());
						foodAppraisalHealthSeq = item.getHealthSeqRefreshments1();
					}
					break;
					case REFRESHMENTS2 : {
						Glide.with(con).load(item.getRefreshment2Img())
							.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
							.crossFade(800).skipMemoryCache(true).error(R.drawable.ic_noimg).into(image);
						memo.setText(item.getRefreshment2Memo());
						foodAppraisalHealthSeq = item.getHealthSeqRefreshments2();
					}
					break;
					case REFRESHMENTS3 : {
						Glide.with(con).load(item.getRefreshment3Img())
							.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
							.crossFade(800).skipMemoryCache(true).error(R.drawable.ic_noimg).into(image);
						memo.setText(item.getRefreshment3Memo());
						foodAppraisalHealthSeq = item.getHealthSeqRefreshments3();
					}
					break;
				}

				// Each button sends its grade together with the shown dialog's interface, so that
				// appraisalFoods can dismiss that dialog on success.
				goodBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appraisalFoods(meelType, GOOD, foodAppraisalHealthSeq, d);
					}
				});
				sosoBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appraisalFoods(meelType, SOSO, foodAppraisalHealthSeq, d);
					}
				});
				badBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appraisalFoods(meelType, BAD, foodAppraisalHealthSeq, d);
					}
				});
				// The three smiley icons are loaded with a circle crop so that they match the
				// round meal photo.
				Glide.with(con).load(R.drawable.ic_smile_good)
					.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
					.into(goodBtn);
				Glide.with(con).load(R.drawable.ic_smile_soso)
					.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
					.into(sosoBtn);
				Glide.with(con).load(R.drawable.ic_smile_bad)
					.bitmapTransform(new CropCircleTransformation(Glide.get(con).getBitmapPool()))
					.into(badBtn);

				// Tapping the dialog's photo opens PictureActivity with the meal's image URL,
				// unless the placeholder is showing. The equality check against ic_noimg works as
				// in the row listeners.
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
						final Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable((CircleImageView)dialog.findViewById(R.id.food_dialog_image));
						final Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

						if (tmpBitmap.equals(tmpBitmap1)) return;

						switch (meelType) {
							case BREAKFAST:
								intent.putExtra("PictureActivity", (String)item.getBreakfastImg());
								break;
							case LUNCHEON:
								intent.putExtra("PictureActivity", (String)item.getLuncheonImg());
								break;
							case DINNER:
								intent.putExtra("PictureActivity", (String)item.getDinnerImg());
								break;
							case REFRESHMENTS1:
								intent.putExtra("PictureActivity", (String)item.getRefreshment1Img());
								break;
							case REFRESHMENTS2:
								intent.putExtra("PictureActivity", (String)item.getRefreshment2Img());
								break;
							case REFRESHMENTS3:
								intent.putExtra("PictureActivity", (String)item.getRefreshment3Img());
								break;
							default:
								break;
						}
						dialog.getContext().startActivity(intent);
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * This field is shared between dialogFoodAppraisal, which writes it on show, and the grade
	 * buttons, which pass it on to appraisalFoods.
	 */
	int foodAppraisalHealthSeq = 0;

	/**
	 * The appraisal is sent to the server with the current token, the meal's sequence number, the
	 * viewed member's id and the grade. The local food data are changed only after the server
	 * confirms success.
	 */
	private void appraisalFoods(final int meelType, final int appraisalType, final int healthSeq, final DialogInterface dialogInterface) {
		// The activity handler receives message 1 before the request. It receives 0 on every path
		// that ends the request: success, other results, network failure and a failed token
		// refresh.
		UserMyfitActivity.Instance.mHandler.sendEmptyMessage(1);
		String token = PreferenceManager.getInstance().getToken();
		Restful.getInstance().getRequestTrainer().appraisalFood(token,
			healthSeq,UserMyfitActivity.Instance.item.getId(), appraisalType, new Callback<JsonObject>() {
				@Override
				public void success(JsonObject jsonObject, Response response) {
					String result = ResultCodeHandler.getInstance()
						.resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
					// On an expired session the token is refreshed and, only if that works, the
					// same call is repeated with the same arguments. Any result other than this
					// one or success leaves the dialog open and changes no data.
					if (result.equals("세션만료")) {
						Restful.getInstance().updateToken(new IUpdateToken() {
							@Override
							public void isUpdate(boolean isUpdated) {
								if (isUpdated) appraisalFoods(meelType, appraisalType, healthSeq, dialogInterface);
								else UserMyfitActivity.Instance.mHandler.sendEmptyMessage(0);
							}
						});
					} else if (result.equals("성공")) {
						// After success the meal's appraised flag and grade are stored on the food
						// child. For example, meelType 2 with grade BAD sets the dinner flag and
						// the dinner grade 2.
						UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood item = (UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(3, 0);
						switch (meelType) {
							case APPRAISAL_BREAKFAST:
								item.setIsAppraisalBreakfast(true);
								item.setAppraisalBreakfast(appraisalType);
								break;
							case APPRAISAL_LUNCHEON:
								item.setIsAppraisalLuncheon(true);
								item.setAppraisalLuncheon(appraisalType);
								break;
							case APPRAISAL_DINNER:
								item.setIsAppraisalDinner(true);
								item.setAppraisalDinner(appraisalType);
								break;
							case APPRAISAL_REFRESHMENT1:
								item.setIsAppraisalRefreshment1(true);
								item.setAppraisalRefreshment1(appraisalType);
								break;
							case APPRAISAL_REFRESHMENT2:
								item.setIsAppraisalRefreshment2(true);
								item.setAppraisalRefreshment2(appraisalType);
								break;
							case APPRAISAL_REFRESHMENT3:
								item.setIsAppraisalRefreshment3(true);
								item.setAppraisalRefreshment3(appraisalType);
								break;
						}
						// Setting isFoodClicked before notifying means the rebind of the food
						// group animates the bar once. Notifying both child (FOOD, 0) and the FOOD
						// group refreshes the smiley and the group bar.
						isFoodClicked = true;
						mExpandableItemManager.notifyChildItemChanged(FOOD, 0);
						mExpandableItemManager.notifyGroupItemChanged(FOOD);
						((UserMyfitActivity) con).onMonthDataRefresh(mProvider.getSelectDay());
						UserMyfitActivity.Instance.mHandler.sendEmptyMessage(0);
						dialogInterface.dismiss();
					} else {
						UserMyfitActivity.Instance.mHandler.sendEmptyMessage(0);
					}
				}
				@Override
				public void failure(RetrofitError error) {
					UserMyfitActivity.Instance.mHandler.sendEmptyMessage(0);
				}
			});
	}

	/**
	 * Returning false stops the library from expanding or collapsing groups on touch. Groups
	 * change only through handleOnClickGroupItemContainerView, called from onClickItemView.
	 */
	@Override
	public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
		return false;
	}

	/**
	 * New groups are appended after the current last position and announced as one range. For
	 * example, with 4 groups and count 2, items are added at 4 and 5 and the manager is told of 2
	 * insertions at 4.
	 */
	public void addGroupItemsBottom(int count) {
		int groupPosition = mProvider.getGroupCount();

		for (int i = 0; i < count; i++) {
			mProvider.addGroupItem(groupPosition + i);
		}

		mExpandableItemManager.notifyGroupItemRangeInserted(groupPosition, count);
	}

	/**
	 * The count is clamped to the number of groups, and the same index is removed min times,
	 * because each removal shifts the later groups down. For example, 5 groups with count 3
	 * removes index 2 three times, then reports 3 removals from 2.
	 */
	public void removeGroupItemsBottom(int count) {
		int groupCount = mProvider.getGroupCount();
		int min = Math.min(count, groupCount);
		int groupPosition = groupCount - min;

		for (int i = 0; i < min; i++) {
			mProvider.removeGroupItem(groupPosition);
		}
		mExpandableItemManager.notifyGroupItemRangeRemoved(groupPosition, min);
	}

	/**
	 * The group count is read before clear so that the removal range still covers every group that
	 * was shown.
	 */
	public void clearGroupItems() {
		int groupCount = mProvider.getGroupCount();
		mProvider.clear();
		mExpandableItemManager.notifyGroupItemRangeRemoved(0, groupCount);
	}

	/**
	 * These helpers only forward to the library, converting between group and child positions,
	 * packed longs and flat adapter positions.
	 */
	private static long getPackedPositionForGroup(int groupPosition) {
		return RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
	}

	private static long getPackedPositionForChild(int groupPosition, int childPosition) {
		return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, childPosition);
	}

	private int getGroupItemFlatPosition(int groupPosition) {
		long packedPosition = getPackedPositionForGroup(groupPosition);
		return getFlatPosition(packedPosition);
	}

	private int getChildItemFlatPosition(int groupPosition, int childPosition) {
		long packedPosition = getPackedPositionForChild(groupPosition, childPosition);
		return getFlatPosition(packedPosition);
	}

	private int getFlatPosition(long packedPosition) {
		return mExpandableItemManager.getFlatPosition(packedPosition);
	}

	private boolean isGroupExpanded(int groupPosition) {
		return mExpandableItemManager.isGroupExpanded(groupPosition);
	}

	/**
	 * A new group is inserted directly after the given one, and the manager is told of that single
	 * insertion.
	 */
	private void handleOnClickGroupItemAddBelowButton(int groupPosition) {
		mProvider.addGroupItem(groupPosition + 1);
		mExpandableItemManager.notifyGroupItemInserted(groupPosition + 1);
	}

	/**
	 * Expansion is toggled based on the manager's current state for the group.
	 */
	private void handleOnClickGroupItemContainerView(int groupPosition) {
		if (isGroupExpanded(groupPosition)) {
			mExpandableItemManager.collapseGroup(groupPosition);
        } else {
			mExpandableItemManager.expandGroup(groupPosition);
        }
	}

	private void handleOnClickChildItemContainerView(int groupPosition, int childPosition) {
	}

	/**
	 * A single listener instance serves every group holder and routes each click through
	 * onClickItemView.
	 */
	private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickItemView(v);
		}
	};

    /**
     * These flags are public so that other code can request a one-time animation. They are set
     * before notifying a change, and the matching branch of onBindGroupViewHolder clears them
     * after animating. isFoodChildHolderClear works the same way for resetting the food row's
     * overlays.
     */
    public boolean isWaterClicked = false;
    public boolean isExerciseClicked = false;
    public boolean isFoodClicked = false;
	public boolean isFoodChildHolderClear;

	/**
	 * The clicked view is mapped back to its holder and then to a group and child position. The
	 * view id then decides the action.
	 */
	void onClickItemView(View v) {
		final RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
		final int flatPosition = vh.getAdapterPosition();

		// NO_POSITION means the holder is not currently part of the adapter's laid-out data, so
		// the click is ignored.
		if (flatPosition == RecyclerView.NO_POSITION) {
			return;
		}

		// The flat adapter position is converted to a packed group and child position. For a group
		// row, getPackedPositionChild gives NO_POSITION, which the container cases use to tell
		// group taps from child taps.
		final long expandablePosition = mExpandableItemManager.getExpandablePosition(flatPosition);
		final int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
		final int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

		switch (v.getId()) {
			case R.id.m_myfit_group_container_header :
				// The header tap always uses group HEADER, which is position 0, regardless of the
				// position that was clicked.
				onMySessionInfoDialog((UserMyfitManagerExpandableDataProvider.ConcreteGroupDataHeader) mProvider.getGroupItem(HEADER));
				break;
			case R.id.m_myfit_header_user_img :
				Intent intent = new Intent(con, UserHome.class);
				intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
				// The profile image opens the user home screen for the header's user id. Its
				// extras mark that screen as showing another user.
				intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID", ((UserMyfitManagerExpandableDataProvider.ConcreteGroupDataHeader) mProvider.getGroupItem(groupPosition)).getUserId());
				intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE", "Y");
				con.startActivity(intent);
				break;
			case R.id.m_myfit_group_container_exercise :
				if (childPosition == RecyclerView.NO_POSITION) {
					handleOnClickGroupItemContainerView(groupPosition);
				} else {
					handleOnClickChildItemContainerView(groupPosition, childPosition);
				}
				break;
			case R.id.m_myfit_group_container_food :
				if (childPosition == RecyclerView.NO_POSITION) {
					handleOnClickGroupItemContainerView(groupPosition);
				} else {
					handleOnClickChildItemContainerView(groupPosition, childPosition);
				}
				break;
			case R.id.m_myfit_group_container_walk :
				if (childPosition == RecyclerView.NO_POSITION) {
					handleOnClickGroupItemContainerView(groupPosition);
				} else {
					handleOnClickChildItemContainerView(groupPosition, childPosition);
				}
				break;
			default :
				// Any view id not listed here throws. A new clickable view that is given
				// mItemOnClickListener must therefore get a case of its own.
				throw new IllegalStateException("Unexpected click event");
		}
	}

	/**
	 * The dialog is built as a rey material SimpleDialog shown through a DialogFragment. Its views
	 * exist only once onBuildDone runs, which is why they are filled there.
	 */
	private void onMySessionInfoDialog(final UserMyfitManagerExpandableDataProvider.ConcreteGroupDataHeader item) {
		Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			protected void onBuildDone(Dialog dialog) {
				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				final TextView ptotView = (TextView) dialog.findViewById(R.id.my_session_info_dialog_ptot);
				final TextView valueView = (TextView) dialog.findViewById(R.id.my_session_info_dialog_value);
				final TextView maxView = (TextView) dialog.findViewById(R.id.my_session_info_dialog_max);
				final TextView startDateView = (TextView) dialog.findViewById(R.id.my_session_info_dialog_start_date);
				final TextView endDateView = (TextView) dialog.findViewById(R.id.my_session_info_dialog_end_date);

				ptotView.setText(item.getSession());
				valueView.setText(item.getSessionValue());
				maxView.setText(item.getSessionMax());
				// Both dates must match the input pattern. If the start date fails to parse, the
				// end date is not attempted, and both views keep the text from their layout.
				try {
					startDateView.setText(outputFormat.format(inputFormat.parse(item.getStartDate())));
					endDateView.setText(outputFormat.format(inputFormat.parse(item.getEndDate())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				super.onDismiss(dialog);
			}
		};

		// The Korean title means class information, and the single positive action means close.
		builder.title("수업정보")
			.positiveAction("닫기")
			.contentView(R.layout.my_session_info_dialog);

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.setCancelable(true);
		fragment.show(((UserMyfitActivity) con).getSupportFragmentManager(), null);
	}

	private interface Expandable extends ExpandableItemConstants {
	}

	/**
	 * Only the fields for the holder's own view type are set, and the rest stay null. Every bind
	 * branch must therefore use only the fields of its own type.
	 */
	public static class MyGroupViewHolder extends MyBaseViewHolder {

		public FrameLayout mContainerHeader;
		public TextView mUserName;
		public CircleImageView mUserImg;
		public TextView mUserSession;
		public TextView mUserSessionValue;
		public TextView mUserSessionMax;

		public RelativeLayout mContainerWater;
		public SeekBar mSeekBarWater;
		public TextView mWaterMaxView;
		public ImageView mWaterImg;

		public ExpandableItemIndicator mIndicatorExercise;
		public RelativeLayout mContainerExercise;
		public SeekBar mSeekBarExercise;
		public ImageView mExerciseImg;

		public ExpandableItemIndicator mIndicatorFood;
		public RelativeLayout mContainerFood;
		public SeekBar mSeekBarFood;
		public ImageView mFoodImg;

		public ExpandableItemIndicator mIndicatorWalk;
		public RelativeLayout mContainerWalk;
		public SeekBar mSeekBarWalk;
		public TextView mWalkMaxView;
		public ImageView mWalkImg;

		public MyGroupViewHolder(View v, int viewType, View.OnClickListener clickListener) {
			super(v);
			// The listener consumes every touch, so the seek bars only display progress and the
			// user cannot drag them.
			View.OnTouchListener mySeekBarListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {

					return true;
				}
			};
			if(viewType == HEADER){
				mContainerHeader = (FrameLayout) v.findViewById(R.id.m_myfit_group_container_header);
				mUserName = (TextView) v.findViewById(R.id.m_myfit_header_user_name);
				mUserImg = (CircleImageView) v.findViewById(R.id.m_myfit_header_user_img);
				mUserSession = (TextView) v.findViewById(R.id.m_myfit_header_session_type);
				mUserSessionValue = (TextView) v.findViewById(R.id.m_myfit_header_session_value);
				mUserSessionMax = (TextView) v.findViewById(R.id.m_myfit_header_session_max);
			    // Each view that gets the click listener here needs a matching case in
			    // onClickItemView. The water group gets no listener and so cannot be tapped.
			    mContainerHeader.setOnClickListener(clickListener);
			    mUserImg.setOnClickListener(clickListener);
			}else
			if(viewType == WATER){
				mContainerWater = (RelativeLayout) v.findViewById(R.id.m_myfit_group_container_water);
                mSeekBarWater = (SeekBar) v.findViewById(R.id.m_myfit_group_seekbar_water);
				mWaterMaxView = (TextView) v.findViewById(R.id.m_myfit_group_water_max);
				mWaterImg = (ImageView) v.findViewById(R.id.m_myfit_group_img_water);
                mSeekBarWater.setOnTouchListener(mySeekBarListener);
			}else
			if(viewType == EXERCISE){
				mIndicatorExercise = (ExpandableItemIndicator) v.findViewById(R.id.m_myfit_group_indicator_exercise);
				mContainerExercise = (RelativeLayout) v.findViewById(R.id.m_myfit_group_container_exercise);
                mSeekBarExercise = (SeekBar) v.findViewById(R.id.m_myfit_group_seekbar_exercise);
				mExerciseImg = (ImageView) v.findViewById(R.id.m_myfit_group_img_exercise);
                mSeekBarExercise.setOnTouchListener(mySeekBarListener);
				mContainerExercise.setOnClickListener(clickListener);
			}else
			if(viewType == FOOD){
				mIndicatorFood = (ExpandableItemIndicator) v.findViewById(R.id.m_myfit_group_indicator_food);
				mContainerFood = (RelativeLayout) v.findViewById(R.id.m_myfit_group_container_food);
                mSeekBarFood = (SeekBar) v.findViewById(R.id.m_myfit_group_seekbar_food);
				mFoodImg = (ImageView) v.findViewById(R.id.m_myfit_group_img_food);
                mSeekBarFood.setOnTouchListener(mySeekBarListener);
				mContainerFood.setOnClickListener(clickListener);
			}else
			if(viewType == WALK){
				mIndicatorWalk = (ExpandableItemIndicator) v.findViewById(R.id.m_myfit_group_indicator_walk);
				mContainerWalk = (RelativeLayout) v.findViewById(R.id.m_myfit_group_container_walk);
				mSeekBarWalk = (SeekBar) v.findViewById(R.id.m_myfit_group_seekbar_walk);
				mWalkMaxView = (TextView) v.findViewById(R.id.m_myfit_group_walk_max);
				mWalkImg = (ImageView) v.findViewById(R.id.m_myfit_group_img_walk);
				mSeekBarWalk.setOnTouchListener(mySeekBarListener);
				mContainerWalk.setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * As with group holders, only the views for the holder's child type are looked up, and fields
	 * for other types stay null.
	 */
	public static class MyChildViewHolder extends MyBaseViewHolder {
		public FrameLayout mContainerExercise1;
		public CircleImageView mExerciseImg1;
		public TextView mExerciseName1;
		public TextView mExerciseWeight1;
		public TextView mExerciseCount1;
		public TextView mExerciseSet1;
		public ImageButton mComplete1;
        public FrameLayout mContainerExercise2;
        public CircleImageView mExerciseImg2;
        public TextView mExerciseName2;
        public TextView mExerciseCount2;
        public TextView mExerciseSet2;
        public ImageButton mComplete2;
        public FrameLayout mContainerExercise3;
        public CircleImageView mExerciseImg3;
        public TextView mExerciseName3;
        public TextView mExerciseTime3;
        public ImageButton mComplete3;
		public RelativeLayout mContainerFood;
		public CircleImageView mFoodBreakfastImg;
		public CircleImageView mFoodBreakfastImgSmileGood;
		public CircleImageView mFoodBreakfastImgSmileSoso;
		public CircleImageView mFoodBreakfastImgSmileBad;
		public TextView mFoodBreakfastMemo;
		public CircleImageView mFoodLuncheonImg;
		public CircleImageView mFoodLuncheonImgSmileGood;
		public CircleImageView mFoodLuncheonImgSmileSoso;
		public CircleImageView mFoodLuncheonImgSmileBad;
		public TextView mFoodLuncheonMemo;
		public CircleImageView mFoodDinnerImg;
		public CircleImageView mFoodDinnerImgSmileGood;
		public CircleImageView mFoodDinnerImgSmileSoso;
		public CircleImageView mFoodDinnerImgSmileBad;
		public TextView mFoodDinnerMemo;
		public CircleImageView mFoodRefreshmentsImg1;
		public CircleImageView mFoodRefreshmentsImg1SmileGood;
		public CircleImageView mFoodRefreshmentsImg1SmileSoso;
		public CircleImageView mFoodRefreshmentsImg1SmileBad;
		public TextView mFoodRefreshments1Memo;
		public CircleImageView mFoodRefreshmentsImg2;
		public CircleImageView mFoodRefreshmentsImg2SmileGood;
		public CircleImageView mFoodRefreshmentsImg2SmileSoso;
		public CircleImageView mFoodRefreshmentsImg2SmileBad;
		public TextView mFoodRefreshments2Memo;
		public CircleImageView mFoodRefreshmentsImg3;
		public CircleImageView mFoodRefreshmentsImg3SmileGood;
		public CircleImageView mFoodRefreshmentsImg3SmileSoso;
		public CircleImageView mFoodRefreshmentsImg3SmileBad;
		public TextView mFoodRefreshments3Memo;
		public MyChildViewHolder(View v, int childType, View.OnClickListener clickListener) {
			super(v);
			if(childType == CHILD_HEADER){
				/* header rows have no views to look up */
			}else
			if(childType == EXERCISE_CHILD1) {
                mContainerExercise1 = (FrameLayout) v.findViewById(R.id.m_myfit_child_container_exercise1);
                mExerciseImg1 = (CircleImageView) v.findViewById(R.id.m_myfit_child_exercise_img1);
                mExerciseName1 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_name1);
                mExerciseWeight1 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_weight1);
                mExerciseCount1 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_count1);
                mExerciseSet1 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_set1);
                mComplete1 = (ImageButton) v.findViewById(R.id.m_myfit_child_exercise_complete1);
                // The completion buttons swallow all touches, so the check state shown comes only
                // from the item's selected flag set during bind.
                mComplete1.setOnTouchListener(mCheckBoxNoTouchListener);
            }else
            if(childType == EXERCISE_CHILD2) {
                mContainerExercise2 = (FrameLayout) v.findViewById(R.id.m_myfit_child_container_exercise2);
                mExerciseImg2 = (CircleImageView) v.findViewById(R.id.m_myfit_child_exercise_img2);
                mExerciseName2 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_name2);
                mExerciseCount2 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_count2);
                mExerciseSet2 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_set2);
                mComplete2 = (ImageButton) v.findViewById(R.id.m_myfit_child_exercise_complete2);
                mComplete2.setOnTouchListener(mCheckBoxNoTouchListener);
            }else
            if(childType == EXERCISE_CHILD3) {
                mContainerExercise3 = (FrameLayout) v.findViewById(R.id.m_myfit_child_container_exercise3);
                mExerciseImg3 = (CircleImageView) v.findViewById(R.id.m_myfit_child_exercise_img3);
                mExerciseName3 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_name3);
                mExerciseTime3 = (TextView) v.findViewById(R.id.m_myfit_child_exercise_time3);
                mComplete3 = (ImageButton) v.findViewById(R.id.m_myfit_child_exercise_complete3);
                mComplete3.setOnTouchListener(mCheckBoxNoTouchListener);
            } else if(childType == CHILD_FOOD){
				mContainerFood = (RelativeLayout) v.findViewById(R.id.m_myfit_child_container_food);
				mFoodBreakfastImg = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_breakfast);
				mFoodBreakfastImgSmileGood = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_breakfast_smile_good);
				mFoodBreakfastImgSmileSoso = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_breakfast_smile_soso);
				mFoodBreakfastImgSmileBad = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_breakfast_smile_bad);
				mFoodBreakfastMemo = (TextView) v.findViewById(R.id.m_myfit_child_food_image_breakfast_memo);
				mFoodLuncheonImg = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_luncheon);
				mFoodLuncheonImgSmileGood = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_luncheon_smile_good);
				mFoodLuncheonImgSmileSoso = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_luncheon_smile_soso);
				mFoodLuncheonImgSmileBad = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_luncheon_smile_bad);
				mFoodLuncheonMemo = (TextView) v.findViewById(R.id.m_myfit_child_food_image_luncheon_memo);
				mFoodDinnerImg = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_dinner);
				mFoodDinnerImgSmileGood = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_dinner_smile_good);
				mFoodDinnerImgSmileSoso = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_dinner_smile_soso);
				mFoodDinnerImgSmileBad = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_dinner_smile_bad);
				mFoodDinnerMemo = (TextView) v.findViewById(R.id.m_myfit_child_food_image_dinner_memo);
				mFoodRefreshmentsImg1 = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments1);
				mFoodRefreshmentsImg1SmileGood = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments1_smile_good);
				mFoodRefreshmentsImg1SmileSoso = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments1_smile_soso);
				mFoodRefreshmentsImg1SmileBad = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments1_smile_bad);
				mFoodRefreshments1Memo = (TextView) v.findViewById(R.id.m_myfit_child_food_image_refreshments1_memo);
				mFoodRefreshmentsImg2 = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments2);
				mFoodRefreshmentsImg2SmileGood = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments2_smile_good);
				mFoodRefreshmentsImg2SmileSoso = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments2_smile_soso);
				mFoodRefreshmentsImg2SmileBad = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments2_smile_bad);
				mFoodRefreshments2Memo = (TextView) v.findViewById(R.id.m_myfit_child_food_image_refreshments2_memo);
				mFoodRefreshmentsImg3 = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments3);
				mFoodRefreshmentsImg3SmileGood = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments3_smile_good);
				mFoodRefreshmentsImg3SmileSoso = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments3_smile_soso);
				mFoodRefreshmentsImg3SmileBad = (CircleImageView) v.findViewById(R.id.m_myfit_child_food_image_refreshments3_smile_bad);
				mFoodRefreshments3Memo = (TextView) v.findViewById(R.id.m_myfit_child_food_image_refreshments3_memo);
			}
		}
	}

	/**
	 * This common base lets both holder kinds reach the expand state flags from
	 * AbstractExpandableItemViewHolder.
	 */
	public abstract static class MyBaseViewHolder extends AbstractExpandableItemViewHolder {
		public MyBaseViewHolder(View v) {
			super(v);
		}
	}

	/**
	 * This static listener is shared by all child holders. It returns true for every touch, which
	 * keeps the completion buttons from reacting to the user.
	 */
	static View.OnTouchListener mCheckBoxNoTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			return true;
		}
	};
}

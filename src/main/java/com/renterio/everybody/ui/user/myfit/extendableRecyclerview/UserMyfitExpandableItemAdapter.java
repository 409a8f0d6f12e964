/*
 * Drives one day's fitness checklist in an expandable RecyclerView. The groups are a trainer
 * header, a water bar, an exercise group with one row per planned exercise, a six-meal food group
 * and a walking goal. View types come from positions and provider items, holders are built per
 * type, and binding reads the data provider. Network callbacks update the provider and then notify
 * the expandable item manager. Water taps, exercise check marks and meal dialogs each post to the
 * server, retry after a session token refresh, and set a one-shot flag so the next bind animates
 * that group's bar.
 */
package com.renterio.everybody.ui.user.myfit.extendableRecyclerview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.BitmapUtils;
import com.renterio.everybody.app.myutils.FileUtils;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.app.myutils.imagechooser.api.ChosenImage;
import com.renterio.everybody.app.myutils.imagechooser.api.ImageChooserListener;
import com.renterio.everybody.app.myutils.imagechooser.api.ImageChooserManager;
import com.renterio.everybody.model.ExerciseListModel;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.exercise.ExerciseDetailActivity;
import com.renterio.everybody.ui.common.exercise.ExerciseInputActivity;
import com.renterio.everybody.ui.common.menu.toolbar.search.SearchActivity;
import com.renterio.everybody.ui.common.picture.PictureActivity;
import com.renterio.everybody.ui.trainer.trainerhome.TrainerHome;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.uilib.numberpicker.NumberPicker;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.suggest.SuggestTrainerListDialog;
import com.renterio.everybody.app.myutils.imagechooser.api.ChooserType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Adapter for the advanced expandable RecyclerView library that also receives image chooser
 * results for the meal dialog. The Activity passed in is the context for inflating, toasts, Glide
 * and starting activities. The image chooser and session dialog cast it to MainActivityUser, and
 * the walk and water goal dialogs cast it to AppCompatActivity, so those paths need such a host.
 * Several paths also send messages through MainActivityUser.Instance.mHandler, so that static
 * instance must be set while this adapter is in use.
 */
public  class UserMyfitExpandableItemAdapter extends
        AbstractExpandableItemAdapter<UserMyfitExpandableItemAdapter.MyGroupViewHolder, UserMyfitExpandableItemAdapter.MyChildViewHolder>
implements ImageChooserListener {
    private static final String TAG = "MyExpandableItemAdapter";
    /**
     * Owns expand and collapse state and the mapping between flat and packed positions. Data
     * changes in this class are reported through it, except the exercise request failures, which
     * call the plain notifyDataSetChanged.
     */
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    /**
     * Source of every group and child item. Groups are read at fixed positions equal to HEADER,
     * WATER, EXERCISE and FOOD, and each one is cast to the concrete type for that position, so
     * the provider has to keep that order.
     */
    public UserMyfitAbstractExpandableDataProvider mProvider;

    /**
     * Host activity, public so code holding the adapter can reach it; see the class comment for
     * the casts made on it.
     */
    public Activity con;
    /**
     * Exercise catalogue built once in the constructor; a tap on an exercise row's image searches
     * it by name to find the detail URL.
     */
    private ArrayList<ExerciseListModel> mExerciseList;

    /**
     * Group view types. getGroupItemViewType returns the group position itself, so these also act
     * as positions: 0 header, 1 water, 2 exercise, 3 food. The walk layout is chosen only for a
     * group sitting at position 999.
     */
    static final int HEADER = 0;
    static final int WATER = 1;
    static final int EXERCISE = 2;
    static final int FOOD = 3;
    static final int WALK = 999;

    /**
     * Child view types. Exercise rows use the raw values 0, 1 and 2 instead of a constant from
     * this block, so a new child type has to avoid those as well as 5, 6, 7, 8 and -111.
     * getChildItemViewType returns -1 when no case matches.
     */
    static final int CHILD_HEADER = 5;
    static final int CHILD_WATER_PLUS = 6;
    static final int CHILD_EXERCISE_PLUS = 7;
    static final int CHILD_FOOD = 8;
    static final int CHILD_WALK_PLUS = -111;


    /**
     * Layout variants of an exercise child, read from the provider item's getType(). Variant 0
     * shows name, weight, count and sets; 1 shows name, count and sets; 2 shows name and time.
     * getChildItemViewType returns them unchanged as child view types.
     */
    static final int EXERCISE_CHILD1 = 0;
    static final int EXERCISE_CHILD2 = 1;
    static final int EXERCISE_CHILD3 = 2;

    /**
     * Meal slots. The meal dialog stores one of these in selectDialogFoodType. It then picks which
     * provider fields updateMemo and updateImage change, is sent to foodWrite as the type
     * argument, and names the cache file that updateImage uploads.
     */
    public static final int BREAKFAST = 0;
    public static final int LUNCHEON = 1;
    public static final int DINNER = 2;
    public static final int REFRESHMENTS1 = 3;
    public static final int REFRESHMENTS2 = 4;
    public static final int REFRESHMENTS3 = 5;

    public static final int BREAKFAST_MEMO = 6;
    public static final int LUNCHEON_MEMO = 7;
    public static final int DINNER_MEMO = 8;
    public static final int REFRESHMENTS1_MEMO = 8;
    public static final int REFRESHMENTS2_MEMO = 9;
    public static final int REFRESHMENTS3_MEMO = 10;

    /**
     * Appraisal codes matched against each slot's appraisal value in onBindChildViewHolder to pick
     * the smile icon. Any other code shows no icon, yet the photo is still dimmed because the slot
     * counts as appraised.
     */
    public static final int GOOD = 0;
    public static final int SOSO = 1;
    public static final int BAD = 2;

    public static final int APPRAISAL_BREAKFAST = 0;
    public static final int APPRAISAL_LUNCHEON = 1;
    public static final int APPRAISAL_DINNER = 2;
    public static final int APPRAISAL_REFRESHMENT1 =3;
    public static final int APPRAISAL_REFRESHMENT2 =4;
    public static final int APPRAISAL_REFRESHMENT3=5;


    /**
     * Drawable pairs for the group icons: the plain name is shown once the group's value is above
     * 0, and the name ending in an underscore while it is 0 or less.
     */
    int ic_water = R.drawable.ic_water;
    int ic_water_ = R.drawable.ic_water_;
    int ic_exercise = R.drawable.ic_exercise;
    int ic_exercise_ = R.drawable.ic_exercise_;
    int ic_food = R.drawable.ic_food;
    int ic_food_ = R.drawable.ic_food_;
    int ic_walk = R.drawable.ic_walk;
    int ic_walk_ = R.drawable.ic_walk_;

    /**
     * Check-mark drawables for an exercise row: the plain one when the exercise is selected, the
     * underscore one when it is not.
     */
    int ic_exercise_check = R.drawable.ic_exercise_check;
    int ic_exercise_check_ = R.drawable.ic_exercise_check_;

    /**
     * inputFormat parses the date-time strings in the session dialog. outputFormat gives day-only
     * strings, used to compare the selected day with today and to show session dates. Both use the
     * default locale and time zone.
     */
    private SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * One listener instance shared by every holder. It forwards to onClickItemView, which recovers
     * the group and child from the view's holder and dispatches on the view id.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickItemView(v);
        }
    };

    /**
     * Stores the collaborators, then builds the exercise catalogue by calling
     * MyUtils.exercise.build(con) before reading assembledExerciseList(). Stable ids are turned
     * on, so RecyclerView matches rows across updates by the ids that getGroupId and getChildId
     * take from the provider items.
     */
    public UserMyfitExpandableItemAdapter(RecyclerViewExpandableItemManager expandableItemManager, UserMyfitAbstractExpandableDataProvider dataProvider, Activity con) {
        mProvider = dataProvider;
        this.con = con;
        mExpandableItemManager = expandableItemManager;
        MyUtils.exercise.build(con);
        mExerciseList = MyUtils.exercise.assembledExerciseList();
        setHasStableIds(true);
    }

    /**
     * Group and child counts come straight from the provider. For the exercise group the last
     * child position is the add button and rows start at provider index 1, so provider child 0 of
     * that group is never shown as a row.
     */
    @Override
    public int getGroupCount() {
        return mProvider.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mProvider.getChildCount(groupPosition);
    }

    /**
     * Each group item and child item must keep the same id for as long as it exists, because
     * stable ids were enabled in the constructor.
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
     * Returning the position as the view type lets onCreateGroupViewHolder pick the layout from
     * the position alone; a group moved to another position would therefore get another layout and
     * another holder shape.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return groupPosition;
    }

    /**
     * Walk children are always the add-walk row, and food children always use the food layout. In
     * the exercise group, the last position is the add-exercise row, and every other position
     * shows provider child childPosition + 1, whose getType() becomes the view type; a type other
     * than 0, 1 or 2 yields CHILD_FOOD. Example: with 4 provider children, positions 0 to 2 show
     * provider items 1 to 3, and position 3 is the add row. Header and water groups match no case
     * and return -1.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        int viewChild = -1;
        switch (groupPosition){
            case WALK:
                viewChild = CHILD_WALK_PLUS;

                break;
            case EXERCISE:
                if (childPosition == getChildCount(EXERCISE) - 1){
                    viewChild = CHILD_EXERCISE_PLUS;
                }else{
                    // The getType() checks all read provider child p + 1 for position p;
                    // onBindChildViewHolder reads the same offset, so the two have to change
                    // together.
                    if (EXERCISE_CHILD1 == ((UserMyfitExpandableDataProvider.ConcreteChildDataExercise)mProvider.getChildItem(groupPosition, childPosition+1)).getType()){
                        viewChild = 0;
                    }else if (EXERCISE_CHILD2 == ((UserMyfitExpandableDataProvider.ConcreteChildDataExercise)mProvider.getChildItem(groupPosition, childPosition+1)).getType()){
                        viewChild = 1;
                    }else if (EXERCISE_CHILD3 == ((UserMyfitExpandableDataProvider.ConcreteChildDataExercise)mProvider.getChildItem(groupPosition, childPosition+1)).getType()){
                        viewChild = 2;
                    }else{
                        viewChild = CHILD_FOOD;
                    }
                }
                break;
            case FOOD:
                viewChild = CHILD_FOOD;
                break;
        }
        return viewChild;
    }


    /**
     * Inflates the layout matching the group view type and passes the same type on, so
     * MyGroupViewHolder looks up only that layout's views. A type that matches none of the five
     * leaves v null.
     */
    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v=null;

        if (viewType == HEADER){
            v = inflater.inflate(R.layout.list_group_item_header, parent, false);
        }else if (viewType == WATER){
            v = inflater.inflate(R.layout.list_group_item_water, parent, false);
        }else if (viewType ==  EXERCISE){
            v = inflater.inflate(R.layout.list_group_item_exercise, parent, false);
        }else if (viewType == FOOD){
            v = inflater.inflate(R.layout.list_group_item_food, parent, false);
        }else if (viewType == WALK){
            v = inflater.inflate(R.layout.list_group_item_walk, parent, false);
        }

        // The shared click listener is handed to the holder, which attaches it to the views that
        // onClickItemView knows how to dispatch.
        return new MyGroupViewHolder(v, viewType, mItemOnClickListener);
    }

    /**
     * Chooses the child layout by view type. The holder constructor then binds only the views of
     * that layout, so the fields for other types stay null in that holder.
     */
    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) new IllegalStateException("onCreateChildViewType Error");

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = null;
        if (viewType == CHILD_HEADER){
            v = inflater.inflate(R.layout.list_child_item_header, parent, false);
        }else if (viewType == CHILD_WATER_PLUS){
            v = inflater.inflate(R.layout.list_child_item_plus_water, parent, false);
        }else if (viewType == 0){
            v = inflater.inflate(R.layout.list_child_item_exercise1, parent, false);
        }else if (viewType == 1){
            v = inflater.inflate(R.layout.list_child_item_exercise2, parent, false);
        }else if (viewType ==2){
            v = inflater.inflate(R.layout.list_child_item_exercise3, parent, false);
        }else if (viewType == CHILD_EXERCISE_PLUS){
            v = inflater.inflate(R.layout.list_child_item_plus_exercise, parent, false);
        }else if (viewType == CHILD_FOOD){
            v = inflater.inflate(R.layout.list_child_item_food, parent, false);
        }else if (viewType == CHILD_WALK_PLUS){
            v = inflater.inflate(R.layout.list_child_item_plus_walk, parent, false);
        }


        // Same hand-off as for groups: the holder looks up the views of this child layout only and
        // wires the add rows to the shared listener.
        return new MyChildViewHolder(v, viewType, mItemOnClickListener);
    }

    /**
     * Posts a water entry of value mL against the goal max for the selected day, with the day
     * Base64-encoded. The water group item is updated only when the server answers with success;
     * other result codes leave it unchanged. The holder argument is only passed along on a retry.
     */
    private void waterWrite(final String id, final String selectedDay, final int value, final int max, final MyGroupViewHolder holder, final UserMyfitExpandableDataProvider.ConcreteGroupDataWater item){
        // Message 1 goes to the main activity's handler before the request and message 0 once a
        // response or failure arrives; each path below ends by sending 0.
        MainActivityUser.Instance.mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();

        Restful.getInstance().getRequestCustom().waterWrite(token, id, MyUtils.getBase64encode(selectedDay),String.valueOf(value), String.valueOf(max), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The result code is mapped to a Korean status text, and the branches compare
                // against those texts.
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                // Session expiry refreshes the token and, only if the refresh worked, repeats this
                // call with the original arguments. Message 0 below is still sent for the expired
                // answer, and the retry sends its own message 1.
                if(result.equals("세션만료")){
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated){
                                waterWrite(id, selectedDay, value, max, holder, item);
                            }
                        }
                    });
                }else if(result.equals("성공")){

                    // This runs only after the server accepts, and keeps the amount that it was
                    // sent. Once the stored amount has reached the goal, the bar fills again from 0.
                    // Example: with a 2000 mL goal, 1750 becomes 2000 with old value 1750, and the
                    // next tap gives old value 0 and value 2250.
                    if (item.getValue() >= item.getiMaxValue()){
                        item.setOldValue(0);
                        item.setValue(value);
                    }else{
                        item.setOldValue(item.getValue());
                        item.setValue(item.getValue()+250);
                    }

                    // The Good label goes into the static water animation container, which belongs
                    // to the most recently created water holder, not necessarily the one on screen
                    // for this item.
                    setAnimGood(MyGroupViewHolder.mContainerAnimWater, WATER);

                    // Set before notifying, so the rebind of the water group animates from the old
                    // value to the new one and then clears the flag.
                    isWaterClicked = true;

                    // Only the water group row is rebound; nothing else in the list changes for a
                    // water entry.
                    mExpandableItemManager.notifyGroupItemChanged(WATER);

                    // Asks the main activity to reload its month data for the selected day after
                    // the entry is stored.
                    if (MainActivityUser.Instance != null)
                        MainActivityUser.Instance.onMonthDataRefresh(mProvider.getSelectDay());
                }

                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }
            @Override
            public void failure(RetrofitError error) {
                // On network failure the item is left as it was and only a toast is shown.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Binds a group row by its view type, then applies the expand-state flags. Water, exercise and
     * food bars are set to the final value at once. When the matching one-shot flag is set, they
     * are also animated from the stored old value over 600 ms, and the flag is cleared, so only
     * the first bind after a change animates.
     */
    @Override
    public void onBindGroupViewHolder(final MyGroupViewHolder holder, int groupPosition, int viewType) {

        // group item
        if (viewType == HEADER){
            final UserMyfitExpandableDataProvider.ConcreteGroupDataHeader item = (UserMyfitExpandableDataProvider.ConcreteGroupDataHeader) mProvider.getGroupItem(groupPosition);

            // There are three exclusive header states. A matched trainer (trainer id present)
            // shows the session card. Otherwise a non-empty suggestion list shows the suggestion
            // count. Otherwise the find-a-coach card is shown. The outer test admits the first two
            // states and sends the rest to the else branch.
            if ((PreferenceManager.getInstance().getSuggestTrainersList().size()!=0 && ! PreferenceManager.getInstance().getSuggestTrainersList().isEmpty())
                    || PreferenceManager.getInstance().getMatchedInfo().getTrainerId() != null){

                if (PreferenceManager.getInstance().getMatchedInfo().getTrainerId() != null){
                    holder.mTrainerFindCoachContainer.setVisibility(View.GONE);
                    holder.mTrainerManagedContainer.setVisibility(View.VISIBLE);
                    holder.mTrainerSuggestContainer.setVisibility(View.GONE);
                    // A null picture URL loads the default picture instead, which is also the
                    // error fallback. The memory cache is skipped, so a changed picture is not
                    // served from Glide's memory cache.
                    Glide.with(con)
                            .load(PreferenceManager.getInstance().getMatchedInfo().getPictureUrl() == null ? R.drawable.default_update_pic: PreferenceManager.getInstance().getMatchedInfo().getPictureUrl())
                            .skipMemoryCache(true)
                            .error(R.drawable.default_update_pic)
                            .into(holder.mTrainerImg);
                    holder.mTrainerNickname.setText(PreferenceManager.getInstance().getMatchedInfo().getNickname());
                    // The session type reads P.T when getPtot() equals the string "0" and O.T
                    // otherwise; onMySessionInfoDialog uses the same rule.
                    holder.mTrainerSession.setText(PreferenceManager.getInstance().getMatchedInfo().getPtot().equals(String.valueOf(0)) ? "P.T" : "O.T");
                    holder.mTrainerSessionValue.setText(String.valueOf(PreferenceManager.getInstance().getMatchedInfo().getCount()));
                    holder.mTrainerSessionMax.setText(String.valueOf(PreferenceManager.getInstance().getMatchedInfo().getTotal()));
                    holder.mTrainerManagedContainer.setBackgroundResource(R.drawable.group_list_selector);
                    holder.itemView.setClickable(true);
                }else if (PreferenceManager.getInstance().getSuggestTrainersList().size()>0 && PreferenceManager.getInstance().getMatchedInfo().getTrainerId() == null){
                    holder.mTrainerFindCoachContainer.setVisibility(View.GONE);
                    holder.mTrainerManagedContainer.setVisibility(View.GONE);
                    holder.mTrainerSuggestContainer.setVisibility(View.VISIBLE);
                    holder.mTrainerSuggestHowMany.setText(String.valueOf(PreferenceManager.getInstance().getSuggestTrainersList().size()));
                    holder.itemView.setClickable(true);
                    holder.mTrainerSuggestContainer.setBackgroundResource(R.drawable.group_list_selector);
                }
            }else{
                // Neither a match nor any suggestion: only the find-coach card is visible, and its
                // tap opens the search screen.
                holder.mTrainerFindCoachContainer.setVisibility(View.VISIBLE);
                holder.mTrainerManagedContainer.setVisibility(View.GONE);
                holder.mTrainerSuggestContainer.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.mTrainerFindCoachContainer.setBackgroundResource(R.drawable.group_list_selector);
            }

        }else if (viewType == WATER){
            final UserMyfitExpandableDataProvider.ConcreteGroupDataWater item = (UserMyfitExpandableDataProvider.ConcreteGroupDataWater) mProvider.getGroupItem(groupPosition);

            // The label shows the goal string with an mL suffix, while the bar uses the integer
            // goal; setWaterMaxNumberRest keeps both in step.
            holder.mWaterMaxView.setText(item.getMaxValue()+"mL");

            // The max is set before the progress so the progress is clamped against the current
            // goal; a logged amount above the goal shows a full bar.
            holder.mSeekBarWater.setMax(item.getiMaxValue());
            holder.mSeekBarWater.setProgress(item.getValue());

            // The animator starts from the old value even though progress was just set to the new
            // one, so on that bind the bar drops back and then fills to the new value.
            if (isWaterClicked){
                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mSeekBarWater, "progress", item.getOldValue(), item.getValue());
                progressAnimator.setDuration(600);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.start();
                isWaterClicked = false;
            }

            // The listener is replaced on each bind and captures this item and holder. Each tap
            // asks for the current value plus 250 mL. The stored value changes only in
            // waterWrite's success callback, so repeated taps before a response all send the same
            // value.
            holder.mContainerWater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goal is read from group 1 at tap time, so a goal changed through the
                    // water dialog after this bind is still picked up.
                    int max = ((UserMyfitExpandableDataProvider.ConcreteGroupDataWater) mProvider.getGroupItem(1)).getiMaxValue();
                    int value = item.getValue() + 250;
                    String id = PreferenceManager.getInstance().getId();
                    String selectedDay = mProvider.getSelectDay();

                    waterWrite(id, selectedDay, value, max, holder, item);
                }
            });
            // The icon switches to the filled variant as soon as any water is logged.
            if (item.getValue()>0){
                holder.mWaterImg.setImageResource(ic_water);
            }else{
                holder.mWaterImg.setImageResource(ic_water_);
            }
        }else if (viewType == EXERCISE){
            // Progress is counted from the children rather than taken from the group item. Each
            // selected provider child from index 1 up adds 1, and the bar uses 1000 units per
            // exercise. Example: 4 provider children give 3 rows and a max of 3000; 2 of them
            // selected give progress 2000.
            final UserMyfitExpandableDataProvider.ConcreteGroupDataExercise item = (UserMyfitExpandableDataProvider.ConcreteGroupDataExercise) mProvider.getGroupItem(groupPosition);

            holder.mSeekBarExercise.setMax((mProvider.getChildCount(EXERCISE)-1)*1000);
            int oldValue = 0;

            for (int i=1; i<mProvider.getChildCount(EXERCISE); i++){
                if(((UserMyfitExpandableDataProvider.ConcreteChildDataExercise)mProvider.getChildItem(EXERCISE, i)).isSelected()){
                    oldValue += 1;
                }
            }
            // Overwrites the value that completeExercise or cancelExercise set, so the children's
            // selected flags decide the count; the group's old value is only used as the animation
            // start.
            item.setValue(oldValue);
            holder.mSeekBarExercise.setProgress(oldValue * 1000);

            // Animates from the old value stored by completeExercise or cancelExercise, times
            // 1000, to the newly counted value, then clears the flag.
            if (isExerciseClicked){
                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mSeekBarExercise, "progress", item.getOldValue() * 1000, oldValue * 1000);
                progressAnimator.setDuration(600);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.start();
                isExerciseClicked = false;
            }

            if (item.getValue()>0){
                holder.mExerciseImg.setImageResource(ic_exercise);
            }else{
                holder.mExerciseImg.setImageResource(ic_exercise_);
            }

        }else if (viewType == FOOD){
            final UserMyfitExpandableDataProvider.ConcreteGroupDataFood item = (UserMyfitExpandableDataProvider.ConcreteGroupDataFood) mProvider.getGroupItem(groupPosition);

            holder.mSeekBarFood.setMax(6000);
            // The six eaten flags of the single food child give a bar of 6000, 1000 per eaten
            // meal.
            boolean[] tmpEat = {
                    ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatBreakfast(),
                    ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatLuncheon(),
                    ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatDinner(),
                    ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatRefreshment1(),
                    ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatRefreshment2(),
                    ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatRefreshment3()
            };

            int oldValue = 0;
            for (int i=0; i<tmpEat.length; i++){
                if (tmpEat[i]){
                    oldValue += 1;
                }
            }

            // The old value is read before setValue, so the animation starts from the count that
            // updateMemo stored before its change. Example: two meals eaten and a third saved
            // animates from 2000 to 3000. Editing a meal already eaten gives equal counts and no
            // visible movement.
            int tmpOldValue = item.getOldValue();
            item.setValue(oldValue);
            holder.mSeekBarFood.setProgress(oldValue * 1000);

            if (isFoodClicked){
                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mSeekBarFood, "progress", tmpOldValue*1000, oldValue*1000);
                progressAnimator.setDuration(600);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.start();
                isFoodClicked = false;
            }

            if (item.getValue()>0){
                holder.mFoodImg.setImageResource(ic_food);
            }else{
                holder.mFoodImg.setImageResource(ic_food_);
            }

        }else if(viewType == WALK){
            // The walk bar has no one-shot flag and animates from 0 on every bind. Its label shows
            // getMaxValue() directly, and setWalkMaxNumber changes that item through setMaxValue.
            final UserMyfitExpandableDataProvider.ConcreteGroupDataWalk item = (UserMyfitExpandableDataProvider.ConcreteGroupDataWalk) mProvider.getGroupItem(groupPosition);

            holder.mWalkMaxView.setText(item.getMaxValue());
            holder.mSeekBarWalk.setProgress(item.getValue());
            holder.mSeekBarWalk.setMax(item.getiMaxValue());

            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mSeekBarWalk, "progress", 0, item.getValue());
            progressAnimator.setDuration(600);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();

            if (item.getValue()>0){
                holder.mWalkImg.setImageResource(ic_walk);
            }else{
                holder.mWalkImg.setImageResource(ic_walk_);
            }
        }
        // The expand-state flags come from the library holder. The block runs only when the
        // highest bit is set. Bit 8 decides whether the indicator animates, and bit 4 decides
        // whether it shows as expanded. The header row is not touched here.
        final int expandState = holder.getExpandStateFlags();


        if ((expandState & 0x80000000) != 0) {
            boolean animateIndicator = ((expandState & 8) != 0);
            boolean isExpanded;
            // 확장 상태에 따른 지시자 애니메이션으로 설정
            isExpanded = (expandState & 4) != 0;
            // Water has no expand indicator, so only its background is reset; the other groups
            // also pass the expanded state to their indicator.
            if (viewType==WATER) {
                int color = R.drawable.group_list_selector;
                holder.mContainerWater.setBackgroundResource(color);
            } else if (viewType==EXERCISE){
                int color = R.drawable.group_list_selector;
                holder.mContainerExercise.setBackgroundResource(color);
                holder.mIndicatorExercise.setExpandedState(isExpanded, animateIndicator);
            } else if (viewType==FOOD){
                int color = R.drawable.group_list_selector;
                holder.mContainerFood.setBackgroundResource(color);
                holder.mIndicatorFood.setExpandedState(isExpanded, animateIndicator);
            } else if (viewType==WALK){
                int color = R.drawable.group_list_selector;
                holder.mContainerWalk.setBackgroundResource(color);
                holder.mIndicatorWalk.setExpandedState(isExpanded, animateIndicator);
            }
        }
    }

    /**
     * Marks one exercise as not done on the server by its health sequence. On success it records
     * the current group value as the old value, clears the item's selected flag and lowers the
     * value by one, never below 0. It then notifies the exercise group and its children so the bar
     * animates down. Session expiry retries after a token refresh, and messages 1 and 0 frame the
     * request as in waterWrite.
     */
    private void cancelExercise(final UserMyfitExpandableDataProvider.ConcreteChildDataExercise item, final int healthSeq, final int childPosition){
        MainActivityUser.Instance.mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();

        Restful.getInstance().getRequestCustom().exerciseCancel(token, healthSeq, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if(result.equals("세션만료")){
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated){
                                cancelExercise(item, healthSeq, childPosition);
                            }
                        }
                    });
                }else if(result.equals("성공")){
                    // The old value is stored before the change so the next group bind animates
                    // from it.
                    int value = ((UserMyfitExpandableDataProvider.ConcreteGroupDataExercise) mProvider.getGroupItem(EXERCISE)).getValue();
                    ((UserMyfitExpandableDataProvider.ConcreteGroupDataExercise) mProvider.getGroupItem(EXERCISE)).setOldValue(value);
                    item.setIsSelected(false);
                    ((UserMyfitExpandableDataProvider.ConcreteGroupDataExercise) mProvider.getGroupItem(EXERCISE)).setValue( (value>0 ? value-1 : 0));
                    isExerciseClicked = true;

                    // The group and all its children are notified, so both the bar and this row's
                    // check mark and background are rebound.
                    mExpandableItemManager.notifyGroupAndChildrenItemsChanged(EXERCISE);
                    if (MainActivityUser.Instance != null){
                        MainActivityUser.Instance.onMonthDataRefresh(mProvider.getSelectDay());
                    }
                }
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // The item was not changed before the request, so setting it back to selected
                // restores the state shown before the tap; every row is then redrawn.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                item.setIsSelected(true);
                notifyDataSetChanged();
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Counterpart of cancelExercise for marking an exercise done. On success the item becomes
     * selected, the Good label plays in the exercise container and the group value rises by one
     * from the stored old value. onBindGroupViewHolder then recounts the value from the children
     * anyway.
     */
    private void completeExercise(final UserMyfitExpandableDataProvider.ConcreteChildDataExercise item, final int healthSeq, final int childPosition){
        MainActivityUser.Instance.mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();

        Restful.getInstance().getRequestCustom().exerciseCompleted(token, healthSeq, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if(result.equals("세션만료")){
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated){
                                completeExercise(item, healthSeq, childPosition);
                            }
                        }
                    });
                }else if(result.equals("성공")){
                    int value = ((UserMyfitExpandableDataProvider.ConcreteGroupDataExercise) mProvider.getGroupItem(EXERCISE)).getValue();
                    ((UserMyfitExpandableDataProvider.ConcreteGroupDataExercise) mProvider.getGroupItem(EXERCISE)).setOldValue(value);
                    item.setIsSelected(true);
                    setAnimGood(MyGroupViewHolder.mContainerAnimExercise, EXERCISE);
                    ((UserMyfitExpandableDataProvider.ConcreteGroupDataExercise) mProvider.getGroupItem(EXERCISE)).setValue( value+1);
                    isExerciseClicked = true;

                    mExpandableItemManager.notifyGroupAndChildrenItemsChanged(EXERCISE);
                    if (MainActivityUser.Instance != null){
                        MainActivityUser.Instance.onMonthDataRefresh(mProvider.getSelectDay());
                    }
                }
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }
            @Override
            public void failure(RetrofitError error) {
                // Resets the item to not selected, the state it had before the tap, and redraws
                // every row.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                item.setIsSelected(false);
                notifyDataSetChanged();
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Binds a child row by both view type and group, since the raw types 0 to 2 only mean
     * something inside the exercise group. Exercise rows read provider child childPosition + 1,
     * matching getChildItemViewType. The food child carries all six meal slots, and the rest of
     * the class always reads it as child 0 of the food group. The add rows only get a background
     * here; their clicks were wired in the holder.
     */
    @Override
    public void onBindChildViewHolder(final MyChildViewHolder holder, int groupPosition, final int childPosition, int viewType) {
        // child item
        if (viewType == 0 && groupPosition == EXERCISE){
            final UserMyfitExpandableDataProvider.ConcreteChildDataExercise item = (UserMyfitExpandableDataProvider.ConcreteChildDataExercise) mProvider.getChildItem(groupPosition, childPosition+1);

            // Both colours are set on every bind because the holder is recycled and may still show
            // another row's state.
            int color = item.isSelected() ? R.color.progress_background : R.color.fragment_background;
            holder.mContainerExercise1.setBackgroundResource(color);

            holder.mExerciseName1.setText(item.getName());
            holder.mExerciseWeight1.setText(item.getWeight());
            holder.mExerciseCount1.setText(item.getCount());
            holder.mExerciseSet1.setText(item.getSet());

            holder.mComplete1.setImageResource(item.isSelected() ? ic_exercise_check : ic_exercise_check_);
            // The check button toggles completion only when the selected day is today; any other
            // day shows a toast and returns. If the selected day cannot be parsed, the trace is
            // printed and the toggle goes ahead.
            holder.mComplete1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Today is formatted and parsed back to drop the time of day, so two dates
                        // on the same calendar day compare as 0. Example: a selected day equal to
                        // today's yyyy-MM-dd string continues.
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if(selecDay.compareTo(nowDay) != 0 ){
                            Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The item's current flag chooses the request: selected rows are cancelled and
                    // others completed. The flag itself flips only in the success callback.
                    final int healthSeq = item.getHealthSeq();
                    if(item.isSelected()){
                        cancelExercise(item, healthSeq, childPosition);
                    }else{
                        completeExercise(item, healthSeq, childPosition);
                    }
                }
            });

            // An image value of 0 means none and loads the default exercise picture, which is also
            // the error fallback.
            Glide.with(con)
                    .load(item.getImg() == 0 ? R.drawable.ic_exerciseimg : item.getImg()).crossFade(200)
                    .error(R.drawable.ic_exerciseimg)
                    .into(holder.mExerciseImg1);

            // Searches the catalogue for entries whose name equals this row's name. An entry whose
            // URL is the string "0" ends the search without opening anything. Otherwise the URL is
            // passed to ExerciseDetailActivity. The loop keeps going after a match, so each
            // further entry with the same name starts the activity too.
            holder.mExerciseImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i = 0; i< mExerciseList.size(); i++) {
                        if(mExerciseList.get(i).getExerciseName().equals(item.getName())){
                            if(mExerciseList.get(i).getUrl().equals("0")){
                                return;
                            }
                            Intent intent = new Intent(con, ExerciseDetailActivity.class);
                            intent.putExtra("ExerciseDetailActivity", mExerciseList.get(i).getUrl());
                            con.startActivity(intent);
                        }
                    }
                }
            });
        }else if (viewType == 1 && groupPosition == EXERCISE){
            // Variant 1 follows the same steps as variant 0 but has no weight field.
            final UserMyfitExpandableDataProvider.ConcreteChildDataExercise item = (UserMyfitExpandableDataProvider.ConcreteChildDataExercise) mProvider.getChildItem(groupPosition, childPosition+1);

            int color = item.isSelected() ? R.color.progress_background : R.color.fragment_background;
            holder.mContainerExercise2.setBackgroundResource(color);

            holder.mExerciseName2.setText(item.getName());
            holder.mExerciseCount2.setText(item.getCount());
            holder.mExerciseSet2.setText(item.getSet());

            holder.mComplete2.setImageResource(item.isSelected() ? ic_exercise_check : ic_exercise_check_);
            // Completion toggle with the same today-only rule and request choice as variant 0.
            holder.mComplete2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if(selecDay.compareTo(nowDay) != 0 ){
                            Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    final int healthSeq = item.getHealthSeq();
                    if(item.isSelected()){
                        cancelExercise(item, healthSeq, childPosition);
                    }else{
                        completeExercise(item, healthSeq, childPosition);
                    }
                }
            });

            Glide.with(con)
                    .load(item.getImg() == 0 ? R.drawable.ic_exerciseimg : item.getImg()).crossFade(200)
                    .error(R.drawable.ic_exerciseimg)
                    .into(holder.mExerciseImg2);

            // Opens the detail screen through the same name lookup as variant 0.
            holder.mExerciseImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i = 0; i< mExerciseList.size(); i++) {
                        if(mExerciseList.get(i).getExerciseName().equals(item.getName())){
                            if(mExerciseList.get(i).getUrl().equals("0")){
                                return;
                            }
                            Intent intent = new Intent(con, ExerciseDetailActivity.class);
                            intent.putExtra("ExerciseDetailActivity", mExerciseList.get(i).getUrl());
                            con.startActivity(intent);
                        }
                    }
                }
            });

        }else if (viewType == 2 && groupPosition == EXERCISE){
            // Variant 2 shows only the name and time, with the same toggle, image and detail
            // lookup.
            final UserMyfitExpandableDataProvider.ConcreteChildDataExercise item = (UserMyfitExpandableDataProvider.ConcreteChildDataExercise) mProvider.getChildItem(groupPosition, childPosition+1);

            int color = item.isSelected() ? R.color.progress_background : R.color.fragment_background;
            holder.mContainerExercise3.setBackgroundResource(color);

            holder.mExerciseName3.setText(item.getName());
            holder.mExerciseTime3.setText(item.getTime());

            holder.mComplete3.setImageResource(item.isSelected() ? ic_exercise_check : ic_exercise_check_);
            holder.mComplete3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if(selecDay.compareTo(nowDay) != 0 ){
                            Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    final int healthSeq = item.getHealthSeq();
                    if(item.isSelected()){
                        cancelExercise(item, healthSeq, childPosition);
                    }else{
                        completeExercise(item, healthSeq, childPosition);
                    }
                }
            });

            Glide.with(con)
                    .load(item.getImg() == 0 ? R.drawable.ic_exerciseimg : item.getImg()).crossFade(200)
                    .error(R.drawable.ic_exerciseimg)
                    .into(holder.mExerciseImg3);
            holder.mExerciseImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i = 0; i< mExerciseList.size(); i++) {
                        if(mExerciseList.get(i).getExerciseName().equals(item.getName())){
                            if(mExerciseList.get(i).getUrl().equals("0")){
                                return;
                            }
                            Intent intent = new Intent(con, ExerciseDetailActivity.class);
                            intent.putExtra("ExerciseDetailActivity", mExerciseList.get(i).getUrl());
                            con.startActivity(intent);
                        }
                    }
                }
            });
        }else if (viewType == CHILD_EXERCISE_PLUS && groupPosition == EXERCISE){
            // The add row only needs its selector background here; the holder already attached the
            // shared click listener.
            int color = R.drawable.child_list_selector;
            holder.mPlusExerciseBtn.setBackgroundResource(color);
        }else if (viewType == CHILD_FOOD && groupPosition == FOOD){
            // One-shot reset of the dims and smile icons on this holder. The flag is public and
            // starts false, and this method only clears it, so it has to be set elsewhere before a
            // bind that needs the reset. Without the reset, a recycled holder keeps dims and
            // smiles from an earlier bind, because the code below only ever sets them.
            if (isFoodChildHolderClear){
                holder.mFoodBreakfastImg.clearColorFilter();
                holder.mFoodLuncheonImg.clearColorFilter();
                holder.mFoodDinnerImg.clearColorFilter();
                holder.mFoodRefreshmentsImg1.clearColorFilter();
                holder.mFoodRefreshmentsImg2.clearColorFilter();
                holder.mFoodRefreshmentsImg3.clearColorFilter();
                holder.mFoodBreakfastImgSmileGood.setVisibility(View.INVISIBLE);
                holder.mFoodBreakfastImgSmileSoso.setVisibility(View.INVISIBLE);
                holder.mFoodBreakfastImgSmileBad.setVisibility(View.INVISIBLE);
                holder.mFoodLuncheonImgSmileGood.setVisibility(View.INVISIBLE);
                holder.mFoodLuncheonImgSmileSoso.setVisibility(View.INVISIBLE);
                holder.mFoodLuncheonImgSmileBad.setVisibility(View.INVISIBLE);
                holder.mFoodDinnerImgSmileGood.setVisibility(View.INVISIBLE);
                holder.mFoodDinnerImgSmileSoso.setVisibility(View.INVISIBLE);
                holder.mFoodDinnerImgSmileBad.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg1SmileGood.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg1SmileSoso.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg1SmileBad.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg2SmileGood.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg2SmileSoso.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg2SmileBad.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg3SmileGood.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg3SmileSoso.setVisibility(View.INVISIBLE);
                holder.mFoodRefreshmentsImg3SmileBad.setVisibility(View.INVISIBLE);
                isFoodChildHolderClear = false;
            }

            // All six slots follow the same steps: memo text, then the photo, then the appraisal
            // state.
            final UserMyfitExpandableDataProvider.ConcreteChildDataFood item = (UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(groupPosition, childPosition);

            holder.mFoodBreakfastMemo.setText(item.getBreakfastMemo());
            holder.mFoodLuncheonMemo.setText(item.getLuncheonMemo());
            holder.mFoodDinnerMemo.setText(item.getDinnerMemo());
            holder.mFoodRefreshments1Memo.setText(item.getRefreshment1Memo());
            holder.mFoodRefreshments2Memo.setText(item.getRefreshment2Memo());
            holder.mFoodRefreshments3Memo.setText(item.getRefreshment3Memo());

            // A slot's image can be one of four things. A URL String is loaded by Glide, bypassing
            // the memory cache, with the no-image picture on error. A Bitmap is shown directly,
            // and an Integer is shown as a drawable resource. Null with the no-image flag shows
            // the placeholder. Null without that flag leaves whatever the recycled view showed.
            if(item.getBreakfastImg() instanceof String){
                Glide.with(con)
                        .load((String)item.getBreakfastImg()).crossFade(800)
                        .skipMemoryCache(true)
                        .error(R.drawable.ic_noimg)
                        .into(holder.mFoodBreakfastImg);

            }else if (item.getBreakfastImg() instanceof Bitmap){
                // A Bitmap in a slot is the photo that updateImage stored after a successful
                // upload.
                holder.mFoodBreakfastImg.setImageBitmap((Bitmap)item.getBreakfastImg());

            }else if (item.getBreakfastImg() instanceof Integer){
                holder.mFoodBreakfastImg.setImageResource((int)item.getBreakfastImg());

            }else if (item.getBreakfastImg()==null && item.isNoImgBreakfast()){
                holder.mFoodBreakfastImg.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
            }

            // An appraised slot shows the smile matching its code and gets a semi-transparent
            // black overlay on its photo. Unappraised slots are left as they are, which is why the
            // reset flag above exists.
            if (item.isAppraisalBreakfast()){
                switch (item.getAppraisalBreakfast()){
                    case GOOD:
                        holder.mFoodBreakfastImgSmileGood.setVisibility(View.VISIBLE);
                        break;
                    case SOSO:
                        holder.mFoodBreakfastImgSmileSoso.setVisibility(View.VISIBLE);
                        break;
                    case BAD:
                        holder.mFoodBreakfastImgSmileBad.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // The colour is ARGB with alpha 0x80, and SRC_ATOP draws it only over the photo's
                // own pixels.
                holder.mFoodBreakfastImg.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
            }

            // Luncheon repeats the breakfast steps with its own fields.
            if (item.getLuncheonImg() instanceof String){
                Glide.with(con)
                        .load((String)item.getLuncheonImg()).crossFade(800)
                        .error(R.drawable.ic_noimg)
                        .skipMemoryCache(true)
                        .into(holder.mFoodLuncheonImg);
            }else if (item.getLuncheonImg() instanceof Bitmap){
                holder.mFoodLuncheonImg.setImageBitmap((Bitmap)item.getLuncheonImg());

            }else if (item.getLuncheonImg() instanceof Integer){
                holder.mFoodLuncheonImg.setImageResource((int)item.getLuncheonImg());

            }else if (item.getLuncheonImg()==null && item.isNoImgLuncheon()){
                holder.mFoodLuncheonImg.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
            }

            if (item.isAppraisalLuncheon()){
                switch (item.getAppraisalLuncheon()){
                    case GOOD:
                        holder.mFoodLuncheonImgSmileGood.setVisibility(View.VISIBLE);
                        break;
                    case SOSO:
                        holder.mFoodLuncheonImgSmileSoso.setVisibility(View.VISIBLE);
                        break;
                    case BAD:
                        holder.mFoodLuncheonImgSmileBad.setVisibility(View.VISIBLE);
                        break;
                    default: break;
                }
                holder.mFoodLuncheonImg.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
            }

            // Dinner, same steps with the dinner fields.
            if (item.getDinnerImg() instanceof String){
                Glide.with(con)
                        .load((String)item.getDinnerImg()).crossFade(800)
                        .error(R.drawable.ic_noimg)
                        .skipMemoryCache(true)
                        .into(holder.mFoodDinnerImg);
            }else if (item.getDinnerImg() instanceof Bitmap){
                holder.mFoodDinnerImg.setImageBitmap((Bitmap)item.getDinnerImg());
            }else if (item.getDinnerImg() instanceof Integer){
                holder.mFoodDinnerImg.setImageResource((int)item.getDinnerImg());
            }else if (item.getDinnerImg()==null && item.isNoImgDinner()){
                holder.mFoodDinnerImg.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
            }

            if (item.isAppraisalDinner()){
                switch (item.getAppraisalDinner()){
                    case GOOD:
                        holder.mFoodDinnerImgSmileGood.setVisibility(View.VISIBLE);
                        break;
                    case SOSO:
                        holder.mFoodDinnerImgSmileSoso.setVisibility(View.VISIBLE);
                        break;
                    case BAD:
                        holder.mFoodDinnerImgSmileBad.setVisibility(View.VISIBLE);
                        break;
                    default: break;
                }
                holder.mFoodDinnerImg.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
            }

            // First refreshment slot, same steps.
            if (item.getRefreshment1Img() instanceof String){

                Glide.with(con)
                        .load((String)item.getRefreshment1Img()).crossFade(800)
                        .error(R.drawable.ic_noimg)
                        .skipMemoryCache(true)
                        .into(holder.mFoodRefreshmentsImg1);
            }else if (item.getRefreshment1Img() instanceof Bitmap){
                holder.mFoodRefreshmentsImg1.setImageBitmap((Bitmap)item.getRefreshment1Img());
            }else if (item.getRefreshment1Img() instanceof Integer){
                holder.mFoodRefreshmentsImg1.setImageResource((int)item.getRefreshment1Img());

            }else if (item.getRefreshment1Img()==null && item.isNoImgRefreshments1()){
                holder.mFoodRefreshmentsImg1.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
            }

            if (item.isAppraisalRefreshment1()){
                switch (item.getAppraisalRefreshment1()){
                    case GOOD:
                        holder.mFoodRefreshmentsImg1SmileGood.setVisibility(View.VISIBLE);
                        break;
                    case SOSO:
                        holder.mFoodRefreshmentsImg1SmileSoso.setVisibility(View.VISIBLE);
                        break;
                    case BAD:
                        holder.mFoodRefreshmentsImg1SmileBad.setVisibility(View.VISIBLE);
                        break;
                    default: break;
                }
                holder.mFoodRefreshmentsImg1.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
            }

            // Second refreshment slot, same steps.
            if (item.getRefreshment2Img() instanceof String){
                Glide.with(con)
                        .load((String)item.getRefreshment2Img()).crossFade(800)
                        .error(R.drawable.ic_noimg)
                        .skipMemoryCache(true)
                        .into(holder.mFoodRefreshmentsImg2);
            }else if (item.getRefreshment2Img() instanceof Bitmap){
                holder.mFoodRefreshmentsImg2.setImageBitmap((Bitmap)item.getRefreshment2Img());
            }else if (item.getRefreshment2Img() instanceof Integer){
                holder.mFoodRefreshmentsImg2.setImageResource((int)item.getRefreshment2Img());

            }else if (item.getRefreshment2Img()==null && item.isNoImgRefreshments2()){
                holder.mFoodRefreshmentsImg2.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
            }

            if (item.isAppraisalRefreshment2()){
                switch (item.getAppraisalRefreshment2()){
                    case GOOD:
                        holder.mFoodRefreshmentsImg2SmileGood.setVisibility(View.VISIBLE);
                        break;
                    case SOSO:
                        holder.mFoodRefreshmentsImg2SmileSoso.setVisibility(View.VISIBLE);
                        break;
                    case BAD:
                        holder.mFoodRefreshmentsImg2SmileBad.setVisibility(View.VISIBLE);
                        break;
                    default: break;
                }
                holder.mFoodRefreshmentsImg2.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
            }

            // Third refreshment slot, same steps.
            if (item.getRefreshment3Img() instanceof String ){
                Glide.with(con)
                        .load((String)item.getRefreshment3Img()).crossFade(800)
                        .error(R.drawable.ic_noimg)
                        .skipMemoryCache(true)
                        .into(holder.mFoodRefreshmentsImg3);
            }else if (item.getRefreshment3Img() instanceof Bitmap){
                holder.mFoodRefreshmentsImg3.setImageBitmap((Bitmap)item.getRefreshment3Img());
            }else if (item.getRefreshment3Img() instanceof Integer){
                holder.mFoodRefreshmentsImg3.setImageResource((int)item.getRefreshment3Img());

            }else if (item.getRefreshment3Img()==null && item.isNoImgRefreshments3()){
                holder.mFoodRefreshmentsImg3.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
            }

            if (item.isAppraisalRefreshment3()){
                switch (item.getAppraisalRefreshment3()){
                    case GOOD:
                        holder.mFoodRefreshmentsImg3SmileGood.setVisibility(View.VISIBLE);
                        break;
                    case SOSO:
                        holder.mFoodRefreshmentsImg3SmileSoso.setVisibility(View.VISIBLE);
                        break;
                    case BAD:
                        holder.mFoodRefreshmentsImg3SmileBad.setVisibility(View.VISIBLE);
                        break;
                    default: break;
                }
                holder.mFoodRefreshmentsImg3.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
            }

            // What a meal-photo tap does depends on the day and the appraisal. Today, and not yet
            // appraised, opens the input dialog for this meal. Otherwise the shown bitmap is
            // compared with the no-image placeholder's bitmap, and a real photo opens
            // PictureActivity with the slot's image as a String. On another day a placeholder gets
            // the today-only toast instead.
            holder.mFoodBreakfastImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if (selecDay.compareTo(nowDay) == 0 ){
                            if (! item.isAppraisalBreakfast()){
                                dialogFoodMyAppraisal(BREAKFAST);
                            }else {
                                // The compared bitmap is read from the view, not the item, so it
                                // reflects whatever Glide or the setters last put there.
                                Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                                Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodBreakfastImg);
                                Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                                // Today, an appraised slot that still shows the placeholder does
                                // nothing on tap.
                                if (! tmpBitmap.equals(tmpBitmap1)) {
                                    Intent intent = new Intent(con, PictureActivity.class);
                                    intent.putExtra("PictureActivity", (String) item.getBreakfastImg());
                                    con.startActivity(intent);
                                }
                            }
                        }else if(selecDay.compareTo(nowDay) != 0 ){
                            // On any other day the input dialog is never offered; only an existing
                            // photo can be opened.
                            Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                            Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodBreakfastImg);
                            Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                            if (tmpBitmap.equals(tmpBitmap1)) {
                                Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            }else{
                                Intent intent = new Intent(con, PictureActivity.class);
                                intent.putExtra("PictureActivity", (String) item.getBreakfastImg());
                                con.startActivity(intent);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same rules as the breakfast photo, for the luncheon slot and its appraisal flag.
            holder.mFoodLuncheonImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if (selecDay.compareTo(nowDay) == 0 ){
                            if (! item.isAppraisalLuncheon()){
                                dialogFoodMyAppraisal(LUNCHEON);
                            }else{
                                Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                                Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodLuncheonImg);
                                Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                                if (! tmpBitmap.equals(tmpBitmap1)) {
                                    Intent intent = new Intent(con, PictureActivity.class);
                                    intent.putExtra("PictureActivity", (String) item.getLuncheonImg());
                                    con.startActivity(intent);
                                }
                            }
                        }else if(selecDay.compareTo(nowDay) != 0 ){
                            Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                            Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodLuncheonImg);
                            Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                            if (tmpBitmap.equals(tmpBitmap1)) {
                                Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            }else{
                                Intent intent = new Intent(con, PictureActivity.class);
                                intent.putExtra("PictureActivity", (String) item.getLuncheonImg());
                                con.startActivity(intent);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same rules as the breakfast photo, for the dinner slot.
            holder.mFoodDinnerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if (selecDay.compareTo(nowDay) == 0 ){
                            if (! item.isAppraisalDinner()){
                                dialogFoodMyAppraisal(DINNER);
                            }else{
                                Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                                Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodDinnerImg);
                                Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                                if (! tmpBitmap.equals(tmpBitmap1)) {
                                    Intent intent = new Intent(con, PictureActivity.class);
                                    intent.putExtra("PictureActivity", (String) item.getDinnerImg());
                                    con.startActivity(intent);
                                }
                            }
                        }else if(selecDay.compareTo(nowDay) != 0 ){
                            Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                            Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodDinnerImg);
                            Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                            if (tmpBitmap.equals(tmpBitmap1)) {
                                Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            }else{
                                Intent intent = new Intent(con, PictureActivity.class);
                                intent.putExtra("PictureActivity", (String) item.getDinnerImg());
                                con.startActivity(intent);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same rules as the breakfast photo, for the first refreshment slot.
            holder.mFoodRefreshmentsImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if (selecDay.compareTo(nowDay) == 0 ){
                            if (! item.isAppraisalRefreshment1()){
                                dialogFoodMyAppraisal(REFRESHMENTS1);
                            }else{
                                Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                                Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg1);
                                Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                                if (! tmpBitmap.equals(tmpBitmap1)) {
                                    Intent intent = new Intent(con, PictureActivity.class);
                                    intent.putExtra("PictureActivity", (String) item.getRefreshment1Img());
                                    con.startActivity(intent);
                                }
                            }
                        }else if(selecDay.compareTo(nowDay) != 0 ){
                            Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                            Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg1);
                            Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                            if (tmpBitmap.equals(tmpBitmap1)) {
                                Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            }else{
                                Intent intent = new Intent(con, PictureActivity.class);
                                intent.putExtra("PictureActivity", (String) item.getRefreshment1Img());
                                con.startActivity(intent);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same rules as the breakfast photo, for the second refreshment slot.
            holder.mFoodRefreshmentsImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if (selecDay.compareTo(nowDay) == 0 ){
                            if (! item.isAppraisalRefreshment2()){
                                dialogFoodMyAppraisal(REFRESHMENTS2);
                            }else{
                                Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                                Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg2);
                                Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                                if (! tmpBitmap.equals(tmpBitmap1)) {
                                    Intent intent = new Intent(con, PictureActivity.class);
                                    intent.putExtra("PictureActivity", (String) item.getRefreshment2Img());
                                    con.startActivity(intent);
                                }
                            }
                        }else if(selecDay.compareTo(nowDay) != 0 ){
                            Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                            Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg2);
                            Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                            if (tmpBitmap.equals(tmpBitmap1)) {
                                Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            }else{
                                Intent intent = new Intent(con, PictureActivity.class);
                                intent.putExtra("PictureActivity", (String) item.getRefreshment2Img());
                                con.startActivity(intent);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same rules as the breakfast photo, for the third refreshment slot.
            holder.mFoodRefreshmentsImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Date selecDay = outputFormat.parse(mProvider.getSelectDay());
                        Date nowDay = outputFormat.parse(outputFormat.format(new Date(System.currentTimeMillis())));

                        if (selecDay.compareTo(nowDay) == 0 ){
                            if (! item.isAppraisalRefreshment3()){
                                dialogFoodMyAppraisal(REFRESHMENTS3);
                            }else{
                                Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                                Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg3);
                                Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                                if (! tmpBitmap.equals(tmpBitmap1)) {
                                    Intent intent = new Intent(con, PictureActivity.class);
                                    intent.putExtra("PictureActivity", (String) item.getRefreshment3Img());
                                    con.startActivity(intent);
                                }
                            }
                        }else if(selecDay.compareTo(nowDay) != 0 ){
                            Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
                            Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable(holder.mFoodRefreshmentsImg3);
                            Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                            if (tmpBitmap.equals(tmpBitmap1)) {
                                Toast.makeText(con, "오늘 일자만 입력시킬 수 있습니다", Toast.LENGTH_SHORT).show();
                            }else{
                                Intent intent = new Intent(con, PictureActivity.class);
                                intent.putExtra("PictureActivity", (String) item.getRefreshment3Img());
                                con.startActivity(intent);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The container background is reset to the plain fragment colour on every bind.
            int color = R.color.fragment_background;
            holder.mContainerFood.setBackgroundResource(color);

        }else if (viewType == CHILD_WALK_PLUS && groupPosition == WALK){
            // The add-walk row only gets its selector background; its click opens the walk goal
            // dialog through onClickItemView.
            int color = R.drawable.child_list_selector;
            holder.mPlusWalkBtn.setBackgroundResource(color);
        }
    }

    /**
     * Returning false keeps the library from expanding or collapsing a group through its own touch
     * detection. Groups change only through the container click listeners routed to
     * handleOnClickGroupItemContainerView.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /**
     * Common base, so both holder kinds carry the library's expand-state flags read in
     * onBindGroupViewHolder.
     */
    public static abstract class MyBaseViewHolder extends AbstractExpandableItemViewHolder {

        public MyBaseViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holds the views of whichever group layout it was created for; fields of the other layouts
     * stay null. The four animation containers are static, so all holders share them, and each
     * points at the container of the last holder created for that type. setAnimGood always draws
     * into that one.
     */
    public static class MyGroupViewHolder extends MyBaseViewHolder {
        public FrameLayout mContainerHeader, mTrainerManagedContainer, mTrainerFindCoachContainer,mTrainerSuggestContainer;
        public TextView mTrainerNickname, mTrainerSession, mTrainerSessionValue, mTrainerSessionMax, mTrainerSuggestHowMany;
        public CircleImageView mTrainerImg;

        public Button mPrefrenceWater;
        public RelativeLayout mContainerWater;
        public static FrameLayout mContainerAnimWater;
        public SeekBar mSeekBarWater;
        public TextView mWaterMaxView;
        public ImageView mWaterImg;

        public ExpandableItemIndicator mIndicatorExercise;
        public RelativeLayout mContainerExercise;
        public static FrameLayout mContainerAnimExercise;
        public SeekBar mSeekBarExercise;
        public ImageView mExerciseImg;

        public ExpandableItemIndicator mIndicatorFood;
        public RelativeLayout mContainerFood;
        public static FrameLayout mContainerAnimFood;
        public SeekBar mSeekBarFood;
        public ImageView mFoodImg;

        public ExpandableItemIndicator mIndicatorWalk;
        public RelativeLayout mContainerWalk;
        public static FrameLayout mContainerAnimWalk;
        public SeekBar mSeekBarWalk;
        public TextView mWalkMaxView;
        public ImageView mWalkImg;

        /**
         * Looks up views for the given type only and attaches the shared listener to the views
         * onClickItemView dispatches on.
         */
        public MyGroupViewHolder(View v, int viewType, View.OnClickListener clickListener) {
            super(v);

            // Consumes every touch, so the bars can't be dragged; they only display the values the
            // adapter sets.
            View.OnTouchListener mySeekBarListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            };

            // The trainer image and all three cards use the shared listener; onClickItemView tells
            // them apart by view id.
            if (viewType == HEADER){

                mContainerHeader = (FrameLayout) v.findViewById(R.id.myfit_group_container_header);
                mTrainerManagedContainer = (FrameLayout) v.findViewById(R.id.myfit_header_trainer_managed_container);
                mTrainerNickname = (TextView) v.findViewById(R.id.myfit_header_trainer_name);
                mTrainerImg = (CircleImageView) v.findViewById(R.id.myfit_header_trainer_img);

                mTrainerSession = (TextView) v.findViewById(R.id.myfit_header_trainer_session);
                mTrainerSessionValue = (TextView) v.findViewById(R.id.myfit_header_trainer_value);
                mTrainerSessionMax = (TextView) v.findViewById(R.id.myfit_header_trainer_max);

                mTrainerImg.setOnClickListener(clickListener);
                mTrainerManagedContainer.setOnClickListener(clickListener);


                mTrainerFindCoachContainer = (FrameLayout) v.findViewById(R.id.myfit_header_trainer_find_coach_container);
                mTrainerFindCoachContainer.setOnClickListener(clickListener);

                mTrainerSuggestContainer = (FrameLayout) v.findViewById(R.id.myfit_header_trainer_suggest_container);
                mTrainerSuggestHowMany = (TextView) v.findViewById(R.id.myfit_header_trainer_suggest_howmany);
                mTrainerSuggestContainer.setOnClickListener(clickListener);

            }else if (viewType ==  WATER){
                // Only the goal button uses the shared listener here; the water container's tap
                // listener is set during binding because it needs the bound item.
                mPrefrenceWater = (Button)v.findViewById(R.id.myfit_group_preference_water);

                mContainerWater = (RelativeLayout)v.findViewById(R.id.myfit_group_container_water);
                // Assigning the static field makes this holder's container the target of every
                // later water Good label.
                mContainerAnimWater = (FrameLayout)v.findViewById(R.id.myfit_group_container_water_);
                mSeekBarWater = (SeekBar)v.findViewById(R.id.myfit_group_seekbar_water);
                mWaterMaxView = (TextView)v.findViewById(R.id.myfit_group_water_max);
                mWaterImg = (ImageView)v.findViewById(R.id.myfit_group_img_water);

                mSeekBarWater.setOnTouchListener(mySeekBarListener);
                mPrefrenceWater.setOnClickListener(clickListener);

            }else if (viewType ==  EXERCISE){

                // The exercise, food and walk containers all use the shared listener, which
                // toggles the group on a group-row click.
                mIndicatorExercise = (ExpandableItemIndicator)v.findViewById(R.id.myfit_group_indicator_exercise);
                mContainerExercise = (RelativeLayout)v.findViewById(R.id.myfit_group_container_exercise);
                mContainerAnimExercise = (FrameLayout)v.findViewById(R.id.myfit_group_container_exercise_);
                mSeekBarExercise = (SeekBar)v.findViewById(R.id.myfit_group_seekbar_exercise);
                mExerciseImg = (ImageView)v.findViewById(R.id.myfit_group_img_exercise);

                mSeekBarExercise.setOnTouchListener(mySeekBarListener);
                mContainerExercise.setOnClickListener(clickListener);

            }else if (viewType ==  FOOD){

                mIndicatorFood = (ExpandableItemIndicator)v.findViewById(R.id.myfit_group_indicator_food);
                mContainerFood = (RelativeLayout)v.findViewById(R.id.myfit_group_container_food);
                mContainerAnimFood = (FrameLayout)v.findViewById(R.id.myfit_group_container_food_);
                mSeekBarFood = (SeekBar)v.findViewById(R.id.myfit_group_seekbar_food);
                mFoodImg = (ImageView)v.findViewById(R.id.myfit_group_img_food);

                mSeekBarFood.setOnTouchListener(mySeekBarListener);
                mContainerFood.setOnClickListener(clickListener);

            }else if (viewType == WALK){

                mIndicatorWalk = (ExpandableItemIndicator)v.findViewById(R.id.myfit_group_indicator_walk);
                mContainerWalk = (RelativeLayout)v.findViewById(R.id.myfit_group_container_walk);
                mContainerAnimWalk = (FrameLayout)v.findViewById(R.id.myfit_group_container_walk_);
                mSeekBarWalk = (SeekBar)v.findViewById(R.id.myfit_group_seekbar_walk);
                mWalkMaxView = (TextView)v.findViewById(R.id.myfit_group_walk_max);
                mWalkImg = (ImageView)v.findViewById(R.id.myfit_group_img_walk);

                mSeekBarWalk.setOnTouchListener(mySeekBarListener);
                mContainerWalk.setOnClickListener(clickListener);
            }

        }
    }

    /**
     * Holds the views of one child layout, chosen by the same view type as
     * onCreateChildViewHolder. The exercise variants compare against EXERCISE_CHILD1 to
     * EXERCISE_CHILD3, whose values 0, 1 and 2 are what getChildItemViewType returns for them.
     */
    public static class MyChildViewHolder extends MyBaseViewHolder {
        public RelativeLayout mPlusWaterBtn;
        //for 운동
        public FrameLayout mContainerExercise1;
        public CircleImageView mExerciseImg1;
        public TextView mExerciseName1, mExerciseWeight1, mExerciseCount1, mExerciseSet1;
        public ImageButton mComplete1;

        public FrameLayout mContainerExercise2;
        public CircleImageView mExerciseImg2;
        public TextView mExerciseName2, mExerciseCount2, mExerciseSet2;
        public ImageButton mComplete2;

        public FrameLayout mContainerExercise3;
        public CircleImageView mExerciseImg3;
        public TextView mExerciseName3, mExerciseTime3;
        public ImageButton mComplete3;

        public RelativeLayout mPlusExerciseBtn;
        //for 식사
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

        public RelativeLayout mPlusWalkBtn;

        public MyChildViewHolder(View v, int viewType, View.OnClickListener clickListener) {
            super(v);

            // Header and water-plus children keep no view references, so binding them must not
            // touch holder fields.
            if (viewType == CHILD_HEADER || viewType == CHILD_WATER_PLUS){
                // no views to bind for these types
            }else if (viewType == EXERCISE_CHILD1){
                mContainerExercise1 = (FrameLayout)v.findViewById(R.id.myfit_child_container_exercise1);
                mExerciseImg1 = (CircleImageView)v.findViewById(R.id.myfit_child_exercise_img1);
                mExerciseName1 = (TextView)v.findViewById(R.id.myfit_child_exercise_name1);
                mExerciseWeight1 = (TextView)v.findViewById(R.id.myfit_child_exercise_weight1);
                mExerciseCount1 = (TextView)v.findViewById(R.id.myfit_child_exercise_count1);
                mExerciseSet1 = (TextView)v.findViewById(R.id.myfit_child_exercise_set1);
                mComplete1 = (ImageButton)v.findViewById(R.id.myfit_child_exercise_complete1);

            }else if (viewType == EXERCISE_CHILD2){
                mContainerExercise2 = (FrameLayout)v.findViewById(R.id.myfit_child_container_exercise2);
                mExerciseImg2 = (CircleImageView)v.findViewById(R.id.myfit_child_exercise_img2);
                mExerciseName2 = (TextView)v.findViewById(R.id.myfit_child_exercise_name2);
                mExerciseCount2 = (TextView)v.findViewById(R.id.myfit_child_exercise_count2);
                mExerciseSet2 = (TextView)v.findViewById(R.id.myfit_child_exercise_set2);
                mComplete2 = (ImageButton)v.findViewById(R.id.myfit_child_exercise_complete2);

            }else if (viewType == EXERCISE_CHILD3){
                mContainerExercise3 = (FrameLayout)v.findViewById(R.id.myfit_child_container_exercise3);
                mExerciseImg3 = (CircleImageView)v.findViewById(R.id.myfit_child_exercise_img3);
                mExerciseName3 = (TextView)v.findViewById(R.id.myfit_child_exercise_name3);
                mExerciseTime3 = (TextView)v.findViewById(R.id.myfit_child_exercise_time3);
                mComplete3 = (ImageButton)v.findViewById(R.id.myfit_child_exercise_complete3);

            }else if (viewType == CHILD_EXERCISE_PLUS){
                mPlusExerciseBtn = (RelativeLayout)v.findViewById(R.id.myfit_child_container_plus_exercise);
                // Only the add rows use the shared listener. The exercise check and image
                // listeners are set per bind because they capture the bound item.
                mPlusExerciseBtn.setOnClickListener(clickListener);

            }else if (viewType == CHILD_FOOD){
                // The food child holds six parallel slots, each with a photo, three smile overlays
                // and a memo text.
                mContainerFood = (RelativeLayout)v.findViewById(R.id.myfit_child_container_food);

                mFoodBreakfastImg = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_breakfast);
                mFoodBreakfastImgSmileGood = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_breakfast_smile_good);
                mFoodBreakfastImgSmileSoso = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_breakfast_smile_soso);
                mFoodBreakfastImgSmileBad = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_breakfast_smile_bad);
                mFoodBreakfastMemo = (TextView)v.findViewById(R.id.myfit_child_food_image_breakfast_memo);

                mFoodLuncheonImg = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_luncheon);
                mFoodLuncheonImgSmileGood = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_luncheon_smile_good);
                mFoodLuncheonImgSmileSoso = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_luncheon_smile_soso);
                mFoodLuncheonImgSmileBad = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_luncheon_smile_bad);
                mFoodLuncheonMemo = (TextView)v.findViewById(R.id.myfit_child_food_image_luncheon_memo);

                mFoodDinnerImg = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_dinner);
                mFoodDinnerImgSmileGood = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_dinner_smile_good);
                mFoodDinnerImgSmileSoso = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_dinner_smile_soso);
                mFoodDinnerImgSmileBad = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_dinner_smile_bad);
                mFoodDinnerMemo = (TextView)v.findViewById(R.id.myfit_child_food_image_dinner_memo);

                mFoodRefreshmentsImg1 = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments1);
                mFoodRefreshmentsImg1SmileGood = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments1_smile_good);
                mFoodRefreshmentsImg1SmileSoso = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments1_smile_soso);
                mFoodRefreshmentsImg1SmileBad = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments1_smile_bad);
                mFoodRefreshments1Memo = (TextView)v.findViewById(R.id.myfit_child_food_image_refreshments1_memo);

                mFoodRefreshmentsImg2 = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments2);
                mFoodRefreshmentsImg2SmileGood = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments2_smile_good);
                mFoodRefreshmentsImg2SmileSoso = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments2_smile_soso);
                mFoodRefreshmentsImg2SmileBad = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments2_smile_bad);
                mFoodRefreshments2Memo = (TextView)v.findViewById(R.id.myfit_child_food_image_refreshments2_memo);

                mFoodRefreshmentsImg3 = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments3);
                mFoodRefreshmentsImg3SmileGood = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments3_smile_good);
                mFoodRefreshmentsImg3SmileSoso = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments3_smile_soso);
                mFoodRefreshmentsImg3SmileBad = (CircleImageView)v.findViewById(R.id.myfit_child_food_image_refreshments3_smile_bad);
                mFoodRefreshments3Memo = (TextView)v.findViewById(R.id.myfit_child_food_image_refreshments3_memo);

            }else if (viewType == CHILD_WALK_PLUS){
                mPlusWalkBtn = (RelativeLayout)v.findViewById(R.id.myfit_child_container_plus_walk);
                mPlusWalkBtn.setOnClickListener(clickListener);
            }
        }
    }

    private void handleOnClickGroupItemAddBelowButton(int groupPosition) {
        mProvider.addGroupItem(groupPosition + 1);
        mExpandableItemManager.notifyGroupItemInserted(groupPosition + 1);
    }

    /**
     * Appends count groups after the current last one. The start position is read before the loop,
     * so inserts land at end, end + 1 and so on, and one range insert is reported. Example: 4
     * groups and a count of 2 insert at 4 and 5 and report range (4, 2).
     */
    public void addGroupItemsBottom(int count) {
        final int groupPosition = mProvider.getGroupCount();

        for (int i = 0; i < count; i++) {
            mProvider.addGroupItem(groupPosition + i);
        }
        mExpandableItemManager.notifyGroupItemRangeInserted(groupPosition, count);
    }

    /**
     * Removes up to count groups from the end. The count is clamped to the number of groups, and
     * the same index is removed repeatedly because each removal shifts later groups down. Example:
     * 5 groups and a count of 2 remove index 3 twice, dropping the groups at 3 and 4, and report
     * range (3, 2). A count of 9 on 5 groups removes all five from index 0.
     */
    public void removeGroupItemsBottom(int count) {
        final int groupCount = mProvider.getGroupCount();

        final int validCount = Math.min(count, groupCount);
        final int groupPosition = groupCount - validCount;

        for (int i = 0; i < validCount; i++) {
            mProvider.removeGroupItem(groupPosition);
        }
        mExpandableItemManager.notifyGroupItemRangeRemoved(groupPosition, validCount);
    }

    /**
     * The count is read before clearing so the removed range can still be reported.
     */
    public void clearGroupItems() {
        final int groupCount = mProvider.getGroupCount();
        mProvider.clear();
        mExpandableItemManager.notifyGroupItemRangeRemoved(0, groupCount);

    }

    private static long getPackedPositionForGroup(int groupPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
    }

    private static long getPackedPositionForChild(int groupPosition, int childPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, childPosition);
    }

    private int getGroupItemFlatPosition(int groupPosition) {
        final long packedPosition = getPackedPositionForGroup(groupPosition);
        return getFlatPosition(packedPosition);
    }

    private int getChildItemFlatPosition(int groupPosition, int childPosition) {
        final long packedPosition = getPackedPositionForChild(groupPosition, childPosition);
        return getFlatPosition(packedPosition);
    }

    private int getFlatPosition(long packedPosition) {
        return mExpandableItemManager.getFlatPosition(packedPosition);
    }

    private boolean isGroupExpanded(int groupPosition) {
        return mExpandableItemManager.isGroupExpanded(groupPosition);
    }

    /**
     * 컨테이너 선택시, 아래 서브 메뉴항목 확장을 위한 함수
     */
    private void handleOnClickGroupItemContainerView(int groupPosition) {
        // This is the only path that expands or collapses a group, because
        // onCheckCanExpandOrCollapseGroup returns false.
        if (isGroupExpanded(groupPosition)) {
            mExpandableItemManager.collapseGroup(groupPosition);
        } else {
            mExpandableItemManager.expandGroup(groupPosition);
        }
    }

    private void handleOnClickChildItemContainerView(int groupPosition, int childPosition) {

    }

    /**
     * One-shot flags. A successful request sets one just before notifying its group, and the next
     * bind of that group animates the bar and clears it. If that group is not rebound, the flag
     * stays set until it is.
     */
    public boolean isWaterClicked = false;
    public boolean isExerciseClicked = false;
    public boolean isFoodClicked = false;
    /**
     * When true, the next food child bind clears dims and smile icons first; see
     * onBindChildViewHolder.
     */
    public boolean isFoodChildHolderClear;


    /**
     *  click listener 메소드
     */
    void onClickItemView(View v) {
        // Maps the clicked view back to its holder, then to a flat adapter position. A holder no
        // longer in the adapter (NO_POSITION) is ignored.
        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
        final int flatPosition = vh.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) return;

        // The flat position is converted to a packed group and child pair. The code treats a child
        // position of -1 as a click on the group row itself.
        final long expandablePosition = mExpandableItemManager.getExpandablePosition(flatPosition);
        final int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        final int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

        // Dispatches on the view id. Every view given the shared listener by the holders has a
        // case; a listener set on any other view reaches the default case and throws.
        switch(v.getId()){
            // The three group containers share one rule: a group-row click toggles expansion, and
            // anything else goes to the child handler.
            case R.id.myfit_group_container_walk:
                if (childPosition == -1){
                    handleOnClickGroupItemContainerView(groupPosition);
                }else{
                    handleOnClickChildItemContainerView(groupPosition, childPosition);
                }
                break;
            case R.id.myfit_group_container_exercise:
                if (childPosition == -1){
                    handleOnClickGroupItemContainerView(groupPosition);
                }else{
                    handleOnClickChildItemContainerView(groupPosition, childPosition);
                }
                break;
            case R.id.myfit_group_container_food:
                if (childPosition == -1){
                    handleOnClickGroupItemContainerView(groupPosition);
                }else{
                    handleOnClickChildItemContainerView(groupPosition, childPosition);
                }
                break;

            // The add-walk row opens the walk goal dialog.
            case R.id.myfit_child_container_plus_walk:
                setWalkMaxNumber();
                break;

            // The find-coach card opens the search screen, and the suggestion card opens the
            // suggested-trainer list.
            case R.id.myfit_header_trainer_find_coach_container:
                con.startActivity(new Intent(con, SearchActivity.class));
                break;

            case R.id.myfit_header_trainer_suggest_container:
                con.startActivity(new Intent(con, SuggestTrainerListDialog.class));
                break;

            // The managed-trainer card opens the session info dialog.
            case R.id.myfit_header_trainer_managed_container:
                onMySessionInfoDialog();
                break;

            // The trainer image opens TrainerHome for the matched trainer's id, with the
            // previous-activity marker set to TRAINER_HOME_OTHER_INTENT.
            case R.id.myfit_header_trainer_img:
                Intent intent = new Intent(con, TrainerHome.class);
                intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_OTHER_INTENT");
                intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID", PreferenceManager.getInstance().getMatchedInfo().getTrainerId());
                con.startActivity(intent);
                break;
            // The water goal button acts only from the group row.
            case R.id.myfit_group_preference_water:
                if (childPosition == -1){
                    setWaterMaxNumber();
                }
                break;

            // The add-exercise row opens the exercise input screen with the USER_INPUT_EXERCISE
            // marker.
            case R.id.myfit_child_container_plus_exercise:
                Intent intent1 = new Intent(con, ExerciseInputActivity.class);
                intent1.putExtra("EXERCISE_INPUT_PREVIOUS_ACTIVITY", "USER_INPUT_EXERCISE");
                con.startActivity(intent1);

                break;

            default:
                throw new IllegalStateException("Unexpected click event");
        }
    }



    /**
     * Image chooser state for the meal dialog. A new manager is built for each pick or capture,
     * and the path from the previous choose() is handed to reinitialize before the next one.
     */
    private ImageChooserManager imageChooserManager;
    private int chooserType;
    private String filePath;
    /**
     * The meal dialog most recently built by dialogFoodMyAppraisal. onImageChosen, updateMemo and
     * updateImage read its views, so they rely on that dialog having been created.
     */
    private AlertDialog dialog;
    /**
     * Meal slot and server health sequence of the open dialog. They are set when it is built and
     * shown, and read later by updateMemo and updateImage to pick the fields and the record.
     */
    private int selectDialogFoodType;
    private int selectDialogFoodHealthSeq;

    /**
     * Called by the chooser, and posted to the UI thread because it touches views. A null image
     * does nothing. Otherwise it sends message 1 and loads the small thumbnail file into the
     * dialog's image view; loadImage's listener sends the matching message 0 on success or
     * failure.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {
        con.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    MainActivityUser.Instance.mHandler.sendEmptyMessage(1);
                    loadImage((ImageView) dialog.findViewById(R.id.myfit_food_dialog_myimage), image.getFileThumbnailSmall());

                }
            }
        });
    }

    /**
     * Sends message 0 and shows the chooser's reason text on the UI thread, so an error after a
     * started load still releases the message pair.
     */
    @Override
    public void onError(final String reason) {
        con.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);

                Toast.makeText(con, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts picking a gallery photo. A fresh manager of the pick type reports back to this
     * adapter, reuses the previous file path and clears old files. The path from choose() is
     * passed with the manager and type to MainActivityUser.onImagePicker. Any exception is only
     * printed, and the dialog's image stays as it was.
     */
    private void chooseImage() {
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        // The cast to MainActivityUser for its handler means this path needs that activity as the
        // host.
        imageChooserManager = new ImageChooserManager(con, chooserType, true, ((MainActivityUser)con).mHandler);
        imageChooserManager.setImageChooserListener(this);
        // reinitialize receives the path from the previous choose(), which is null before the
        // first pick or capture.
        imageChooserManager.reinitialize(filePath);
        imageChooserManager.clearOldFiles();
        try {
            filePath = imageChooserManager.choose();
            MainActivityUser.Instance.onImagePicker(imageChooserManager, chooserType, filePath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as chooseImage with the capture type, so the camera result comes back through
     * this adapter's listener methods as well.
     */
    private void takePicture() {
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(con, chooserType, true, ((MainActivityUser)con).mHandler);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
        imageChooserManager.clearOldFiles();
        try {
            filePath = imageChooserManager.choose();
            MainActivityUser.Instance.onImagePicker(imageChooserManager, chooserType, filePath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a local file by file URI into the view, fitted to its centre. Both listener methods
     * return false, so Glide still applies the result or error drawable as usual; they only send
     * message 0.
     */
    private void loadImage(ImageView iv, String path) {
        Glide.with(con).load(Uri.fromFile(new File(path))).fitCenter().listener(new RequestListener<Uri, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {

                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);

                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
                return false;
            }
        }).into(iv);
    }

    /**
     * Saves the memo for the dialog's meal slot. The memo is Base64-encoded and sent with the
     * slot's health sequence, the user id, the slot type and the date, which the caller already
     * encoded. On success the server's health sequence and the memo are stored, the slot is marked
     * eaten, and updateImage handles the photo. Session expiry retries with the plain memo after a
     * token refresh.
     */
    private void updateMemo(final String memo, final String date){
        MainActivityUser.Instance.mHandler.sendEmptyMessage(1);

        String token = PreferenceManager.getInstance().getToken();
        String id = PreferenceManager.getInstance().getId();
        final String encodedMemo = MyUtils.getBase64encode(memo);

        Restful.getInstance().getRequestCustom().foodWrite(token, selectDialogFoodHealthSeq, id, selectDialogFoodType, date, encodedMemo, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if(result.equals("세션만료")){
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated){
                                updateMemo(memo, date);
                            }
                        }
                    });
                }else if(result.equals("성공")){

                    // The response's health sequence is what the slot keeps and what updateImage
                    // uploads against.
                    final int healthSeq = JsonParser.getInstance().getHealthSeq(jsonObject);

                    // Counts the eaten slots before this one is marked, as the start of the food
                    // bar animation. If the slot was already eaten, the old and new counts match
                    // and the bar does not move.
                    boolean[] tmpEat = {
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatBreakfast(),
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatLuncheon(),
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatDinner(),
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatRefreshment1(),
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatRefreshment2(),
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0)).isEatRefreshment3()
                    };

                    int oldValue = 0;
                    for (int i=0; i<tmpEat.length; i++){
                        if (tmpEat[i]){
                            oldValue += 1;
                        }
                    }
                    ((UserMyfitExpandableDataProvider.ConcreteGroupDataFood)mProvider.getGroupItem(FOOD)).setOldValue(oldValue);

                    // Writes the sequence, memo and eaten flag into the slot named by
                    // selectDialogFoodType; a type outside 0 to 5 changes nothing.
                    switch (selectDialogFoodType){
                        case BREAKFAST :
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setHealthSeqBreakfast(healthSeq);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setBreakfastMemo(memo);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setIsEatBreakfast(true);
                            break;
                        case LUNCHEON :
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setHealthSeqLuncheon(healthSeq);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setLuncheonMemo(memo);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setIsEatLuncheon(true);
                            break;
                        case DINNER :
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setHealthSeqDinner(healthSeq);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setDinnerMemo(memo);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setIsEatDinner(true);
                            break;
                        case REFRESHMENTS1 :
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setHealthSeqRefreshments1(healthSeq);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setRefreshment1Memo(memo);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setIsEatRefreshment1(true);

                            break;
                        case REFRESHMENTS2 :
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setHealthSeqRefreshments2(healthSeq);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setRefreshment2Memo(memo);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setIsEatRefreshment2(true);
                            break;
                        case REFRESHMENTS3 :
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setHealthSeqRefreshments3(healthSeq);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setRefreshment3Memo(memo);
                            ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setIsEatRefreshment3(true);
                            break;
                    }

                    // Runs even when no photo was picked; updateImage then skips the upload,
                    // refreshes the food rows and closes the dialog.
                    updateImage(healthSeq);

                    if (MainActivityUser.Instance != null)
                        MainActivityUser.Instance.onMonthDataRefresh(mProvider.getSelectDay());
                }

                // updateImage has already sent its own message 1 by this point. In its no-upload
                // branch it sends no 0, so this 0 is the one that follows it.
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // The toast uses the dialog's context, and the dialog stays open so the memo can
                // be sent again.
                Toast.makeText(dialog.getContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * The parameter receives the health sequence that updateMemo got back. The dialog image's
     * bitmap is compared with the no-image placeholder's. A placeholder means no upload: the Good
     * label plays, the food rows are refreshed and the dialog closes. Otherwise the bitmap is
     * saved to a cache file named after the meal type and sent to foodWriteImage.
     */
    private void updateImage(final int healthType){
        MainActivityUser.Instance.mHandler.sendEmptyMessage(1);

        Drawable temp1 = con.getResources().getDrawable(R.drawable.ic_noimg);
        Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable((CircleImageView) dialog.findViewById(R.id.myfit_food_dialog_myimage));
        Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

        if (tmpBitmap.equals(tmpBitmap1)) {
            setAnimGood(MyGroupViewHolder.mContainerAnimFood, FOOD);
            isFoodClicked = true;

            // Child first, then group, so the meal row and the bar both rebind; the group bind
            // animates because isFoodClicked was just set.
            mExpandableItemManager.notifyChildItemChanged(FOOD, 0);
            mExpandableItemManager.notifyGroupItemChanged(FOOD);

            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }else {
            final Bitmap bitmap = BitmapUtils.getBitmapFromDrawable((ImageView)dialog.findViewById(R.id.myfit_food_dialog_myimage));
            // The bitmap comes from the view, so it is the thumbnail that loadImage placed there,
            // or the image the dialog showed when it opened.
            File f = BitmapUtils.saveBitmapToFileCache(bitmap, FileUtils.getAppFolderNameJpg(String.valueOf(selectDialogFoodType)));

            String mimeType = "image/jpg";
            // The cached file is sent as image/jpg together with the health sequence of the record
            // it belongs to.
            TypedFile fileToSend = new TypedFile(mimeType,f);
            String token = PreferenceManager.getInstance().getToken();

            Restful.getInstance().getRequestCustom().foodWriteImage(token, healthType, fileToSend, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                    // Session expiry re-runs updateImage after a token refresh, which reads the
                    // dialog image again.
                    if(result.equals("세션만료")){
                        Restful.getInstance().updateToken(new IUpdateToken() {
                            @Override
                            public void isUpdate(boolean isUpdated) {
                                if(isUpdated){
                                    updateImage(healthType);
                                }
                            }
                        });
                    }else if(result.equals("성공")){

                        // On success the uploaded Bitmap itself is stored in the slot, so the next
                        // row bind takes the Bitmap branch without loading from a URL.
                        switch (selectDialogFoodType){
                            case BREAKFAST :
                                ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setBreakfastImg(bitmap);
                                break;
                            case LUNCHEON :
                                ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setLuncheonImg(bitmap);
                                break;
                            case DINNER :
                                ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setDinnerImg(bitmap);
                                break;
                            case REFRESHMENTS1 :
                                ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setRefreshment1Img(bitmap);
                                break;
                            case REFRESHMENTS2 :
                                ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setRefreshment2Img(bitmap);
                                break;
                            case REFRESHMENTS3 :
                                ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).setRefreshment3Img(bitmap);
                                break;
                        }

                        // Same finishing steps as the no-upload branch: Good label, the one-shot
                        // food flag, child then group notify, and closing the dialog if it is
                        // still showing.
                        setAnimGood(MyGroupViewHolder.mContainerAnimFood, FOOD);
                        isFoodClicked = true;
                        mExpandableItemManager.notifyChildItemChanged(FOOD, 0);
                        mExpandableItemManager.notifyGroupItemChanged(FOOD);

                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                    MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
                }

                @Override
                public void failure(RetrofitError error) {
                    // The dialog stays open after a failed upload; the memo was already saved by
                    // updateMemo.
                    Toast.makeText(dialog.getContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                    MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Builds and shows the meal input dialog for one slot. The slot type is stored at once. The
     * health sequence, memo and current photo are filled in from the show listener, since the
     * dialog's views exist only then. The photo can be changed until the slot is appraised, and
     * the complete button saves through updateMemo.
     */
    private void dialogFoodMyAppraisal(final int meelType){
        selectDialogFoodType = meelType;
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        // Replaces the field, so all later callbacks work on this newest dialog.
        dialog = builder.create();

        final View dialogLayout = View.inflate(con, R.layout.myfit_dialog_food_input, null);

        dialog.setView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface d) {

                final UserMyfitExpandableDataProvider.ConcreteChildDataFood item = (UserMyfitExpandableDataProvider.ConcreteChildDataFood) mProvider.getChildItem(FOOD, 0);

                final CircleImageView image = (CircleImageView) dialog.findViewById(R.id.myfit_food_dialog_myimage);
                final EditText editText = (EditText) dialog.findViewById(R.id.myfit_food_dialog_myappraisal);
                Button completeBtn = (Button) dialog.findViewById(R.id.myfit_food_dialog_complete);

                // Each case copies the slot's health sequence, memo and image into the dialog.
                // Images are tried in the list row's String, Bitmap, Integer, no-image order, but
                // URLs here use Glide's memory cache.
                switch (meelType){
                    case BREAKFAST:
                        selectDialogFoodHealthSeq = ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).getHealthSeqBreakfast();
                        editText.setText(item.getBreakfastMemo());

                        if (item.getBreakfastImg() instanceof String){
                            Glide.with(con)
                                    .load((String)item.getBreakfastImg()).crossFade(800)
                                    .error(R.drawable.ic_noimg)
                                    .into(image);
                        }else if (item.getBreakfastImg() instanceof Bitmap){
                            image.setImageBitmap((Bitmap)item.getBreakfastImg());
                        }else if (item.getBreakfastImg() instanceof Integer){
                            image.setImageResource((int)item.getBreakfastImg());
                        }else if (item.isNoImgBreakfast()){
                            image.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
                        }

                        break;
                    case LUNCHEON:
                        selectDialogFoodHealthSeq = ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).getHealthSeqLuncheon();


                        editText.setText(item.getLuncheonMemo());

                        if (item.getLuncheonImg() instanceof String){
                            Glide.with(con)
                                    .load((String)item.getLuncheonImg()).crossFade(800)
                                    .error(R.drawable.ic_noimg)
                                    .into(image);
                        }else if (item.getLuncheonImg() instanceof Bitmap){
                            image.setImageBitmap((Bitmap)item.getLuncheonImg());
                        }else if (item.getLuncheonImg() instanceof Integer){
                            image.setImageResource((int)item.getLuncheonImg());
                        }else if (item.isNoImgLuncheon()){
                            image.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
                        }
                        break;
                    case DINNER:
                        selectDialogFoodHealthSeq = ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).getHealthSeqDinner();

                        editText.setText(item.getDinnerMemo());

                        if (item.getDinnerImg() instanceof String){
                            Glide.with(con)
                                    .load((String)item.getDinnerImg()).crossFade(800)
                                    .error(R.drawable.ic_noimg)
                                    .into(image);
                        }else if (item.getDinnerImg() instanceof Bitmap){
                            image.setImageBitmap((Bitmap)item.getDinnerImg());
                        }else if (item.getDinnerImg() instanceof Integer){
                            image.setImageResource((int)item.getDinnerImg());
                        }else if (item.isNoImgDinner()){
                            image.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
                        }
                        break;
                    case REFRESHMENTS1:
                        selectDialogFoodHealthSeq = ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).getHealthSeqRefreshments1();

                        editText.setText(item.getRefreshment1Memo());

                        if (item.getRefreshment1Img() instanceof String){
                            Glide.with(con)
                                    .load((String)item.getRefreshment1Img()).crossFade(800)
                                    .error(R.drawable.ic_noimg)
                                    .into(image);
                        }else if (item.getRefreshment1Img() instanceof Bitmap){
                            image.setImageBitmap((Bitmap)item.getRefreshment1Img());
                        }else if (item.getRefreshment1Img() instanceof Integer){
                            image.setImageResource((int)item.getRefreshment1Img());
                        }else if (item.isNoImgRefreshments1()){
                            image.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
                        }
                        break;
                    case REFRESHMENTS2:
                        selectDialogFoodHealthSeq = ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).getHealthSeqRefreshments2();
                        editText.setText(item.getRefreshment2Memo());
                        if (item.getRefreshment2Img() instanceof String){
                            Glide.with(con)
                                    .load((String)item.getRefreshment2Img()).crossFade(800)
                                    .error(R.drawable.ic_noimg)
                                    .into(image);
                        }else if (item.getRefreshment2Img() instanceof Bitmap){
                            image.setImageBitmap((Bitmap)item.getRefreshment2Img());
                        }else if (item.getRefreshment2Img() instanceof Integer){
                            image.setImageResource((int)item.getRefreshment2Img());
                        }else if (item.isNoImgRefreshments2()){
                            image.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
                        }
                        break;
                    case REFRESHMENTS3:
                        selectDialogFoodHealthSeq = ((UserMyfitExpandableDataProvider.ConcreteChildDataFood)mProvider.getChildItem(FOOD, 0)).getHealthSeqRefreshments3();
                        editText.setText(item.getRefreshment3Memo());
                        if (item.getRefreshment3Img() instanceof String){
                            Glide.with(con)
                                    .load((String)item.getRefreshment3Img()).crossFade(800)
                                    .error(R.drawable.ic_noimg)
                                    .into(image);
                        }else if (item.getRefreshment3Img() instanceof Bitmap){
                            image.setImageBitmap((Bitmap)item.getRefreshment3Img());
                        }else if (item.getRefreshment3Img() instanceof Integer){
                            image.setImageResource((int)item.getRefreshment3Img());
                        }else if (item.isNoImgRefreshments3()){
                            image.setImageDrawable(con.getResources().getDrawable(R.drawable.ic_noimg));
                        }
                        break;
                }

                // Photo taps offer the camera or album choice only while the slot is not
                // appraised; appraised slots get a toast instead.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (meelType){
                            case BREAKFAST:
                                if (!item.isAppraisalBreakfast() ){
                                    foodPicSelectMode(image);
                                }else{
                                    Toast.makeText(con, "이미 평가 완료되었습니다", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case LUNCHEON:
                                if (!item.isAppraisalLuncheon() ){
                                    foodPicSelectMode(image);
                                }else{
                                    Toast.makeText(con, "이미 평가 완료되었습니다", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case DINNER:
                                if (!item.isAppraisalDinner() ){
                                    foodPicSelectMode(image);
                                }else{
                                    Toast.makeText(con, "이미 평가 완료되었습니다", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case REFRESHMENTS1:
                                if (!item.isAppraisalRefreshment1() ){
                                    foodPicSelectMode(image);
                                }else{
                                    Toast.makeText(con, "이미 평가 완료되었습니다", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case REFRESHMENTS2:
                                if (!item.isAppraisalRefreshment2() ){
                                    foodPicSelectMode(image);
                                }else{
                                    Toast.makeText(con, "이미 평가 완료되었습니다", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case REFRESHMENTS3:
                                if (!item.isAppraisalRefreshment3() ){
                                    foodPicSelectMode(image);
                                }else{
                                    Toast.makeText(con, "이미 평가 완료되었습니다", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                    }
                });
                // The memo is trimmed and required; an empty memo shows a toast and keeps the
                // dialog open. The selected day is Base64-encoded here, so updateMemo passes the
                // date on unchanged.
                completeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String memo = ((EditText) dialog.findViewById(R.id.myfit_food_dialog_myappraisal)).getText().toString().trim();
                        if (memo ==null || memo.trim().length()==0){
                            Toast.makeText(dialog.getContext(), "메모를 입력하세요", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String selectedDay = mProvider.getSelectDay();
                        updateMemo(memo, MyUtils.getBase64encode(selectedDay));
                    }
                });
            }
        });

        // show() fires the show listener above, which fills the dialog's views.
        dialog.show();
    }


    /**
     * Offers camera, album or cancel: camera runs takePicture and album runs chooseImage. The
     * chosen picture reaches the dialog's image view through onImageChosen.
     */
    private void foodPicSelectMode(ImageView imageView){
        DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                takePicture();
            }
        };

        DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseImage();
            }
        };

        DialogInterface.OnClickListener doCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // The positive, negative and neutral buttons map to camera, album and cancel.
        new AlertDialog.Builder(con)
                .setTitle("업로드할 이미지 선택")
                .setPositiveButton("사진촬영", cameraListener)
                .setNegativeButton("앨범선택", albumListener)
                .setNeutralButton("취소", doCancelListener)
                .show();
    }

    /**
     * Shows the walk goal dialog. On confirm, empty input becomes "2000" and any other text is
     * stored exactly as typed. It is stored only in the provider: no request is sent and nothing
     * is saved to preferences. The walk group is then rebound. The fragment is shown through con
     * cast to AppCompatActivity.
     */
    private void setWalkMaxNumber(){
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                EditText editText = (EditText) fragment.getDialog().findViewById(R.id.myfit_walk_input);
                String value;
                if (editText.getText().toString().equals("")){
                    value = "2000";
                }else{
                    value = editText.getText().toString();
                }

                ((UserMyfitExpandableDataProvider.ConcreteGroupDataWalk)mProvider.getGroupItem(WALK)).setMaxValue(value);

                // Only the walk group row is rebound before the dialog closes through the base
                // builder.
                mExpandableItemManager.notifyGroupItemChanged(WALK);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title("목표설정")
                .positiveAction("설정")
                .negativeAction("취소")
                .contentView(R.layout.myfit_dialog_walk_input);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(((AppCompatActivity)con).getSupportFragmentManager(), null);

    }

    /**
     * Sends the new water goal with the current logged amount through the same waterWrite request
     * that a tap uses. On success the goal is stored both as text and as an integer, the water
     * group is rebound, the picker index is saved to preferences, and the dialog closes. On
     * failure the dialog stays open after the toast. Session expiry retries with the same
     * arguments.
     */
    private  void setWaterMaxNumberRest(final String value, final String data, final NumberPicker picker, final DialogFragment dialogFragment){
        MainActivityUser.Instance.mHandler.sendEmptyMessage(1);
        final String token = PreferenceManager.getInstance().getToken();
        final String id = PreferenceManager.getInstance().getId();
        final String selectedDay = mProvider.getSelectDay();

        Restful.getInstance().getRequestCustom().waterWrite(token, id, MyUtils.getBase64encode(selectedDay), value, data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if(result.equals("세션만료")){
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated){
                                setWaterMaxNumberRest(value, data, picker, dialogFragment);
                            }
                        }
                    });
                }else if(result.equals("성공")){
                    ((UserMyfitExpandableDataProvider.ConcreteGroupDataWater)mProvider.getGroupItem(WATER)).setMaxValue(data);
                    ((UserMyfitExpandableDataProvider.ConcreteGroupDataWater)mProvider.getGroupItem(WATER)).setiMaxValue(Integer.valueOf(data));
                    mExpandableItemManager.notifyGroupItemChanged(WATER);

                    // The picker index is saved rather than the mL amount, so setWaterMaxNumber
                    // can restore the same picker row next time.
                    PreferenceManager.getInstance().saveMyfitWaterInput(picker.getValue());

                    // The dialog closes only on success, so it stays open for another try after a
                    // failure or until a token refresh and retry succeed.
                    dialogFragment.dismiss();
                }
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Shows the water goal dialog with a number picker. Indexes 0 to 29 display 1 to 30, and the
     * goal is the displayed number times 250 mL, from 250 to 7500. The picker starts at the saved
     * index, or at index 7 (display 8, 2000 mL) when the saved value is negative.
     */
    private void setWaterMaxNumber(){
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                final NumberPicker picker = (NumberPicker)dialog.findViewById(R.id.myfit_water_input_picker);

                ArrayList<String> numbersAsStrings = new ArrayList<>();
                // The displayed values are 1 to 30 as strings, and picker index i shows i + 1.
                for (int i = 1; i <= 30; i++) {
                    numbersAsStrings.add(String.valueOf(i * 1));
                }

                picker.setMinValue(0);
                picker.setMaxValue(numbersAsStrings.size() - 1);
                picker.setDisplayedValues(numbersAsStrings.toArray(new String[numbersAsStrings.size()]));
                // Wrapping is off, so scrolling stops at 1 and 30.
                picker.setWrapSelectorWheel(false);

                if (PreferenceManager.getInstance().getMyfitWater() >=0){
                    picker.setValue(PreferenceManager.getInstance().getMyfitWater());
                }else{
                    picker.setValue(7);
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                final NumberPicker picker = (NumberPicker) fragment.getDialog().findViewById(R.id.myfit_water_input_picker);
                // Example: index 3 displays "4", giving a goal of 1000 mL. The current logged
                // value is sent alongside it as it is.
                String data = String.valueOf(Integer.parseInt((String)picker.getDisplayedValues()[picker.getValue()]) * 250);
                String value = String.valueOf(((UserMyfitExpandableDataProvider.ConcreteGroupDataWater)mProvider.getGroupItem(WATER)).getValue());

                setWaterMaxNumberRest(value, data, picker, fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        // Colours the whole title with main_blue through a span over its full length.
        SpannableStringBuilder sp = new SpannableStringBuilder("목표설정");
        sp.setSpan(new ForegroundColorSpan(con.getResources().getColor(R.color.main_blue)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.title(sp)
                .positiveAction("설정")
                .negativeAction("취소")
                .contentView(R.layout.myfit_dialog_water_input);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(((AppCompatActivity)con).getSupportFragmentManager(), null);
    }

    /**
     * Adds a Good label to a group's animation container, coloured by group, plays
     * R.anim.myfit_ani on it and fades its alpha to 0 over 600 ms. containerView comes from the
     * holder's static fields, so it is the container of the most recently created holder of that
     * type.
     */
    private void setAnimGood(ViewGroup containerView, int groupType){
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        final TextView animView = new TextView(con);
        // Top padding comes from UiUtils.DPFromPixel(8), and the label fills its container,
        // left-aligned and vertically centred.
        animView.setPadding(0, UiUtils.DPFromPixel(8), 0, 0);
        if (groupType == WATER){
            animView.setTextColor(con.getResources().getColor(R.color.main_blue_));
        }else if (groupType == EXERCISE){
            animView.setTextColor(con.getResources().getColor(R.color.main_red));
        }else if (groupType == FOOD){
            animView.setTextColor(con.getResources().getColor(R.color.main_yellow));
        }else if (groupType == WALK) {
            animView.setTextColor(con.getResources().getColor(R.color.main_green));
        }

        animView.setTextSize(15);
        animView.setText("Good");
        animView.setLayoutParams(params);
        animView.setAlpha(1f);

        // The label stays in the container after fading, so each successful action adds one more
        // child there.
        containerView.addView(animView);

        Animation animation = AnimationUtils.loadAnimation(con, R.anim.myfit_ani);
        animView.startAnimation(animation);
        // The fade runs alongside the loaded animation and ends at alpha 0 after 600 ms.
        animView.animate().alpha(0.0f).setDuration(600);
    }

    /**
     * Shows the matched trainer's session info: the type by the same P.T/O.T rule as the header,
     * the count, the total, and the start and end dates. The fragment manager is taken from con
     * cast to MainActivityUser.
     */
    private void onMySessionInfoDialog() {

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                final TextView ptotView = (TextView)dialog.findViewById(R.id.my_session_info_dialog_ptot);
                final TextView valueView = (TextView)dialog.findViewById(R.id.my_session_info_dialog_value);
                final TextView maxView = (TextView)dialog.findViewById(R.id.my_session_info_dialog_max);

                final TextView startDateView = (TextView)dialog.findViewById(R.id.my_session_info_dialog_start_date);
                final TextView endDateView = (TextView)dialog.findViewById(R.id.my_session_info_dialog_end_date);

                ptotView.setText(PreferenceManager.getInstance().getMatchedInfo().getPtot().equals("0") ? "P.T" : "O.T");
                valueView.setText(String.valueOf(PreferenceManager.getInstance().getMatchedInfo().getCount()));
                maxView.setText(String.valueOf(PreferenceManager.getInstance().getMatchedInfo().getTotal()));


                try {
                    // A start date longer than 12 characters is treated as a yyyy-MM-dd HH:mm:ss
                    // value, and both dates are cut to yyyy-MM-dd. Shorter values are shown as
                    // they are. The end date follows whichever way the start date chose. If
                    // parsing fails, the trace is printed and any date view not yet set keeps its
                    // layout text.
                    if(PreferenceManager.getInstance().getMatchedInfo().getStartDate().length() > 12){
                        startDateView.setText(outputFormat.format(inputFormat.parse(PreferenceManager.getInstance().getMatchedInfo().getStartDate())));
                        endDateView.setText(outputFormat.format(inputFormat.parse(PreferenceManager.getInstance().getMatchedInfo().getEndDate())));

                    }else{
                        startDateView.setText(PreferenceManager.getInstance().getMatchedInfo().getStartDate());
                        endDateView.setText(PreferenceManager.getInstance().getMatchedInfo().getEndDate());
                    }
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

        builder.title("수업정보")
                .positiveAction("닫기")
                .contentView(R.layout.my_session_info_dialog);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Cancelable, so back can close it as well as the close button.
        fragment.setCancelable(true);
        fragment.show(((MainActivityUser)con).getSupportFragmentManager(), null);
    }

    private interface Expandable extends ExpandableItemConstants {
    }

}

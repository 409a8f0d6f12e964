/*
 * Holds the data behind the daily fitness screen: four groups (header, water, exercise, food) in
 * mData, each a GroupSet with its own child list and child id counter. Every change is pushed to
 * MainActivityUser_Myfit's expandable item manager and adapter. The constructor adds the groups in
 * a fixed order, so each group constant is at once the group's position and its id. Exercise rows
 * are kept twice: in childDataExercises and as children of the exercise group, where child p (p ≥
 * 1) is entry p-1, behind a placeholder row at position 0. updateDayData clears the day, fetches
 * it from the server and refills the food, water and exercise data; onInitDay fills the same
 * fields from parsed startup data.
 */
package com.renterio.everybody.ui.user.myfit.extendableRecyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.BitmapUtils;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.model.ExerciseListModel;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.myinterface.OnUserMyfitExerciseUpdate;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserMyfitExpandableDataProvider extends UserMyfitAbstractExpandableDataProvider implements OnUserMyfitExerciseUpdate {

    /**
     * Group positions in mData. The constructor adds groups in this order from a counter that
     * starts at 0, so each value is the group's list position, its group id and the case chosen in
     * addGroupItem and addNewChildData.
     */
    public static final int HEADER = 0;
    public static final int WATER = 1;
    public static final int EXERCISE = 2;
    public static final int FOOD = 3;

    /**
     * Matched by the WALK branches of addGroupItem and addNewChildData, which build a walk group
     * with a goal of 8000 and a ConcreteChildDataWalk child.
     */
    public static final int WALK = 999;

    public static final int EXERCISE_CHILD1 = 0;
    public static final int EXERCISE_CHILD2 = 1;
    public static final int EXERCISE_CHILD3 = 2;

    /**
     * Meal slot indexes 0 to 5, in the same order as the six meal fields of ConcreteChildDataFood:
     * breakfast, luncheon, dinner, then three refreshments.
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
     * Appraisal slot indexes 0 to 5, in the same meal order as BREAKFAST through REFRESHMENTS3.
     */
    public static final int APPRAISAL_BREAKFAST = 0;
    public static final int APPRAISAL_LUNCHEON = 1;
    public static final int APPRAISAL_DINNER = 2;
    public static final int APPRAISAL_REFRESHMENT1 = 3;
    public static final int APPRAISAL_REFRESHMENT2 = 4;
    public static final int APPRAISAL_REFRESHMENT3 = 5;

    /**
     * Three rating values 0 to 2. The appraisal int fields of ConcreteChildDataFood start at -1,
     * which is outside this range.
     */
    public static final int GOOD = 0;
    public static final int SOSO = 1;
    public static final int BAD = 2;

    /**
     * Context used to show the failure toast in updateDayData; the constructor takes it as an
     * Activity.
     */
    private Context con;
    /**
     * Groups in position order. Because this is a LinkedList, get(position) walks the list, which
     * stays cheap with four groups.
     */
    private List<GroupSet> mData;
    /**
     * Number of groups the constructor creates. Because the id counter starts at 0, this yields
     * HEADER through FOOD.
     */
    private int MyGroupSize = 4;
    /**
     * The food group's single child. addNewChildData sets it, updateDayData and onUpdateFood
     * replace it, and onInitDay and clearDayData change it in place. Those last two need it
     * non-null, so FOOD's addChildItem must have run in the constructor first.
     */
    private ConcreteChildDataFood childDataFoods = null;
    private ConcreteGroupDataFood groupDataFood = null;
    /**
     * Water group data, set in addGroupItem. onInitDay and clearDayData update it in place, and
     * updateDayData reassigns it from the parser result.
     */
    private ConcreteGroupDataWater dayDataWater = null;
    /**
     * Header group data; addGroupItem creates it with every trainer and session field null.
     */
    private ConcreteGroupDataHeader groupDataHeader = null;
    /**
     * Exercise group data; addGroupItem starts its goal, value and old value at 0.
     */
    private ConcreteGroupDataExercise groupDataExercise = null;
    /**
     * Exercise rows of the shown day, in display order after the placeholder: entry i is shown as
     * child i+1 of the EXERCISE group. addNewChildData reads this list by index, so an entry must
     * be in the list before its child is added.
     */
    private ArrayList<ConcreteChildDataExercise> childDataExercises = new ArrayList<>();
    /**
     * Day currently shown; setSelectDay replaces it and getSelectDay returns it.
     */
    private String selectedDay = null;

    /**
     * Builds an empty day: a header with no children and one child each for water, exercise (the
     * placeholder row) and food.
     */
    public UserMyfitExpandableDataProvider(Activity con){
        this.con = con;
        // selectedDay starts as today via getDate(DATE), the same argument onUpdateExercise uses for
        // targetDate.
        selectedDay = MyUtils.getDate(MyUtils.DATE, false);
        mData = new LinkedList<>();
        // Must exist before the loop, because addGroupItem picks the group type from this
        // counter's next id rather than from the position it is given.
        mGroupIdGenerator = new IdGenerator();

        // i runs 0 to 3, so addGroupItem(i) draws id i and the group lands at position i;
        // addChildItem(i, 0) then works on that new group.
        for(int i = 0; i < MyGroupSize; i++){
            addGroupItem(i);
            switch (i){
                case HEADER:

                    break;
                case WATER:
                    // One water child with only an id.
                    addChildItem(i, 0);
                    break;
                case EXERCISE:
                    // With the group still empty, addNewChildData makes this child the placeholder
                    // row, which keeps real exercises at positions 1 and up.
                    addChildItem(i, 0);
                    break;
                case FOOD:
                    // Creates the food child and stores it in childDataFoods as well as in the
                    // group's child list.
                    addChildItem(i, 0);
                    break;
                case WALK:
                    addChildItem(i, 0);

            }
        }
    }

    @Override
    public int getGroupCount() {
        // Always 4 after construction, unless groups are removed or cleared.
        return mData.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Throws IndexOutOfBoundsException from List.get when groupPosition has no group; unlike
        // getChildItem, it has no range check of its own.
        return mData.get(groupPosition).mChildren.size();
    }

    @Override
    public GroupData getGroupItem(int groupPosition) {
        // Checked before mData.get so the exception message names the bad groupPosition.
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        return mData.get(groupPosition).mGroup;
    }

    @Override
    public ChildData getChildItem(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        final List<ChildData> children = mData.get(groupPosition).mChildren;
        // Child range is checked separately so the message names childPosition.
        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException("childPosition = " + childPosition);
        }

        return children.get(childPosition);
    }

    @Override
    public void addGroupItem(int groupPosition) {
        final long id = mGroupIdGenerator.next();

        if(id == HEADER){
            // All six header strings start null until the setters fill them.
            groupDataHeader = new ConcreteGroupDataHeader(id, null, null, null, null, null, null);
            mData.add(groupPosition, new GroupSet(groupDataHeader));
        }
        else if(id == WATER) {
            String maxValue = "2000";
            // The goal 2000 is kept both as text and as an int; ConcreteGroupDataWater.clear
            // restores the same pair.
            int iMaxValue = Integer.valueOf(maxValue);
            // Both targetDate and indate start as today via getDate(FULL).
            dayDataWater = new ConcreteGroupDataWater(id, maxValue, iMaxValue, 0, 0, PreferenceManager.getInstance().getId(), 0, MyUtils.getDate(MyUtils.FULL, false), MyUtils.getDate(MyUtils.FULL, false));
            mData.add(groupPosition, new GroupSet(dayDataWater));
        }
        else if(id == EXERCISE) {
            // Goal, value and old value all start at 0.
            groupDataExercise = new ConcreteGroupDataExercise(id, 0, 0, 0);
            mData.add(groupPosition, new GroupSet(groupDataExercise));
        }
        else if(id == FOOD) {
            groupDataFood = new ConcreteGroupDataFood(id, 0, 0, 0);
            mData.add(groupPosition, new GroupSet(groupDataFood));
        }
        else if(id == WALK) {
            String maxValue = "8000";
            // The walk goal 8000 is parsed the same way as the water goal, giving text and int
            // forms of one number.
            int iMaxValue = Integer.valueOf(maxValue);
            ConcreteGroupDataWalk groupDataWalk = new ConcreteGroupDataWalk(id, maxValue, iMaxValue, 0, 0);
            mData.add(groupPosition, new GroupSet(groupDataWalk));
        }
    }

    @Override
    public void addChildItem(int groupPosition, int childPosition) {
        // Delegates to the GroupSet at that position, which picks the child type from
        // groupPosition; throws if no group exists there.
        mData.get(groupPosition).addNewChildData(groupPosition, childPosition);
    }

    @Override
    public void removeGroupItem(int groupPosition) {
        // Later groups shift down one place, after which the group constants no longer match their
        // positions.
        mData.remove(groupPosition);
    }

    @Override
    public void removeChildItem(int groupPosition, int childPosition) {
       // remove(int) removes by index. childDataExercises is not touched, so callers that remove
       // exercise rows clear that list themselves, as clearDayData and onUpdateRoutineClear do.
       mData.get(groupPosition).mChildren.remove(childPosition);
    }

    @Override
    public void clear() {
        // Drops every group. The typed fields such as childDataFoods and dayDataWater keep their
        // objects.
        mData.clear();
    }

    @Override
    public void clearChildren(int groupPosition) {
        // For the exercise group this also removes the placeholder; the next child added to the
        // empty group then becomes a new placeholder.
        mData.get(groupPosition).mChildren.clear();
    }

    //선택한 운동 종류를 운동 그룹의 자식으로 추가
    @Override
    public void onUpdateExercise(ArrayList<ExerciseListModel> mModels) {
        // Each model is appended to childDataExercises and then shown as a new last exercise
        // child, with one insert notice per row. Example: with only the placeholder shown, the
        // first model becomes entry 0, the child count is 1, and addChildItem(EXERCISE, 1) reads
        // entry 1-1 = 0.
        for (ExerciseListModel model : mModels) {
            int exerciseImg = model.getExerciseImg();
            String exerciseName = model.getExerciseName();
            // A null weight, count, set or time is stored as an empty string.
            String weight = model.getWeight() == null ? "" : model.getWeight();
            String count = model.getCount() == null ? "" : model.getCount();
            String set = model.getSet() == null ? "" : model.getSet();
            String time = model.getTime() == null ? "" : model.getTime();

            // type is 0 when invalidWeight is "1"; otherwise 1 when invalidTime is "0"; otherwise
            // 2. Example: invalidWeight "0" with invalidTime "0" gives 1, and with invalidTime "1"
            // gives 2. Both getters must return non-null, because equals is called on their
            // results.
            int type;
            if (model.getInvalidWeight().equals("1")) {
                type = 0;
            } else if (model.getInvalidTime().equals("0")) {
                type = 1;
            } else {
                type = 2;
            }

            // New rows start unselected.
            boolean isSelected = false;
            int healthSeq = model.getHealthSeq();
            // id and writer are both the id stored in PreferenceManager. targetDate is today via
            // getDate(DATE), not selectedDay.
            String id = PreferenceManager.getInstance().getId();
            String writer = PreferenceManager.getInstance().getId();
            String indate = MyUtils.getDate(MyUtils.FULL, false);
            String targetDate = MyUtils.getDate(MyUtils.DATE, false);

            // mId -1 is a placeholder value that addNewChildData overwrites with the child id when
            // it fetches this entry.
            childDataExercises.add(new ConcreteChildDataExercise(-1, exerciseImg, exerciseName, weight, count, set, time, type, isSelected, healthSeq, id, writer, indate, targetDate));

            // Read after the list grew, so the new child position equals the new entry's index
            // plus 1.
            int positionStart = getChildCount(EXERCISE);
            addChildItem(EXERCISE, positionStart);
            // Notified right after each child is added, so the item manager's count stays in step
            // with mChildren.
            MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemInserted(EXERCISE, positionStart);
        }

        // One refresh of the group and all its children after the loop; it runs even when mModels
        // is empty.
        MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(EXERCISE);
    }

    /* Others */
    private IdGenerator mGroupIdGenerator;

    /**
     * Counter that hands out 0, 1, 2 and so on; next returns the current value and then increments
     * it.
     */
    private static class IdGenerator {
        /**
         * Next value to hand out. clearDayData, onUpdateRoutineClear and onUpdateRoutine set it
         * directly to 1 for the exercise group.
         */
        long mId;

        public IdGenerator() {
            mId = 0;
        }

        public long next() {
            return mId++;
        }
    }

    /**
     * One group with its child list and its own child id counter, so child ids start at 0 in every
     * group.
     */
    private class GroupSet {
        private GroupData mGroup;
        private List<ChildData> mChildren;
        private IdGenerator mChildIdGenerator;

        public GroupSet(GroupData group) {
            mGroup = group;
            mChildren = new LinkedList<>();
            mChildIdGenerator = new IdGenerator();
        }

        //헤더 워터 운동 식사 워크
        public void addNewChildData(int groupPosition, int childPosition) {
            // The id is drawn even when groupPosition matches no case below.
            final long mId = mChildIdGenerator.next();

            // The child type comes from groupPosition, so the right child is built only when this
            // GroupSet sits at the position matching its group constant.
            switch (groupPosition){
                case HEADER:
                    ChildData childHeader = new ConcreteChildData(mId);
                    mChildren.add(childPosition, childHeader);
                    break;
                case WATER:
                    ChildData childWater = new ConcreteChildDataWater(mId);
                    mChildren.add(childPosition, childWater);
                    break;
                case EXERCISE:
                    ChildData childExercise = null;
                    // getChildCount is the outer method and reads mData.get(EXERCISE), the group
                    // this call is for. An empty group gets the placeholder row (img 0, null
                    // strings, type -1, healthSeq -1). Otherwise position p takes
                    // childDataExercises entry p-1, which must already exist, and that entry
                    // receives the new id.
                    if(getChildCount(EXERCISE) == 0){
                        childExercise = new ConcreteChildDataExercise(mId, 0, null, null, null, null, null, -1, false, -1, null, null, null, null);
                     }
                    else{
                        childDataExercises.get(childPosition-1).setmId(mId);
                        childExercise = childDataExercises.get(childPosition-1);
                    }
                    // The same object is held in childDataExercises and in mChildren, so an edit
                    // through either list is visible in both.
                    mChildren.add(childPosition, childExercise);
                    break;
                case FOOD:
                    boolean isAppraisalBreakfast = false;
                    boolean isAppraisalLuncheon = false;
                    boolean isAppraisalDinner = false;
                    boolean isAppraisalRefreshment1 = false;
                    boolean isAppraisalRefreshment2 = false;
                    boolean isAppraisalRefreshment3 = false;

                    boolean isEatBreakfast = false;
                    boolean isEatLuncheon = false;
                    boolean isEatDinner= false;
                    boolean isEatRefreshment1= false;
                    boolean isEatRefreshment2= false;
                    boolean isEatRefreshment3= false;

                    // Each meal image starts as the no-image drawable resource id, boxed to
                    // Integer when stored in the Object image fields.
                    int breakfastImg = R.drawable.ic_noimg;
                    int luncheonImg = R.drawable.ic_noimg;
                    int dinnerImg = R.drawable.ic_noimg;
                    int refreshment1Img = R.drawable.ic_noimg;
                    int refreshment2Img = R.drawable.ic_noimg;
                    int refreshment3Img = R.drawable.ic_noimg;

                    String breakfastMemo = "";
                    String luncheonMemo = "";
                    String dinnerMemo = "";
                    String refreshment1Memo = "";
                    String refreshment2Memo = "";
                    String refreshment3Memo = "";

                    // Every appraisal value and health sequence starts at -1 here. clear() later
                    // sets the health sequences to 0 instead.
                    int appraisalBreakfast = -1;
                    int appraisalLuncheon = -1;
                    int appraisalDinner = -1;
                    int appraisalRefreshment1 = -1;
                    int appraisalRefreshment2 = -1;
                    int appraisalRefreshment3 = -1;
                    int healthSeqBreakfast = -1;
                    int healthSeqLuncheon = -1;
                    int healthSeqDinner = -1;
                    int healthSeqRefreshments1 = -1;
                    int healthSeqRefreshments2 = -1;
                    int healthSeqRefreshments3 = -1;

                    // The new object is stored both in childDataFoods and as the group's child, so
                    // the two are the same object until the field is reassigned. The six trailing
                    // true values are the isNoImg flags.
                    childDataFoods = new ConcreteChildDataFood(mId,
                            isAppraisalBreakfast,
                            isAppraisalLuncheon,
                            isAppraisalDinner,
                            isAppraisalRefreshment1,
                            isAppraisalRefreshment2,
                            isAppraisalRefreshment3,

                            isEatBreakfast,
                            isEatLuncheon,
                            isEatDinner,
                            isEatRefreshment1,
                            isEatRefreshment2,
                            isEatRefreshment3,

                            breakfastImg,
                            luncheonImg,
                            dinnerImg,
                            refreshment1Img,
                            refreshment2Img,
                            refreshment3Img,

                            breakfastMemo,
                            luncheonMemo,
                            dinnerMemo,
                            refreshment1Memo,
                            refreshment2Memo,
                            refreshment3Memo,

                            appraisalBreakfast,
                            appraisalLuncheon,
                            appraisalDinner,
                            appraisalRefreshment1,
                            appraisalRefreshment2,
                            appraisalRefreshment3,
                            healthSeqBreakfast,
                            healthSeqLuncheon,
                            healthSeqDinner,
                            healthSeqRefreshments1,
                            healthSeqRefreshments2,
                            healthSeqRefreshments3,
                            true,
                            true,
                            true,
                            true,
                            true,
                            true);
                    // The food group holds only this one child, at the position it was given.
                    mChildren.add(childPosition, childDataFoods);
                    break;
                case WALK:
                    // Walk child with only an id.
                    ChildData childWalk = new ConcreteChildDataWalk(mId);
                    mChildren.add(childPosition, childWalk);
                    break;
            }
        }
    }

    /**
     * Group that carries only its id.
     */
    public static class ConcreteGroupData extends GroupData {

        private final long mId;

        ConcreteGroupData(long id) {
            mId = id;
        }

        @Override
        public long getGroupId() {
            return mId;
        }

    }

    /**
     * Walk group with its goal as text and as an int, plus a current and a previous value. Each
     * setter updates only its own field, so maxValue and iMaxValue change independently.
     */
    public static class ConcreteGroupDataWalk extends GroupData {

        private final long mId;
        private String maxValue;
        private int iMaxValue;
        private int value;
        private int oldValue;

        ConcreteGroupDataWalk(long id, String maxValue, int iMaxValue, int value, int oldValue) {
            mId = id;
            this.maxValue = maxValue;
            this.iMaxValue = iMaxValue;
            this.value = value;
            this.oldValue = oldValue;
        }

        public int getOldValue() {
            return oldValue;
        }

        public void setOldValue(int oldValue) {
            this.oldValue = oldValue;
        }

        public int getiMaxValue() {
            return iMaxValue;
        }

        public void setiMaxValue(int iMaxValue) {
            this.iMaxValue = iMaxValue;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        @Override
        public long getGroupId() {
            return mId;
        }

    }

    /**
     * Water group: the goal as text and as an int, the current and previous amounts, and the
     * record fields id, healthSeq, targetDate and indate that onInitDay copies from parsed data.
     */
    public static class ConcreteGroupDataWater extends GroupData {

        private final long mId;
        private String maxValue;
        private int iMaxValue;
        private int value;
        private int oldValue;
        private String id;
        private int healthSeq;
        private String targetDate;
        private String indate;

        /**
         * Resets the goal to 2000 and both amounts to 0; id, healthSeq and both dates keep their
         * values.
         */
        public void clear(){
            maxValue = "2000";
            iMaxValue = 2000;
            value = 0;
            oldValue = 0;
        }

        /**
         * Leaves every other field at its default: null for strings and 0 for numbers.
         */
        public ConcreteGroupDataWater(long mid) {
            mId = mid;
        }

        /**
         * Used by addGroupItem with today's date for both targetDate and indate.
         */
        public ConcreteGroupDataWater(long mid, String maxValue, int iMaxValue, int value, int oldValue, String id, int healthSeq, String targetDate, String indate) {
            mId = mid;
            this.maxValue = maxValue;
            this.iMaxValue = iMaxValue;
            this.value = value;
            this.oldValue = oldValue;
            this.id = id;
            this.healthSeq = healthSeq;
            this.targetDate = targetDate;
            this.indate = indate;
        }

        public int getHealthSeq() {
            return healthSeq;
        }

        public void setHealthSeq(int healthSeq) {
            this.healthSeq = healthSeq;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIndate() {
            return indate;
        }

        public void setIndate(String indate) {
            this.indate = indate;
        }

        public long getmId() {
            return mId;
        }

        public String getTargetDate() {
            return targetDate;
        }

        public void setTargetDate(String targetDate) {
            this.targetDate = targetDate;
        }

        public int getOldValue() {
            return oldValue;
        }

        public void setOldValue(int oldValue) {
            this.oldValue = oldValue;
        }

        public int getiMaxValue() {
            return iMaxValue;
        }

        public void setiMaxValue(int iMaxValue) {
            this.iMaxValue = iMaxValue;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        @Override
        public long getGroupId() {
            return mId;
        }

    }

    /**
     * Exercise group summary with a goal, a current value and a previous value; addGroupItem
     * starts all three at 0.
     */
    public static class ConcreteGroupDataExercise extends GroupData {

        private final long mId;
        private int iMaxValue;
        private int value;
        private int oldValue;

        ConcreteGroupDataExercise(long id, int iMaxValue, int value, int oldValue) {
            mId = id;
            this.iMaxValue = iMaxValue;
            this.value = value;
            this.oldValue = oldValue;
        }

        public int getOldValue() {
            return oldValue;
        }

        public void setOldValue(int oldValue) {
            this.oldValue = oldValue;
        }

        public int getiMaxValue() {
            return iMaxValue;
        }

        public void setiMaxValue(int iMaxValue) {
            this.iMaxValue = iMaxValue;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public long getGroupId() {
            return mId;
        }

    }

    /**
     * Food group summary with the same three numbers as the exercise group.
     */
    public static class ConcreteGroupDataFood extends GroupData {

        private final long mId;
        private int iMaxValue;
        private int value;
        private int oldValue;

        /**
         * Sets the goal and both values back to 0, matching the state addGroupItem creates.
         */
        public void clear(){
            iMaxValue = 0;
            value  = 0;
            oldValue = 0;
        }

        ConcreteGroupDataFood(long id, int iMaxValue, int value, int oldValue) {
            mId = id;
            this.iMaxValue = iMaxValue;
            this.value = value;
            this.oldValue = oldValue;
        }

        public int getOldValue() {
            return oldValue;
        }

        public void setOldValue(int oldValue) {
            this.oldValue = oldValue;
        }

        public int getiMaxValue() {
            return iMaxValue;
        }

        public void setiMaxValue(int iMaxValue) {
            this.iMaxValue = iMaxValue;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public long getGroupId() {
            return mId;
        }

    }

    /**
     * Header group: trainer and session details, all stored as strings. addGroupItem passes null
     * for each, and onUpdateSuggestPT refreshes this group.
     */
    public static class ConcreteGroupDataHeader extends GroupData {

        private final long mId;
        private String sessionMax;
        private String sessionValue;
        private String trainerImg;
        private String session;
        private String trainerNickname;
        private String trainerId;

        /**
         * Leaves every string field null.
         */
        public ConcreteGroupDataHeader(long mId) {
            this.mId = mId;
        }

        public ConcreteGroupDataHeader(long mid, String trainerImg, String trainerNickname, String session, String sessionValue, String sessionMax, String trainerId) {
            mId = mid;
            this.sessionMax = sessionMax;
            this.sessionValue = sessionValue;
            this.trainerImg = trainerImg;
            this.session = session;
            this.trainerNickname = trainerNickname;
            this.trainerId = trainerId;
        }

        public String getTrainerId() {
            return trainerId;
        }

        public void setTrainerId(String trainerId) {
            this.trainerId = trainerId;
        }

        public long getmId() {
            return mId;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getSessionMax() {
            return sessionMax;
        }

        public void setSessionMax(String sessionMax) {
            this.sessionMax = sessionMax;
        }

        public String getSessionValue() {
            return sessionValue;
        }

        public void setSessionValue(String sessionValue) {
            this.sessionValue = sessionValue;
        }

        public String getTrainerImg() {
            return trainerImg;
        }

        public void setTrainerImg(String trainerImg) {
            this.trainerImg = trainerImg;
        }

        public String getTrainerNickname() {
            return trainerNickname;
        }

        public void setTrainerNickname(String trainerNickname) {
            this.trainerNickname = trainerNickname;
        }

        @Override
        public long getGroupId() {
            return mId;
        }

    }

    /* CHILD DATA */
    public static class ConcreteChildData extends ChildData {

        /**
         * Id of a header child; setChildId can change it.
         */
        private long mId;

        ConcreteChildData(long id) {
            mId = id;
        }

        @Override
        public long getChildId() {
            return mId;
        }

        public void setChildId(long id) {
            mId = id;
        }
    }

    /**
     * One exercise row, shared between childDataExercises and the exercise group's child list.
     * type is 0, 1 or 2 as chosen in onUpdateExercise, and -1 on the placeholder row.
     */
    public static final class ConcreteChildDataExercise extends ChildData {

        /**
         * -1 for rows built in onUpdateExercise until addNewChildData overwrites it; setmId and
         * setChildId both write this field.
         */
        private long mId;
        private int img;
        private String name;
        private String weight;
        private String count;
        private String set;
        private String time;

        private int type;
        private boolean isSelected;
        /**
         * Health sequence taken from the model; -1 on the placeholder row.
         */
        private int healthSeq;
        /**
         * For rows made in onUpdateExercise, id and writer hold the same PreferenceManager id.
         */
        private String id;
        private String writer;
        private String indate; //루틴이 작성된 날짜
        private String targetDate;

        public ConcreteChildDataExercise(long mid, int img, String name, String weight, String count, String set, String time, int type, boolean isSelected, int healthSeq, String id, String writer, String indate, String targetDate) {
            mId = mid;
            this.img = img;
            this.name = name;
            this.weight = weight;
            this.count = count;
            this.set = set;
            this.time = time;
            this.type = type;
            this.isSelected = isSelected;
            this.healthSeq = healthSeq;
            this.id = id;
            this.writer = writer;
            this.indate = indate;
            this.targetDate = targetDate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIndate() {
            return indate;
        }

        public void setIndate(String indate) {
            this.indate = indate;
        }

        public String getTargetDate() {
            return targetDate;
        }

        public void setTargetDate(String targetDate) {
            this.targetDate = targetDate;
        }

        public String getWriter() {
            return writer;
        }

        public void setWriter(String writer) {
            this.writer = writer;
        }

        public int getHealthSeq() {
            return healthSeq;
        }

        public void setHealthSeq(int healthSeq) {
            this.healthSeq = healthSeq;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public int getImg() {
            return img;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSet() {
            return set;
        }

        public void setSet(String set) {
            this.set = set;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        /**
         * Same effect as setmId.
         */
        public void setChildId(long id){
            mId = id;
        }
        @Override
        public long getChildId() {
                return mId;
        }
    }

    /**
     * Water child that carries only its id.
     */
    public static final class ConcreteChildDataWater extends ChildData {

        private long mId;

        ConcreteChildDataWater(long id) {
            mId = id;
        }

        @Override
        public long getChildId() {
            return mId;
        }
    }

    /**
     * Walk child that carries only its id.
     */
    public static final class ConcreteChildDataWalk extends ChildData {

        private long mId;

        ConcreteChildDataWalk(long id) {
            mId = id;
        }

        @Override
        public long getChildId() {
            return mId;
        }

    }

    /**
     * The whole food group's content as one child. For each of six meals it holds an image, a
     * memo, an eaten flag, an appraisal flag and value, a health sequence and a no-image flag.
     * Images are typed Object so one field can hold a URL String, a Bitmap or an Integer resource
     * id.
     */
    public static final class ConcreteChildDataFood extends ChildData {

        private long mId;
        private Object breakfastImg;
        private Object luncheonImg;
        private Object dinnerImg;
        private Object refreshment1Img;
        private Object refreshment2Img;
        private Object refreshment3Img;
        private String breakfastMemo;
        private String luncheonMemo;
        private String dinnerMemo;
        private String refreshment1Memo;
        private String refreshment2Memo;
        private String refreshment3Memo;

        /**
         * Set to true by the field initializers, so the no-argument constructor also starts with
         * no images; the full constructor overwrites them.
         */
        private boolean isNoImgBreakfast  = true;
        private boolean isNoImgLuncheon = true;
        private boolean isNoImgDinner = true;
        private boolean isNoImgRefreshments1 = true;
        private boolean isNoImgRefreshments2 = true;
        private boolean isNoImgRefreshments3 = true;

        private boolean isAppraisalBreakfast;
        private boolean isAppraisalLuncheon;
        private boolean isAppraisalDinner;
        private boolean isAppraisalRefreshment1;
        private boolean isAppraisalRefreshment2;
        private boolean isAppraisalRefreshment3;

        private boolean isEatBreakfast;
        private boolean isEatLuncheon;
        private boolean isEatDinner;
        private boolean isEatRefreshment1;
        private boolean isEatRefreshment2;
        private boolean isEatRefreshment3;

        /**
         * Appraisal values; addNewChildData and clear() both start them at -1.
         */
        private int appraisalBreakfast;
        private int appraisalLuncheon;
        private int appraisalDinner;
        private int appraisalRefreshment1;
        private int appraisalRefreshment2;
        private int appraisalRefreshment3;

        /**
         * addNewChildData starts these at -1, while clear() sets them to 0.
         */
        private int healthSeqBreakfast;
        private int healthSeqLuncheon;
        private int healthSeqDinner;
        private int healthSeqRefreshments1;
        private int healthSeqRefreshments2;
        private int healthSeqRefreshments3;

        /**
         * Leaves images and memos null, the eaten and appraisal flags false, the isNoImg flags
         * true and the ints 0.
         */
        public ConcreteChildDataFood() {}

        /**
         * Arguments come in seven runs of six: appraisal flags, eaten flags, images, memos,
         * appraisal values, health sequences and no-image flags. Each run is in breakfast,
         * luncheon, dinner, refreshment 1 to 3 order.
         */
        public ConcreteChildDataFood(long mId,  boolean isAppraisalBreakfast,
                                     boolean isAppraisalLuncheon,
                                     boolean isAppraisalDinner,
                                     boolean isAppraisalRefreshment1,
                                     boolean isAppraisalRefreshment2,
                                     boolean isAppraisalRefreshment3,

                                     boolean isEatBreakfast,
                                     boolean isEatLuncheon,
                                     boolean isEatDinner,
                                     boolean isEatRefreshment1,
                                     boolean isEatRefreshment2,
                                     boolean isEatRefreshment3,

                                     Object breakfastImg,
                                     Object luncheonImg,
                                     Object dinnerImg,
                                     Object refreshment1Img,
                                     Object refreshment2Img,
                                     Object refreshment3Img,

                                     String breakfastMemo,
                                     String luncheonMemo,
                                     String dinnerMemo,
                                     String refreshment1Memo,
                                     String refreshment2Memo,
                                     String refreshment3Memo,

                                     int appraisalBreakfast,
                                     int appraisalLuncheon,
                                     int appraisalDinner,
                                     int appraisalRefreshment1,
                                     int appraisalRefreshment2,
                                     int appraisalRefreshment3,
                                     int healthSeqBreakfast,
                                     int healthSeqLuncheon,
                                     int healthSeqDinner,
                                     int healthSeqRefreshments1,
                                     int healthSeqRefreshments2,
                                     int healthSeqRefreshments3,
                                     boolean isNoImgBreakfast,
                                     boolean isNoImgLuncheon,
                                     boolean isNoImgDinner,
                                     boolean isNoImgRefreshments1,
                                     boolean isNoImgRefreshments2,
                                     boolean isNoImgRefreshments3) {
            this.mId = mId;

            this.isAppraisalBreakfast = isAppraisalBreakfast;
            this.isAppraisalLuncheon = isAppraisalLuncheon;
            this.isAppraisalDinner = isAppraisalDinner;
            this.isAppraisalRefreshment1 = isAppraisalRefreshment1;
            this.isAppraisalRefreshment2 = isAppraisalRefreshment2;
            this.isAppraisalRefreshment3 = isAppraisalRefreshment3;

            this.isEatBreakfast = isEatBreakfast;
            this.isEatLuncheon = isEatLuncheon;
            this.isEatDinner = isEatDinner;
            this.isEatRefreshment1 = isEatRefreshment1;
            this.isEatRefreshment2 = isEatRefreshment2;
            this.isEatRefreshment3 = isEatRefreshment3;

            this.breakfastImg = breakfastImg;
            this.breakfastMemo = breakfastMemo;
            this.dinnerImg = dinnerImg;
            this.dinnerMemo = dinnerMemo;
            this.luncheonImg = luncheonImg;
            this.luncheonMemo = luncheonMemo;
            this.refreshment1Img = refreshment1Img;
            this.refreshment1Memo = refreshment1Memo;
            this.refreshment2Img = refreshment2Img;
            this.refreshment2Memo = refreshment2Memo;
            this.refreshment3Img = refreshment3Img;
            this.refreshment3Memo = refreshment3Memo;

            this.appraisalBreakfast = appraisalBreakfast;
            this.appraisalLuncheon = appraisalLuncheon;
            this.appraisalDinner = appraisalDinner;
            this.appraisalRefreshment1 = appraisalRefreshment1;
            this.appraisalRefreshment2 = appraisalRefreshment2;
            this.appraisalRefreshment3 = appraisalRefreshment3;

            this.healthSeqBreakfast = healthSeqBreakfast;
            this.healthSeqLuncheon = healthSeqLuncheon;
            this.healthSeqDinner = healthSeqDinner;
            this.healthSeqRefreshments1 = healthSeqRefreshments1;
            this.healthSeqRefreshments2 = healthSeqRefreshments2;
            this.healthSeqRefreshments3 = healthSeqRefreshments3;

            this.isNoImgBreakfast = isNoImgBreakfast;
            this.isNoImgLuncheon = isNoImgLuncheon;
            this.isNoImgDinner = isNoImgDinner;
            this.isNoImgRefreshments1 = isNoImgRefreshments1;
            this.isNoImgRefreshments2 = isNoImgRefreshments2;
            this.isNoImgRefreshments3 = isNoImgRefreshments3;
        }

        /**
         * Empties the meal data in place, so the food group child shows an empty day when it is
         * the same object. Images and memos become null rather than the no-image resource id and
         * empty string that addNewChildData uses.
         */
        public void clear(){
            breakfastImg = null;
            luncheonImg = null;
            dinnerImg = null;
            refreshment1Img = null;
            refreshment2Img = null;
            refreshment3Img = null;

            breakfastMemo = null;
            luncheonMemo = null;
            dinnerMemo = null;
            refreshment1Memo = null;
            refreshment2Memo = null;
            refreshment3Memo = null;

            isAppraisalBreakfast = false;
            isAppraisalLuncheon = false;
            isAppraisalDinner = false;
            isAppraisalRefreshment1 = false;
            isAppraisalRefreshment2 = false;
            isAppraisalRefreshment3 = false;

            isEatBreakfast = false;
            isEatLuncheon = false;
            isEatDinner = false;
            isEatRefreshment1 = false;
            isEatRefreshment2 = false;
            isEatRefreshment3 = false;

            appraisalBreakfast = -1;
            appraisalLuncheon = -1;
            appraisalDinner = -1;
            appraisalRefreshment1 = -1;
            appraisalRefreshment2 = -1;
            appraisalRefreshment3 = -1;

            healthSeqBreakfast = 0;
            healthSeqLuncheon = 0;
            healthSeqDinner = 0;
            healthSeqRefreshments1 = 0;
            healthSeqRefreshments2 = 0;
            healthSeqRefreshments3 = 0;

            isNoImgBreakfast  = true;
            isNoImgLuncheon = true;
            isNoImgDinner = true;
            isNoImgRefreshments1 = true;
            isNoImgRefreshments2 = true;
            isNoImgRefreshments3 = true;
        }

        public boolean isNoImgBreakfast() {
            return isNoImgBreakfast;
        }

        public void setIsNoImgBreakfast(boolean isNoImgBreakfast) {
            this.isNoImgBreakfast = isNoImgBreakfast;
        }

        public boolean isNoImgDinner() {
            return isNoImgDinner;
        }

        public void setIsNoImgDinner(boolean isNoImgDinner) {
            this.isNoImgDinner = isNoImgDinner;
        }

        public boolean isNoImgLuncheon() {
            return isNoImgLuncheon;
        }

        public void setIsNoImgLuncheon(boolean isNoImgLuncheon) {
            this.isNoImgLuncheon = isNoImgLuncheon;
        }

        public boolean isNoImgRefreshments1() {
            return isNoImgRefreshments1;
        }

        public void setIsNoImgRefreshments1(boolean isNoImgRefreshments1) {
            this.isNoImgRefreshments1 = isNoImgRefreshments1;
        }

        public boolean isNoImgRefreshments2() {
            return isNoImgRefreshments2;
        }

        public void setIsNoImgRefreshments2(boolean isNoImgRefreshments2) {
            this.isNoImgRefreshments2 = isNoImgRefreshments2;
        }

        public boolean isNoImgRefreshments3() {
            return isNoImgRefreshments3;
        }

        public void setIsNoImgRefreshments3(boolean isNoImgRefreshments3) {
            this.isNoImgRefreshments3 = isNoImgRefreshments3;
        }

        public int getHealthSeqBreakfast() {
            return healthSeqBreakfast;
        }

        public void setHealthSeqBreakfast(int healthSeqBreakfast) {
            this.healthSeqBreakfast = healthSeqBreakfast;
        }

        public int getHealthSeqDinner() {
            return healthSeqDinner;
        }

        public void setHealthSeqDinner(int healthSeqDinner) {
            this.healthSeqDinner = healthSeqDinner;
        }

        public int getHealthSeqLuncheon() {
            return healthSeqLuncheon;
        }

        public void setHealthSeqLuncheon(int healthSeqLuncheon) {
            this.healthSeqLuncheon = healthSeqLuncheon;
        }

        public int getHealthSeqRefreshments1() {
            return healthSeqRefreshments1;
        }

        public void setHealthSeqRefreshments1(int healthSeqRefreshments1) {
            this.healthSeqRefreshments1 = healthSeqRefreshments1;
        }

        public int getHealthSeqRefreshments2() {
            return healthSeqRefreshments2;
        }

        public void setHealthSeqRefreshments2(int healthSeqRefreshments2) {
            this.healthSeqRefreshments2 = healthSeqRefreshments2;
        }

        public int getHealthSeqRefreshments3() {
            return healthSeqRefreshments3;
        }

        public void setHealthSeqRefreshments3(int healthSeqRefreshments3) {
            this.healthSeqRefreshments3 = healthSeqRefreshments3;
        }

        public int getAppraisalBreakfast() {
            return appraisalBreakfast;
        }

        public void setAppraisalBreakfast(int appraisalBreakfast) {
            this.appraisalBreakfast = appraisalBreakfast;
        }

        public int getAppraisalLuncheon() {
            return appraisalLuncheon;
        }

        public void setAppraisalLuncheon(int appraisalLuncheon) {
            this.appraisalLuncheon = appraisalLuncheon;
        }

        public int getAppraisalDinner() {
            return appraisalDinner;
        }

        public void setAppraisalDinner(int appraisalDinner) {
            this.appraisalDinner = appraisalDinner;
        }

        public int getAppraisalRefreshment1() {
            return appraisalRefreshment1;
        }

        public void setAppraisalRefreshment1(int appraisalRefreshment1) {
            this.appraisalRefreshment1 = appraisalRefreshment1;
        }

        public int getAppraisalRefreshment2() {
            return appraisalRefreshment2;
        }

        public void setAppraisalRefreshment2(int appraisalRefreshment2) {
            this.appraisalRefreshment2 = appraisalRefreshment2;
        }

        public int getAppraisalRefreshment3() {
            return appraisalRefreshment3;
        }

        public void setAppraisalRefreshment3(int appraisalRefreshment3) {
            this.appraisalRefreshment3 = appraisalRefreshment3;
        }

        public boolean isEatBreakfast() {
            return isEatBreakfast;
        }

        public void setIsEatBreakfast(boolean isEatBreakfast) {
            this.isEatBreakfast = isEatBreakfast;
        }

        public boolean isEatDinner() {
            return isEatDinner;
        }

        public void setIsEatDinner(boolean isEatDinner) {
            this.isEatDinner = isEatDinner;
        }

        public boolean isEatLuncheon() {
            return isEatLuncheon;
        }

        public void setIsEatLuncheon(boolean isEatLuncheon) {
            this.isEatLuncheon = isEatLuncheon;
        }

        public boolean isEatRefreshment1() {
            return isEatRefreshment1;
        }

        public void setIsEatRefreshment1(boolean isEatRefreshment1) {
            this.isEatRefreshment1 = isEatRefreshment1;
        }

        public boolean isEatRefreshment2() {
            return isEatRefreshment2;
        }

        public void setIsEatRefreshment2(boolean isEatRefreshment2) {
            this.isEatRefreshment2 = isEatRefreshment2;
        }

        public boolean isEatRefreshment3() {
            return isEatRefreshment3;
        }

        public void setIsEatRefreshment3(boolean isEatRefreshment3) {
            this.isEatRefreshment3 = isEatRefreshment3;
        }

        public boolean isAppraisalBreakfast() {
            return isAppraisalBreakfast;
        }

        public void setIsAppraisalBreakfast(boolean isAppraisalBreakfast) {
            this.isAppraisalBreakfast = isAppraisalBreakfast;
        }

        public boolean isAppraisalDinner() {
            return isAppraisalDinner;
        }

        public void setIsAppraisalDinner(boolean isAppraisalDinner) {
            this.isAppraisalDinner = isAppraisalDinner;
        }

        public boolean isAppraisalLuncheon() {
            return isAppraisalLuncheon;
        }

        public void setIsAppraisalLuncheon(boolean isAppraisalLuncheon) {
            this.isAppraisalLuncheon = isAppraisalLuncheon;
        }

        public boolean isAppraisalRefreshment1() {
            return isAppraisalRefreshment1;
        }

        public void setIsAppraisalRefreshment1(boolean isAppraisalRefreshment1) {
            this.isAppraisalRefreshment1 = isAppraisalRefreshment1;
        }

        public boolean isAppraisalRefreshment2() {
            return isAppraisalRefreshment2;
        }

        public void setIsAppraisalRefreshment2(boolean isAppraisalRefreshment2) {
            this.isAppraisalRefreshment2 = isAppraisalRefreshment2;
        }

        public boolean isAppraisalRefreshment3() {
            return isAppraisalRefreshment3;
        }

        public void setIsAppraisalRefreshment3(boolean isAppraisalRefreshment3) {
            this.isAppraisalRefreshment3 = isAppraisalRefreshment3;
        }

        //이미지 타입: 0 URL, 1 Bitmap, 2 리소스 아이디
        public Object getBreakfastImg() {
            // Casts the stored image to the class that matches BitmapUtils.getImgType's code and
            // returns it as Object; any other code returns null. The cast throws
            // ClassCastException when the code does not match the stored object's class.
            Object Img = null;
            int imgType = BitmapUtils.getImgType(breakfastImg);

            switch (imgType){
                case 0:
                    Img = (String) breakfastImg;
                    break;
                case 1:
                    Img = (Bitmap) breakfastImg;
                    break;
                case 2:
                    Img = (Integer) breakfastImg;
                    break;
            }

            return Img;
        }

        public void setBreakfastImg(Object breakfastImg) {
            this.breakfastImg = breakfastImg;
        }

        public String getBreakfastMemo() {
            return breakfastMemo;
        }

        public void setBreakfastMemo(String breakfastMemo) {
            this.breakfastMemo = breakfastMemo;
        }

        /**
         * Same lookup as getBreakfastImg, for the dinner image.
         */
        public Object getDinnerImg() {
            Object Img = null;
            int imgType = BitmapUtils.getImgType(dinnerImg);

            switch (imgType){
                case 0:
                    Img = (String) dinnerImg;
                    break;
                case 1:
                    Img = (Bitmap) dinnerImg;
                    break;
                case 2:
                    Img = (Integer) dinnerImg;
                    break;
            }
            return Img;
        }

        public void setDinnerImg(Object dinnerImg) {
            this.dinnerImg = dinnerImg;
        }

        public String getDinnerMemo() {
            return dinnerMemo;
        }

        public void setDinnerMemo(String dinnerMemo) {
            this.dinnerMemo = dinnerMemo;
        }

        /**
         * Same lookup as getBreakfastImg, for the luncheon image.
         */
        public Object getLuncheonImg() {
            Object Img = null;
            int imgType = BitmapUtils.getImgType(luncheonImg);

            switch (imgType){
                case 0:
                    Img = (String) luncheonImg;
                    break;
                case 1:
                    Img = (Bitmap) luncheonImg;
                    break;
                case 2:
                    Img = (Integer) luncheonImg;
                    break;
            }
            return Img;
        }

        public void setLuncheonImg(Object luncheonImg) {
            this.luncheonImg = luncheonImg;
        }

        public String getLuncheonMemo() {
            return luncheonMemo;
        }

        public void setLuncheonMemo(String luncheonMemo) {
            this.luncheonMemo = luncheonMemo;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        /**
         * Same lookup as getBreakfastImg, for the first refreshment image.
         */
        public Object getRefreshment1Img() {
            Object Img = null;
            int imgType = BitmapUtils.getImgType(refreshment1Img);

            switch (imgType){
                case 0:
                    Img = (String) refreshment1Img;
                    break;
                case 1:
                    Img = (Bitmap) refreshment1Img;
                    break;
                case 2:
                    Img = (Integer) refreshment1Img;
                    break;
            }
            return Img;
        }

        public void setRefreshment1Img(Object refreshment1Img) {
            this.refreshment1Img = refreshment1Img;
        }

        public String getRefreshment1Memo() {
            return refreshment1Memo;
        }

        public void setRefreshment1Memo(String refreshment1Memo) {
            this.refreshment1Memo = refreshment1Memo;
        }

        /**
         * Same lookup as getBreakfastImg, for the second refreshment image.
         */
        public Object getRefreshment2Img() {
            Object Img = null;
            int imgType = BitmapUtils.getImgType(refreshment2Img);

            switch (imgType){
                case 0:
                    Img = (String) refreshment2Img;
                    break;
                case 1:
                    Img = (Bitmap) refreshment2Img;
                    break;
                case 2:
                    Img = (Integer) refreshment2Img;
                    break;
            }
            return Img;
        }

        public void setRefreshment2Img(Object refreshment2Img) {
            this.refreshment2Img = refreshment2Img;
        }

        public String getRefreshment2Memo() {
            return refreshment2Memo;
        }

        public void setRefreshment2Memo(String refreshment2Memo) {
            this.refreshment2Memo = refreshment2Memo;
        }

        /**
         * Same lookup as getBreakfastImg, for the third refreshment image.
         */
        public Object getRefreshment3Img() {
            Object Img = null;
            int imgType = BitmapUtils.getImgType(refreshment3Img);

            switch (imgType){
                case 0:
                    Img = (String) refreshment3Img;
                    break;
                case 1:
                    Img = (Bitmap) refreshment3Img;
                    break;
                case 2:
                    Img = (Integer) refreshment3Img;
                    break;
            }
            return Img;
        }

        public void setRefreshment3Img(Object refreshment3Img) {
            this.refreshment3Img = refreshment3Img;
        }

        public String getRefreshment3Memo() {
            return refreshment3Memo;
        }

        public void setRefreshment3Memo(String refreshment3Memo) {
            this.refreshment3Memo = refreshment3Memo;
        }

        @Override
        public long getChildId() {
            // Same field that getmId and setmId use.
            return mId;
        }

    }

    //사용자의 하루 데이터 초기화
    public void onInitDay(){
        // Copies parsed startup data into the existing objects instead of replacing them, so the
        // food child and the water group stay the same objects. The map must hold a
        // ConcreteChildDataFood under mFoods, a ConcreteGroupDataWater under mWater and an
        // exercise list under mExerciseList. A missing key makes the cast yield null and the next
        // call throw NullPointerException; childDataFoods and dayDataWater must also be non-null.
        Hashtable map = JsonParser.getInstance().getUserInitDailyData();

        //트레이너 피드백과 이미지 설정
        //식사를 현재 몇번까지 평가했는지
        childDataFoods.setAppraisalBreakfast(((ConcreteChildDataFood)map.get("mFoods")).getAppraisalBreakfast());
        childDataFoods.setAppraisalLuncheon(((ConcreteChildDataFood)map.get("mFoods")).getAppraisalLuncheon());
        childDataFoods.setAppraisalDinner(((ConcreteChildDataFood)map.get("mFoods")).getAppraisalDinner());
        childDataFoods.setAppraisalRefreshment1(((ConcreteChildDataFood)map.get("mFoods")).getAppraisalRefreshment1());
        childDataFoods.setAppraisalRefreshment2(((ConcreteChildDataFood)map.get("mFoods")).getAppraisalRefreshment2());
        childDataFoods.setAppraisalRefreshment3(((ConcreteChildDataFood)map.get("mFoods")).getAppraisalRefreshment3());

        childDataFoods.setIsAppraisalBreakfast(((ConcreteChildDataFood)map.get("mFoods")).isAppraisalBreakfast());
        childDataFoods.setIsAppraisalLuncheon(((ConcreteChildDataFood)map.get("mFoods")).isAppraisalLuncheon());
        childDataFoods.setIsAppraisalDinner(((ConcreteChildDataFood)map.get("mFoods")).isAppraisalDinner());
        childDataFoods.setIsAppraisalRefreshment1(((ConcreteChildDataFood)map.get("mFoods")).isAppraisalRefreshment1());
        childDataFoods.setIsAppraisalRefreshment2(((ConcreteChildDataFood)map.get("mFoods")).isAppraisalRefreshment2());
        childDataFoods.setIsAppraisalRefreshment3(((ConcreteChildDataFood)map.get("mFoods")).isAppraisalRefreshment3());

        //음식사진 설정
        childDataFoods.setBreakfastImg(((ConcreteChildDataFood)map.get("mFoods")).getBreakfastImg());
        // Images pass through the typed getters, so an image whose type code is not 0, 1 or 2
        // arrives here as null.
        childDataFoods.setLuncheonImg(((ConcreteChildDataFood)map.get("mFoods")).getLuncheonImg());
        childDataFoods.setDinnerImg(((ConcreteChildDataFood)map.get("mFoods")).getDinnerImg());
        childDataFoods.setRefreshment1Img(((ConcreteChildDataFood)map.get("mFoods")).getRefreshment1Img());
        childDataFoods.setRefreshment2Img(((ConcreteChildDataFood)map.get("mFoods")).getRefreshment2Img());
        childDataFoods.setRefreshment3Img(((ConcreteChildDataFood)map.get("mFoods")).getRefreshment3Img());

        //음식사진 메모
        childDataFoods.setBreakfastMemo(((ConcreteChildDataFood)map.get("mFoods")).getBreakfastMemo());
        childDataFoods.setLuncheonMemo(((ConcreteChildDataFood)map.get("mFoods")).getLuncheonMemo());
        childDataFoods.setDinnerMemo(((ConcreteChildDataFood)map.get("mFoods")).getDinnerMemo());
        childDataFoods.setRefreshment1Memo(((ConcreteChildDataFood)map.get("mFoods")).getRefreshment1Memo());
        childDataFoods.setRefreshment2Memo(((ConcreteChildDataFood)map.get("mFoods")).getRefreshment2Memo());
        childDataFoods.setRefreshment3Memo(((ConcreteChildDataFood)map.get("mFoods")).getRefreshment3Memo());

        //음식사진 등록 되었는지
        childDataFoods.setIsNoImgBreakfast(((ConcreteChildDataFood)map.get("mFoods")).isNoImgBreakfast());
        childDataFoods.setIsNoImgLuncheon(((ConcreteChildDataFood)map.get("mFoods")).isNoImgLuncheon());
        childDataFoods.setIsNoImgDinner(((ConcreteChildDataFood)map.get("mFoods")).isNoImgDinner());
        childDataFoods.setIsNoImgRefreshments1(((ConcreteChildDataFood)map.get("mFoods")).isNoImgRefreshments1());
        childDataFoods.setIsNoImgRefreshments2(((ConcreteChildDataFood)map.get("mFoods")).isNoImgRefreshments2());
        childDataFoods.setIsNoImgRefreshments3(((ConcreteChildDataFood)map.get("mFoods")).isNoImgRefreshments3());

        //음식먹었는지 먹지 않았는지
        childDataFoods.setIsEatBreakfast(((ConcreteChildDataFood)map.get("mFoods")).isEatBreakfast());
        childDataFoods.setIsEatLuncheon(((ConcreteChildDataFood)map.get("mFoods")).isEatLuncheon());
        childDataFoods.setIsEatDinner(((ConcreteChildDataFood)map.get("mFoods")).isEatDinner());
        childDataFoods.setIsEatRefreshment1(((ConcreteChildDataFood)map.get("mFoods")).isEatRefreshment1());
        childDataFoods.setIsEatRefreshment2(((ConcreteChildDataFood)map.get("mFoods")).isEatRefreshment2());
        childDataFoods.setIsEatRefreshment3(((ConcreteChildDataFood)map.get("mFoods")).isEatRefreshment3());

        //식사 식별자
        childDataFoods.setHealthSeqBreakfast(((ConcreteChildDataFood)map.get("mFoods")).getHealthSeqBreakfast());
        childDataFoods.setHealthSeqLuncheon(((ConcreteChildDataFood)map.get("mFoods")).getHealthSeqLuncheon());
        childDataFoods.setHealthSeqDinner(((ConcreteChildDataFood) map.get("mFoods")).getHealthSeqDinner());
        childDataFoods.setHealthSeqRefreshments1(((ConcreteChildDataFood)map.get("mFoods")).getHealthSeqRefreshments1());
        childDataFoods.setHealthSeqRefreshments2(((ConcreteChildDataFood)map.get("mFoods")).getHealthSeqRefreshments2());
        childDataFoods.setHealthSeqRefreshments3(((ConcreteChildDataFood)map.get("mFoods")).getHealthSeqRefreshments3());

        //물 섭취량 설정
        dayDataWater.setId(((ConcreteGroupDataWater) map.get("mWater")).getId());
        // Missing water values fall back to the construction defaults: 2000 for both max forms,
        // and today's getDate(FULL) for indate and targetDate. maxValue and iMaxValue are defaulted
        // separately, so one can take its default while the other keeps a loaded value.
        dayDataWater.setValue(((ConcreteGroupDataWater) map.get("mWater")).getValue() == 0 ? 0  : ((ConcreteGroupDataWater) map.get("mWater")).getValue());
        dayDataWater.setIndate(((ConcreteGroupDataWater) map.get("mWater")).getIndate() == null ? MyUtils.getDate(MyUtils.FULL, false) : ((ConcreteGroupDataWater) map.get("mWater")).getIndate());
        dayDataWater.setMaxValue(((ConcreteGroupDataWater) map.get("mWater")).getMaxValue() == null ? "2000" : ((ConcreteGroupDataWater) map.get("mWater")).getMaxValue());
        dayDataWater.setiMaxValue(((ConcreteGroupDataWater) map.get("mWater")).getiMaxValue() == 0 ? 2000 : ((ConcreteGroupDataWater) map.get("mWater")).getiMaxValue());
        dayDataWater.setTargetDate(((ConcreteGroupDataWater) map.get("mWater")).getTargetDate() == null ? MyUtils.getDate(MyUtils.FULL, false) : ((ConcreteGroupDataWater) map.get("mWater")).getTargetDate());
        // healthSeq and oldValue are copied as they are, without a default.
        dayDataWater.setHealthSeq(((ConcreteGroupDataWater) map.get("mWater")).getHealthSeq());
        dayDataWater.setOldValue(((ConcreteGroupDataWater) map.get("mWater")).getOldValue());

        // Appends to whatever the list already holds, and the loop below adds one child per entry
        // of the whole list. So the list should be empty and the exercise group down to its
        // placeholder beforehand, or positions and entries fall out of step.
        childDataExercises.addAll((ArrayList<ConcreteChildDataExercise>)map.get("mExerciseList"));
        // Each pass adds at the end. Example: with two loaded entries and only the placeholder,
        // children are added at positions 1 and 2, reading entries 0 and 1.
        for(int i  = 0; i < childDataExercises.size(); i++) {
            //루틴 설정
            int positionStart = getChildCount(EXERCISE);
            addChildItem(EXERCISE, getChildCount(EXERCISE));
            MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemInserted(EXERCISE, positionStart);
        }

        // The flags are set on the adapter before notifyDataSetChanged so the rebind sees them.
        MainActivityUser_Myfit.getInstance().myItemAdapter.isWaterClicked = true;
        MainActivityUser_Myfit.getInstance().myItemAdapter. isFoodClicked = true;
        MainActivityUser_Myfit.getInstance().myItemAdapter.isExerciseClicked = true;
        MainActivityUser_Myfit.getInstance().myItemAdapter.notifyDataSetChanged();
        // Called last, once every value has been read from the map.
        JsonParser.getInstance().initUserDailyDataClear();
    }

    //선택된 날짜의 사용자 데이터를 업데이트 실제 데이터를 서버에서 받아 적용해주는함수
    @Override
    public void updateDayData(final String date, final boolean isScroll, final boolean isFood, final boolean isExercise){
        // Message 1 here is paired with message 0, which both callbacks send.
        MainActivityUser.Instance.mHandler.sendEmptyMessage(1);
        setSelectDay(date);
        // Clearing runs before the request, so the screen shows an empty day while waiting and
        // stays empty if the request fails.
        clearDayData(); //하루데이터 초기화

        // Token and id are read once and reused if the request is retried after a token refresh.
        final String token = PreferenceManager.getInstance().getToken();
        final String id = PreferenceManager.getInstance().getId();

        Restful.getInstance().getRequestCustom().getDayData(token, id, MyUtils.getBase64encode(date), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Maps the response's result code to a message string; only the session-expired
                // and success strings are acted on.
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                // On session expiry the token is refreshed and, if that succeeds, the whole method
                // runs again, clearing and requesting afresh. If the refresh fails, nothing is
                // reloaded.
                if(result.equals("세션만료")){
                    Restful.getInstance().updateToken(new IUpdateToken(){
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if(isUpdated){
                                updateDayData(date , isScroll, isFood, isExercise);
                            }
                        }
                    });
                }
                else if(result.equals("성공")){

                    //음식데이터
                    childDataFoods = JsonParser.getInstance().getUserMyfitDayFoods(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), childDataFoods);
                    //물 데이터
                    dayDataWater = JsonParser.getInstance().getUserMyfitDayWater(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), dayDataWater);

                    //운동데이터
                    childDataExercises = JsonParser.getInstance().getUserMyfitDayExercise(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), childDataExercises);
                    // The comment list gets the same data.data object that the food, water and
                    // exercise parsers read just above.
                    MainActivityUser_Myfit.getInstance().commentBottomAdapter.addDayData(jsonObject.getAsJsonObject("data").getAsJsonObject("data"));

                    // clearDayData left only the placeholder, so these passes add children at
                    // positions 1 up to the list size, each reading entry position-1.
                    for (int i = 0; i < childDataExercises.size(); i++) {
                        int positionStart = getChildCount(EXERCISE);
                        addChildItem(EXERCISE, getChildCount(EXERCISE));
                        MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemInserted(EXERCISE, positionStart);
                    }

                    // isFoodChildHolderClear is set here and in onUpdateFood, the two places where
                    // the food data is replaced.
                    MainActivityUser_Myfit.getInstance().myItemAdapter.isFoodChildHolderClear = true;
                    MainActivityUser_Myfit.getInstance().myItemAdapter.isWaterClicked = true;
                    MainActivityUser_Myfit.getInstance().myItemAdapter.isFoodClicked = true;
                    MainActivityUser_Myfit.getInstance().myItemAdapter.isExerciseClicked = true;
                    MainActivityUser_Myfit.getInstance().myItemAdapter.notifyDataSetChanged();

                    // Scrolls by a very large vertical distance to move toward the end of the
                    // list.
                    if (isScroll) {
                        MainActivityUser_Myfit.getInstance().mRecyclerView.smoothScrollBy(0, 200000);
                    }

                    // Food and exercise each scroll to their group position and expand it. If both
                    // flags are true, the exercise step runs last.
                    if(isFood) {
                        MainActivityUser_Myfit.getInstance().mRecyclerView.scrollToPosition(FOOD);
                        MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(FOOD);
                    }
                    if(isExercise) {
                        MainActivityUser_Myfit.getInstance().mRecyclerView.scrollToPosition(EXERCISE);
                        MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(EXERCISE);
                    }
                }

                // Runs for every result string, including session expiry before the retry finishes
                // and codes other than success.
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
                MainActivityUser.Instance.calendarView.setOnLaunched(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // Toast shown through con; the handler and calendar are then reset as on success.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                MainActivityUser.Instance.mHandler.sendEmptyMessage(0);
                MainActivityUser.Instance.calendarView.setOnLaunched(false);
            }
        });
    }

    //선택된 날짜 설정 메소드
    @Override
    public void setSelectDay(String day){
        // Stored only; the caller's date string is kept as given.
        selectedDay = day;
    }

    @Override
    public String getSelectDay(){
        SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd");
        // Returns selectedDay as last set, or today's date from the constructor.
        return selectedDay;
    }

    private void clearDayData(){
        // Child id 0 belongs to the placeholder, so ids for reloaded exercises restart at 1.
        mData.get(EXERCISE).mChildIdGenerator.mId = 1;

        // Locks the list object while it is drained and cleared.
        synchronized (childDataExercises) {
            // The loop bound is the list size, which stays fixed until clear() runs, so exactly
            // one child is removed per entry, always the current last one. Example: three entries
            // with four children remove positions 3, 2 and 1 and keep the placeholder at 0. Each
            // removal is notified before the child leaves mChildren.
            for (int i = 0; i < childDataExercises.size(); i++) {
                int positionStart = getChildCount(EXERCISE);
                MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemRemoved(EXERCISE, positionStart - 1);
                removeChildItem(EXERCISE, positionStart - 1);
            }
            childDataExercises.clear();
        }

        // Food and water are cleared in place rather than replaced; childDataFoods must be
        // non-null.
        childDataFoods.clear();
        groupDataFood.clear();
        dayDataWater.clear();
    }

    //식사 등록했을 때
    public void onUpdateFood(ConcreteChildDataFood child, boolean isFoodExpand) {
        // The adapter flag is set before the refresh below so the food rows are rebound from
        // scratch.
        MainActivityUser_Myfit.getInstance().myItemAdapter.isFoodChildHolderClear = true;

        // Only the field is replaced; getChildDataFoods returns the new object from here on.
        childDataFoods = child;
        // Refreshes the food group and its children.
        MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(FOOD);

        if(isFoodExpand){
            MainActivityUser_Myfit.getInstance().mRecyclerView.scrollToPosition(FOOD);
            MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(FOOD);
        }
    }

    public ConcreteChildDataFood getChildDataFoods() {
        return childDataFoods;
    }

    public ArrayList<ConcreteChildDataExercise> getChildDataExercises() {
        // Returns the live list, not a copy; changes callers make alter which entries
        // addNewChildData reads.
        return childDataExercises;
    }

    //운동 루틴 닫기
    public void onUpdateRoutineClear(){
        // Same id restart as in clearDayData, because only the placeholder with id 0 remains
        // afterwards.
        mData.get(EXERCISE).mChildIdGenerator.mId = 1;

        synchronized (childDataExercises){
            // Same removal as in clearDayData: one child taken from the end per entry, leaving the
            // placeholder.
            for(int i = 0; i < childDataExercises.size(); i++){
                int positionStart = getChildCount(EXERCISE);
                MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemRemoved(EXERCISE, positionStart-1);
                removeChildItem(EXERCISE, positionStart-1);
            }
            childDataExercises.clear();
        }
    }

    //운동루틴을 등록했을 때
    public void onUpdateRoutine(ArrayList<ConcreteChildDataExercise> routineList, boolean isExerciseExpand){
        // Restarting at 1 presumes only the placeholder (id 0) is left in the group, as after
        // onUpdateRoutineClear.
        mData.get(EXERCISE).mChildIdGenerator.mId = 1;

        // Only routineList's size is used. addNewChildData reads the rows from childDataExercises,
        // so routineList's entries must already be in that list at matching indices, for example
        // added through getChildDataExercises.
        for(int i = 0; i < routineList.size(); i++) {
            int positionStart = getChildCount(EXERCISE);
            addChildItem(EXERCISE, getChildCount(EXERCISE));
            MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemInserted(EXERCISE,positionStart);
        }

        // Scrolls to the exercise group and expands it only when the caller asks.
        if(isExerciseExpand){
            MainActivityUser_Myfit.getInstance().mRecyclerView.scrollToPosition(EXERCISE);
            MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(EXERCISE);
        }
    }

    public void onUpdateSuggestPT(){
        // Refreshes only the header group, not its children.
        MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemChanged(HEADER);
    }
}

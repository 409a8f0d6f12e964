/*
 * Backs the trainer's per-day view of one managed user as an expandable list of four groups at
 * fixed positions: a profile header, water, exercise and food. Each group is paired with its own
 * child list and id counter. The constructor builds the groups with placeholder values.
 * updateDayData then empties the day, fetches that user's day from the server, refills the shared
 * food, water and exercise objects, and tells UserMyfitActivity's adapter and item manager what
 * changed. Push notifications enter through onUpdateNotify and onUpdatePush, are routed by bc code
 * through a local Handler, and refetch only the affected section through getNotifyResponse,
 * onUpdateFood, onUpdateRoutine or onUpdateSession.
 */
package com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.BitmapUtils;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.model.MatchedInfo;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.trainer.myfit.MainActivityTrainer_Myfit;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;
import com.renterio.everybody.ui.trainer.userManage.UserMyfitActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Most code here addresses groups by the literal positions 2 and 3 rather than by the constants
 * below, so moving a group means changing those literals as well. Much of the class casts con to
 * UserMyfitActivity or reaches UserMyfitActivity.Instance, so it works only while that activity
 * hosts it.
 */
public class UserMyfitManagerExpandableDataProvider extends UserMyfitManagerAbstractExpandableDataProvider {
    // *** 그룹 타입 ***//
    public static final int HEADER = 0;//유저프로필
    /**
     * Group types double as group positions and as group ids. The constructor adds groups 0 to 3
     * in order, and addGroupItem picks which group to build from the id the generator returns, so
     * for these four the id, position and type coincide.
     */
    public static final int WATER = 1;
    public static final int EXERCISE = 2;
    public static final int FOOD = 3;
    public static final int WALK = 999;

    // *** 운동 그룹 타입 ***//
    public static final int EXERCISE_CHILD1 = 0;
    public static final int EXERCISE_CHILD2 = 1;
    public static final int EXERCISE_CHILD3 = 2;
    // *** 음식 그룹 타입 ***//
    public static final int BREAKFAST = 0;
    /**
     * Meal slots of the food child, numbered 0 to 5. ConcreteChildDataFood keeps one separate
     * field of each kind per slot rather than arrays indexed by these values.
     */
    public static final int LUNCHEON = 1;
    public static final int DINNER = 2;
    public static final int REFRESHMENTS1 = 3;
    public static final int REFRESHMENTS2 = 4;
    public static final int REFRESHMENTS3 = 5;
    public static final int BREAKFAST_MEMO = 6;
    public static final int LUNCHEON_MEMO = 7;
    public static final int REFRESHMENTS1_MEMO = 8;
    public static final int DINNER_MEMO = 8;
    public static final int REFRESHMENTS2_MEMO = 9;
    public static final int REFRESHMENTS3_MEMO = 10;

    //점수
    public static final int GOOD = 0;
    /**
     * Scores a meal can receive, 0 to 2. The appraisal numbers on ConcreteChildDataFood start at
     * -1, outside this range, both when addNewChildData builds a food child and after clear().
     */
    public static final int SOSO = 1;
    public static final int BAD = 2;
    /**
     * APPRAISAL_ values number the same six meal slots as BREAKFAST through REFRESHMENTS3, with
     * equal values for each meal.
     */
    public static final int APPRAISAL_BREAKFAST = 0;
    public static final int APPRAISAL_LUNCHEON = 1;
    public static final int APPRAISAL_DINNER = 2;
    public static final int APPRAISAL_REFRESHMENT1 = 3;
    public static final int APPRAISAL_REFRESHMENT2 = 4;
    public static final int APPRAISAL_REFRESHMENT3 = 5;


    /**
     * Hands out group ids 0, 1, 2, 3 in call order; addGroupItem depends on exactly this sequence
     * to decide which group to build.
     */
    private IdGenerator mGroupIdGenerator;



    /**
     * One GroupSet per group in display order; the list index is the group position that the item
     * manager and adapter use.
     */
    private List<GroupSet> mData;
    private Context con;
    /**
     * Number of groups the constructor builds, at positions 0 to MyGroupSize - 1.
     */
    private int	MyGroupSize=4;
    /**
     * The single food child of group 3. addNewChildData assigns it and adds it to group 3's list,
     * and each day fetch passes it to JsonParser to be refilled, so it serves as both the list
     * entry and the parse target as long as those remain the same object.
     */
    private ConcreteChildDataFood childDataFoods = null;
    private ConcreteGroupDataFood groupDataFood = null;
    /**
     * Water group object, created in addGroupItem, reset in place by clearDayData and handed to
     * JsonParser on each day fetch.
     */
    private ConcreteGroupDataWater dayDataWater = null;

    /**
     * Profile header. Its session count and total are rewritten from matchedInfo in updateDayData
     * and from the login response in onUpdateSession.
     */
    private ConcreteGroupDataHeader groupDataHeader = null;

    private ConcreteGroupDataExercise groupDataExercise = null;
    /**
     * Exercise rows for the selected day. Group 2's child list holds the same object references,
     * added either directly in updateDayData or through addNewChildData, which reads this list by
     * child position.
     */
    private ArrayList<ConcreteChildDataExercise>
            childDataExercises = new ArrayList<>();
    /**
     * Selected day string. handleMessage parses it with inputFormat, so a value in any layout
     * other than yyyy-MM-dd makes push handling hit ParseException and skip the refetch.
     */
    private String selectedDay = null;
    /**
     * Managed user whose day is shown. Its id is the target of every updateDayData fetch, and
     * incoming notifications are matched against it.
     */
    private TrainerMyfitExpandableDataProvider.ConcreteChildDataUser item = null;
    /**
     * Last notification whose request id matched this user, stored by onUpdateNotify.
     */
    Notify notify;
    /**
     * Builds the four groups synchronously with placeholder values and starts selectedDay at
     * today's date string from MyUtils. No server call happens here, so the caller must invoke
     * updateDayData to load real data.
     */
    public UserMyfitManagerExpandableDataProvider(Activity context, TrainerMyfitExpandableDataProvider.ConcreteChildDataUser item) {
        con=context;
        this.item = item;

        selectedDay = MyUtils.getDate(MyUtils.DATE, false);
        mData = new LinkedList<GroupSet>();
        mGroupIdGenerator = new IdGenerator();


        // Each pass adds group i and then, for water and food, one child at index 0. Header and
        // exercise get no child here. Exercise children are added only after a fetch fills
        // childDataExercises, and addNewChildData for exercise reads that list by index, while it
        // is still empty at this point.
        for(int i=0;i<MyGroupSize;i++)
        {
            addGroupItem(i);
            switch(i)
            {
                case HEADER:

                    break;
                case WATER:
                    addChildItem(i, 0);
                    break;

                case FOOD:
                    addChildItem(i, 0);
                    break;
                case WALK:
                    addChildItem(i, 0);
                    break;
            }

        }

    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // No bounds check here, unlike getChildItem; a bad position throws from LinkedList.get
        // instead.
        return mData.get(groupPosition).mChildren.size();
    }

    @Override
    public GroupData getGroupItem(int groupPosition) {
        // Accepts only 0 to getGroupCount() - 1, and the exception message names the rejected
        // value.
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

        // The group position is checked first, so a bad group reports itself instead of failing
        // while the child list is read.
        final List<ChildData> children = mData.get(groupPosition).mChildren;

        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException("childPosition = " + childPosition);
        }

        return children.get(childPosition);
    }

    @Override
    public void addGroupItem(int groupPosition) {
        // The branch is chosen by the new id, not by groupPosition. The constructor calls this
        // with positions 0 to 3 on a fresh generator, so id equals position. Any later call draws
        // id 4 or higher, matches none of the branches and adds no group, yet still uses up an id.
        final long id = mGroupIdGenerator.next();
        if(id == 0) {

            String userImg = item.getImgUrl();
            String userName = item.getName();
            // Session kind label: a session of "0" becomes "P.T" and anything else "O.T". equals
            // is called on getSession(), so the item must carry a non-null session.
            String s = item.getSession().equals(String.valueOf(0)) ? "P.T" : "O.T";
            int sessionValue = item.getSessionValue();
            int sessionMax = item.getSessionMax();
            String userId = item.getId();
            String userNickname = item.getNickName();
            String startDate = item.getStartDate();
            String endDate = item.getEndDate();
            // Session numbers are stored as text, so 3 sessions used out of 10 become sessionValue
            // "3" and sessionMax "10".
            groupDataHeader = new ConcreteGroupDataHeader(id, userImg, userName, s, String.valueOf(sessionValue), String.valueOf(sessionMax),
                    userId, userNickname, startDate, endDate);
            mData.add(groupPosition, new GroupSet(groupDataHeader));
        } else if(id == 3) {

            // Food group counters start at zero, the same values its clear() restores.
            groupDataFood = new ConcreteGroupDataFood(id, 0,0,0);

            mData.add(groupPosition, new GroupSet(groupDataFood));
        } else if(id == 1)     {//물
            // The water target is 2000 in both text and number form, which matches what
            // ConcreteGroupDataWater.clear() restores. The amount and previous amount start at 0,
            // and both date fields get the MyUtils.FULL form of the current time.
            String maxValue = "2000";
            int iMaxValue = Integer.valueOf(maxValue);
            dayDataWater = new ConcreteGroupDataWater(id, "2000", iMaxValue, 0,0, PreferenceManager.getInstance().getId(), 0, MyUtils.getDate(MyUtils.FULL, false), MyUtils.getDate(MyUtils.FULL, false));

            mData.add(groupPosition, new GroupSet(dayDataWater));
        } else if(id == 2)     {//운동

            groupDataExercise = new ConcreteGroupDataExercise(id, 0, 0, 0);

            mData.add(groupPosition, new GroupSet(groupDataExercise));

        } else if(id == 999)     {//워크
            // Walk target follows the water layout, with 8000 in both text and number form.
            String maxValue = "8000";
            int iMaxValue = Integer.valueOf(maxValue);

            ConcreteGroupDataWalk groupDataWalk = new ConcreteGroupDataWalk(id, "8000",iMaxValue, 0, 0);

            mData.add(groupPosition, new GroupSet(groupDataWalk));

        }

    }

    @Override
    public void addChildItem(int groupPosition, int childPosition) {
        // Delegates to that group's GroupSet, which picks the child type from groupPosition and
        // draws the child id from the group's own counter.
        mData.get(groupPosition).addNewChildData(groupPosition, childPosition);
    }

    @Override
    public void removeGroupItem(int groupPosition) {
        // Removing a group shifts every later position down by one, which changes what the literal
        // positions 2 and 3 used across this class point at.
        mData.remove(groupPosition);
    }

    @Override
    public void removeChildItem(int groupPosition, int childPosition) {
        // The caller must tell the item manager; clearDayData and onUpdateRoutineClear announce
        // each removal first and then call this.
        mData.get(groupPosition).mChildren.remove(childPosition);
    }

    @Override
    public void clear() {
        mData.clear();
    }

    @Override
    public void clearChildren(int groupPosition) {
        // Empties the child list but leaves that group's id counter where it was.
        mData.get(groupPosition).mChildren.clear();
    }

    @Override
    public void updateDayData(final String date, final boolean isScroll, final boolean isFood, final boolean isExercise) {
        setSelectDay(date);
        // Clearing runs before the request, so the emptied day is what remains on screen while the
        // fetch is in flight or if it fails.
        clearDayData();
        String token = PreferenceManager.getInstance().getToken();

        String customId =item.getId();
        if(con != null)
        UserMyfitActivity.Instance.mHandler.sendEmptyMessage(1);
        Callback<JsonObject> cb = new Callback<JsonObject>(){
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String resultCode = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().
                        getResultCode(jsonObject));


                // On an expired session the token is refreshed, and only if that succeeds the same
                // call repeats with the same arguments. The repeat clears the day again and sends
                // its own pair of messages. A failed refresh leaves the cleared day as it is.
                if(resultCode.equals("세션만료"))
                {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdate) {
                            if(isUpdate)
                                updateDayData(date, isScroll, isFood, isExercise);
                        }
                    });
                } else if(resultCode.equals("성공")) {
                    // JsonParser refills the existing food, water and exercise objects from the
                    // nested data.data object, and each result is stored back into its field.
                    childDataFoods = JsonParser.getInstance().getUserManagerDayFoods(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), childDataFoods);
                    dayDataWater = JsonParser.getInstance().getUserManagerDayWater(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), dayDataWater);
                    childDataExercises = JsonParser.getInstance().getUserManagerDayExercise(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), childDataExercises);

                    // matchedInfo may be JSON null; only a real object updates the header,
                    // otherwise the header keeps its earlier session numbers.
                    if (!(jsonObject.getAsJsonObject("data").getAsJsonObject("data").get("matchedInfo") instanceof JsonNull)) {
                        JsonElement e = jsonObject.getAsJsonObject("data").getAsJsonObject("data").get("matchedInfo");
                        // Gson maps the element to MatchedInfo, and its count and total become the
                        // header's value and max; 4 of 12 is stored as "4" and "12".
                        MatchedInfo matchedInfo = new Gson().fromJson(e, MatchedInfo.class);
                        groupDataHeader.setSessionValue(String.valueOf(matchedInfo.getCount()));
                        groupDataHeader.setSessionMax(String.valueOf(matchedInfo.getTotal()));
                    }
                    // The comment panel receives the same day object and builds its own list from
                    // it.
                    if(con != null) {
                        ((UserMyfitActivity) con).commentBottomAdapter.addDayData(jsonObject.getAsJsonObject("data").getAsJsonObject("data"));
                    }

                    // Exercise rows go into group 2 at index i with ids 0, 1, 2 and so on, and
                    // each insertion is announced on its own so the item manager stays in step
                    // with mData. When con is set, clearDayData has already emptied group 2, so
                    // index i is the end of the list.
                    for (int i = 0; i < childDataExercises.size(); i++) {
                        childDataExercises.get(i).setmId(i);
                        mData.get(2).mChildren.add(i, childDataExercises.get(i));
                        if(con != null)
                        ((UserMyfitActivity) con).mRecyclerViewExpandableItemManager.notifyChildItemInserted(2, i);
                    }
                    // These adapter flags are set before notifyDataSetChanged so they are already
                    // in place when the adapter rebinds the water, food and exercise rows.
                    if(con != null) {
                        ((UserMyfitActivity) con).myItemAdapter.isFoodChildHolderClear = true;
                        ((UserMyfitActivity) con).myItemAdapter.isWaterClicked = true;
                        ((UserMyfitActivity) con).myItemAdapter.isFoodClicked = true;
                        ((UserMyfitActivity) con).myItemAdapter.isExerciseClicked = true;

                        ((UserMyfitActivity) con).myItemAdapter.notifyDataSetChanged();


                        // Scroll mode collapses the app bar and jumps to the last group. Then, 400
                        // ms later on this class's mHandler, it smooth-scrolls by a 200000-pixel
                        // offset, which RecyclerView stops at the end of the list.
                        if(isScroll){

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((UserMyfitActivity) con).mRecyclerView.smoothScrollBy(0,200000);
                                }
                            },400);

                            ((UserMyfitActivity) con).expandAppbar(false);
                            ((UserMyfitActivity) con).mRecyclerView.scrollToPosition(((UserMyfitActivity) con).mDataProvider.getGroupCount() - 1);
                        }

                        // Food and exercise modes open their groups at the fixed positions 3 and
                        // 2. If both flags are set, the exercise block runs last, so its scroll is
                        // the final one.
                        if(isFood) {
                            ((UserMyfitActivity) con).expandAppbar(false);
                            ((UserMyfitActivity) con).mRecyclerView.scrollToPosition(3);
                            ((UserMyfitActivity) con).mRecyclerViewExpandableItemManager.expandGroup(3);

                        }
                        if(isExercise) {
                            ((UserMyfitActivity) con).expandAppbar(false);
                            ((UserMyfitActivity) con).mRecyclerView.scrollToPosition(2);
                            ((UserMyfitActivity) con).mRecyclerViewExpandableItemManager.expandGroup(2);

                        }
                    }
                }
                // Runs after the session-expired branch, the success branch and any other result
                // code, so the activity's message 0 and the calendar's launched flag are reset
                // however the server answered.
                if(con != null) {
                    UserMyfitActivity.Instance.mHandler.sendEmptyMessage(0);
                    ((UserMyfitActivity) con).calendarView.setOnLaunched(false);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A network failure leaves the cleared day showing and resets the same activity
                // state as a success.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                if(con != null) {
                    UserMyfitActivity.Instance.mHandler.sendEmptyMessage(0);
                    ((UserMyfitActivity) con).calendarView.setOnLaunched(false);
                }
            }
        };
        // customId is the managed user's id, and date is Base64-encoded by MyUtils before it is
        // sent.
        Restful.getInstance().getRequestCustom().getDayData(token, customId, MyUtils.getBase64encode(date), cb);

    }

    @Override
    public void setSelectDay(String date) {
        selectedDay = date;
    }

    @Override
    public String getSelectDay() {
        return selectedDay;
    }

    /**
     * Rewinds group 2's child counter to 0, then removes group 2's children from the end, one per
     * entry in childDataExercises. With three exercises and three rows, it removes positions 2, 1
     * and 0 in that order. Rows are removed only while con is set, and the loop needs group 2 to
     * hold at least as many rows as the list has entries. The food child, food group and water
     * group are then reset in place rather than replaced, so the references held in mData stay the
     * ones shown.
     */
    private void clearDayData() {
        mData.get(2).mChildIdGenerator.mId = 0;
        for (int i = 0; i < childDataExercises.size(); i++) {
            int c =getChildCount(2);
            if(con != null) {
                ((UserMyfitActivity) con).mRecyclerViewExpandableItemManager.notifyChildItemRemoved(2, c - 1);
                removeChildItem(2, c - 1);
            }
        }
        // The list is cleared only after the rows are gone, because the loop above uses its size
        // as the number of rows to remove.
        childDataExercises.clear();
        childDataFoods.clear();
        groupDataFood.clear();
        dayDataWater.clear();
    }

    /**
     * Routes a push by its bc code. Meal, exercise and comment codes, 1001 to 1003, only tell the
     * calendar that a month changed. Code 1008 refreshes month data for the selected day, reloads
     * the day after 100 ms without scrolling or expanding, and after 200 ms repeats the login to
     * refresh the header's session numbers for the notification's request id. The staggered delays
     * put the day reload ahead of the session request. Any other code does nothing.
     */
    public void onUpdatePush(final Notify notify) {
        switch (notify.getBcCode()) {
            case 1003: { //식단
                ((UserMyfitActivity)con).calendarView.pushedMonthChanged(notify, 1);
                break;
            }
            case 1002: { //운동
                ((UserMyfitActivity)con).calendarView.pushedMonthChanged(notify, 1);
                break;
            }
            case 1001: { //댓글
                ((UserMyfitActivity)con).calendarView.pushedMonthChanged(notify, 1);
                break;
            }
            case 1008: {
                UserMyfitActivity.Instance.onMonthDataRefresh(getSelectDay());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDayData(getSelectDay(), false, false, false);
                        }
                    }, 100);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateSession(notify.getRequestId());
                    }
                }, 200);



                break;
            }
        }
    }
    /**
     * Day-level pattern used to compare the selected day with today; it uses the device's default
     * locale and time zone.
     */
    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created this provider. It queues the delayed tasks from updateDayData and onUpdatePush, and
     * it dispatches notifications from onUpdateNotify, where what is the bc code and obj is the
     * Notify.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is cast before the switch. Runnables posted to this handler run as callbacks and
            // never reach handleMessage, so only onUpdateNotify's messages arrive here.
            final Notify notify = (Notify)msg.obj;

            switch (msg.what) {
                // For meal, exercise and comment codes, the refetch happens only when the selected
                // day is today. Today is formatted and parsed back to drop the time of day, so at
                // 15:30 it becomes midnight and compares equal to the parsed selected day of the
                // same date. While another day is being viewed, the push is ignored here.
                case 1003: { //식단
                    try {
                        Date d1 = inputFormat.parse(getSelectDay());
                        Date d2 = new Date(System.currentTimeMillis());
                        d2 = inputFormat.parse(inputFormat.format(d2));
                        if(d1.compareTo(d2) == 0){
                            getNotifyResponse(notify);
                        }

                    } catch (ParseException e) {
                        // A selected day that does not parse only prints the stack trace, and the
                        // push is dropped.
                        e.printStackTrace();
                    }


                    break;
                }
                case 1002: { //운동
                    try {
                        Date d1 = inputFormat.parse(getSelectDay());
                        Date d2 = new Date(System.currentTimeMillis());
                        d2 = inputFormat.parse(inputFormat.format(d2));
                        if(d1.compareTo(d2) == 0){
                            getNotifyResponse(notify);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1001: { //댓글
                    try {
                        Date d1 = inputFormat.parse(getSelectDay());
                        Date d2 = new Date(System.currentTimeMillis());
                        d2 = inputFormat.parse(inputFormat.format(d2));
                        if(d1.compareTo(d2) == 0){
                            getNotifyResponse(notify);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Entry point for incoming notifications. Only a notification whose request id equals this
     * user's id is stored and queued to mHandler, and handleMessage then decides whether to
     * refetch. Whether or not it matches, every user in the trainer's Myfit list with that request
     * id gets setNewimg(true), and group 0 of that screen is redrawn on MainActivityTrainer's
     * handler, so both MainActivityTrainer.Instance and MainActivityTrainer_Myfit's instance must
     * exist.
     */
    public void onUpdateNotify(final Notify notify) {
        if(item.getId().equals(notify.getRequestId())){



            this.notify = notify;
            Message msg = new Message();
            // The bc code travels as what so handleMessage can switch on it; codes other than 1001
            // to 1003 fall through there untouched.
            msg.what = notify.getBcCode();
            msg.obj = notify;
            mHandler.sendMessage(msg);

        }
        for(int i = 0 ; i < MainActivityTrainer_Myfit.getInstance().mDataProvider.getChildDataUsers().size() ; i++){
            if(MainActivityTrainer_Myfit.getInstance().mDataProvider.getChildDataUsers().get(i).getId().equals(notify.getRequestId()))
                MainActivityTrainer_Myfit.getInstance().mDataProvider.getChildDataUsers().get(i).setNewimg(true);
        }
        MainActivityTrainer.Instance.mHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildrenOfGroupItemChanged(0);
            }
        });

    }
    /**
     * Fetches the day named by the notification, for the user in its request id, and refreshes
     * only the section its bc code names. It sends the notification's target date, not
     * selectedDay; when reached through mHandler it runs only while today is selected. Session
     * expiry refreshes the token and retries with the same Notify. A network failure is dropped,
     * and no activity messages are sent on this path.
     */
    public void getNotifyResponse(final Notify notify) {

        String token = PreferenceManager.getInstance().getToken();

        String targetId = notify.getRequestId();
        String targetDate = notify.getTargetDate();

        Callback<JsonObject> cb = new Callback<JsonObject>(){
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String resultCode = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().
                        getResultCode(jsonObject));
                if(resultCode.equals("세션만료"))
                {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdate) {
                            if(isUpdate)
                                getNotifyResponse(notify);
                        }
                    });
                } else if(resultCode.equals("성공")) {
                    switch (notify.getBcCode()) {
                        case 1003: { //식단
                            // Food: the parsed object gets id 0, the id the food child received
                            // from group 3's fresh counter when the constructor built it, before
                            // onUpdateFood redraws group 3.
                            childDataFoods = JsonParser.getInstance().getUserManagerDayFoods(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), childDataFoods);
                            childDataFoods.setmId(0);
                            onUpdateFood(childDataFoods, false);
                            break;
                        }
                        case 1002: { //운동
                            // Exercise: the existing rows are removed first, which also empties
                            // childDataExercises, and that emptied list is what the parser
                            // receives to fill.
                            onUpdateRoutineClear();

                            ArrayList<ConcreteChildDataExercise> list= JsonParser.getInstance().getUserManagerDayExercise(jsonObject.getAsJsonObject("data").getAsJsonObject("data"), childDataExercises);
                            for (int i = 0; i < list.size(); i++) {
                                // Every parsed row is marked selected before it is shown.
                                list.get(i).setIsSelected(true);
                            }

                            onUpdateRoutine(list, false);
                            break;
                        }
                        case 1001: { //댓글
                            // Comments: the replyInfos array goes to the activity together with
                            // the Notify.
                            JsonArray jsonReplyInfos = jsonObject.getAsJsonObject("data").getAsJsonObject("data").getAsJsonArray("replyInfos");
                            ((UserMyfitActivity) con).onUpdateCommentNotify(jsonReplyInfos,notify);
                            break;
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        };
        Restful.getInstance().getRequestCustom().getDayData(token, targetId, MyUtils.getBase64encode(targetDate), cb);

    }
    /**
     * 식단 업데이트
     */
    public void onUpdateFood(ConcreteChildDataFood item, boolean isFoodExpand) {
        // Shows a new food child by setting the adapter's clear and clicked flags, storing item in
        // childDataFoods and redrawing group 3 together with its child. Only the field is
        // replaced; group 3's child list keeps the object it already holds, so the redraw shows
        // new content only when item is that same object. With isFoodExpand it also scrolls to
        // group 3 and opens it. The month view for the selected day is refreshed last in every
        // case.
        UserMyfitActivity.Instance.myItemAdapter.isFoodChildHolderClear = true;
        childDataFoods = item;
        UserMyfitActivity.Instance.myItemAdapter.isFoodClicked = true;

        UserMyfitActivity.Instance.mRecyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(3);

        if(isFoodExpand) {
            UserMyfitActivity.Instance.mRecyclerView.scrollToPosition(3);
            UserMyfitActivity.Instance.mRecyclerViewExpandableItemManager.expandGroup(3);
        }
        UserMyfitActivity.Instance.onMonthDataRefresh(getSelectDay());
    }

    /**
     * Same removal as clearDayData, but without the con check and with the child counter rewound
     * to 1 instead of 0, so rows added afterwards through addNewChildData get ids starting at 1.
     * One child is removed from the end of group 2 per entry in childDataExercises, and the list
     * is emptied only after that, because its size drives the loop.
     */
    public void onUpdateRoutineClear() {
        mData.get(2).mChildIdGenerator.mId = 1;
        synchronized (childDataExercises) {
            for (int i = 0; i < childDataExercises.size(); i++) {
                int c = getChildCount(2);
                UserMyfitActivity.Instance.mRecyclerViewExpandableItemManager.notifyChildItemRemoved(2, c - 1);
                removeChildItem(2, c - 1);
            }
            childDataExercises.clear();
        }
    }

    /**
     * 운동 업데이트
     */
    public void onUpdateRoutine(ArrayList<ConcreteChildDataExercise> exercisesList, boolean isExerciseExpand) {
        // Appends one group 2 child per entry of exercisesList, but each child object is taken
        // from the childDataExercises field through addNewChildData. That field must therefore
        // already hold the rows, and exercisesList supplies only the count. With the counter at 1
        // and an empty group, three entries get ids 1, 2 and 3 and are announced at positions 0, 1
        // and 2. Afterwards it can open group 2, then refreshes the month view, sets the adapter's
        // exercise flag and redraws group 2.
        mData.get(2).mChildIdGenerator.mId = 1;
        for (int i = 0; i < exercisesList.size(); i++) {
            int c = getChildCount(2);
            // The append position equals the current count, so addNewChildData reads
            // childDataExercises at that same index; group 2 must start empty for those indices to
            // run from 0 to n - 1.
            addChildItem(2, getChildCount(2));
            UserMyfitActivity.Instance.mRecyclerViewExpandableItemManager.notifyChildItemInserted(2, c);
        }

        if(isExerciseExpand) {
            UserMyfitActivity.Instance.mRecyclerView.scrollToPosition(2);
            UserMyfitActivity.Instance.mRecyclerViewExpandableItemManager.expandGroup(2);
        }
        UserMyfitActivity.Instance.onMonthDataRefresh(getSelectDay());
        UserMyfitActivity.Instance.myItemAdapter.isExerciseClicked = true;
        UserMyfitActivity.Instance.mRecyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(2);
    }

    /**
     * Refreshes the header's session numbers by logging in again with the stored id, an MD5 of the
     * stored password from HashCreater, a date from MyUtils and the Base64-encoded notification
     * id. A missing notification id is sent as the literal "NotRegisterPhone". On success the new
     * token is saved and the matchedUsers array goes to JsonParser. The managed-user list read
     * from PreferenceManager is then searched for userId. Message 1 to the activity handler is
     * paired with message 0 on both callback paths.
     */
    public void onUpdateSession(final String userId) {
        UserMyfitActivity.Instance.mHandler.sendEmptyMessage(1);
        String userName = PreferenceManager.getInstance().getId();
        String password = PreferenceManager.getInstance().getPwd();
        String md5hash = HashCreater.getInstance().makeMD5(password, "plum2");

        String date = MyUtils.getDate(MyUtils.DATE, true);
        String notifyId = null;
        if(PreferenceManager.getInstance().getNotifyId() == null) {
            notifyId = "NotRegisterPhone";
        } else {
            notifyId = PreferenceManager.getInstance().getNotifyId();
        }
        Callback<JsonObject> cb = new Callback<JsonObject>(){
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if (result.equals("성공")) {
                    String token = JsonParser.getInstance().getToken(jsonObject);
                    PreferenceManager.getInstance().saveToken(token);
                    JsonParser.getInstance().setMatchedUsers(jsonObject.getAsJsonObject("data").getAsJsonArray("matchedUsers"));
                    ArrayList<MatchedUser> matchedUser = PreferenceManager.getInstance().getManagedUserList();

                        // Every entry with a matching id rewrites the header and redraws group 0;
                        // there is no early exit, so with duplicates the last match's numbers
                        // remain.
                        for (int i = 0; i < matchedUser.size(); i++) {
                            if(matchedUser.get(i).getId().equals(userId)){
                                groupDataHeader.setSessionValue(String.valueOf(matchedUser.get(i).getCount()));
                                groupDataHeader.setSessionMax(String.valueOf(matchedUser.get(i).getTotal()));
                                UserMyfitActivity.Instance.mRecyclerViewExpandableItemManager.notifyGroupItemChanged(0);
                            }

                        }

                }


                UserMyfitActivity.Instance.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(con, "인터넷 연결실패", Toast.LENGTH_SHORT).show();
                UserMyfitActivity.Instance.mHandler.sendEmptyMessage(0);
            }
        };
        Restful.getInstance().getRequestUser().login(userName, md5hash, date, MyUtils.getBase64encode(notifyId), cb);
    }
    /**
     * Pairs one group with its child rows and a private child id counter, so child ids start at 0
     * in each group unless code rewinds mChildIdGenerator.mId directly, as clearDayData and the
     * routine methods do.
     */
    private class GroupSet {
        private GroupData mGroup;
        private List<ChildData> mChildren;
        private IdGenerator mChildIdGenerator;

        public GroupSet(GroupData group) {
            mGroup = group;
            mChildren = new LinkedList<ChildData>();
            mChildIdGenerator = new IdGenerator();
        }
        /**
         * Chooses the child type by groupPosition, not by the group's own type; this works only
         * because each group sits at the position equal to its type constant. The id is drawn
         * before the switch, so the counter advances even when no case matches.
         */
        public void addNewChildData(int groupPosition, int childPosition) {
            final long mId=mChildIdGenerator.next();
            switch(groupPosition) {

                case HEADER:
                    ChildData childHeader=new ConcreteChildData(mId);
                    mChildren.add(childPosition,childHeader);
                    break;
                case WATER:
                    ChildData childWater=new ConcreteChildDataWater(mId);
                    mChildren.add(childPosition,childWater);
                    break;
                // Exercise rows are not created here. The entry already in childDataExercises at
                // childPosition is stamped with the new id and inserted, so both lists share that
                // object, and childPosition must be a valid index into childDataExercises.
                case EXERCISE:
                    childDataExercises.get(childPosition).setmId(mId);
                    ChildData childExercise=childDataExercises.get(childPosition);
                    mChildren.add(childPosition,childExercise);
                    break;
                case FOOD:

                    // A fresh food child: no meal appraised or eaten, every image the ic_noimg
                    // drawable id stored as an Integer, empty memos, appraisal and health sequence
                    // at -1, and every no-image flag true. It becomes the childDataFoods field as
                    // well as the list entry.
                    boolean isAppraisalBreakfast = false;
                    boolean isAppraisalLuncheon = false;
                    boolean isAppraisalDinner = false;
                    boolean isAppraisalRefreshment1 = false;
                    boolean isAppraisalRefreshment2 = false;
                    boolean isAppraisalRefreshment3 = false;


                    boolean isEatBreakfast =false ;
                    boolean isEatLuncheon =false ;
                    boolean isEatDinner =false ;
                    boolean isEatRefreshment1 =false ;
                    boolean isEatRefreshment2 =false;
                    boolean isEatRefreshment3 = false ;

                    int breakfastImg= R.drawable.ic_noimg;
                    int luncheonImg= R.drawable.ic_noimg;
                    int dinnerImg= R.drawable.ic_noimg;
                    int refreshment1Img= R.drawable.ic_noimg;
                    int refreshment2Img= R.drawable.ic_noimg;
                    int refreshment3Img= R.drawable.ic_noimg;
                    String breakfastMemo="";
                    String luncheonMemo="";
                    String dinnerMemo="";
                    String refreshment1Memo="";
                    String refreshment2Memo="";
                    String refreshment3Memo="";
                    int appraisalBreakfast=-1;
                    int appraisalLuncheon=-1;
                    int appraisalDinner=-1;
                    int appraisalRefreshment1=-1;
                    int appraisalRefreshment2=-1;
                    int appraisalRefreshment3=-1;

                    childDataFoods = new ConcreteChildDataFood(mId, isAppraisalBreakfast, isAppraisalLuncheon,
                            isAppraisalDinner, isAppraisalRefreshment1,
                            isAppraisalRefreshment2, isAppraisalRefreshment3,
                            isEatBreakfast, isEatLuncheon, isEatDinner,
                            isEatRefreshment1, isEatRefreshment2, isEatRefreshment3,
                            breakfastImg, luncheonImg, dinnerImg, refreshment1Img, refreshment2Img, refreshment3Img,
                            breakfastMemo, luncheonMemo, dinnerMemo, refreshment1Memo, refreshment2Memo, refreshment3Memo,
                            appraisalBreakfast, appraisalLuncheon, appraisalDinner, appraisalRefreshment1, appraisalRefreshment2, appraisalRefreshment3,
                            -1, -1, -1, -1, -1, -1,
                            true, true, true, true, true, true
                            );

                    mChildren.add(childPosition,childDataFoods);

                    break;
                case WALK:
                    ChildData childWalk=new ConcreteChildDataWalk(mId);
                    mChildren.add(childPosition,childWalk);
                    break;
            }
        }
    }


    /**
     * Sequential counter: next() returns the current value and then adds one, so a fresh generator
     * yields 0, 1, 2. mId is reachable from the enclosing class, which is how clearDayData and the
     * routine methods rewind it.
     */
    private static class IdGenerator {
        long mId;

        public IdGenerator() {

        }
        public long next() {
            final long id = mId;

            mId += 1L;

            return id;
        }
    }

    /**
     * Group that carries only its id, which it returns as the group id.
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
     * Profile header row. Session count and total are kept as text, as addGroupItem builds them,
     * and updateDayData and onUpdateSession overwrite them. The remaining fields come from the
     * managed user item.
     */
    public static class ConcreteGroupDataHeader extends GroupData {

        private final long mId ;
        private String userImg;          //유저 사진 주소
        private String userName;        //유저 이름
        private String session;         //세션 종류 (P.T/O.T)
        private String sessionMax;      //세션 최대값
        private String sessionValue;    //세션 현재값

        private String userId;
        private String userNickname;
        private String startDate;
        private String endDate;

        /**
         * The id-only constructor leaves every text field null.
         */
        public ConcreteGroupDataHeader(long mId) {
            this.mId = mId;

        }

        public ConcreteGroupDataHeader(long mId, String userImg, String userName, String session, String sessionValue, String sessionMax, String userId, String userNickname, String startDate, String endDate) {
            this.mId = mId;

            this.sessionMax = sessionMax;
            this.sessionValue = sessionValue;
            this.userImg = userImg;
            this.session = session;
            this.userName = userName;
            this.userId = userId;
            this.userNickname = userNickname;
            this.startDate = startDate;
            this.endDate = endDate;

        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public void setUserNickname(String userNickname) {
            this.userNickname = userNickname;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public long getGroupId() {
            return mId;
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

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String trainerNickname) {
            this.userName = trainerNickname;
        }
    }

    /**
     * Water group. maxValue and iMaxValue hold the same target as text and as a number, and
     * addGroupItem and clear() set them together. id, healthSeq and both dates keep their values
     * through clear().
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
         * Restores the 2000 target and zero amounts in place, so the GroupSet holding this object
         * keeps showing it.
         */
        public void clear() {
            maxValue = "2000";

            iMaxValue = 2000;
            value = 0;
            oldValue = 0;
        }

        public ConcreteGroupDataWater(long mid) {
            mId = mid;
        }

        public ConcreteGroupDataWater(long mid, String maxValue, int iMaxValue, int value, int oldValue, String id, int healthSeq, String targetDate, String indate) {
            this.mId = mid;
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
     * Food group counters. clear() resets all three to zero, the same values addGroupItem passes
     * in.
     */
    public static class ConcreteGroupDataFood extends GroupData {

        private final long mId;
        private int iMaxValue;
        private int value;
        private int oldValue;

        public void clear() {
            iMaxValue = 0;
            value = 0;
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
     * Walk group with the same text-and-number target layout as water, but with no clear() method.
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
     * Exercise group counters, built with all three at zero. It has no clear(), and clearDayData
     * does not touch it, so these values carry over from one day to the next.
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
     * Id-only child; addNewChildData uses it for the header position.
     */
    public static class ConcreteChildData extends ChildData {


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
     * Water row holding only its id; the water amounts live on ConcreteGroupDataWater.
     */
    public static final class ConcreteChildDataWater extends ChildData {
        private long mId;


        ConcreteChildDataWater(long mId) {
            this.mId = mId;

        }

        @Override
        public long getChildId() {
            return mId;
        }
    }
    /**
     * Walk row holding only its id; the walk amounts live on ConcreteGroupDataWalk.
     */
    public static final class ConcreteChildDataWalk extends ChildData {
        private long mId;


        ConcreteChildDataWalk(long mId) {
            this.mId = mId;

        }

        @Override
        public long getChildId() {
            return mId;
        }


    }
    /**
     * One child holds all six meal slots side by side. Each slot has an appraisal flag, an eaten
     * flag, an image, a memo, a score, a health sequence and a no-image flag. Images are held as
     * Object and may be a String, a Bitmap or an Integer, as the note on the image getters states.
     */
    public static final class ConcreteChildDataFood extends ChildData {

        private long mId;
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

        private int appraisalBreakfast;
        private int appraisalLuncheon;
        private int appraisalDinner;
        private int appraisalRefreshment1;
        private int appraisalRefreshment2;
        private int appraisalRefreshment3;

        private int healthSeqBreakfast;
        private int healthSeqLuncheon;
        private int healthSeqDinner;
        private int healthSeqRefreshments1;
        private int healthSeqRefreshments2;
        private int healthSeqRefreshments3;

        private boolean isNoImgBreakfast = true;//현재 식단에 이미지가 없다면 true(기본값)
        private boolean isNoImgLuncheon = true;
        private boolean isNoImgDinner = true;
        private boolean isNoImgRefreshments1 = true;
        private boolean isNoImgRefreshments2 = true;
        private boolean isNoImgRefreshments3 = true;

        /**
         * Arguments come grouped by field kind, each group in the order breakfast, luncheon,
         * dinner, refreshment 1, 2, 3. All six of a kind share a type, so swapping two arguments
         * still compiles and lands values in the wrong meal.
         */
        public ConcreteChildDataFood(
                long id,
                boolean isAppraisalBreakfast,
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

            this.mId = id;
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
         * Resets every slot in place. Images and memos become null rather than the ic_noimg id and
         * empty strings a new child gets, and health sequences become 0 rather than -1. mId is
         * kept, so the row keeps its id.
         */
        public void clear() {
            this.breakfastImg = null;
            this.luncheonImg = null;
            this.dinnerImg = null;
            this.refreshment1Img = null;
            this.refreshment2Img = null;
            this.refreshment3Img = null;

            this.breakfastMemo = null;
            this.luncheonMemo =  null;
            this.dinnerMemo =  null;
            this.refreshment1Memo =  null;
            this.refreshment2Memo =  null;
            this.refreshment3Memo =  null;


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

            isNoImgBreakfast = true;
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

        /**
         * Health sequence per meal: -1 on a child built by addNewChildData, 0 after clear(),
         * otherwise whatever these setters last stored.
         */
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

        /**
         * Score per meal, on the 0 to 2 scale of GOOD to BAD in the outer class, and -1 on new and
         * cleared children.
         */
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

        // 이미지 타입 - 0: String, 1: Bitmap, 2: Integer
        public Object getBreakfastImg() {
            // Returns the stored reference unchanged when BitmapUtils.getImgType reports 0, 1 or
            // 2. The casts only confirm that the object matches the reported type and would throw
            // ClassCastException on a mismatch. Any other type code returns null. The other five
            // image getters follow the same pattern.
            Object breakfastImgType=null;
            switch (BitmapUtils.getImgType(breakfastImg)) {
                case 0:
                    breakfastImgType = (String) breakfastImg;
                    break;
                case 1:
                    breakfastImgType = (Bitmap) breakfastImg;
                    break;
                case 2:
                    breakfastImgType = (Integer) breakfastImg;
                    break;
                default:
                    break;
            }
            return breakfastImgType;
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
         * Same three-way type check as getBreakfastImg, applied to the dinner image.
         */
        public Object getDinnerImg() {
            Object dinnerImgType=null;
            switch (BitmapUtils.getImgType(dinnerImg)) {
                case 0:
                    dinnerImgType = (String) dinnerImg;
                    break;
                case 1:
                    dinnerImgType = (Bitmap) dinnerImg;
                    break;
                case 2:
                    dinnerImgType = (Integer) dinnerImg;
                    break;
                default:
                    break;
            }
            return dinnerImgType;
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
         * Same three-way type check as getBreakfastImg, applied to the luncheon image.
         */
        public Object getLuncheonImg() {
            Object luncheonImgType = null;
            switch (BitmapUtils.getImgType(luncheonImg)) {
                case 0:
                    luncheonImgType = (String) luncheonImg;
                    break;
                case 1:
                    luncheonImgType = (Bitmap) luncheonImg;
                    break;
                case 2:
                    luncheonImgType = (Integer) luncheonImg;
                    break;
                default:
                    break;
            }
            return luncheonImgType;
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

        /**
         * getNotifyResponse renumbers a parsed food child through this setter, and getChildId
         * returns the same field.
         */
        public void setmId(long mId) {
            this.mId = mId;
        }

        /**
         * Same three-way type check as getBreakfastImg, applied to the first refreshment image.
         */
        public Object getRefreshment1Img() {
            Object refreshment1ImgType = null;
            switch (BitmapUtils.getImgType(refreshment1Img)) {
                case 0:
                    refreshment1ImgType = (String) refreshment1Img;
                    break;
                case 1:
                    refreshment1ImgType = (Bitmap) refreshment1Img;
                    break;
                case 2:
                    refreshment1ImgType = (Integer) refreshment1Img;
                    break;
                default:
                    break;
            }
            return refreshment1ImgType;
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
         * Same three-way type check as getBreakfastImg, applied to the second refreshment image.
         */
        public Object getRefreshment2Img() {
            Object refreshment2ImgType = null;
            switch (BitmapUtils.getImgType(refreshment2Img)) {
                case 0:
                    refreshment2ImgType = (String) refreshment2Img;
                    break;
                case 1:
                    refreshment2ImgType = (Bitmap) refreshment2Img;
                    break;
                case 2:
                    refreshment2ImgType = (Integer) refreshment2Img;
                    break;
                default:
                    break;
            }
            return refreshment2ImgType;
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
         * Same three-way type check as getBreakfastImg, applied to the third refreshment image.
         */
        public Object getRefreshment3Img() {
            Object refreshment3ImgType = null;
            switch (BitmapUtils.getImgType(refreshment3Img)) {
                case 0:
                    refreshment3ImgType = (String) refreshment3Img;
                    break;
                case 1:
                    refreshment3ImgType = (Bitmap) refreshment3Img;
                    break;
                case 2:
                    refreshment3ImgType = (Integer) refreshment3Img;
                    break;
                default:
                    break;
            }
            return refreshment3ImgType;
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
            return mId;
        }
    }
    /**
     * Exercise row. The text fields start as empty strings, but the constructor overwrites them
     * with whatever it is given, including null. The same object sits in childDataExercises and in
     * group 2's child list, so a setter call here changes the displayed row directly.
     */
    public static final class ConcreteChildDataExercise extends ChildData {
        private long mId;
        private int img;
        private String name="";
        private String weight="";
        private String count="";
        private String set="";
        private String time="";
        private int type;
        private boolean isSelected;
        private int healthSeq;
        private String id;
        private String writer;
        private String indate;
        private String targetDate;
        public ConcreteChildDataExercise(
                long mId,
                int img,
                String name,
                String weight,
                String count,
                String set,
                String time,
                int type,
                boolean isSelected,
                int healthSeq,
                String id,
                String writer,
                String indate,
                String targetDate
        ) {
            this.mId = mId;
            this.img =img;
            this.name = name;
            this.weight =weight;
            this.count =count;
            this.set =set;
            this.time =time;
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

        /**
         * getNotifyResponse sets this to true on every row parsed from an exercise push before the
         * rows are shown.
         */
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

        /**
         * setmId and setChildId write the same field; updateDayData and addNewChildData renumber
         * rows through setmId.
         */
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

        public void setChildId(long id) {
            mId = id;
        }
        @Override
        public long getChildId() {
            return mId;
        }
    }
}

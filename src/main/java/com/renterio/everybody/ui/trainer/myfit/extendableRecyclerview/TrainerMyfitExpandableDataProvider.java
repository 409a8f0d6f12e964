/*
 * Supplies the rows of an expandable trainer list: three fixed groups (accepted members, pending
 * member requests, a header), followed by one group for each schedule entry of the selected day.
 * The constructor fills the two member lists from the managed users stored in preferences and
 * builds the fixed groups. onInitDay, updateDayData and onScheduleUpdate then append or insert
 * schedule groups, and clearDayData drops them before each reload. The member lists and the group
 * list hold the same child objects, and child and schedule ids double as current positions, so
 * inserts and removals renumber ids to keep them in step and then tell the trainer screen's
 * expandable item manager. Notifications passed to onUpdateIsNew either flag a member as new, move
 * an accepted request into the member list, or open UserMyfitActivity for a push.
 */
package com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.myinterface.OnManagedUser;
import com.renterio.everybody.ui.myinterface.OnTrainerMyfitUpdateSchedule;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.trainer.myfit.MainActivityTrainer_Myfit;
import com.renterio.everybody.ui.trainer.userManage.UserMyfitActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements both listener interfaces, so schedule additions and new request users arrive here and
 * are applied directly to the group list.
 */
public class TrainerMyfitExpandableDataProvider extends TrainerMyfitAbstractExpandableDataProvider implements OnTrainerMyfitUpdateSchedule, OnManagedUser {

    /**
     * Group type codes; the first three match the fixed group positions 0 to 2 built by the
     * constructor and the case labels in GroupSet.addNewChildData.
     */
    public static final int USERLIST = 0;
    public static final int REQUEST_USERLIST = 1;
    public static final int HEADER = 2;
    public static final int SCHEDULE = 3;
    /**
     * Number of fixed groups; schedule groups start at this position, which is why schedule ids
     * are offset by 3 elsewhere.
     */
    public static final int MyGroupSize = 3;
    private ConcreteGroupDataUserList groupDataUserList = null;
    private ConcreteGroupDataRequestUserList groupDataRequestUserList = null;
    /**
     * Accepted members (status "Y" or "T"); the same objects are the children of group 0, so a
     * flag set on one here shows in the list without copying.
     */
    private ArrayList<ConcreteChildDataUser> childDataUsers = new ArrayList<>(); // userlist child
    /**
     * Pending requests (status "R"), shared with the children of group 1 in the same way.
     */
    private ArrayList<ConcreteChildDataRequestUser> childDataRequestUsers = new ArrayList<>();
    private ConcreteGroupDataHeader groupDataHeader = null;
    /**
     * Schedules of the selected day in display order; after onScheduleUpdate or onRemovedSchedule,
     * the entry at index i sits at group position i + 3 in mData.
     */
    private ArrayList<ConcreteGroupDataSchedule> groupDataSchedules = new ArrayList<>();

    /**
     * Groups in display order: positions 0 to 2 are the fixed groups and every later position is a
     * schedule.
     */
    private List<GroupSet> mData;
    /**
     * Hands out the group ids 0, 1 and 2 in the constructor; clearDayData sets its counter back to
     * 2.
     */
    private IdGenerator mGroupIdGenerator;
    /**
     * Day whose schedules are shown, set at construction from MyUtils.getDate and replaced by
     * updateDayData.
     */
    private String selectedDay;
    /**
     * Last notification passed to onUpdateIsNew or setNotify.
     */
    private Notify notify;
    /**
     * The Activity given to the constructor, used for toasts and for starting UserMyfitActivity.
     */
    private Context con;

    /**
     * Builds the member lists first, because addChildItem reads them by position, and then the
     * three fixed groups in order 0, 1, 2, since addGroupItem picks the group type from the id
     * generator rather than from the position.
     */
    public TrainerMyfitExpandableDataProvider(Activity context) {

        con = context;

        selectedDay = MyUtils.getDate(MyUtils.DATE, false);
        final int groupCount = MyGroupSize;

        mData = new LinkedList<>();
        mGroupIdGenerator = new IdGenerator();

        int i;
        long index;

        // The status sorts each stored user into one of two lists, and a user with any other
        // status appears in neither. Each list's index counts only its own entries: statuses Y, R,
        // T give user indexes 0 and 1 and request index 0.
        ArrayList<MatchedUser> userlist = PreferenceManager.getInstance().getManagedUserList();
        index = 0;
        for (i = 0; i < userlist.size(); i++) {
            // Every stored user needs a non-null status, because equals is called on it.
            if (userlist.get(i).getStatus().equals("Y") || userlist.get(i).getStatus().equals("T")) {
                childDataUsers.add(new ConcreteChildDataUser(index, false, userlist.get(i).getPictureUrl(), userlist.get(i).getName(), userlist.get(i).getId(), userlist.get(i).getNickname(), userlist.get(i).getPtot(), userlist.get(i).getCount(), userlist.get(i).getTotal(), userlist.get(i).getStartDate(), userlist.get(i).getEndDate()));
                index++;
            }
        }

        index = 0;
        for (i = 0; i < userlist.size(); i++) {
            if (userlist.get(i).getStatus().equals("R")) {
                childDataRequestUsers.add(new ConcreteChildDataRequestUser(index, userlist.get(i).getPictureUrl(), userlist.get(i).getId(), userlist.get(i).getNickname()));
                index++;
            }
        }

        // initialize groups and children
        for (i = 0; i < groupCount; i++) {
            // Adds group i; the header (i = 2) gets no children here and falls to the default
            // case.
            addGroupItem(i);

            switch (i) {
                case 0: // USERLIST
                    // Children are added in list order, so each child's id from the group's own
                    // counter equals its position.
                    for (int k = 0; k < childDataUsers.size(); k++) {
                        addChildItem(0, k);
                    }
                    break;
                case 1: // REQUESTUSERLIST
                    for (int k = 0; k < childDataRequestUsers.size(); k++) {
                        addChildItem(1, k);
                    }
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    /**
     * No range check here; an invalid groupPosition fails inside LinkedList.get with
     * IndexOutOfBoundsException.
     */
    @Override
    public int getChildCount(int groupPosition) {
        return mData.get(groupPosition).mChildren.size();
    }

    @Override
    public TrainerMyfitAbstractExpandableDataProvider.GroupData getGroupItem(int groupPosition) {
        // The range checks put the bad position in the exception message instead of relying on the
        // list's own error.
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        return mData.get(groupPosition).mGroup;
    }

    @Override
    public TrainerMyfitAbstractExpandableDataProvider.ChildData getChildItem(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        final List<TrainerMyfitAbstractExpandableDataProvider.ChildData> children = mData.get(groupPosition).mChildren;

        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException("childPosition = " + childPosition);
        }

        return children.get(childPosition);
    }

    /**
     * The group type comes from the next generator id, not from groupPosition. Ids 0, 1 and 2
     * create the member, request and header groups and keep references to them, while any later id
     * is used up and adds nothing. Callers must therefore pass positions in step with the id
     * order, as the constructor does.
     */
    @Override
    public void addGroupItem(int groupPosition) {
        final long groupId = mGroupIdGenerator.next();

        if (groupId == 0) {
            // The member group's value starts at the member count, e.g. 5 for five accepted users;
            // the request group starts at 0.
            groupDataUserList = new ConcreteGroupDataUserList(groupId, childDataUsers.size());
            mData.add(groupPosition, new GroupSet(groupDataUserList));

        } else if (groupId == 1) {
            groupDataRequestUserList = new ConcreteGroupDataRequestUserList(groupId, 0);
            mData.add(groupPosition, new GroupSet(groupDataRequestUserList));
        } else if (groupId == 2) {
            groupDataHeader = new ConcreteGroupDataHeader(groupId, 0, 0);
            mData.add(groupPosition, new GroupSet(groupDataHeader));
        }
    }

    @Override
    public void addChildItem(int groupPosition, int childPosition) {
        // Delegates to the group's GroupSet, which picks the child type by groupPosition.
        final GroupSet group = mData.get(groupPosition);
        group.addNewChildData(groupPosition, childPosition);
    }

    @Override
    public void removeGroupItem(int groupPosition) {
        // Removes only from mData; callers notify the item manager and keep groupDataSchedules in
        // step themselves.
        mData.remove(groupPosition);
    }

    @Override
    public void removeChildItem(int groupPosition, int childPosition) {
        // Removes only the group's child; the shared member or request list is left as it was.
        mData.get(groupPosition).mChildren.remove(childPosition);
    }

    @Override
    public void clear() {
        // Empties mData but leaves the member and schedule lists and the group id counter
        // unchanged.
        mData.clear();
    }

    @Override
    public void clearChildren(int groupPosition) {
        mData.get(groupPosition).mChildren.clear();
    }

    @Override
    public void setSelectDay(String date) {
        this.selectedDay = date;
    }

    @Override
    public String getSelectDay() {
        return selectedDay;
    }

    /**
     * Loads the first day's schedules from data that JsonParser already holds under
     * "mScheduleList", appends each one as a group, then expands the member group, refreshes the
     * adapter and clears that parser data.
     */
    public void onInitDay() {
        Hashtable hash = JsonParser.getInstance().getTrainerInitDailyData();

        groupDataSchedules.addAll((ArrayList<ConcreteGroupDataSchedule>) hash.get("mScheduleList"));

        // Every entry of groupDataSchedules is appended after the current last group and given
        // that position as its id. With only the three fixed groups present, the first schedule
        // gets id and position 3 and the next gets 4.
        for (ConcreteGroupDataSchedule scheduleData : groupDataSchedules) {
            final int groupPos = getGroupCount();
            scheduleData.setmId(groupPos);

            mData.add(groupPos, new GroupSet(scheduleData));
            // One insert notice per group keeps the item manager's positions in step with mData.
            MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemInserted(groupPos);
        }

        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(0);
        MainActivityTrainer_Myfit.getInstance().myItemAdapter.notifyDataSetChanged();
        JsonParser.getInstance().initTrainerDailyDataClear();
    }

    /**
     * Clears the shown schedules at once, then fetches the schedules for date and rebuilds them in
     * the callback; newId, when not null, is the id of a member whose new flag is set after
     * loading.
     */
    @Override
    public void updateDayData(final String date, final String newId) {

        setSelectDay(date);
        // Cleared before the request, so the old day's groups are gone even if the request fails.
        clearDayData();
        String token = PreferenceManager.getInstance().getToken();

        // 1 = show progress, 0 = hide progress
        MainActivityTrainer.Instance.mHandler.sendEmptyMessage(1);
        // The date is sent Base64-encoded along with the stored token; Retrofit calls back with
        // either success or failure.
        Restful.getInstance().getRequestTrainer().getDailySchedule(token, MyUtils.getBase64encode(date), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The result code is mapped to a Korean status string; only "세션만료" (session
                // expired) and "성공" (success) act on the data.
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                // On session expiry the token is refreshed and, if that worked, the whole call is
                // repeated with the same date and newId, which clears again first; if the refresh
                // fails, the day stays empty.
                if (result.equals("세션만료")) {

                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                updateDayData(date, newId);
                            }
                        }
                    });
                } else if (result.equals("성공")) {

                    // The parser receives the current list, already emptied by clearDayData, and
                    // its result replaces it; each schedule is then appended as a group with its
                    // position as id, as in onInitDay.
                    groupDataSchedules = JsonParser.getInstance().getTrainerMyfitSchedules(jsonObject.getAsJsonObject("data"), groupDataSchedules);

                    for (ConcreteGroupDataSchedule scheduleData : groupDataSchedules) {
                        final int groupPos = getGroupCount();
                        scheduleData.setmId(groupPos);

                        mData.add(groupPos, new GroupSet(scheduleData));
                        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemInserted(groupPos);
                    }

                    // Marks the matching member as new; that object is also the child in group 0,
                    // so the refresh below shows the flag.
                    if (newId != null) {
                        for (ConcreteChildDataUser matchedUser : childDataUsers) {
                            if (matchedUser.getId().equals(newId))
                                matchedUser.setNewimg(true);

                        }
                    }
                    // Redraws every row, which also shows the member flag set above.
                    MainActivityTrainer_Myfit.getInstance().myItemAdapter.notifyDataSetChanged();
                }
                // Runs for every reply, including session expiry and unknown codes: it hides the
                // progress indicator and resets the calendar's launched flag.
                MainActivityTrainer.Instance.mHandler.sendEmptyMessage(0);
                MainActivityTrainer.Instance.calendarView.setOnLaunched(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // The Korean toast reports that the internet connection failed; the cleanup
                // matches the success path.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                MainActivityTrainer.Instance.mHandler.sendEmptyMessage(0);
                MainActivityTrainer.Instance.calendarView.setOnLaunched(false);
            }
        });
    }

    /**
     * Removes the schedule groups from the end of mData, one for each entry in groupDataSchedules,
     * so it relies on schedules being the trailing groups. With three fixed groups and two
     * schedules it removes position 4 and then 3.
     */
    private void clearDayData() {

        // Sets the group id counter back to 2, the header's id.
        mGroupIdGenerator.mId = 2;

        for (int i = 0; i < groupDataSchedules.size(); i++) {
            final int groupPos = getGroupCount();

            // Each pass tells the manager the current last group is removed, then drops it from
            // mData.
            MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemRemoved(groupPos - 1);
            removeGroupItem(groupPos - 1);
        }

        groupDataSchedules.clear();
        // Resets the header's counters to 0; the constructor always creates the header through
        // addGroupItem, so it is non-null here.
        groupDataHeader.clear();
    }

    @Override
    public void onScheduleUpdate(ConcreteGroupDataSchedule s) {
        groupDataSchedules.add(s);

        // Only hours and minutes are compared, so schedules are ordered within a day, e.g. "09:30"
        // before "14:00"; the formatter is created per call and used only by this synchronous
        // sort.
        final SimpleDateFormat originalFormat = new SimpleDateFormat("HH:mm");
        Collections.sort(groupDataSchedules, new Comparator<ConcreteGroupDataSchedule>() {
            @Override
            public int compare(ConcreteGroupDataSchedule lhs, ConcreteGroupDataSchedule rhs) {
                Date lh = null, rh = null;
                try {
                    lh = originalFormat.parse(lhs.getTargetDate());
                    rh = originalFormat.parse(rhs.getTargetDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return lh.compareTo(rh);

            }
        });

        // Renumbering gives each schedule its group position, index plus the three fixed groups.
        // Example: schedules at 08:00 and 12:00 have ids 3 and 4. Adding 10:00 sorts to 08:00,
        // 10:00, 12:00 with ids 3, 4, 5, so the new group goes to position 4 and the 12:00 group
        // shifts to 5.
        for (int i = 0; i < groupDataSchedules.size(); i++) {
            groupDataSchedules.get(i).setmId(i + 3);
        }

        // The new group is inserted at its place in the sorted list, after the three fixed groups.
        final int groupPos = (int) s.getmId();

        mData.add(groupPos, new GroupSet(s));
        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemInserted(groupPos);
        // The very large offset just scrolls to the bottom.
        MainActivityTrainer_Myfit.getInstance().mRecyclerView.smoothScrollBy(0, 200000);

        // Every schedule group is marked changed because the ids of those after the insert have
        // moved by one.
        for (int i = 0; i < groupDataSchedules.size(); i++)
            MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemChanged((int) groupDataSchedules.get(i).getmId());

        // Group 2, the header, is redrawn as well.
        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemChanged(2);

        MainActivityTrainer.Instance.onMonthDataRefresh(getSelectDay());
    }

    /**
     * targetGroupPos is the group position of a schedule, so its list index is targetGroupPos - 3;
     * position 4 removes list entry 1. Both lists lose the entry, the manager is told, and the
     * remaining schedules are renumbered to their new positions.
     */
    public void onRemovedSchedule(int targetGroupPos) {

        groupDataSchedules.remove(targetGroupPos - 3);
        mData.remove(targetGroupPos);

        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemRemoved(targetGroupPos);

        for (int i = 0; i < groupDataSchedules.size(); i++)
            groupDataSchedules.get(i).setmId(i + 3);

        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemChanged(2);
    }

    @Override
    public void onManagedUser(MatchedUser matchedUser) {

        int groupPos = 1;
        int childPos = getChildCount(groupPos);

        ConcreteChildDataRequestUser cdu = new ConcreteChildDataRequestUser(childPos, matchedUser.getPictureUrl(), matchedUser.getId(), matchedUser.getNickname());
        childDataRequestUsers.add(cdu);
        mData.get(groupPos).mChildren.add(childPos, cdu);

        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemInserted(groupPos, childPos);
        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(groupPos);
        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(groupPos);
    }

    /**
     * Returns the live list itself, so a caller's changes also affect the children of group 0.
     */
    public ArrayList<ConcreteChildDataUser> getChildDataUsers() {
        return childDataUsers;
    }

    /**
     * One group of rows: its group data, its children in order and its own child id counter;
     * mChildren is public and the provider's methods change it directly.
     */
    private class GroupSet {

        private TrainerMyfitAbstractExpandableDataProvider.GroupData mGroup;
        public List<TrainerMyfitAbstractExpandableDataProvider.ChildData> mChildren;
        private IdGenerator mChildIdGenerator;

        /**
         * Each group starts with no children and its own counter at 0, so child ids restart in
         * every group.
         */
        public GroupSet(TrainerMyfitAbstractExpandableDataProvider.GroupData group) {
            mGroup = group;
            mChildren = new LinkedList<>();
            mChildIdGenerator = new IdGenerator();
        }

        /**
         * Takes the next child id and chooses the child by GroupPosition. For the member and
         * request groups it reuses the object at childPosition in the shared list, overwrites its
         * id, and inserts that same object; for positions 2 and 3 it makes a plain
         * ConcreteChildData. Any other position adds nothing, though the id is still used up.
         */
        public void addNewChildData(int GroupPosition, int childPosition) {
            final long childId = mChildIdGenerator.next();

            ChildData childData;

            switch (GroupPosition) {

                case 0: // USERLIST
                    (childDataUsers.get(childPosition)).setmId(childId);
                    mChildren.add(childPosition, childDataUsers.get(childPosition));
                    break;
                case 1: // REQUESTUSERLIST
                    (childDataRequestUsers.get(childPosition)).setmId(childId);
                    mChildren.add(childPosition, childDataRequestUsers.get(childPosition));
                    break;
                case 2: // HEADER
                    childData = new ConcreteChildData(childId);
                    mChildren.add(childPosition, childData);
                    break;
                case 3: // SCHEDULE
                    childData = new ConcreteChildData(childId);
                    mChildren.add(childPosition, childData);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns the current counter and then increments it, starting from 0; mId has package access
     * so clearDayData can reset it.
     */
    private static class IdGenerator {
        long mId;

        public long next() {
            long result = mId;
            mId++;
            return result;
        }
    }

    /**
     * An accepted member row. Its mId is both its child id and, kept so by renumbering, its
     * position in group 0, which onUpdateIsNew uses as the row to redraw.
     */
    public static final class ConcreteChildDataUser extends TrainerMyfitAbstractExpandableDataProvider.ChildData implements Serializable {
        private long mId;
        private String imgUrl;
        private String name;
        private String id;
        private String nickName;
        private String session;
        private int sessionValue;
        private int sessionMax;
        private String startDate;
        private String endDate;
        private boolean newimg;

        /**
         * Leaves every field at its default: null strings, 0 and false.
         */
        public ConcreteChildDataUser() {
        }

        /**
         * Parameters are stored by position: nn goes to id, p to nickName and st to session. The
         * constructor in this file passes the user's id, nickname and ptot there, and count and
         * total as sv and sm.
         */
        ConcreteChildDataUser(long id, boolean newimg, String imgUrl, String name, String nn, String p, String st, int sv, int sm, String sd, String ed) {
            mId = id;
            this.newimg = newimg;
            this.imgUrl = imgUrl;
            this.name = name;
            this.id = nn;
            this.nickName = p;
            this.session = st;
            this.sessionValue = sv;
            this.sessionMax = sm;
            this.startDate = sd;
            this.endDate = ed;
        }


        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public int getSessionMax() {
            return sessionMax;
        }

        public void setSessionMax(int sessionMax) {
            this.sessionMax = sessionMax;
        }

        public int getSessionValue() {
            return sessionValue;
        }

        public void setSessionValue(int sessionValue) {
            this.sessionValue = sessionValue;
        }

        public String getId() {
            return id;
        }

        public void setId(String nn) {
            this.id = nn;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String p) {
            this.nickName = p;
        }

        /**
         * Returns mId, which changes whenever the member list is renumbered.
         */
        @Override
        public long getChildId() {
            return mId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        /**
         * Set true by updateDayData and onUpdateIsNew to mark a member as new.
         */
        public boolean isNewimg() {
            return newimg;
        }

        public void setNewimg(boolean newimg) {
            this.newimg = newimg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A pending request row with only picture, id and nickname. Its mId follows its position in
     * group 1 and is renumbered after removals in onUpdateIsNew.
     */
    public static final class ConcreteChildDataRequestUser extends TrainerMyfitAbstractExpandableDataProvider.ChildData {
        private long mId;
        private String imgUrl;
        private String id;
        private String nickName;

        /**
         * nn is stored as id and p as nickName.
         */
        ConcreteChildDataRequestUser(long id, String imgUrl, String nn, String p) {
            mId = id;
            this.imgUrl = imgUrl;
            this.id = nn;
            this.nickName = p;
        }

        public String getId() {
            return id;
        }

        public void setId(String nn) {
            this.id = nn;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String p) {
            this.nickName = p;
        }

        @Override
        public long getChildId() {
            return mId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }
    }

    /**
     * A child holding only an id, used for the header and schedule groups.
     */
    public static class ConcreteChildData extends TrainerMyfitAbstractExpandableDataProvider.ChildData {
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
     * Header group with a fixed id and two counters, which clear() sets to 0 as clearDayData does
     * before each reload.
     */
    public static class ConcreteGroupDataHeader extends TrainerMyfitAbstractExpandableDataProvider.GroupData {

        private final long mId;
        private int maxValue;
        private int value;

        public void clear() {
            maxValue = 0;
            value = 0;
        }

        ConcreteGroupDataHeader(long id, int maxValue, int value) {
            mId = id;
            this.maxValue = maxValue;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        @Override
        public long getGroupId() {
            return mId;
        }
    }

    /**
     * One schedule shown as a group. mId is mutable because it is the group's current position in
     * mData and is reassigned when schedules are added or removed, so getGroupId changes with it.
     */
    public static class ConcreteGroupDataSchedule extends TrainerMyfitAbstractExpandableDataProvider.GroupData implements Serializable {

        private long mId;
        private String trainerId;
        private String comment;
        private int count;
        private String customId;
        private String indate;
        private String name;
        private String nickname;
        private String pictureUrl;
        private String ptot;
        private int scheduleSeq;
        /**
         * Parsed as "HH:mm" when onScheduleUpdate sorts the schedules.
         */
        private String targetDate;
        private int total;


        /**
         * Argument order differs from field order: customId comes before comment, and count and
         * total come before ptot.
         */
        public ConcreteGroupDataSchedule(long id, String trainerId, String customId, String comment, int count, int total, String ptot, String indate, String name, String nickname, String pictureUrl, int scheduleSeq, String targetDate) {

            mId = id;
            this.trainerId = trainerId;
            this.comment = comment;
            this.count = count;
            this.customId = customId;
            this.indate = indate;
            this.name = name;
            this.nickname = nickname;
            this.pictureUrl = pictureUrl;
            this.ptot = ptot;
            this.scheduleSeq = scheduleSeq;
            this.targetDate = targetDate;
            this.total = total;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCustomId() {
            return customId;
        }

        public void setCustomId(String customId) {
            this.customId = customId;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getPtot() {
            return ptot;
        }

        public void setPtot(String ptot) {
            this.ptot = ptot;
        }

        public int getScheduleSeq() {
            return scheduleSeq;
        }

        public void setScheduleSeq(int scheduleSeq) {
            this.scheduleSeq = scheduleSeq;
        }

        public String getTargetDate() {
            return targetDate;
        }

        public void setTargetDate(String targetDate) {
            this.targetDate = targetDate;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getTrainerId() {
            return trainerId;
        }

        public void setTrainerId(String trainerId) {
            this.trainerId = trainerId;
        }

        @Override
        public long getGroupId() {
            return mId;
        }
    }

    /**
     * A group carrying only a fixed id.
     */
    public static class ConcreteGroupData extends TrainerMyfitAbstractExpandableDataProvider.GroupData {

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
     * Member group data; value is set to the member count when addGroupItem creates it, and
     * clear() resets it to 0.
     */
    public static class ConcreteGroupDataUserList extends TrainerMyfitAbstractExpandableDataProvider.GroupData {

        private final long mId;
        private int value;

        public void clear() {
            value = 0;
        }

        ConcreteGroupDataUserList(long id, int value) {
            mId = id;
            this.value = value;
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
     * Request group data; addGroupItem creates it with value 0, and clear() resets it to 0.
     */
    public static class ConcreteGroupDataRequestUserList extends TrainerMyfitAbstractExpandableDataProvider.GroupData {

        private final long mId;
        private int value;

        public void clear() {
            value = 0;
        }

        ConcreteGroupDataRequestUserList(long id, int value) {
            mId = id;
            this.value = value;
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

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

    /**
     * Stores notify, then either opens UserMyfitActivity for a push or applies the notification's
     * code to the lists. Codes 1001, 1002 and 1003 each mark a member as new, 1005 moves an
     * accepted request into the member list, and any other code changes nothing.
     */
    public void onUpdateIsNew(Notify notify, final boolean isExpandUserList, boolean isExpandRequestList, boolean isPush) {

        this.notify = notify;

        if (isPush) {
            pushHandle(notify);
        } else if (!isPush) {

            // This branch is reached only when isPush is false.
            switch (notify.getBcCode()) {

                // The member whose id equals the request id is flagged, and its mId, equal to its
                // position, picks the row to redraw. A member matched at index 2 gives
                // notifyChildItemChanged(0, 2). If several match, the last one wins; if none
                // match, row 0 is redrawn.
                case 1001:
                    int targetInt = 0;
                    for (ConcreteChildDataUser mcu : childDataUsers) {
                        if (mcu.getId().equals(notify.getRequestId())) {
                            mcu.setNewimg(true);
                            targetInt = (int) mcu.getmId();
                        }
                    }
                    MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemChanged(0, targetInt);

                    if (isExpandUserList)
                        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(0);

                    break;
                // Handled the same way as 1001.
                case 1002:

                    int targetInt2 = 0;
                    for (ConcreteChildDataUser mcu : childDataUsers) {
                        if (mcu.getId().equals(notify.getRequestId())) {
                            mcu.setNewimg(true);
                            targetInt2 = (int) mcu.getmId();
                        }
                    }
                    MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemChanged(0, targetInt2);

                    if (isExpandUserList)
                        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(0);

                    break;
                // Handled the same way as 1001.
                case 1003:

                    int targetInt3 = 0;
                    for (ConcreteChildDataUser mcu : childDataUsers) {
                        if (mcu.getId().equals(notify.getRequestId())) {
                            mcu.setNewimg(true);
                            targetInt3 = (int) mcu.getmId();
                        }
                    }
                    MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemChanged(0, targetInt3);

                    if (isExpandUserList)
                        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(0);
                    break;

                case 1005: // 회원 등록(받아들이기)

                    // remove from the request list and add to the user list
                    String targetId = notify.getRequestId();
                    // The accepted user is looked up by the notification's request id in the
                    // stored managed-user list; if none matches, nothing changes, and the break
                    // below stops after the first match.
                    ArrayList<MatchedUser> list = PreferenceManager.getInstance().getManagedUserList();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId().equals(targetId)) {

                            for (int j = 0; j < childDataRequestUsers.size(); j++) {

                                // Removes the request from the shared list and from group 1's
                                // children at the same index, then renumbers the remaining
                                // requests to their positions. Requests A, B, C with B accepted
                                // leave A and C with ids 0 and 1.
                                if (childDataRequestUsers.get(j).getId().equals(targetId)) {

                                    childDataRequestUsers.remove(j);
                                    MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemRemoved(1, j);
                                    mData.get(1).mChildren.remove(j);

                                    for (int k = 0; k < childDataRequestUsers.size(); k++)
                                        childDataRequestUsers.get(k).setmId(k);

                                    MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(1);

                                    // Group 1 is reopened only when asked and only if requests
                                    // remain.
                                    if (isExpandRequestList && !childDataRequestUsers.isEmpty()) {

                                        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(1);
                                    }
                                }
                            }

                            // The new member takes picture, name and nickname from the
                            // notification and its session data from the stored user, and is
                            // flagged new. It goes first, so all members are renumbered: X, Y
                            // become B, X, Y with ids 0, 1, 2.
                            final ConcreteChildDataUser mcu = new ConcreteChildDataUser(0, true, notify.getRequestPictureUrl(), notify.getRequestName(), targetId, notify.getRequestNickname(), list.get(i).getPtot(), list.get(i).getCount(), list.get(i).getTotal(), list.get(i).getStartDate(), list.get(i).getEndDate());
                            childDataUsers.add(0, mcu);

                            for (int z = 0; z < childDataUsers.size(); z++)
                                childDataUsers.get(z).setmId(z);

                            // Inserted at index 0 of group 0's children as well, so both lists
                            // keep the same order.
                            mData.get(0).mChildren.add(0, mcu);
                            MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyChildItemInserted(0, 0);

                            // The insertion is announced at once; the group refresh follows one
                            // second later. new Handler() binds to the calling thread's Looper, so
                            // this must run on a thread that has one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupAndChildrenItemsChanged(0);

                                    if (isExpandUserList) {

                                        MainActivityTrainer_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(0);
                                    }
                                }
                            }, 1000);

                            break;
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Starts UserMyfitActivity with the notification under the "push" extra, launched from the
     * Activity passed to the constructor.
     */
    private void pushHandle(Notify target) {

        Intent intent = new Intent(con, UserMyfitActivity.class);

        intent.putExtra("push", target);

        con.startActivity(intent);

    }
}

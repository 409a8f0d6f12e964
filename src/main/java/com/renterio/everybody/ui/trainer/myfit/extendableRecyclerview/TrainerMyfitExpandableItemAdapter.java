/*
 * Shows an expandable list where group 0 holds matched users, group 1 holds join requests, group 2
 * is a header carrying the schedule count, and each group from position 3 on is one schedule row.
 * Each group's view type equals its position, and getChildItemViewType maps every group to one of
 * four child types; the onCreate and onBind methods pick layouts and fill views from that type.
 * Group counts are read from the managed user list in PreferenceManager, while row contents come
 * from the data provider. One shared click listener and one long-click listener turn a tapped
 * view's flat adapter position into group and child positions before acting. Finishing a session
 * goes through a confirmation dialog, then a completion request and a schedule delete request, and
 * each request refreshes the token and retries when the session has expired.
 */
package com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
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
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.manager.NativeManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.trainer.myfit.MainActivityTrainer_Myfit;
import com.renterio.everybody.ui.trainer.myfit.TrainerMyfitLongClickScheduleDialog;
import com.renterio.everybody.ui.trainer.myfit.TrainerMyfitLongClickUserListDialog;
import com.renterio.everybody.ui.trainer.userManage.UserMyfitActivity;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.user.userhome.UserHome;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrainerMyfitExpandableItemAdapter
        extends AbstractExpandableItemAdapter<TrainerMyfitExpandableItemAdapter.MyGroupViewHolder, TrainerMyfitExpandableItemAdapter.MyChildViewHolder>
{
    private static final String TAG = TrainerMyfitExpandableItemAdapter.class.getSimpleName();
    /**
     * Extra key under which a tapped user child item is handed to UserMyfitActivity.
     */
    public static final String USER_MANAGER_MYFIT = "USER_MANAGER_MYFIT";
    /**
     * Extra key under which a long-pressed user child item is handed to
     * TrainerMyfitLongClickUserListDialog.
     */
    public static final String INTENT_LONG_CLICK = "USER_DATA";

    /**
     * Source of all group and child items; the code assumes the fixed group order of users,
     * requests, header, then schedules.
     */
    private TrainerMyfitAbstractExpandableDataProvider mProvider;
    /**
     * Translates RecyclerView flat positions into packed group/child positions, and receives
     * expand, collapse, change, insert and remove notifications so the list redraws.
     */
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    /**
     * Activity that serves as the context for Glide loads, started activities, dialogs and toasts.
     */
    public Activity con;

    /**
     * Group view types; because getGroupItemViewType returns the position itself, these double as
     * the positions of the first three groups, and every schedule group has a type of 3 or more.
     */
    private static final int USERLIST         = 0;
    private static final int REQUEST_USERLIST = 1;
    private static final int HEADER           = 2;
    private static final int SCHEDULE         = 3;

    /**
     * Child view types, chosen per group in getChildItemViewType.
     */
    private static final int CHILD_USER       = 4;
    private static final int CHILD_REQUEST_USER = 5;
    private static final int CHILD_HEADER = 6;
    private static final int CHILD_SCHEDULE = 7;

    /**
     * Common base for group and child holders so both can carry the expandable-item state flags.
     */
    public static abstract class MyBaseViewHolder extends AbstractExpandableItemViewHolder {
        public MyBaseViewHolder(View v) {
            super(v);
        }
    }

    /**
     * One holder class serves every group layout; only the fields for the view type it was built
     * with are assigned, and the rest stay null, so binding code must check the same view type
     * before touching them.
     */
    public class MyGroupViewHolder extends MyBaseViewHolder {

        public RelativeLayout mContainerUserList;
        public TextView mCountUserList;
        public ExpandableItemIndicator mIndicatorUserList;

        public RelativeLayout mContainerRequestUserList;
        public TextView mCountRequestUserList;
        public ExpandableItemIndicator mIndicatorRequestUserList;

        public RelativeLayout mContainerHeader;
        public TextView mValueHeader;

        public FrameLayout mContainerSchedule;
        public TextView mNameSchedule;
        public CircleImageView mImageViewSchedule;
        public TextView mTimeSchedule;
        public TextView mValueSchedule;
        public TextView mMaxSchedule;
        public TextView mSessionSchedule;
        public TextView mNicknameSchedule;

        public Button mSessionCompleteBtn;


        /**
         * Holders are created after the adapter's field initializers have run, so
         * mItemOnClickListener and mItemLongClickListener are already set here. The header row
         * gets no listeners, so tapping it does nothing; a schedule row reacts to taps on its
         * button and picture and to a long press on its container.
         */
        public MyGroupViewHolder(View v, int viewType, View.OnClickListener clickListener) {
            super(v);
            if(viewType == USERLIST) {
                mContainerUserList = (RelativeLayout) v.findViewById(R.id.trainer_list_group_userlist_container);
                mCountUserList = (TextView) v.findViewById(R.id.trainer_list_group_userlist_count);
                mIndicatorUserList = (ExpandableItemIndicator) v.findViewById(R.id.trainer_list_group_userlist_indicator);
                mContainerUserList.setOnClickListener(mItemOnClickListener);
            }else if(viewType == REQUEST_USERLIST) {
                mContainerRequestUserList = (RelativeLayout) v.findViewById(R.id.trainer_list_group_request_userlist_container);
                mCountRequestUserList = (TextView) v.findViewById(R.id.trainer_list_group_request_userlist_count);
                mIndicatorRequestUserList = (ExpandableItemIndicator) v.findViewById(R.id.trainer_list_group_request_userlist_indicator);
                mContainerRequestUserList.setOnClickListener(mItemOnClickListener);
            }else if(viewType == HEADER){
                mContainerHeader = (RelativeLayout) v.findViewById(R.id.trainer_list_group_header_container);
                mValueHeader = (TextView) v.findViewById(R.id.trainer_list_group_header_value);
            }
            else if (viewType >= SCHEDULE) {
                mContainerSchedule = (FrameLayout) v.findViewById(R.id.trainer_list_group_schedule_container);
                mNameSchedule = (TextView) v.findViewById(R.id.trainer_list_group_schedule_name);
                mImageViewSchedule = (CircleImageView) v.findViewById(R.id.trainer_list_group_schedule_img);
                mTimeSchedule = (TextView) v.findViewById(R.id.trainer_list_group_schedule_time);
                mValueSchedule = (TextView) v.findViewById(R.id.trainer_list_group_schedule_value);
                mMaxSchedule = (TextView) v.findViewById(R.id.trainer_list_group_schedule_max);
                mSessionSchedule = (TextView) v.findViewById(R.id.trainer_list_group_schedule_session);
                mNicknameSchedule = (TextView) v.findViewById(R.id.trainer_list_group_schedule_nickname);

                mSessionCompleteBtn = (Button) v.findViewById(R.id.trainer_list_group_session_complete_btn);
                mSessionCompleteBtn.setOnClickListener(mItemOnClickListener);

                mImageViewSchedule.setOnClickListener(mItemOnClickListener);
                mContainerSchedule.setOnLongClickListener(mItemLongClickListener);
            }
        }
    }


    /**
     * Child holder shared by all four child layouts; as with the group holder, only the views for
     * its own type are looked up.
     */
    public class MyChildViewHolder extends MyBaseViewHolder {

        public RelativeLayout mContainerUser;
        public TextView mNicknameUser;
        public TextView mNameUser;
        public CircleImageView mImageViewUser;
        public CircleImageView mNewViewUser;

        public RelativeLayout mContainerRequestUser;
        public TextView mNicknameRequestUser;
        public CircleImageView mImageViewRequestUser;

        public RelativeLayout mContainerHeader;

        public RelativeLayout mContainerSchedule;



        /**
         * The click listener passed in is the adapter's mItemOnClickListener (see
         * onCreateChildViewHolder). User children respond to both tap and long press on the
         * container, request children only to a tap on the picture.
         */
        public MyChildViewHolder(View v, int type, View.OnClickListener clickListener) {
            super(v);

            if(type == CHILD_USER) {
                mContainerUser = (RelativeLayout) v.findViewById(R.id.trainer_list_child_userlist_container);
                mNicknameUser = (TextView) v.findViewById(R.id.trainer_list_child_userlist_nickname);
                mNameUser = (TextView) v.findViewById(R.id.trainer_list_child_userlist_name);
                mImageViewUser = (CircleImageView) v.findViewById(R.id.trainer_list_child_userlist_img);
                mNewViewUser = (CircleImageView) v.findViewById(R.id.trainer_list_child_userlist_newimg);
                mContainerUser.setOnClickListener(clickListener);
                mContainerUser.setOnLongClickListener(mItemLongClickListener);
            }else if(type == CHILD_REQUEST_USER) {
                mContainerRequestUser = (RelativeLayout) v.findViewById(R.id.trainer_list_child_request_userlist_container);
                mNicknameRequestUser = (TextView) v.findViewById(R.id.trainer_list_child_request_userlist_nickname);
                mImageViewRequestUser = (CircleImageView) v.findViewById(R.id.trainer_list_child_request_userlist_img);
                mImageViewRequestUser.setOnClickListener(clickListener);
            }else if(type == CHILD_HEADER){
                // Header and schedule children inflate the same layout, so both look up the same
                // container id and get no listeners.
                mContainerHeader = (RelativeLayout) v.findViewById(R.id.trainer_list_child_schedule_container);
            }
            else if (type == CHILD_SCHEDULE) {
                mContainerSchedule = (RelativeLayout) v.findViewById(R.id.trainer_list_child_schedule_container);
            }
        }
    }

    public TrainerMyfitExpandableItemAdapter(RecyclerViewExpandableItemManager expandableItemManager, TrainerMyfitAbstractExpandableDataProvider dataProvider, Activity con) {
        mProvider = dataProvider;
        this.con = con;

        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupId()/getChildId() methods appropriately.
        mExpandableItemManager = expandableItemManager;
        setHasStableIds(true);
    }

        @Override
    public int getGroupCount() {
        // Group and child counts come straight from the provider, so the provider must be updated
        // before the matching notify call on the item manager.
        return mProvider.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mProvider.getChildCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method has to return a UNIQUE ID for the group item given by position.

        return mProvider.getGroupItem(groupPosition).getGroupId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method has to return an UNIQUE ID for the child item given by the group and the position.

        return mProvider.getChildItem(groupPosition, childPosition).getChildId();
    }

    /**
     * Using the position as the view type gives each schedule group its own type; RecyclerView
     * pools holders per view type, so a schedule holder is only reused for the same group
     * position, and the checks elsewhere use >= SCHEDULE to catch all of them.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // The default branch covers every position from 3 up, so this starting value is always
        // replaced before it is returned.
        int viewType = -1;

        // Example: group 1 returns CHILD_REQUEST_USER, while group 3, 4 or any later group returns
        // CHILD_SCHEDULE.
        switch (groupPosition)
        {
            case USERLIST:
                viewType = CHILD_USER;
                break;

            case REQUEST_USERLIST:
                viewType = CHILD_REQUEST_USER;
                break;

            case HEADER:
                viewType = CHILD_HEADER;
                break;


            default:
                viewType = CHILD_SCHEDULE;
                break;
        }

        return viewType;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView can attach the row itself; every
        // schedule type (3, 4, 5, ...) shares the same schedule layout.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;
        if (viewType == USERLIST) {
            v = inflater.inflate(R.layout.trainer_list_group_item_userlist, parent, false);
        } else if (viewType == REQUEST_USERLIST) {
            v = inflater.inflate(R.layout.trainer_list_group_item_request_userlist, parent, false);
        } else if (viewType == HEADER) {
            v = inflater.inflate(R.layout.trainer_list_group_item_header, parent, false);
        } else if (viewType >= SCHEDULE) {
            v = inflater.inflate(R.layout.trainer_list_group_item_schedule, parent, false);
        }
        return new MyGroupViewHolder(v, viewType, mItemOnClickListener);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if(viewType == -1)
            new IllegalStateException("onCreateChildViewType Error");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;

        // CHILD_HEADER and CHILD_SCHEDULE both inflate the schedule child layout.
        if(viewType == CHILD_USER) {
            v = inflater.inflate(R.layout.trainer_list_child_item_userlist, parent, false);
        }else if(viewType == CHILD_REQUEST_USER) {
            v = inflater.inflate(R.layout.trainer_list_child_item_request_userlist, parent, false);
        }else if(viewType == CHILD_HEADER){
            v = inflater.inflate(R.layout.trainer_list_child_item_schedule, parent, false);
        }
        else if(viewType == CHILD_SCHEDULE) {
            v = inflater.inflate(R.layout.trainer_list_child_item_schedule, parent, false);
        }
        return new MyChildViewHolder(v, viewType, mItemOnClickListener);
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        // The user group badge counts entries whose status is Y or T; for statuses Y, T, R and N
        // it shows 2.
        if(viewType == USERLIST) {
            ArrayList<MatchedUser> user_list = PreferenceManager.getInstance().getManagedUserList();
            int countValue = 0;
            for(int i=0; i<user_list.size(); i++){
                if(user_list.get(i).getStatus().equals("Y") || user_list.get(i).getStatus().equals("T")){
                    countValue++;
                }
            }
            holder.mCountUserList.setText(String.valueOf(countValue));
        }
        else if(viewType == REQUEST_USERLIST) {
            // The request group badge counts only status R; for the same Y, T, R, N list it shows
            // 1.
            ArrayList<MatchedUser> user_list = PreferenceManager.getInstance().getManagedUserList();
            int countValue = 0;
            for(int i=0; i<user_list.size(); i++){
                if (user_list.get(i).getStatus().equals("R")) {
                    countValue++;
                }
            }
            holder.mCountRequestUserList.setText(String.valueOf(countValue));
        }else if(viewType == HEADER) {
            ArrayList<MatchedUser> user_list = PreferenceManager.getInstance().getManagedUserList();
            int countValue = 0;
            for(int i=0; i<user_list.size(); i++){
                if(user_list.get(i).getStatus().equals("Y") || user_list.get(i).getStatus().equals("T")){
                    countValue++;
                }
            }

            // The schedule count is every group past the fixed three, so 5 groups give 2 schedules
            // and a list with only the fixed groups gives 0.
            int scheduleCount = mProvider.getGroupCount() - 3;
            holder.mValueHeader.setText(String.valueOf(scheduleCount));
        } else if(viewType >= SCHEDULE) {
            // A schedule type guarantees the provider returns a schedule item at this position,
            // which makes the cast hold.
            final TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule item = (TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule) mProvider.getGroupItem(groupPosition);

            // A null picture URL loads the default drawable instead, and a failed load falls back
            // to the same drawable; the memory cache is skipped so a changed picture at the same
            // URL is fetched again.
            Glide.with(con)
                    .load(item.getPictureUrl() == null ? R.drawable.default_update_pic : item.getPictureUrl())
                    .skipMemoryCache(true)
                    .error(R.drawable.default_update_pic)
                    .into(holder.mImageViewSchedule);

            // A ptot value of "0" is shown as P.T, and any other value as O.T.
            holder.mSessionSchedule.setText( item.getPtot().equals(String.valueOf(0)) ? "P.T" : "O.T" );
            holder.mNameSchedule.setText(item.getName());
            holder.mNicknameSchedule.setText(item.getNickname());
            holder.mTimeSchedule.setText(item.getTargetDate());
            holder.mValueSchedule.setText(String.valueOf(item.getCount()));
            holder.mMaxSchedule.setText(String.valueOf(item.getTotal()));
        }

        // Expand-state work runs only when the library has marked the flags as updated, so plain
        // rebinds leave backgrounds and indicators untouched.
        final int expandState = holder.getExpandStateFlags();
        // only refresh when the expand state flags were updated
        if ((expandState & 0x80000000) != 0) {
            // bit 8: expanded state has changed, bit 4: group is expanded
            final boolean animateIndicator = ((expandState & 8) != 0);
            int bgResId;
            boolean isExpanded;
            if ((expandState & 4) != 0) {
                bgResId = R.drawable.bg_group_item_expanded_state;
                isExpanded = true;
            } else {
                bgResId = R.drawable.bg_group_item_normal_state;
                isExpanded = false;
            }

            // change the state of expand or collapse, observable
            if(viewType == USERLIST) {
                // For users, requests and schedules the expanded or normal background chosen above
                // is replaced by the list selector, so only the header row shows a different
                // background when expanded; the indicator receives the group type along with the
                // new state.
                bgResId = R.drawable.group_list_selector;
                holder.mContainerUserList.setBackgroundResource(bgResId);
                holder.mIndicatorUserList.setExpandedState(isExpanded, animateIndicator, USERLIST);
            }else if(viewType == REQUEST_USERLIST) {
                bgResId = R.drawable.group_list_selector;
                holder.mContainerRequestUserList.setBackgroundResource(bgResId);
                holder.mIndicatorRequestUserList.setExpandedState(isExpanded, animateIndicator, REQUEST_USERLIST);
            }else if(viewType == HEADER) {
                holder.mContainerHeader.setBackgroundResource(bgResId);
            }else if(viewType >= SCHEDULE) {
                bgResId = R.drawable.group_list_selector;
                holder.mContainerSchedule.setBackgroundResource(bgResId);
            }
        }
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // set text
        if(viewType == CHILD_USER) {
            // A user child item may carry a new-image flag; its small overlay turns red when the
            // flag is set and transparent otherwise, and onClickItemView clears the flag when the
            // row is opened.
            final TrainerMyfitExpandableDataProvider.ConcreteChildDataUser item = (TrainerMyfitExpandableDataProvider.ConcreteChildDataUser) mProvider.getChildItem(groupPosition, childPosition);

            Glide.with(con)
                    .load(item.getImgUrl() == null ? R.drawable.default_update_pic : item.getImgUrl())
                    .crossFade(400)
                    .skipMemoryCache(true)
                    .error(R.drawable.default_update_pic)
                    .into(holder.mImageViewUser);
            if(item.isNewimg())
                holder.mNewViewUser.setImageResource(R.color.red);
            else
                holder.mNewViewUser.setImageResource(R.color.transparent);
            holder.mNicknameUser.setText(item.getNickName());
            holder.mNameUser.setText(item.getName());

            int bgResId = R.drawable.group_list_selector;

            holder.mContainerUser.setBackgroundResource(bgResId);
        }else if(viewType == CHILD_REQUEST_USER) {
            // Request children load the picture the same way and show only the nickname on a white
            // background; header and schedule children bind nothing.
            final TrainerMyfitExpandableDataProvider.ConcreteChildDataRequestUser item = (TrainerMyfitExpandableDataProvider.ConcreteChildDataRequestUser) mProvider.getChildItem(groupPosition, childPosition);

            Glide.with(con)
                    .load(item.getImgUrl() == null ? R.drawable.default_update_pic : item.getImgUrl())
                    .crossFade(400)
                    .skipMemoryCache(true)
                    .error(R.drawable.default_update_pic)
                    .into(holder.mImageViewRequestUser);
            holder.mNicknameRequestUser.setText(item.getNickName());

            int bgResId = R.color.white;

            holder.mContainerRequestUser.setBackgroundResource(bgResId);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // expanding and collapsing are handled by the click listener
        return false;
    }

    /**
     * Single click listener shared by every holder; all routing is done by view id in
     * onClickItemView.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickItemView(v);
        }
    };


    View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The holder's adapter position can be NO_POSITION while a layout change is pending,
            // so that case is dropped early.
            RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
            final int flatPosition = vh.getAdapterPosition();

            if (flatPosition == RecyclerView.NO_POSITION) {
                return true;
            }

            // The packed position holds both the group and the child index; for a group row the
            // child index comes back as NO_POSITION.
            final long expandablePosition = mExpandableItemManager.getExpandablePosition(flatPosition);
            final int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
            final int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

            switch (v.getId()) {

                // A long press on a user child opens the user options screen; the group check
                // keeps it to the user group.
                case R.id.trainer_list_child_userlist_container:
                    if (groupPosition == 0)
                    {
                        userListAlertDialog(childPosition);
                    }
                    break;

                // Only schedule groups (position 3 and above) open the delete screen on long
                // press.
                case R.id.trainer_list_group_schedule_container:
                    if (groupPosition >= 3)
                    {
                        scheduleDeleteDialog(groupPosition);
                    }
                    break;

            }

            // Returning true consumes the long press, so the view's click listener does not fire
            // when the finger lifts; a missing adapter position also returns true and ends the
            // event.
            return true;
        }
    };

    /**
     * Resolves the tapped view to its group and child position the same way the long-click
     * listener does, then routes by view id.
     */
    void onClickItemView(View v) {
        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
        final int flatPosition = vh.getAdapterPosition();

        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }

        final long expandablePosition = mExpandableItemManager.getExpandablePosition(flatPosition);
        final int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        final int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

        switch (v.getId()) {
            // Opens the customer's home page using the schedule's customer id, marked with state
            // Y.
            case R.id.trainer_list_group_schedule_img:
                Intent intent1 = new Intent(con, UserHome.class);
                intent1.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
                intent1.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID",
                    ((TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule) mProvider.getGroupItem(groupPosition)).getCustomId());
                intent1.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE",
                        "Y");
                con.startActivity(intent1);
                break;
            case R.id.trainer_list_group_session_complete_btn:
                // Searches the managed users for the schedule's customer whose status is Y or T; a
                // confirmation dialog opens for each entry that matches, and none opens when no
                // such entry exists.
                ArrayList<MatchedUser> matchedUsers = PreferenceManager.getInstance().getManagedUserList();

                for(MatchedUser matchedUser : matchedUsers) {
                    if (matchedUser.getId().equals
                            (((TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule) mProvider.getGroupItem(groupPosition)).getCustomId()) &&
                            (matchedUser.getStatus().equals("Y")||matchedUser.getStatus().equals("T"))){
                        int        scheduleSeq    = ((TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule) mProvider.getGroupItem(groupPosition)).getScheduleSeq();
                        String     customNickname = ((TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule) mProvider.getGroupItem(groupPosition)).getNickname();
                        ptotCompleteDialog(matchedUser.getMatchSeq(), matchedUser.getId(), matchedUser.getPtot(), scheduleSeq, groupPosition, customNickname);
                    }
                }

                break;
            // The container belongs to the group row, so the child index is NO_POSITION and the
            // tap toggles the group open or closed.
            case R.id.trainer_list_group_userlist_container:
                if (childPosition == RecyclerView.NO_POSITION) {
                    // group item
                    handleOnClickGroupItemContainerView(groupPosition); // expand/collapse item
                } else {
                    // child item
                    handleOnClickChildItemContainerView(groupPosition, childPosition);
                }
                break;
            case R.id.trainer_list_group_request_userlist_container:
                if (childPosition == RecyclerView.NO_POSITION) {
                    // group item
                    handleOnClickGroupItemContainerView(groupPosition); // expand/collapse item
                } else {
                    // child item
                    handleOnClickChildItemContainerView(groupPosition, childPosition);
                }
                break;
            // User children exist only in group 0, so the item is read from there by child
            // position.
            case R.id.trainer_list_child_userlist_container:
                Intent intent2 = new Intent(con, UserMyfitActivity.class);
                TrainerMyfitExpandableDataProvider.ConcreteChildDataUser item = ((TrainerMyfitExpandableDataProvider.ConcreteChildDataUser)mProvider.getChildItem(0, childPosition));

                // A pending notification kept by the fit screen's provider is cleared before
                // opening the user; unless its code is 1001 its stored flags are also updated in
                // the database for the current trainer id.
                Notify curNotify = MainActivityTrainer_Myfit.getInstance().mDataProvider.getNotify();
                if(curNotify != null) {
                    if (curNotify.getBcCode() != 1001) {
                        DBManager.getInstance().updateNotify(curNotify.getKey(), "N", PreferenceManager.getInstance().getId());
                        DBManager.getInstance().updateNotifyAction(curNotify.getKey(), "Y", PreferenceManager.getInstance().getId());
                    }
                    MainActivityTrainer_Myfit.getInstance().mDataProvider.setNotify(null);
                }

                // Clearing the new-image flag and notifying that single child hides the red
                // overlay without rebinding the whole list.
                if(item.isNewimg()) {
                    item.setNewimg(false);
                    mExpandableItemManager.notifyChildItemChanged(0, childPosition);
                }

                intent2.putExtra(USER_MANAGER_MYFIT, item);
                con.startActivity(intent2);
                break;
            // Request children exist only in group 1; the user's home page opens with state R.
            case R.id.trainer_list_child_request_userlist_img:
                Intent intent3 = new Intent(con, UserHome.class);

                TrainerMyfitExpandableDataProvider.ConcreteChildDataRequestUser item2 = ((TrainerMyfitExpandableDataProvider.ConcreteChildDataRequestUser)mProvider.getChildItem(1, childPosition));

                intent3.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
                intent3.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID",  item2.getId());
                intent3.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE", "R");
                con.startActivity(intent3);
                break;
            default:
                // Every view that receives mItemOnClickListener has an id handled above, so other
                // ids reach this branch only if a listener is attached elsewhere.
                throw new IllegalStateException("Unexpected click event");
        }
    }

    private void handleOnClickGroupItemAddBelowButton(int groupPosition) {
        mProvider.addGroupItem(groupPosition + 1);
        mExpandableItemManager.notifyGroupItemInserted(groupPosition + 1);
    }

    /**
     * Appends at the end, one position after another, then sends one range notice; with 5 groups
     * and addCount 2 it adds positions 5 and 6 and reports (5, 2).
     */
    public void addGroupItemsBottom(int addCount) {
        int groupCount = mProvider.getGroupCount();

        for (int i = 0; i < addCount; i++) {
            mProvider.addGroupItem(groupCount + i);
        }

        mExpandableItemManager.notifyGroupItemRangeInserted(groupCount, addCount);
    }

    /**
     * The count is clamped to the groups present, and each removal hits startPosition because the
     * later items shift down; with 5 groups and removeCount 8 it removes 5 items from position 0.
     */
    public void removeGroupItemsBottom(int removeCount) {
        int groupCount = mProvider.getGroupCount();
        int actualRemoveCount = Math.min(removeCount, groupCount);
        int startPosition = groupCount - actualRemoveCount;

        for (int i = 0; i < actualRemoveCount; i++) {
            mProvider.removeGroupItem(startPosition);
        }

        mExpandableItemManager.notifyGroupItemRangeRemoved(startPosition, actualRemoveCount);
    }

    /**
     * The count is read before clear because afterwards the provider would report 0 and the
     * removal notice would cover nothing.
     */
    public void clearGroupItems() {
        int groupCount = mProvider.getGroupCount();

        mProvider.clear();

        mExpandableItemManager.notifyGroupItemRangeRemoved(0, groupCount);
    }

    /**
     * Thin wrappers that pack a group, or a group and child, into the long form the item manager
     * uses.
     */
    private static long getPackedPositionForGroup(int groupPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
    }

    private static long getPackedPositionForChild(int groupPosition, int childPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, childPosition);
    }

    /**
     * Converts a group position into its current flat adapter position, which shifts as groups
     * above it expand or collapse.
     */
    private int getGroupItemFlatPosition(int groupPosition) {
        final long groupPackedPosition = getPackedPositionForGroup(groupPosition);
        final int groupFlatPosition = getFlatPosition(groupPackedPosition);

        return groupFlatPosition;
    }

    private int getChildItemFlatPosition(int groupPosition, int childPosition) {
        final long childPackedPosition = getPackedPositionForChild(groupPosition, childPosition);
        final int childFlatPosition = getFlatPosition(childPackedPosition);

        return childFlatPosition;
    }

    /**
     * Returns the flat position the item manager reports for a packed position.
     */
    private int getFlatPosition(long packedPosition) {
        return mExpandableItemManager.getFlatPosition(packedPosition);
    }

    private boolean isGroupExpanded(int groupPosition) {
        return mExpandableItemManager.isGroupExpanded(groupPosition);
    }

    /**
     * Relies on onCheckCanExpandOrCollapseGroup returning false, so that this click handler is
     * where expand and collapse happen.
     */
    private void handleOnClickGroupItemContainerView(int groupPosition) {
        // if the item is expanded, collapse, otherwise expand.
        if (isGroupExpanded(groupPosition)) {
            mExpandableItemManager.collapseGroup(groupPosition);
        } else {
            mExpandableItemManager.expandGroup(groupPosition);
        }
    }

    private void handleOnClickChildItemContainerView(int groupPosition, int childPosition) {
    }

    /**
     * Vibrates through NativeManager, then starts the long-press screen for the user at this child
     * position in group 0.
     */
    private void userListAlertDialog(int childPosition)
    {
        NativeManager.getInstance().setVibe(10);

        Intent intent = new Intent(con, TrainerMyfitLongClickUserListDialog.class);
        TrainerMyfitExpandableDataProvider.ConcreteChildDataUser data = ((TrainerMyfitExpandableDataProvider.ConcreteChildDataUser) mProvider.getChildItem(0, childPosition));
        intent.putExtra(INTENT_LONG_CLICK, data);
        con.startActivity(intent);
    }

    /**
     * Passes both the schedule item and its group position so the started screen can identify
     * which row it refers to.
     */
    private void scheduleDeleteDialog(int groupPosition)
    {
        NativeManager.getInstance().setVibe(10);

        Intent intent = new Intent(con, TrainerMyfitLongClickScheduleDialog.class);
        TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule data = ((TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule)mProvider.getGroupItem(groupPosition));
        intent.putExtra("TrainerMyfitLongClickScheduleDialog", data);
        intent.putExtra("GROUP_POSITION", groupPosition);
        con.startActivity(intent);

    }

    // ptot 완료 버튼 클릭 이벤트 콜백 함수
    private void ptotCompleteDialog(final int matchSeq, final String userId, final String sessionType, final int scheduleSeq, final int groupPosition, final String customNickname)
    {
        // The positive button runs the server calls and hands over the dialog, so it stays open
        // until a request finishes; the negative button just cancels it.
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setMessage("수업을 완료 하시겠습니까?")
                .setCancelable(true)
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        sessionComplete(matchSeq, userId, dialog, scheduleSeq, groupPosition, customNickname);
                    }
                })
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        // The title uses the same rule as the schedule row: "0" means P.T, anything else O.T.
        String sessionStr = sessionType.equals(String.valueOf(0)) ? "P.T" : "O.T";

        // The title is set on the built dialog rather than on the builder, just before it is
        // shown.
        AlertDialog alert = builder.create();
        alert.setTitle(sessionStr+" 완료");
        alert.show();
    }

    // 수업 완료 처리 서버에 전달
    private void sessionComplete(final int matchSeq, final String userId, final DialogInterface dialog, final int scheduleSeq, final int groupPosition, final String customNickname)
    {
        // Sends message 1 to the trainer activity's handler before the request; every path that
        // ends here sends message 0, while the success path leaves that to deleteSchedule.
        MainActivityTrainer.Instance.mHandler.sendEmptyMessage(1);
        final String token = PreferenceManager.getInstance().getToken();

        // Only the match sequence and user id go to the server; the schedule sequence, group
        // position and nickname are carried along for deleteSchedule.
        Restful.getInstance().getRequestTrainer().ptotComplete(token, matchSeq, userId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response)
            {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                // On the session-expired result the token is refreshed and the whole call is
                // retried with the same arguments; when the refresh reports false the loading
                // indicator is closed and the dialog dismissed.
                if(result.equals("세션만료")) {

                    Restful.getInstance().updateToken(new IUpdateToken() {

                        @Override
                        public void isUpdate(boolean updated) {
                            if(updated) {
                                sessionComplete(matchSeq, userId, dialog, scheduleSeq, groupPosition, customNickname);
                            } else {
                                MainActivityTrainer.Instance.mHandler.sendEmptyMessage(0);
                                dialog.dismiss();
                            }
                        }
                    });
                }
                else if (result.equals("성공") ) {
                    // On success the schedule itself is deleted next, and that request dismisses
                    // the dialog and sends message 0 when it ends.
                    deleteSchedule(scheduleSeq, groupPosition, dialog, customNickname);
                }
                else {
                    MainActivityTrainer.Instance.mHandler.sendEmptyMessage(0);
                    dialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // A network failure shows a toast, sends message 0 and closes the dialog.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                MainActivityTrainer.Instance.mHandler.sendEmptyMessage(0);
                dialog.dismiss();
            }
        });
    }

    // ptot 스케쥴 삭제 서버 전달
    private void deleteSchedule(final int scheduleSeq, final int groupPosition, final DialogInterface dialog, final String customNickname)
    {
        final String token = PreferenceManager.getInstance().getToken();

        // Same token refresh and retry pattern as sessionComplete, with the schedule sequence as
        // the only request data.
        Restful.getInstance().getRequestTrainer().scheduleDelete(token, scheduleSeq, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response)
            {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean updated) {
                            // When the refresh fails nothing more happens in this callback, since
                            // the dismissal below has already run for this response.
                            if (updated) {
                                deleteSchedule(scheduleSeq, groupPosition, dialog, customNickname);
                            }
                        }
                    });
                }
                else if (result.equals("성공")) {
                    // On success the fit screen's provider removes the schedule at this group
                    // position, and a toast naming the customer's nickname confirms it.
                    MainActivityTrainer_Myfit.getInstance().mDataProvider.onRemovedSchedule(groupPosition);
                    Toast.makeText(con, customNickname + " 회원님께\n수업진행 메시지를 보냈습니다", Toast.LENGTH_LONG).show();
                }

                // Runs after every result, including the session-expired branch, so the dialog
                // closes and message 0 is sent even while a retry is still pending.
                dialog.dismiss();
                MainActivityTrainer.Instance.mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error)
            {
                // A network failure shows a toast, sends message 0 and closes the dialog, just as
                // in sessionComplete.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                MainActivityTrainer.Instance.mHandler.sendEmptyMessage(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Declares no members of its own, only those it inherits from ExpandableItemConstants.
     */
    private interface Expandable extends ExpandableItemConstants {
    }
}

/*
 * Binds a list of User records into rows of two layouts, chosen by each record's level: level 0
 * gets the user row and level 1 gets the trainer row. Tapping a row opens UserHome or TrainerHome.
 * The extras put on the Intent depend on the viewer's own level and id, read from
 * PreferenceManager, so the destination can tell the viewer's own page from someone else's.
 * setItemList swaps the list reference and redraws every row.
 */
package com.renterio.everybody.ui.common.menu.toolbar.search.search_tab;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.model.User;
import com.renterio.everybody.ui.trainer.trainerhome.TrainerHome;
import com.renterio.everybody.ui.user.userhome.UserHome;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity_Common_Adapter extends RecyclerView.Adapter<SearchActivity_Common_Adapter.ListViewRowHolder_Tag> {

    //============================
    // Member variables
    //============================
    public static final int TYPE_USER = 0;
    public static final int TYPE_TRAINER = 1;
    private Context con;
    /**
     * Held by reference, not copied, so changes to the caller's list show only after a notify call
     * such as the one in setItemList.
     */
    private List<User> listItemsList;

    public SearchActivity_Common_Adapter(Context context, List<User> listItemsList) {
        this.listItemsList = listItemsList;
        this.con = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: level 0 gives TYPE_USER, level 1 gives TYPE_TRAINER, and level 2 gives -1,
        // which onCreateViewHolder rejects by throwing IllegalStateException.
        return listItemsList.get(position).getLevel() == 0 ? TYPE_USER : listItemsList.get(position).getLevel() == 1 ? TYPE_TRAINER : -1;
    }

    @Override
    public SearchActivity_Common_Adapter.ListViewRowHolder_Tag onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Unknown view types are rejected before inflating, so v is always set when the holder is
        // built.
        switch (viewType){
            case TYPE_USER:
                break;
            case TYPE_TRAINER:
                break;
            default: throw new IllegalStateException("Search_Common_Adapter Invalid ViewType");
        }
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == TYPE_USER) {
            v = inflater.inflate(R.layout.search_common_list_row_user, viewGroup, false);
        } else if (viewType == TYPE_TRAINER) {
            v = inflater.inflate(R.layout.search_common_list_row_trainer, viewGroup, false);
        }

        // The holder looks up only the views of its own type and leaves the other type's fields
        // null.
        return new ListViewRowHolder_Tag(v, viewType);
    }

    @Override
    public void onBindViewHolder(final ListViewRowHolder_Tag holder, int position) {
        final User listItems = listItemsList.get(position);
        holder.itemView.setClickable(true);
        // Branches on level again rather than on the holder type. Both come from the same level,
        // so the fields used here are the ones the holder filled.
        if(listItems.getLevel() == 0) { //0: user
            holder.containerUser.setBackgroundResource(R.drawable.group_list_selector);
            // A null picture URL loads the default drawable directly, and a failed load falls back
            // to the same drawable. skipMemoryCache keeps the image out of Glide's memory cache,
            // so each bind reloads it.
            Glide.with(con)
                    .load(listItems.getPictureUrl() == null ? R.drawable.default_update_pic : listItems.getPictureUrl())
                    .skipMemoryCache(true).error(R.drawable.default_update_pic).into(holder.imgUser);
            holder.nicknameViewUser.setText(listItems.getNickName());
            holder.containerUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //checking myInfo's level for settings the fragment's name of userHome.java when itemView clicked.
                    int myLevel = PreferenceManager.getInstance().getUserLevel();
                    Intent intent = new Intent(con, UserHome.class);
                    if(myLevel == 0) {
                        // Comparing the row's id with the stored id chooses between the viewer's
                        // own page and another user's page; a null row id always counts as another
                        // user.
                        if(listItems.getId() != null && listItems.getId().equals(PreferenceManager.getInstance().getId())) {
                            //the condition when user click the user which is my info.
                            intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_ME_INTENT");
                        } else {
                            //the condition when user click the user which is other info.
                            intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
                            intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID", listItems.getId());
                        }
                    } else if (myLevel == 1) {
                        //the condition when trainer click the user which trainer manages or not.
                        String status = null;
                        ArrayList<MatchedUser> list = PreferenceManager.getInstance().getManagedUserList();
                        // The loop does not stop at a match, so if the same id appears twice the
                        // last status wins. No match leaves status null, and no state extra is
                        // added.
                        for(MatchedUser user : list) if(user.getId().equals(listItems.getId())) status = user.getStatus();

                        intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
                        intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID", listItems.getId());
                        if(status != null) intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE", status);
                    }

                    // setFlags replaces every flag on the Intent, so CLEAR_TOP is the only one
                    // set. If the target activity already runs in the task, the activities above
                    // it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    con.startActivity(intent);
                }
            });
        } else if (listItems.getLevel() == 1) { //1: trainer
            holder.containerTrainer.setBackgroundResource(R.drawable.group_list_selector);
            Glide.with(con)
                    .load(listItems.getPictureUrl() == null ? R.drawable.default_update_pic : listItems.getPictureUrl())
                    .skipMemoryCache(true).error(R.drawable.default_update_pic).into(holder.imgTrainer);
            holder.nicknameViewTrainer.setText(listItems.getNickName());
            holder.containerTrainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int myLevel = PreferenceManager.getInstance().getUserLevel();

                    Intent intent = new Intent(con, TrainerHome.class);
                    // A level-0 viewer always gets the other-trainer extras with the row's id. A
                    // level-1 viewer gets the own-page extra only when the stored id equals the
                    // row's id.
                    if(myLevel == 0) {
                        //the condition when user click the trainer.
                        intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_OTHER_INTENT");
                        intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID", listItems.getId());
                    } else if(myLevel == 1) {
                        //the condition when trainer can see the its own page or not.
                        if(PreferenceManager.getInstance().getId().equals(listItems.getId())) {
                            intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_ME_INTENT");
                        } else {
                            intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_OTHER_INTENT");
                            intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID", listItems.getId());
                        }
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    con.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setItemList(null) shows no rows.
        return (null != listItemsList ? listItemsList.size() : 0);
    }

    public void setItemList(ArrayList<User> userArrayList) {
        this.listItemsList = userArrayList;
        // Redraws every row, since the new list may differ from the old one anywhere.
        notifyDataSetChanged();
    }

    /**
     * One holder class serves both row types; the constructor's type argument picks which set of
     * container, image and nickname views is looked up.
     */
    public class ListViewRowHolder_Tag extends RecyclerView.ViewHolder {

        //============================
        // Member variables
        //============================
        public FrameLayout containerUser;
        public CircleImageView imgUser;
        public TextView nicknameViewUser;

        public FrameLayout containerTrainer;
        public CircleImageView imgTrainer;
        public TextView nicknameViewTrainer;

        public ListViewRowHolder_Tag(View view, int type) {
            super(view);

            if(type == TYPE_USER) {
                this.containerUser = (FrameLayout)view.findViewById(R.id.search_common_user_container);
                this.nicknameViewUser = (TextView)view.findViewById(R.id.search_common_user_nickname);
                this.imgUser = (CircleImageView)view.findViewById(R.id.search_common_user_img);
            } else if (type == TYPE_TRAINER) {
                this.containerTrainer = (FrameLayout)view.findViewById(R.id.search_common_trainer_container);
                this.nicknameViewTrainer = (TextView)view.findViewById(R.id.search_common_trainer_nickname);
                this.imgTrainer = (CircleImageView)view.findViewById(R.id.search_common_trainer_img);
            }
        }
    }
}

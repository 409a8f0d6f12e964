/*
 * Adapts the shared RoutineGroup list into rows that show a group name, a comma-joined list of
 * exercise names, and a date. A tap sends the group to UserListDialog. A long press opens
 * RoutineBoxLongClickDialog with the group and its row position. As an OnRoutineUpdate listener,
 * it appends new groups or updates an existing one and refreshes the list.
 */
package com.renterio.everybody.ui.trainer.routineBox;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renterio.everybody.R;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.model.ExerciseListModel;
import com.renterio.everybody.ui.myinterface.OnRoutineUpdate;
import com.renterio.everybody.ui.trainer.userlist.UserListDialog;

import java.util.ArrayList;
import java.util.List;

public class RoutineBoxAdaper extends RecyclerView.Adapter<RoutineBoxAdaper.RoutineViewHolder> implements OnRoutineUpdate{

    /**
     * The same list object that RoutineBoxActivity owns, so removals made there show up here after
     * a notify.
     */
    private List<RoutineGroup> mModels;
    /**
     * Extra keys under which the tapped or long-pressed RoutineGroup parcel is sent.
     */
    public static final String INTENT_CLICK = "RoutineBoxActivityClick";
    public static final String INTENT_LONG_CLICK = "RoutineBoxActivityLongClick";
    private Activity con;

    public RoutineBoxAdaper(Activity con, ArrayList<RoutineGroup> mModels) {
        this.con = con;
        this.mModels = mModels;
    }

    @Override
    public RoutineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.routine_box_row, parent, false);

        return new RoutineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RoutineViewHolder holder, final int position) {
        RoutineGroup model = mModels.get(position);
        holder.groupName.setText(model.getGroupName());

        // Joins names with a comma and space, then cuts the trailing pair: Squat and Lunge give
        // "Squat, Lunge". An empty exercise list leaves an empty string, and the cut is skipped.
        String exercises = "";

        for (ExerciseListModel item : model.getExerciseListModel()) {
            exercises += item.getExerciseName() + ", ";
        }
        if (exercises.length() != 0) { exercises = exercises.substring(0, exercises.length() - 2); }
        holder.exerciseNames.setText(exercises);
        holder.indate.setText(model.getIndate());
        // The selector background is set on every bind so recycled rows keep the pressed-state
        // look.
        holder.container.setBackgroundResource(R.drawable.group_list_selector);
        // position is fixed at bind time, and the group is looked up again when clicked. Rows
        // whose index shifts are correct only after they are rebound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(con, UserListDialog.class);
                // The extra value tells UserListDialog to open in its send-routine mode.
                intent.putExtra("USER_LIST_PREVIOUS_ACTIVITY", "USER_LIST_TRAINER_SEND_ROUTINE");
                intent.putExtra(INTENT_CLICK, mModels.get(position));
                con.startActivity(intent);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(con, RoutineBoxLongClickDialog.class);
                intent.putExtra(INTENT_LONG_CLICK, mModels.get(position));
                // The index passed here is the one the long-click dialog later removes from
                // mModels.
                intent.putExtra(RoutineBoxLongClickDialog.ROUTINE_GROUP_POSITION, position);
                con.startActivity(intent);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
    public class RoutineViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public TextView groupName;
        public TextView exerciseNames;
        public TextView indate;

        public RoutineViewHolder(View v) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.routine_row_container);
            groupName = (TextView) v.findViewById(R.id.routine_row_group_name);
            exerciseNames = (TextView) v.findViewById(R.id.routine_row_exercise_names);
            indate = (TextView) v.findViewById(R.id.routine_row_indate);
        }
    }

    @Override
    public void onRoutineUpdateAdd(String name, ArrayList<ExerciseListModel> exerciseList, int routineGroupSeq) {
        // Appends at the end with MyUtils.getDate(MyUtils.DATE, false) as indate. notifyDataSetChanged then
        // rebinds all rows anyway.
        mModels.add(new RoutineGroup(exerciseList, name, routineGroupSeq, MyUtils.getDate(MyUtils.DATE, false)));
        notifyItemInserted(mModels.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Only the exercise list and the sequence change; the name and date stay as they were.
     */
    @Override
    public void onRoutineUpdateModify(int position, ArrayList<ExerciseListModel> exerciseList, int routineGroupSeq) {
        mModels.get(position).setExerciseListModel(exerciseList);
        mModels.get(position).setRoutineGroupSeq(routineGroupSeq);
        notifyDataSetChanged();
    }
}

/*
 * Binds a list of Comment objects into rows of the comment layout for a RecyclerView, filling each
 * row with the writer's picture, display name, role label, comment text and formatted time. Rows
 * are shown in list order or reversed, depending on orderModeRecently. addDayData replaces the
 * list from a JSON object through JsonParser, redraws, and then asks the Myfit activity singleton
 * to refresh its comments. Tapping a writer's picture opens a user or trainer home screen,
 * depending on the writer type.
 */
package com.renterio.everybody.ui.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.Comment;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.ui.trainer.trainerhome.TrainerHome;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;
import com.renterio.everybody.ui.user.userhome.UserHome;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CommentBottomAdapter extends RecyclerView.Adapter<CommentBottomAdapter.CommentViewHolder> {

    private Context con;
    private ArrayList<Comment> mModels;
    /**
     * When true, rows are bound in reverse list order. The constructor starts it false, and
     * changing it does not notify the adapter.
     */
    private boolean orderModeRecently;


    public CommentBottomAdapter(Context con, ArrayList<Comment> list) {
        this.con = con;
        mModels = list;
        this.orderModeRecently = false;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_group_item_comment, viewGroup, false);
        CommentViewHolder vh = new CommentViewHolder(v);
        return vh;
    }

    public boolean isOrderModeRecently() {
        return orderModeRecently;
    }

    public void setOrderModeRecently(boolean orderModeRecently) {
        this.orderModeRecently = orderModeRecently;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder viewHolder, int position) {

        // Reverse mode maps position p to index size-1-p. With five comments, position 0 shows
        // index 4 and position 4 shows index 0.
        final Comment item = orderModeRecently ? mModels.get(getItemCount() - 1 - position) : mModels.get(position);

        // A null writer URL loads the default picture directly, and a URL that fails to load also
        // falls back to it.
        Glide.with(con)
                .load(item.getWriterUrl() == null ? R.drawable.default_update_pic : item.getWriterUrl())
                .crossFade(800)
                .error(R.drawable.default_update_pic)
                .into(viewHolder.mCircleImageView);

        if (item.getComment() != null) {
            // A comment starting with @ has its first whitespace-separated token dropped, and the
            // rest is rejoined with single spaces, so "@abc  see  you" shows as "see you". A
            // comment that is only that token shows as empty text. A null comment leaves the
            // recycled view's previous text in place.
            if (item.getComment().startsWith("@")) {
                StringTokenizer st = new StringTokenizer(item.getComment());
                ArrayList<String> token = new ArrayList<>();
                while (st.hasMoreElements()) {
                    token.add(st.nextToken());
                }
                String comment = "";
                for (int i = 0 ; i < token.size() ; i ++) {
                    if (i!=0) {
                        comment += token.get(i) + " ";
                    }
                }
                viewHolder.mCommentView.setText(comment.toString().trim());
            } else {
                viewHolder.mCommentView.setText(item.getComment().trim());
            }
        }

        // User level 0 in preferences shows the writer's nickname, and any other level shows the
        // writer's name.
        viewHolder.mNicknameView.setText(PreferenceManager.getInstance().getUserLevel() == 0 ? item.getWriterNickName() : item.getWriterName());

        int type = 0 ;
        // A null writer type counts as 0, and a non-numeric one makes Integer.valueOf throw
        // NumberFormatException. Types 0 and 1 get their own labels, and every other value gets
        // the third label.
        if (item.getWriterType() != null) {
            type = Integer.valueOf(item.getWriterType());
        }
        viewHolder.mLevelView.setText(type == 0 ? "회원" : type == 1 ? "코치" : "센터");

        // indate must hold at least 16 characters, with month at 5-7, day at 8-10, hour at 11-13
        // and minute at 14-16, as in a yyyy-MM-dd HH:mm prefix. A null or shorter value throws.
        String date = item.getIndate();

        String month = date.substring(5,7);
        String day = date.substring(8,10);
        String hour = date.substring(11,13);
        String minute = date.substring(14,16);
        boolean isAM;
        // Converts to a 12-hour clock. Hours above 12 drop by 12; from 12 on take 오후. For example month
        // "03", day "07" and "15:04" show as "3월 07일 오후 03:04".
        if (Integer.valueOf(hour) > 12) {
            isAM = false;
            hour = String.valueOf(Integer.valueOf(hour) - 12 > 9 ? Integer.valueOf(hour) - 12 : "0"+ (Integer.valueOf(hour)-12));
        } else {
            isAM = Integer.valueOf(hour) < 12;
            hour = String.valueOf(Integer.valueOf(hour) > 9 ? Integer.valueOf(hour) : "0"+ Integer.valueOf(hour));
        }

        minute = String.valueOf(Integer.valueOf(minute) > 9 ? Integer.valueOf(minute) : "0"+ Integer.valueOf(minute));
        day = String.valueOf(Integer.valueOf(day) > 9 ? Integer.valueOf(day) : "0"+ Integer.valueOf(day));
        // month without leading zero
        month = String.valueOf(Integer.valueOf(month));

        viewHolder.mTimeView.setText(month+"월 "+day+"일 "+(isAM?"오전 ":"오후 ")+hour+":"+minute);

        viewHolder.mCircleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 opens UserHome. Type 1 opens TrainerHome, passing the writer id in the
                // other-trainer extra. Any other type does nothing on click.
                int level = item.getWriterType() == null ? 0 : Integer.valueOf(item.getWriterType());
                if (level == 0) {
                    Intent intent = new Intent(con, UserHome.class);
                    intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_ME_INTENT");
                    con.startActivity(intent);
                } else if (level == 1) {
                    Intent intent = new Intent(con, TrainerHome.class);
                    intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_OTHER_INTENT");
                    intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID", item.getWriter());
                    con.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Clears the current rows before parsing, and the list JsonParser returns becomes the new
     * backing list. The redraw happens before refreshComments(false), and
     * MainActivityUser_Myfit.getInstance() must return a live instance at that point.
     */
    public void addDayData(JsonObject jo) {
        mModels.clear();
        mModels =  JsonParser.getInstance().getUserMyfitComments(jo, mModels);
        notifyDataSetChanged();
        MainActivityUser_Myfit.getInstance().refreshComments(false);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mContainerFooter;
        public CircleImageView mCircleImageView;
        public TextView mNicknameView;
        public TextView mLevelView;
        public TextView mCommentView;
        public TextView mTimeView;

        public CommentViewHolder(View v) {
            super(v);
            mContainerFooter = (RelativeLayout) v.findViewById(R.id.myfit_group_container_comment);
            mCircleImageView = (CircleImageView) v.findViewById(R.id.myfit_comment_imgview);
            mNicknameView = (TextView) v.findViewById(R.id.myfit_comment_nickname);
            mLevelView = (TextView) v.findViewById(R.id.myfit_comment_level);
            mTimeView = (TextView) v.findViewById(R.id.myfit_comment_time);
            mCommentView = (TextView) v.findViewById(R.id.myfit_comment_comment);
        }
    }
}

/*
 * Binds a list of Comment models into RecyclerView rows, showing each writer's avatar, name,
 * member or coach label, formatted time and comment text. onBindViewHolder reads the list front to
 * back, or back to front when orderModeRecently is set, and that flag only shows on the next
 * rebind. Tapping an avatar launches UserHome or TrainerHome for the writer. addDayData swaps in
 * comments parsed from JSON and then calls into the hosting activity, so the Context must be a
 * UserMyfitActivity when it runs.
 */
package com.renterio.everybody.ui.trainer.userManage;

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
import com.renterio.everybody.ui.user.userhome.UserHome;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CommentBottomAdapter extends RecyclerView.Adapter<CommentBottomAdapter.CommentViewHolder> {

    private Context con;
	private ArrayList<Comment> mModels;


    /**
     * Keeps the caller's list itself, so addDayData's clear() also empties the caller's list, and
     * outside changes appear on the next notify. Rows start in list order.
     */
    public CommentBottomAdapter(Context con, ArrayList<Comment> models){
        this.con = con;
        this.mModels = models;
        orderModeRecently = false;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m_list_group_item_comment, parent, false);
        return new CommentViewHolder(v);
    }
	
	/**
	 * When true, position 0 shows the last element of mModels.
	 */
	private boolean orderModeRecently;
	
	public boolean isOrderModeRecently() {
		return orderModeRecently;
	}
	
	public void setOrderModeRecently(boolean orderModeRecently) {
		this.orderModeRecently = orderModeRecently;
	}
	
    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
    	final Comment item;
    	
    	// With reversed order and 5 items, position 0 reads index 4 and position 4 reads index 0.
    	if(!orderModeRecently) {
    		item = mModels.get(position);
    	}
    	else {
    		item = mModels.get(getItemCount() - 1  - position);
    	}
    	
    	// A null writer URL loads the default picture directly, and a failed load falls back to
    	// the same picture.
    	Glide.with(con)
		.load((item.getWriterUrl() == null ? R.drawable.default_update_pic : item.getWriterUrl()))
		.crossFade(800)
		.error(R.drawable.default_update_pic)
		.into(holder.mCircleImageView);
    	
    	if(item.getComment() != null) {
    		// A comment starting with "@" shows the text after its first whitespace token, or its
    		// only token. "@name hi there" shows "hi there".
    		if(item.getComment().startsWith("@")) {
    			StringTokenizer st = new StringTokenizer(item.getComment());
    			ArrayList<String> token = new ArrayList<String>();
    			while (st.hasMoreElements()) {
    				token.add(st.nextToken());
    			}
    			holder.mCommentView.setText(token.size() == 1? token.get(0) : item.getComment().substring(token.get(0).length()).trim());
    		}
    		else {
    			holder.mCommentView.setText(item.getComment());
    		}
    	}
    	
		// A viewer whose stored user level is 0 sees the writer's nickname, and any other level
		// sees the writer's name.
		holder.mNicknameView.setText(PreferenceManager.getInstance().getUserLevel() == 0? item.getWriterNickName():item.getWriterName());
		// Writer type "0" or null gets the member label; any other type gets the coach label.
		holder.mLevelView.setText(item.getWriterType() == null || item.getWriterType().equals(String.valueOf(0))? "회원": "코치");
		
		// The substrings expect a "yyyy-MM-dd HH:mm" layout: month at 5–6, day at 8–9, hour at
		// 11–12, minute at 14–15. A shorter indate throws StringIndexOutOfBoundsException and a
		// null one throws NullPointerException.
		String date = item.getIndate();
		String month = date.substring(6, 7);
		String day = date.substring(8, 10);
		String hour = date.substring(11, 13);
		String minute = date.substring(14, 16);
		
		boolean isAM = true;
		
		// Only hours above 12 are shifted: "14" becomes "02", while "00" through "12" keep their
		// value. Hours from "12" on get the afternoon label.
		if(Integer.valueOf(hour) > 12) {
			hour = String.valueOf((Integer.valueOf(hour) - 12) > 9? (Integer.valueOf(hour) - 12) : "0" + (Integer.valueOf(hour) - 12));
			isAM = false;
		}
		else {
			isAM = Integer.valueOf(hour) < 12;
			hour = String.valueOf(Integer.valueOf(hour) > 9? (Integer.valueOf(hour)) : "0" + Integer.valueOf(hour));
		}
		
		// Parsing and re-padding keeps two digits, so "07" becomes 7 and then "07". The day gets
		// the same treatment.
		minute = String.valueOf((Integer.valueOf(minute)) > 9? (Integer.valueOf(minute)) : "0" + Integer.valueOf(minute));
		day = String.valueOf((Integer.valueOf(day)) > 9? (Integer.valueOf(day)) : "0" + Integer.valueOf(day));
		// The month loses its leading zero: "03" keeps only the digit "3", while "11" passes the >
		// 9 test and becomes "1" + "1".
		month = Integer.valueOf(date.substring(5, 7)) > 9? "1" + month : month;
		month = String.valueOf(month);
		
		// For month 03, day 05, hour 14 and minute 07 this shows "3월 05일 오후 02:07".
		holder.mTimeView.setText(month + "월 " + day + "일 " + (isAM? "오전 " : "오후 ") + hour + ":" + minute);
		
		// Tapping the avatar opens a profile. Writer type 0 or null opens UserHome, 1 opens TrainerHome,
		// other numbers do nothing, and non-numeric types throw.
		holder.mCircleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int level = item.getWriterType() == null ? 0 : Integer.valueOf(item.getWriterType());
				if(level == 0) {
					Intent i = new Intent(con, UserHome.class);
					i.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
					i.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID", item.getWriter());
					i.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE", "Y");
					con.startActivity(i);
				}
				else if(level == 1) {
					Intent i = new Intent(con, TrainerHome.class);
					
					// A coach tapping their own avatar gets the "me" variant with no id extra, and
					// any other coach is passed by writer id.
					if(item.getWriter().equals(PreferenceManager.getInstance().getId())) {
						i.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_ME_INTENT");
					}
					else {
						i.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_OTHER_INTENT");
						i.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID", item.getWriter());
					}
					con.startActivity(i);
				}
			}
		});
    }

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	public class CommentViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView mCircleImageView;
		public RelativeLayout mContainerFooter;
		public TextView mNicknameView, mLevelView, mTimeView, mCommentView;

		public CommentViewHolder(View v) {
			super(v);
			mContainerFooter = (RelativeLayout)v.findViewById(R.id.m_myfit_group_container_comment);
			mCircleImageView= (CircleImageView)v.findViewById(R.id.m_myfit_comment_imgview);
			mNicknameView = (TextView)v.findViewById(R.id.m_myfit_comment_nickname);
			mLevelView = (TextView)v.findViewById(R.id.m_myfit_comment_level);
			mTimeView = (TextView)v.findViewById(R.id.m_myfit_comment_time);
			mCommentView = (TextView)v.findViewById(R.id.m_myfit_comment_comment);
		}
	}
	
	/**
	 * Empties the current list, keeps whatever list the parser returns, and redraws every row. It
	 * then calls the activity's refreshComments, and a context that is not a UserMyfitActivity
	 * throws ClassCastException.
	 */
	public void addDayData(JsonObject jo)  {
        mModels.clear();
        mModels = JsonParser.getInstance().getUserMyfitComments(jo, mModels);
        notifyDataSetChanged();
        ((UserMyfitActivity) con).refreshComments();
	}
}

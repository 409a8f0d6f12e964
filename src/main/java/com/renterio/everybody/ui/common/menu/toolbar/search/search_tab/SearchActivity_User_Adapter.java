/*
 * Shows a list of users as rows with a round profile picture and a nickname, and opens UserHome
 * when a row is tapped. onCreateViewHolder inflates the row layout and wraps it in
 * ListViewRowHolder_User, which caches its three views. onBindViewHolder fills those views from
 * the User at that position and attaches the click handler. The click handler reads the signed-in
 * account's level, and for level 1 the managed-user list, from the PreferenceManager singleton to
 * decide which extras the intent carries. setItemList replaces the whole list and redraws every
 * row.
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
import com.renterio.everybody.ui.user.userhome.UserHome;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity_User_Adapter extends RecyclerView.Adapter<SearchActivity_User_Adapter.ListViewRowHolder_User> {

	/**
	 * May be null; getItemCount then reports 0 rows, so nothing is bound.
	 */
	private List<User> listItemsList;
	private Context con;

	public SearchActivity_User_Adapter(Context con, List<User> listItems) {
		this.listItemsList = listItems;
		this.con = con;
	}

	@Override
	public SearchActivity_User_Adapter.ListViewRowHolder_User onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.
				from(viewGroup.getContext()).
				inflate(R.layout.search_user_llist_row, viewGroup, false);
		ListViewRowHolder_User listViewRowHolder = new ListViewRowHolder_User(itemView);
		return listViewRowHolder;
	}
	@Override
	public void onBindViewHolder(final ListViewRowHolder_User holder, int position) {
		// Declared final so the click listener below can read this row's user when it fires.
		final User listItems = listItemsList.get(position);

		holder.itemView.setClickable(true);

		// The background is set again on every bind because recycled views are reused for other
		// rows.
		holder.containerUser.setBackgroundResource(R.drawable.group_list_selector);

		// A null picture URL loads the default drawable, and a failed load also falls back to it.
		// skipMemoryCache(true) stops Glide from reusing its in-memory copy, so the image is
		// fetched again from the disk cache or the network.
		Glide.with(con).
				load(listItems.getPictureUrl() == null ? R.drawable.default_update_pic :
						listItems.getPictureUrl()).
				skipMemoryCache(true).error(R.drawable.default_update_pic).
				into(holder.imgUser);
		holder.nicknameViewUser.setText(listItems.getNickName());

		holder.containerUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int myLevel = PreferenceManager.getInstance().getUserLevel();
				Intent intent = new Intent(con, UserHome.class);

				// At level 0, a user whose id equals the stored own id opens as "me" and carries
				// no user id. A null id or any other id opens as "other" and carries that id.
				if(myLevel == 0) {
					if (listItems.getId() != null && listItems.getId().equals(PreferenceManager.getInstance().getId())) {
						intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_ME_INTENT");
					} else {
						intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
						intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID", listItems.getId());
					}
				} else if(myLevel == 1){
					// At level 1, the managed list is searched for this user's status. There is no
					// break, so if the same id appears twice, the last match wins.
					ArrayList<MatchedUser> managedUserList = PreferenceManager.getInstance().getManagedUserList();

					String otherUserState = null;
					for(MatchedUser u : managedUserList){
						if(u.getId().equals(listItems.getId())){
							otherUserState = u.getStatus();
						}
					}

					intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
					intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID", listItems.getId());
					// The state extra is added only when the user was found in the managed list.
					// For levels other than 0 and 1, the intent carries no extras at all.
					if(otherUserState != null){
						intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE", otherUserState);
					}
				}

				// With CLEAR_TOP, if a UserHome is already in the task, the activities above it
				// are removed instead of stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				con.startActivity(intent);

			}
		});
	}

	@Override
	public int getItemCount() {
		return listItemsList != null ? listItemsList.size(): 0;
	}

	/**
	 * Swaps the list reference rather than copying it, then redraws every row.
	 */
	public void setItemList(ArrayList<User> _item){
		listItemsList = _item;
		notifyDataSetChanged();
	}

	public class ListViewRowHolder_User extends RecyclerView.ViewHolder {

		public FrameLayout containerUser;
		public TextView nicknameViewUser;
		public CircleImageView imgUser;

		public ListViewRowHolder_User(View view) {
			super(view);
			this.containerUser = (FrameLayout) view.findViewById(R.id.search_user_user_container);
			this.nicknameViewUser = (TextView) view.findViewById(R.id.search_user_user_nickname);
			this.imgUser = (CircleImageView) view.findViewById(R.id.search_user_user_img);
		}

	}

}

/*
 * RecyclerView adapter for a checkable list of MatchedUser rows, each showing an avatar, a name
 * and a selection highlight. The constructor copies the given list. A checkbox click writes the
 * checked state into that row's model and rebinds the row. getUserList then returns the users
 * currently marked selected.
 */
package com.renterio.everybody.ui.trainer.userlist;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renterio.everybody.R;
import com.renterio.everybody.model.MatchedUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserListViewHolder> {

    private ArrayList<MatchedUser> mModels;
    private Context con;

    public UserListAdapter(Context con,ArrayList<MatchedUser> models) {
        this.con = con;
        // This is a shallow copy. Later changes to the caller's list don't add or remove rows, but
        // selection flags set here change the same MatchedUser objects the caller holds.
        mModels = new ArrayList<>(models);
    }

    @Override
    public UserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_dialog_row, parent, false);
        return new UserListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserListViewHolder holder, final int position) {

        final MatchedUser model = mModels.get(position);
        holder.container.setBackgroundResource(model.isSelected() ?
                R.color.progress_background : R.color.fragment_background);
        holder.userName.setText(model.getName());
        holder.checkBox.setChecked(model.isSelected());
        // The tag carries the bound model, so the click listener reads whichever model the
        // recycled view currently shows.
        holder.checkBox.setTag(model);

        // A null URL loads the default picture directly, and any load error falls back to the same
        // image. Skipping the memory cache makes Glide fetch again on each bind.
        Glide.with(con)
                .load( model.getPictureUrl()==null?R.drawable.default_update_pic: model.getPictureUrl())
                .crossFade(400)
                .skipMemoryCache(true)
                .error(R.drawable.default_update_pic)
                .into(holder.imageView);

        // A fresh listener is set on every bind, replacing the one from the row's previous
        // binding. The position it captures is the one from bind time.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                MatchedUser model = (MatchedUser) cb.getTag();
                model.setIsSelected(cb.isChecked());
                if(!mModels.get(position).isSelected()){
                    mModels.get(position).setIsSelected(cb.isChecked());
                }
                // Rebinding the row updates the background highlight to match the new checked
                // state.
                notifyItemChanged(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Scans the rows in display order and returns a new list holding only the selected users. If
     * none are selected, it returns an empty list rather than null.
     */
    public ArrayList<MatchedUser> getUserList() {
        ArrayList<MatchedUser> mChoices = new ArrayList<>();
        for (int i = 0; i < mModels.size(); i++)
            if (mModels.get(i).isSelected()) {
                mChoices.add(mModels.get(i));
            }

        return mChoices;
    }


    /**
     * Looks up the row's child views once per inflated row, so rebinding doesn't repeat
     * findViewById calls.
     */
    public class UserListViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;
        public TextView userName;
        public FrameLayout container;
        public AppCompatCheckBox checkBox;

        public UserListViewHolder(View v) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.user_list_dialog_row_container);
            imageView = (CircleImageView) v.findViewById(R.id.user_list_dialog_row_imageView);
            userName = (TextView) v.findViewById(R.id.user_list_dialog_row_name);
            checkBox = (AppCompatCheckBox) v.findViewById(R.id.user_list_dialog_row_checkbox);
        }
    }
}

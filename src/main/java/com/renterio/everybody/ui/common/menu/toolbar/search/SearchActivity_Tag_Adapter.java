/*
 * Shows tag suggestions as rows of "#" plus the element and its score. Tapping a row passes the
 * element to the activity through SearchActivity.Instance to run a full search. The activity
 * replaces the list with setDataList after each lookup and empties it with clearData.
 */
package com.renterio.everybody.ui.common.menu.toolbar.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renterio.everybody.R;
import com.renterio.everybody.model.TagElement;

import java.util.ArrayList;

public class SearchActivity_Tag_Adapter extends RecyclerView.Adapter<SearchActivity_Tag_Adapter.TagViewHolder> {
    /**
     * The list being shown; at first it is the caller's own list, so clearData empties that list
     * too.
     */
    private ArrayList<TagElement> tagsList;

    public SearchActivity_Tag_Adapter(ArrayList<TagElement> tagsList) {
        this.tagsList = tagsList;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_activity_tag_list_row, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        final TagElement item = tagsList.get(position);

        holder.itemView.setClickable(true);

        holder.tagContainer.setBackgroundResource(R.drawable.group_list_selector);
        // The '#' is added only for display; clicks pass the bare element.
        holder.tagView.setText("#" + item.getElement());

        holder.scoreView.setText(String.valueOf(item.getScore()));

        holder.tagContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the static field, which points at the most recently created
                // SearchActivity.
                SearchActivity.Instance.onTagAdapterClicked(item.getElement());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagsList.size();
    }

    /**
     * Replaces the reference rather than copying, then redraws every row.
     */
    public void setDataList(ArrayList<TagElement> dataList) {
        this.tagsList = dataList;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.tagsList.clear();
        notifyDataSetChanged();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout tagContainer;
        public TextView tagView, scoreView;

        public TagViewHolder(View v) {
            super(v);

            tagContainer = (FrameLayout)v.findViewById(R.id.search_activity_tag_row_container);
            tagView = (TextView)v.findViewById(R.id.search_activity_tag_row_tag_view);
            scoreView = (TextView)v.findViewById(R.id.search_activity_tag_row_score_view);
        }
    }
}

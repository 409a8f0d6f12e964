/*
 * Binds trainer User records into rows of one layout, each showing a grayscale vignetted photo,
 * city, area, nickname and a line of hashtags. setTagView splits a trainer's tag string into
 * hashtags, and setClickSpan turns each one into a link that copies the tag into SearchActivity's
 * filter field. Tapping the row opens TrainerHome with extras chosen from the viewer's own level
 * and id in PreferenceManager. setItemList swaps the list and redraws every row.
 */
package com.renterio.everybody.ui.common.menu.toolbar.search.search_tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.User;
import com.renterio.everybody.ui.common.menu.toolbar.search.SearchActivity;
import com.renterio.everybody.ui.trainer.trainerhome.TrainerHome;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

public class SearchActivity_Trainer_Adapter extends RecyclerView.Adapter<SearchActivity_Trainer_Adapter.ListViewRowHolder_Trainer> {

    private Context con;
    /**
     * Held by reference, so the caller's list is read directly; getItemCount treats a null list as
     * empty.
     */
    private List<User> listItemsList;
    public SearchActivity_Trainer_Adapter(Context context, List<User> listItemsList) {
        this.listItemsList = listItemsList;
        this.con = context;
    }

    @Override
    public SearchActivity_Trainer_Adapter.ListViewRowHolder_Trainer onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.search_list_row_trainer, viewGroup, false);

        return new ListViewRowHolder_Trainer(v);
    }

    /**
     * tagList is the holder's own list, cleared and refilled so that each span's index points at
     * the tag it covers. A null or whitespace-only tag shows the placeholder text instead and
     * leaves tagList untouched.
     */
    public void setTagView(TextView textView, String tag, ArrayList<String> tagList) {
        if(tag != null) {
            if(tag.trim().length() == 0) textView.setText("업데이트 하지않음");
            else {
                tagList.clear();
                // The default delimiters split on whitespace, so each token has at least one
                // character for the first-character check below.
                StringTokenizer st = new StringTokenizer(tag);
                SpannableStringBuilder ss = new SpannableStringBuilder();
                int i = 0;
                while (st.hasMoreElements()) {
                    String temp = st.nextToken();
                    // Example: "yoga #pilates" yields "#yoga" and "#pilates"; a token that already
                    // starts with # is kept as it is.
                    if (!temp.substring(0, 1).equals("#")) {
                        temp = "#" + temp;
                    }
                    tagList.add(temp);
                    setClickSpan(ss, temp + " ", i++, tagList);
                }
                // LinkMovementMethod lets the TextView pass taps on to the ClickableSpans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(ss);
            }
        } else {
            textView.setText("업데이트 하지않음");
        }
    }
    /**
     * Appends temp, which ends in a space, then spans every character except that space. Example:
     * after "#yoga " the builder's length is 6, so the span covers 0 to 5; after "#pilates " the
     * length is 15 and the span covers 6 to 14.
     */
    public void setClickSpan(SpannableStringBuilder ss, String temp, final int count, final ArrayList<String> tagList) {
        ss.append(temp);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Reads tagList at click time, so the text set is whatever the holder's list holds
                // at that index then. The cursor is placed after the last character.
                SearchActivity.Instance.filterEditText.setText(tagList.get(count));
                SearchActivity.Instance.filterEditText.setSelection(tagList.get(count).length());
            }
        };
        ss.setSpan(clickSpan, ss.length() - temp.length(), ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onBindViewHolder(final SearchActivity_Trainer_Adapter.ListViewRowHolder_Trainer holder, int i) {
        final User listItems = listItemsList.get(i);
        holder.itemView.setClickable(true);
        holder.containerTrainer.setBackgroundResource(R.drawable.group_list_selector);
        Glide.with(con)
                .load(listItems.getPictureUrl() == null ? R.drawable.default_update_pic : listItems.getPictureUrl())
                .bitmapTransform(new GrayscaleTransformation(Glide.get(con).getBitmapPool()), new VignetteFilterTransformation(con, Glide.get(con).getBitmapPool(), new PointF(0.5f, 0.7f), new float[]{0.0f, 0.0f, 0.0f}, 0f, 1f))
                .skipMemoryCache(true).error(R.drawable.default_update_pic).into(holder.mTrainerListImg);

        // A null or whitespace-only city or area shows the placeholder text; otherwise the raw,
        // untrimmed value is shown.
        holder.mTrainerListCity.setText(listItems.getAddrCity() == null ? "업데이트 하지않음" : listItems.getAddrCity().trim().length() == 0 ? "업데이트 하지않음" : listItems.getAddrCity());
        holder.mTrainerListArea.setText(listItems.getAddrArea() == null ? "업데이트 하지않음" : listItems.getAddrArea().trim().length() == 0 ? "업데이트 하지않음" : listItems.getAddrArea());
        holder.mTrainerListName.setText(listItems.getNickName());
        setTagView(holder.mTrainerListTag, listItems.getTag(), holder.tagList);
        holder.containerTrainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int myLevel = PreferenceManager.getInstance().getUserLevel();

                //if the item clicked is trainer,
                Intent intent = new Intent(con, TrainerHome.class);
                // A level-0 viewer always gets the other-trainer extras. A level-1 viewer gets the
                // own-page extra only when the stored id equals the row's id. Any other level adds
                // no extras.
                if(myLevel == 0) {
                    //the condition of my level as user.
                    //the condition of its own page which is not mine.
                    intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_OTHER_INTENT");
                    intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID", listItems.getId());
                } else if(myLevel == 1) {
                    //the condition of my level as trainer.
                    //the condition when trainer can see the its own page or not.
                    if(PreferenceManager.getInstance().getId().equals(listItems.getId())) {
                        intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_ME_INTENT");
                    } else {
                        intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_OTHER_INTENT");
                        intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID", listItems.getId());
                    }
                }

                // setFlags replaces any earlier flags, leaving CLEAR_TOP as the only one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                con.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != listItemsList ? listItemsList.size() : 0);
    }

    public void setItemList(ArrayList<User> userArrayList) {
        this.listItemsList = userArrayList;
        notifyDataSetChanged();
    }

    public class ListViewRowHolder_Trainer extends RecyclerView.ViewHolder {
        public RelativeLayout containerTrainer;
        public ImageView mTrainerListImg;
        public TextView mTrainerListName;
        public TextView mTrainerListCity;
        public TextView mTrainerListArea;
        public TextView mTrainerListTag;
        /**
         * Tag store for this holder, reused across binds; the spans in the current text look up
         * their tags in it by index.
         */
        public ArrayList<String> tagList;

        public ListViewRowHolder_Trainer(View view) {
            super(view);
            this.containerTrainer = (RelativeLayout)view.findViewById(R.id.search_trainer_container);
            this.mTrainerListImg = (ImageView)view.findViewById(R.id.search_trainer_img);
            this.mTrainerListName = (TextView)view.findViewById(R.id.search_trainer_nickname);
            this.mTrainerListCity = (TextView)view.findViewById(R.id.search_trainer_addrCity);
            this.mTrainerListArea = (TextView)view.findViewById(R.id.search_trainer_addrArea);
            this.mTrainerListTag = (TextView)view.findViewById(R.id.search_trainer_tag);
            this.tagList = new ArrayList<>();
        }
    }
}

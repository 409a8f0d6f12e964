/*
 * Lists suggested trainers in a RecyclerView and lets the user accept one. Each row shows a
 * picture, comment, session type, count out of total, and start and end dates cut to the day.
 * Accepting requires that no trainer is matched yet and that the offer has not ended; it then asks
 * for confirmation and calls matchAccept. On success the match is saved as JSON in preferences,
 * related notifications are marked as handled, the hosting SuggestTrainerListDialog closes and the
 * first group of the fit screen is refreshed.
 */
package com.renterio.everybody.ui.user.myfit.suggest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.MatchedInfo;
import com.renterio.everybody.model.SuggestTrainers;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.trainer.trainerhome.TrainerHome;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.SuggestViewHolder> {
    private Context con;
    private ArrayList<SuggestTrainers> mModels;
    /**
     * acceptYes is the value the accept button sends as isAccept.
     */
    private final String acceptYes = "Y";
    private final String acceptNo = "N";
    /**
     * inputFormat parses the model's full timestamps, and outputFormat keeps only the date, so a
     * "yyyy-MM-dd HH:mm:ss" value is shown as its "yyyy-MM-dd" part.
     */
    private SimpleDateFormat inputFormat;
    private SimpleDateFormat outputFormat;
    /**
     * Notification that opened this list, if any; it is set through setNotify and cleared after a
     * successful accept from the same trainer.
     */
    Notify notify;
    public SuggestAdapter(Context con, ArrayList<SuggestTrainers> mModels) {
        this.con = con;
        // The adapter keeps its own list, so adding to or removing from the caller's list later
        // does not change the rows.
        this.mModels = new ArrayList<>(mModels);
        inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        outputFormat = new SimpleDateFormat("yyyy-MM-dd");


    }
    @Override
    public SuggestViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggest_trainer_list_row, parent, false);
        return new SuggestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SuggestViewHolder holder, final int position) {
        final SuggestTrainers model = mModels.get(position);

        holder.container.setBackgroundResource(R.color.fragment_background);
        // The default picture is used both when the URL is null and when loading fails;
        // skipMemoryCache makes each bind load the image again rather than reuse a copy cached in
        // memory.
        Glide.with(con).load(model.getPictureUrl() == null ? R.drawable.default_update_pic : model.getPictureUrl()).crossFade(400).skipMemoryCache(true).error(R.drawable.default_update_pic).into(holder.imageView);
        holder.comment.setText(model.getComment());
        // A ptot of "0" shows P.T and any other value shows O.T; getPtot must not return null
        // here.
        holder.ptot.setText(model.getPtot().equals(String.valueOf(0)) ? "P.T" : "O.T");
        holder.value.setText(String.valueOf(model.getCount()));
        holder.max.setText(String.valueOf(model.getTotal()));
        // If a date fails to parse, the stack trace is printed and that field keeps whatever text
        // the recycled view last held.
        try {
            holder.startDate.setText(outputFormat.format(inputFormat.parse(model.getStartDate())));
            holder.endDate.setText(outputFormat.format(inputFormat.parse(model.getEndDate())));
        } catch (ParseException e) { e.printStackTrace(); }

        holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchedInfo info = PreferenceManager.getInstance().getMatchedInfo();
                // The saved match is read on every tap, so a trainer accepted after this row was
                // bound also blocks a second accept.
                if(info.getTrainerId() == null) {
                    try {
                        Date now = new Date(System.currentTimeMillis());
                        // Formatting and parsing the current time through inputFormat drops the
                        // milliseconds, so now is compared at the same second precision as the
                        // parsed dates.
                        Date now_ = inputFormat.parse(inputFormat.format(now));
                        // The offer is still open if it ends later than now, or if it starts
                        // exactly at now to the second; an offer that ended one second ago gets
                        // the toast instead.
                        if (inputFormat.parse(model.getEndDate()).after(now_) || inputFormat.parse(model.getStartDate()).compareTo(now_) == 0)
                            acceptDialog(model.getMatchSeq(), acceptYes, model);
                        else
                            Toast.makeText(con, "이미 지난 수업입니다.", Toast.LENGTH_SHORT).show();
                    } catch (ParseException e) { e.printStackTrace(); }
                }else{
                    Toast.makeText(con, "이미 수업이 존재합니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(con, TrainerHome.class);
                intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY", "TRAINER_HOME_OTHER_INTENT");
                intent.putExtra("TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID", mModels.get(position).getId());
                con.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() { return mModels.size(); }

    public class SuggestViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public CircleImageView imageView;
        public TextView comment;
        public TextView ptot;
        public TextView value;
        public TextView max;
        public TextView startDate;
        public TextView endDate;
        public Button acceptBtn;

        public SuggestViewHolder(View v) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.suggest_trainer_list_row_container);
            imageView = (CircleImageView) v.findViewById(R.id.suggest_trainer_list_row_img_view);
            comment = (TextView) v.findViewById(R.id.suggest_trainer_list_row_comment);
            ptot = (TextView) v.findViewById(R.id.suggest_trainer_list_row_ptot);
            value = (TextView) v.findViewById(R.id.suggest_trainer_list_row_value);
            max = (TextView) v.findViewById(R.id.suggest_trainer_list_row_max);
            startDate = (TextView) v.findViewById(R.id.suggest_trainer_list_row_start_date);
            endDate = (TextView) v.findViewById(R.id.suggest_trainer_list_row_end_date);
            acceptBtn = (Button) v.findViewById(R.id.suggest_trainer_list_row_accept_btn);
        }
    }

    /**
     * Shows the host's progress dialog through message 1, sends the accept request with the stored
     * token, and hides the dialog again with message 0 when the response or failure arrives.
     */
    private void accept(final int matchSeq, final String isAccept, final DialogInterface dialog, final SuggestTrainers model) {
        if (con != null)
            ((SuggestTrainerListDialog) con).mHandler.sendEmptyMessage(1);
        final String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestCustom().matchAccept(token, matchSeq, isAccept, new Callback<JsonObject>(){
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The result code is mapped to a key string; only the session-expired key and the
                // success key have their own branches, and any other key just hides the progress
                // and closes the dialog.
                String resultKey = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if ( resultKey.equals("세션만료")) {
                    // Session expired: refresh the token and retry the request
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdate) {
                            // The retry repeats the whole call with the same arguments, so it
                            // shows the progress again and dismisses the same dialog again when it
                            // finishes.
                            if (isUpdate)
                                accept(matchSeq, isAccept, dialog, model);
                        }
                    });
                } else if ( resultKey.equals("성공")) {
                    // Builds the match record from the accepted row; once saved, its trainer id
                    // makes later accept taps show the already-matched toast.
                    MatchedInfo info = new MatchedInfo();
                    info.setMatchSeq(matchSeq);
                    info.setTrainerId(model.getId());
                    info.setPictureUrl(model.getPictureUrl());
                    info.setName(model.getName());
                    info.setNickname(model.getNickname());
                    info.setPtot(model.getPtot());
                    info.setCount(model.getCount());
                    info.setTotal(model.getTotal());
                    info.setStartDate(model.getStartDate());
                    info.setEndDate(model.getEndDate());

                    String matchedInfo = new Gson().toJson(info, MatchedInfo.class);
                    PreferenceManager.getInstance().saveMatchedInfo(null, matchedInfo);
                    // The notification that opened this list is marked as acted on only when it
                    // came from the accepted trainer.
                    if (notify != null && notify.getRequestId().equals(model.getId())) {
                        DBManager.getInstance().updateNotifyAction(notify.getKey(), "Y", PreferenceManager.getInstance().getId());
                        notify = null;
                    }

                    // The notification held by the main user activity is handled the same way when
                    // it came from this trainer: updateNotify sets it to "N", updateNotifyAction
                    // sets its action to "Y", and the activity's copy is cleared.
                    if(MainActivityUser.Instance.getNotify() != null && model.getId().equals(MainActivityUser.Instance.getNotify().getRequestId())) {
                        DBManager.getInstance().updateNotify(MainActivityUser.Instance.getNotify().getKey(), "N", PreferenceManager.getInstance().getId());
                        DBManager.getInstance().updateNotifyAction(MainActivityUser.Instance.getNotify().getKey(), "Y", PreferenceManager.getInstance().getId());
                        MainActivityUser.Instance.setNotify(null);
                    }
                    // Closes the list and refreshes group 0 of the fit screen; this needs the
                    // Myfit screen instance to exist.
                    if(con != null)
                        ((SuggestTrainerListDialog)con).finish();
                    MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemChanged(0);

                }
                // Runs for every result key, including right after a token refresh has been
                // started.
                if (con != null)
                    ((SuggestTrainerListDialog) con).mHandler.sendEmptyMessage(0);
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                if(con != null) {
                    Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                    ((SuggestTrainerListDialog) con).mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Only the positive button starts accept, which receives the dialog so it can be dismissed
     * after the response; the negative button cancels without sending a request.
     */
    private void acceptDialog(final int matchSeq, final String isAccept, final SuggestTrainers model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setMessage("수락하시겠습니까?\n기존 요청은 모두 거절됩니다").setCancelable(true).setPositiveButton("네",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        accept(matchSeq, isAccept, dialog, model);
                    }
                }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.setTitle("관리수락");
        alert.show();
    }

    /**
     * Called by SuggestTrainerListDialog when it is started with a notify extra.
     */
    public void setNotify(Notify notify) {
        this.notify = notify;
    }
}

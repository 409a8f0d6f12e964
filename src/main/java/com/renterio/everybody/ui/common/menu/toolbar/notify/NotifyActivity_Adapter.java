/*
 * Shows stored Notify records as notification rows, newest first, and turns a tap on a row into
 * navigation or an action. The action depends on the stored user level and the record's bcCode.
 * Every tap marks the record read in memory and in DBManager, then hands it to userHandleNotify or
 * trainerHandleNotify. Those move the main screens to the matching date or group, open the trainer
 * suggestion dialog, or show an accept/reject dialog that calls a REST endpoint. The isPush flag
 * decides whether date-targeted notifications are compared with the calendar's selected day or
 * with today. Network calls bracket the request with messages 1 and 0 to the host activity's
 * handler.
 */
package com.renterio.everybody.ui.common.menu.toolbar.notify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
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
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.trainer.myfit.MainActivityTrainer_Myfit;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;
import com.renterio.everybody.ui.user.myfit.suggest.SuggestTrainerListDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// 알림메세지 액티비티에서 사용하는 리사이클러뷰//

public class NotifyActivity_Adapter extends RecyclerView.Adapter<NotifyActivity_Adapter.NotifyHolder> {
    /**
     * Backing list read in reverse by onBindViewHolder. insertNotify appends to it in place, while
     * setNotifyListData swaps in a new list reference.
     */
    private List<Notify> mModels;
    private Activity con;

    // 현재 푸쉬로 진입했는지 검사하는 변수
    private boolean isPush;


    /**
     * Keeps references to the caller's list and activity. isPush starts false until setIsPush is
     * called.
     */
    public NotifyActivity_Adapter(Activity notifyActivity, ArrayList<Notify> arrayList){
        con = notifyActivity;
        mModels = arrayList;
    }


    @Override
    public NotifyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add it twice.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notify_activity_row, viewGroup, false);
        NotifyHolder notifyHolder = new NotifyHolder(v);
        return notifyHolder;
    }

    @Override
    public void onBindViewHolder(NotifyHolder notifyHolder, final int i) {
        // Maps the adapter position to a reversed list index. With 5 items, position 0 binds index
        // 4 and position 4 binds index 0, so the most recently appended record is drawn at the
        // top.
        int temp = getItemCount() -1;
        final int position = temp - i;
        final Notify item = mModels.get(position);


        // 뷰에 데이터 셋팅
        { // 읽음표시, 이미지, 배경 셋팅
            // 눌려질수 있게
            notifyHolder.imgView.setClickable(true);

            notifyHolder.container.setBackgroundResource(R.drawable.group_list_selector);
            // The listener captures both the reversed-index item and the adapter position i
            // current at bind time.
            notifyHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the record read in memory and in the local DB. The DB row is keyed by
                    // the record key plus the logged-in id, so the next reload also shows it as
                    // read.
                    item.setIsNew("N");
                    DBManager.getInstance().updateNotify(item.getKey(), "N", PreferenceManager.getInstance().getId());

                    // Level 0 takes the user path and level 1 the trainer path. Any other level
                    // only gets the read mark.
                    if(PreferenceManager.getInstance().getUserLevel() == 0){ //유저라면
                        userHandleNotify(item);
                    }else if(PreferenceManager.getInstance().getUserLevel() == 1){ //트레이너라면
                        trainerHandleNotify(item);
                    }

                    // Uses the adapter position, not the list index, so RecyclerView rebinds this
                    // row and the isNew dot hides.
                    notifyItemChanged(i);
                }
            });

            // INVISIBLE rather than GONE keeps the dot's space, so row layout does not shift when
            // it is read. Only the exact value "Y" shows the dot.
            notifyHolder.isNewView.setVisibility(item.getIsNew().equals("Y") ? View.VISIBLE : View.INVISIBLE);

            // A null picture URL loads the default drawable directly. skipMemoryCache makes Glide
            // fetch the image again on every bind instead of reusing a cached bitmap.
            Glide.with(con)
                .load(item.getRequestPictureUrl() == null ? R.drawable.default_update_pic : item.getRequestPictureUrl())
                .skipMemoryCache(true)
                .error(R.drawable.default_update_pic)
                .into(notifyHolder.imgView);
        } //이미지, 읽음표시, 배경 셋팅

        { // 텍스트 메세지 셋팅
            // 이름을 코치님 또는 회원님으로 붙여서 셋팅
            String type;
            // Maps the category code to the label shown in bold in the sentence. Codes outside
            // 1001–1010 produce a visible error label instead of throwing.
            switch (item.getBcCode()){
                case 1001:
                    type = "메시지";
                    break;
                case 1002:
                    type = "운동";
                    break;
                case 1003:
                    type = "음식";
                    break;
                case 1004:
                    type = "관리요청";
                    break;
                case 1005:
                    type = "관리수락";
                    break;
                case 1006:
                    type = "트레이너 및 센터";
                    break;
                case 1007:
                    type = "음식평가";
                    break;
                case 1008:
                    type = "수업진행 수락";
                    break;
                case 1009:
                    type = "새로운 운동";
                    break;
                case 1010:
                    type = "수업진행 거절";
                    break;
                default:
                    type = "bcCode Error";
                    break;

            }

            // The honorific follows the viewer's level: a user (level 0) sees the requester as a
            // coach, and every other level sees them as a member.
            String name = item.getRequestNickname() + (PreferenceManager.getInstance().getUserLevel() == 0 ? "코치님" : "회원님");

            // Builds "<name>의 <type>정보가 업데이트 되었습니다." with the name and the type in bold. For
            // nickname A, user level 0 and code 1003, the text is "A코치님의 음식정보가 업데이트 되었습니다."
            SpannableStringBuilder sb = new SpannableStringBuilder();

            SpannableString ss = new SpannableString(name);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                    ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss2 = new SpannableString(type);
            ss2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                    ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append(ss);
            sb.append("의 ");
            sb.append(ss2);
            sb.append("정보가 업데이트 되었습니다.");


            // indate must match "yyyy-MM-dd HH:mm:ss". The day view shows the day of month without
            // padding and the time view a 24-hour time, so the 5th at 09:30:00 shows "5" and
            // "09:30".
            SimpleDateFormat before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat after = new SimpleDateFormat("d");
            SimpleDateFormat after2 = new SimpleDateFormat("HH:mm");

            notifyHolder.commentView.setText(sb);
            // If parsing fails, only the stack trace is printed and the day and time views are
            // left unchanged for this bind.
            try {
                notifyHolder.dayView.setText(after.format(before.parse(item.getIndate())));
                notifyHolder.timeView.setText(after2.format(before.parse(item.getIndate())));
            }catch (ParseException e){
                e.printStackTrace();
            }
        } // 텍스트 메세지 셋팅
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * The new record goes to the end of the list, which the reversed binding draws at the top. The
     * full refresh after the insert notice rebinds every row, so each position maps again to its
     * reversed index.
     */
    public void insertNotify(Notify json){
        mModels.add(json);
        notifyItemInserted(getItemCount() - 1);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference outright rather than copying into it, so later inserts go to the
     * caller's list.
     */
    public void setNotifyListData(ArrayList<Notify> arrayList){
        mModels = arrayList;
        notifyDataSetChanged();
    }


    // 유저가 알림 클릭시 이벤트 함수
    private void userHandleNotify(Notify item){
        // Date-only pattern, so target dates compare by calendar day with no time part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        switch (item.getBcCode()) {
            case 1001: // 메세지
                try {
                    // 푸쉬로 진입하지 않았을 경우
                    if (!isPush) {
                        Date day = sdf.parse(MainActivityUser_Myfit.getInstance().mDataProvider.getSelectDay());

                        // 현재 출력돼고 있는 날짜와 같다면
                        if (sdf.parse(item.getTargetDate()).compareTo(day) == 0) {
                            // Action "N" means not yet handled. The main user screen is told with
                            // code 1001, otherwise the Myfit list is scrolled by a large offset to
                            // reach its bottom. Each branch then closes this activity.
                            if(item.getAction().equals("N")){
                                MainActivityUser.Instance.getNotifyResponse(item, 1001, true, false, false, false);
                                con.finish();
                            }else{
                                // 아래로 스크롤
                                MainActivityUser_Myfit.getInstance().mRecyclerView.smoothScrollBy(0, 200000);
                                con.finish();
                            }

                            // 출력되고 있는 날짜와 다르다면
                        } else if (sdf.parse(item.getTargetDate()).compareTo(day) != 0) {
                            // For a different day, the calendar moves to the record's target date
                            // before this activity closes.
                            MainActivityUser.Instance.calendarView.pushedMonthChanged(item, 0);
                            con.finish();
                        }

                        //푸쉬로 진입 했을 경우
                    } else {
                        // Formatting and then parsing today's time strips it to midnight, so
                        // compareTo with a date-only target returns 0 for the same day.
                        Date now = new Date(System.currentTimeMillis());
                        now = sdf.parse(sdf.format(now));

                        if (sdf.parse(item.getTargetDate()).compareTo(now) == 0) {
                            // Scrolls to the last group and records the action as handled in the
                            // DB. On this path the in-memory item's action is not changed.
                            int lastItem = MainActivityUser_Myfit.getInstance().mDataProvider.getGroupCount() - 1;
                            MainActivityUser_Myfit.getInstance().mRecyclerView.scrollToPosition(lastItem);
                            DBManager.getInstance().updateNotifyAction(item.getKey(), "Y", PreferenceManager.getInstance().getId());
                            con.finish();
                        } else if (sdf.parse(item.getTargetDate()).compareTo(now) != 0) {
                            MainActivityUser.Instance.calendarView.pushedMonthChanged(item, 0);
                            DBManager.getInstance().updateNotifyAction(item.getKey(), "Y", PreferenceManager.getInstance().getId());
                            con.finish();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case 1004: // 관리요청
                // 아직 처리 안되었다면
                if(item.getAction().equals("N")) {
                    MainActivityUser.Instance.getNotifyResponse(item, 1004, false, false, false, true);

                    // 코치리스트 다이얼로그 액티비티 호출
                    Intent suggestIntent = new Intent(con,  SuggestTrainerListDialog.class);
                    suggestIntent.putExtra("notify", item);
                    con.startActivity(suggestIntent);

                }else{ // 이미 처리되었다면
                    Toast.makeText(con, "이미 수락한 요청입니다", Toast.LENGTH_SHORT).show();
                }
                break;

            // Acceptance notices belong to trainers, so a user's tap does nothing beyond the read
            // mark.
            case 1005: // 관리수락 트레이너만 사용
                break;

            case 1007: // 음식평가
                try {
                    // 푸쉬로 진입하지 않았을 경우
                    if(!isPush) {
                        Date day = sdf.parse(MainActivityUser_Myfit.getInstance().mDataProvider.getSelectDay());

                        // 현재 출력돼고 있는 날짜와 같다면
                        if (sdf.parse(item.getTargetDate()).compareTo(day) == 0) {
                            // Same date flow as code 1001 but with a different flag pattern passed
                            // to getNotifyResponse, and no check of the action value.
                            MainActivityUser.Instance.getNotifyResponse(item, 1007, false, true, false, false);

                            con.finish();
                            // 출력되고 있는 날짜와 다르다면
                        } else if (sdf.parse(item.getTargetDate()).compareTo(day) != 0) {
                            MainActivityUser.Instance.calendarView.pushedMonthChanged(item, 0);
                            con.finish();
                        }

                        //푸쉬로 진입 했을 경우
                    }else{
                        Date now = new Date(System.currentTimeMillis());
                        now = sdf.parse(sdf.format(now));


                        if (sdf.parse(item.getTargetDate()).compareTo(now) == 0) {
                            // From a push with today's date, the list scrolls to group index 3 and
                            // expands it. Code 1009 uses group 2 instead.
                            MainActivityUser_Myfit.getInstance().mRecyclerView.scrollToPosition(3);
                            MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(3);

                            con.finish();
                        }else if(sdf.parse(item.getTargetDate()).compareTo(now) != 0) {
                            MainActivityUser.Instance.calendarView.pushedMonthChanged(item, 0);
                            con.finish();
                        }
                    }
                }catch(ParseException e){
                    e.printStackTrace();
                }
                break;

            case 1008: // 수업진행 수락
                // The match sequence and trainer id come from the stored MatchedInfo, not from the
                // notification. The dialog sends them to the server.
                int matchSeq = PreferenceManager.getInstance().getMatchedInfo().getMatchSeq();
                String matchTrainerId = PreferenceManager.getInstance().getMatchedInfo().getTrainerId();

                // 아직 처리 안되었다면
                if(item.getAction().equals("N")) {
                    ptotCompleteDialog(matchSeq, matchTrainerId, item);

                }else{ // 이미 처리되었다면
                    Toast.makeText(con, "이미 수락/거부 하였습니다", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1009: //새로운 운동
                try {
                    // 푸쉬로 진입하지 않았을 경우
                    if (!isPush) {
                        Date day = sdf.parse(MainActivityUser_Myfit.getInstance().mDataProvider.getSelectDay());

                        // 현재 출력돼고 있는 날짜와 같다면
                        if (sdf.parse(item.getTargetDate()).compareTo(day) == 0) {
                            // Mirrors the 1007 flow with its own flag pattern and, on the push
                            // path, group 2.
                            MainActivityUser.Instance.getNotifyResponse(item, 1009, false, false, true, false);

                            con.finish();
                            // 출력되고 있는 날짜와 다르다면
                        } else if (sdf.parse(item.getTargetDate()).compareTo(day) != 0) {
                            MainActivityUser.Instance.calendarView.pushedMonthChanged(item, 0);
                            con.finish();
                        }

                        //푸쉬로 진입 했을 경우
                    } else {
                        Date now = new Date(System.currentTimeMillis());
                        now = sdf.parse(sdf.format(now));


                        if (sdf.parse(item.getTargetDate()).compareTo(now) == 0) {
                            MainActivityUser_Myfit.getInstance().mRecyclerView.scrollToPosition(2);
                            MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.expandGroup(2);

                            con.finish();
                        } else if (sdf.parse(item.getTargetDate()).compareTo(now) != 0) {
                            MainActivityUser.Instance.calendarView.pushedMonthChanged(item, 0);
                            con.finish();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }


    // 트레이너가 알림 클릭시 이벤트 함수
    private void trainerHandleNotify(Notify item){
        switch (item.getBcCode()) {
            //회원의 메세지 데이터가 업데이트 되었습니다
            case 1001:
                // Re-reads the record from the DB to check its stored action rather than trusting
                // the in-memory item. It is set to "Y" only while it is still "N".
                Notify temp = DBManager.getInstance().getNotify(item.getKey(), PreferenceManager.getInstance().getId());
                if(temp.getAction().equals("N")){
                    DBManager.getInstance().updateNotifyAction(item.getKey(), "Y", PreferenceManager.getInstance().getId());
                }
                // Codes 1001, 1002, 1003 and 1008 all make the same provider update and then close
                // the activity.
                MainActivityTrainer_Myfit.getInstance().mDataProvider.onUpdateIsNew(item, false, false, true);
                con.finish();
                break;

            //회원의 운동데이터가 업데이트 되었습니다
            case 1002:
                MainActivityTrainer_Myfit.getInstance().mDataProvider.onUpdateIsNew(item, false, false, true);
                con.finish();
                break;

            //회원의 음식데이터가 업데이트 되었습니다
            case 1003:
                MainActivityTrainer_Myfit.getInstance().mDataProvider.onUpdateIsNew(item, false, false, true);
                con.finish();
                break;

            //관리요청 트레이너에게 처리 X
            case 1004:
                break;

            // 관리수락
            case 1005:
                // 아직 처리되지 않았다면
                if(item.getAction().equals("N")) {
                    // The acceptance is forwarded and marked handled only if the requester's id is
                    // not already among the trainer's listed users. This stops a member who is
                    // already shown from being added twice.
                    ArrayList<TrainerMyfitExpandableDataProvider.ConcreteChildDataUser> users =
                            MainActivityTrainer_Myfit.getInstance().mDataProvider.getChildDataUsers();

                    boolean isSameUser = false;
                    for(TrainerMyfitExpandableDataProvider.ConcreteChildDataUser data : users){
                        if(data.getId().equals(item.getRequestId())){
                            isSameUser = true;
                        }
                    }

                    // 목록에 없는 회원이라면 수락 처리
                    if(isSameUser == false){
                        MainActivityTrainer.Instance.getNotifyResponse(item, 1005, true, false);
                        DBManager.getInstance().updateNotifyAction(item.getKey(), "Y", PreferenceManager.getInstance().getId());
                    }
                }
                // The toast and the close run whether or not the acceptance was processed,
                // including for already-handled records.
                Toast.makeText(con, "메인 - 내 회원 목록을 확인하세요", Toast.LENGTH_SHORT).show();
                con.finish();
                break;

            //수업진행 수락 -> 해당 회원 체크업데이트
            case 1008:
                MainActivityTrainer_Myfit.getInstance().mDataProvider.onUpdateIsNew(item, false, false, true);
                con.finish();
                Toast.makeText(con, item.getRequestName() + " 회원님께서\n수업진행을 수락하였습니다", Toast.LENGTH_SHORT).show();
                break;
            //수업진행 거부
            case 1010:
                // A rejection only shows a toast and, unlike the other codes, leaves this activity
                // open. Codes not listed fall through with only the read mark.
                Toast.makeText(con, item.getRequestName() + " 회원님께서\n수업진행을 거부하였습니다", Toast.LENGTH_SHORT).show();
                break;
        }
    }



    // 해당 액티비티가 푸쉬로 진입했는지 검사하는 함수
    public boolean isPush(){
        // Tells callers which date rule userHandleNotify will apply.
        return isPush;
    }

    // 해당 액티비티를 푸쉬로 진입했을경우 트루
    public void setIsPush(boolean isPush){
        // Must be set before rows are tapped. True switches date matching from the calendar's
        // selected day to today.
        this.isPush = isPush;
    }






    /**
     * The positive button calls sessionComplete and the negative calls sessionCancel. Because the
     * dialog is cancelable, backing out sends nothing and the record stays "N".
     */
    private void ptotCompleteDialog(final int matchSeq, final String trainerId, final Notify item){
        AlertDialog.Builder builder = new AlertDialog.Builder(con);

        builder.setMessage("수업진행을 수락/거부 하시겠습니까?")
                .setCancelable(true)
                .setPositiveButton("수락", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sessionComplete(matchSeq, trainerId, dialog, item);
                    }
                })
                .setNegativeButton("거부", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sessionCancel(matchSeq, trainerId, dialog, item);
                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle("수업진행 수락/거부");
        alert.show();
    }

    /**
     * The handler gets message 1 before the request and 0 once a response or failure arrives. The
     * cast requires the host activity to be NotifyActivity; any other host throws
     * ClassCastException.
     */
    private void sessionComplete(final int matchSeq, final String trainerId, final DialogInterface dialog, final Notify item){
        ((NotifyActivity)con).mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestCustom().ptotComplete(token, matchSeq, trainerId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                int resultCode = JsonParser.getInstance().getResultCode(jsonObject);
                String result = ResultCodeHandler.getInstance().resultCodeParcing(resultCode);

                // On session expiry the token is refreshed and the whole call is repeated with the
                // same arguments. If the refresh reports false, nothing is retried and the record
                // stays unhandled.
                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean b) {
                            if (b) {
                                sessionComplete(matchSeq, trainerId ,dialog, item);
                            }
                        }

                    });

                } else if (result.equals("성공")) {
                    Toast.makeText(con, item.getRequestNickname() + " 코치님의\n수업진행을 수락 하였습니다", Toast.LENGTH_SHORT).show();

                    // Increments the matched session count and saves MatchedInfo back as JSON. The
                    // first Myfit group is then refreshed so the new count shows.
                    MatchedInfo matchedInfo = PreferenceManager.getInstance().getMatchedInfo();
                    int count = matchedInfo.getCount();
                    matchedInfo.setCount(count + 1);

                    item.setAction("Y");

                    PreferenceManager.getInstance().saveMatchedInfo(null, new Gson().toJson(matchedInfo, MatchedInfo.class));
                    MainActivityUser_Myfit.getInstance().mRecyclerViewExpandableItemManager.notifyGroupItemChanged(0);
                    DBManager.getInstance().updateNotifyAction(item.getKey(), "Y", PreferenceManager.getInstance().getId());
                }

                // Reached for every parsed result, including expiry and unknown codes, so the
                // dialog closes and message 0 is sent before any retry sends 1 again.
                dialog.dismiss();
                ((NotifyActivity)con).mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure leaves the record's action unchanged, so the user can tap the
                // row and try again.
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                ((NotifyActivity)con).mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Follows the same request, retry and handler pattern as sessionComplete. Success only marks
     * the record handled, with no count change and no Myfit refresh.
     */
    private void sessionCancel(final int matchSeq, final String trainerId, final DialogInterface dialog, final Notify item){
        ((NotifyActivity)con).mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestCustom().ptotCancel(token, matchSeq, trainerId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                int resultCode = JsonParser.getInstance().getResultCode(jsonObject);
                String result = ResultCodeHandler.getInstance().resultCodeParcing(resultCode);

                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean b) {
                            if (b) {
                                sessionCancel(matchSeq, trainerId, dialog, item);
                            }
                        }

                    });

                } else if (result.equals("성공")) {
                    Toast.makeText(con, item.getRequestNickname() + " 코치님의\n수업진행을 거부 하였습니다", Toast.LENGTH_SHORT).show();

                    item.setAction("Y");

                    DBManager.getInstance().updateNotifyAction(item.getKey(), "Y", PreferenceManager.getInstance().getId());
                }
                dialog.dismiss();
                ((NotifyActivity)con).mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(con, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                ((NotifyActivity)con).mHandler.sendEmptyMessage(0);
            }
        });
    }

    public static final String NEW_INTENT_TRAINER = "NEW_INTENT_TRAINER";
    public static final String NEW_INTENT_USER = "NEW_INTENT_USER";



    /**
     * Looks up the row's views once per inflated layout, so binding a recycled row does no
     * findViewById calls.
     */
    public class NotifyHolder extends RecyclerView.ViewHolder {
        public CircleImageView imgView ;
        public CircleImageView isNewView;
        public TextView commentView;
        public TextView timeView;
        public TextView dayView;
        public FrameLayout container;

        public NotifyHolder(View v){
            super(v);

            container = (FrameLayout)v.findViewById(R.id.notify_activity_row_container);
            isNewView = (CircleImageView)v.findViewById(R.id.notify_activity_row_isnew);
            imgView = (CircleImageView) v.findViewById(R.id.notify_activity_row_img);
            commentView = (TextView) v.findViewById(R.id.notify_activity_row_comment);
            timeView = (TextView) v.findViewById(R.id.notify_activity_row_time);
            dayView = (TextView) v.findViewById(R.id.notify_activity_row_date);
        }
    }

}

/*
 * Lets a trainer pick managed users and send them either a text message or a routine, depending on
 * the intent extra that opened this screen. The list is filtered from the stored managed users,
 * and the adapter's selection drives the send button. Messages go one user at a time: each
 * successful server reply shrinks the avatar row and schedules the next send, driven by the shared
 * position index. Routines go in one request with a comma-joined id list after a date is picked. A
 * Handler toggles one shared progress dialog, and the isRun and isClick flags block repeated taps
 * while a dialog or request is pending.
 */
package com.renterio.everybody.ui.trainer.userlist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.trainer.routineBox.RoutineGroup;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity styled as a dialog; its mode is fixed at creation by USER_LIST_PREVIOUS_ACTIVITY and
 * must be one of the two mode constants below.
 */
public class UserListDialog extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = UserListDialog.class.getSimpleName();

    // Intent KEY
    public static final String USER_LIST_PREVIOUS_ACTIVITY = "USER_LIST_PREVIOUS_ACTIVITY";
    public static final String USER_LIST_TRAINER_SEND_MESSAGE = "USER_LIST_TRAINER_SEND_MESSAGE";
    public static final String USER_LIST_TRAINER_SEND_ROUTINE = "USER_LIST_TRAINER_SEND_ROUTINE";

    /**
     * Read once in onCreate; bindUi and onClick call equals on it, so callers must supply the
     * extra or those calls throw.
     */
    private String previousActivity;

    private TextView titleView;
    // User RecyclerView
    public ArrayList<MatchedUser> mModels = new ArrayList<>();
    /**
     * Adapter over mModels; its getUserList() is read as the current selection when send is
     * pressed.
     */
    public UserListAdapter mRoutineBoxAdapter;
    private RecyclerView mRecyclerView;

    // View
    private Button sendBtn, cancelBtn;

    // MsgBuilder
    Dialog.Builder builder, datebuilder;
    /**
     * Row of selected users' avatars in the message dialog; sendMessageServer removes one avatar
     * per successful send and onDismiss nulls it.
     */
    LinearLayout mSendMessageImgContainer;
    /**
     * Index into the selected-user list of the message currently being sent; reset to 0 before a
     * batch, on finish and on dismiss.
     */
    int position = 0;
    /**
     * isRun blocks button taps until a dialog finishes building or the tap is rejected; isClick
     * blocks repeat confirms in the date picker until the routine request settles.
     */
    boolean isRun, isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setContentView because bindUi needs it to choose the title.
        previousActivity = getIntent().getStringExtra(USER_LIST_PREVIOUS_ACTIVITY);

        setContentView(R.layout.user_list_dialog);
        bindUi();
    }

    /**
     * 화면 구성요소 바인딩
     */
    private void bindUi(){
        titleView = (TextView)findViewById(R.id.user_list_dialog_title_view);
        // When neither mode constant matches, the title keeps its layout text.
        if(previousActivity.equals(USER_LIST_TRAINER_SEND_MESSAGE)){
            titleView.setText("메시지 보내기");
        }else if(previousActivity.equals(USER_LIST_TRAINER_SEND_ROUTINE)){
            titleView.setText("루틴 보내기");
        }

        sendBtn = (Button)findViewById(R.id.user_list_dialog_send);
        cancelBtn = (Button)findViewById(R.id.user_list_dialog_cancel);

        sendBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView)findViewById(R.id.user_list_dialog_recyclerview);
        // Only users whose status is "Y" or "T" are kept; any other status is left out of the
        // list.
        ArrayList<MatchedUser> matchedUsers = PreferenceManager.getInstance().getManagedUserList();
        // 관리하고 있는 유저만 ArrayList 에 담아준다.
        for(MatchedUser matchedUser : matchedUsers){
            // 관리하는 유저
            if(matchedUser.getStatus().equals("Y") || matchedUser.getStatus().equals("T")) {
                mModels.add(matchedUser);
            }
        }
        // The adapter is built on mModels after filtering, so it only ever shows the kept users.
        mRoutineBoxAdapter = new UserListAdapter(this, mModels);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRoutineBoxAdapter);
        mRecyclerView.setHasFixedSize(false);

        // Adds a horizontal divider drawable between rows.
        RecyclerView.ItemDecoration itemDecoration =
                new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.list_divider_h), true);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the current activity with the application on every resume.
        GlobalApplication.setCurrentActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while an earlier tap is still being handled; paths that open a dialog leave
        // isRun true until that dialog's onBuildDone clears it.
        if(!isRun) {
            isRun = true;
            switch (v.getId()) {
                case R.id.user_list_dialog_send:
                    if(previousActivity.equals(USER_LIST_TRAINER_SEND_MESSAGE)) {
                        // In message mode, an empty selection only shows a toast and re-enables
                        // taps.
                        if(!mRoutineBoxAdapter.getUserList().isEmpty() && mRoutineBoxAdapter.getUserList().size() != 0) {
                            sendMessageDialog(mRoutineBoxAdapter.getUserList());
                        }else{
                            Toast.makeText(getApplicationContext(), "유저를 선택하세요", Toast.LENGTH_SHORT).show();
                            isRun = false;
                        }
                    }else if(previousActivity.equals(USER_LIST_TRAINER_SEND_ROUTINE)){
                        if (!mRoutineBoxAdapter.getUserList().isEmpty() && mRoutineBoxAdapter.getUserList().size() != 0) {
                            Bundle bundle = getIntent().getExtras();
                            if (!(bundle.getParcelable("RoutineBoxActivityClick") instanceof RoutineGroup)) {
                                break;
                            }
                            // The routine group comes from the intent extra under
                            // "RoutineBoxActivityClick"; the log lines record its sequence and
                            // exercise list for debugging.
                            RoutineGroup routineGroup = (RoutineGroup) bundle.getParcelable("RoutineBoxActivityClick");
                            LogManager.getLogger().d(TAG, (routineGroup == null ? "routineGroup null" : routineGroup.getRoutineGroupSeq() + ""));
                            LogManager.getLogger().d(TAG, (routineGroup == null ? "routineGroup null" : routineGroup.getExerciseListModel() == null ? "list null" : routineGroup.getExerciseListModel().toString()));
                            // The date dialog opens with the selected users and the group, and the
                            // routine is sent only after a date is confirmed.
                            dateDialog(mRoutineBoxAdapter.getUserList(), routineGroup);
                            Toast.makeText(getApplicationContext(), "루틴을 보낼 날짜을 선택하세요", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getApplicationContext(), "유저를 선택하세요", Toast.LENGTH_SHORT).show();
                            isRun = false;
                        }
                    }
                    break;
                case R.id.user_list_dialog_cancel:
                    finish();
                    break;
            }
        }
    }

    // 메시지 보내기
    private void sendMessageDialog(final ArrayList<MatchedUser> selectUsers){
        // Cancels a message dialog that is still showing from an earlier builder before a new one
        // replaces it.
        if(builder != null) {
            if (builder.getDialog() != null) {
                if (builder.getDialog().isShowing()) {
                    builder.getDialog().cancel();
                }
            }
        }
        // Anonymous builder whose callbacks capture selectUsers, so every step of the send loop
        // works on the same list.
        builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            protected void onBuildDone(Dialog dialog) {
                // The dialog now exists, so the send button may take taps again.
                isRun = false;
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Adds one 36-unit-square circular avatar per selected user to the container, in
                // selection order, which matches the order sendMessageServer walks.
                mSendMessageImgContainer = (LinearLayout)dialog.findViewById(R.id.user_list_dialog_input_message_img_container);
                for(MatchedUser selectUser :selectUsers){
                    CircleImageView userProfileImg = new CircleImageView(dialog.getContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Explicit height and width here override the MATCH_PARENT and WRAP_CONTENT
                    // given to the constructor.
                    params.height = UiUtils.DPFromPixel(36.0f);
                    params.width = UiUtils.DPFromPixel(36.0f);
                    userProfileImg.setLayoutParams(params);
                    // Users without a picture URL get the default drawable.
                    Glide.with(dialog.getContext()).load(selectUser.getPictureUrl() == null ?
                            R.drawable.default_update_pic :
                            selectUser.getPictureUrl())
                            .into(userProfileImg);
                    mSendMessageImgContainer.addView(userProfileImg);
                }

                Window dialogWindow = dialog.getWindow();
                // Clearing these flags lets the dialog's EditText take focus and input, and the
                // soft input mode opens the keyboard straight away.
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                EditText messageInput = (EditText)fragment.getDialog().findViewById(R.id.user_list_dialog_input_message_edit);
                String message = messageInput.getText().toString().trim();
                // A message that is empty after trim is refused with a toast and the dialog stays
                // open.
                if(message == null || message.length() < 1){
                    Toast.makeText(getApplicationContext(),"보낼 메시지를 입력하세요", Toast.LENGTH_SHORT).show();
                }else{
                    sendMessage(message, selectUsers, fragment);
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal clears the avatar container and resets position; pending delayed steps
                // check that the dialog is still showing before they continue.
                mSendMessageImgContainer = null;
                position = 0;
                super.onDismiss(dialog);
            }
        };
        builder.positiveAction("전송")
                .negativeAction("취소");

        builder.contentView(R.layout.user_list_dialog_input_message);
        final DialogFragment fragment = DialogFragment.newInstance(builder);
        // Not cancelable, so the dialog closes only through its buttons or onMessageFinish.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);

    }

    private void sendMessage(String message, ArrayList<MatchedUser> selectUsers, DialogFragment dialog){
        // The date is today's date in yyyy-MM-dd form, and position restarts at the first selected
        // user.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        position = 0;
        sendMessageServer(selectUsers, nowDate, message, dialog);
    }

    /**
     * Sends the message to selectUsers.get(position) and, on success, moves through the rest of
     * the list. For three users it sends at positions 0 and 1, each time removing one avatar and
     * waiting 1200 ms. At position 2, userSize - 1 <= position holds, so it clears the avatars and
     * finishes after 1800 ms.
     */
    private void sendMessageServer(final ArrayList<MatchedUser> selectUsers, final String nowDate, final String message, final DialogFragment dialog){
        mHandler.sendEmptyMessage(0);
        // position must be within selectUsers; it starts at 0 and only advances after a success
        // that is not the last one.
        String targetId = selectUsers.get(position).getId();
        final int userSize = selectUsers.size();
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestBiz().writeReply(token,
                targetId,
                MyUtils.getBase64encode(nowDate),
                MyUtils.getBase64encode(message),
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        ResultCodeHandler resultCodeHandler = ResultCodeHandler.getInstance();
                        String result = resultCodeHandler.resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                        // When the result code maps to an expired session, the token is refreshed
                        // and the same position is retried; if the refresh fails, only the
                        // progress dialog is hidden.
                        if(result.equals("세션만료")){
                            Restful.getInstance().updateToken(new IUpdateToken() {
                                @Override
                                public void isUpdate(boolean isUpdate) {
                                    if(isUpdate) {
                                        sendMessageServer(selectUsers, nowDate, message, dialog);
                                    }else{
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            });
                        }else if(result.equals("성공")){
                            // 마지막 유저까지 전송 완료
                            if(userSize - 1 <= position){
                                // Last user reached: all avatars go, and the toast and dismiss
                                // come after a delay so the empty row shows briefly.
                                mSendMessageImgContainer.removeAllViews();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        onMessageFinish(dialog);
                                        position = 0;
                                    }
                                }, 1800);
                            }else{
                                // With two avatars left, the one at index 0 is removed (count
                                // minus two).
                                if(mSendMessageImgContainer.getChildCount() == 2){
                                    mSendMessageImgContainer.removeView(mSendMessageImgContainer.getChildAt(mSendMessageImgContainer.getChildCount() - 2));
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            // Stops the chain if the user dismissed the dialog
                                            // during the 1200 ms wait.
                                            if(dialog.getDialog() == null || !dialog.getDialog().isShowing())
                                                return;
                                            position++;
                                            sendMessageServer(selectUsers, nowDate, message, dialog);
                                        }
                                    }, 1200);
                                    // Hides the progress dialog during the wait; the next
                                    // sendMessageServer call shows it again through what 0.
                                    mHandler.sendEmptyMessage(1);
                                }else{
                                    // The loop only acts at i == 0, so it removes just the first
                                    // avatar.
                                    for(int i = 0; i < mSendMessageImgContainer.getChildCount(); i++){
                                        View v = mSendMessageImgContainer.getChildAt(i);
                                        if (i == 0) {
                                            mSendMessageImgContainer.removeView(v);
                                        }
                                    }
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            if(dialog.getDialog() == null || !dialog.getDialog().isShowing())
                                                return;
                                            position++;
                                            sendMessageServer(selectUsers, nowDate, message, dialog);
                                        }
                                    }, 1200);
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        }else{
                            // Any other result code ends the chain at the current position without
                            // a toast; only the progress dialog is hidden.
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(1);
                    }
        });
    }

    /**
     * Runs once after the last user's success: it shows a toast, hides the progress dialog and
     * dismisses the message dialog, whose onDismiss resets the shared state.
     */
    private void onMessageFinish(DialogFragment dialog) {
        Toast.makeText(getApplicationContext(), "메시지가 전송되었습니다", Toast.LENGTH_SHORT).show();
        mHandler.sendEmptyMessage(1);
        dialog.dismiss();
    }

    /**
     * Maps message what 0 to showPD and 1 to hidePD, so network callbacks and delayed runnables
     * can toggle the progress dialog with sendEmptyMessage.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what) {
                case 0:
                    showPD();
                    break;
                case 1:
                    hidePD();
                    break;
            }
        }
    };

    /**
     * Sends the routine group to every selected user in one request, with ids joined by commas.
     * The selection is non-empty here because onClick checks it before opening the date dialog.
     */
    private void sendRoutine(final ArrayList<MatchedUser> selectUsers, final RoutineGroup routineGroup, final String date, final DialogFragment dialog){
        mHandler.sendEmptyMessage(0);
        String token = PreferenceManager.getInstance().getToken();
        String assembleIds = "";
        for (MatchedUser selectUser : selectUsers) {
            String id = selectUser.getId();
            assembleIds += id + ",";
        }

        // Drops the trailing comma: ids "a" and "b" build "a,b," and become "a,b".
        assembleIds = assembleIds.substring(0, assembleIds.length() - 1);

        Restful.getInstance().getRequestTrainer().sendRoutine(token, routineGroup.getRoutineGroupSeq(),
                MyUtils.getBase64encode(date),
                assembleIds,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        ResultCodeHandler resultCodeHandler = ResultCodeHandler.getInstance();
                        String result = resultCodeHandler.resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                        // An expired session triggers a token refresh and a full resend; if the
                        // refresh fails, isClick is cleared so the date can be confirmed again.
                        if(result.equals("세션만료")){
                            Restful.getInstance().updateToken(new IUpdateToken() {
                                @Override
                                public void isUpdate(boolean isUpdate) {
                                    if(isUpdate) {
                                        sendRoutine(selectUsers, routineGroup, date, dialog);
                                    }else{
                                        isClick = false;
                                    }
                                }
                            });
                        }else if(result.equals("성공")){
                            // On success the date dialog and this activity both close.
                            isClick = false;
                            Toast.makeText(getApplicationContext(), "루틴을 전송하였습니다.", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            finish();
                        }else{
                            isClick = false;
                        }
                        // Runs for every branch, including the session-refresh one, so the
                        // progress dialog shown at the start is hidden before any resend shows it
                        // again.
                        hidePD();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                        isClick = false;
                        hidePD();
                    }
        });
    }

    /**
     * Shows a date picker for the routine; confirming a date of today or later calls sendRoutine
     * with the picker's fragment, which is dismissed on success.
     */
    private void dateDialog(final ArrayList<MatchedUser> selectUsers,final RoutineGroup routineGroup) {
        if(datebuilder != null) {
            if (datebuilder.getDialog() != null) {
                if (datebuilder.getDialog().isShowing()) {
                    datebuilder.getDialog().cancel();
                }
            }
        }
        datebuilder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                // As with the message dialog, taps on the send button are re-enabled once the
                // picker exists.
                isRun = false;
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                //루틴을 보낼 날짜를 받는다.
                if(!isClick) {
                    // Set before sending so a second confirm tap during the request is ignored;
                    // every non-success outcome of sendRoutine clears it.
                    isClick = true;
                    DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String date = dialog.getFormattedDate(format);
                    try {
                        // Formatting and re-parsing today's date drops the time of day, so both
                        // values are midnight: picking today compares equal and is accepted, while
                        // picking yesterday is before now and is refused.
                        Date now = format.parse(format.format(new Date(System.currentTimeMillis())));
                        Date selectDate = format.parse(date);
                        if(now.before(selectDate) || now.compareTo(selectDate) == 0){
                            // 오늘 또는 이후 날짜
                            sendRoutine(selectUsers, routineGroup, date, fragment);
                        }else{
                            Toast.makeText(getApplicationContext(), "이전날짜에 운동을 보낼 수 없습니다",Toast.LENGTH_SHORT).show();
                            isClick = false;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        datebuilder.positiveAction("확인")
                .negativeAction("취소");
        DialogFragment fragment = DialogFragment.newInstance(datebuilder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Single progress dialog shared by all requests, created lazily by showPD and dropped by
     * hidePD.
     */
    private ProgressDialog progressDialog;
    public void showPD() {
        // A new dialog is created and shown only when none exists, so repeated what 0 messages
        // show only one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void hidePD() {
        if (progressDialog != null) {
            // After onDestroy the dialog is not dismissed, but the reference is still cleared.
            if(!isDestroy)
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Set in onDestroy so that later hidePD calls from pending callbacks skip dismiss on a
     * destroyed activity.
     */
    boolean isDestroy = false;
    @Override
    protected void onDestroy() {
        // Hides the progress dialog before isDestroy is set, so it is still dismissed here.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }
}

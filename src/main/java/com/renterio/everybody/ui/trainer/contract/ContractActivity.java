/*
 * Collects a training contract for one member handed over by the previous screen and sends it to
 * the server as a suggestion. The trainer fills four result views through separate dialogs:
 * contract type, session counts, start and end days, and memo. The save button reads those views
 * back, checks that each required one is filled, converts them to numbers and date strings, and
 * calls suggestOrder. suggestOrder shows a blocking progress dialog through mHandler and sends the
 * request with Base64-encoded text fields. It refreshes the token and resends when the server asks
 * for it, and on success appends a new MatchedUser with status R to the stored managed list and
 * notifies the trainer main screen. The result TextViews are the only state shared between the
 * dialogs and the save path, so bindUi must run before any click can be handled.
 */
package com.renterio.everybody.ui.trainer.contract;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.model.User;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.trainer.myfit.MainActivityTrainer_Myfit;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.uilib.numberpicker.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click listener for the save button and the four setting buttons; onClick
 * picks the action from the clicked view's id.
 */
public class ContractActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "ContractActivity";
    /**
     * This holds a color resource id, not a resolved color, so every tint call passes it through
     * getResources().getColor first.
     */
    private final int PRIMARY_DARK = R.color.primaryDark;
    /**
     * This drawable is set on a section's check ImageView once that section holds a valid value,
     * so the check marks show which sections are filled.
     */
    private final int ic_check = R.drawable.ic_check_black_36dp;

    ///이전 화면에서 넘겨받은 회원
    private User user;

    ///<editor-fold desc="UI">
    private TextView contractTypeView, contractSessionValueView, SessionDummyView, contractSessionMaxView,
            contractDayStartView, DayDummyView, contractDayEndView, contractMemoView;
    private ImageView ptotCheckView, dayCheckView, sessionCheckView;
    ///</editor-fold>

    ///memo Dialog용 editText
    private EditText dialogMemoEdit = null;
    ///<editor-fold desc="계약 유형">
    public static final String CONTRACT_TYPE_PT = "P.T";
    public static final String CONTRACT_TYPE_OT = "O.T";
    /**
     * These are the same type codes as strings, stored in the local MatchedUser record rather than
     * sent to the server.
     */
    public static final String S_PT = "0";
    public static final String S_OT = "1";
    /**
     * These are the integer codes sent to the server; the save path maps the label "O.T" to 1 and
     * every other label to 0.
     */
    public static final int PT = 0;
    public static final int OT = 1;
    ///</editor-fold>

    ///<editor-fold desc="Intent Extras">
    public static final String CONTRACT_ACTIVITY_PREVIOUS = "CONTRACT_ACTIVITY_PREVIOUS";
    ///</editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ///<editor-fold desc="이전 화면으로 부터의 User 객체 넘기기">
        if (getIntent().getSerializableExtra(CONTRACT_ACTIVITY_PREVIOUS) == null) {
            // Without the member extra nothing can be submitted, so the screen closes before any
            // layout is set.
            Toast.makeText(getApplicationContext(), "유저정보를 알 수 없습니다\n인터넷환경을 확인하세요", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The extra must be a User; the cast fails for any other Serializable stored under the
        // same key.
        user = (User) getIntent().getSerializableExtra(CONTRACT_ACTIVITY_PREVIOUS);
        // This scans the locally stored managed list for the same member id. Statuses Y, R and T
        // block a new contract, and R is also the status this screen stores after a successful
        // suggestion, so a member just suggested from here is blocked the next time.
        ArrayList<MatchedUser> list = PreferenceManager.getInstance().getManagedUserList();
        for (MatchedUser matchedUser : list) {
            if (matchedUser.getId().equals(user.getId())) {
                if (matchedUser.getStatus().equals("Y") ||
                        matchedUser.getStatus().equals("R") ||
                        matchedUser.getStatus().equals("T")) {
                    Toast.makeText(getApplicationContext(), "이미 관리중이거나 요청대기 중입니다", Toast.LENGTH_SHORT).show();
                    // finish() only schedules the close. Execution continues past the loop, so
                    // bindUi and setToolbar still run for this instance.
                    finish();
                }
            }
        }
        ///</editor-fold>
        bindUi();
        // setToolbar must come after bindUi, because the toolbar view exists only after
        // setContentView has run.
        setToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registers this screen as the app's current activity each time it returns to the
        // foreground.
        GlobalApplication.setCurrentActivity(this);
    }

    /**
     * This inflates the layout and caches each result view. These views are the fields the dialogs
     * write and the save path reads back.
     */
    private void bindUi() {
        setContentView(R.layout.contract_activity);
        contractTypeView = (TextView) findViewById(R.id.contract_activity_result_ptot);
        contractSessionValueView = (TextView) findViewById(R.id.contract_activity_result_session_value);
        SessionDummyView = (TextView) findViewById(R.id.contract_activity_result_session_dummy);
        contractSessionMaxView = (TextView) findViewById(R.id.contract_activity_result_session_max);
        contractDayStartView = (TextView) findViewById(R.id.contract_activity_result_day_start);
        DayDummyView = (TextView) findViewById(R.id.contract_activity_result_day_dummy);
        contractDayEndView = (TextView) findViewById(R.id.contract_activity_result_day_end);
        ptotCheckView = (ImageView) findViewById(R.id.contract_activity_ptot_check);
        dayCheckView = (ImageView) findViewById(R.id.contract_activity_day_check);
        sessionCheckView = (ImageView) findViewById(R.id.contract_activity_session_check);
        contractMemoView = (TextView) findViewById(R.id.contract_activity_memo_view);
        // All five buttons route to onClick in this class, which tells them apart by view id.
        findViewById(R.id.contract_activity_save_btn).setOnClickListener(this);
        findViewById(R.id.contract_activity_contract_type_btn).setOnClickListener(this);
        findViewById(R.id.contract_activity_contract_session_btn).setOnClickListener(this);
        findViewById(R.id.contract_activity_contract_day_btn).setOnClickListener(this);
        findViewById(R.id.contract_activity_contract_memo_btn).setOnClickListener(this);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves like the back key, so leaving this way discards
                // any entries not yet saved.
                onBackPressed();
            }
        });
        // This replaces the default up indicator with the white back arrow drawable.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public void onClick(View v) {
        // These locals are filled only on the save branch; the other four cases just open their
        // dialogs.
        int ptot = 0;
        String startDate = null, endDate = null, comment;
        int sessionValue = 0, sessionMax = 0;

        switch (v.getId()) {
            ///등록버튼
            case R.id.contract_activity_save_btn:
                ///<editor-fold desc="저장 데이터 확인">
                //계약 종류
                if (contractTypeView.getText().toString() == null ||
                        contractTypeView.getText().toString().length() == 0 ||
                        contractTypeView.getText().toString().equals("")) {
                    // Each check shows a toast and breaks out of the switch. The first empty
                    // section stops the save, and later sections are not checked.
                    Toast.makeText(getApplicationContext(), "계약 종류를 설정하세요", Toast.LENGTH_SHORT).show();
                    break;
                }
                //세션
                if (contractSessionValueView.getText().toString() == null ||
                        contractSessionValueView.getText().toString().length() == 0 ||
                        contractSessionValueView.toString().equals("") ||
                        contractSessionMaxView.getText().toString() == null ||
                        contractSessionMaxView.getText().toString().length() == 0 ||
                        contractSessionMaxView.getText().toString().equals("")

                        ) {
                    // Both session numbers are required. The session dialog writes them together,
                    // so they are normally either both set or both empty.
                    Toast.makeText(getApplicationContext(), "세션 설정를 하세요", Toast.LENGTH_SHORT).show();
                    break;
                }
                //계약일
                if (contractDayStartView.getText().toString() == null ||
                        contractDayStartView.getText().toString().length() == 0 ||
                        contractDayStartView.getText().toString().equals("") ||
                        contractDayEndView.getText().toString() == null ||
                        contractDayEndView.getText().toString().length() == 0 ||
                        contractDayEndView.getText().toString().equals("")

                        ) {
                    // Both days are required; the date dialog writes them together only after
                    // checking their order.
                    Toast.makeText(getApplicationContext(), "계약일 설정를 하세요", Toast.LENGTH_SHORT).show();
                    break;
                }
                ///</editor-fold>

                String targetId = user.getId();
                ///<editor-fold desc="서버 전송 데이터 입력">
                //계약 종류
                if (contractTypeView.getText().toString().equals(CONTRACT_TYPE_OT)) {
                    // Only the exact OT label selects OT. For example, "P.T" or any other text
                    // falls through to PT, which is 0.
                    ptot = OT;
                } else {
                    ptot = PT;
                }

                //세션
                sessionValue = Integer.valueOf(contractSessionValueView.getText().toString());
                // Both views hold digit strings written by the session dialog, for example "3" and
                // "10", so these parses succeed for values that came through that dialog.
                sessionMax = Integer.valueOf(contractSessionMaxView.getText().toString());

                //계약일
                startDate = contractDayStartView.getText().toString();
                // The days stay as yyyy-MM-dd strings here. suggestOrder Base64-encodes them for
                // the request and reformats them for local storage.
                endDate = contractDayEndView.getText().toString();
                //메모
                comment = contractMemoView.getText().toString() == null ? "" : contractMemoView.getText().toString();
                ///</editor-fold>
                suggestOrder(targetId, ptot, sessionValue, sessionMax, startDate, endDate, comment);
                break;
            ///<editor-fold desc="계약설정 버튼들">
            ///계약종류 설정버튼
            case R.id.contract_activity_contract_type_btn:
                // This opens a single-choice dialog that writes "P.T" or "O.T" into
                // contractTypeView.
                contractTypeChoiceDialog();
                break;

            ///세션 설정 버튼
            case R.id.contract_activity_contract_session_btn:
                // This opens the number-picker dialog that writes the done and total session
                // counts.
                contractSessionDialog();
                break;

            ///계약일 설정 버튼
            case R.id.contract_activity_contract_day_btn:
                // This opens the start and end day dialog, which writes both day views at once.
                contractDateDialog();
                break;

            ///메모 버튼
            case R.id.contract_activity_contract_memo_btn:
                // This opens the memo dialog. The memo is optional, and the save path sends an
                // empty string when it is blank.
                memoInputDialog();
                break;

            ///</editor-fold>
        }
    }

    /**
     * Set in onDestroy after the final hidePD, so any later hide only drops the reference instead
     * of dismissing a dialog on a destroyed window.
     */
    boolean isDestroy;
    /**
     * At most one progress dialog exists at a time; null means none is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * A dialog is created and shown only when none exists, so a second show message during a
     * resend leaves the first dialog in place.
     */
    public void showPD() {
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

    /**
     * The reference is cleared even after destroy, so a later showPD builds a fresh dialog.
     */
    public void hidePD() {
        if (progressDialog != null) {
            if (!isDestroy) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // hidePD runs while isDestroy is still false, so an open dialog is dismissed before the
        // window goes away.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }

    /**
     * The handler is created with the activity on the thread that builds it, so show and hide
     * requests from network callbacks run there. Message codes other than 0 and 1 have no effect.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hidePD();
                    break;
                case 1:
                    showPD();

            }
        }
    };

    /**
     * This sends the contract suggestion and handles the reply. The parameters are final so the
     * callbacks can resend exactly the same values after a token refresh.
     */
    private void suggestOrder(final String targetId, final int ptot, final int sessionValue, final int sessionMax, final String startDate, final String endDate, final String comment) {
        // Message 1 shows the blocking progress dialog and message 0 hides it. Every result ends in
        // a hide; after a successful token refresh the hide comes from the retry.
        mHandler.sendEmptyMessage(1);
        // The token is read on every call, so a resend after a refresh uses the new token.
        String token = PreferenceManager.getInstance().getToken();
        Restful.getInstance().getRequestTrainer().trainingSuggest(token, targetId, ptot,
                MyUtils.getBase64encode(comment),
                MyUtils.getBase64encode(startDate),
                MyUtils.getBase64encode(endDate),
                sessionValue, sessionMax,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // The reply's result code is mapped to a text result, and the branches
                        // below compare that text.
                        String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                        // On this result the token is refreshed and the same request is sent again
                        // with the same arguments. If the refresh fails, the progress dialog is
                        // hidden.
                        if (result.equals("세션만료")) {
                            Restful.getInstance().updateToken(new IUpdateToken() {
                                @Override
                                public void isUpdate(boolean isUpdated) {
                                    if (isUpdated) {
                                        // Each such reply causes one refresh and one resend. The
                                        // resend sends message 1 again, which showPD ignores while
                                        // the first dialog is still up.
                                        suggestOrder(targetId, ptot, sessionValue, sessionMax, startDate, endDate, comment);
                                    } else {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }
                            });
                        } else if (result.equals("성공")) {
                            Toast.makeText(getApplicationContext(), "수업신청을 요청하였습니다.\n메인-요청대기 목록에서 확인하세요", Toast.LENGTH_LONG).show();
                            // The reply must carry data.matchSeq; it becomes the sequence number
                            // of the locally stored match record.
                            JsonPrimitive jp = jsonObject.getAsJsonObject("data").getAsJsonPrimitive("matchSeq");
                            int matchSeq = jp.getAsInt();
                            ArrayList<MatchedUser> matchedUsers = PreferenceManager.getInstance().getManagedUserList();
                            // Stored days gain a time part. Parsing a yyyy-MM-dd day gives
                            // midnight, so the stored string ends in 00:00:00.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                String startDate_ = outputFormat.format(inputFormat.parse(startDate));
                                String endDate_ = outputFormat.format(inputFormat.parse(endDate));
                                // The local record combines the member's profile fields with the
                                // contract values. The type is stored as S_PT or S_OT, and the
                                // status is R, the same status the onCreate check treats as
                                // blocking a new contract.
                                MatchedUser matchedUser = new MatchedUser(
                                        matchSeq,
                                        user.getAddrArea(),
                                        user.getAddrCity(),
                                        user.getAddrDetail(),
                                        user.getComment(),
                                        sessionValue,
                                        endDate_,
                                        user.getId(),
                                        false,
                                        user.getName(),
                                        user.getNickName(),
                                        user.getPhone(),
                                        user.getPictureUrl(),
                                        ptot == 0 ? S_PT : S_OT,
                                        user.getRecently(),
                                        startDate_,
                                        "R", sessionMax);
                                // The stored list is read, extended and written back as a whole,
                                // and the main screen's data provider is given the same record.
                                matchedUsers.add(matchedUser);
                                PreferenceManager.getInstance().saveManagedUserList(matchedUsers);
                                MainActivityTrainer_Myfit.getInstance().mDataProvider.onManagedUser(matchedUser);
                                finish();
                                // The hide message is posted after finish(). onDestroy also calls
                                // hidePD, so the dialog is dismissed whichever runs first.
                                mHandler.sendEmptyMessage(0);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other result only hides the progress dialog. No message is
                            // shown, and the entries stay on screen for another try.
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Retrofit failures end the same way, by hiding the progress dialog.
                        mHandler.sendEmptyMessage(0);
                    }
                });

    }

    ///<editor-fold desc="계약일 다이얼로그">
    private void contractDateDialog() {
        // The inner views of this dialog exist only once it is shown, so all lookups and listeners
        // are set in the show listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View dialogLayout = View.inflate(this, R.layout.contract_date_dialog, null);
        dialog.setView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface d) {
                Button startBtn = (Button) dialog.findViewById(R.id.contract_date_dialog_start);
                Button endBtn = (Button) dialog.findViewById(R.id.contract_date_dialog_end);
                final TextView startView = (TextView) dialog.findViewById(R.id.contract_date_dialog_start_view);
                final TextView endView = (TextView) dialog.findViewById(R.id.contract_date_dialog_end_view);
                final ImageView startCheck = (ImageView) dialog.findViewById(R.id.contract_date_dialog_start_check);
                final ImageView endCheck = (ImageView) dialog.findViewById(R.id.contract_date_dialog_end_check);
                startBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button opens the calendar picker bound to its own text view and
                        // check mark, so the chosen day lands in this dialog first, not in the
                        // activity.
                        contractDayDialog(startView, startCheck);
                    }
                });
                endBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contractDayDialog(endView, endCheck);
                    }
                });
                dialog.findViewById(R.id.contract_date_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.contract_date_dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This uses the same pattern the day picker writes, so parsing the shown
                        // text works on what contractDayDialog produced.
                        SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String startDay = startView.getText().toString();
                        String endDay = endView.getText().toString();
                        if (startDay == null || startDay.toString().length() == 0 || startDay.toString().equals("")) {
                            Toast.makeText(dialog.getContext(), "시작일을 설정해주세요", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (endDay == null || endDay.toString().length() == 0 || endDay.toString().equals("")) {
                            Toast.makeText(dialog.getContext(), "종료일을 설정해주세요", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Date startDate = null, endDate = null;
                        try {
                            // Both texts come from contractDayDialog in yyyy-MM-dd form, and the
                            // empty cases have already returned above.
                            startDate = CurDateFormat.parse(startDay);
                            endDate = CurDateFormat.parse(endDay);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // after() is strict, so a start and end on the same day are rejected with
                        // the ordering toast.
                        if (endDate.after(startDate)) {
                            // The days are formatted again from the parsed values before being
                            // copied into the activity's views.
                            startDay = CurDateFormat.format(startDate);
                            endDay = CurDateFormat.format(endDate);
                            contractDayStartView.setText(startDay);
                            // The separator between start and end becomes visible only once both
                            // days are set.
                            DayDummyView.setVisibility(View.VISIBLE);
                            contractDayEndView.setText(endDay);
                            dayCheckView.setImageResource(ic_check);
                            dayCheckView.setColorFilter(getResources().getColor(PRIMARY_DARK), PorterDuff.Mode.SRC_ATOP);
                            // The dialog closes only on a valid range; otherwise it stays open so
                            // the trainer can pick again.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(dialog.getContext(), "시작일은 종료일보다 일러야 합니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        dialog.show();
    }
    ///</editor-fold>

    ///<editor-fold desc="계약 종류 선택 다이얼로그">
    private void contractTypeChoiceDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(final DialogFragment fragment) {

                // The choice is read from the selected item's text, so these case labels must
                // match the items array set below.
                switch (getSelectedValue().toString()) {
                    case "P.T":
                        // The text is set through post, so it lands after this click returns,
                        // while the check mark below is set right away.
                        contractTypeView.post(new Runnable() {
                            @Override
                            public void run() {
                                contractTypeView.setText(CONTRACT_TYPE_PT);
                                fragment.dismiss();
                            }
                        });
                        break;
                    case "O.T":
                        contractTypeView.post(new Runnable() {
                            @Override
                            public void run() {
                                contractTypeView.setText(CONTRACT_TYPE_OT);
                                fragment.dismiss();
                            }
                        });
                        break;
                }
                // This marks the type section as done.
                ptotCheckView.setImageResource(ic_check);
                ptotCheckView.setColorFilter(getResources().getColor(PRIMARY_DARK), PorterDuff.Mode.SRC_ATOP);

                // The library's default positive handling runs after the view updates are queued.
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        ((SimpleDialog.Builder) builder).items(new String[]{"P.T", "O.T"}, 0)
                .title("계약 종류")
                .positiveAction("확인")
                .negativeAction("취소");

        // The builder is wrapped in the library's DialogFragment and shown through the fragment
        // manager without a tag.
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }
    ///</editor-fold>

    ///<editor-fold desc="계약 세션설정 다이얼로그">
    private void contractSessionDialog() {

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                // The dialog is widened to full screen width so the two pickers fit side by side.
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                ///진행 세션은 0부터 29까지, 전체 세션은 1부터 30까지 스트링값 추가
                final NumberPicker valuePicker = (NumberPicker) dialog.findViewById(R.id.contract_session_dialog_value);
                final NumberPicker maxPicker = (NumberPicker) dialog.findViewById(R.id.contract_session_dialog_max);
                final ArrayList<String> numbersAsStrings1 = new ArrayList<>();
                final ArrayList<String> numbersAsStrings2 = new ArrayList<>();
                // One loop fills both lists. i from 0 to 30 gives "0".."29" for done sessions and
                // "1".."30" for totals.
                for (int i = 0; i <= 30; i++) {
                    if (i < 30) {

                        numbersAsStrings1.add(String.valueOf(i * 1));
                    }
                    if (i > 0) {
                        numbersAsStrings2.add(String.valueOf(i * 1));
                    }
                }

                // Picker values are indexes into the displayed arrays. The done value i shows i,
                // and at first the total value i shows i+1.
                valuePicker.setMinValue(0);
                valuePicker.setMaxValue(numbersAsStrings1.size() - 1);
                valuePicker.setDisplayedValues(numbersAsStrings1.toArray(new String[numbersAsStrings1.size()]));
                valuePicker.setWrapSelectorWheel(false);

                maxPicker.setMinValue(0);
                maxPicker.setMaxValue(numbersAsStrings2.size() - 1);
                maxPicker.setDisplayedValues(numbersAsStrings2.toArray(new String[numbersAsStrings2.size()]));
                maxPicker.setWrapSelectorWheel(false);

                // When the done count changes, the total list is edited and the max picker is
                // re-ranged. For example, moving done to 3 removes "3" from "1".."30", leaving 29
                // totals shown at picker values 1..29.
                valuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (numbersAsStrings2.contains(String.valueOf(newVal))) {
                            numbersAsStrings2.remove(String.valueOf(newVal));
                            maxPicker.setDisplayedValues(null);
                            // From here on the max picker starts at 1. The positive handler
                            // detects this through getMinValue to choose the right array index.
                            maxPicker.setMinValue(1);
                            maxPicker.setMaxValue(numbersAsStrings2.size());
                            maxPicker.setDisplayedValues(numbersAsStrings2.toArray(new String[numbersAsStrings2.size()]));

                        } else if (!numbersAsStrings2.contains(String.valueOf(newVal))) {
                            numbersAsStrings2.add(String.valueOf(newVal + 1));
                            // The list is sorted numerically rather than as text, so "10" follows
                            // "9" instead of "1".
                            Collections.sort(numbersAsStrings2, new Comparator<String>() {
                                @Override
                                public int compare(String arg0, String arg1) {
                                    return Integer.valueOf(arg0) < Integer.valueOf(arg1) ? -1 : Integer.valueOf(arg0) > Integer.valueOf(arg1) ? 1 : 0;
                                }
                            });
                            maxPicker.setDisplayedValues(null);
                            maxPicker.setMinValue(1);
                            maxPicker.setMaxValue(numbersAsStrings2.size());
                            maxPicker.setDisplayedValues(numbersAsStrings2.toArray(new String[numbersAsStrings2.size()]));
                        }
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The pickers are looked up from the shown dialog, because the ones found in
                // onBuildDone are local to that method.
                NumberPicker valuePicker = (NumberPicker) fragment.getDialog().findViewById(R.id.contract_session_dialog_value);
                NumberPicker maxPicker = (NumberPicker) fragment.getDialog().findViewById(R.id.contract_session_dialog_max);
                String dataValue1 = null, dataValue2 = null;
                try {
                    // The done count is read by indexing the displayed labels with the picker
                    // value, then parsed and turned back into a string.
                    dataValue1 = String.valueOf(Integer.parseInt(valuePicker.getDisplayedValues()[valuePicker.getValue()]));
                    // Once the listener has re-ranged the max picker, its values start at 1, so
                    // the array is read at value minus one. While the max picker still starts at 0,
                    // the array is read at the value itself. For example, with totals 1, 2, 4 … 30 and value
                    // 3, index 2 gives "4".
                    dataValue2 = maxPicker.getMinValue() == 0 ?
                            maxPicker.getDisplayedValues()[maxPicker.getValue()] :
                            maxPicker.getDisplayedValues()[maxPicker.getValue() - 1];
                    // The label is parsed and turned back into a string, so only numeric text
                    // reaches the view.
                    dataValue2 = String.valueOf(Integer.parseInt(dataValue2));
                } catch (IndexOutOfBoundsException e) {
                    dataValue1 = null;
                    dataValue2 = null;
                } catch (Exception e) {
                    dataValue1 = null;
                    dataValue2 = null;
                }

                // Any read failure closes the dialog without touching the session views, so the
                // earlier values stay.
                if (dataValue1 == null || dataValue2 == null) {
                    Toast.makeText(getApplicationContext(), "일시적 에러로 다시 세션을 설정해주세요", Toast.LENGTH_SHORT).show();
                    fragment.dismiss();
                    return;
                }

                // The done and total counts are written together and the separator is shown, which
                // the save check relies on.
                contractSessionValueView.setText(dataValue1);
                SessionDummyView.setVisibility(View.VISIBLE);
                contractSessionMaxView.setText(dataValue2);
                sessionCheckView.setImageResource(ic_check);
                sessionCheckView.setColorFilter(getResources().getColor(PRIMARY_DARK), PorterDuff.Mode.SRC_ATOP);


                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("세션 설정")
                .positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.contract_session_input_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);

    }
    ///</editor-fold>

    ///<editor-fold desc="계약일 선택 다이얼로그">
    private void contractDayDialog(final TextView view, final ImageView imageView) {
        // This calendar dialog writes the chosen day into the given view and tints the given check
        // mark; the date dialog passes either its start or its end pair.
        Dialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                try {
                    //data 날짜 포맷 설정
                    SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // Today is formatted and parsed again so it has no time part and compares by
                    // day only.
                    java.util.Date now = CurDateFormat.parse(CurDateFormat.format(new java.util.Date(System.currentTimeMillis())));
                    java.util.Date selectDay = CurDateFormat.parse(dialog.getFormattedDate(CurDateFormat));

                    ///discard the older date
                    if (now.before(selectDay) || now.compareTo(selectDay) == 0) {
                        // Today or a later day is accepted; an earlier day only shows a toast, and
                        // super is called only on acceptance.
                        view.setText(dialog.getFormattedDate(CurDateFormat));
                        imageView.setImageResource(ic_check);
                        imageView.setColorFilter(getResources().getColor(PRIMARY_DARK), PorterDuff.Mode.SRC_ATOP);
                        super.onPositiveActionClicked(fragment);
                    } else {
                        Toast.makeText(getApplicationContext(), "과거에 계약을 할 수 없습니다", Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.positiveAction("확인")
                .negativeAction("취소");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }
    ///</editor-fold>

    ///<editor-fold desc="메모입력 다이얼로그">
    private void memoInputDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                // The edit box is kept in a field because the positive handler has no other
                // reference to the built dialog's views.
                dialogMemoEdit = (EditText) dialog.findViewById(R.id.input_contract_activity_memo_edit);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // An empty field leaves the earlier memo in place and shows a toast.
                if (dialogMemoEdit.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "메모를 입력해주세요", Toast.LENGTH_SHORT).show();
                } else {
                    // Any non-empty text in the field replaces the memo.
                    // The dialog closes either way through super.
                    contractMemoView.setText(dialogMemoEdit.getText().toString());

                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared on dismiss so it never points at a closed dialog's view;
                // the next memo dialog sets it again in onBuildDone.
                dialogMemoEdit = null;
                super.onDismiss(dialog);
            }
        };
        builder.title("메모입력")
                .positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.input_contract_activity_memo_dialog);

        DialogFragment
                fragment = DialogFragment.newInstance(builder);
        // Cancelable, so the back key also dismisses the dialog and runs onDismiss.
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), null);
    }
    ///</editor-fold>
}

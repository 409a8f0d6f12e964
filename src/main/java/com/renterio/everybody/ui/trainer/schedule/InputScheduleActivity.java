/*
 * Lets a trainer add a schedule entry for one managed user. Three dialogs fill in the date, time
 * and memo, and the save button sends them to the server. The user comes in as a serialized intent
 * extra, and its id is the customer id sent with the schedule and matched against the stored
 * managed-user list. A successful write is followed by a fresh login; its token and matched-user
 * data are stored before the trainer's schedule screen is updated and the activity finishes. Both
 * network calls drive a single progress dialog by posting messages to mHandler.
 */
package com.renterio.everybody.ui.trainer.schedule;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.model.MatchedUser;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.trainer.myfit.MainActivityTrainer_Myfit;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InputScheduleActivity extends AppCompatActivity implements View.OnClickListener {
    public final static String TAG = "InputScheduleActivity";
    /**
     * Intent extra key under which the launcher passes the ConcreteChildDataUser; onCreate reads
     * it back with getSerializableExtra and casts it.
     */
    public final static String InputScheduleActivityIntent = "InputScheduleActivityIntent";

    /**
     * Resource ids for the check icon and its tint, applied to dateCheckView or timeCheckView once
     * a date or time has been picked.
     */
    private final int PRIMARY_DARK = R.color.primaryDark;
    private final int ic_check = R.drawable.ic_check_black_36dp;

    /**
     * Set once in onCreate. The save handler, onUpdateSession and the date dialog all read its id,
     * so it has to be non-null before any of them runs.
     */
    private TrainerMyfitExpandableDataProvider.ConcreteChildDataUser userData = null;
    private TextView dateView, timeView, memoView;
    private ImageView dateCheckView, timeCheckView;
    /**
     * Holds the memo dialog's EditText only between onBuildDone and onDismiss; outside that window
     * it is null.
     */
    private EditText dialogMemoEdit = null;
    /**
     * Set in onDestroy so that hidePD no longer calls dismiss on a dialog owned by a destroyed
     * activity.
     */
    boolean isDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent the activity finishes without inflating its layout, so none of the view
        // fields are assigned.
        if (getIntent() == null) {
            new IllegalArgumentException("InputScheduleActivity getIntent is null");
            finish();
        } else {
            userData = (TrainerMyfitExpandableDataProvider.ConcreteChildDataUser) getIntent().getSerializableExtra(InputScheduleActivityIntent);
            setContentView(R.layout.input_schedule_activity);
            setToolbar();
            findViewById(R.id.schedule_activity_save_btn).setOnClickListener(this);
            findViewById(R.id.schedule_activity_date_btn).setOnClickListener(this);
            findViewById(R.id.schedule_activity_time_btn).setOnClickListener(this);
            findViewById(R.id.schedule_activity_memo_btn).setOnClickListener(this);

            dateView = (TextView) findViewById(R.id.schedule_activity_date_view);
            timeView = (TextView) findViewById(R.id.schedule_activity_time_view);
            memoView = (TextView) findViewById(R.id.schedule_activity_memo_view);

            dateCheckView = (ImageView) findViewById(R.id.schedule_activity_date_check_view);
            timeCheckView = (ImageView) findViewById(R.id.schedule_activity_time_check_view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the application's current one every time it returns to the
        // foreground.
        GlobalApplication.setCurrentActivity(this);
    }

    private void setToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts like the back button, so leaving discards the date,
                // time and memo picked so far.
                InputScheduleActivity.this.onBackPressed();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_activity_save_btn:
                // Saving requires both a picked date and a picked time. The memo is optional; an
                // untouched memoView sends an empty comment.
                if(dateView.getText().toString().length() != 0 && !dateView.getText().toString().equals("") && dateView.getText().toString() != null) {
                    if (timeView.getText().toString().length() != 0 && !timeView.getText().toString().equals("") && timeView.getText().toString() != null) {
                        String date = dateView.getText().toString();
                        String time = null;

                        // timeView holds the "a HH:mm" text written by timeDialog, so it is parsed
                        // with the same pattern and default locale and reformatted as "HH:mm".
                        // This drops the AM/PM marker, so a shown time of 14:30 with its marker
                        // becomes just 14:30.
                        SimpleDateFormat df = new SimpleDateFormat("a HH:mm", Locale.getDefault());
                        try {
                            Date date1 = df.parse(timeView.getText().toString());
                            time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Joined as "yyyy-MM-dd HH:mm", the shape that onUpdateSession parses back
                        // with inputFormat2 to find the day.
                        final String resultDate = date + " " + time;

                        writeSchedule(memoView.getText().toString() == null ? "" : memoView.getText().toString(), resultDate, time);
                    } else {
                        Toast.makeText(this.getApplicationContext(), "시간을 설정하세요", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this.getApplicationContext(), "날짜를 설정하세요", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.schedule_activity_date_btn:
                dateDialog();
                break;
            case R.id.schedule_activity_time_btn:
                timeDialog();
                break;
            case R.id.schedule_activity_memo_btn:
                memoInputDialog();
                break;
        }
    }

    /**
     * Sends the schedule using the stored token. The date and comment are Base64 encoded by
     * MyUtils, while time is not sent here and is only carried along for onUpdateSession.
     * ResultCodeHandler maps the result code to a text, which is compared with fixed strings.
     */
    private void writeSchedule(final String comment, final String date, final String time) {
        mHandler.sendEmptyMessage(1);
        String token = PreferenceManager.getInstance().getToken();
        final String customId = userData.getId();

        Restful.getInstance().getRequestTrainer().scheduleWrite(token,
                MyUtils.getBase64encode(date),
                customId,
                MyUtils.getBase64encode(comment),
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                        // On session expiry the token is refreshed and the whole write is retried
                        // with the same arguments. If the refresh fails, nothing is written and no
                        // message is shown.
                        if(result.equals("세션만료")) {
                            Restful.getInstance().updateToken(new IUpdateToken() {
                                @Override
                                public void isUpdate(boolean isUpdated) {
                                    if(isUpdated) {
                                        writeSchedule(comment, date, time);
                                    }
                                }
                            });
                        } else if (result.equals("성공")) {
                            // The server returns a scheduleSeq under data.scheduleSeq, which is
                            // passed on to tag the locally built schedule entry.
                            int scheduleSeq = jsonObject.getAsJsonObject("data").getAsJsonPrimitive("scheduleSeq").getAsInt();
                            onUpdateSession(comment, date, time, scheduleSeq);
                        }
                        // Sent for every result code, including right after a token refresh or a
                        // login has been started. The dialog is therefore hidden while those calls
                        // may still be running. Any unhandled code only hides the dialog.
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Logs in again with the stored id, the stored password hashed by makeMD5, the current date
     * and the Base64-encoded notify id. On success it stores the new token and then either inserts
     * the new entry into the open day or reloads the month.
     */
    public void onUpdateSession(final String comment, final String date, final String time, final int scheduleSeq) {
        // showPD creates a dialog only when none exists, so while writeSchedule's dialog is still
        // up this message changes nothing.
        mHandler.sendEmptyMessage(1);
        final String targetId = PreferenceManager.getInstance().getId();
        final String hasedPwMD = HashCreater.getInstance().makeMD5(PreferenceManager.getInstance().getPwd(), "plum2");

        String notify_;
        // When no notify id is registered, a fixed placeholder text is sent in its place.
        if(PreferenceManager.getInstance().getNotifyId() == null) {
            notify_ = "NotRegisterPhone";
        } else {
            notify_ = PreferenceManager.getInstance().getNotifyId();
        }

        Restful.getInstance().getRequestUser().login(targetId, hasedPwMD, MyUtils.getDate(MyUtils.DATE, true), MyUtils.getBase64encode(notify_), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                if (result.equals("성공")) {
                    String token = JsonParser.getInstance().getToken(jsonObject);
                    // The fresh token replaces the stored one that later requests use, and the
                    // server's matchedUsers array is handed to JsonParser.
                    PreferenceManager.getInstance().saveToken(token);

                    JsonParser.getInstance().setMatchedUsers(jsonObject.getAsJsonObject("data")
                            .getAsJsonArray("matchedUsers"));

                    // Only entries whose id equals userData's id are used, and their ptot, count
                    // and total go into the new schedule. If no entry matches, the activity stays
                    // open.
                    ArrayList<MatchedUser> list = PreferenceManager.getInstance().getManagedUserList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId().equals(userData.getId())) {
                            String trainerId = PreferenceManager.getInstance().getId();
                            String customId = userData.getId();
                            String name = userData.getName();
                            String nickName = userData.getNickName();
                            String pictureUrl = userData.getImgUrl();
                            // indate is the time the entry is created here, not the scheduled
                            // time.
                            String indate = MyUtils.getDate(MyUtils.FULL, false);
                            String ptot = list.get(i).getPtot();
                            int count = list.get(i).getCount();
                            int total = list.get(i).getTotal();

                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat inputFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                            try {
                                // A schedule for the selected day is added to the list directly; other days reload the month
                                if(MainActivityTrainer_Myfit.getInstance().mDataProvider.getSelectDay().equals(inputFormat.format(inputFormat2.parse(date)))) {
                                    LogManager.getLogger().d(TAG, customId + " " + comment + " " + count + " " + total + " " + ptot + " " + indate + " " + name + " " + nickName + " " + pictureUrl + " " + scheduleSeq + " " + time);
                                    TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule schedule = new TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule(
                                            -1L, trainerId, customId, comment, count, total, ptot, indate, name, nickName, pictureUrl, scheduleSeq, time);
                                    MainActivityTrainer_Myfit.getInstance().mDataProvider.onScheduleUpdate(schedule);
                                } else {
                                    // The month reload is keyed on the day currently open in the
                                    // data provider, not on the new schedule's date.
                                    MainActivityTrainer.Instance.onMonthDataRefresh(MainActivityTrainer_Myfit.getInstance().mDataProvider.getSelectDay());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // finish runs after either branch, and also when the date fails to
                            // parse.
                            finish();
                        }
                    }
                }

                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure only reports the error. The schedule was already written, but
                // local lists are not updated and the activity stays open.
                Toast.makeText(InputScheduleActivity.this, "인터넷 연결실패", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Opens a date picker whose confirm action accepts the date only if it lies inside the user's
     * contract period; cancel just shows a toast.
     */
    private void dateDialog() {
        Dialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                // Contract start and end arrive as "yyyy-MM-dd HH:mm:ss". Formatting and reparsing
                // them with outputFormat drops the time of day, so both bounds become whole days
                // and are inclusive.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                String selectDate = dialog.getFormattedDate(outputFormat);

                ArrayList<MatchedUser> list = PreferenceManager.getInstance().getManagedUserList();

                // The selected date must lie within the user's contract period
                for(int i=0; i<list.size(); i++) {
                    // Only entries with status Y or T are checked. If none of them matches
                    // userData, any date is accepted, and a parse failure also lets the date
                    // through.
                    if(list.get(i).getStatus().equals("Y") || list.get(i).getStatus().equals("T")) {
                        if(list.get(i).getId().equals(userData.getId())) {
                            try {
                                Date startDate = inputFormat.parse(list.get(i).getStartDate());
                                Date endDate = inputFormat.parse(list.get(i).getEndDate());

                                Date startDate_ = outputFormat.parse(outputFormat.format(startDate));
                                Date endDate_ = outputFormat.parse(outputFormat.format(endDate));

                                Date selectDate_ = outputFormat.parse(selectDate);

                                // Example: a contract ending at 18:00 on some day still accepts
                                // that day, because the end is cut to midnight and before() is
                                // false for equal dates.
                                if(startDate_.after(selectDate_) || endDate_.before(selectDate_)) {
                                    Toast.makeText(dialog.getContext(), "계약일에 맞는 스케쥴을 설정하세요", Toast.LENGTH_SHORT).show();
                                    // Returning here skips both setting dateView and the super
                                    // call.
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Setting this text is what lets the save handler pass its date check.
                dateView.setText(selectDate);

                dateCheckView.setImageResource(ic_check);
                dateCheckView.setColorFilter(getResources().getColor(PRIMARY_DARK), android.graphics.PorterDuff.Mode.SRC_ATOP);
                // Runs only after an accepted date.
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                Toast.makeText(fragment.getContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.positiveAction("확인")
                .negativeAction("취소");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    private void timeDialog() {
        Dialog.Builder builder = new TimePickerDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                // Stored with the default-locale "a HH:mm" pattern, which the save handler parses
                // back with the same pattern and locale before sending.
                String time = dialog.getFormattedTime(new SimpleDateFormat("a HH:mm"));

                timeView.setText(time);

                timeCheckView.setImageResource(ic_check);
                timeCheckView.setColorFilter(getResources().getColor(PRIMARY_DARK), android.graphics.PorterDuff.Mode.SRC_ATOP);
                super.onPositiveActionClicked(fragment);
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

    private void memoInputDialog() {
        // Opens a memo dialog whose EditText is captured when the dialog is built and released
        // when it is dismissed.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                // Widens the dialog to the full screen width while its height follows the content.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The EditText comes from the input_schedule_activity_memo_dialog content view set
                // on the builder below.
                dialogMemoEdit = (EditText) dialog.findViewById(R.id.input_schedule_activity_memo_edit);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // An empty memo keeps the previous memoView text and only shows a toast; the super
                // action runs either way.
                if(dialogMemoEdit.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "메모를 입력해주세요", Toast.LENGTH_SHORT).show();
                } else {
                    memoView.setText(dialogMemoEdit.getText().toString());
                }

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared so the field never keeps the EditText of a dialog that has closed.
                dialogMemoEdit = null;
                super.onDismiss(dialog);
            }
        };
        builder.title("메모입력")
                .positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.input_schedule_activity_memo_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Tapping outside or pressing back also closes the memo dialog, going through onDismiss
        // like the buttons do.
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), null);
    }


    /**
     * The single progress dialog shared by both network calls; null whenever no dialog is shown.
     */
    private ProgressDialog progressDialog;
    // 0 hides the progress dialog, 1 shows it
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
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // hidePD runs before isDestroy is set, so the dialog is still dismissed here. After this
        // point, the flag stops any later dismiss call.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }

    private void hidePD() {
        if (progressDialog != null) {
            // After destruction the dialog is not dismissed, but the field is still cleared.
            if (!isDestroy) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void showPD() {
        // Creates and shows a dialog only when none exists, so repeated show messages don't stack
        // dialogs. hidePD resets the field so the next show can create a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(InputScheduleActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

}

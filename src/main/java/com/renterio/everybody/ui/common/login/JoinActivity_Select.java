/*
 * Lets a person who is joining choose to act as a user or a trainer, confirm that in a dialog, and
 * then sends the sign-up request with that level. Id, password, name, nickname and phone come from
 * stored preferences or from the launching intent's extras, depending on the stored join type. On
 * success it saves the credentials and the returned token, records the id in the local database,
 * opens the main screen for the level, and finishes this screen and every activity in
 * JoinActivity_Login.StackActivitys. Handler messages 1 and 0 show and hide a progress dialog
 * around the request.
 */
package com.renterio.everybody.ui.common.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.user.MainActivityUser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JoinActivity_Select extends AppCompatActivity implements View.OnClickListener{

    public static final String TAG = JoinActivity_Select.class.getSimpleName();
    /**
     * Created lazily by showPD and set back to null by hidePD, so at most one progress dialog
     * exists at a time.
     */
    private ProgressDialog progressDialog;
    /**
     * Set only when the server reports success; onDestroy reads it to decide whether to keep the
     * stored preferences.
     */
    private boolean isSignUp = false;
    /**
     * Set in onDestroy so that a hidePD arriving later, from a network callback, does not dismiss
     * a dialog on a destroyed window.
     */
    boolean isDestroy;
    /**
     * Created on the main thread with the activity, so both dialog calls run on the UI thread
     * after the current work returns.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 shows the progress dialog and message 0 hides it; other values are
            // ignored.
            switch (msg.what){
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindUi();
        setToolbar();
    }

    private void bindUi() {
        setContentView(R.layout.join_activity_select);
        // Only these two containers are wired, so from this screen onClick only ever passes level
        // 0 or 1 to selectDialog.
        findViewById(R.id.join_select_user_container).setOnClickListener(this);
        findViewById(R.id.join_select_trainer_container).setOnClickListener(this);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Replaces the default up arrow with a white one; the toolbar's navigation click goes to
        // onBackPressed.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    // Level 0: user, 1: trainer, 2: center
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.join_select_user_container:
                selectDialog(0);

                break;
            case R.id.join_select_trainer_container:
                selectDialog(1);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including after a successful sign-up, so leaving always uses the
        // reverse slide animations.
        overridePendingTransition(R.anim.slide_right_reverse, R.anim.slide_left_reverse);
    }

    /**
     * Shows a non-cancelable confirm dialog whose message depends on level; confirming starts
     * signUp, and the dialog is dismissed only when the server reports success.
     */
    private void selectDialog(final int level){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(level == 0){
            builder.setMessage("유저로 활동합니다.");
        }
        if(level == 1){
            builder.setMessage("트레이너로 활동합니다.");
        }
        if(level == 2){
            builder.setMessage("센터로 활동합니다.");
        }
        // Because the dialog cannot be cancelled by touch or back, only the two buttons or a
        // successful sign-up close it.
        builder.setCancelable(false)
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int ids) {

                        // These stay null unless the join type is 99 or 98.
                        String id = null;
                        String hasedPw = null;
                        String name = null;
                        String nickName = null;
                        String phone = null;
                        String notifyId = null;

                        // Join type 99: Kakao join, 98: normal join
                        if(PreferenceManager.getInstance().getJoinType() == 99){
                            // Kakao join reads the account id, password and nickname from
                            // preferences, but the name and phone from the NAME_ADD and PHONE_ADD
                            // extras.
                            id = PreferenceManager.getInstance().getId();
                            hasedPw = PreferenceManager.getInstance().getPwd();
                            name = getIntent().getStringExtra("NAME_ADD");
                            nickName = PreferenceManager.getInstance().getNickname();
                            phone = getIntent().getStringExtra("PHONE_ADD");
                            notifyId = PreferenceManager.getInstance().getNotifyId();
                        }else if(PreferenceManager.getInstance().getJoinType() == 98){
                            // Normal join takes every field from the intent extras; only the
                            // notify id comes from preferences in both branches.
                            id = getIntent().getStringExtra("ID");
                            hasedPw = getIntent().getStringExtra("PWD");
                            name = getIntent().getStringExtra("NAME");
                            nickName = getIntent().getStringExtra("NICKNAME");
                            phone = getIntent().getStringExtra("PHONE");
                            notifyId = PreferenceManager.getInstance().getNotifyId();
                        }

                        // phoneType is always 0 from here, and the dialog is passed along so that
                        // the success callback can dismiss it.
                        signUp(id, hasedPw, level, name, nickName, phone, 0, notifyId, dialog);
                    }
                })

                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        // Button colours are set in the show listener because getButton returns the buttons only
        // once the dialog is shown.
        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.main_blue));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.main_blue));
            }
        });
        alert.show();
    }
    /**
     * Sends the sign-up request asynchronously; the callback then either shows a failure toast or
     * stores the new account and moves to the level's main screen.
     */
    private void signUp(final String id, final String pwd, final int level, String name, String nickname,
                        String phone, int phoneType, final String notifyId, final DialogInterface dialog){
        // Posted rather than called directly, so the progress dialog appears once this method
        // returns to the main loop.
        mHandler.sendEmptyMessage(1);
        String notify_ ;
        // A missing notify id is replaced with a fixed placeholder so the encoded field always has
        // a value.
        if(notifyId == null)
            notify_ = "NotRegisterPhone";
        else
            notify_ = notifyId;
        // Name, nickname and notify id are Base64-encoded before sending; id, password and phone
        // are sent unchanged.
        Restful.getInstance().getRequestUser().signUp(id, pwd, level, MyUtils.getBase64encode(name),
                MyUtils.getBase64encode(nickname), phone, phoneType, MyUtils.getBase64encode(notify_),
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // The numeric result code is turned into a message string, and the
                        // branches below compare against those strings; any other result leaves
                        // the screen as it is with only the progress dialog hidden.
                        String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                        if (result.equals("세션만료") || result.equals("회원가입 실패")) {
                            Toast.makeText(getApplicationContext(), "회원가입 실패", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("성공")) {
                            dialog.dismiss();
                            // Must be set before finish so that onDestroy keeps the preferences
                            // saved just below instead of clearing them.
                            isSignUp = true;
                            String token = JsonParser.getInstance().getToken(jsonObject);
                            // Each join type stores the same fields it sent, read again from the
                            // same sources; the Kakao flag records which path was used.
                            if(PreferenceManager.getInstance().getJoinType() == 99){
                                PreferenceManager.getInstance().saveKakaoJoin(true);
                                PreferenceManager.getInstance().saveId(id);
                                PreferenceManager.getInstance().savePwd(pwd);
                                PreferenceManager.getInstance().saveToken(token);
                                PreferenceManager.getInstance().saveUserLevel(level);
                                PreferenceManager.getInstance().saveName(getIntent().getStringExtra("NAME_ADD"));
                                PreferenceManager.getInstance().saveNickname(PreferenceManager.getInstance().getNickname());
                                PreferenceManager.getInstance().savePhone(getIntent().getStringExtra("PHONE_ADD"));
                                PreferenceManager.getInstance().saveNotifyId(notifyId);
                            }else if(PreferenceManager.getInstance().getJoinType() == 98){
                                PreferenceManager.getInstance().saveKakaoJoin(false);
                                PreferenceManager.getInstance().saveId(id);
                                PreferenceManager.getInstance().savePwd(pwd);
                                PreferenceManager.getInstance().saveToken(token);
                                PreferenceManager.getInstance().saveUserLevel(level);
                                PreferenceManager.getInstance().saveName(getIntent().getStringExtra("NAME"));
                                PreferenceManager.getInstance().saveNickname(getIntent().getStringExtra("NICKNAME"));
                                PreferenceManager.getInstance().savePhone(getIntent().getStringExtra("PHONE"));
                                PreferenceManager.getInstance().saveNotifyId(notifyId);
                            }
                            // Records the new id in the local database once the preferences are
                            // written.
                            DBManager.getInstance().insertID(id);


                            Intent intent = null;
                            // Level 0 opens the user main screen and level 1 the trainer main
                            // screen.
                            switch (level) {
                                case 0:
                                    intent = new Intent(JoinActivity_Select.this, MainActivityUser.class);
                                    break;
                                case 1:
                                    intent = new Intent(JoinActivity_Select.this, MainActivityTrainer.class);
                                    break;
                                case 2:
                                    break;
                                default:
                                    new IllegalStateException("Login Activity, not Level Exception");
                            }
                            startActivity(intent);
                            finish();
                            // Closes the whole join flow; a Kakao add screen is told about the
                            // finished join before it is finished.
                            for(Activity ac : JoinActivity_Login.StackActivitys){
                                if(ac instanceof JoinActivity_KaKao_Added){
                                    ((JoinActivity_KaKao_Added) ac).onKakaoJoined();
                                }
                                ac.finish();
                            }
                        }
                        // Sent on every success response, whatever the result, so the progress
                        // dialog is hidden even after the screen has finished.
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                        // A network failure keeps the confirm dialog open, so the person can press
                        // the button again to retry.
                        isSignUp = false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Runs before isDestroy is set, so a dialog still showing here is really dismissed.
        hidePD();
        isDestroy = true;
        // Leaving this screen without a successful sign-up wipes every stored preference,
        // including the Kakao id, password and nickname that join type 99 reads from there. A
        // rotation, which builds the screen again, keeps them.
        if(!isSignUp && !isChangingConfigurations()){
            PreferenceManager.getInstance().clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // foreground.
        GlobalApplication.setCurrentActivity(this);
    }
    public void hidePD(){
        if(progressDialog != null){
            // After destroy the dismiss is skipped, but the reference is still cleared so a later
            // showPD can create a new dialog.
            if(!isDestroy){
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void showPD(){
        // Does nothing if a dialog already exists, so a repeated show request adds no second
        // dialog.
        if(progressDialog == null){
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                if (!progressDialog.isShowing())
                    progressDialog.show();
            }catch (Exception e){

            }
        }
    }
}

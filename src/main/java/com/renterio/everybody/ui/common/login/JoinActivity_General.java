/*
 * Collects a general sign-up form (real name, ID, password, password confirmation, nickname and
 * the device phone number) and forwards it to JoinActivity_Select. Text watchers on the ID,
 * password and confirmation fields update inline errors as the user types. The ID watcher also
 * asks the server whether the ID is taken and keeps the answer in isDuplicate. The password
 * watcher keeps a valid password in reCheckPw, so the confirmation watcher can compare against it.
 * The next button re-checks every field rule and isDuplicate before starting the next screen.
 */
package com.renterio.everybody.ui.common.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.NativeManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *
 * 일반 회원가입
 */
public class JoinActivity_General extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener{

    public static final String TAG = JoinActivity_General.class.getSimpleName();

    private TextInputLayout name_, id_, pw_, pwCheck_, nickname_;
    private EditText name, id, pw, pwCheck, nickname, phone;
    private TextView policyView; // 개인정보 이용약관


    /**
     * Holds the password field's text only while it passes MyUtils.pwdCheck, otherwise null; the
     * confirmation watcher treats null as a mismatch.
     */
    private String reCheckPw = null;
    /**
     * Starts true and is set back to true on every ID edit; only a "성공" reply for the ID still in
     * the field sets it false, so the next button stays blocked until such a reply arrives.
     */
    private boolean isDuplicate = true;


    /**
     * Extra keys under which onClick passes the form values to JoinActivity_Select.
     */
    public static final String NAME = "NAME";
    public static final String ID = "ID";
    public static final String PWD = "PWD" ;
    public static final String NICKNAME = "NICKNAME";
    public static final String PHONE ="PHONE";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds this activity to the shared StackActivitys list held by JoinActivity_Login.
        JoinActivity_Login.StackActivitys.add(this);

        super.onCreate(savedInstanceState);

        PreferenceManager.getInstance().saveJoinType(98);

        setContentView(R.layout.join_activity_general);
        // bindUi looks up views in the layout, so it must run after setContentView.
        bindUi();
        setToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity as the current one each time it comes to the foreground.
        GlobalApplication.setCurrentActivity(this);
    }

    private void setToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through onBackPressed, so it ends in finish and gets the
                // same reverse slide as the back key.
                onBackPressed();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    private void bindUi(){
        name_ = (TextInputLayout)findViewById(R.id.join_general_name_);
        id_ = (TextInputLayout)findViewById(R.id.join_general_id_);
        pw_ = (TextInputLayout)findViewById(R.id.join_general_pw_);
        pwCheck_ = (TextInputLayout)findViewById(R.id.join_general_pw_check_);
        nickname_ = (TextInputLayout)findViewById(R.id.join_general_nickname_);

        name = (EditText)findViewById(R.id.join_general_name);
        id = (EditText)findViewById(R.id.join_general_id);
        pw = (EditText)findViewById(R.id.join_general_pw);
        pwCheck = (EditText)findViewById(R.id.join_general_pw_check);
        nickname = (EditText)findViewById(R.id.join_general_nickname);
        phone = (EditText)findViewById(R.id.join_general_phone);
        policyView = (TextView)findViewById(R.id.join_general_policy_btn);

        // 폰번호 수정못하게
        phone.setClickable(false);
        // The phone field only shows the number from NativeManager, and that text is what onClick
        // sends as PHONE.
        phone.setFocusable(false);
        phone.setText(NativeManager.getInstance().getPhoneNum());

        // onTouch only recolours the text and returns false, so the click still reaches onClick.
        policyView.setOnTouchListener(this);
        policyView.setOnClickListener(this);

        findViewById(R.id.join_general_next_btn).setOnClickListener(this);

        setEditIdCheck(); // 아이디 체크 붙이기
        setEditPwdCheck();
        setEditRePwdCheck();

        pwCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On any focus change, the error is shown if the password is empty or differs from
                // the confirmation. It is cleared only when they match and the password is longer
                // than 7 characters. A matching pair of 3 characters ("abc"/"abc") leaves any
                // earlier error as it was.
                if(pw.getText().toString().length() > 0 && pwCheck.getText().toString().equals(pw.getText().toString())){
                    if(pw.getText().toString().length() > 7 && pwCheck.getText().toString().equals(pw.getText().toString())){
                        pwCheck_.setError(null);
                    }
                }else{
                    pwCheck_.setError("비밀번호를 확인하세요");

                }
            }
        });

    }//end binUi()

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.join_general_next_btn:

                // Checks run in order and the first failure shows a single toast and stops.
                // Because the duplicate check comes after the field checks, a too-short ID is
                // reported for its length before any duplicate message.
                if(name.getText().toString().trim().equals("") || name.getText().toString().trim().length() == 0){
                    Toast.makeText(getApplicationContext(),"실명을 확인하세요", Toast.LENGTH_SHORT).show();
                }else if(id.getText().toString().trim().length() < 5|| id.getText().toString().trim() == null){
                    Toast.makeText(getApplicationContext(), "아이디를 5글자 이상 입력해주세요",Toast.LENGTH_SHORT).show();
                }else if(!MyUtils.pwdCheck(pw.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(),"비밀번호를 확인하세요",Toast.LENGTH_SHORT).show();
                }else if(!MyUtils.pwdCheck(pwCheck.getText().toString().trim()) || !pwCheck.getText().toString().trim().equals(pw.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(), "비밀번호가 맞지 않습니다",Toast.LENGTH_SHORT).show();
                }else if(nickname.getText().toString().trim().equals("")||nickname.getText().toString().trim().length() == 0){
                    Toast.makeText(getApplicationContext(), "닉네임을 확인하세요",Toast.LENGTH_SHORT).show();
                }else if(isDuplicate){
                    Toast.makeText(getApplicationContext(),"중복된 아이디를 확인하세요",Toast.LENGTH_SHORT).show();
                }else if(!MyUtils.pwdCheck(pw.getText().toString().trim()) || !MyUtils.pwdCheck(pwCheck.getText().toString().trim()) || !pwCheck.getText().toString().trim().equals(pw.getText().toString().trim())){
                    return;
                }else {
                    Intent intent = new Intent(this, JoinActivity_Select.class);

                    intent.putExtra(ID, id.getText().toString().trim());
                    // Only the SHA-256 value from HashCreater, made with a fixed second argument,
                    // goes into the Intent, not the typed password.
                    intent.putExtra(PWD, HashCreater.getInstance().makeSHA256(pw.getText().toString(), "plum1"));
                    intent.putExtra(NAME, name.getText().toString().trim());
                    intent.putExtra(NICKNAME, nickname.getText().toString().trim());
                    intent.putExtra(PHONE, phone.getText().toString().trim());

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }

                break;

            case R.id.join_general_policy_btn:
                startActivity(new Intent(this, JoinActivity_Policy.class));
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

                break;

            default:
                new Exception("JoinActivity_General not bind id");
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){

            case R.id.join_general_policy_btn:
                // The text turns gray for the whole touch and goes back to black on ACTION_UP.
                policyView.setTextColor(Color.GRAY);
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    policyView.setTextColor(Color.GRAY);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    policyView.setTextColor(Color.BLACK);
                }
                break;

            default:
                break;
        }

        return false;
    }


    @Override
    public void finish() {
        super.finish();

        // Applies the reverse slide on every finish, including back presses and the toolbar arrow.
        overridePendingTransition(R.anim.slide_right_reverse, R.anim.slide_left_reverse);
    }

    /**
     * 아이디 중복체크
     */
    private void setEditIdCheck(){
        id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit invalidates an earlier duplicate check until a new reply arrives.
                isDuplicate = true;
                if(s.toString().trim().length() == 0 || s.toString().trim() == null){
                    id_.setError("아이디 입력");
                }
                else if(s.toString().trim().length() > 3){

                    // 아이디 중복 체크 api
                    final String checkedId = s.toString().trim();
                    Restful.getInstance().getRequestUser().checkId(checkedId, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            // Drops stale replies. Typing "abcde" sends requests for "abcd" and
                            // "abcde"; if the "abcd" reply arrives last, it is ignored because the
                            // field no longer holds "abcd".
                            if(!checkedId.equals(id.getText().toString().trim())){
                                return;
                            }
                            // The result code is mapped to a message string and compared with
                            // three literals. Any other string leaves isDuplicate true and the
                            // error unchanged.
                            String result= ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                            if(result.equals("세션만료")){
                                Toast.makeText(getApplicationContext(), "아이디 체크 실패", Toast.LENGTH_SHORT).show();
                            }else if(result.equals("중복된 아이디 입니다.")){
                                id_.setError("중복된 아이디 입니다");
                                isDuplicate = true;
                            }else if(result.equals("성공")){
                                id_.setError(null);
                                isDuplicate = false;
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network failure only shows a toast; isDuplicate stays true, so the
                            // next button remains blocked.
                            Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void setEditPwdCheck(){
        pw.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every keystroke re-validates the password and refreshes reCheckPw for the
                // confirmation watcher.
                if(!MyUtils.pwdCheck(s.toString())){
                    pw_.setError("8자 이상 영문, 숫자 입력");
                    reCheckPw = null;
                }else{
                    pw_.setError(null);
                    reCheckPw = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }




    private void setEditRePwdCheck(){
        pwCheck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the untrimmed text exactly. This runs only when the confirmation is
                // edited, so a later change to the password is not reflected until the
                // confirmation changes or loses or gains focus.
                if(reCheckPw != null){
                    if(!reCheckPw.equals(s.toString())){
                        pwCheck_.setError("비밀번호를 확인하세요");
                    }else{
                        pwCheck_.setError(null);
                    }
                }else{
                    pwCheck_.setError("비밀번호를 확인하세요");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}

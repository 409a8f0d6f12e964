/*
 * Collects the real name missing from a KakaoTalk sign-up and forwards it, with the device phone
 * number from NativeManager, to JoinActivity_Select. Cancelling takes two back presses within 2
 * seconds. In onDestroy, unless onKakaoJoined was called or the activity is only being recreated
 * for a configuration change, the preferences are cleared and the Kakao account is unlinked
 * through UserManagement.requestUnlink.
 */
package com.renterio.everybody.ui.common.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.NativeManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.ui.common.login.kakaoLib.log.Logger;
import com.renterio.everybody.ui.myinterface.OnKakaoJoined;

/**
 * 카카오톡 로그인시 회원가입 추가부분
 */
public class JoinActivity_KaKao_Added extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, OnKakaoJoined{

    public static final String TAG = JoinActivity_KaKao_Added.class.getSimpleName();


    private TextView policyView;
    private EditText mNameEdit;
    private TextInputLayout mNameEdit_;

    public static final String NAME_ADD = "NAME_ADD";
    public static final String PHONE_ADD ="PHONE_ADD";

    private boolean isKaKaoJoined = false; // Activity 종료시 카카오톡이 가입한 성공한 경우는 unlink 안함

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds this activity to the shared StackActivitys list, as in the general sign-up screen.
        JoinActivity_Login.StackActivitys.add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_activity_kakao_added);
        setToolbar();
        bindUi();
    }

    private void setToolbar(){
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

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    protected void onResume() {
        super.onResume();

        GlobalApplication.setCurrentActivity(this);
    }

    private void bindUi(){
        mNameEdit = (EditText)findViewById(R.id.join_kakao_name);
        mNameEdit_ = (TextInputLayout)findViewById(R.id.join_kakao_name_);
        policyView = (TextView)findViewById(R.id.join_kakao_policy_btn);

        policyView.setOnTouchListener(this);
        policyView.setOnClickListener(this);
        findViewById(R.id.join_kakao_next_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.join_general_policy_btn:
                startActivity(new Intent(this, JoinActivity_Policy.class));
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;

            case R.id.join_kakao_next_btn:
                // Only the name is validated; the phone number is read straight from
                // NativeManager, not from an input field.
                if(mNameEdit.getText().toString().trim().equals("") || mNameEdit.getText().toString().trim().length() == 0){
                    Toast.makeText(getApplicationContext(),"실명을 확인하세요", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(this, JoinActivity_Select.class);

                    // Uses the NAME_ADD and PHONE_ADD keys, distinct from the general sign-up's
                    // NAME and PHONE extras.
                    intent.putExtra(NAME_ADD, mNameEdit.getText().toString().trim());
                    intent.putExtra(PHONE_ADD, NativeManager.getInstance().getPhoneNum());

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                }

                break;

            case R.id.join_kakao_policy_btn:
                startActivity(new Intent(this, JoinActivity_Policy.class));
                break;

            default:
                new Exception("JoinActivity_KaKao not bind id");
                break;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()){

            case R.id.join_kakao_policy_btn:
                policyView.setTextColor(Color.GRAY);
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    policyView.setTextColor(Color.GRAY);
                }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    policyView.setTextColor(Color.BLACK);
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * 액티비티 종료시 가입하지 않았으면 로컬 데이터를 지우고 카카오톡도 Unlink 한다 (회전으로 다시 만들 때는 제외)
     */
    @Override
    protected void onDestroy() {
        if(!isKaKaoJoined && !isChangingConfigurations())
        {
            PreferenceManager.getInstance().clear();
            // The unlink request is asynchronous; onDestroy continues without waiting for its
            // callback.
            onClickUnlink();
        }
        super.onDestroy();
    }

    // 카카오링크 해지
    private void onClickUnlink() {
        UserManagement.requestUnlink(new UnLinkResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                // Only a failure is logged; a closed session or a not-signed-up result does
                // nothing.
                Logger.e(errorResult.toString());
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
            }

            @Override
            public void onNotSignedUp() {}

            @Override
            public void onSuccess(Long userId) {
                // After a successful unlink, the stored Kakao join flag is set to false.
                PreferenceManager.getInstance().saveKakaoJoin(false);

            }
        });
    }

    /**
     * Starts at 0, so the first back press always shows the warning toast.
     */
    private long backKeyPressedTime = 0;
    @Override
    public void onBackPressed() {
        final Toast toast = Toast.makeText(getApplicationContext(), "한번 더 뒤로가기 하시면 가입이 취소됩니다.", Toast.LENGTH_SHORT);
        // Example: a press at t=10000 stores 10000 and shows the toast. A second press at 11500 is
        // within 12000 and finishes. A press at 12500 instead shows the toast again and restarts
        // the 2-second window.
        if(System.currentTimeMillis() > backKeyPressedTime + 2000){
            backKeyPressedTime = System.currentTimeMillis();
            toast.show();
        }else if(System.currentTimeMillis() <= backKeyPressedTime + 2000){
            toast.cancel();
            finish();
        }
    }

    @Override
    public void onKakaoJoined() {
        // Once set, onDestroy keeps the preferences and the Kakao link.
        isKaKaoJoined = true;

    }
}

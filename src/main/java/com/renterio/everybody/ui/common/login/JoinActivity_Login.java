/*
 * Runs the app's entry login screen. After a runtime-permission check and a logo fade, it either
 * logs in automatically with the ID and password hash stored in PreferenceManager or reveals the
 * ID/password form with its login, join and Kakao buttons. A manual login hashes the password with
 * SHA-256, and login() hashes that value again with MD5 before posting it through Restful. On
 * success it stores the token, ID and hash, and passes this activity to JsonParser as the
 * OnLoginDataComplete listener, which opens the user or trainer main screen by stored level. Kakao
 * login opens a Kakao session whose callback runs requestMe, derives credentials from the Kakao
 * user ID and then either logs in or opens the Kakao join screen. Progress dialog show/hide goes
 * through mHandler messages, and the clicked flag blocks repeated navigation until onResume clears
 * it.
 */
package com.renterio.everybody.ui.common.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthType;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.StoryProtocol;
import com.kakao.util.helper.TalkProtocol;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.app.service.gcm.RegistrationIntentService;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.ui.common.login.kakaoLib.ExtraUserPropertyLayout;
import com.renterio.everybody.ui.common.login.kakaoLib.log.Logger;
import com.renterio.everybody.ui.common.login.kakaoLib.widget.KakaoToast;
import com.renterio.everybody.ui.myinterface.OnLoginDataComplete;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.renterio.everybody.ui.user.MainActivityUser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for every button on the form, as the touch listener for the
 * "remember" text, and as the callback JsonParser uses once login data has been parsed.
 */
public class JoinActivity_Login extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
                                                                      OnLoginDataComplete {
    /**
     * Request code handed to the Google Play services error dialog in checkPlayServices, so a
     * resolution result returns tagged with it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Created in setGcm, registered in onResume for the "registrationComplete" action and
     * unregistered in onPause, so it only listens while this screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Retry limit for failed login requests, compared with reCon. Since reCon starts at 0 and is
     * incremented after the check, failures at reCon 0 through 7 each schedule a retry, so a login
     * makes at most 9 requests (1 plus 8 retries) before the failure toast.
     */
    private final int RECONNECT = 8;
    public static final String TAG = "JoinActivity_Login";

    /**
     * Request code for the system app-settings screen opened by appSetting; the
     * startActivityForResult override reacts to this code at launch time.
     */
    public static final int REQUEST_CODE_SETTING_ACTIVITY = 333;

    /**
     * Network callbacks post here rather than touching the dialog directly: message 1 shows the
     * progress dialog and message 0 hides it. The handler is bound to the thread that builds the
     * activity, normally the main thread.
     */
    Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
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
    /**
     * Last password text in the reset dialog that passed MyUtils.pwdCheck; the confirm field's
     * watcher compares against it, and the dialog's onDismiss resets it to null.
     */
    private String reCheckPw = null;
    // Layout
    private ImageView firstPhaseImgView;
    /**
     * Caption faded to full opacity by thirdPhaseAnimation and also animated with the logo in
     * secondPhaseAnimation.
     */
    private TextView firstPhaseTextView;
    private TextView firstPhaseTextView2;
    /**
     * Container of the ID/password form and buttons; thirdPhaseAnimation fades it to full opacity.
     */
    private LinearLayout secondPhaseLayout;
    /**
     * Single progress dialog instance; showPD creates it only when null, and hidePD dismisses it
     * and sets it back to null.
     */
    private ProgressDialog progressDialog;

    // Button
    private com.rey.material.widget.LinearLayout loginBtn;
    /**
     * Opens JoinActivity_General, guarded by clicked so a double tap starts it only once.
     */
    private com.rey.material.widget.LinearLayout joinBtn;
    /**
     * Starts the Kakao session login through onClick.
     */
    private com.rey.material.widget.LinearLayout kakaoBtn;

    // Other input
    private EditText id;
    private EditText pw;
    /**
     * Shows password errors from the TextWatcher in setEditPwdCheck and from the empty-field
     * checks in onClick.
     */
    private TextInputLayout pw_layout;
    private TextInputLayout id_layout;
    /**
     * Tapping it starts the three-dialog email, code and new-password flow; its text colour
     * follows touch state in onTouch.
     */
    private TextView remember;

    // for kakao login
    private SessionCallback callback;

    // debug
    public static boolean isDebug = false;
    /**
     * Used only when isDebug is true: selects MainActivityUser when true and MainActivityTrainer
     * when false, skipping login entirely.
     */
    public static boolean isUser = true;
    /**
     * Shared static list; onCreate appends each new instance of this screen.
     */
    public static ArrayList<Activity> StackActivitys =
        new ArrayList<Activity>(); // 액티비티를 저장할 ArrayList

    /**
     * Request code for the runtime permission request; onRequestPermissionsResult only acts on
     * this code.
     */
    public static final int MY_PERMISSION_REQUEST = 222;
    /**
     * checkPermission and onRequestPermissionsResult read this array and the grant results by
     * fixed indices 0 to 2, so both must change if an entry is added, removed or moved.
     */
    public static final String[] permission =
        {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        };

    /**
     * The super call launches first; then any launch with REQUEST_CODE_SETTING_ACTIVITY
     * immediately toasts and closes this activity, so opening settings through appSetting always
     * ends the login screen.
     */
    @Override public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);

        if (requestCode == REQUEST_CODE_SETTING_ACTIVITY) {
            Toast.makeText(getApplicationContext(),
                "권한사용을 동의해주셔야 이용이 가능합니다.", Toast.LENGTH_SHORT)
                .show();
            finish();
        }
    }

    /**
     * Builds an intent for this package's page in system application settings (package URI from
     * getPackageName). NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of
     * this task and the recents list.
     */
    private void appSetting() {
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(i, REQUEST_CODE_SETTING_ACTIVITY);
    }

    /**
     * Logs, at debug level, a Base64 of the SHA-1 digest ("SHA" in MessageDigest) of each signing
     * certificate. Base64 flag 0 is DEFAULT, so each string ends in a newline. Any exception, not
     * only a missing package, is caught and logged.
     */
    private void getAppKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                getPackageName(),
                PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = new String(Base64.encode(md.digest(), 0));
                LogManager.getLogger().d(TAG, "Hash key : " + something);
            }
        }
        catch (Exception e) {
            LogManager.getLogger().d(TAG, "name not found : " + e.toString());
        }
    }

    /**
     * Retry counter for login(); it is reset only in onCreate, so the RECONNECT limit counts
     * failures across every login() call made by this instance.
     */
    int reCon = 0;

    /**
     * The order matters: bindUi must inflate the layout before checkPermission, because
     * checkPermission may start firstPhaseAnimation at once, and that uses firstPhaseImgView.
     * setGcm creates the broadcast receiver before onResume registers it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        reCon = 0;
        super.onCreate(savedInstanceState);
        getAppKeyHash();

        StackActivitys.add(this);

        setGcm();

        bindUi();

        checkPermission();
    }

    /**
     * Below Android M, permissions are granted at install, so the intro starts right away. On M
     * and later, all three must be granted to continue; otherwise both branches make the same
     * requestPermissions call. When no permission needs a rationale, the second test finds at
     * least one false and requests anyway, and the result arrives in onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission[0]) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permission[1]) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permission[2]) ==
                PackageManager.PERMISSION_GRANTED) {
                firstPhaseAnimation();
            }
            else {
                boolean request = false;
                for (int i = 0; i < permission.length; i++) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission[i])) {
                        request = true;
                    }
                }

                if (request) {
                    ActivityCompat.requestPermissions(this,
                        new String[] {
                            permission[0], permission[1], permission[2]
                        }, MY_PERMISSION_REQUEST);
                }
                else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission[0]) ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission[1]) ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission[2])) {
                        ActivityCompat.requestPermissions(this,
                            new String[] {
                                permission[0], permission[1], permission[2]
                            }, MY_PERMISSION_REQUEST);
                    }
                }
            }
        }
        else {
            firstPhaseAnimation();
        }
    }

    /**
     * Continues to the intro only when all three results are granted. The length check keeps an
     * empty result array, from an interrupted request, out of the index reads, and sends it to the
     * settings branch. That branch opens app settings, toasts and finishes, so the screen closes
     * on any denial.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST:
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    firstPhaseAnimation();
                }
                else {
                    appSetting();

                    Toast.makeText(getApplicationContext(),
                        "권한사용을 동의해주셔야 이용이 가능합니다.", Toast.LENGTH_SHORT)
                        .show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decides between auto-login and showing the form. Debug mode always shows the form. Otherwise
     * both a stored token and a stored ID must be non-null to attempt login; if either is missing,
     * the form is revealed.
     */
    private void initApp() {
        if (isDebug) {
            secondPhaseAnimation();
        }
        else {

            if (PreferenceManager.getInstance()
                .getToken() != null &&
                PreferenceManager.getInstance()
                    .getId() != null) {

                String _id = PreferenceManager.getInstance()
                    .getId();
                String hasedPw = PreferenceManager.getInstance()
                    .getPwd();
                String notifyId = PreferenceManager.getInstance()
                    .getNotifyId();
                LogManager.getLogger()
                    .d(TAG, "id : " + _id +
                        "//// notifyId : " + notifyId);
                // The stored password is the SHA-256 value saved by an earlier successful login,
                // so login() receives the same input as a manual login and applies the same MD5
                // step.
                login(_id, hasedPw, notifyId);
            }
            else {
                secondPhaseAnimation();
            }
        }
    }

    /**
     * The three buttons start disabled and are enabled only in thirdPhaseAnimation, so no login,
     * join or Kakao action can start while the intro animation is still running.
     */
    private void bindUi() {
        setContentView(R.layout.login_activity);

        secondPhaseLayout = (LinearLayout) findViewById(R.id.login_second_phase_layout);
        firstPhaseImgView = (ImageView) findViewById(R.id.login_first_phase_img);
        firstPhaseTextView = (TextView) findViewById(R.id.login_first_phase_caption);
        firstPhaseTextView2 = (TextView) findViewById(R.id.login_first_phase_plum);

        loginBtn =
            (com.rey.material.widget.LinearLayout) findViewById(R.id.join_0_login_btn);
        kakaoBtn =
            (com.rey.material.widget.LinearLayout) findViewById(R.id.join_0_kakao_btn);
        joinBtn =
            (com.rey.material.widget.LinearLayout) findViewById(R.id.join_0_join_btn);

        loginBtn.setEnabled(false);
        kakaoBtn.setEnabled(false);
        joinBtn.setEnabled(false);

        loginBtn.setOnClickListener(this);
        kakaoBtn.setOnClickListener(this);
        joinBtn.setOnClickListener(this);

        id = (EditText) findViewById(R.id.join_0_id);
        pw = (EditText) findViewById(R.id.join_0_pw);

        remember = (TextView) findViewById(R.id.join_0_remember);

        id_layout = (TextInputLayout) findViewById(R.id.join_0_id_);
        pw_layout = (TextInputLayout) findViewById(R.id.join_0_pw_);

        // Both watchers only set or clear TextInputLayout errors as the user types; the actual
        // submit checks happen in onClick.
        setEditIdCheck();
        setEditPwdCheck();

        // The touch listener only recolours the text and returns false, so the click listener
        // registered next still receives the tap.
        remember.setOnTouchListener(this);
        remember.setOnClickListener(this);
    }

    /**
     * Fades the logo in from transparent over 1000 ms; initApp runs only in onAnimationEnd, so the
     * auto-login decision waits for the fade to finish.
     */
    private void firstPhaseAnimation() {
        Animation animation_ = new AlphaAnimation(0.0f, 1.0f);
        animation_.setDuration(1000);
        animation_.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                initApp();
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        firstPhaseImgView.startAnimation(animation_);
    }

    /**
     * Fades the caption, form container and second text to full opacity over 1000 ms each. The
     * buttons are enabled right away rather than when the fades end, so the form becomes usable
     * while it is still fading in.
     */
    private void thirdPhaseAnimation() {
        firstPhaseTextView.animate()
            .alpha(1.0f)
            .setDuration(1000);
        secondPhaseLayout.animate()
            .alpha(1.0f)
            .setDuration(1000);
        firstPhaseTextView2.animate()
            .alpha(1.0f)
            .setDuration(1000);
        loginBtn.setEnabled(true);
        kakaoBtn.setEnabled(true);
        joinBtn.setEnabled(true);
    }

    /**
     * Plays R.anim.first_ani on both the logo and the caption using one Animation object; its end
     * callback starts thirdPhaseAnimation, which reveals the form.
     */
    private void secondPhaseAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.first_ani);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                thirdPhaseAnimation();
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        firstPhaseImgView.startAnimation(animation);
        firstPhaseTextView.startAnimation(animation);
    }

    /**
     * Creates the registration receiver. RegistrationIntentService is started only when
     * checkPlayServices reports Play services available; when they are not, no registration
     * service starts and the user sees a dialog or toast from checkPlayServices.
     */
    private void setGcm() {
        this.mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("sentTokenToServer", false);
            }
        };
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Sends the login request. It shows the progress dialog, salts and MD5-hashes the already
     * SHA-256-hashed password, and Base64-encodes the notification ID. A null notification ID is
     * replaced by the placeholder "NotRegisterPhone" so the request always carries a value. The
     * current date from MyUtils.getDate is sent with the request.
     */
    private void login(final String _id, final String hasedPw, final String notifyId) {
        mHandler.sendEmptyMessage(1);

        String hasedPwMD = HashCreater.getInstance()
            .makeMD5(hasedPw, "plum2");

        final String notify_;
        if (notifyId == null) {
            notify_ = "NotRegisterPhone";
        }
        else {
            notify_ = notifyId;
        }

        Restful.getInstance()
            .getRequestUser()
            .login(_id, hasedPwMD, MyUtils.getDate(MyUtils.DATE, true),
                MyUtils.getBase64encode(notify_), new Callback<JsonObject>() {
                    // ResultCodeHandler turns the response's result code into a message string,
                    // and the branches compare against those exact texts. Only the ID/password
                    // mismatch text and the success text are handled; any other result just hides
                    // the progress dialog.
                    @Override public void success(JsonObject jsonObject, Response response) {
                        final String result =
                            ResultCodeHandler.getInstance()
                                .resultCodeParcing(JsonParser.getInstance()
                                    .getResultCode(jsonObject));
                        if (result.equals("아이디 또는 비밀번호 불일치")) {
                            Toast.makeText(getApplicationContext(), "아이디 혹은 비밀번호 불일치",
                                Toast.LENGTH_SHORT)
                                .show();
                        }
                        else if (result.equals("성공")) {
                            // On success the token, ID and SHA-256 password hash are persisted,
                            // which is what initApp later checks to auto-login on the next launch.
                            String token = JsonParser.getInstance()
                                .getToken(jsonObject);
                            PreferenceManager.getInstance()
                                .saveId(_id);
                            PreferenceManager.getInstance()
                                .saveToken(token);
                            PreferenceManager.getInstance()
                                .savePwd(hasedPw);
                            // The ID row is inserted only when DBManager reports it absent, so
                            // logging in again with the same ID does not add a second row.
                            if (!DBManager.getInstance()
                                .isExistDB(_id)) {
                                DBManager.getInstance()
                                    .insertID(_id);
                            }

                            // Hands the response's "data" object to JsonParser together with this
                            // activity as the OnLoginDataComplete listener.
                            JsonParser.getInstance()
                                .getLoginData(jsonObject.getAsJsonObject("data"),
                                    JoinActivity_Login.this);
                        }
                        // Runs for every result branch, so the dialog shown at the start of
                        // login() is hidden whether or not the login succeeded.
                        mHandler.sendEmptyMessage(0);
                    }

                    // Network or conversion failures retry the same call after 100 ms. The retry
                    // calls login() again, which posts another show message; showPD ignores it
                    // while a dialog already exists. After the limit, it toasts, hides the dialog
                    // and clears clicked so the user can try again by hand.
                    @Override public void failure(final RetrofitError error) {
                        LogManager.getLogger()
                            .d(TAG, "recon" + reCon);
                        if (reCon < RECONNECT) {
                            mHandler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    login(_id, hasedPw, notifyId);
                                }
                            }, 100);
                        }
                        else {
                            LogManager.getLogger()
                                .d(TAG, "recon last" + reCon);
                            Toast.makeText(getApplicationContext(), "인터넷 연결 실패",
                                Toast.LENGTH_SHORT)
                                .show();
                            mHandler.sendEmptyMessage(0);
                            clicked = false;
                        }
                        reCon++;
                    }
                });
    }

    /**
     * Called once login data has been parsed; it routes by stored user level. A "push" extra on
     * the launching intent is forwarded: level 0 opens MainActivityUser, adding NEW_TASK and
     * CLEAR_TOP when pushed, and level 1 opens MainActivityTrainer. Level 2 and any other value
     * start nothing, but this screen still finishes. Setting clicked keeps the form from starting
     * another action while it closes.
     */
    @Override public void onLoginDataComplete() {
        Intent intent = null;

        boolean isPush = false;
        if (getIntent().getStringExtra("push") != null) {
            isPush = true;
        }

        switch (PreferenceManager.getInstance()
            .getUserLevel()) {
            case 0:
                intent = new Intent(JoinActivity_Login.this, MainActivityUser.class);
                if (isPush) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("push", "push");
                }
                break;
            case 1:
                intent = new Intent(JoinActivity_Login.this, MainActivityTrainer.class);
                if (isPush) {
                    intent.putExtra("push", "push");
                }
                break;
            case 2:
                break;
            default:
                new IllegalStateException("Login Activity, not Level Exception");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
        clicked = true;
    }

    /**
     * Double-tap guard for the join and login buttons: set true when navigation starts, reset to
     * false in onResume and after the final failed login retry.
     */
    boolean clicked;

    /**
     * Clicks on the remember text, join and Kakao buttons have their own cases; the login button's
     * ID matches none of them, so it falls through to default, which holds the login logic.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_0_remember:
                rememberEmailDialog();
                break;
            case R.id.join_0_join_btn:

                if (!clicked) {
                    JoinActivity_Login.this.startActivity(new Intent(JoinActivity_Login.this,
                        JoinActivity_General.class));
                    JoinActivity_Login.this.overridePendingTransition(R.anim.slide_right,
                        R.anim.slide_left);
                    clicked = true;
                }
                break;
            case R.id.join_0_kakao_btn:
                // The session callback is created and registered only once per instance, so
                // repeated Kakao taps do not stack callbacks; onDestroy removes it.
                if (callback == null) {
                    callback = new SessionCallback();
                    Session.getCurrentSession()
                        .addCallback(callback);
                }
                // When the current Kakao session cannot be opened implicitly, the user must log in
                // explicitly: one allowed auth type opens directly, and several show the picker
                // from onClickLoginButton.
                if (!Session.getCurrentSession()
                    .checkAndImplicitOpen()) {
                    List<AuthType> authTypes = getAuthTypes();

                    if (authTypes.size() == 1) {
                        Session.getCurrentSession()
                            .open(authTypes.get(0), JoinActivity_Login.this);
                    }
                    else {
                        // 사용자에게 카카오로그인과 카카오계정을 사용한 로그인 수단을 선택하게 합니다.
                        onClickLoginButton(authTypes);
                    }
                }
                break;

            default:
                if (isDebug) {
                    Intent in = new Intent(JoinActivity_Login.this,
                        isUser ? MainActivityUser.class : MainActivityTrainer.class);
                    startActivity(in);
                    finish();
                }
                else if (!clicked) {
                    // Both checks run before branching, so the four combinations of empty ID and
                    // empty password each get their own message below.
                    boolean isEmptyId = isEmptyId();
                    boolean isEmptyPassword = isEmptyPassword();

                    // An empty ID is reported only by toast, while an empty password also sets the
                    // field error. When the password is filled, its error is cleared; when only
                    // the password is empty, the ID error is cleared.
                    if (isEmptyId && isEmptyPassword) {
                        Toast.makeText(getApplicationContext(),
                            "아이디를 확인하세요", Toast.LENGTH_SHORT)
                            .show();
                        pw_layout.setError("비밀번호를 입력해주세요");
                    }
                    else if (isEmptyId && !isEmptyPassword) {
                        Toast.makeText(getApplicationContext(),
                            "아이디를 확인하세요", Toast.LENGTH_SHORT)
                            .show();
                        pw_layout.setError(null);
                    }
                    else if (!isEmptyId && isEmptyPassword) {
                        pw_layout.setError("비밀번호를 입력해주세요");
                        id_layout.setError(null);
                    }
                    else {
                        // A password that fails pwdCheck does nothing here; the error set by the
                        // password TextWatcher is the only feedback.
                        if (MyUtils.pwdCheck(pw.getText()
                            .toString())) {
                            final String _id = id.getText()
                                .toString();
                            // The SHA-256 (salted) value is what gets stored on success; login()
                            // applies a second, salted MD5 only to the value it sends.
                            String hasedPw = HashCreater.getInstance()
                                .makeSHA256(pw.getText()
                                    .toString(), "plum1");
                            String notifyId = PreferenceManager.getInstance()
                                .getNotifyId();
                            login(_id, hasedPw, notifyId);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true for null or zero-length text; whitespace-only text counts as filled. The
     * ternary just yields the condition's own value.
     */
    private boolean isEmptyId() {
        return (id.getText() == null || id.getText()
            .toString() == null || id.getText()
            .toString()
            .isEmpty()) ? true : false;
    }

    private boolean isEmptyPassword() {
        return (pw.getText() == null || pw.getText()
            .toString() == null || pw.getText()
            .toString()
            .isEmpty()) ? true : false;
    }

    /**
     * The switch has no effect; only the action matters. The text turns gray on press and black on
     * release, and returning false lets the normal click still fire.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.join_0_remember:

                break;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            remember.setTextColor(Color.GRAY);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            remember.setTextColor(Color.BLACK);
        }
        return false;
    }

    /**
     * Clears the ID error once the text is a valid email or becomes empty; it never sets an error
     * itself, so only other code can show one.
     */
    private void setEditIdCheck() {
        id.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MyUtils.validateEmail(s.toString())) {
                    id_layout.setError(null);
                }
                if (s.length() < 1) {
                    id_layout.setError(null);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the format error whenever pwdCheck fails, then clears it again if the field is empty,
     * so an empty field never shows an error.
     */
    private void setEditPwdCheck() {
        pw.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!MyUtils.pwdCheck(s.toString())) {
                    pw_layout.setError("8자 이상 영문, 숫자 입력");
                }
                else {
                    pw_layout.setError(null);
                }
                if (s.length() < 1) {
                    pw_layout.setError(null);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Drops the global current-activity reference only if it still points here, and unregisters
     * the receiver registered in onResume, keeping the two calls paired.
     */
    @Override protected void onPause() {
        clearReferences();
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-resolvable problem shows Google's
     * resolution dialog with PLAY_SERVICES_RESOLUTION_REQUEST; an unresolvable one toasts and
     * finishes. Both failure cases return false, so setGcm skips starting the registration
     * service.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                    PLAY_SERVICES_RESOLUTION_REQUEST)
                    .show();
            }
            else {
                Toast.makeText(getApplicationContext(), "This device is not supported.",
                    Toast.LENGTH_SHORT)
                    .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * First of three chained dialogs. The email must be non-empty, pass validateEmail and equal
     * the stored ID; only then does super dismiss it and open rememberSerialNumberDialog. The
     * dialog is non-cancelable, so the user leaves only through Cancel or by passing all checks.
     */
    private void rememberEmailDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

                final TextInputLayout email_ =
                    (TextInputLayout) dialog.findViewById(R.id.remember_email_);
                final EditText email =
                    (EditText) dialog.findViewById(R.id.remember_email);

                email.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {

                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                        // Both tests express the same empty check. An empty field, a badly formed
                        // email and a valid email that differs from the stored ID all show the
                        // same error, which clears only on an exact match with PreferenceManager's
                        // ID.
                        if (!s.toString()
                            .equals("") && !(s.length() == 0)) {
                            if (!MyUtils.validateEmail(s.toString())) {
                                email_.setError("가입한 이메일 주소를 입력해주세요");
                            }
                            else if (!s.toString()
                                .equals(PreferenceManager.getInstance()
                                    .getId())) {
                                email_.setError("가입한 이메일 주소를 입력해주세요");
                            }
                            else {
                                email_.setError(null);
                            }
                        }
                        else {
                            email_.setError("가입한 이메일 주소를 입력해주세요");
                        }
                    }

                    @Override public void afterTextChanged(Editable s) {

                    }
                });
            }

            @Override public void onPositiveActionClicked(DialogFragment fragment) {
                // Repeats the watcher's three checks on submit, in the same order; the field is
                // looked up again from the fragment's dialog for each test.
                if (((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_email)).getText()
                    .toString()
                    .equals("") || ((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_email)).getText()
                    .toString()
                    .length() == 0) {
                    Toast.makeText(getApplicationContext(), "가입한 이메일 주소를 입력해주세요",
                        Toast.LENGTH_SHORT)
                        .show();
                }
                else if (!MyUtils.validateEmail(((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_email)).getText()
                    .toString())) {
                    Toast.makeText(getApplicationContext(), "가입한 이메일 주소를 입력해주세요",
                        Toast.LENGTH_SHORT)
                        .show();
                }
                else if (!((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_email)).getText()
                    .toString()
                    .equals(PreferenceManager.getInstance()
                        .getId())) {
                    Toast.makeText(getApplicationContext(), "가입한 이메일 주소를 입력해주세요",
                        Toast.LENGTH_SHORT)
                        .show();
                }
                else {
                    super.onPositiveActionClicked(fragment);
                    rememberSerialNumberDialog();
                }
            }

            @Override public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        ((SimpleDialog.Builder) builder).negativeAction("취소")
            .positiveAction("다음")
            .contentView(R.layout.remember_email_dialog);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(this.getSupportFragmentManager(), null);
    }

    /**
     * Second dialog of the chain. The entered code is checked only by length: empty shows a toast,
     * exactly one character shows the invalid label, and two or more characters hide the label,
     * close this dialog and open rememberUpdatePwdDialog.
     */
    private void rememberSerialNumberDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override public void onPositiveActionClicked(DialogFragment fragment) {

                String serialNumber = ((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_serialnumber)).getText()
                    .toString();

                if (serialNumber.equals("") || serialNumber.length() == 0) {
                    Toast.makeText(getApplicationContext(), "인증번호를 입력해주세요",
                        Toast.LENGTH_SHORT)
                        .show();
                }
                else if (((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_serialnumber)).getText()
                    .toString()
                    .length() == 1) {
                    ((TextView) fragment.getDialog()
                        .findViewById(R.id.remember_serialnumber_invalid)).setVisibility(
                        View.VISIBLE);
                }
                else {
                    ((TextView) fragment.getDialog()
                        .findViewById(R.id.remember_serialnumber_invalid)).setVisibility(
                        View.INVISIBLE);
                    super.onPositiveActionClicked(fragment);
                    rememberUpdatePwdDialog();
                }
            }

            @Override public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        ((SimpleDialog.Builder) builder).negativeAction("취소")
            .positiveAction("다음")
            .contentView(R.layout.remember_serialnumbere_dialog);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(this.getSupportFragmentManager(), null);
    }

    /**
     * Final dialog, where the user enters and confirms a new password. Three listeners share
     * reCheckPw: the password watcher stores the latest text that passes pwdCheck, the confirm
     * watcher compares against it, and the focus listener rechecks when focus changes. The stored
     * value can lag behind the field after an invalid edit, which is why the positive action
     * rereads both fields.
     */
    private void rememberUpdatePwdDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextInputLayout pw_ =
                    (TextInputLayout) dialog.findViewById(R.id.remember_pwd_);
                final TextInputLayout pwCheck_ =
                    (TextInputLayout) dialog.findViewById(R.id.remember_pwd_check_);

                final EditText pw = (EditText) dialog.findViewById(R.id.remember_pwd);
                final EditText pwCheck =
                    (EditText) dialog.findViewById(R.id.remember_pwd_check);

                // Flags an error when the password is empty or the two fields differ; the error is
                // cleared only when they match and the password is longer than 7 characters, so a
                // matching 5-character entry keeps any earlier error.
                pwCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override public void onFocusChange(View v, boolean hasFocus) {
                        if (!(pw.getText()
                            .toString()
                            .length() > 0) || !pwCheck.getText()
                            .toString()
                            .equals(pw.getText()
                                .toString())) {
                            pwCheck_.setError("비밀번호를 확인하세요");
                        }
                        else {
                            if (pw.getText()
                                .toString()
                                .length() > 7 && pwCheck.getText()
                                .toString()
                                .equals(pw.getText()
                                    .toString())) {
                                pwCheck_.setError(null);
                            }
                        }
                    }
                });

                pw.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {

                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                        if (!MyUtils.pwdCheck(s.toString())) {
                            pw_.setError("8자 이상 영문, 숫자 입력");
                        }
                        else {
                            pw_.setError(null);
                            // Updated only on valid input; an invalid edit leaves the previous
                            // valid text in reCheckPw.
                            reCheckPw = s.toString();
                        }
                    }

                    @Override public void afterTextChanged(Editable s) {

                    }
                });

                pwCheck.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {

                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                        // Before any valid password has been typed, reCheckPw is null and any
                        // confirm text is flagged.
                        if (reCheckPw != null) {
                            if (!reCheckPw.equals(s.toString())) {
                                pwCheck_.setError("비밀번호를 확인하세요");
                            }
                            else {
                                pwCheck_.setError(null);
                            }
                        }
                        else {
                            pwCheck_.setError("비밀번호를 확인하세요");
                        }
                    }

                    @Override public void afterTextChanged(Editable s) {

                    }
                });
            }

            // The first branch rejects a password that fails pwdCheck, so the second branch can
            // only be reached by a mismatch between the two fields. Only when both pass does super
            // close the dialog.
            @Override public void onPositiveActionClicked(DialogFragment fragment) {
                if (!MyUtils.pwdCheck(((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_pwd)).getText()
                    .toString())) {
                    Toast.makeText(getApplicationContext(), "비밀번호를 확인하세요",
                        Toast.LENGTH_SHORT)
                        .show();
                }
                else if (!MyUtils.pwdCheck(((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_pwd)).getText()
                    .toString()) || !((EditText) fragment.getDialog()
                    .findViewById(R.id.remember_pwd_check)).getText()
                    .toString()
                    .equals(((EditText) fragment.getDialog()
                        .findViewById(R.id.remember_pwd)).getText()
                        .toString())) {
                    Toast.makeText(getApplicationContext(), "비밀번호가 맞지 않습니다",
                        Toast.LENGTH_SHORT)
                        .show();
                }
                else {
                    super.onPositiveActionClicked(fragment);
                }
            }

            @Override public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            // Resetting the shared field on dismiss means a reopened dialog does not compare
            // against a password from an earlier session.
            @Override public void onDismiss(DialogInterface dialog) {
                reCheckPw = null;
                super.onDismiss(dialog);
            }
        };
        ((SimpleDialog.Builder) builder).negativeAction("취소")
            .positiveAction("완료")
            .contentView(R.layout.remember_update_pwd_dialog);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(this.getSupportFragmentManager(), null);
    }

    /**
     * One row of the Kakao login picker: a string resource for the label, a drawable resource for
     * the left icon (0 means none), and the auth type to open, which is null for the cancel row.
     */
    private static class Item {
        public final int textId;
        public final int icon;
        public final AuthType authType;

        public Item(int textId, Integer icon, AuthType authType) {
            this.textId = textId;
            this.icon = icon;
            this.authType = authType;
        }
    }

    /**
     * Collects the Kakao login types available on this device: Talk types when its login activity
     * exists, Story when present, and always the account type. retainAll keeps only those also
     * configured on the current session. If none remain, KAKAO_ACCOUNT is added back, so the list
     * is never empty. Example: Talk installed, no Story, session set to {KAKAO_TALK} gives [TALK,
     * TALK_EXCLUDE_NATIVE_LOGIN, ACCOUNT], filtered to [TALK], so onClick opens Talk directly.
     */
    private List<AuthType> getAuthTypes() {
        List<AuthType> availableAuthTypes = new ArrayList<AuthType>();

        if (TalkProtocol.existCapriLoginActivityInTalk(this, Session.getCurrentSession()
            .isProjectLogin())) {
            availableAuthTypes.add(AuthType.KAKAO_TALK);
            availableAuthTypes.add(AuthType.KAKAO_TALK_EXCLUDE_NATIVE_LOGIN);
        }

        if (StoryProtocol.existCapriLoginActivityInStory(this, Session.getCurrentSession()
            .isProjectLogin())) {
            availableAuthTypes.add(AuthType.KAKAO_STORY);
        }

        availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);
        // 설정한 로그인 타입으로만 로그인이 가능합니다.
        AuthType[] selectedAuthTypes = Session.getCurrentSession()
            .getAuthTypes();
        // 1. AuthType[] 배열의 정보를 List 로 변환합니다.
        // 2. List 에 Session에서 가져온 설정 로그인 타입들을 필터링 합니다.
        // 3. 사이즈가 0이면 설정한 로그인 타입이 없다고 판단합니다.
        availableAuthTypes.retainAll(Arrays.asList(selectedAuthTypes));

        if (availableAuthTypes.size() == 0) {
            // 선택된 로그인수단이 없습니다.
            availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);
        }
        return availableAuthTypes;
    }

    /**
     * Builds picker rows in a fixed order (Talk, Story, Account), each only if its type is in the
     * list, then always a final cancel row. KAKAO_TALK_EXCLUDE_NATIVE_LOGIN gets no row here even
     * when allowed.
     */
    private void onClickLoginButton(List<AuthType> authTypes) {
        final List<Item> itemList = new ArrayList<Item>();
        if (authTypes.contains(AuthType.KAKAO_TALK))
            itemList.add(new Item(R.string.com_kakao_kakaotalk_account,
                R.drawable.kakaotalk_icon, AuthType.KAKAO_TALK));
        if (authTypes.contains(AuthType.KAKAO_STORY))
            itemList.add(new Item(R.string.com_kakao_kakaostory_account,
                R.drawable.kakaostory_icon, AuthType.KAKAO_STORY));
        if (authTypes.contains(AuthType.KAKAO_ACCOUNT))
            itemList.add(new Item(R.string.com_kakao_other_kakaoaccount,
                R.drawable.kakaoaccount_icon, AuthType.KAKAO_ACCOUNT));
        itemList.add(new Item(R.string.com_kakao_account_cancel, 0, null));

        final Item[] items = itemList.toArray(new Item[itemList.size()]);

        ListAdapter adapter = new ArrayAdapter<Item>(this,
            android.R.layout.select_dialog_item, android.R.id.text1, items) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                // The adapter's default text would come from Item.toString(), so each row's label,
                // colour, size and gravity are overridden here.
                tv.setText(items[position].textId);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(15f);
                tv.setGravity(Gravity.CENTER);

                // The last position is always the cancel row added last, so it gets the cancel
                // background and every other row the account background.
                if (position == itemList.size() - 1) {
                    tv.setBackgroundResource(R.drawable.kakao_cancel_button_background);
                }
                else {
                    tv.setBackgroundResource(R.drawable.kakao_account_button_background);
                }

                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

                // Converts 5 dp to pixels with rounding, for example density 1.5 gives 7.5 + 0.5 =
                // 8 px, and density 3.0 gives 15.5, which truncates to 15 px.
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);
                return v;
            }
        };

        new AlertDialog.Builder(this)
            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int position) {
                    // The cancel row carries a null auth type, so choosing it only dismisses the
                    // dialog without opening a session.
                    AuthType authType = items[position].authType;
                    if (authType != null) {
                        Session.getCurrentSession()
                            .open(authType, JoinActivity_Login.this);
                    }
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }

    /**
     * Bridges Kakao session events: a successful open fetches the user profile via requestMe, and
     * an open failure is only logged, leaving the login screen as it was.
     */
    private class SessionCallback implements ISessionCallback {
        @Override public void onSessionOpened() {
            requestMe();
        }

        @Override public void onSessionOpenFailed(KakaoException exception) {
            if (exception != null) {
                com.kakao.util.helper.log.Logger.e(exception);
            }
        }
    }

    /**
     * Gives the Kakao session the first chance to consume an activity result; only results it does
     * not handle reach the default processing.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Session.getCurrentSession()
            .handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set in onDestroy so later hidePD calls, for example from network callbacks arriving after
     * destruction, skip dismissing a dialog whose window is gone.
     */
    boolean isDestroy;

    /**
     * hidePD runs before isDestroy is set, so the dialog is still dismissed during destruction.
     * The Kakao callback is removed so the session no longer calls into this destroyed activity.
     */
    @Override protected void onDestroy() {
        hidePD();
        isDestroy = true;
        super.onDestroy();
        clearReferences();
        Session.getCurrentSession()
            .removeCallback(callback);
    }

    /**
     * Resets clicked so buttons work again after returning from another screen, and registers the
     * receiver that onPause unregisters. The current activity is set both before and after
     * registration.
     */
    @Override public void onResume() {
        super.onResume();
        GlobalApplication.setCurrentActivity(this);
        clicked = false;

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        GlobalApplication.setCurrentActivity(this);
    }

    /**
     * Clears the application's current-activity pointer only when it still refers to this
     * instance, so a newer activity that has already registered itself is left in place.
     */
    public void clearReferences() {
        Activity currActivity = GlobalApplication.getCurrentActivity();
        if (currActivity != null && currActivity.equals(this))
            GlobalApplication.setCurrentActivity(null);
    }

    /**
     * Reopens the Kakao login only when exactly one auth type is allowed; with several it does
     * nothing, leaving the user on the current screen.
     */
    public void redirectLoginActivity() {
        List<AuthType> authTypes = getAuthTypes();

        if (authTypes.size() == 1) {
            Session.getCurrentSession()
                .open(authTypes.get(0), this);
        }
    }

    /**
     * Records join type 99 in preferences before opening JoinActivity_KaKao_Added.
     */
    private void redirectJoinActivity() {
        PreferenceManager.getInstance()
            .saveJoinType(99);
        final Intent intent = new Intent(this, JoinActivity_KaKao_Added.class);
        startActivity(intent);
    }

    private void redirectMainActivity() {
        switch (PreferenceManager.getInstance()
            .getUserLevel()) {
            case 0:
                startActivity(new Intent(this, MainActivityUser.class));
                break;
            case 1:
                startActivity(new Intent(this, MainActivityTrainer.class));
                break;
            case 2:
            case 3:
                break;
            default:
                new IllegalStateException("kakao redirectMainActivity not UserLEVEL");
                break;
        }
        finish();
    }

    /**
     * Fetches the logged-in Kakao user's profile. A CLIENT_ERROR_CODE failure shows the
     * service-unavailable message and closes the screen; other failures and a closed session fall
     * back to redirectLoginActivity. A not-signed-up user is sent to the signup form.
     */
    protected void requestMe() {
        UserManagement.requestMe(new MeResponseCallback() {
            @Override public void onFailure(ErrorResult errorResult) {
                String message = "failed to get user info. msg=" + errorResult;
                Logger.d(message);

                // The error code is converted to the SDK's ErrorCode enum so it can be compared
                // with CLIENT_ERROR_CODE.
                ErrorCode result =
                    ErrorCode.valueOf(Integer.valueOf(errorResult.getErrorCode()));
                if (result == ErrorCode.CLIENT_ERROR_CODE) {
                    KakaoToast.makeToast(getApplicationContext(),
                        JoinActivity_Login.this.getString(
                            R.string.error_message_for_service_unavailable),
                        Toast.LENGTH_SHORT)
                        .show();
                    finish();
                }
                else {
                    redirectLoginActivity();
                }
            }

            @Override public void onSessionClosed(ErrorResult errorResult) {
                redirectLoginActivity();
            }

            @Override public void onSuccess(UserProfile userProfile) {
                // 로그인이 성공하고 나면 사용자의 아이디와 카카오톡 프로필 정보를 받아옵니다.
                Logger.d("UserProfile : " + userProfile);

                // The Kakao numeric user ID becomes the app login ID as a decimal string, for
                // example 12345 becomes "12345"; the same ID, SHA-256 hashed with the salt used
                // for manual logins, serves as the password, so the same Kakao account always
                // produces the same credentials.
                final String id = Long.toString(UserProfile.loadFromCache()
                    .getId());

                final String pwd = HashCreater.getInstance()
                    .makeSHA256(id, "plum1");

                UserProfile.loadFromCache()
                    .getProfileImagePath()
                    .toString();
                final String profileThumbnailUrl =
                    UserProfile.loadFromCache()
                        .getThumbnailImagePath()
                        .toString();
                final String profileNickname =
                    UserProfile.loadFromCache()
                        .getNickname()
                        .toString();

                // ID, password hash, thumbnail URL and nickname are stored before the server
                // check, so the join screen reached from a new account can read them from
                // PreferenceManager.
                PreferenceManager.getInstance()
                    .saveId(id);
                PreferenceManager.getInstance()
                    .savePwd(pwd);
                PreferenceManager.getInstance()
                    .savePic(profileThumbnailUrl);
                PreferenceManager.getInstance()
                    .saveNickname(profileNickname);

                mHandler.sendEmptyMessage(1);

                // The server's duplicate-ID result means this Kakao account is already registered,
                // so it logs in with the derived credentials and marks the account as a Kakao
                // join. A success result means the ID is new, so it opens the join screen and
                // clears that mark.
                Restful.getInstance()
                    .getRequestUser()
                    .checkId(id, new Callback<JsonObject>() {
                        @Override public void success(JsonObject jsonObject, Response response) {
                            final String result =
                                ResultCodeHandler.getInstance()
                                    .resultCodeParcing(JsonParser.getInstance()
                                        .getResultCode(jsonObject));
                            if (result.equals("중복된 아이디 입니다.")) {
                                // 이미 가입한 카카오 유저
                                login(id, pwd,
                                    PreferenceManager.getInstance()
                                        .getNotifyId());
                                PreferenceManager.getInstance()
                                    .saveKakaoJoin(true);
                            }
                            else if (result.equals("성공")) {
                                // 해당 카카오 유저가 최초 가입
                                redirectJoinActivity();
                                PreferenceManager.getInstance()
                                    .saveKakaoJoin(false);
                            }
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override public void failure(RetrofitError error) {
                            Toast.makeText(getApplicationContext(), "인터넷 연결 실패",
                                Toast.LENGTH_SHORT)
                                .show();
                            mHandler.sendEmptyMessage(0);
                        }
                    });
            }

            @Override public void onNotSignedUp() {
                showSignup();
            }
        });
    }

    /**
     * Replaces the entire content view with the Kakao signup layout; the signup button sends the
     * properties gathered by ExtraUserPropertyLayout to requestSignUp.
     */
    protected void showSignup() {
        setContentView(R.layout.layout_usermgmt_signup);
        final ExtraUserPropertyLayout extraUserPropertyLayout =
            (ExtraUserPropertyLayout) findViewById(R.id.extra_user_property);
        Button signupButton = (Button) findViewById(R.id.buttonSignup);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                requestSignUp(extraUserPropertyLayout.getProperties());
            }
        });
    }

    /**
     * On a successful Kakao signup it calls requestMe again, so the user continues through the
     * same profile and server-check path as an existing Kakao user. Failures are only logged, and
     * the session-closed and not-signed-up callbacks do nothing.
     */
    private void requestSignUp(Map<String, String> properties) {
        UserManagement.requestSignup(new ApiResponseCallback<Long>() {
            @Override public void onSessionClosed(ErrorResult errorResult) {

            }

            @Override public void onNotSignedUp() {

            }

            @Override public void onSuccess(Long result) {
                requestMe();
            }

            @Override public void onFailure(ErrorResult errorResult) {
                String message = "UsermgmtResponseCallback : failure : " + errorResult;
                com.kakao.util.helper.log.Logger.w(message);
            }
        }, properties);
    }

    /**
     * Always sets the field back to null, so the next showPD builds a new dialog; after onDestroy
     * the dismiss is skipped but the reference is still dropped.
     */
    public void hidePD() {
        if (progressDialog != null) {
            if (!isDestroy) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Does nothing while a dialog exists, so repeated show messages, such as from login retries,
     * do not stack dialogs. The dialog cannot be cancelled by back or an outside touch, and any
     * exception while building or showing it is caught and ignored.
     */
    public void showPD() {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            catch (Exception e) {

            }
        }
    }
}

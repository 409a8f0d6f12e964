/*
 * Handles incoming GCM push messages for the logged-in account. onMessageReceived drops any
 * message whose responseId is not the stored user id and turns the rest into a Notify with the
 * next free key. It then either hands the Notify to the visible screen, chosen by user level and
 * activity class, or, when no activity is current, posts a system notification built by
 * sendNotification with a label from getTitleMake. Every message that passes the filter is then
 * inserted into the database. Posted notifications share one fixed id, which showNotification uses
 * to cancel them.
 */
package com.renterio.everybody.app.service.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.google.android.gms.gcm.GcmListenerService;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.ui.common.login.JoinActivity_Login;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.common.menu.toolbar.notify.NotifyActivity;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.trainer.userManage.UserMyfitActivity;
import com.renterio.everybody.ui.user.MainActivityUser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyGcmListenerService extends GcmListenerService {

    static final private String TAG = "MyGcmListenerService";

    /**
     * Bundle keys read in onMessageReceived; each value arrives as a string, and targetDate may be
     * absent.
     */
    public static final String
                bcCode = "bcCode",
                requestId = "requestId",
                requestName = "requestName",
                requestNickname = "requestNickname",
                requestPictureUrl = "requestPictureUrl",
                responseId = "responseId",
                responseName = "responseName",
                responseNickname = "responseNickname",
                responsePictureUrl = "responsePictureUrl",
            targetDate = "targetDate";

    /**
     * Values of the bcCode field; getTitleMake maps each of 1001 to 1010 to its S_ label below.
     */
    public static final int COMMENT = 1001; // 메세지
    public static final int EXERCISE_COMPLETE = 1002;
    public static final int INPUT_FOOD = 1003;
    public static final int REQUEST_CONTRACT_TRAINER_TO_USER = 1004;
    public static final int REQUEST_CONTRACT_ACCEPT_USER_TO_TRAINER = 1005;
    public static final int TRAINER_AND_CENTER_APPRAISAL = 1006;
    public static final int FOOD_APPRAISAL = 1007;
    public static final int PT_OT_COMPLETE = 1008;
    public static final int ROUTINE_SEND = 1009;
    public static final int PT_OT_CANCEL = 1010;

    /**
     * Labels shown in bold at the start of the system notification body, chosen by getTitleMake.
     */
    public static final String S_COMMENT = "메시지";
    public static final String S_EXERCISE_COMPLETE = "운동";
    public static final String S_INPUT_FOOD = "음식";

    public static final String S_REQUEST_CONTRACT_TRAINER_TO_USER = "관리요청";
    public static final String S_REQUEST_CONTRACT_ACCEPT_USER_TO_TRAINER = "관리수락";
    public static final String S_TRAINER_AND_CENTER_APPRAISAL = "트레이너 및 센터";
    public static final String S_FOOD_APPRAISAL = "음식평가";
    public static final String S_PT_OT_COMPLETE = "수업진행 수락";
    public static final String S_PT_OT_CANCEL = "수업진행 거절";
    public static final String S_ROUTINE_SEND = "새로운 운동";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Only handle messages addressed to the logged-in user
        if(PreferenceManager.getInstance().getId() == null || !data.getString(responseId).equals(PreferenceManager.getInstance().getId())){
            // Nothing is stored or shown for a dropped message.
            return;
        }

        // The pattern yields a 19-character local timestamp, which is stored as the notify's
        // indate.
        SimpleDateFormat notifyIndateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String indate = notifyIndateFormat.format(new Date(System.currentTimeMillis()));
        // Keys are per user: the key is one above what getNotifyLastId returns for this id, so a
        // last id of 41 gives 42.
        int key = DBManager.getInstance().getNotifyLastId(PreferenceManager.getInstance().getId())+1;
        // targetDate is optional and stays null when the bundle lacks it.
        String s_targetDate = null;
        if(data.getString(targetDate) != null)
            s_targetDate = data.getString(targetDate);
        // A missing or non-numeric bcCode makes Integer.valueOf throw NumberFormatException here,
        // before any screen update or database insert.
        Notify notify = new Notify(key, Integer.valueOf(data.getString(bcCode)), data.getString(requestId), data.getString(requestName), data.getString(requestNickname),
                data.getString(requestPictureUrl), data.getString(responseId), data.getString(responseName),
                data.getString(responseNickname), data.getString(responsePictureUrl), null, indate, "N", s_targetDate, "N");
        // Whether this returns an activity decides the path below: a current activity gets an
        // in-app update, and null gets a system notification.
        Activity ac = GlobalApplication.getCurrentActivity();
        LogManager.getLogger().d(TAG,(ac == null ? "activity null":ac.getClass().getSimpleName()));
        LogManager.getLogger().d(TAG,"bcCode : " + notify.getBcCode());
        LogManager.getLogger().d(TAG,"key : " + notify.getKey());
        LogManager.getLogger().d(TAG,(s_targetDate == null ? "targetDate null":"targetDate:" + s_targetDate));
        LogManager.getLogger().d(TAG,"indate : " + indate);
        if (ac != null) {

            // Both branches mark the notify as new, so every stored row carries Y; the insert at
            // the end runs on either path.
            notify.setIsNew("Y");
            // [START] 탭
            switch(PreferenceManager.getInstance().getUserLevel()) {
                case 0:
                    // Screens are matched by simple class name strings, so renaming an activity
                    // class silently stops its updates.
                    if(!ac.getClass().getSimpleName().equals("NotifyActivity")){
                        // [START] 쪽지함
                        if (MainActivityUser.Instance != null) {
                            MainActivityUser.Instance.onUpdateNotify(notify);
                        }
                        // [END] 쪽지함
                    }

                    // This test is the exact opposite of the one above, so at level 0 at most one
                    // update runs: NotifyActivity when it is current, otherwise the user main
                    // screen if its instance exists.
                    if(ac.getClass().getSimpleName().equals("NotifyActivity")){
                        // [START] 쪽지함
                        ((NotifyActivity)ac).onUpdateNotify(notify);
                        // [END] 쪽지함
                    }
                    break;
                // Level 1 updates only when the current activity is one of these three; on any
                // other screen no live update happens.
                case 1:
                    // [START] 쪽지함
                    if(ac.getClass().getSimpleName().equals("MainActivityTrainer")){
                        if (MainActivityTrainer.Instance != null)
                            MainActivityTrainer.Instance.onUpdateNotify(notify);
                    }else if(ac.getClass().getSimpleName().equals("NotifyActivity")){
                        ((NotifyActivity)ac).onUpdateNotify(notify);
                    }else if(ac.getClass().getSimpleName().equals("UserMyfitActivity")){
                        // This screen receives the notify through its mDataProvider rather than
                        // directly.
                        if (UserMyfitActivity.Instance != null) {
                            ((UserMyfitActivity) UserMyfitActivity.Instance).mDataProvider.onUpdateNotify(notify);
                        }
                    }
                    // [END] 쪽지함
                    break;
            }
            // [END] 탭
        } else {
            if (ac == null) {
                notify.setIsNew("Y");
                // The bcCode label from getTitleMake becomes the bold start of the notification
                // body.
                sendNotification(notify, getTitleMake(notify));
            }
        }

        // [START] DB
        DBManager.getInstance().insertNotify(notify, PreferenceManager.getInstance().getId());
        // [END] DB
    }

    // [START] 푸시메시지 보여지는 곳
    private void sendNotification(Notify notify, String notifyMassage) {
        // [START] Notification 생성
        Intent intent = null;

        // The honorific follows the receiver's level: level 0 appends 코치님 and others append 회원님,
        // so nickname abc at level 0 gives abc코치님.
        String firstName = notify.getRequestNickname()+ (PreferenceManager.getInstance().getUserLevel() == 0?"코치님":"회원님");

        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString ss = new SpannableString(firstName);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after the span, such as 의, out of the bold
        // style.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder sb2 = new SpannableStringBuilder();
        SpannableString ss2 = new SpannableString(notifyMassage);
        ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(ss);
        // The title reads nickname plus honorific plus 의, e.g. abc코치님의, with only abc코치님 in bold.
        sb.append("의");

        sb2.append(ss2);
        // No space separates label and suffix: bcCode 1003 gives 음식정보가 업데이트 되었습니다. with 음식 in
        // bold, and an unknown code leaves only the suffix.
        sb2.append("정보가 업데이트 되었습니다.");


        // Every level opens JoinActivity_Login; the "push" extra marks it as launched from a
        // notification.
        if (PreferenceManager.getInstance().getUserLevel() == 0) {
            intent = new Intent(this, JoinActivity_Login.class);
        } else {
            intent = new Intent(this, JoinActivity_Login.class);
        }
        intent.putExtra("push","push");
        // CLEAR_TOP closes any activities above an existing JoinActivity_Login in the task before
        // it is delivered.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once; request code 0 is reused for every
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setAutoCancel dismisses the notification once the user taps it.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(sb)
                        .setContentText(sb2)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every posted notification uses this same id, so a new message replaces the previous one
        // rather than adding another; showNotification cancels by this id.
        int notiId = -65528; // 고정 알림 아이디
        notificationManager.notify(notiId, notificationBuilder.build());
        // [END] Notification 생성


    }
    // [END] 푸시메시지 보여지는 곳


    private String getTitleMake(Notify notify) {
        // Starts empty so that a bcCode outside 1001 to 1010 returns an empty label.
        String notifyMessage = "";
        switch (notify.getBcCode()){
            case COMMENT: notifyMessage = S_COMMENT; // 메세지
                break;
            case EXERCISE_COMPLETE: notifyMessage = S_EXERCISE_COMPLETE; // 운동
                break;
            case INPUT_FOOD: notifyMessage = S_INPUT_FOOD; // 음식
                break;
            case REQUEST_CONTRACT_TRAINER_TO_USER: notifyMessage = S_REQUEST_CONTRACT_TRAINER_TO_USER; // 관리요청
                break;
            case REQUEST_CONTRACT_ACCEPT_USER_TO_TRAINER: notifyMessage = S_REQUEST_CONTRACT_ACCEPT_USER_TO_TRAINER; // 관리수락
                break;
            case TRAINER_AND_CENTER_APPRAISAL: notifyMessage = S_TRAINER_AND_CENTER_APPRAISAL; // 트레이너 및 센터
                break;
            case FOOD_APPRAISAL: notifyMessage = S_FOOD_APPRAISAL; // 음식평가
                break;
            case PT_OT_COMPLETE: notifyMessage = S_PT_OT_COMPLETE; // 수업진행 수락
                break;
            case ROUTINE_SEND: notifyMessage = S_ROUTINE_SEND; // 새로운 운동
                break;
            case PT_OT_CANCEL: notifyMessage = S_PT_OT_CANCEL; // 수업진행 거절
                break;
        }
        return notifyMessage;
    }
    // [START] 표시된 푸시 알림 제거
    public static void showNotification(Context context) {
        // Must equal the id in sendNotification, or the cancel would miss the posted notification.
        int notiId = -65528; // 고정 알림 아이디
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notiId);
    }
    // [END] 표시된 푸시 알림 제거
}

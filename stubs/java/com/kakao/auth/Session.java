package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the Kakao SDK's com.kakao.auth.Session. It opens for the device's one local account:
 * a numeric id made once and kept in SharedPreferences with a nickname. No network, no real
 * sign-in. Callbacks come on the main looper. The Application calls initialize(Context) first.
 */
public class Session {
    private static Session currentSession;

    private final SharedPreferences account;
    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();

    private Session(Context context) {
        account = context.getSharedPreferences("kakao_account", Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        currentSession = new Session(context.getApplicationContext());
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public void addCallback(ISessionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens, without asking, a session that was left open; false if there is none. */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        notifyCallbacks(null);
        return true;
    }

    public void open(AuthType authType, Activity activity) {
        if (!Arrays.asList(getAuthTypes()).contains(authType)) {
            notifyCallbacks(new KakaoException("unsupported auth type: " + authType));
            return;
        }
        if (!account.contains("id")) {
            account.edit()
                .putLong("id", 1 + new Random().nextInt(Integer.MAX_VALUE - 1))
                .putString("nickname", Build.MODEL)
                .commit();
        }
        account.edit().putBoolean("opened", true).commit();
        notifyCallbacks(null);
    }

    /** The stand-in starts no screen of its own, so no result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isProjectLogin() {
        return false;
    }

    /** Only the device's local account can sign in. */
    public AuthType[] getAuthTypes() {
        return new AuthType[] {AuthType.KAKAO_ACCOUNT};
    }

    public boolean isOpened() {
        return account.getBoolean("opened", false);
    }

    public void close() {
        account.edit().putBoolean("opened", false).commit();
    }

    /** Where the local account (id, nickname, signed_up, user properties) is kept. */
    public SharedPreferences getAccount() {
        return account;
    }

    private void notifyCallbacks(final KakaoException exception) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
                    if (exception == null) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(exception);
                    }
                }
            }
        });
    }
}

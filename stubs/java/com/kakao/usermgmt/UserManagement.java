package com.kakao.usermgmt;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import java.util.Map;

/**
 * Stand-in for the Kakao SDK's com.kakao.usermgmt.UserManagement. Requests are answered from the
 * local account kept by Session, on the main looper: a closed session gets onSessionClosed, an
 * account not signed up to the app gets onNotSignedUp.
 */
public class UserManagement {

    /**
     * No path in this stub calls onFailure. This differs from the Kakao SDK's UserManagement,
     * whose requests go over the network and report failures through onFailure.
     */
    public static void requestMe(final MeResponseCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getCurrentSession();
                if (!session.isOpened()) {
                    callback.onSessionClosed(sessionClosed());
                } else if (!session.getAccount().getBoolean("signed_up", false)) {
                    callback.onNotSignedUp();
                } else {
                    callback.onSuccess(UserProfile.loadFromCache());
                }
            }
        });
    }

    public static void requestSignup(final ApiResponseCallback<Long> callback,
        final Map<String, String> properties) {
        post(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getCurrentSession();
                if (!session.isOpened()) {
                    callback.onSessionClosed(sessionClosed());
                    return;
                }
                SharedPreferences.Editor editor = session.getAccount().edit();
                for (Map.Entry<String, String> property : properties.entrySet()) {
                    editor.putString(property.getKey(), property.getValue());
                }
                editor.putBoolean("signed_up", true).commit();
                callback.onSuccess(session.getAccount().getLong("id", 0));
            }
        });
    }

    public static void requestLogout(final LogoutResponseCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getCurrentSession();
                if (!session.isOpened()) {
                    callback.onSessionClosed(sessionClosed());
                    return;
                }
                session.close();
                callback.onSuccess(session.getAccount().getLong("id", 0));
            }
        });
    }

    public static void requestUnlink(final UnLinkResponseCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getCurrentSession();
                if (!session.isOpened()) {
                    callback.onSessionClosed(sessionClosed());
                } else if (!session.getAccount().getBoolean("signed_up", false)) {
                    callback.onNotSignedUp();
                } else {
                    session.getAccount().edit().putBoolean("signed_up", false).commit();
                    session.close();
                    callback.onSuccess(session.getAccount().getLong("id", 0));
                }
            }
        });
    }

    private static ErrorResult sessionClosed() {
        return new ErrorResult(ErrorCode.SESSION_CLOSED_CODE, "session is closed");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

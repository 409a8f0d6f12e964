package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.network.ErrorResult;

/**
 * Stand-in for the Kakao SDK's com.kakao.usermgmt.callback.LogoutResponseCallback: whatever the
 * answer of UserManagement.requestLogout, the logout is over.
 */
public abstract class LogoutResponseCallback extends ApiResponseCallback<Long> {
    public abstract void onCompleteLogout();

    @Override
    public void onSessionClosed(ErrorResult errorResult) {
        onCompleteLogout();
    }

    @Override
    public void onNotSignedUp() {
        onCompleteLogout();
    }

    @Override
    public void onSuccess(Long result) {
        onCompleteLogout();
    }

    @Override
    public void onFailure(ErrorResult errorResult) {
        onCompleteLogout();
    }
}

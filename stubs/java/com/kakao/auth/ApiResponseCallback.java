package com.kakao.auth;

import com.kakao.network.ErrorResult;

/**
 * Stand-in for the Kakao SDK's com.kakao.auth.ApiResponseCallback: the answer of a UserManagement
 * request, delivered on the main thread.
 */
public abstract class ApiResponseCallback<T> {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorResult errorResult);
}

package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/**
 * Stand-in for the Kakao SDK's com.kakao.usermgmt.callback.MeResponseCallback: the answer of
 * UserManagement.requestMe.
 */
public abstract class MeResponseCallback extends ApiResponseCallback<UserProfile> {
}

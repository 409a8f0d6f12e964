package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

/**
 * Stand-in for the Kakao SDK's com.kakao.usermgmt.callback.UnLinkResponseCallback: the answer of
 * UserManagement.requestUnlink, with the unlinked account's id.
 */
public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> {
}

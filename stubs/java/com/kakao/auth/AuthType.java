package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's com.kakao.auth.AuthType: the ways a sign-in can be asked for.
 */
public enum AuthType {
    KAKAO_TALK,
    KAKAO_TALK_EXCLUDE_NATIVE_LOGIN,
    KAKAO_STORY,
    KAKAO_ACCOUNT
}

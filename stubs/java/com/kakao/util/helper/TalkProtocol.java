package com.kakao.util.helper;

import android.content.Context;

/**
 * Stand-in for the Kakao SDK's com.kakao.util.helper.TalkProtocol. The stand-in signs in only the
 * device's local account, never through the KakaoTalk app.
 */
public class TalkProtocol {
    public static boolean existCapriLoginActivityInTalk(Context context, boolean isProjectLogin) {
        return false;
    }
}

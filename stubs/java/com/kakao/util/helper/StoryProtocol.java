package com.kakao.util.helper;

import android.content.Context;

/**
 * Stand-in for the Kakao SDK's com.kakao.util.helper.StoryProtocol. The stand-in signs in only the
 * device's local account, never through the KakaoStory app.
 */
public class StoryProtocol {
    public static boolean existCapriLoginActivityInStory(Context context, boolean isProjectLogin) {
        return false;
    }
}

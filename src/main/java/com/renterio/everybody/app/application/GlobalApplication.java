/*
 * Stores the Application in a static field when it is created and starts the auth SDK's Session
 * there; it also holds whichever Activity callers last set, so code without a Context can reach
 * one.
 */
package com.renterio.everybody.app.application;

import android.app.Activity;
import android.app.Application;

import com.kakao.auth.Session;

/**
 * 앱 전역 컨텍스트와 현재 화면에 떠 있는 액티비티를 보관한다.
 */
public class GlobalApplication extends Application {

    private static volatile GlobalApplication instance = null;
    private static volatile Activity currentActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first in onCreate, so any static lookup made before this point gets null.
        instance = this;
        Session.initialize(this);
    }

    public static GlobalApplication getGlobalApplicationContext() {
        return instance;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}

/*
 * Gives app-wide access to two device services through one eagerly built instance bound to the
 * application context: reading this phone's line number, formatted by MyUtils.assemblePhoneNum,
 * and vibrating for a given time.
 */
package com.renterio.everybody.app.manager;

import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.myutils.MyUtils;

public class NativeManager {

    public static NativeManager getInstance() {
        return ourInstance;
    }

    /**
     * Built when the class loads, so the GlobalApplication context must already be set by then.
     */
    private static NativeManager ourInstance = new NativeManager();

    private Context con;

    private NativeManager() {
        con = GlobalApplication.getGlobalApplicationContext();
    }

    public String getPhoneNum(){
        TelephonyManager telManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = telManager.getLine1Number();
        // With no number reported, callers get an empty string.
        if(phoneNum == null){
            return "";
        }else{
            return MyUtils.assemblePhoneNum(phoneNum);
        }
    }

    public void setVibe(long time){
        Vibrator vibe = (Vibrator)con.getSystemService(Context.VIBRATOR_SERVICE) ;
        // Vibrator.vibrate takes the duration in milliseconds.
        vibe.vibrate(time);
    }
}

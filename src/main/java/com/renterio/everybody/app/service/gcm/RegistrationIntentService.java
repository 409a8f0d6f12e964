/*
 * Runs on IntentService's worker thread, so the blocking token call stays off the UI thread. On
 * success it saves the token and sets a flag; on failure it only logs. The completion broadcast
 * goes out in both cases.
 */
package com.renterio.everybody.app.service.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.renterio.everybody.app.manager.PreferenceManager;

/**
 * Gets this device's GCM registration token and keeps it as the notifyId that login and sign-up
 * send, then announces "registrationComplete".
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(getPackageName(), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            PreferenceManager.getInstance().saveNotifyId(token);
            // Fully qualified because the imported app PreferenceManager takes the short name.
            // commit writes synchronously, which blocks only this worker thread.
            android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(PreferenceManager.SENT_TOKEN_TO_SERVER, true).commit();
        } catch (IOException e) {
            Log.e(TAG, "Failed to get registration token", e);
        }
        // This is outside the try, so receivers are told of completion even when no token was
        // saved, and they have to check for themselves.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(PreferenceManager.REGISTRATION_COMPLETE));
    }
}

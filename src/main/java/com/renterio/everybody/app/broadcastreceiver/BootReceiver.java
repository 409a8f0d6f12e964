/*
 * Logs the action of each broadcast it receives and, when that action is boot-completed, starts
 * MyGcmListenerService so the service runs again after the device restarts.
 */
package com.renterio.everybody.app.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.app.service.gcm.MyGcmListenerService;

public class BootReceiver extends BroadcastReceiver {

    public static final String TAG = "BootReceiver";
    public static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.getLogger().d(TAG, intent.getAction());

        // Any other action is only logged and starts nothing.
        if (intent.getAction().equals(BOOT_ACTION)) {
            context.startService(new Intent(context, MyGcmListenerService.class));
        }
    }
}

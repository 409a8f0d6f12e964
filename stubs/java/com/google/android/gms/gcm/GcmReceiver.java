package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Stand-in for play-services-gcm's com.google.android.gms.gcm.GcmReceiver: passes a received
 * com.google.android.c2dm.intent.RECEIVE broadcast on to the app's own GcmListenerService.
 */
public class GcmReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
            new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()), 0);
        if (services.isEmpty()) {
            return;
        }
        Intent service = new Intent(intent);
        service.setClassName(context, services.get(0).serviceInfo.name);
        // No wake lock is taken here, unlike the library's GcmReceiver, which is a
        // WakefulBroadcastReceiver.
        context.startService(service);
    }
}

package com.google.android.gms.gcm;

/**
 * Stand-in for play-services-gcm's com.google.android.gms.gcm.GoogleCloudMessaging: the scope of a
 * GCM registration token.
 */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}

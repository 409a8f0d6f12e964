/*
 * Runs RegistrationIntentService once under GlobalApplication and checks three effects. A notifyId
 * is saved in PreferenceManager, and the sentTokenToServer flag is set in the default shared
 * preferences. Exactly one registrationComplete broadcast is sent through LocalBroadcastManager.
 */
package com.renterio.everybody.app.service.gcm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration: the token becomes the notifyId that login sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class RegistrationIntentServiceTest {

    @Test
    public void savesTheTokenAndAnnouncesRegistrationComplete() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<Intent>();
        // Registered before the service runs, so the broadcast is caught. The list collects every
        // intent, so a second broadcast would fail the count.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("registrationComplete"));

        // handleIntent runs onHandleIntent on the test thread, so there is no worker thread to
        // wait for.
        Robolectric.buildIntentService(RegistrationIntentService.class,
                new Intent(app, RegistrationIntentService.class)).create().handleIntent();
        // LocalBroadcastManager delivers on the main looper, which is idled before received is
        // checked.
        shadowOf(getMainLooper()).idle();

        String token = PreferenceManager.getInstance().getNotifyId();
        assertNotNull(token);
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("sentTokenToServer", false));
        assertEquals(1, received.size());
    }
}

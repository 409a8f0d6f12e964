/*
 * Checks that a boot-completed broadcast makes the app start the push listener service, and that a
 * package-replaced intent given to the receiver starts no service.
 */
package com.renterio.everybody.app.broadcastreceiver;

import android.app.Application;
import android.content.Intent;

import com.renterio.everybody.app.service.gcm.MyGcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootStartsTheListenerServiceAndNothingElseDoes() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, which must be idled before the started
        // service can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MyGcmListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Calls onReceive directly, so the intent reaches the receiver whatever the manifest's
        // filter accepts.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

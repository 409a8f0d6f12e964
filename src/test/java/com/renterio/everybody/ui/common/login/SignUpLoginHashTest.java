package com.renterio.everybody.ui.common.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.stub.server.Server;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The password hash that sign-up stores is the one Restful's re-login turns into a hash the server accepts. */
@RunWith(RobolectricTestRunner.class)
public class SignUpLoginHashTest {

    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty("everybody.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void generalSignUpThenRestfulReLoginIsAccepted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, "android.permission.READ_PHONE_NUMBERS");

        // sign-up form: the id check runs against the server, then "next" hands the hashed password on
        JoinActivity_General general = Robolectric.buildActivity(JoinActivity_General.class).setup().get();
        ((EditText) general.findViewById(R.id.join_general_name)).setText("김철수");
        ((EditText) general.findViewById(R.id.join_general_id)).setText("kimcs");
        ((EditText) general.findViewById(R.id.join_general_pw)).setText("abcd1234");
        ((EditText) general.findViewById(R.id.join_general_pw_check)).setText("abcd1234");
        ((EditText) general.findViewById(R.id.join_general_nickname)).setText("철수");
        final Intent[] next = new Intent[1];
        await(() -> {
            general.findViewById(R.id.join_general_next_btn).performClick();
            next[0] = shadowOf(general).getNextStartedActivity();
            return next[0] != null;
        });
        String hashed = next[0].getStringExtra(JoinActivity_General.PWD);
        assertNotEquals("abcd1234", hashed);

        // level choice: signs up with that hash
        JoinActivity_Select select = Robolectric.buildActivity(JoinActivity_Select.class, next[0]).setup().get();
        select.findViewById(R.id.join_select_user_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> hashed.equals(PreferenceManager.getInstance().getPwd()));

        // after a logout, the login screen hashes the typed password again and the server takes it
        PreferenceManager.getInstance().clear();
        JoinActivity_Login login = Robolectric.buildActivity(JoinActivity_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.join_0_id)).setText("kimcs");
        ((EditText) login.findViewById(R.id.join_0_pw)).setText("abcd1234");
        login.findViewById(R.id.join_0_login_btn).performClick();
        await(() -> hashed.equals(PreferenceManager.getInstance().getPwd()));

        // the quiet re-login of an expired token
        final Boolean[] updated = new Boolean[1];
        Restful.getInstance().updateToken(new IUpdateToken() {
            @Override
            public void isUpdate(boolean isUpdated) {
                updated[0] = isUpdated;
            }
        });
        await(() -> updated[0] != null);
        assertTrue(updated[0]);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ok);
    }
}

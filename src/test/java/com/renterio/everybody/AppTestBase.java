package com.renterio.everybody;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.stub.server.Server;
import com.renterio.everybody.ui.common.login.JoinActivity_Login;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in server on a loopback port.
 * Each test class runs in a JVM of its own (pom.xml), so the app's singletons start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty("everybody.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: requests answer on other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs an account up through the app's own request code; the password as the sign-up screen hashes it. */
    public static void signUp(String id, String pw, String name, int level) {
        final AtomicReference<JsonObject> answer = new AtomicReference<>();
        Restful.getInstance().getRequestUser().signUp(id, HashCreater.getInstance().makeSHA256(pw, "plum1"), level,
                MyUtils.getBase64encode(name), MyUtils.getBase64encode(name), "01012345678", 0,
                MyUtils.getBase64encode("NotRegisterPhone"), new Callback<JsonObject>() {
                    public void success(JsonObject o, Response r) { answer.set(o); }
                    public void failure(RetrofitError e) { throw e; }
                });
        waitFor(() -> answer.get() != null);
    }

    /** The launcher, run past its opening animation; the user allows the permissions that it asks for. */
    public static JoinActivity_Login startApp() {
        ActivityController<JoinActivity_Login> controller = Robolectric.buildActivity(JoinActivity_Login.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(controller.get()).getNextStartedActivity(); // the system's permission dialog
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int[] holds only 0, PackageManager.PERMISSION_GRANTED.
            controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        return controller.get();
    }

    /** Logs in by hand on the login form and returns the main screen it opens. */
    public static <T extends Activity> T logIn(String id, String pw, Class<T> main) {
        JoinActivity_Login login = startApp();
        ((EditText) login.findViewById(R.id.join_0_id)).setText(id);
        ((EditText) login.findViewById(R.id.join_0_pw)).setText(pw);
        login.findViewById(R.id.join_0_login_btn).performClick();
        return next(login, main);
    }

    /** Starts the activity that the given one started, after the requests it waits for. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        final AtomicReference<Intent> intent = new AtomicReference<>();
        waitFor(() -> {
            intent.set(shadowOf(from).getNextStartedActivity());
            return intent.get() != null;
        });
        assertNotNull(intent.get().getComponent());
        if (!type.getName().equals(intent.get().getComponent().getClassName())) {
            fail("started " + intent.get().getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, intent.get()).setup().get();
        idle();
        return activity;
    }
}

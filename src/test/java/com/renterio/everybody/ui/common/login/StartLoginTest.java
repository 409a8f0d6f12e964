/*
 * Drives the launcher's login screen under Robolectric, starting each test from an emptied
 * preference store. Tests sign accounts up, then either type credentials into the form through
 * type() or call logIn(), and follow the activities each screen starts with next(). Dialogs are
 * read in two ways: the material library's dialogs through the newest fragment in the support
 * fragment manager (shownDialog), and platform dialogs through ShadowDialog. drawer() taps
 * navigation items by title, which lets the user screen's menu be followed to the two policy
 * screens and to logout.
 */
package com.renterio.everybody.ui.common.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.EditText;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.ui.common.menu.drawer.PolicyActivity;
import com.renterio.everybody.ui.common.menu.drawer.PolicyPersonalActivity;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in by hand and by itself, forgot password, the drawer's terms and logout. */
public class StartLoginTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Runs before every test. With nothing stored the app counts as logged out, so each test
        // begins at the form and reaches the automatic login path only after it logs in itself.
        PreferenceManager.getInstance().clear();
    }

    @Test
    public void launcherShowsTheLoginForm() {
        JoinActivity_Login login = startApp();
        // Alpha 1 means the second-phase layout with its buttons is already showing. The
        // permission test below sees it at 0 while its request is still unanswered.
        assertEquals(1f, login.findViewById(R.id.login_second_phase_layout).getAlpha(), 0f);
        assertTrue(login.findViewById(R.id.join_0_login_btn).isEnabled());
        assertTrue(login.findViewById(R.id.join_0_kakao_btn).isEnabled());
        assertTrue(login.findViewById(R.id.join_0_join_btn).isEnabled());
        // No activity was started: without a stored login the launcher stays on the form instead
        // of moving on.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void launcherAsksForItsPermissionsAndSendsARefusalToTheSettings() {
        // Built directly so the test can read the permission request the launcher makes on start
        // and answer that request itself.
        JoinActivity_Login login = Robolectric.buildActivity(JoinActivity_Login.class).setup().get();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(JoinActivity_Login.permission, asked.requestedPermissions);
        assertEquals(0f, login.findViewById(R.id.login_second_phase_layout).getAlpha(), 0f);
        // Draining this entry makes the read after the refusal return the activity started in
        // response to it.
        shadowOf(login).getNextStartedActivity(); // the system's permission dialog
        // Every result is a denial. The launcher is then expected to open its app-details settings
        // screen and finish.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
        assertTrue(login.isFinishing());
    }

    @Test
    public void memberAndTrainerLogInByHandThenByThemselves() {
        // The last argument picks the role: 0 signs up a member and 1 a trainer, matching the main
        // activity each login below expects.
        signUp("member@everybody.test", "abcd1234", "김회원", 0);
        signUp("trainer@everybody.test", "abcd1234", "박코치", 1);
        logIn("member@everybody.test", "abcd1234", MainActivityUser.class);
        // Starting the app again with the login still stored skips the form and lands on the same
        // main screen.
        next(startApp(), MainActivityUser.class);
        // Clears the member's stored login so the trainer's start is not sent straight to the
        // member's screen.
        PreferenceManager.getInstance().clear();
        logIn("trainer@everybody.test", "abcd1234", MainActivityTrainer.class);
        next(startApp(), MainActivityTrainer.class);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        signUp("wrong@everybody.test", "abcd1234", "김회원", 0);
        JoinActivity_Login login = type("wrong@everybody.test", "abcd9999");
        // The answer arrives asynchronously, so the mismatch toast is polled for rather than read
        // at once.
        waitFor(() -> "아이디 혹은 비밀번호 불일치".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordOutsideTheRuleSendsNoRequest() throws Exception {
        // the server would take this password: only the app's own rule keeps it back
        signUp("short@everybody.test", "abc", "김회원", 0);
        JoinActivity_Login login = type("short@everybody.test", "abc");
        // No request should go out, so there is nothing to wait for. A fixed sleep followed by
        // idle() gives a stray request time to show its progress dialog before the checks run.
        Thread.sleep(500);
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(login).getNextStartedActivity());
        // No token was stored, so no login completed.
        assertNull(PreferenceManager.getInstance().getToken());
    }

    @Test
    public void forgotPasswordPassesOnlyTheStoredId() {
        // The email typed into the forgot-password dialog is checked against this stored id.
        PreferenceManager.getInstance().saveId("kept@everybody.test");
        JoinActivity_Login login = startApp();
        login.findViewById(R.id.join_0_remember).performClick();
        idle();
        Dialog email = shownDialog(login);
        ((EditText) email.findViewById(R.id.remember_email)).setText("other@everybody.test");
        email.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
        // A different email gets the "enter your registered email" toast, and the newest dialog
        // has no serial-number field, so the next step did not open.
        assertEquals("가입한 이메일 주소를 입력해주세요", ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog(login).findViewById(R.id.remember_serialnumber));
        ((EditText) email.findViewById(R.id.remember_email)).setText("kept@everybody.test");
        email.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
        // With the stored id, the newest dialog now holds the serial-number field of the next
        // step.
        assertNotNull(shownDialog(login).findViewById(R.id.remember_serialnumber));
    }

    @Test
    public void drawerOpensTheTermsThenLogsOutForGood() {
        signUp("out@everybody.test", "abcd1234", "김회원", 0);
        MainActivityUser main = logIn("out@everybody.test", "abcd1234", MainActivityUser.class);
        drawer(main, "이용약관");
        // Each policy item opens its own activity, which is read off main's started activities in
        // turn.
        next(main, PolicyActivity.class);
        drawer(main, "개인정보취급방침");
        next(main, PolicyPersonalActivity.class);
        drawer(main, "로그아웃");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the logout dialog sends the user back to the login screen.
        next(main, JoinActivity_Login.class);
        JoinActivity_Login again = startApp();
        assertTrue(again.findViewById(R.id.join_0_login_btn).isEnabled());
        // A fresh start after logout stays on the form, so logout removed what the automatic login
        // relies on.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Starts the app, fills in id and password, and taps login. The caller checks the outcome,
     * because the login may answer later.
     */
    private static JoinActivity_Login type(String id, String pw) {
        JoinActivity_Login login = startApp();
        ((EditText) login.findViewById(R.id.join_0_id)).setText(id);
        ((EditText) login.findViewById(R.id.join_0_pw)).setText(pw);
        login.findViewById(R.id.join_0_login_btn).performClick();
        return login;
    }

    private static Dialog shownDialog(JoinActivity_Login login) {
        List<Fragment> fragments = login.getSupportFragmentManager().getFragments();
        // Takes the last fragment the manager holds as the newest material DialogFragment. The
        // cast throws ClassCastException if that fragment is of another kind.
        return (Dialog) ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
    }

    /** Taps the drawer item with this title. */
    static void drawer(Activity main, String title) {
        // Titles are compared by content because getTitle returns a CharSequence. Every item whose
        // title matches is performed, not only the first.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
            }
        }
        // Lets the activity start or dialog that the item triggers take effect before the caller
        // reads it.
        idle();
    }
}

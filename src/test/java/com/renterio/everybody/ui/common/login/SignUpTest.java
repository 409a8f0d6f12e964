/*
 * Walks sign-up through the real screens. The login screen's join button opens the general form,
 * and that form's next button leads to the select screen. There, choosing member or trainer and
 * confirming the dialog opens the matching main screen, and later logins by hand show that both
 * accounts exist. Two tests check that a taken id blocks the next button, whether the live check
 * found it or it was typed after a fresh id had passed. The last test joins a new account through
 * join_0_kakao_btn across rebuilt screens, and on the next start that button logs it straight in.
 */
package com.renterio.everybody.ui.common.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.user.MainActivityUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up from the login screen's join button, and the Kakao login. */
public class SignUpTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Each test starts with no stored token or login data.
        PreferenceManager.getInstance().clear();
    }

    @Test
    public void memberAndTrainerSignUpThenLogInByHand() {
        JoinActivity_General general = joinForm();
        // The policy button starts the policy screen, and next() takes that start before the form
        // is filled.
        general.findViewById(R.id.join_general_policy_btn).performClick();
        next(general, JoinActivity_Policy.class);
        fill(general, "newmember", "abcd1234");
        choose(next(general, JoinActivity_Select.class), R.id.join_select_user_container, MainActivityUser.class);

        // Cleared between accounts, so the second join does not start out logged in as the first.
        PreferenceManager.getInstance().clear();
        general = joinForm();
        fill(general, "newtrainer", "abcd1234");
        choose(next(general, JoinActivity_Select.class), R.id.join_select_trainer_container, MainActivityTrainer.class);

        PreferenceManager.getInstance().clear();
        // Logging in by hand with each new id and password shows that both accounts were created
        // and that each opens its own main screen.
        logIn("newmember", "abcd1234", MainActivityUser.class);
        PreferenceManager.getInstance().clear();
        logIn("newtrainer", "abcd1234", MainActivityTrainer.class);
    }

    @Test
    public void takenIdIsShownAsTaken() {
        signUp("takenid", "abcd1234", "김회원", 0);
        JoinActivity_General general = joinForm();
        fill(general, "takenid", "abcd1234");
        // The id error is set only when the server's check answers, so the test polls until it
        // appears.
        waitFor(() -> "중복된 아이디 입니다".equals(((TextInputLayout) general.findViewById(R.id.join_general_id_)).getError()));
        general.findViewById(R.id.join_general_next_btn).performClick();
        assertEquals("중복된 아이디를 확인하세요", ShadowToast.getTextOfLatestToast());
        // The toast takes the place of starting the select screen.
        assertNull(shadowOf(general).getNextStartedActivity());
    }

    @Test
    public void anIdChangedToATakenOneIsRefusedBeforeItsCheckAnswers() {
        signUp("ownedid", "abcd1234", "김회원", 0);
        JoinActivity_General general = joinForm();
        fill(general, "freshid", "abcd1234");
        // freshid passed its check, so fill's click has already started the select screen. Taking
        // that start here lets the later null check see only new starts.
        assertNotNull(shadowOf(general).getNextStartedActivity());
        ShadowToast.reset();
        ((EditText) general.findViewById(R.id.join_general_id)).setText("ownedid");
        // Clicked before any check for ownedid has answered, yet the form still refuses it.
        general.findViewById(R.id.join_general_next_btn).performClick();
        assertEquals("중복된 아이디를 확인하세요", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(general).getNextStartedActivity());
    }

    @Test
    public void newKakaoAccountJoinsThenComesStraightIn() {
        JoinActivity_Login login = startApp();
        login.findViewById(R.id.join_0_kakao_btn).performClick();
        idle();
        // buttonSignup is found on the login screen itself once the button's click has been idled.
        login.findViewById(R.id.buttonSignup).performClick();
        // the phone turns on both join screens, which keeps the Kakao account stored
        JoinActivity_KaKao_Added added = turned(login, JoinActivity_KaKao_Added.class);
        ((EditText) added.findViewById(R.id.join_kakao_name)).setText("김카톡");
        // Next leads to the select screen, which turned() also rebuilds.
        added.findViewById(R.id.join_kakao_next_btn).performClick();
        choose(turned(added, JoinActivity_Select.class), R.id.join_select_user_container, MainActivityUser.class);

        // the app starts again without its stored login; the Kakao account is known now
        PreferenceManager.getInstance().clear();
        // The same button now opens the member main screen directly, with no join screens in
        // between.
        login = startApp();
        login.findViewById(R.id.join_0_kakao_btn).performClick();
        next(login, MainActivityUser.class);
    }

    private static JoinActivity_General joinForm() {
        JoinActivity_Login login = startApp();
        login.findViewById(R.id.join_0_join_btn).performClick();
        return next(login, JoinActivity_General.class);
    }

    /** Fills the form; "next" is taken once the live id check has answered. */
    private static void fill(JoinActivity_General general, String id, String pw) {
        ((EditText) general.findViewById(R.id.join_general_name)).setText("김가입");
        ((EditText) general.findViewById(R.id.join_general_id)).setText(id);
        ((EditText) general.findViewById(R.id.join_general_pw)).setText(pw);
        ((EditText) general.findViewById(R.id.join_general_pw_check)).setText(pw);
        ((EditText) general.findViewById(R.id.join_general_nickname)).setText("가입");
        // Each poll clicks next again. The loop ends when a start is recorded or when the id field
        // shows an error, and peek leaves the recorded start for the caller to take.
        waitFor(() -> {
            general.findViewById(R.id.join_general_next_btn).performClick();
            return shadowOf(general).peekNextStartedActivity() != null
                    || ((TextInputLayout) general.findViewById(R.id.join_general_id_)).getError() != null;
        });
    }

    /** The next screen, built again as a turn of the phone does. */
    private static <T extends Activity> T turned(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // setup followed by recreate runs the screen through a second life, so anything it keeps
        // only in fields is lost.
        T activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().recreate().get();
        idle();
        return activity;
    }

    private static void choose(JoinActivity_Select select, int level, Class<? extends Activity> main) {
        // level is the view id of the member or trainer container, not a number.
        select.findViewById(level).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The newest dialog's positive button confirms the choice, and next() waits for the main
        // screen that starts once the request answers.
        next(select, main);
    }
}

/*
 * Covers the trainer's contract screen. One test fills in type, session count, dates and memo for
 * a member, then follows the offer into the trainer's request list and into the member's
 * suggestion dialog. The other test checks that the total chosen in the session dialog survives
 * changes to the done count. Dialogs are handled through Seed's dialog, ok, pick, rows and
 * withText helpers. The contract screen is opened either from a member's home through a button or
 * straight from an intent that carries the member.
 */
package com.renterio.everybody.ui.trainer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.User;
import com.renterio.everybody.ui.trainer.contract.ContractActivity;
import com.renterio.everybody.ui.uilib.numberpicker.NumberPicker;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.suggest.SuggestTrainerListDialog;
import com.renterio.everybody.ui.user.userhome.UserHome;
import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.renterio.everybody.ui.trainer.Seed.dialog;
import static com.renterio.everybody.ui.trainer.Seed.ok;
import static com.renterio.everybody.ui.trainer.Seed.pick;
import static com.renterio.everybody.ui.trainer.Seed.rows;
import static com.renterio.everybody.ui.trainer.Seed.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContractTest extends AppTestBase {

    @Test
    public void offerFromAMembersHomeShowsInTheRequestsAndTheMembersSuggestions() {
        // The first four characters of today's date are read as the year. The end therefore falls
        // on June 30 of the following year, after the start date picked below.
        String end = (Integer.parseInt(Seed.today().substring(0, 4)) + 1) + "-06-30";
        signUp("trainer@everybody.test", Seed.PW, "박트레이너", 1);
        signUp("choi@everybody.test", Seed.PW, "최회원", 0);
        MainActivityTrainer main = logIn("trainer@everybody.test", Seed.PW, MainActivityTrainer.class);

        // the member's home as a search result opens it
        Intent intent = new Intent(main, UserHome.class).putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT")
                .putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID", "choi@everybody.test");
        UserHome home = Robolectric.buildActivity(UserHome.class, intent).setup().get();
        // The nickname arrives from the server, so it is polled before the contract button is
        // used.
        waitFor(() -> "최회원".contentEquals(((android.widget.TextView) home.findViewById(R.id.user_home_nickname)).getText()));
        home.findViewById(R.id.user_home_profile_manager_btn).performClick();
        ContractActivity contract = next(home, ContractActivity.class);

        contract.findViewById(R.id.contract_activity_contract_type_btn).performClick();
        Dialog type = dialog(contract);
        // The type is chosen by the visible text of the dialog's option.
        withText(type.getWindow().getDecorView(), "O.T").performClick();
        ok(type);
        contract.findViewById(R.id.contract_activity_contract_session_btn).performClick();
        Dialog session = dialog(contract);
        ((NumberPicker) session.findViewById(R.id.contract_session_dialog_max)).setValue(9);
        ok(session);
        contract.findViewById(R.id.contract_activity_contract_day_btn).performClick();
        idle();
        // The date dialog is read as a platform dialog from ShadowDialog, not through Seed.dialog.
        android.app.Dialog days = ShadowDialog.getLatestDialog();
        days.findViewById(R.id.contract_date_dialog_start).performClick();
        // Each date button opens a picker that pick() sets on the contract activity.
        pick(contract, Seed.today());
        days.findViewById(R.id.contract_date_dialog_end).performClick();
        pick(contract, end);
        days.findViewById(R.id.contract_date_dialog_ok).performClick();
        contract.findViewById(R.id.contract_activity_contract_memo_btn).performClick();
        Dialog memo = dialog(contract);
        ((EditText) memo.findViewById(R.id.input_contract_activity_memo_edit)).setText("주 2회 하체");
        ok(memo);
        contract.findViewById(R.id.contract_activity_save_btn).performClick();
        // Saving finishes the screen only after the server answers. idle() then lets the trainer's
        // list refresh before its rows are read.
        waitFor(contract::isFinishing);
        idle();
        // As the expected strings show, rows() renders each row as its container's id name
        // followed by the texts inside it.
        assertTrue(rows((RecyclerView) main.findViewById(R.id.trainer_myfit_recycler_view))
                .contains("trainer_list_child_request_userlist_container 최회원"));

        // the member, on a phone of their own
        PreferenceManager.getInstance().clear();
        MainActivityUser member = logIn("choi@everybody.test", Seed.PW, MainActivityUser.class);
        RecyclerView diary = (RecyclerView) member.findViewById(R.id.myfit_recycler_view);
        rows(diary);
        diary.findViewById(R.id.myfit_header_trainer_suggest_container).performClick();
        SuggestTrainerListDialog suggestions = next(member, SuggestTrainerListDialog.class);
        // The member's suggestion row carries the memo, the type, the done and total counts, both
        // dates and the accept button's text.
        assertEquals("[suggest_trainer_list_row_container 주 2회 하체 O.T 0 10 " + Seed.today() + " " + end + " 수락]", rows((RecyclerView) suggestions.findViewById(R.id.suggest_trainer_list_dialog_recyclerview)).toString());
    }

    @Test
    public void theTotalChosenAfterTheDoneCountWentUpAndBackIsTheTotalShown() {
        User member = new User();
        member.setId("kang@everybody.test");
        // as a member's home opens it
        ContractActivity contract = Robolectric.buildActivity(ContractActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContractActivity.class)
                .putExtra(ContractActivity.CONTRACT_ACTIVITY_PREVIOUS, member)).setup().get();

        contract.findViewById(R.id.contract_activity_contract_session_btn).performClick();
        Dialog session = dialog(contract);
        NumberPicker done = (NumberPicker) session.findViewById(R.id.contract_session_dialog_value);
        // Raising the done count to 1 and lowering it back to 0 through turn() fires the dialog's
        // listener both times.
        turn(done, 1);
        turn(done, 0);
        ((NumberPicker) session.findViewById(R.id.contract_session_dialog_max)).setValue(10);
        ok(session);
        // The total shown must be the 10 set last, not a value the listener's two calls left
        // behind.
        assertEquals("10", ((TextView) contract.findViewById(R.id.contract_activity_result_session_max)).getText().toString());
    }

    /** Turns a picker to a value as a finger does: its listener hears of the change. */
    private static void turn(NumberPicker picker, int to) {
        // The old value is read before setValue so the listener receives the real from and to. In
        // the test above, the first turn passes 0 to 1.
        int from = picker.getValue();
        picker.setValue(to);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, from, to);
    }
}

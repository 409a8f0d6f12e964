/*
 * Drives one member's acceptance of a trainer's offer from start to finish. Two accounts are
 * signed up, and the trainer's token sends an offer to the member, so the member's diary header
 * counts one pending suggestion. Accepting it through the suggestion dialog and its confirming
 * alert must leave the offer's match sequence in PreferenceManager. After that, the same header
 * switches to the managed-trainer view, whose session dialog shows P.T with 0 of 10.
 */
package com.renterio.everybody.ui.user.myfit.suggest;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.renterio.everybody.MemberSeed.offer;
import static com.renterio.everybody.MemberSeed.row;
import static com.renterio.everybody.MemberSeed.token;
import static org.junit.Assert.assertEquals;

public class MemberSuggestTest extends AppTestBase {

    @Test
    public void acceptingAnOfferMakesTheTrainerTheMembers() {
        signUp("g-member@everybody.test", "abcd1234", "한회원", 0);
        signUp("g-trainer@everybody.test", "abcd1234", "정코치", 1);
        // The int that offer returns is kept so it can be compared with the match sequence
        // PreferenceManager holds once the member accepts.
        int matchSeq = offer(token("g-trainer@everybody.test", "abcd1234"), "g-member@everybody.test", "같이 운동해요");
        MainActivityUser main = logIn("g-member@everybody.test", "abcd1234", MainActivityUser.class);
        // Row 0 of this list is the header that carries the suggestion counter before acceptance
        // and the managed-trainer container after it.
        RecyclerView diary = MainActivityUser_Myfit.getInstance().mRecyclerView;
        // Exactly one offer was sent, so the counter reads "1".
        assertEquals("1", text(row(diary, 0), R.id.myfit_header_trainer_suggest_howmany));

        row(diary, 0).findViewById(R.id.myfit_header_trainer_suggest_container).performClick();
        SuggestTrainerListDialog suggestions = next(main, SuggestTrainerListDialog.class);
        // The only offer is row 0 of the dialog's list. Its comment must equal the text sent, and
        // its max reads "10", the same value the session dialog later shows as its max.
        View offer = row((RecyclerView) suggestions.findViewById(R.id.suggest_trainer_list_dialog_recyclerview), 0);
        assertEquals("같이 운동해요", text(offer, R.id.suggest_trainer_list_row_comment));
        assertEquals("10", text(offer, R.id.suggest_trainer_list_row_max));
        offer.findViewById(R.id.suggest_trainer_list_row_accept_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // waitFor polls until the suggestion dialog is finishing, so the preference check below
        // runs only after the acceptance has completed.
        waitFor(suggestions::isFinishing);
        // the session answers (1008) that follow name this contract
        assertEquals(matchSeq, PreferenceManager.getInstance().getMatchedInfo().getMatchSeq());

        // The header row is read again after acceptance; it must now show the managed container
        // with the trainer's nickname.
        assertEquals(View.VISIBLE, row(diary, 0).findViewById(R.id.myfit_header_trainer_managed_container).getVisibility());
        assertEquals("정코치", text(row(diary, 0), R.id.myfit_header_trainer_name));
        row(diary, 0).findViewById(R.id.myfit_header_trainer_managed_container).performClick();
        // idle runs the queued main-looper work so the click's dialog fragment is attached before
        // the fragment list is read.
        idle();
        // The newest fragment in the support manager is taken as the session-info dialog, and
        // getRootView on one of its fields gives the whole dialog view for the text lookups.
        View session = ((DialogFragment) main.getSupportFragmentManager().getFragments().get(main.getSupportFragmentManager().getFragments().size() - 1))
                .getDialog().findViewById(R.id.my_session_info_dialog_value).getRootView();
        assertEquals("P.T", text(session, R.id.my_session_info_dialog_ptot));
        assertEquals("0", text(session, R.id.my_session_info_dialog_value));
        assertEquals("10", text(session, R.id.my_session_info_dialog_max));
    }

    /**
     * Reads a TextView's text below the given view; an id that is missing or not a TextView throws
     * instead of returning.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

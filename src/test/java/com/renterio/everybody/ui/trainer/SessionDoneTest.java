/*
 * Walks a finished session across both sides. The trainer marks today's 09:30 schedule complete.
 * The member confirms it from the notices and sees the session count rise. The trainer then finds
 * the confirmation in the notices at the next login. Clearing the stored preferences before each
 * login stands for a separate phone, so every login starts without a saved session.
 */
package com.renterio.everybody.ui.trainer;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.ui.common.menu.toolbar.notify.NotifyActivity;
import com.renterio.everybody.ui.user.MainActivityUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.renterio.everybody.ui.trainer.Seed.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SessionDoneTest extends AppTestBase {

    @Test
    public void aCompletedSessionAsksTheMemberWhoseConfirmationCountsIt() {
        signUp("trainer@everybody.test", Seed.PW, "박트레이너", 1);
        signUp("kim@everybody.test", Seed.PW, "김회원", 0);
        Seed.offer("trainer@everybody.test", "kim@everybody.test", true);
        Seed.schedule("trainer@everybody.test", "kim@everybody.test", Seed.today() + " 09:30");
        MainActivityTrainer main = logIn("trainer@everybody.test", Seed.PW, MainActivityTrainer.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.trainer_myfit_recycler_view);

        rows(list);
        // The complete button asks in an AlertDialog, and that dialog's positive button sends the
        // request to the member.
        list.findViewById(R.id.trainer_list_group_session_complete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "김회원 회원님께\n수업진행 메시지를 보냈습니다".equals(ShadowToast.getTextOfLatestToast()));
        // The completed schedule leaves the list and the schedule header count drops to 0.
        assertEquals(Arrays.asList("trainer_list_group_userlist_container 1", "trainer_list_child_userlist_container 김회원 김회원",
                "trainer_list_group_request_userlist_container 0", "trainer_list_group_header_container 0"), rows(list));

        // the member, on a phone of their own
        PreferenceManager.getInstance().clear();
        MainActivityUser member = logIn("kim@everybody.test", Seed.PW, MainActivityUser.class);
        member.findViewById(R.id.main_notify_btn).performClick();
        NotifyActivity notices = next(member, NotifyActivity.class);
        RecyclerView notes = (RecyclerView) notices.findViewById(R.id.notify_activity_recyclerview);
        // The notice about the trainer's session is the first row of the member's list.
        assertTrue(rows(notes).get(0).startsWith("notify_activity_row_container 박트레이너코치님의 수업진행 수락정보가 업데이트 되었습니다."));
        notes.findViewById(R.id.notify_activity_row_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "박트레이너 코치님의\n수업진행을 수락 하였습니다".equals(ShadowToast.getTextOfLatestToast()));
        // After confirming, the member's first myfit row shows the contract at 3 of 10, one more
        // than the 2 Seed.offer set.
        assertTrue(rows((RecyclerView) member.findViewById(R.id.myfit_recycler_view)).get(0).startsWith("myfit_group_container_header 박트레이너 P.T 3 10"));

        // the trainer hears of it at the next login
        PreferenceManager.getInstance().clear();
        MainActivityTrainer again = logIn("trainer@everybody.test", Seed.PW, MainActivityTrainer.class);
        again.findViewById(R.id.main_notify_btn).performClick();
        NotifyActivity trainerNotices = next(again, NotifyActivity.class);
        RecyclerView tn = (RecyclerView) trainerNotices.findViewById(R.id.notify_activity_recyclerview);
        assertTrue(rows(tn).get(0).startsWith("notify_activity_row_container 김회원회원님의 수업진행 수락정보가 업데이트 되었습니다."));
        tn.findViewById(R.id.notify_activity_row_container).performClick();
        // Tapping the trainer's notice shows the accepted toast and starts UserMyfitActivity,
        // which next then takes.
        assertEquals("김회원 회원님께서\n수업진행을 수락하였습니다", ShadowToast.getTextOfLatestToast());
        next(trainerNotices, com.renterio.everybody.ui.trainer.userManage.UserMyfitActivity.class);
    }
}

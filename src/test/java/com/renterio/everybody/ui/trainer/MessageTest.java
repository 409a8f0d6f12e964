/*
 * Drives the trainer's pen-button message flow end to end. write seeds a trainer and contracted
 * members, logs the trainer in and sends one text to the first two listed members. replies reads
 * each member's replies for today back from the server. The first test waits for the sent toast
 * and expects exactly one reply per member, carrying that text. The second test cancels the dialog
 * partway through sending and expects only the first member to have the message. Each write call
 * clears the stored preferences first, so an earlier login does not carry over.
 */
package com.renterio.everybody.ui.trainer;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.ui.trainer.userlist.UserListDialog;
import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {

    @Test
    public void trainerSendsOneMessageToEachChosenMember() {
        String[] members = {"kim@everybody.test", "lee@everybody.test"};
        write("coach@everybody.test", "박코치", members);
        waitFor(() -> "메시지가 전송되었습니다".equals(ShadowToast.getTextOfLatestToast()));

        for (String m : members) {
            JsonArray replies = replies(m);
            assertEquals(1, replies.size());
            assertEquals("내일 수업 있습니다", replies.get(0).getAsJsonObject().get("comment").getAsString());
        }
    }

    @Test
    public void aMessageCancelledAfterTheFirstMemberGoesToNoOther() {
        String[] members = {"park@everybody.test", "choi@everybody.test"};
        Dialog write = write("teacher@everybody.test", "정코치", members);
        // the first member's face leaves the dialog once that member has the message; the trainer cancels then
        waitFor(() -> ((ViewGroup) write.findViewById(R.id.user_list_dialog_input_message_img_container)).getChildCount() == 1);
        // Cancelling right after the first face leaves stops before the second member. The three
        // idle seconds then run any queued main-looper work before the counts are read.
        write.findViewById(Dialog.ACTION_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        // Both counts are joined into one string so a failure shows each member's count at once;
        // the expected pair is one reply for the first member and none for the second.
        assertEquals("[1, 0]", "[" + replies(members[0]).size() + ", " + replies(members[1]).size() + "]");
    }

    /** The trainer, with both members under contract, writes them "내일 수업 있습니다" from the pen button. */
    private static Dialog write(String trainer, String name, String[] members) {
        PreferenceManager.getInstance().clear();
        signUp(trainer, Seed.PW, name, 1);
        for (String m : members) {
            // The member's name is the part of the id before the at sign.
            signUp(m, Seed.PW, m.substring(0, m.indexOf('@')), 0);
            Seed.offer(trainer, m, true);
        }
        MainActivityTrainer main = logIn(trainer, Seed.PW, MainActivityTrainer.class);
        main.findViewById(R.id.fab_expand_menu_button).performClick();
        main.findViewById(R.id.action_pen).performClick();
        UserListDialog users = next(main, UserListDialog.class);
        RecyclerView list = (RecyclerView) users.findViewById(R.id.user_list_dialog_recyclerview);
        // Ticks the first two rows of the member list; with two members seeded, the send goes to
        // both.
        Rows.find(list, R.id.user_list_dialog_row_checkbox, 0).performClick();
        Rows.find(list, R.id.user_list_dialog_row_checkbox, 1).performClick();
        users.findViewById(R.id.user_list_dialog_send).performClick();
        Dialog write = Seed.dialog(users);
        ((EditText) write.findViewById(R.id.user_list_dialog_input_message_edit)).setText("내일 수업 있습니다");
        Seed.ok(write);
        return write;
    }

    /** The replies on the member's day, as the member's app reads them. */
    private static JsonArray replies(String member) {
        String token = Seed.token(member);
        // Asks for today's day data under the member's own token, with the date Base64-encoded as
        // the request takes it, and keeps its replyInfos array.
        return Seed.call(cb -> Restful.getInstance().getRequestCustom().getDayData(token, member,
                MyUtils.getBase64encode(Seed.today()), cb)).getAsJsonObject("data").getAsJsonArray("replyInfos");
    }
}

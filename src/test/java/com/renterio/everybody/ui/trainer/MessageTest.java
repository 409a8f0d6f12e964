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
        signUp("coach@everybody.test", Seed.PW, "박코치", 1);
        String[] members = {"kim@everybody.test", "lee@everybody.test"};
        for (String m : members) {
            signUp(m, Seed.PW, m.substring(0, 3), 0);
            Seed.offer("coach@everybody.test", m, true);
        }
        MainActivityTrainer main = logIn("coach@everybody.test", Seed.PW, MainActivityTrainer.class);
        main.findViewById(R.id.fab_expand_menu_button).performClick();
        main.findViewById(R.id.action_pen).performClick();
        UserListDialog users = next(main, UserListDialog.class);
        RecyclerView list = (RecyclerView) users.findViewById(R.id.user_list_dialog_recyclerview);
        Rows.find(list, R.id.user_list_dialog_row_checkbox, 0).performClick();
        Rows.find(list, R.id.user_list_dialog_row_checkbox, 1).performClick();
        users.findViewById(R.id.user_list_dialog_send).performClick();
        Dialog write = Seed.dialog(users);
        ((EditText) write.findViewById(R.id.user_list_dialog_input_message_edit)).setText("내일 수업 있습니다");
        Seed.ok(write);
        waitFor(() -> "메시지가 전송되었습니다".equals(ShadowToast.getTextOfLatestToast()));

        for (String m : members) {
            String token = Seed.token(m);
            JsonArray replies = Seed.call(cb -> Restful.getInstance().getRequestCustom().getDayData(token, m,
                    MyUtils.getBase64encode(Seed.today()), cb)).getAsJsonObject("data").getAsJsonArray("replyInfos");
            assertEquals(1, replies.size());
            assertEquals("내일 수업 있습니다", replies.get(0).getAsJsonObject().get("comment").getAsString());
        }
    }

    @Test
    public void aMessageCancelledAfterTheFirstMemberGoesToNoOther() {
        PreferenceManager.getInstance().clear();
        signUp("teacher@everybody.test", Seed.PW, "정코치", 1);
        String[] members = {"park@everybody.test", "choi@everybody.test"};
        for (String m : members) {
            signUp(m, Seed.PW, m.substring(0, 4), 0);
            Seed.offer("teacher@everybody.test", m, true);
        }
        MainActivityTrainer main = logIn("teacher@everybody.test", Seed.PW, MainActivityTrainer.class);
        main.findViewById(R.id.fab_expand_menu_button).performClick();
        main.findViewById(R.id.action_pen).performClick();
        UserListDialog users = next(main, UserListDialog.class);
        RecyclerView list = (RecyclerView) users.findViewById(R.id.user_list_dialog_recyclerview);
        Rows.find(list, R.id.user_list_dialog_row_checkbox, 0).performClick();
        Rows.find(list, R.id.user_list_dialog_row_checkbox, 1).performClick();
        users.findViewById(R.id.user_list_dialog_send).performClick();
        Dialog write = Seed.dialog(users);
        ((EditText) write.findViewById(R.id.user_list_dialog_input_message_edit)).setText("내일 수업 있습니다");
        Seed.ok(write);
        // the first member's face leaves the dialog once that member has the message; the trainer cancels then
        waitFor(() -> ((ViewGroup) write.findViewById(R.id.user_list_dialog_input_message_img_container)).getChildCount() == 1);
        write.findViewById(Dialog.ACTION_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        int[] got = new int[members.length];
        for (int i = 0; i < members.length; i++) {
            String m = members[i], token = Seed.token(m);
            got[i] = Seed.call(cb -> Restful.getInstance().getRequestCustom().getDayData(token, m,
                    MyUtils.getBase64encode(Seed.today()), cb)).getAsJsonObject("data").getAsJsonArray("replyInfos").size();
        }
        assertEquals("[1, 0]", java.util.Arrays.toString(got));
    }
}

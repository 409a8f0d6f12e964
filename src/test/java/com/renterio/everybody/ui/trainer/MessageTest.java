package com.renterio.everybody.ui.trainer;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.ui.trainer.userlist.UserListDialog;
import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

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
}

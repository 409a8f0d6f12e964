/*
 * Runs a day's comment list end to end. A comment is seeded on the server for another day of this
 * month, then the user logs in and taps that day. A blank message is then refused, a padded one is
 * posted, and the order toggle flips the list. Each step is checked on screen, by reading the
 * comment rows of the laid-out list, and on the server, through the day's stored replyInfos.
 */
package com.renterio.everybody.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CommentTest extends AppTestBase {

    @Test
    public void aCommentOnADayShowsInItsListAndTheOrderToggleReversesIt() {
        String id = "comment@everybody.test", day = DiarySeed.otherDayOfThisMonth();
        signUp(id, "abcd1234", "김댓글", 0);
        String token = DiarySeed.token(id, "abcd1234");
        DiarySeed.comment(token, id, day, "어제 쓴 글");
        MainActivityUser main = logIn(id, "abcd1234", MainActivityUser.class);
        // Tapping the day cell loads its comments, and waitFor polls until the seeded one shows.
        DiarySeed.dayView(main, day).performClick();
        waitFor(() -> comments(main).equals("[어제 쓴 글]"));

        ((EditText) main.findViewById(R.id.user_myfit_comment_edit)).setText("   ");
        main.findViewById(R.id.user_myfit_comment_btn).performClick();
        // Spaces alone count as an empty message: a toast appears and the server still holds just
        // the one seeded reply.
        assertEquals("메시지를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DiarySeed.day(token, id, day).getAsJsonArray("replyInfos").size());

        ((EditText) main.findViewById(R.id.user_myfit_comment_edit)).setText("  오늘 운동 끝 ");
        main.findViewById(R.id.user_myfit_comment_btn).performClick();
        // The leading and trailing spaces are gone on screen and in the stored reply below, so the
        // text is trimmed before it is sent.
        waitFor(() -> comments(main).equals("[어제 쓴 글, 오늘 운동 끝]"));
        // The collapse header's count follows the number of comments, two after the post.
        assertEquals("2", ((TextView) main.findViewById(R.id.user_myfit_comment_collapse_count_view)).getText().toString());
        List<String> saved = new ArrayList<>();
        for (JsonElement c : DiarySeed.day(token, id, day).getAsJsonArray("replyInfos")) {
            saved.add(c.getAsJsonObject().get("comment").getAsString());
        }
        assertEquals("[어제 쓴 글, 오늘 운동 끝]", saved.toString());

        main.findViewById(R.id.user_myfit_swipe_bottom_comment_order_btn).performClick();
        // Only one idle pass runs before the check, so the reversal has to happen on the main
        // looper without waiting on a request.
        idle();
        assertEquals("[오늘 운동 끝, 어제 쓴 글]", comments(main));
    }

    /**
     * Lays the list out first so every row has views, then reads each comment text view in child
     * order and returns them as a list string such as "[a, b]".
     */
    private static String comments(MainActivityUser main) {
        View list = main.findViewById(R.id.user_myfit_swipe_bottom_comment_recyclerview);
        DiarySeed.layOut(list);
        List<String> shown = new ArrayList<>();
        for (TextView v : DiarySeed.views(list, TextView.class, new ArrayList<TextView>())) {
            if (v.getId() == R.id.myfit_comment_comment) {
                shown.add(v.getText().toString());
            }
        }
        return shown.toString();
    }
}

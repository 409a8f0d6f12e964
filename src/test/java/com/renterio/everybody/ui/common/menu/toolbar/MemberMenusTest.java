/*
 * Exercises the member's toolbar menus: the search screen with its tag suggestions and its member
 * and trainer results, the notification bell, and the story tab. Each test seeds accounts and
 * server state through MemberSeed's token, call and offer helpers, logs in as a member, and taps
 * through the activities that follow. Results are polled with waitFor because server answers come
 * back asynchronously. The setup wipes storage and, by reflection, nulls a static field on each of
 * three search tab classes so each test builds its tabs anew. row() takes a RecyclerView child by
 * position so its views can be read.
 */
package com.renterio.everybody.ui.common.menu.toolbar;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.MemberSeed;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.common.menu.toolbar.notify.NotifyActivity;
import com.renterio.everybody.ui.common.menu.toolbar.search.SearchActivity;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.userhome.UserHome;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.renterio.everybody.MemberSeed.call;
import static com.renterio.everybody.MemberSeed.offer;
import static com.renterio.everybody.MemberSeed.row;
import static com.renterio.everybody.MemberSeed.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberMenusTest extends AppTestBase {

    @Before
    public void freshStorage() throws Exception {
        MemberSeed.freshStorage();
        // the search tabs are shared fragments, still held by a search screen an earlier test method left open
        for (String[] tab : new String[][]{{"SearchActivity_Common", "Instance"}, {"SearchActivity_User", "Instance"}, {"SearchActivity_Trainer", "instance"}}) {
            Field f = Class.forName("com.renterio.everybody.ui.common.menu.toolbar.search.search_tab." + tab[0]).getDeclaredField(tab[1]);
            f.setAccessible(true);
            // A null target sets the static field; here it is set to null.
            f.set(null, null);
        }
    }

    @Test
    public void searchShowsTagsListsMembersAndTrainersAndOpensAHome() {
        signUp("s-member@everybody.test", "abcd1234", "이회원", 0);
        signUp("s-friend@everybody.test", "abcd1234", "김친구", 0);
        signUp("s-trainer@everybody.test", "abcd1234", "김코치", 1);
        String trainer = token("s-trainer@everybody.test", "abcd1234");
        // Gives the trainer a tag string that is Base64-encoded like the names. The tag
        // suggestions below are matched against this string.
        call(c -> Restful.getInstance().getRequestUser().profileUpdate(trainer, MyUtils.getBase64encode("김코치"), MyUtils.getBase64encode("김코치"),
                "01012345678", null, null, null, null, MyUtils.getBase64encode("#다이어트 #요가"), c));
        MainActivityUser main = logIn("s-member@everybody.test", "abcd1234", MainActivityUser.class);

        main.findViewById(R.id.main_search_btn).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_activity_filter_text)).setText("다이");
        RecyclerView tags = (RecyclerView) search.findViewById(R.id.tag_recyclerview);
        // Typing alone fills the tag list. Of the two seeded tags, only "#다이어트" contains "다이", so
        // exactly one suggestion is expected.
        waitFor(() -> tags.getAdapter().getItemCount() == 1);
        assertEquals("#다이어트", ((TextView) row(tags, 0).findViewById(R.id.search_activity_tag_row_tag_view)).getText().toString());

        ((EditText) search.findViewById(R.id.search_activity_filter_text)).setText("김");
        // "김" matches the friend 김친구 and the trainer 김코치 but not the searcher 이회원. Each list
        // should therefore hold one row.
        search.findViewById(R.id.search_activity_search_btn).performClick();
        RecyclerView members = (RecyclerView) search.findViewById(R.id.search_activity_user_recyclerview);
        RecyclerView trainers = (RecyclerView) search.findViewById(R.id.search_activity_trainer_recyclerview);
        waitFor(() -> members.getAdapter().getItemCount() == 1 && trainers.getAdapter().getItemCount() == 1);
        assertEquals("김친구", ((TextView) row(members, 0).findViewById(R.id.search_user_user_nickname)).getText().toString());

        // another member's home loads through userDetail
        row(members, 0).findViewById(R.id.search_user_user_container).performClick();
        UserHome home = next(search, UserHome.class);
        TextView nickname = (TextView) home.findViewById(R.id.user_home_nickname);
        // The nickname is filled in after the detail request answers, so it is polled.
        waitFor(() -> "김친구".equals(nickname.getText().toString()));
    }

    @Test
    public void aTagTextClearedBeforeItsAnswerLeavesNoSuggestions() {
        signUp("c-member@everybody.test", "abcd1234", "정회원", 0);
        signUp("c-trainer@everybody.test", "abcd1234", "정코치", 1);
        String trainer = token("c-trainer@everybody.test", "abcd1234");
        call(c -> Restful.getInstance().getRequestUser().profileUpdate(trainer, MyUtils.getBase64encode("정코치"), MyUtils.getBase64encode("정코치"),
                "01012345678", null, null, null, null, MyUtils.getBase64encode("#다이어트"), c));
        MainActivityUser main = logIn("c-member@everybody.test", "abcd1234", MainActivityUser.class);

        main.findViewById(R.id.main_search_btn).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        EditText filter = (EditText) search.findViewById(R.id.search_activity_filter_text);
        filter.setText("다이");
        // Clears the text before the suggestion answer for "다이" can arrive.
        filter.setText("");
        View progress = search.findViewById(R.id.search_activity_search_progress);
        // Waiting for the progress view to hide means the pending request has finished. Its late
        // answer must not refill the list.
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        RecyclerView tags = (RecyclerView) search.findViewById(R.id.tag_recyclerview);
        assertEquals(0, tags.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, tags.getVisibility());
        // With an empty filter, both the tag list and the search button are hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_activity_search_btn).getVisibility());
    }

    @Test
    public void memberResultsStayAfterTheScreenTurns() {
        signUp("r-member@everybody.test", "abcd1234", "한회원", 0);
        signUp("r-friend@everybody.test", "abcd1234", "한친구", 0);
        MainActivityUser main = logIn("r-member@everybody.test", "abcd1234", MainActivityUser.class);

        main.findViewById(R.id.main_search_btn).performClick();
        // Built through a controller from the intent main started, rather than with next(), so the
        // activity can be recreated below.
        ActivityController<SearchActivity> open = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) open.get().findViewById(R.id.search_activity_filter_text)).setText("한친구");
        open.get().findViewById(R.id.search_activity_search_btn).performClick();
        waitFor(() -> members(open.get()).getAdapter().getItemCount() == 1);
        // Runs the configuration-change path. The single result must still be listed afterwards
        // without a new search.
        open.recreate();
        idle();
        assertEquals(1, members(open.get()).getAdapter().getItemCount());
    }

    private static RecyclerView members(SearchActivity search) {
        return (RecyclerView) search.findViewById(R.id.search_activity_user_recyclerview);
    }

    @Test
    public void bellListsLoginNotificationsToAcceptDeclineSessionsAndJumpToComments() {
        signUp("n-member@everybody.test", "abcd1234", "박회원", 0);
        signUp("n-trainer@everybody.test", "abcd1234", "최코치", 1);
        // Tokens for both sides: the trainer's is used to offer, complete sessions and reply, and
        // the member's to accept.
        String trainer = token("n-trainer@everybody.test", "abcd1234"), member = token("n-member@everybody.test", "abcd1234");
        // offer returns the match sequence, which the member then accepts with "Y".
        int matchSeq = offer(trainer, "n-member@everybody.test", "함께 해요");
        call(c -> Restful.getInstance().getRequestCustom().matchAccept(member, matchSeq, "Y", c));
        for (int i = 0; i < 2; i++)
            call(c -> Restful.getInstance().getRequestTrainer().ptotComplete(trainer, matchSeq, "n-member@everybody.test", c));
        call(c -> Restful.getInstance().getRequestBiz().writeReply(trainer, "n-member@everybody.test", MyUtils.getDate(3, true),
                MyUtils.getBase64encode("오늘 수고했어요"), c));
        MainActivityUser main = logIn("n-member@everybody.test", "abcd1234", MainActivityUser.class);
        // Logging in fetches the member's notifications into the local database. The test waits
        // until all four are stored before opening the bell.
        waitFor(() -> DBManager.getInstance().getAllNotify("n-member@everybody.test").size() == 4);

        main.findViewById(R.id.main_notify_btn).performClick();
        NotifyActivity notify = next(main, NotifyActivity.class);
        RecyclerView list = (RecyclerView) notify.findViewById(R.id.notify_activity_recyclerview);
        assertEquals(4, list.getAdapter().getItemCount());
        // rows show the newest first: 1001, 1008, 1008, 1004
        assertEquals("최코치코치님의 메시지정보가 업데이트 되었습니다.", text(list, 0));
        assertEquals("최코치코치님의 수업진행 수락정보가 업데이트 되었습니다.", text(list, 1));

        String[] answers = {"수락", "거부"};
        for (int i = 0; i < 2; i++) {
            row(list, 1 + i).findViewById(R.id.notify_activity_row_container).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("수업진행을 수락/거부 하시겠습니까?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The loop index picks both the button and the expected word. Row 1 is accepted with
            // the positive button and row 2 declined with the negative one, and each toast names
            // the trainer and the matching word from answers.
            dialog.getButton(i == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            String toast = "최코치 코치님의\n수업진행을 " + answers[i] + " 하였습니다";
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        row(list, 1).findViewById(R.id.notify_activity_row_container).performClick();
        // The "already accepted or declined" toast is read at once, without waiting, once a row
        // has been answered.
        assertEquals("이미 수락/거부 하였습니다", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.notify_activity_row_container).performClick();
        // Tapping the comment row closes the notification screen.
        assertTrue(notify.isFinishing());
        // The notification is found by code among the member's stored notifications. Its key is
        // then used to poll until its action turns to "Y".
        Notify comment = DBManager.getInstance().getAllNotify("n-member@everybody.test").stream().filter(n -> n.getBcCode() == 1001).findFirst().get();
        waitFor(() -> "Y".equals(DBManager.getInstance().getNotify(comment.getKey(), "n-member@everybody.test").getAction()));
    }

    private static String text(RecyclerView list, int position) {
        // Reads the comment text of the notification row at this position.
        return ((TextView) row(list, position).findViewById(R.id.notify_activity_row_comment)).getText().toString();
    }

    @Test
    public void storyTabSaysItComesLaterAndReturnsToTheDiary() {
        signUp("story@everybody.test", "abcd1234", "이회원", 0);
        MainActivityUser main = logIn("story@everybody.test", "abcd1234", MainActivityUser.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Jumps to page 1 without smooth scrolling, which makes the story page show its "coming in
        // a later update" alert.
        pager.setCurrentItem(1, false);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("추후 업데이트 예정입니다", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the alert returns the pager to the first page.
        assertEquals(0, pager.getCurrentItem());
    }
}

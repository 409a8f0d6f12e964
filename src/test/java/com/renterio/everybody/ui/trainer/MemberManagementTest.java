/*
 * Follows a trainer through one member's day. It seeds a trainer-member pair, a breakfast record
 * and a dated member comment on the server, then opens the member from the trainer's list. There
 * it rates the breakfast, writes a comment, reads the member's comment on its day, and checks that
 * the screen survives a recreate. It then logs in as the member to see the trainer's comment and
 * the rating. Activity fields and static instances are read directly, and Rows.find and Seed's
 * calendar helpers locate views inside the lists and the calendar.
 */
package com.renterio.everybody.ui.trainer;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.ui.trainer.myfit.MainActivityTrainer_Myfit;
import com.renterio.everybody.ui.trainer.userManage.UserMyfitActivity;
import com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView.UserMyfitManagerExpandableDataProvider;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MemberManagementTest extends AppTestBase {

    @Test
    public void trainerRatesAFoodAndCommentsOnTheMembersDay() {
        String today = Seed.today();
        signUp("coach@everybody.test", Seed.PW, "박코치", 1);
        signUp("member@everybody.test", Seed.PW, "김회원", 0);
        Seed.offer("coach@everybody.test", "member@everybody.test", true);
        String member = Seed.token("member@everybody.test");
        Seed.call(cb -> Restful.getInstance().getRequestCustom().foodWrite(member, 0, "member@everybody.test", 0,
                MyUtils.getBase64encode(today), MyUtils.getBase64encode("현미밥"), cb));
        // the member's app sends a comment with the trainer's id before it
        Seed.call(cb -> Restful.getInstance().getRequestBiz().writeReply(member, "member@everybody.test", MyUtils.getBase64encode(Seed.day(1)),
                MyUtils.getBase64encode("@coach@everybody.test 오늘 운동 끝"), cb));

        MainActivityTrainer main = logIn("coach@everybody.test", Seed.PW, MainActivityTrainer.class);
        MainActivityTrainer_Myfit list = MainActivityTrainer_Myfit.getInstance();
        // The trainer's list is expandable. Group 0 is opened first so its first child row exists
        // to be clicked.
        list.mRecyclerViewExpandableItemManager.expandGroup(0);
        Rows.find(list.mRecyclerView, R.id.trainer_list_child_userlist_container, 0).performClick();
        UserMyfitActivity day = next(main, UserMyfitActivity.class);
        // Polled until the selected day is today and child 0 of group 3 shows the seeded breakfast
        // memo, which means the day's data has loaded.
        waitFor(() -> today.equals(day.mDataProvider.getSelectDay())
                && "현미밥".equals(((UserMyfitManagerExpandableDataProvider.ConcreteChildDataFood) day.mDataProvider.getChildItem(3, 0)).getBreakfastMemo()));

        assertEquals("김회원 회원 관리페이지", day.titleView.getText().toString());
        // The calendar marks today once the member's records for it arrive.
        waitFor(() -> Seed.marked(Seed.dayView(day.calendarView, today)));
        day.mRecyclerViewExpandableItemManager.expandGroup(3);
        Rows.find(day.mRecyclerView, R.id.m_myfit_child_food_image_luncheon, 0).performClick();
        // Only breakfast was written above, so tapping lunch just shows the "no meal uploaded"
        // toast.
        assertEquals("식사를 업로드 하지 않았습니다", ShadowToast.getTextOfLatestToast());
        Rows.find(day.mRecyclerView, R.id.m_myfit_child_food_image_breakfast, 0).performClick();
        idle();
        // Several dialogs may be showing, so the rating dialog is picked as the one holding the
        // soso view. get() throws if there is none.
        Dialog rate = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.food_dialog_soso) != null).findFirst().get();
        rate.findViewById(R.id.food_dialog_soso).performClick();
        // The rating dialog closes after the choice is sent.
        waitFor(() -> !rate.isShowing());

        ((EditText) day.findViewById(R.id.user_myfit_comment_edit)).setText("단백질을 더 드세요");
        day.findViewById(R.id.user_myfit_comment_btn).performClick();
        // The edit box empties once the comment is accepted.
        waitFor(() -> ((EditText) day.findViewById(R.id.user_myfit_comment_edit)).getText().length() == 0);
        Seed.dayView(day.calendarView, Seed.day(1)).performClick(); // the day of the member's comment
        RecyclerView dayComments = (RecyclerView) day.findViewById(R.id.user_myfit_swipe_bottom_comment_recyclerview);
        waitFor(() -> "김회원".contentEquals(((TextView) Rows.find(dayComments, R.id.m_myfit_comment_nickname, 0)).getText()));
        assertEquals("오늘 운동 끝", ((TextView) Rows.find(dayComments, R.id.m_myfit_comment_comment, 0)).getText().toString());

        day.recreate(); // the phone turned
        idle();
        // The day variable still refers to the old activity, so the recreated one is reached
        // through the static Instance field.
        UserMyfitActivity turned = UserMyfitActivity.Instance;
        assertEquals("김회원 회원 관리페이지", ((TextView) turned.findViewById(R.id.user_myfit_activity_title)).getText().toString());
        turned.onBackPressed();
        assertTrue(turned.isFinishing());

        PreferenceManager.getInstance().clear(); // the member's own phone
        MainActivityUser home = logIn("member@everybody.test", Seed.PW, MainActivityUser.class);
        RecyclerView comments = (RecyclerView) home.findViewById(R.id.user_myfit_swipe_bottom_comment_recyclerview);
        Seed.dayView(home.findViewById(R.id.calendar_view), today).performClick(); // the day as the server has it
        // Exactly one comment is on today, the trainer's, which the next line checks by its text.
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("단백질을 더 드세요", ((TextView) Rows.find(comments, R.id.myfit_comment_comment, 0)).getText().toString());
        home.findViewById(R.id.myfit_group_container_food).performClick();
        idle();
        // The soso smile is visible on the member's breakfast row, so the trainer's rating reached
        // the member's screen.
        assertEquals(View.VISIBLE, Rows.find(MainActivityUser_Myfit.getInstance().mRecyclerView, R.id.myfit_child_food_image_breakfast_smile_soso, 0).getVisibility());
    }
}

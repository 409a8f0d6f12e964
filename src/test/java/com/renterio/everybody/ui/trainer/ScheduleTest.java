/*
 * Follows a schedule on the trainer's main screen. It is entered from a member's long-press menu,
 * checked against the contract's start, shown as a dot on the calendar and a row in the day list,
 * and removed by a long press. The test then checks that a schedule saved for today stays out of
 * another listed day until today is tapped. It also checks that a schedule earlier than one
 * already listed is placed above it. Seed's rows helper both lays out the list and turns each row
 * into its id name and texts, which the assertions compare as whole lists.
 */
package com.renterio.everybody.ui.trainer;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.ui.trainer.myfit.TrainerMyfitLongClickScheduleDialog;
import com.renterio.everybody.ui.trainer.myfit.TrainerMyfitLongClickUserListDialog;
import com.renterio.everybody.ui.trainer.schedule.InputScheduleActivity;
import com.rey.material.app.Dialog;
import com.rey.material.app.TimePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.renterio.everybody.ui.trainer.Seed.dayView;
import static com.renterio.everybody.ui.trainer.Seed.dialog;
import static com.renterio.everybody.ui.trainer.Seed.marked;
import static com.renterio.everybody.ui.trainer.Seed.ok;
import static com.renterio.everybody.ui.trainer.Seed.pick;
import static com.renterio.everybody.ui.trainer.Seed.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ScheduleTest extends AppTestBase {

    @Test
    public void aScheduleEnteredFromAMembersLongPressShowsInTheDayAndALongPressDeletesIt() {
        signUp("trainer@everybody.test", Seed.PW, "박트레이너", 1);
        signUp("kim@everybody.test", Seed.PW, "김회원", 0);
        Seed.offer("trainer@everybody.test", "kim@everybody.test", true);
        MainActivityTrainer main = logIn("trainer@everybody.test", Seed.PW, MainActivityTrainer.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.trainer_myfit_recycler_view);
        // Before anything is saved, today's calendar cell carries no dot.
        assertFalse(marked(dayView(main.calendarView, Seed.today())));

        // Called here only for its layout, so the member row below exists to be found.
        rows(list);
        list.findViewById(R.id.trainer_list_child_userlist_container).performLongClick();
        TrainerMyfitLongClickUserListDialog menu = next(main, TrainerMyfitLongClickUserListDialog.class);
        menu.findViewById(R.id.trainer_myfit_userlist_dialog_calendar).performClick();
        InputScheduleActivity input = next(menu, InputScheduleActivity.class);
        input.findViewById(R.id.schedule_activity_date_btn).performClick();
        // The day before this month's first comes before the contract, which Seed.offer starts on
        // the first, so the screen answers with a toast; today is then picked in the date dialog
        // shown last.
        pick(input, java.time.LocalDate.parse(Seed.today()).withDayOfMonth(1).minusDays(1).toString());
        assertEquals("계약일에 맞는 스케쥴을 설정하세요", ShadowToast.getTextOfLatestToast());
        pick(input, Seed.today());
        input.findViewById(R.id.schedule_activity_time_btn).performClick();
        // The time dialog is set to 15:00 before it is confirmed.
        ok(((TimePickerDialog) dialog(input)).hour(15).minute(0));
        input.findViewById(R.id.schedule_activity_memo_btn).performClick();
        Dialog memo = dialog(input);
        ((EditText) memo.findViewById(R.id.input_schedule_activity_memo_edit)).setText("하체 운동");
        ok(memo);
        input.findViewById(R.id.schedule_activity_save_btn).performClick();
        // The wait ends only when the input screen is closing and today's cell shows a dot.
        waitFor(() -> input.isFinishing() && marked(dayView(main.calendarView, Seed.today())));
        // Expected: one member in the member group, that member, an empty request group, a
        // schedule header counting one, and the new row with its time, names and the contract's 2
        // of 10 sessions.
        assertEquals(Arrays.asList("trainer_list_group_userlist_container 1", "trainer_list_child_userlist_container 김회원 김회원",
                "trainer_list_group_request_userlist_container 0", "trainer_list_group_header_container 1",
                "trainer_list_group_schedule_container 15:00 김회원 김회원 P.T 2 10 완료"), rows(list));

        list.findViewById(R.id.trainer_list_group_schedule_container).performLongClick();
        TrainerMyfitLongClickScheduleDialog delete = next(main, TrainerMyfitLongClickScheduleDialog.class);
        delete.findViewById(R.id.trainer_myfit_schedule_dialog_delete).performClick();
        waitFor(delete::isFinishing);
        // Runs pending main-looper work before the rows are read again.
        idle();
        // After the deletion the schedule header counts 0 and no schedule row is left.
        assertEquals(Arrays.asList("trainer_list_group_userlist_container 1", "trainer_list_child_userlist_container 김회원 김회원",
                "trainer_list_group_request_userlist_container 0", "trainer_list_group_header_container 0"), rows(list));

        // A schedule for today, saved while another day is listed, stays out of that day's list
        Seed.schedule("trainer@everybody.test", "kim@everybody.test", Seed.day(1) + " 18:00");
        // Tapping day(1) lists that day; the wait ends once its 18:00 row is on screen.
        dayView(main.calendarView, Seed.day(1)).performClick();
        waitFor(() -> rows(list).toString().contains("18:00"));
        // Saved for today while day(1) is listed, so its 20:15 row must not join the current list.
        InputScheduleActivity today = scheduleForToday(main, list, 20, 15);
        waitFor(today::isFinishing);
        idle();
        assertFalse(rows(list).toString().contains("20:15"));
        // Going back to today brings the 20:15 schedule into the list.
        dayView(main.calendarView, Seed.today()).performClick();
        waitFor(() -> rows(list).toString().contains("20:15"));

        // A schedule added before one already listed shows above it
        InputScheduleActivity earlier = scheduleForToday(main, list, 9, 30);
        waitFor(() -> earlier.isFinishing() && rows(list).toString().contains("09:30"));
        // Rows 3 to 5 hold the header, now counting two, then 09:30 above 20:15 even though 09:30
        // was saved later.
        assertEquals(Arrays.asList("trainer_list_group_header_container 2", "trainer_list_group_schedule_container 09:30 김회원 김회원 P.T 2 10 완료",
                "trainer_list_group_schedule_container 20:15 김회원 김회원 P.T 2 10 완료"), rows(list).subList(3, 6));
    }

    /** From the member's long press, saves a schedule for today at the given time. */
    private static InputScheduleActivity scheduleForToday(MainActivityTrainer main, RecyclerView list, int hour, int minute) {
        list.findViewById(R.id.trainer_list_child_userlist_container).performLongClick();
        TrainerMyfitLongClickUserListDialog menu = next(main, TrainerMyfitLongClickUserListDialog.class);
        menu.findViewById(R.id.trainer_myfit_userlist_dialog_calendar).performClick();
        InputScheduleActivity input = next(menu, InputScheduleActivity.class);
        input.findViewById(R.id.schedule_activity_date_btn).performClick();
        pick(input, Seed.today());
        input.findViewById(R.id.schedule_activity_time_btn).performClick();
        ok(((TimePickerDialog) dialog(input)).hour(hour).minute(minute));
        // Returns without waiting, so each caller chooses what to wait on.
        input.findViewById(R.id.schedule_activity_save_btn).performClick();
        return input;
    }
}

/*
 * Checks the trainer's calendar and day list after seeding one accepted member, one pending offer,
 * and schedules on today and day(1). Both of those days carry a dot and day(2) does not. Today's
 * list holds the member group, the request group, a header and the 09:30 row. Tapping day(1) swaps
 * in the 18:00 row, and tapping the request group expands it to show the pending member.
 */
package com.renterio.everybody.ui.trainer;

import android.support.v7.widget.RecyclerView;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;

import org.junit.Test;

import java.util.Arrays;

import static com.renterio.everybody.ui.trainer.Seed.dayView;
import static com.renterio.everybody.ui.trainer.Seed.marked;
import static com.renterio.everybody.ui.trainer.Seed.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrainerDayListTest extends AppTestBase {

    @Test
    public void calendarMarksScheduleDaysAndATappedDayListsMembersRequestsAndSchedules() {
        signUp("trainer@everybody.test", Seed.PW, "박트레이너", 1);
        signUp("kim@everybody.test", Seed.PW, "김회원", 0);
        signUp("lee@everybody.test", Seed.PW, "이회원", 0);
        Seed.offer("trainer@everybody.test", "kim@everybody.test", true);
        // false leaves this offer unaccepted, so the member counts in the request group and not in
        // the member group.
        Seed.offer("trainer@everybody.test", "lee@everybody.test", false);
        Seed.schedule("trainer@everybody.test", "kim@everybody.test", Seed.today() + " 09:30");
        Seed.schedule("trainer@everybody.test", "kim@everybody.test", Seed.day(1) + " 18:00");

        MainActivityTrainer main = logIn("trainer@everybody.test", Seed.PW, MainActivityTrainer.class);
        assertTrue(marked(dayView(main.calendarView, Seed.today())));
        assertTrue(marked(dayView(main.calendarView, Seed.day(1))));
        // day(2) is neither today nor day(1), and nothing is scheduled there.
        assertFalse(marked(dayView(main.calendarView, Seed.day(2))));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.trainer_myfit_recycler_view);
        assertEquals(Arrays.asList("trainer_list_group_userlist_container 1", "trainer_list_child_userlist_container 김회원 김회원",
                "trainer_list_group_request_userlist_container 1", "trainer_list_group_header_container 1",
                "trainer_list_group_schedule_container 09:30 김회원 김회원 P.T 2 10 완료"), rows(list));

        dayView(main.calendarView, Seed.day(1)).performClick();
        waitFor(() -> rows(list).toString().contains("18:00"));
        // The request group starts without its child row, and the click adds the pending member's
        // row below it.
        list.findViewById(R.id.trainer_list_group_request_userlist_container).performClick();
        idle();
        assertEquals(Arrays.asList("trainer_list_group_userlist_container 1", "trainer_list_child_userlist_container 김회원 김회원",
                "trainer_list_group_request_userlist_container 1", "trainer_list_child_request_userlist_container 이회원",
                "trainer_list_group_header_container 1",
                "trainer_list_group_schedule_container 18:00 김회원 김회원 P.T 2 10 완료"), rows(list));
    }
}

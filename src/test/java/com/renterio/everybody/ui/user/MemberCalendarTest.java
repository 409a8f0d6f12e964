/*
 * Checks the member's month calendar against server data. Water records are seeded for another day
 * of this month and for the 15th of last month. The calendar must then dot only this month's day,
 * a tap on that day must load its water goal, and the back button must show last month with only
 * its day dotted.
 */
package com.renterio.everybody.ui.user;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class MemberCalendarTest extends AppTestBase {

    @Test
    public void monthMarksRecordedDaysATapLoadsTheDayAndMovingLoadsTheMonth() {
        String id = "calendar@everybody.test";
        signUp(id, "abcd1234", "김달력", 0);
        String other = DiarySeed.otherDayOfThisMonth();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Every month has a 15th, so this is valid after any step back; from March 31 the step
        // gives February 28 or 29, and then February 15.
        c.set(Calendar.DAY_OF_MONTH, 15);
        String lastMonth = DiarySeed.DAY.format(c.getTime());
        String token = DiarySeed.token(id, "abcd1234");
        DiarySeed.water(token, id, other, 750, 3000);
        DiarySeed.water(token, id, lastMonth, 500, 2000);

        MainActivityUser main = logIn(id, "abcd1234", MainActivityUser.class);
        // Last month's record falls outside the shown month, so exactly one day carries a dot.
        assertEquals("[" + other + "]", DiarySeed.marked(main).toString());

        DiarySeed.dayView(main, other).performClick();
        // That day's seeded goal of 3000 shows as "3000mL" once the day has loaded.
        waitFor(() -> "3000mL".equals(DiarySeed.text(main, R.id.myfit_group_water_max)));

        main.findViewById(R.id.calendar_back_button).performClick();
        // Only last month's 15th may be dotted after moving back, which shows the previous month
        // was loaded from the server.
        waitFor(() -> DiarySeed.marked(main).toString().equals("[" + lastMonth + "]"));
    }
}

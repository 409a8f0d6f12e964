/*
 * Follows a new exercise from search to saved record. A fresh account opens the exercise group on
 * the diary screen, starts ExerciseInputActivity, searches by Korean initial consonants, ticks the
 * single match, fills the set dialog and saves. The test then polls until today carries a dot on
 * the calendar and reads the saved row back from the diary list.
 */
package com.renterio.everybody.ui.user;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.ui.common.exercise.ExerciseInputActivity;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;
import com.rey.material.app.Dialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExerciseInputTest extends AppTestBase {

    @Test
    public void anExerciseFoundByInitialConsonantsIsSavedToTheDayAndTheMonth() {
        signUp("input@everybody.test", "abcd1234", "김운동", 0);
        MainActivityUser main = logIn("input@everybody.test", "abcd1234", MainActivityUser.class);
        // A fresh account has no recorded days, so no cell carries a dot yet.
        assertEquals("[]", DiarySeed.marked(main).toString());
        main.findViewById(R.id.myfit_group_container_exercise).performClick();
        // Letting the looper idle gives the opened group's rows time to bind before the plus
        // button is looked up.
        idle();
        main.findViewById(R.id.myfit_child_container_plus_exercise).performClick();
        ExerciseInputActivity input = next(main, ExerciseInputActivity.class);

        ((EditText) input.findViewById(R.id.exercise_input_search)).setText("ㅂㅊㅍ");
        idle();
        RecyclerView list = (RecyclerView) input.findViewById(R.id.exercise_input_recyclerview);
        DiarySeed.layOut(list);
        List<String> names = new ArrayList<>();
        for (TextView v : DiarySeed.views(list, TextView.class, new ArrayList<TextView>())) {
            // Group headers and first-name cells are collected together in tree order, so headers
            // and rows interleave as shown.
            if (v.getId() == R.id.exercise_input_group_header_textview || v.getId() == R.id.exercise_input_group_row_name1) {
                names.add(v.getText().toString());
            }
        }
        // Every group header stays in the list while only the matching exercise appears, under its
        // own group.
        assertEquals("[상체, 벤치프레스, 하체, 전신 운동, 유산소]", names.toString());

        // With one match, the first check box in the tree belongs to that exercise.
        input.findViewById(R.id.exercise_input_group_row_check1).performClick();
        idle();
        Dialog sets = DiarySeed.reyDialog(input);
        // a weight of all zeros is refused and the dialog stays open
        ((EditText) sets.findViewById(R.id.exercise_input_dialog1_weight)).setText("000");
        ((EditText) sets.findViewById(R.id.exercise_input_dialog1_count)).setText("12");
        ((EditText) sets.findViewById(R.id.exercise_input_dialog1_set)).setText("3");
        sets.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
        // The dialog still showing is the evidence that the zero weight was refused.
        assertTrue(sets.isShowing());
        ((EditText) sets.findViewById(R.id.exercise_input_dialog1_weight)).setText("40");
        ((EditText) sets.findViewById(R.id.exercise_input_dialog1_count)).setText("12");
        ((EditText) sets.findViewById(R.id.exercise_input_dialog1_set)).setText("3");
        // The same count and set with a weight of 40 are accepted.
        sets.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
        input.findViewById(R.id.exercise_input_save).performClick();
        // Polls until saving has finished the input activity.
        waitFor(input::isFinishing);

        String today = DiarySeed.DAY.format(new Date());
        // The main screen is still open underneath, and its calendar is polled until today carries
        // a dot.
        waitFor(() -> DiarySeed.marked(main).contains(today));
        // The list is laid out so the exercise row's text views exist before they are read.
        DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
        // Joined with spaces, the four cells must read name, weight 40, count 12 and set 3.
        assertEquals("벤치프레스 40 12 3", DiarySeed.text(main, R.id.myfit_child_exercise_name1) + " " + DiarySeed.text(main, R.id.myfit_child_exercise_weight1)
                + " " + DiarySeed.text(main, R.id.myfit_child_exercise_count1) + " " + DiarySeed.text(main, R.id.myfit_child_exercise_set1));
    }
}

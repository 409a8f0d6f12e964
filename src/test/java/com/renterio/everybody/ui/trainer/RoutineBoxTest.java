/*
 * Covers the trainer's routine box. The first test builds a routine in the exercise input screen
 * and names it, then edits in a second exercise. It sends the routine to two contracted members
 * for today and deletes it, checking each step on screen and through the server. The second test
 * seeds a routine straight through addRoutine and checks the send guards: no member ticked, and a
 * past day, each raise a toast and keep the user list open. choose and save drive the exercise
 * input screen, and saved reads the trainer's stored routines back. Stored preferences are cleared
 * before each test so no login carries over.
 */
package com.renterio.everybody.ui.trainer;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.ui.common.exercise.ExerciseInputActivity;
import com.renterio.everybody.ui.trainer.routineBox.RoutineBoxActivity;
import com.renterio.everybody.ui.trainer.routineBox.RoutineBoxLongClickDialog;
import com.renterio.everybody.ui.trainer.userlist.UserListDialog;
import com.rey.material.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RoutineBoxTest extends AppTestBase {

    @Before
    public void loggedOut() {
        PreferenceManager.getInstance().clear();
    }

    @Test
    public void routineIsComposedModifiedSentAndDeleted() {
        signUp("coach@everybody.test", Seed.PW, "박코치", 1);
        String[] members = {"kim@everybody.test", "lee@everybody.test"};
        for (String m : members) {
            // The first three characters of each id serve as the member's name.
            signUp(m, Seed.PW, m.substring(0, 3), 0);
            Seed.offer("coach@everybody.test", m, true);
        }
        MainActivityTrainer main = logIn("coach@everybody.test", Seed.PW, MainActivityTrainer.class);
        main.findViewById(R.id.fab_expand_menu_button).performClick();
        main.findViewById(R.id.action_exer).performClick();
        RoutineBoxActivity box = next(main, RoutineBoxActivity.class);
        RecyclerView routines = (RecyclerView) box.findViewById(R.id.routine_box_recyclerview);

        box.findViewById(R.id.routine_box_add_btn).performClick();
        ExerciseInputActivity input = next(box, ExerciseInputActivity.class);
        // Ticks the first exercise row and enters weight 60, count 12 and 3 sets in its dialog.
        choose(input, R.id.exercise_input_group_row_check1, R.id.exercise_input_dialog1_weight, "60",
                R.id.exercise_input_dialog1_count, "12", R.id.exercise_input_dialog1_set, "3");
        save(input);
        // Saving a new routine brings up a naming dialog; the input screen is only waited on after
        // that dialog is confirmed.
        Dialog name = Seed.dialog(input);
        ((EditText) name.findViewById(R.id.input_exercise_routine_name_dialog_edit)).setText("상체 루틴");
        Seed.ok(name);
        waitFor(input::isFinishing);
        assertEquals("상체 루틴", ((TextView) Rows.find(routines, R.id.routine_row_group_name, 0)).getText().toString());

        // A long press on the routine row opens the modify and delete menu. Modifying reopens the
        // input screen, where a second exercise row gets count 15 and 4 sets.
        Rows.find(routines, R.id.routine_row_container, 0).performLongClick();
        RoutineBoxLongClickDialog menu = next(box, RoutineBoxLongClickDialog.class);
        menu.findViewById(R.id.routine_box_longclick_modify).performClick();
        ExerciseInputActivity edit = next(menu, ExerciseInputActivity.class);
        choose(edit, R.id.exercise_input_group_row_check2, R.id.exercise_input_dialog2_count, "15", R.id.exercise_input_dialog2_set, "4");
        save(edit);
        waitFor(edit::isFinishing);
        // The server copy of the first routine now holds two entries in routineList, one per
        // ticked exercise row.
        assertEquals(2, saved().get(0).getAsJsonObject().getAsJsonArray("routineList").size());

        // A plain click on the routine row, unlike the long press, opens the member list for
        // sending.
        Rows.find(routines, R.id.routine_row_container, 0).performClick();
        UserListDialog users = next(box, UserListDialog.class);
        RecyclerView list = (RecyclerView) users.findViewById(R.id.user_list_dialog_recyclerview);
        Rows.find(list, R.id.user_list_dialog_row_checkbox, 0).performClick();
        Rows.find(list, R.id.user_list_dialog_row_checkbox, 1).performClick();
        users.findViewById(R.id.user_list_dialog_send).performClick();
        // Today is an allowed day. The list closes once the send is done, and each member's day
        // for today then holds both exercises.
        Seed.pick(users, Seed.today());
        waitFor(users::isFinishing);
        for (String m : members) {
            String token = Seed.token(m);
            assertEquals(2, Seed.call(cb -> Restful.getInstance().getRequestCustom().getDayData(token, m,
                    MyUtils.getBase64encode(Seed.today()), cb)).getAsJsonObject("data").getAsJsonArray("exerciseInfos").size());
        }

        // Deleting through the long-press menu empties both the screen's model list and the
        // server's routine list.
        Rows.find(routines, R.id.routine_row_container, 0).performLongClick();
        RoutineBoxLongClickDialog menu2 = next(box, RoutineBoxLongClickDialog.class);
        menu2.findViewById(R.id.routine_box_longclick_delete).performClick();
        waitFor(menu2::isFinishing);
        assertEquals(0, box.mModels.size());
        assertEquals(0, saved().size());
    }

    @Test
    public void aRoutineNeedsAChosenMemberAndNoPastDay() {
        signUp("coach2@everybody.test", Seed.PW, "최코치", 1);
        signUp("park@everybody.test", Seed.PW, "박회원", 0);
        Seed.offer("coach2@everybody.test", "park@everybody.test", true);
        String token = Seed.token("coach2@everybody.test");
        // Seeds the routine through the request code instead of the screen: a Base64 name and one
        // entry with routineBaseSeq 1, total 10, sett 3 and weight 40.
        Seed.call(cb -> Restful.getInstance().getRequestTrainer().addRoutine(token, MyUtils.getBase64encode("하체"), 0,
                "[{\"routineBaseSeq\":1,\"time\":0,\"total\":10,\"sett\":3,\"weight\":40}]", cb));
        MainActivityTrainer main = logIn("coach2@everybody.test", Seed.PW, MainActivityTrainer.class);
        main.findViewById(R.id.fab_expand_menu_button).performClick();
        main.findViewById(R.id.action_exer).performClick();
        RoutineBoxActivity box = next(main, RoutineBoxActivity.class);
        Rows.find((RecyclerView) box.findViewById(R.id.routine_box_recyclerview), R.id.routine_row_container, 0).performClick();
        UserListDialog users = next(box, UserListDialog.class);

        // Sending with nobody ticked raises the choose-a-user toast.
        users.findViewById(R.id.user_list_dialog_send).performClick();
        assertEquals("유저를 선택하세요", ShadowToast.getTextOfLatestToast());
        Rows.find((RecyclerView) users.findViewById(R.id.user_list_dialog_recyclerview), R.id.user_list_dialog_row_checkbox, 0).performClick();
        users.findViewById(R.id.user_list_dialog_send).performClick();
        // Yesterday is formatted yyyy-MM-dd with Locale.US, the form Seed.pick cuts into day,
        // month and year.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Seed.pick(users, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()));
        assertEquals("이전날짜에 운동을 보낼 수 없습니다", ShadowToast.getTextOfLatestToast());
        // The past-day toast leaves the list open, so the trainer can still pick another day.
        assertFalse(users.isFinishing());
    }

    /** Ticks the first exercise row that has this check box and fills its dialog with id/value pairs. */
    private static void choose(ExerciseInputActivity input, int check, Object... fields) {
        Rows.find((RecyclerView) input.findViewById(R.id.exercise_input_recyclerview), check, 0).performClick();
        Dialog d = Seed.dialog(input);
        // fields alternates a view id and its text: even indices are cast to Integer and odd ones
        // to String. An odd-length array fails on the missing value, and a swapped pair fails on
        // the cast.
        for (int i = 0; i < fields.length; i += 2) ((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        Seed.ok(d);
    }

    /** Saves; the screen reads its selection two seconds later. */
    private static void save(ExerciseInputActivity input) {
        input.findViewById(R.id.exercise_input_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Reads the routines stored for the first test's trainer as the data array inside the
     * response's data object.
     */
    private static JsonArray saved() {
        String token = Seed.token("coach@everybody.test");
        return Seed.call(cb -> Restful.getInstance().getRequestTrainer().getRoutine(token, cb)).getAsJsonArray("data");
    }
}

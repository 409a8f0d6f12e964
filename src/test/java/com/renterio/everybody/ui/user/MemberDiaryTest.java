/*
 * Walks one member through diary days against the server. It sets the water goal and taps water
 * twice, marks a seeded exercise done and undone, opens the exercise's page, and saves a breakfast
 * memo with a picked photo. It then seeds food, exercise and water for another day of this month
 * and opens that day. There it checks the water bar, that completion is refused for a day other
 * than today, and that the breakfast photo opens in PictureActivity. Each screen change is checked
 * against day data read back through DiarySeed, with waitFor polling where a request must finish.
 */
package com.renterio.everybody.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.myutils.BitmapUtils;
import com.renterio.everybody.ui.common.exercise.ExerciseDetailActivity;
import com.renterio.everybody.ui.common.picture.PictureActivity;
import com.renterio.everybody.ui.uilib.numberpicker.NumberPicker;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;
import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberDiaryTest extends AppTestBase {
    private static final String ID = "diary@everybody.test", PW = "abcd1234";
    /**
     * Uses the same yyyy-MM-dd form as DiarySeed.DAY, so it names the day the server and the
     * calendar use.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    @Test
    public void waterExerciseAndFoodAreWrittenAndShownAndAPhotoOpensFullScreen() {
        signUp(ID, PW, "김일기", 0);
        String token = DiarySeed.token(ID, PW);
        // Seeded before login so that the first load of today already lists the exercise.
        DiarySeed.exercise(token, ID, today, "벤치프레스", 12, 3, 40);
        MainActivityUser main = logIn(ID, PW, MainActivityUser.class);

        // the goal: picker row 11 shows "12", 12 x 250 mL
        main.findViewById(R.id.myfit_group_preference_water).performClick();
        idle();
        Dialog goal = DiarySeed.reyDialog(main);
        ((NumberPicker) goal.findViewById(R.id.myfit_water_input_picker)).setValue(11);
        goal.findViewById(Dialog.ACTION_POSITIVE).performClick();
        waitFor(() -> "3000mL".equals(DiarySeed.text(main, R.id.myfit_group_water_max)));
        main.findViewById(R.id.myfit_group_container_water).performClick();
        // Each tap on the water group adds one 250 mL glass, taking today from 0 to 250 and then
        // 500.
        waitFor(() -> water(token) == 250);
        main.findViewById(R.id.myfit_group_container_water).performClick();
        waitFor(() -> water(token) == 500);
        // The new goal is stored on the server as maximum, not only shown on screen.
        assertEquals(3000, DiarySeed.day(token, ID, today).getAsJsonObject("waterInfo").get("maximum").getAsInt());

        main.findViewById(R.id.myfit_group_container_exercise).performClick();
        idle();
        // The list is laid out again before each lookup, because rows below the screen have no
        // views otherwise and the list rebinds after each change.
        DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
        assertEquals("벤치프레스", DiarySeed.text(main, R.id.myfit_child_exercise_name1));
        main.findViewById(R.id.myfit_child_exercise_complete1).performClick();
        // The first tap stores completed as Y and the second as N, so the button toggles.
        waitFor(() -> completed(token).equals("Y"));
        // Idling lets the list rebind after the change before it is laid out and tapped again.
        idle();
        DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
        main.findViewById(R.id.myfit_child_exercise_complete1).performClick();
        waitFor(() -> completed(token).equals("N"));
        // the exercise's image opens its page, the address in exercise.xls
        String page = "https://en.wikipedia.org/wiki/Bench_press";
        DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
        main.findViewById(R.id.myfit_child_exercise_img1).performClick();
        // Peeking leaves the started intent queued; its extra under ExerciseDetailActivity.TAG
        // carries the page.
        assertEquals(page, shadowOf(main).peekNextStartedActivity().getStringExtra(ExerciseDetailActivity.TAG));
        ExerciseDetailActivity detail = next(main, ExerciseDetailActivity.class);
        // The detail screen loads that same page in its WebView.
        assertEquals(page, shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());

        DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
        main.findViewById(R.id.myfit_group_container_food).performClick();
        idle();
        DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
        // Tapping today's breakfast image opens the food dialog as an AlertDialog.
        main.findViewById(R.id.myfit_child_food_image_breakfast).performClick();
        idle();
        AlertDialog food = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) food.findViewById(R.id.myfit_food_dialog_myappraisal)).setText("현미밥");
        // Tapping the dialog's image opens a second AlertDialog, and its negative button starts
        // the ACTION_PICK intent checked below.
        food.findViewById(R.id.myfit_food_dialog_myimage).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the picked result as a file URI of a generated JPEG, as a picker would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(DiarySeed.jpeg("meal"))));
        // Polls until the dialog's image is no longer the placeholder.
        waitFor(() -> isPhoto(food.findViewById(R.id.myfit_food_dialog_myimage)));
        food.findViewById(R.id.myfit_food_dialog_complete).performClick();
        waitFor(() -> !food.isShowing());
        JsonObject saved = DiarySeed.day(token, ID, today).getAsJsonArray("foodInfos").get(0).getAsJsonObject();
        assertEquals("현미밥", saved.get("comment").getAsString());
        // JsonNull is not a JsonPrimitive, so this fails when no picture was stored for the meal.
        assertTrue(saved.get("pictureUrl").isJsonPrimitive());
        DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
        assertEquals("현미밥", DiarySeed.text(main, R.id.myfit_child_food_image_breakfast_memo));
        assertTrue(isPhoto(main.findViewById(R.id.myfit_child_food_image_breakfast)));

        String other = DiarySeed.otherDayOfThisMonth();
        DiarySeed.breakfast(token, ID, other, "샐러드", DiarySeed.jpeg("past"));
        DiarySeed.exercise(token, ID, other, "스쿼트", 10, 3, 60);
        // A seeded 2250 mL against a 2000 mL goal leaves that day already past its goal.
        DiarySeed.water(token, ID, other, 2250, 2000);
        DiarySeed.dayView(main, other).performClick();
        // Each poll lays the list out again, because the rows are rebuilt when the other day's
        // data arrives.
        waitFor(() -> {
            DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
            return "샐러드".equals(DiarySeed.text(main, R.id.myfit_child_food_image_breakfast_memo))
                    && isPhoto(main.findViewById(R.id.myfit_child_food_image_breakfast));
        });
        // that day's 2250 mL went past its 2000 mL goal; a glass more is 2500 mL, and raised to 3000 mL, the bar shows it
        main.findViewById(R.id.myfit_group_container_water).performClick();
        waitFor(() -> DiarySeed.day(token, ID, other).getAsJsonObject("waterInfo").get("water").getAsInt() == 2500);
        main.findViewById(R.id.myfit_group_preference_water).performClick();
        idle();
        Dialog raise = DiarySeed.reyDialog(main);
        ((NumberPicker) raise.findViewById(R.id.myfit_water_input_picker)).setValue(11);
        raise.findViewById(Dialog.ACTION_POSITIVE).performClick();
        waitFor(() -> {
            DiarySeed.layOut(MainActivityUser_Myfit.getInstance().mRecyclerView);
            return "3000mL".equals(DiarySeed.text(main, R.id.myfit_group_water_max));
        });
        // The bar's progress is the stored amount in mL, 2500 here.
        assertEquals(2500, ((SeekBar) main.findViewById(R.id.myfit_group_seekbar_water)).getProgress());
        // only today's exercises can be marked done
        main.findViewById(R.id.myfit_child_exercise_complete1).performClick();
        // The refusal is only a toast, and the server still holds N for that day's exercise.
        assertEquals("오늘 일자만 입력시킬 수 있습니다", ShadowToast.getTextOfLatestToast());
        assertEquals("N", DiarySeed.day(token, ID, other).getAsJsonArray("exerciseInfos").get(0).getAsJsonObject().get("completed").getAsString());

        // On a past day with a stored photo, tapping the breakfast image starts PictureActivity.
        main.findViewById(R.id.myfit_child_food_image_breakfast).performClick();
        PictureActivity picture = next(main, PictureActivity.class);
        // The extra under PictureActivity.TAG is the stored pictureUrl itself.
        assertEquals(DiarySeed.day(token, ID, other).getAsJsonArray("foodInfos").get(0).getAsJsonObject().get("pictureUrl").getAsString(),
                picture.getIntent().getStringExtra(PictureActivity.TAG));
    }

    /**
     * A view shows a photo when it has a drawable whose bitmap differs from the ic_noimg
     * placeholder; a view with no drawable does not.
     */
    private static boolean isPhoto(View image) {
        Bitmap none = ((BitmapDrawable) image.getResources().getDrawable(R.drawable.ic_noimg)).getBitmap();
        return ((ImageView) image).getDrawable() != null && !BitmapUtils.getBitmapFromDrawable((ImageView) image).equals(none);
    }

    private int water(String token) {
        JsonObject w = DiarySeed.day(token, ID, today).getAsJsonObject("waterInfo");
        // Before the first glass there is no waterInfo object, which Gson returns as null, so the
        // count is taken as 0.
        return w == null ? 0 : w.get("water").getAsInt();
    }

    private String completed(String token) {
        // Reads the first exercise of today, the one seeded at the start.
        return DiarySeed.day(token, ID, today).getAsJsonArray("exerciseInfos").get(0).getAsJsonObject().get("completed").getAsString();
    }
}

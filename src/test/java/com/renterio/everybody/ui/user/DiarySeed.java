/*
 * Seeds records on the server through the app's own Restful request interfaces, encoding day and
 * text values with MyUtils.getBase64encode as the screens do, and reads a day's stored data back.
 * Every request goes through answer, which holds the test until the success callback delivers a
 * body. The remaining helpers walk view trees: find a calendar cell by date, list the days
 * carrying a DotSpan, force a tall layout, and pick the last rey dialog.
 */
package com.renterio.everybody.ui.user;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.ui.uilib.materialcalendarview.decor.DotSpan;
import com.renterio.everybody.ui.uilib.materialcalendarview.widget.DayView;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import java.util.function.Consumer;

import javax.imageio.ImageIO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/** Seeds records through the app's own request code, and finds views of a type. */
class DiarySeed {
    /**
     * Day strings sent to the server and compared with calendar cells all use this one yyyy-MM-dd
     * form in the default locale.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * The callback stores the body in an AtomicReference so a value set on the callback thread is
     * seen by the polling test thread; a failure rethrows its RetrofitError from the callback.
     */
    static JsonObject answer(Consumer<Callback<JsonObject>> call) {
        final AtomicReference<JsonObject> answer = new AtomicReference<>();
        call.accept(new Callback<JsonObject>() {
            public void success(JsonObject o, Response r) { answer.set(o); }
            public void failure(RetrofitError e) { throw e; }
        });
        // Waits until a non-null body has been stored, so callers always get a body back.
        AppTestBase.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** The token of a login as the login screen sends it. */
    static String token(String id, String pw) {
        // The password goes through makeSHA256 and then makeMD5, each call with its own extra
        // string argument, giving the value the login request carries.
        String md5 = HashCreater.getInstance().makeMD5(HashCreater.getInstance().makeSHA256(pw, "plum1"), "plum2");
        // The token is read from data.token of the login reply.
        return answer(cb -> Restful.getInstance().getRequestUser().login(id, md5, MyUtils.getDate(3, true),
                MyUtils.getBase64encode("NotRegisterPhone"), cb)).getAsJsonObject("data").get("token").getAsString();
    }

    static void water(String token, String id, String day, int water, int maximum) {
        // Both amounts are sent as strings, so 750 and 3000 become "750" and "3000", while the day
        // is Base64-encoded.
        answer(cb -> Restful.getInstance().getRequestCustom().waterWrite(token, id, MyUtils.getBase64encode(day),
                String.valueOf(water), String.valueOf(maximum), cb));
    }

    /** One exercise record of the day, in the form ExerciseInputActivity sends. */
    static void exercise(String token, String id, String day, String name, int total, int sett, int weight) {
        // A one-element JSON array with the exercise name in its comment field; for example, 10, 3
        // and 60 become total, sett and weight, while time and routineBaseSeq are 0.
        String list = "[{\"id\":\"" + id + "\",\"targetDate\":\"" + day + "\",\"comment\":\"" + name
                + "\",\"time\":0,\"total\":" + total + ",\"sett\":" + sett + ",\"weight\":" + weight + ",\"routineBaseSeq\":0}]";
        answer(cb -> Restful.getInstance().getRequestCustom().exerciseWrite(token, list, cb));
    }

    /** A breakfast memo with a photo, as the diary's food dialog sends them. */
    static void breakfast(String token, String id, String day, String memo, File photo) {
        // The first request creates the meal record, and its reply's data.data is the new record's
        // number, which the second request needs to attach the photo, so the order is fixed.
        int seq = answer(cb -> Restful.getInstance().getRequestCustom().foodWrite(token, 0, id, 0, MyUtils.getBase64encode(day),
                MyUtils.getBase64encode(memo), cb)).getAsJsonObject("data").get("data").getAsInt();
        answer(cb -> Restful.getInstance().getRequestCustom().foodWriteImage(token, seq, new TypedFile("image/jpg", photo), cb));
    }

    /** A small real JPEG. */
    static File jpeg(String name) {
        try {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
            // A 40 by 30 RGB image whose left 20 columns are filled; a second call with the same
            // name writes over the same cache file.
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            image.getGraphics().fillRect(0, 0, 20, 30);
            ImageIO.write(image, "jpg", f);
            return f;
        } catch (IOException e) {
            // The IOException is wrapped unchecked so callers can use the file inline.
            throw new RuntimeException(e);
        }
    }

    static void comment(String token, String id, String day, String text) {
        // Both the day and the reply text are Base64-encoded before sending.
        answer(cb -> Restful.getInstance().getRequestBiz().writeReply(token, id, MyUtils.getBase64encode(day), MyUtils.getBase64encode(text), cb));
    }

    /** The day's records as the server holds them. */
    static JsonObject day(String token, String id, String day) {
        // The reply wraps the day's records in data.data; callers read replyInfos, foodInfos and
        // exerciseInfos arrays and the waterInfo object from it.
        return answer(cb -> Restful.getInstance().getRequestCustom().getDayData(token, id, MyUtils.getBase64encode(day), cb))
                .getAsJsonObject("data").getAsJsonObject("data");
    }

    /** Lays the list out tall enough to hold every row, so rows below the screen have views. */
    static void layOut(View list) {
        // EXACTLY specs force a 480 by 8000 size whatever the list's own parameters say; the tall
        // height gives every row the tests create a place, and layout then binds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    /** A day of this month other than today. */
    static String otherDayOfThisMonth() {
        Calendar c = Calendar.getInstance();
        // On the 1st this gives the 2nd, and on the 15th the 14th, so the result is always in the
        // current month and never today.
        c.add(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        return DAY.format(c.getTime());
    }

    static DayView dayView(MainActivityUser main, String day) {
        // Matches by formatted date and returns the first cell found in the activity's calendar.
        for (DayView v : views(main.calendarView, DayView.class, new ArrayList<DayView>())) {
            if (DAY.format(v.getDate()).equals(day)) {
                return v;
            }
        }
        // The missing day becomes the failure message.
        throw new AssertionError(day);
    }

    /** The days of the shown month that carry a marker. */
    static List<String> marked(MainActivityUser main) {
        List<String> days = new ArrayList<>();
        for (DayView v : views(main.calendarView, DayView.class, new ArrayList<DayView>())) {
            // Any DotSpan counts here, so a day with one or more dots is listed, in tree order.
            if (v.getText() instanceof Spanned && ((Spanned) v.getText()).getSpans(0, v.length(), DotSpan.class).length > 0) {
                days.add(DAY.format(v.getDate()));
            }
        }
        return days;
    }

    /** The rey5137 dialog the activity shows last. */
    static Dialog reyDialog(FragmentActivity activity) {
        Dialog found = null;
        // Keeps the last DialogFragment in the manager's list, so the latest one wins; the result
        // is null when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                found = (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return found;
    }

    static String text(Activity activity, int id) {
        // A view that is not found gives a NullPointerException, and one that is not a TextView
        // gives a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        // A matching view is added and its children are skipped; any other group is walked
        // depth-first, so results come in tree order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }
}

/*
 * Test helpers for the trainer screens that seed data through the app's own Retrofit request code
 * and read back what the screens show. call turns a callback request into a blocking one by
 * waiting for the answer. token, offer and schedule build on call to log in, create contracts and
 * write schedules. The view helpers walk the view tree depth-first through all, find calendar
 * cells and their dots, flatten list rows into strings, and reach the rey dialogs a screen shows
 * last. Dates travel as yyyy-MM-dd strings based on today.
 */
package com.renterio.everybody.ui.trainer;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;

/** Seeds accounts and contracts through the app's own request code, and reads the trainer screen. */
final class Seed {
    /**
     * The password the seeded accounts here sign up with, and the one token hashes to log in.
     */
    static final String PW = "abcd1234";

    static JsonObject call(Consumer<Callback<JsonObject>> request) {
        // The callback fills this holder and waitFor polls it; only a success with a non-null body
        // ends the wait.
        final AtomicReference<JsonObject> answer = new AtomicReference<>();
        request.accept(new Callback<JsonObject>() {
            public void success(JsonObject o, Response r) { answer.set(o); }
            public void failure(RetrofitError e) { throw e; }
        });
        AppTestBase.waitFor(() -> answer.get() != null);
        // Any resultCode other than 1000 fails the test. Only the response's data object goes back
        // to the caller.
        assertEquals(1000, answer.get().get("resultCode").getAsInt());
        return answer.get().getAsJsonObject("data");
    }

    static String token(String id) {
        // The password passes through makeSHA256 and then makeMD5 with the fixed second arguments
        // shown. Each call logs in anew and returns the fresh session token.
        String pw = HashCreater.getInstance().makeMD5(HashCreater.getInstance().makeSHA256(PW, "plum1"), "plum2");
        return call(c -> Restful.getInstance().getRequestUser().login(id, pw, MyUtils.getDate(3, true),
                MyUtils.getBase64encode("NotRegisterPhone"), c)).get("token").getAsString();
    }

    /** A PT offer from this month's first day, 2 of 10 sessions done; the member accepts it when asked. */
    static void offer(String trainer, String member, boolean accept) {
        // The contract starts on this month's first day, built from today's yyyy-MM- prefix plus
        // 01, and counts 2 of 10 sessions. The matchSeq in the answer is what the member accepts.
        int seq = call(c -> Restful.getInstance().getRequestTrainer().trainingSuggest(token(trainer), member, 0,
                MyUtils.getBase64encode("메모"), MyUtils.getBase64encode(today().substring(0, 8) + "01"), MyUtils.getBase64encode("2099-12-31"), 2, 10, c))
                .get("matchSeq").getAsInt();
        // Without acceptance the offer stays pending, and the trainer's day list shows it in the
        // request group.
        if (accept) {
            call(c -> Restful.getInstance().getRequestCustom().matchAccept(token(member), seq, "Y", c));
        }
    }

    static void schedule(String trainer, String member, String at) {
        // at is a yyyy-MM-dd HH:mm string, Base64-encoded along with the fixed memo before it is
        // sent.
        call(c -> Restful.getInstance().getRequestTrainer().scheduleWrite(token(trainer), MyUtils.getBase64encode(at), member,
                MyUtils.getBase64encode("수업"), c));
    }

    static String today() {
        return MyUtils.getDate(3, false);
    }

    /** The n-th day of this month that is not today. */
    static String day(int n) {
        // Days before today keep their number and later ones shift up by one to skip today. If
        // today is the 3rd, day(1) is 01, day(2) is 02 and day(3) is 04; if today is the 1st,
        // day(1) is 02.
        return today().substring(0, 8) + String.format(Locale.US, "%02d", n < Integer.parseInt(today().substring(8)) ? n : n + 1);
    }

    static DayView dayView(View calendar, String date) {
        for (View v : all(calendar, new ArrayList<View>())) {
            // Each DayView's date is formatted yyyy-MM-dd and compared with the wanted string; the
            // first match in depth-first order is returned.
            if (v instanceof DayView && new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(((DayView) v).getDate()).equals(date)) {
                return (DayView) v;
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    static boolean marked(DayView v) {
        // A cell counts as marked only when its text is Spanned and carries at least one DotSpan;
        // plain text means no dot.
        return v.getText() instanceof Spanned && ((Spanned) v.getText()).getSpans(0, v.length(), DotSpan.class).length > 0;
    }

    /** Each row of a list, laid out tall enough for all: its id's name and its texts. */
    static List<String> rows(ViewGroup list) {
        // Laying out at a fixed 1080 by 8000 is what creates the child rows, which is why some
        // callers use rows only before findViewById or clicks on the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each string starts with the row's resource entry name, so every row needs an id. The
            // texts of all TextViews inside follow in depth-first order, each after a space.
            StringBuilder sb = new StringBuilder(row.getResources().getResourceEntryName(row.getId()));
            for (View v : all(row, new ArrayList<View>())) {
                if (v instanceof TextView) sb.append(' ').append(((TextView) v).getText());
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    /** The rey dialog shown last on the screen. */
    static com.rey.material.app.Dialog dialog(android.support.v4.app.FragmentActivity screen) {
        AppTestBase.idle();
        com.rey.material.app.DialogFragment last = null;
        // The loop keeps the last rey DialogFragment in the manager's list. With none, last stays
        // null and the call below throws NullPointerException.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.rey.material.app.DialogFragment) last = (com.rey.material.app.DialogFragment) f;
        }
        return (com.rey.material.app.Dialog) last.getDialog();
    }

    static void ok(com.rey.material.app.Dialog dialog) {
        // Clicks the positive action, then idle runs the work the click queued.
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        AppTestBase.idle();
    }

    /** Picks a day in the date picker the screen shows last, and confirms it. */
    static void pick(android.support.v4.app.FragmentActivity screen, String date) {
        com.rey.material.app.DatePickerDialog d = (com.rey.material.app.DatePickerDialog) dialog(screen);
        // date takes day, zero-based month and year, so the month from the string is lowered by
        // one.
        d.date(Integer.parseInt(date.substring(8)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(0, 4)));
        ok(d);
    }

    static View withText(View root, String text) {
        for (View v : all(root, new ArrayList<View>())) {
            // contentEquals compares characters, so a Spanned text still matches its plain string.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        }
        throw new AssertionError("no " + text);
    }

    static List<View> all(View view, List<View> found) {
        // The view is added before its children, in pre-order, and the list passed in is the one
        // filled and returned.
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}

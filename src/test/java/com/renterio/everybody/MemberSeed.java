package com.renterio.everybody;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.security.HashCreater;
import com.renterio.everybody.rest.Restful;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Seeds the stand-in server through the app's own request code, for the member job tests. */
public final class MemberSeed {

    /**
     * DBManager and PreferenceManager keep the storage of the test method that used them first (and so its
     * login): each test method starts them on its own storage.
     */
    public static void freshStorage() throws Exception {
        for (String[] s : new String[][]{{"com.renterio.everybody.app.db.DBManager", "Instance"}, {"com.renterio.everybody.app.manager.PreferenceManager", "pm"}}) {
            java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Sends one request and returns the answer's "data". */
    public static JsonObject call(Consumer<Callback<JsonObject>> request) {
        AtomicReference<JsonObject> answer = new AtomicReference<>();
        request.accept(new Callback<JsonObject>() {
            public void success(JsonObject o, Response r) { answer.set(o); }
            public void failure(RetrofitError e) { throw e; }
        });
        AppTestBase.waitFor(() -> answer.get() != null);
        return answer.get().getAsJsonObject("data");
    }

    /** Logs an account in (as JoinActivity_Login hashes the password) and returns its token. */
    public static String token(String id, String pw) {
        String pwd = HashCreater.getInstance().makeMD5(HashCreater.getInstance().makeSHA256(pw, "plum1"), "plum2");
        return call(c -> Restful.getInstance().getRequestUser().login(id, pwd, MyUtils.getDate(3, true),
                MyUtils.getBase64encode("NotRegisterPhone"), c)).get("token").getAsString();
    }

    /** A trainer's P.T offer of 10 sessions to a member, from today for 30 days; returns its matchSeq. */
    public static int offer(String trainerToken, String member, String comment) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String start = f.format(new Date()), end = f.format(new Date(System.currentTimeMillis() + 30L * 86400000));
        return call(c -> Restful.getInstance().getRequestTrainer().trainingSuggest(trainerToken, member, 0, MyUtils.getBase64encode(comment),
                MyUtils.getBase64encode(start), MyUtils.getBase64encode(end), 0, 10, c)).get("matchSeq").getAsInt();
    }

    /** The view of a RecyclerView's row, after a layout pass. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }
}

/*
 * Drives MyGcmListenerService with comment pushes for a signed-up member and checks where each one
 * lands. Every push for this member is stored in DBManager. While NotifyActivity is open, the push
 * is added to its list and nothing goes to the tray. Once the list is stopped, the next push is
 * posted as a tray notification. A push for another account adds nothing to this member's stored
 * notices or list. The second test leaves the list right after opening it and checks that a push
 * still reaches the tray.
 */
package com.renterio.everybody.app.service.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.MemberSeed;
import com.renterio.everybody.R;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.ui.common.menu.toolbar.notify.NotifyActivity;
import com.renterio.everybody.ui.user.MainActivityUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.renterio.everybody.MemberSeed.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MemberPushTest extends AppTestBase {

    private static final String ME = "push-member@everybody.test", QUICK = "push-quick@everybody.test";

    /**
     * Runs before each test, so the two tests' logins do not share stored data.
     */
    @Before
    public void freshStorage() throws Exception {
        MemberSeed.freshStorage();
    }

    @Test
    public void aPushForTheMemberIsListedWhileTheListIsOpenAndGoesToTheTrayOtherwise() {
        signUp(ME, "abcd1234", "윤회원", 0);
        MainActivityUser main = logIn(ME, "abcd1234", MainActivityUser.class);
        main.findViewById(R.id.main_notify_btn).performClick();
        // Robolectric only records the start from the button, so the recorded intent is built into
        // a live activity here.
        ActivityController<NotifyActivity> open = Robolectric.buildActivity(NotifyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = (RecyclerView) open.get().findViewById(R.id.notify_activity_recyclerview);
        // The member may already have notices, so the counts below are taken relative to this
        // number.
        int stored = DBManager.getInstance().getAllNotify(ME).size();

        // Sent first, so if it were kept for this member the counts below would be one too high.
        push("someone-else@everybody.test");
        push(ME);
        assertEquals(stored + 1, DBManager.getInstance().getAllNotify(ME).size());
        assertEquals(stored + 1, list.getAdapter().getItemCount());
        // row() lays the list out first, because a row has no view until a layout pass.
        assertEquals("서코치코치님의 메시지정보가 업데이트 되었습니다.",
                ((TextView) row(list, 0).findViewById(R.id.notify_activity_row_comment)).getText().toString());
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // While the list is in front, no notification is posted under the id that the tray checks
        // use.
        assertNull(shadowOf(tray).getNotification(-65528));

        // Pausing and stopping the list makes the next push go to the tray, and it is still
        // stored.
        open.pause().stop();
        push(ME);
        assertEquals(stored + 2, DBManager.getInstance().getAllNotify(ME).size());
        Notification posted = shadowOf(tray).getNotification(-65528);
        // The tray notification splits the same message into a title and a text.
        assertEquals("서코치코치님의", shadowOf(posted).getContentTitle().toString());
        assertEquals("메시지정보가 업데이트 되었습니다.", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void aListLeftWithinASecondOfOpeningLetsTheNextPushGoToTheTray() {
        signUp(QUICK, "abcd1234", "윤빠름", 0);
        MainActivityUser main = logIn(QUICK, "abcd1234", MainActivityUser.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.main_notify_btn).performClick();
        ActivityController<NotifyActivity> open = Robolectric.buildActivity(NotifyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Stopped straight after setup, with no idling in between.
        open.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        push(QUICK);
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted even though the list was left so soon after it opened.
        assertNotNull(shadowOf(tray).getNotification(-65528));
    }

    /** A comment push from a trainer, as GCM hands it to the listener service. */
    private static void push(String to) {
        // The extras shape a GCM message: a trainer sender, the target account in responseId, and
        // today as targetDate from MyUtils.getDate(3, false).
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890").putExtra("bcCode", "1001").putExtra("requestId", "push-trainer@everybody.test")
                .putExtra("requestName", "서코치").putExtra("requestNickname", "서코치").putExtra("responseId", to)
                .putExtra("targetDate", MyUtils.getDate(3, false));
        // Creates and starts the service once for each push, then idles the main looper so that
        // its posted work runs.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        idle();
    }
}

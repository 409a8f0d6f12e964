/*
 * Checks a trainer profile from two sides using the MemberSeed helpers. A member finds the trainer
 * through search and sees the seeded profile on the trainer's home. The trainer then edits
 * picture, names, comment, tags and location from the drawer. The edits are checked through the
 * server's userDetail answer and on the trainer's own home. A tap on the first tag is checked to
 * open search for that tag. The editor's fragment dialogs are reached through open, which fill
 * uses for each text field.
 */
package com.renterio.everybody.ui.trainer.trainerhome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.ui.common.menu.toolbar.search.SearchActivity;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static com.renterio.everybody.MemberSeed.call;
import static com.renterio.everybody.MemberSeed.row;
import static com.renterio.everybody.MemberSeed.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrainerProfileTest extends AppTestBase {

    @Test
    public void memberSeesATrainerFromSearchThenTheTrainerEditsProfileAndPictureAndSeesThemAtHome() throws Exception {
        signUp("tp-trainer@everybody.test", "abcd1234", "한코치", 1);
        signUp("tp-member@everybody.test", "abcd1234", "윤회원", 0);
        String coach = token("tp-trainer@everybody.test", "abcd1234");
        // Seeds the profile straight through profileUpdate, with the text fields Base64-encoded
        // and the phone number plain.
        call(c -> Restful.getInstance().getRequestUser().profileUpdate(coach, MyUtils.getBase64encode("한코치"), MyUtils.getBase64encode("한코치"), "01012345678",
                MyUtils.getBase64encode("부산광역시"), MyUtils.getBase64encode("해운대구"), MyUtils.getBase64encode("우동"),
                MyUtils.getBase64encode("재활 전문"), MyUtils.getBase64encode("#재활"), c));

        // a member taps the trainer in search; userDetail answers here before the home's first layout
        MainActivityUser member = logIn("tp-member@everybody.test", "abcd1234", MainActivityUser.class);
        member.findViewById(R.id.main_search_btn).performClick();
        SearchActivity search = next(member, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_activity_filter_text)).setText("한");
        search.findViewById(R.id.search_activity_search_btn).performClick();
        RecyclerView trainers = (RecyclerView) search.findViewById(R.id.search_activity_trainer_recyclerview);
        // The one-character search matches this trainer alone, so the list settles at one row.
        waitFor(() -> trainers.getAdapter().getItemCount() == 1);
        row(trainers, 0).findViewById(R.id.search_trainer_container).performClick();
        // TrainerHome is built from the intent that search started and is taken through the stages
        // up to resume, but it is not yet made visible.
        ActivityController<TrainerHome> other = Robolectric.buildActivity(TrainerHome.class, shadowOf(search).getNextStartedActivity()).create().start().resume();
        waitFor(() -> "한코치".equals(text(other.get(), R.id.trainer_home_nickname)));
        // visible comes only after the nickname has arrived; the location is then waited on
        // separately.
        other.visible();
        waitFor(() -> "부산광역시 해운대구".equals(text(other.get(), R.id.trainer_home_profile_location)));
        assertProfile(other.get(), "한코치 재활 전문 부산광역시 해운대구 #재활");
        // The member's copy of the home is torn down before the trainer logs in.
        other.pause().stop().destroy();

        // the trainer edits the profile from the drawer, then opens the own home from the drawer header
        PreferenceManager.getInstance().clear();
        MainActivityTrainer main = logIn("tp-trainer@everybody.test", "abcd1234", MainActivityTrainer.class);

        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The menu item is found by its title and fired as the drawer would, through
        // performItemAction.
        for (int i = 0; i < menu.size(); i++)
            if ("프로필 수정".contentEquals(menu.getItem(i).getTitle())) ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
        TrainerHome_ProfileUpdate editor = next(main, TrainerHome_ProfileUpdate.class);
        // The picture dialog's neutral button leads to the picker intent checked below.
        editor.findViewById(R.id.trainer_profile_update_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's answer is faked with a file Uri to a generated JPEG; the wait ends once the
        // app has stored a picture value.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        waitFor(() -> PreferenceManager.getInstance().getPic() != null);

        fill(editor, R.id.nickname_container, R.id.nickname_dialog, "한쌤");
        fill(editor, R.id.name_container, R.id.name_dialog, "한지훈");
        fill(editor, R.id.comment_container, R.id.comment_dialog, "함께 운동해요");
        // The first tag word is typed without a leading #, and the server later returns both words
        // with #.
        fill(editor, R.id.tag_container, R.id.tag_dialog, "필라테스 #재활");
        com.rey.material.app.Dialog location = open(editor, R.id.location_container);
        // Expected location parts come from the same geo arrays the spinners use, at the indices
        // selected below: city 1, area 0, detail 1.
        String[] city = MyUtils.geo.getArrayCity(), area = MyUtils.geo.getArrayArea(city[1]), detail = MyUtils.geo.getArrayDetail(city[1], area[0]);
        ((Spinner) location.findViewById(R.id.user_profile_update_addr_city)).setSelection(1);
        ((Spinner) location.findViewById(R.id.user_profile_update_addr_area)).setSelection(0);
        ((Spinner) location.findViewById(R.id.user_profile_update_addr_detail)).setSelection(1);
        location.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();
        editor.findViewById(R.id.trainer_profile_update_complete_btn).performClick();
        waitFor(editor::isFinishing);
        JsonObject me = call(c -> Restful.getInstance().getRequestUser().userDetail(PreferenceManager.getInstance().getToken(),
                "tp-trainer@everybody.test", c)).getAsJsonObject("data");
        // The server holds every edited field, plus the picture value now kept in the preferences.
        assertEquals("한지훈 한쌤 함께 운동해요 #필라테스 #재활 " + city[1] + " " + area[0] + " " + detail[1] + " " + PreferenceManager.getInstance().getPic(),
                String.join(" ", me.get("name").getAsString(), me.get("nickname").getAsString(), me.get("comment").getAsString(),
                        me.get("tag").getAsString(), me.get("addrCity").getAsString(), me.get("addrArea").getAsString(),
                        me.get("addrDetail").getAsString(), me.get("pictureUrl").getAsString()));

        main.findViewById(R.id.main_menu_header_image).performClick();
        TrainerHome home = next(main, TrainerHome.class);
        // The home shows city and area but not the detail part of the location.
        assertProfile(home, "한쌤 함께 운동해요 " + city[1] + " " + area[0] + " #필라테스 #재활");

        // a tap on the first tag searches that tag
        TextView tags = (TextView) home.findViewById(R.id.trainer_home_profile_tag);
        ((Spanned) tags.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(tags);
        // The tap goes through the first ClickableSpan over the tag text's first character, and
        // the intent it started is read here.
        Intent tagSearch = shadowOf(home).getNextStartedActivity();
        // Component class and search extra are joined into one string so a single assertion checks
        // both.
        assertEquals(SearchActivity.class.getName() + " #필라테스", tagSearch.getComponent().getClassName() + " " + tagSearch.getStringExtra("SEARCH_ACTIVITY_PREVIOUS_TOKEN"));
    }

    private static void assertProfile(TrainerHome home, String expected) {
        // Joins nickname, comment, location and trimmed tags with spaces, in the same order as the
        // expected strings.
        assertEquals(expected, String.join(" ", text(home, R.id.trainer_home_nickname), text(home, R.id.trainer_home_comment),
                text(home, R.id.trainer_home_profile_location), text(home, R.id.trainer_home_profile_tag).trim()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static com.rey.material.app.Dialog open(TrainerHome_ProfileUpdate editor, int container) {
        editor.findViewById(container).performClick();
        idle();
        List<Fragment> shown = editor.getSupportFragmentManager().getFragments();
        // The last fragment in the editor's manager is taken as the dialog just opened; idle first
        // lets it attach.
        return (com.rey.material.app.Dialog) ((DialogFragment) shown.get(shown.size() - 1)).getDialog();
    }

    private static void fill(TrainerHome_ProfileUpdate editor, int container, int edit, String value) {
        com.rey.material.app.Dialog dialog = open(editor, container);
        ((EditText) dialog.findViewById(edit)).setText(value);
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    private static File jpeg() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "coach.jpg");
        // A blank 40 by 30 RGB image written as JPEG to the app's cache gives the picker result a
        // real file to read.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}

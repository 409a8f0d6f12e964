/*
 * Covers a member's own home screen and the profile editor from start to finish. After sign-up and
 * login, the menu header image opens UserHome. The editor then gets a picture from a picked JPEG
 * and each text field through its own dialog, and the complete button saves. The saved profile is
 * read back with Restful's userDetail and compared field by field, and the home screen, still open
 * underneath, must show the new nickname, city and area, and tags. The open, fill and confirm
 * helpers drive the editor's material dialogs, each found as the newest support fragment.
 */
package com.renterio.everybody.ui.user.userhome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static com.renterio.everybody.MemberSeed.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MemberProfileTest extends AppTestBase {

    @Test
    public void ownHomeShowsTheProfileAndTheEditorSavesItAndAPicture() throws Exception {
        signUp("p-member@everybody.test", "abcd1234", "오회원", 0);
        MainActivityUser main = logIn("p-member@everybody.test", "abcd1234", MainActivityUser.class);
        main.findViewById(R.id.main_menu_header_image).performClick();
        UserHome home = next(main, UserHome.class);
        assertEquals("오회원", text(home, R.id.user_home_nickname));
        assertEquals("프로필이 업데이트 되지 않았습니다", text(home, R.id.user_home_profile_location));

        home.findViewById(R.id.user_home_profile_update_btn).performClick();
        UserHome_ProfileUpdate editor = next(home, UserHome_ProfileUpdate.class);
        editor.findViewById(R.id.user_profile_update_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button of the alert raised by the image click leads, once idle has run, to
        // an ACTION_PICK activity started for result.
        idle();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a file URI for the JPEG written by jpeg(). waitFor holds until
        // PreferenceManager has a picture, and that value must later equal the server's
        // pictureUrl.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        waitFor(() -> PreferenceManager.getInstance().getPic() != null);

        fill(editor, R.id.nickname_container, R.id.nickname_dialog, "오짱");
        fill(editor, R.id.name_container, R.id.name_dialog, "오민수");
        fill(editor, R.id.comment_container, R.id.comment_dialog, "매일 달려요");
        // The tag is typed with a bare first word, yet it is stored as "#러닝 #수영", so that word
        // gains a hash on its way to storage.
        fill(editor, R.id.tag_container, R.id.tag_dialog, "러닝 #수영");
        com.rey.material.app.Dialog location = open(editor, R.id.location_container);
        // The choices are city index 1, area index 0 and detail index 1, and the detail array is
        // looked up for that city and area. The expected location text is therefore built from the
        // same data the spinners list.
        String[] city = MyUtils.geo.getArrayCity(), area = MyUtils.geo.getArrayArea(city[1]), detail = MyUtils.geo.getArrayDetail(city[1], area[0]);
        ((Spinner) location.findViewById(R.id.user_profile_update_addr_city)).setSelection(1);
        ((Spinner) location.findViewById(R.id.user_profile_update_addr_area)).setSelection(0);
        ((Spinner) location.findViewById(R.id.user_profile_update_addr_detail)).setSelection(1);
        // With detail index 1 picked, the editor's location view must read city[1], area[0] and
        // detail[1] joined by single spaces.
        confirm(location);
        assertEquals(city[1] + " " + area[0] + " " + detail[1], text(editor, R.id.user_profile_update_location_view));

        editor.findViewById(R.id.user_profile_update_complete_btn).performClick();
        // Saving ends by finishing the editor, so the server read below waits until that has
        // happened.
        waitFor(editor::isFinishing);
        // userDetail is called with the token now kept in PreferenceManager and the member's
        // email, and the profile fields are taken from the answer's data object.
        JsonObject me = call(c -> Restful.getInstance().getRequestUser().userDetail(PreferenceManager.getInstance().getToken(),
                "p-member@everybody.test", c)).getAsJsonObject("data");
        // All eight stored fields are joined into one string, so a single failed assertion shows
        // every mismatch at once.
        assertEquals("오민수 오짱 매일 달려요 #러닝 #수영 " + city[1] + " " + area[0] + " " + detail[1] + " " + PreferenceManager.getInstance().getPic(),
                String.join(" ", me.get("name").getAsString(), me.get("nickname").getAsString(), me.get("comment").getAsString(),
                        me.get("tag").getAsString(), me.get("addrCity").getAsString(), me.get("addrArea").getAsString(),
                        me.get("addrDetail").getAsString(), me.get("pictureUrl").getAsString()));
        assertEquals("오짱", text(home, R.id.user_home_nickname));
        // The home screen's location shows only city and area, without the detail, and the tag
        // text is trimmed before it is compared.
        assertEquals(city[1] + " " + area[0], text(home, R.id.user_home_profile_location));
        assertEquals("#러닝 #수영", text(home, R.id.user_home_profile_tag).trim());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a field's container and returns the dialog of the last fragment in the editor's
     * support manager. This relies on the click having added that dialog fragment by the time idle
     * returns.
     */
    private static com.rey.material.app.Dialog open(UserHome_ProfileUpdate editor, int container) {
        editor.findViewById(container).performClick();
        idle();
        List<Fragment> shown = editor.getSupportFragmentManager().getFragments();
        return (com.rey.material.app.Dialog) ((DialogFragment) shown.get(shown.size() - 1)).getDialog();
    }

    /**
     * Presses the material dialog's positive action, then lets queued work run so the editor shows
     * the confirmed value before the next step.
     */
    private static void confirm(com.rey.material.app.Dialog dialog) {
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens the field's dialog, types the value into its EditText and confirms it, the same order
     * a user would follow.
     */
    private static void fill(UserHome_ProfileUpdate editor, int container, int edit, String value) {
        com.rey.material.app.Dialog dialog = open(editor, container);
        ((EditText) dialog.findViewById(edit)).setText(value);
        confirm(dialog);
    }

    /**
     * Writes a 40 by 30 all-black RGB JPEG named me.jpg into the app's cache directory with
     * ImageIO, so the pick result points at a real image file.
     */
    private static File jpeg() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}

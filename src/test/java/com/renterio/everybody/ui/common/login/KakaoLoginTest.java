package com.renterio.everybody.ui.common.login;

import com.kakao.usermgmt.response.model.UserProfile;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Kakao login: the device's Kakao account id becomes the app's login id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class KakaoLoginTest {

    @Test
    public void firstKakaoLoginSignsUpAndKeepsTheAccountIdAsLoginId() {
        JoinActivity_Login activity = Robolectric.buildActivity(JoinActivity_Login.class).setup().get();

        activity.findViewById(R.id.join_0_kakao_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // the account is not signed up to the app yet: the sign-up form is shown
        activity.findViewById(R.id.buttonSignup).performClick();
        shadowOf(getMainLooper()).idle();

        UserProfile profile = UserProfile.loadFromCache();
        assertNotNull(profile);
        assertEquals(Long.toString(profile.getId()), PreferenceManager.getInstance().getId());
    }
}

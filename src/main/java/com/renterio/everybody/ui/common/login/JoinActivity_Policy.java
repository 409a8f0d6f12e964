package com.renterio.everybody.ui.common.login;

import com.renterio.everybody.R;
import com.renterio.everybody.ui.common.menu.drawer.PolicyActivity;

/**
 * Terms of use and privacy policy shown during sign-up.
 */
public class JoinActivity_Policy extends PolicyActivity {

    @Override
    protected int getLayout() {
        return R.layout.join_activity_policy;
    }
}

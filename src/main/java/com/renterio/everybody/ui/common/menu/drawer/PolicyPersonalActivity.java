package com.renterio.everybody.ui.common.menu.drawer;

import com.renterio.everybody.R;

/**
 * Privacy policy, opened from the drawer item "개인정보취급방침".
 */
public class PolicyPersonalActivity extends PolicyActivity {

    @Override
    protected int getLayout() {
        return R.layout.policy_personal_activity;
    }

    @Override
    protected int getTitleId() {
        return R.string.policy_personal_title;
    }
}

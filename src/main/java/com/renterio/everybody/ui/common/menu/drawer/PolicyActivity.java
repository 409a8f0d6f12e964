/*
 * Subclasses change the screen by overriding getLayout and getTitleId. onCreate inflates that
 * layout before setToolbar runs, because setToolbar looks up R.id.toolbar in it. Any overriding
 * layout therefore needs a Toolbar with that id.
 */
package com.renterio.everybody.ui.common.menu.drawer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renterio.everybody.R;

/**
 * Terms of use, opened from the drawer item "이용약관".
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        setToolbar();
    }

    protected int getLayout() {
        return R.layout.policy_activity;
    }

    protected int getTitleId() {
        return R.string.policy_title;
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        // The title comes from getTitleId, so a subclass that overrides only the layout keeps the
        // terms-of-use title.
        setTitle(getTitleId());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes this activity, which returns to whatever screen
                // started it.
                finish();
            }
        });
    }
}

/*
 * Loads a URL from the intent's TAG extra into a WebView and closes itself one second later.
 * Without that extra the activity finishes at once. The extra is removed after it is read, so a
 * later check of this intent finds no URL.
 */
package com.renterio.everybody.ui.common.exercise;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.renterio.everybody.R;
import com.renterio.everybody.app.logger.LogManager;

public class ExerciseDetailActivity extends AppCompatActivity {
    public final static String TAG = "ExerciseDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent().getStringExtra(TAG) == null)
        {
            new IllegalStateException(TAG + " not url exercise detail");
            finish();
            return;
        }
        String url =  getIntent().getStringExtra(TAG);
        getIntent().removeExtra(TAG);
        setContentView(R.layout.exercise_detail_activity);

        WebView myWebView = (WebView)findViewById(R.id.webView);
        LogManager.getLogger().d(TAG, url);
        myWebView.loadUrl(url);


        // The delay starts in onCreate, not when the page finishes loading, so the page stays on
        // screen for about one second whether or not it has loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);

    }
}

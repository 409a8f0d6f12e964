/*
 * Makes the window fullscreen before inflating the layout. Glide then loads the URL string from
 * the intent into the single ImageView, and shows ic_noimg when loading fails.
 */
package com.renterio.everybody.ui.common.picture;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renterio.everybody.R;

/**
 * Shows the picture at the URL passed in the extra keyed by TAG, full screen.
 */
public class PictureActivity extends AppCompatActivity {
    /**
     * Also the extra key, so a caller has to put the URL under this exact string.
     */
    public final static String TAG = "PictureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.picture_activity);

        ImageView pictureView = (ImageView) findViewById(R.id.picture_activity_img);
        // A missing extra gives a null URL, which ends in the error drawable like any failed load.
        Glide.with(this)
                .load(getIntent().getStringExtra(TAG))
                .error(R.drawable.ic_noimg)
                .into(pictureView);
    }
}

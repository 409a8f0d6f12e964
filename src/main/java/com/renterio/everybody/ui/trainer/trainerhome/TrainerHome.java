/*
 * Shows a trainer's home screen: a header with picture, nickname, comment and three counts over a
 * grayscale vignette background, above a two-tab pager holding the shared profile and story
 * fragments. onCreate reads the caller's mode from an intent extra, then binds views, sets up the
 * toolbar and builds the pager. onResume fills the header either from the locally stored own
 * profile or by fetching another trainer from the server. A fetched trainer is then forwarded to
 * TrainerHome_Profile, retried until that fragment's view exists. mHandler routes every show and
 * hide of the loading dialog, and isDestroy stops a network success or profile update arriving
 * after onDestroy from touching the views.
 */
package com.renterio.everybody.ui.trainer.trainerhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.BitmapUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.model.Trainer;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.picture.PictureActivity;
import com.rey.material.widget.Button;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One onClick switch serves both the header picture and the profile-update button, both registered
 * in bindUi.
 */
public class TrainerHome extends AppCompatActivity implements View.OnClickListener {

  public static final String TAG = "TrainerHome";
  private CircleImageView mTrainerHomeImg;
  private ImageView mTrainerHomeImgBack;
  private Button trainerProfileUpdateBtn;
  private TextView trainerNickView;
  private TextView trainerCommentView;
  private TextView trainerLike;
  private TextView trainerFollower;
  private TextView trainerFollowing;
  private ProgressDialog progressDialog;
  /**
   * Pager positions, matching the order setTabPager adds the fragments: profile first, story
   * second.
   */
  private final int TRAINER_PROFILE = 0;
  private final int TRAINER_STORY = 1;
  /**
   * Spacer whose height bindUi sets to 50 dp.
   */
  public LinearLayout dummy;
  private AppBarLayout mAppBarLayout;
  /**
   * Built once by notImplDialog and reused, so repeated scroll callbacks reopen the same dialog
   * instead of stacking new ones.
   */
  AlertDialog alert;
  /**
   * Set in onDestroy and checked by callbacks that can arrive after the activity is gone.
   */
  boolean isDestroy;
  public static TrainerHome Instance;
  private ViewPager viewPager;
  private String previousActivity;
  /**
   * Extra key for the header mode; onResume acts only on TRAINER_HOME_ME_INTENT or
   * TRAINER_HOME_OTHER_INTENT, and with the latter the caller also puts the target trainer id
   * under the next key.
   */
  public static final String TRAINER_HOME_PREVIOUS_ACTIVITY = "TRAINER_HOME_PREVIOUS_ACTIVITY";
  public static final String TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID = "TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID";
  public static final String TRAINER_HOME_ME_INTENT = "TRAINER_HOME_ME_INTENT";
  public static final String TRAINER_HOME_OTHER_INTENT = "TRAINER_HOME_OTHER_INTENT";
  private MyPagerAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The static Instance points at the most recently created TrainerHome until it is destroyed.
    Instance = this;
    // Read once here; each onResume reuses it.
    previousActivity = getIntent().getStringExtra(TRAINER_HOME_PREVIOUS_ACTIVITY);
    setContentView(R.layout.trainer_activity_home);
    // bindUi must follow setContentView because it looks up views in that layout, and setTabPager
    // likewise needs the inflated pager and tabs.
    bindUi();
    setToolbar();
    setTabPager();
  }


  /**
   * Runs on every return to the screen: the own-profile branch re-reads preferences, so edits made
   * elsewhere show up, while the other-trainer branch issues a new server request each time.
   */
  @Override
  protected void onResume() {
    super.onResume();
    GlobalApplication.setCurrentActivity(this);

    if (previousActivity.equals(TRAINER_HOME_ME_INTENT)) {
      // A null stored picture loads the default drawable instead; skipMemoryCache makes Glide
      // bypass its in-memory cache for this load.
      Glide.with(this)
          .load(PreferenceManager.getInstance().getPic() == null ? R.drawable.default_update_pic : PreferenceManager.getInstance().getPic())
          .skipMemoryCache(true)
          .error(R.drawable.default_update_pic)
          .into(mTrainerHomeImg);

      // The nickname view's tag holds the picture URL; onClick reads it to decide whether the full
      // picture can be opened.
      trainerNickView.setTag(PreferenceManager.getInstance().getPic());
      trainerNickView.setText(PreferenceManager.getInstance().getNickname());
      trainerCommentView.setText(PreferenceManager.getInstance().getComment());
      trainerLike.setText(String.valueOf(PreferenceManager.getInstance().getStarCount()));
      trainerFollower.setText(String.valueOf(PreferenceManager.getInstance().getFollower()));
      trainerFollowing.setText(String.valueOf(PreferenceManager.getInstance().getFollowing()));
      // Only the own profile can be edited, so the update button is hidden in the other-trainer
      // branch.
      trainerProfileUpdateBtn.setVisibility(View.VISIBLE);
    } else if (previousActivity.equals(TRAINER_HOME_OTHER_INTENT)) {
      String targetId = getIntent().getStringExtra(TRAINER_HOME_PREVIOUS_ACTIVITY_OTHER_TRAINER_ID);
      getTrainerInfo(targetId);
      trainerProfileUpdateBtn.setVisibility(View.GONE);
    }
  }

  /**
   * Replaces the action bar with the layout's toolbar, hides its title, swaps in a white back
   * arrow and makes the arrow behave like the back key.
   */
  private void setToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        onBackPressed();
      }
    });

    final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
  }


  /**
   * Looks up the header views, scales the background image and spacer to the screen, and loads the
   * filtered header background.
   */
  private void bindUi() {
    mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

    dummy = (LinearLayout) findViewById(R.id.trainer_home_dummy);

    mTrainerHomeImg = (CircleImageView) findViewById(R.id.trainer_home_img);
    mTrainerHomeImg.setOnClickListener(this);

    mTrainerHomeImgBack = (ImageView) findViewById(R.id.trainer_home_img_back);

    trainerNickView = (TextView) findViewById(R.id.trainer_home_nickname);
    trainerCommentView = (TextView) findViewById(R.id.trainer_home_comment);
    trainerLike = (TextView) findViewById(R.id.trainer_home_like);
    trainerFollower = (TextView) findViewById(R.id.trainer_home_follow);
    trainerFollowing = (TextView) findViewById(R.id.trainer_home_following);
    trainerProfileUpdateBtn = (Button) findViewById(R.id.trainer_home_profile_update_btn);
    trainerProfileUpdateBtn.setOnClickListener(this);

    Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    dis.getMetrics(metrics);

    ViewGroup.LayoutParams backParams = mTrainerHomeImgBack.getLayoutParams();
    // Example: on a screen 1920 px tall, 1920 * 0.36 = 691.2, truncated to 691 px.
    backParams.height = (int) (metrics.heightPixels * 0.36f); // 원하는 높이값 pixel로 변경하여 삽입
    mTrainerHomeImgBack.setLayoutParams(backParams);

    ViewGroup.LayoutParams dummyParams = dummy.getLayoutParams();
    // 50 dp converted to pixels; with density 3.0 this gives 150 px.
    dummyParams.height = (int) (50.0f * metrics.density); // 원하는 높이값 pixel로 변경하여 삽입
    dummy.setLayoutParams(dummyParams);


    // The background is grayscaled, then vignetted around the point (0.5, 0.7) of the image with
    // black, starting at 0 and ending at 1.
    Glide.with(this)
        .load(R.drawable.main_header_background)
        .bitmapTransform(new GrayscaleTransformation(Glide.get(this).getBitmapPool()),
            new VignetteFilterTransformation(this, Glide.get(this).getBitmapPool(), new PointF(0.5f, 0.7f), new float[] {0.0f, 0.0f, 0.0f},
                0.0f, 1.0f))
        .skipMemoryCache(true)
        .error(R.drawable.main_header_background)
        .into(mTrainerHomeImgBack);

  }

  /**
   * Repeats the own-profile header fill from onResume, then passes the stored address and tag on
   * to the profile tab; skipped entirely once the activity is destroyed.
   */
  public void onMyProfileUpdated() {
    if (!isDestroy) {
      Glide.with(this)
          .load(PreferenceManager.getInstance().getPic() == null ? R.drawable.default_update_pic : PreferenceManager.getInstance().getPic())
          .skipMemoryCache(true)
          .error(R.drawable.default_update_pic)
          .into(mTrainerHomeImg);

      trainerNickView.setTag(PreferenceManager.getInstance().getPic());
      trainerNickView.setText(PreferenceManager.getInstance().getNickname());
      trainerCommentView.setText(PreferenceManager.getInstance().getComment());
      trainerLike.setText(String.valueOf(PreferenceManager.getInstance().getStarCount()));
      trainerFollower.setText(String.valueOf(PreferenceManager.getInstance().getFollower()));
      trainerFollowing.setText(String.valueOf(PreferenceManager.getInstance().getFollowing()));
      trainerProfileUpdateBtn.setVisibility(View.VISIBLE);

      // Only the fields the profile tab reads are set; TrainerHome_Profile.onProfileUpdated
      // returns early if its view does not exist.
      Trainer me = new Trainer();
      me.setAddrCity(PreferenceManager.getInstance().getAddrCity());
      me.setAddrArea(PreferenceManager.getInstance().getAddrArea());
      me.setAddrDetail(PreferenceManager.getInstance().getAddrDetail());
      me.setTag(PreferenceManager.getInstance().getTag());

      TrainerHome_Profile.getInstance().onProfileUpdated(me);
    }
  }

  /**
   * Builds the pager from the two shared fragment instances and links the tab strip to it.
   */
  private void setTabPager() {
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    adapter = new TrainerHome.MyPagerAdapter(getSupportFragmentManager());
    
    if (viewPager != null) {
      adapter.addFragment(TrainerHome_Profile.getInstance());
      adapter.addFragment(TrainerHome_Story.getInstance());
      viewPager.setAdapter(adapter);
    }
    // With two pages the limit is 1, so both fragments are kept alive together instead of the
    // story page being destroyed when off screen.
    viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The story tab is not available yet: show a notice and return to the profile tab
        if (position == 1) {
          // This callback fires repeatedly while page 1 is in view; notImplDialog's isShowing
          // check keeps it to one dialog, and its button jumps back to position 0 without
          // animation.
          notImplDialog(TRAINER_PROFILE);
        }
      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // Give the TabLayout the ViewPager
    TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
    // Tab labels come from the adapter's getPageTitle.
    tabLayout.setTabsFromPagerAdapter(adapter);
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_blue));
    // Indicator height of 5 converted by UiUtils.DPFromPixel.
    tabLayout.setSelectedTabIndicatorHeight(UiUtils.DPFromPixel(5.0f));
    tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text), getResources().getColor(R.color.main_blue));
    // Keeps the selected tab in step when the page changes by swipe or by setCurrentItem.
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
  }


  /**
   * Holds fragments in insertion order; getPageTitle indexes a fixed two-entry title array, so
   * titles line up with positions 0 and 1.
   */
  class MyPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    String[] title = {"프로필", "스토리"};

    public MyPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    public void addFragment(Fragment fragment) {
      mFragments.add(fragment);
    }


    @Override
    public Fragment getItem(int position) {
      // Returns the stored instance, so each position always maps to the same fragment object.
      return mFragments.get(position);
    }

    @Override
    public int getCount() {
      return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return title[position];
    }
  }

  /**
   * A picture tap opens PictureActivity under the condition below; the update button opens
   * TrainerHome_ProfileUpdate.
   */
  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.trainer_home_img:
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.default_update_pic);
        Bitmap currentBitmap = BitmapUtils.getBitmapFromDrawable((CircleImageView) findViewById(R.id.trainer_home_img));
        Bitmap defaultBitmap = ((BitmapDrawable) defaultDrawable).getBitmap();

        // The full picture opens only when a picture URL is stored as the tag on trainerNickView
        // and the shown image is not the default placeholder bitmap.
        if (trainerNickView.getTag() != null && !currentBitmap.equals(defaultBitmap)) {
          Intent intent = new Intent(TrainerHome.this, PictureActivity.class);
          // The picture URL travels under the extra key "PictureActivity".
          intent.putExtra("PictureActivity", (String) trainerNickView.getTag());
          startActivity(intent);
        }
        break;

      case R.id.trainer_home_profile_update_btn:
        Intent intent = new Intent(TrainerHome.this, TrainerHome_ProfileUpdate.class);
        startActivity(intent);
        break;
    }


  }

  /**
   * Creates and shows a dialog only when none is held, so a second show request while one is open
   * does nothing; the dialog cannot be cancelled by the user.
   */
  private void showPD() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage("Loading...");
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
      if (!progressDialog.isShowing()) {
        progressDialog.show();
      }
    }
  }

  /**
   * Skips dismiss once destroyed but always clears the reference, so the next showPD builds a
   * fresh dialog.
   */
  private void hidePD() {
    if (progressDialog != null) {
      if (!isDestroy) {
        progressDialog.dismiss();
      }
      progressDialog = null;
    }
  }

  /**
   * Shows the dialog through mHandler, then requests the target's details with the stored token;
   * the callback maps the result code to a string and branches on it.
   */
  private void getTrainerInfo(final String targetId) {
    mHandler.sendEmptyMessage(1);
    Restful.getInstance().getRequestUser().userDetail(PreferenceManager.getInstance().getToken(), targetId, new retrofit.Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        if (isDestroy)
          return;


        String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

        // On the session-expiry result the token is refreshed and, only if that succeeds, the
        // whole request is repeated with the same id; a failed refresh ends here with the dialog
        // hidden.
        if (result.equals("세션만료")) {
          Restful.getInstance().updateToken(new IUpdateToken() {
            @Override
            public void isUpdate(boolean isUpdated) {
              if (isUpdated) {
                getTrainerInfo(targetId);
              }
            }
          });
        } else if (result.equals("성공")) {
          // The trainer object sits two levels deep, under data and then data again.
          JsonObject obj = jsonObject.getAsJsonObject("data").getAsJsonObject("data");
          Trainer trainer = new Gson().fromJson(obj, Trainer.class);

          Glide.with(TrainerHome.this)
              .load(trainer.getPictureUrl() == null ? R.drawable.default_update_pic : trainer.getPictureUrl())
              .skipMemoryCache(true)
              .error(R.drawable.default_update_pic)
              .into(mTrainerHomeImg);

          // Stored so onClick can open this trainer's picture.
          trainerNickView.setTag(trainer.getPictureUrl());
          trainerNickView.setText(trainer.getNickName());
          trainerCommentView.setText(trainer.getComment());
          trainerLike.setText(String.valueOf(trainer.getStarCount()));
          trainerFollower.setText(String.valueOf(trainer.getFollower()));
          trainerFollowing.setText(String.valueOf(trainer.getFollowing()));


          // 프로필 탭이 아직 만들어지지 않았으면 잠시 후 다시 전달
          new Runnable() {
            public void run() {
              if (!TrainerHome_Profile.getInstance().onTrainerHomeUpdated(trainer)) mHandler.postDelayed(this, 100);
            }
          }.run();
        }
        // Reached on every success path, including the session-expiry one, so the dialog is hidden
        // even while a retry is pending; the retry shows its own.
        mHandler.sendEmptyMessage(0);
      }

      @Override
      public void failure(RetrofitError error) {
        // A failed request is not retried; the user gets a toast and the dialog is hidden.
        Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
        mHandler.sendEmptyMessage(0);
      }
    });
  }

  /**
   * fragmentType is the pager position to return to; the builder is made on every call but only
   * used the first time, so the button keeps the position from that first call.
   */
  private void notImplDialog(final int fragmentType) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("추후 업데이트 예정입니다")
        .setCancelable(false)
        .setPositiveButton("돌아가기", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            viewPager.setCurrentItem(fragmentType, false);
            dialog.dismiss();
          }
        });

    if (alert == null) {
      alert = builder.create();

      // Dialog buttons exist only once it is shown, so the positive button's colour is set in the
      // show listener.
      alert.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.main_blue));
        }
      });
    }

    if (!alert.isShowing()) {
      alert.show();
    }
  }


  /**
   * Built as a field of the activity, so it runs on the main thread's looper: what 1 shows the
   * loading dialog and what 0 hides it.
   */
  Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0: // hide progress dialog
          hidePD();
          break;
        case 1: // show progress dialog
          showPD();
          break;
      }
    }
  };
  /**
   * hidePD runs before isDestroy is set so the dialog is still dismissed; the static Instance is
   * cleared only if it still points here, leaving a newer TrainerHome's reference intact.
   */
  @Override
  protected void onDestroy() {
    hidePD();
    isDestroy = true;
    if (Instance == this)
      Instance = null;
    super.onDestroy();
  }
}

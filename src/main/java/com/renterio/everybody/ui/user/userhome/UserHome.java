/*
 * Shows a user's profile header and a two-tab pager, filling the header either from the signed-in
 * user's stored preferences or from a server fetch of another user by id, depending on the
 * USER_HOME_PREVIOUS_ACTIVITY extra. onCreate reads that extra, then bindUi sizes and fills the
 * header (and starts the fetch for another user), setToolbar wires the up arrow, and setTabPager
 * builds the profile and story pages. A Handler takes what codes 0 and 1 to hide or show one
 * progress dialog. The isLoading and isDestroy flags let onResume and the asynchronous Retrofit
 * callback agree on that dialog and skip UI work once the screen is gone. The public static
 * Instance and onMyProfileUpdated expose a way to refresh the own-profile header and hand new data
 * to the profile fragment.
 */
package com.renterio.everybody.ui.user.userhome;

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
import com.renterio.everybody.model.User;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.common.picture.PictureActivity;
import com.renterio.everybody.ui.trainer.contract.ContractActivity;
import com.rey.material.widget.Button;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A single onClick dispatches by view id for the avatar, the profile update button and the manager
 * button.
 */
public class UserHome extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "UserHome";

    /**
     * Page indices that match the order in which setTabPager adds the two fragments to the
     * adapter.
     */
    private final int USER_PROFILE = 0;
    private final int USER_STORY = 1;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;

    private ImageView mUserHomeImgBack;
    private AppBarLayout mAppBarLayout;
    private CircleImageView mUserHomeImg;
    private TextView userNicknameView;
    private TextView userHomeCommentView;
    private TextView userHomeLike;
    private TextView userHomeFollower;
    private TextView userHomeFollowing;
    private Button profileUpdateBtn;
    private Button managerBtn;
    public LinearLayout dummy;
    private ProgressDialog progressDialog;
    /**
     * Decides which header mode bindUi uses; bindUi calls equals on it, so the starting Intent
     * must carry this extra.
     */
    private String previousActivity;
    private String targetId;
    /**
     * Built once on the first notImplDialog call and reused for every later call.
     */
    AlertDialog alert;

    public static final String USER_HOME_PREVIOUS_ACTIVITY = "USER_HOME_PREVIOUS_ACTIVITY";
    public static final String USER_HOME_ME_INTENT = "USER_HOME_ME_INTENT";
    public static final String USER_HOME_OTHER_INTENT = "USER_HOME_OTHER_INTENT";
    public static final String USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE = "USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE";
    public static final String USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID = "USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID";
    /**
     * Set only when getUserInfo succeeds, so it stays null in own-profile mode and before the
     * response arrives; onClick passes it to ContractActivity as is.
     */
    User user;
    /**
     * Set in onDestroy and checked by the network callback and onMyProfileUpdated so they stop
     * touching views after destruction.
     */
    boolean isDestroy;
    /**
     * True from the start of getUserInfo until hidePD runs, so onResume does not dismiss a dialog
     * that a request in flight still needs.
     */
    boolean isLoading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new UserHome overwrites this static, so it points at the most recently created
        // screen until that screen is destroyed.
        Instance = UserHome.this;
        // Read before setContentView and bindUi because bindUi branches on this value.
        previousActivity =   getIntent().getStringExtra(USER_HOME_PREVIOUS_ACTIVITY);
        setContentView(R.layout.user_activity_home);

        bindUi();
        setToolbar();
        setTabPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 0: 프로그레스 숨김
        if (!isLoading)
            mHandler.sendEmptyMessage(0);
        GlobalApplication.setCurrentActivity(this);
    }

    public static UserHome Instance;

    /**
     * 툴바 설정
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The up arrow runs onBackPressed, so it simply closes this screen the way the back key
        // does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }




    /**
     * Looks up the views, sizes the header from the display metrics, loads the background and
     * fills the header for the mode in previousActivity.
     */
    private void bindUi(){

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        dummy = (LinearLayout) findViewById(R.id.user_home_dummy);
        mUserHomeImg = (CircleImageView) findViewById(R.id.user_home_img);
        mUserHomeImg.setOnClickListener(this);
        mUserHomeImgBack = (ImageView) findViewById(R.id.user_home_img_back);
        userNicknameView = (TextView) findViewById(R.id.user_home_nickname);
        userHomeCommentView = (TextView) findViewById(R.id.user_home_comment);
        userHomeLike = (TextView) findViewById(R.id.user_home_like);
        userHomeFollower = (TextView) findViewById(R.id.user_home_follow);
        userHomeFollowing = (TextView) findViewById(R.id.user_home_following);
        profileUpdateBtn = (Button) findViewById(R.id.user_home_profile_update_btn);
        managerBtn = (Button) findViewById(R.id.user_home_profile_manager_btn);
        profileUpdateBtn.setOnClickListener(this);
        managerBtn.setOnClickListener(this);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dis.getMetrics(metrics);

        ViewGroup.LayoutParams params2;
        params2 = mUserHomeImgBack.getLayoutParams();
        // The background takes 36 percent of the screen height; for a 1920 px tall display that is
        // 691.2, truncated by the int cast to 691 px.
        params2.height = (int) (metrics.heightPixels * 0.36f);
        mUserHomeImgBack.setLayoutParams(params2);

        ViewGroup.LayoutParams params;
        params = dummy.getLayoutParams();
        // Converts 50 dp to pixels, for example 150 px at density 3.0.
        params.height = (int)(50 * metrics.density);
        dummy.setLayoutParams(params);

        // The header background gets a grayscale filter and a black vignette centred at (0.5,
        // 0.7); the same drawable is the error fallback.
        Glide.with(this)
                .load(R.drawable.main_header_background)
                .bitmapTransform(
                        new GrayscaleTransformation(Glide.get(this).getBitmapPool()),
                        new VignetteFilterTransformation(this, Glide.get(this).getBitmapPool(),
                                new PointF(0.5f, 0.7f),
                                new float[]{0.0f, 0.0f, 0.0f},
                                0f,
                                1f
                        ))
                .skipMemoryCache(true)
                .error(R.drawable.main_header_background)
                .into(mUserHomeImgBack);


        // Own mode: every header value comes straight from PreferenceManager, with no network
        // call.
        if(previousActivity.equals(USER_HOME_ME_INTENT)) {
            Glide.with(this)
                    .load(PreferenceManager.getInstance().getPic() == null ? R.drawable.default_update_pic : PreferenceManager.getInstance().getPic())
                    .skipMemoryCache(true)
                    .error(R.drawable.default_update_pic)
                    .into(mUserHomeImg);

            // The nickname view's tag holds the picture URL; onClick reads it to decide whether to
            // open PictureActivity.
            userNicknameView.setTag(PreferenceManager.getInstance().getPic());
            userNicknameView.setText(PreferenceManager.getInstance().getNickname());
            userHomeCommentView.setText(PreferenceManager.getInstance().getComment());
            userHomeLike.setText(String.valueOf(PreferenceManager.getInstance().getStarCount()));
            userHomeFollower.setText(String.valueOf(PreferenceManager.getInstance().getFollower()));
            userHomeFollowing.setText(String.valueOf(PreferenceManager.getInstance().getFollowing()));

            profileUpdateBtn.setVisibility(View.VISIBLE);
            managerBtn.setVisibility(View.GONE);

        } else if(previousActivity.equals(USER_HOME_OTHER_INTENT)) {
            // Other-user mode: the header stays as the layout defines it until getUserInfo's
            // response fills it in.
            targetId = getIntent().getStringExtra(USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID);
            getUserInfo(targetId);
            profileUpdateBtn.setVisibility(View.GONE);
            // 관리 버튼은 유저 레벨 1 이고 상대 상태가 "R" 일 때만 표시
            if(PreferenceManager.getInstance().getUserLevel() == 1) {
                // When the level is 1 but no state extra is given, or the state is anything other
                // than R, Y or T, the manager button keeps the visibility set in the layout.
                if(getIntent().getStringExtra(USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE) != null) {
                    if(getIntent().getStringExtra(USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE).equals("R"))
                        managerBtn.setVisibility(View.VISIBLE);
                    else if(getIntent().getStringExtra(USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE).equals("Y") || getIntent().getStringExtra(USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE).equals("T"))
                        managerBtn.setVisibility(View.GONE);
                }
            } else{
                managerBtn.setVisibility(View.GONE);
            }
        }

    }

    /***
     * 정보수정 되었다면 받을 함수
     */
    public void onMyProfileUpdated() {

        // Skipped after onDestroy so a late refresh never writes into views of a finished screen.
        if(!isDestroy) {
            Glide.with(this)
                    .load(PreferenceManager.getInstance().getPic() == null ? R.drawable.default_update_pic : PreferenceManager.getInstance().getPic())
                    .skipMemoryCache(true)
                    .error(R.drawable.default_update_pic)
                    .into(mUserHomeImg);

            userNicknameView.setTag(PreferenceManager.getInstance().getPic());
            userNicknameView.setText(PreferenceManager.getInstance().getNickname());
            userHomeCommentView.setText(PreferenceManager.getInstance().getComment());
            userHomeLike.setText(String.valueOf(PreferenceManager.getInstance().getStarCount()));
            userHomeFollower.setText(String.valueOf(PreferenceManager.getInstance().getFollower()));
            userHomeFollowing.setText(String.valueOf(PreferenceManager.getInstance().getFollowing()));

            profileUpdateBtn.setVisibility(View.VISIBLE);
            managerBtn.setVisibility(View.GONE);

            // Only the address fields and the tag are copied into this User, so the profile
            // fragment receives just those values.
            User me = new User();
            me.setAddrCity(PreferenceManager.getInstance().getAddrCity());
            me.setAddrArea(PreferenceManager.getInstance().getAddrArea());
            me.setAddrDetail(PreferenceManager.getInstance().getAddrDetail());
            me.setTag(PreferenceManager.getInstance().getTag());
            UserHome_Profile.getInstance().onProfileUpdated(me);
        }

    }


    private void setTabPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        adapter = new MyPagerAdapter(getSupportFragmentManager());

        if (viewPager != null) {
            // Both pages come from getInstance calls, and adding them in this order makes them
            // pages 0 and 1.
            adapter.addFragment(UserHome_Profile.getInstance());
            adapter.addFragment(UserHome_Story.getInstance());
            viewPager.setAdapter(adapter);
        }
        // With two pages the limit is 1, so the page beside the current one is kept alive rather
        // than recreated on swipe.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

                // The first argument is the position of the leftmost visible page; once the story
                // page becomes that page, the dialog sends the pager back to the profile page, so
                // the story tab cannot be opened.
                if (i == USER_PROFILE) {
                } else if (i == USER_STORY) {
                    notImplDialog(USER_PROFILE);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs take their titles from the adapter's getPageTitle, one per fragment.
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_blue));
        tabLayout.setSelectedTabIndicatorHeight(UiUtils.DPFromPixel(5));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text), getResources()
                .getColor(R.color.main_blue));

        // Adds the TabLayout's own page listener so the selected tab and indicator follow swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_home_img: {

                Drawable temp1 = getResources().getDrawable(R.drawable.default_update_pic);
                // Opens the picture screen only with a tagged URL and a non-default bitmap.
                Bitmap tmpBitmap = BitmapUtils.getBitmapFromDrawable((CircleImageView) findViewById(R.id.user_home_img));
                // The default picture's bitmap, compared with the avatar's current bitmap to tell
                // whether a real picture was loaded.
                Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

                // 기본 이미지가 아닐 때만 사진 화면으로 이동
                if (userNicknameView.getTag() != null && !tmpBitmap.equals(tmpBitmap1)) {
                    Intent intent = new Intent(this, PictureActivity.class);
                    // The picture URL travels under the key "PictureActivity".
                    intent.putExtra("PictureActivity", (String) userNicknameView.getTag());
                    startActivity(intent);
                }
                break;
            }
            case R.id.user_home_profile_update_btn:
                startActivity(new Intent(this, UserHome_ProfileUpdate.class));
                break;
            case R.id.user_home_profile_manager_btn:
                Intent intent = new Intent(this, ContractActivity.class);
                // Carries the fetched user, which is still null if getUserInfo has not succeeded
                // yet.
                intent.putExtra("CONTRACT_ACTIVITY_PREVIOUS", user);
                startActivity(intent);
                break;
        }
    }


    // 0: 프로그레스 숨김, 1: 프로그레스 표시
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            Notify tmp = (Notify) msg.obj;
            switch (msg.what) {

                case 0:
                    hidePD();
                    break;

                case 1:
                    showPD();
                    break;

                default:
                    break;
            }
        }
    };




    /**
     * 프로그레스
     */
    private void showPD() {
        // A new dialog is made only when none exists, so repeated show messages while one is up do
        // nothing; it cannot be dismissed by the back key or an outside touch.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            if (!progressDialog.isShowing())
                progressDialog.show();

        }
    }

    /**
     * 프로그레스
     */
    private void hidePD() {
        // Clears isLoading for every caller, then drops the reference so the next showPD builds a
        // fresh dialog; after destruction the dismiss call is skipped.
        isLoading = false;
        if (progressDialog != null) {
            if(!isDestroy)
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Serves fragments in the order they were added; title has two entries, so the adapter must
     * hold at most two fragments for getPageTitle to stay in range.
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
        public Fragment getItem(int i) {
            return mFragments.get(i);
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
     * Shows the progress dialog, requests the user's details with the stored token, and on success
     * fills the header and hands the User to the profile fragment.
     */
    private void getUserInfo(final String targetId) {
        isLoading = true;
        mHandler.sendEmptyMessage(1);
        Restful.getInstance().getRequestUser().userDetail(PreferenceManager.getInstance().getToken(), targetId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // A response arriving after onDestroy is dropped without touching the views or the
                // dialog.
                if (isDestroy)
                    return;
                // The server's result code is mapped to a Korean label; session expiry and success
                // are the only labels handled.
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                if (result.equals("세션만료")) {
                    // On session expiry the token is refreshed and, only if that succeeds, the
                    // same request is made again for the same id.
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                getUserInfo(targetId);
                            }
                        }
                    });
                } else if (result.equals("성공")) {
                    // The user record sits under data.data in the response and is mapped into User
                    // with Gson.
                    JsonObject obj = jsonObject.getAsJsonObject("data").getAsJsonObject("data");
                    user = new Gson().fromJson(obj, User.class);

                    // A missing picture URL falls back to the default picture, which is also the
                    // error image.
                    Glide.with(UserHome.this)
                            .load(user.getPictureUrl() == null ? R.drawable.default_update_pic : user.getPictureUrl())
                            .skipMemoryCache(true)
                            .error(R.drawable.default_update_pic)
                            .into(UserHome.this.mUserHomeImg);

                    UserHome.this.userNicknameView.setTag(user.getPictureUrl());
                    UserHome.this.userNicknameView.setText(user.getNickName());
                    UserHome.this.userHomeCommentView.setText(user.getComment());
                    UserHome.this.userHomeLike.setText(String.valueOf(user.getStarCount()));
                    UserHome.this.userHomeFollower.setText(String.valueOf(user.getFollower()));
                    UserHome.this.userHomeFollowing.setText(String.valueOf(user.getFollowing()));

                    // 프로필 탭이 아직 만들어지지 않았으면 잠시 후 다시 전달
                    new Runnable() {
                        public void run() {
                            // The first attempt runs at once on the callback's thread; while
                            // onUserHomeUpdated returns false, the same Runnable is posted again
                            // every 100 ms, with no limit on retries.
                            if (!UserHome_Profile.getInstance().onUserHomeUpdated(user)) mHandler.postDelayed(this, 100);
                        }
                    }.run();
                }

                // Hides the progress dialog for every result label, including ones not handled
                // above.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request shows a toast and hides the dialog; nothing is retried.
                Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 준비 중인 기능 안내 다이얼로그
     */
    private void notImplDialog(final int fragmentType) {

        // A builder is made on every call, but alert is built from it only once, so later calls'
        // fragmentType never reaches the button; the only caller passes USER_PROFILE.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setMessage("추후 업데이트 예정입니다").setCancelable(
                false).setPositiveButton("돌아가기",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Jumps back without animation, so the scroll that raised the dialog is
                        // undone at once.
                        viewPager.setCurrentItem(fragmentType, false);
                        dialog.dismiss();
                    }


                });
        if (alert == null) {
            alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // Colours the positive button when it appears, since the button exists only
                    // once the dialog is shown.
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.main_blue));
                }
            });
        }
        // onPageScrolled fires many times during one swipe, and this check keeps the same dialog
        // from being shown again while it is already up.
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        // hidePD runs before isDestroy is set, so the dialog is still dismissed here rather than
        // only dropped.
        hidePD();
        isDestroy = true;
        // Cleared only if it still points at this screen, so a newer UserHome's reference survives
        // an older one's destruction.
        if (Instance == this)
            Instance = null;
        super.onDestroy();
    }
}

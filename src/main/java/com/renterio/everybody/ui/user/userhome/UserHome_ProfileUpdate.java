/*
 * Lets the signed-in user edit their profile: nickname, real name, one-line intro, hashtags, home
 * address and photo. Current values are read from PreferenceManager into the screen's text views.
 * Each row opens a dialog that writes only back into its view. The finish button reads every view,
 * sends them in one profileUpdate request, and on success saves the plain values back to
 * PreferenceManager and closes. A photo taken or picked goes through ImageChooserManager and is
 * uploaded separately as soon as it is chosen. A Handler shared with the chooser shows and hides
 * one progress dialog around every request.
 */
package com.renterio.everybody.ui.user.userhome;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.imagechooser.api.ChosenImage;
import com.renterio.everybody.app.myutils.imagechooser.api.ImageChooserListener;
import com.renterio.everybody.app.myutils.imagechooser.api.ImageChooserManager;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.uilib.TagEditText;
import com.renterio.everybody.app.myutils.imagechooser.api.ChooserType;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Spinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Acts as the click listener for every editable row and the finish button, and as the chooser's
 * listener for picked or captured images.
 */
public class UserHome_ProfileUpdate extends AppCompatActivity implements View.OnClickListener, ImageChooserListener {
    public static final String TAG = "UserHome_ProfileUpdate";

    /**
     * Built fresh by chooseImage or takePicture, or rebuilt by reinitializeImageChooser when
     * onActivityResult finds it null after the activity was recreated.
     */
    private ImageChooserManager imageChooserManager;
    /**
     * Path returned by choose(); kept in saved state so a rebuilt chooser can be reinitialized
     * with the same file after the camera or gallery returns.
     */
    private String filePath;
    /**
     * Which chooser request was last started; set before the manager is built so
     * onSaveInstanceState stores the matching value.
     */
    private int chooserType;

    private TextView nicknameView; // 닉네임
    private TextView nameView; // 실명
    private TextView commentView; // 한줄소개
    private TextView tagView; // 해시태그
    private TextView locationView; // 거주지
    private CircleImageView myImageView; // 사진

    private ProgressDialog progressDialog;

    /**
     * Address option arrays filled from MyUtils.geo in the location dialog and reused by its
     * spinner listeners; area is replaced each time a city or area is chosen.
     */
    private String[] city; // 구
    private String[] area; // 동은행면읍
    private String[] detail; // 상세주소

    /**
     * Spinner positions written by the location dialog's listeners; the positive action reads the
     * selected spinner items instead of these indices.
     */
    private int addrCity = 0; // 구 아이디
    private int addrArea = 0; // 동은행면읍 아이디
    private int addrDetail = 0; // 상세주소 아이디

    /**
     * Set in onDestroy so hidePD stops dismissing the dialog once the window is going away.
     */
    boolean isDestroy;
    /**
     * Set in onActivityResult, which Android runs before onResume, so the resume right after a
     * successful pick leaves the progress dialog up.
     */
    private boolean skipResumeHide;

    /**
     * Message 0 clears the chooser's thumbnail and hides the progress dialog; message 1 shows it.
     * The chooser is given this same handler, so it can drive the dialog too.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (imageChooserManager != null) {
                        imageChooserManager.removeThumbnailImg();
                    }
                    hidePD();
                    break;
                case 1:
                    showPD();
                    break;
            }
        }
    };

    /**
     * Saves the chooser state so that, if the activity is recreated while the camera or gallery is
     * open, onCreate can restore it and onActivityResult can rebuild the chooser.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooserType", chooserType);
        outState.putString("filePath", filePath);
    }

    @Override
    protected void onDestroy() {
        // Runs before isDestroy is set, because hidePD only dismisses the dialog while isDestroy
        // is still false.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog still open when returning from the camera or gallery, except
        // once right after an OK pick, while the chooser is still processing it.
        if (skipResumeHide) {
            skipResumeHide = false;
        } else {
            mHandler.sendEmptyMessage(0);
        }
        GlobalApplication.setCurrentActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState stored; on a first launch both fields keep their
        // defaults.
        if (savedInstanceState != null) {
            chooserType = savedInstanceState.getInt("chooserType");
            filePath = savedInstanceState.getString("filePath");
        }
        // Prepares MyUtils.geo, whose city, area and detail arrays the location dialog reads.
        MyUtils.geo.build(this); // geogrpty geoloaction

        // bindUi must run first because it calls setContentView, which supplies the toolbar that
        // setToolbar looks up.
        bindUi(); // UI
        setToolbar();
    }

    //================================================================================
    // UI 관련 메소드
    //================================================================================

    /**
     * 툴바 설정 및 백 버튼 처리
     */
    private void setToolbar(){
        // Uses the layout's Toolbar as the action bar with the up arrow shown and the title
        // hidden.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The arrow behaves exactly like the system back key, so leaving this way discards unsent
        // edits.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // BACK 버튼 이미지 수정하기위해
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        // Replaces the default up indicator with a white arrow drawable.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * 현재 나의 프로필 정보로 UI 배치
     */
    private void bindUi() {
        // Inflates the screen, then wires the finish button and each row container to onClick.
        setContentView(R.layout.user_profile_update_activity);
        findViewById(R.id.user_profile_update_complete_btn).setOnClickListener(this); // 완료 버튼

        // 프로필 뷰
        nicknameView = (TextView) findViewById(R.id.user_profile_update_nickname_view); // 닉네임 뷰
        nameView = (TextView) findViewById(R.id.user_profile_update_name_view); // 실명 뷰
        commentView = (TextView) findViewById(R.id.user_profile_update_comment_view); // 한줄소개 뷰
        tagView = (TextView) findViewById(R.id.user_profile_update_tag_view); // 해시태그 뷰
        locationView = (TextView) findViewById(R.id.user_profile_update_location_view); // 거주지 뷰

        // Clicks land on the whole row container rather than on the text view inside it.
        findViewById(R.id.nickname_container).setOnClickListener(this);
        findViewById(R.id.name_container).setOnClickListener(this);
        findViewById(R.id.comment_container).setOnClickListener(this);
        findViewById(R.id.tag_container).setOnClickListener(this);
        findViewById(R.id.location_container).setOnClickListener(this);

        // 프로필 뷰 데이터 출력
        myImageView = (CircleImageView) findViewById(R.id.user_profile_update_img);
        myImageView.setOnClickListener(this);
        // skipMemoryCache makes Glide skip its in-memory cache so a newly uploaded picture is not
        // shown from a stale cached copy. A null saved URL loads the default drawable, and a
        // failed load falls back to the same drawable.
        Glide.with(this).load(PreferenceManager.getInstance().getPic() == null ? R.drawable.default_update_pic : PreferenceManager.getInstance().getPic()).skipMemoryCache(true).error(R.drawable.default_update_pic).into(myImageView); // error(임시) : 못 불러오면 나오는 이미지, into(imageView) : 이미지 뷰위치

        nicknameView.setText(PreferenceManager.getInstance().getNickname()); // 닉네임 데이터 출력
        nameView.setText(PreferenceManager.getInstance().getName()); // 실명 데이터 출력

        // Normalizes stored tags for display: split on whitespace, add "#" to any token without
        // one, and join with single spaces. For example "travel #food" becomes "#travel #food ",
        // and the trailing space is trimmed when shown.
        String tag = PreferenceManager.getInstance().getTag(); // 해시태그
        String formatedTag = "";
        if(tag != null) {
            StringTokenizer st = new StringTokenizer(tag);
            while (st.hasMoreElements()) {
                String token = st.nextToken();
                // Each token from StringTokenizer is non-empty, so taking the first character is
                // within range.
                if(!token.substring(0,1).equals("#")) {
                    token = "#" + token + " ";
                } else {
                    token = token + " ";
                }
                formatedTag += token;
            }
        }
        commentView.setText(PreferenceManager.getInstance().getComment()); // 한줄소개 데이터 출력
        tagView.setText(formatedTag.trim()); // 해시태그 데이터 출력

        // Missing address parts become empty strings, so the joined text may hold extra spaces.
        // updateProfile later tokenizes on whitespace, which drops those gaps.
        String city, area, detail; // 거주지 데이터 조합
        if(PreferenceManager.getInstance().getAddrCity() == null) {
            city = "";
        } else {
            city = PreferenceManager.getInstance().getAddrCity();
        }
        if(PreferenceManager.getInstance().getAddrArea() == null) {
            area = "";
        } else {
            area = PreferenceManager.getInstance().getAddrArea();
        }
        if(PreferenceManager.getInstance().getAddrDetail() == null) {
            detail = "";
        } else {
            detail = PreferenceManager.getInstance().getAddrDetail();
        }
        locationView.setText(city+" "+area+" "+detail); // 거주지 데이터출력
    }

    //================================================================================
    // 다이얼로그 생성 메소드
    //================================================================================

    /**
     * MD 닉네임 다이얼로그
     */
    private void onNicknameDialog() {
        // Edit dialog for the nickname, filled with the current text and the cursor placed at its
        // end.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // 프로필 이름변경
                EditText nickNameEdit = (EditText) dialog.findViewById(R.id.nickname_dialog);
                nickNameEdit.setText(nicknameView.getText().toString());
                nickNameEdit.setSelection(nicknameView.getText().toString().length());
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // 닉네임이 비어있을 경우 예외처리
                if(((EditText) fragment.getDialog().findViewById(R.id.nickname_dialog)).getText().toString() == null || ((EditText) fragment.getDialog().findViewById(R.id.nickname_dialog)).getText().toString().trim().length() < 1) {
                    // A blank or whitespace-only nickname only shows this toast. The default
                    // handling from super is reached only when the input is valid, so the dialog
                    // stays up until a usable nickname is entered.
                    Toast.makeText(UserHome_ProfileUpdate.this,"닉네임은 필수항목입니다",Toast.LENGTH_SHORT).show();
                } else {
                    nicknameView.setText(((EditText) fragment.getDialog().findViewById(R.id.nickname_dialog)).getText().toString());
                    // The untrimmed text goes into the view; updateProfile trims it before
                    // encoding, and the success path saves it untrimmed.
                    super.onPositiveActionClicked(fragment);
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
            }
        };
        builder.positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.user_home_update_nickname_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * MD 실명 다이얼로그
     */
    private void onNameDialog() {
        // Same flow as the nickname dialog but for the real name, with the same non-blank rule.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // 프로필 이름변경
                EditText nickNameEdit = (EditText) dialog.findViewById(R.id.name_dialog);
                nickNameEdit.setText(nameView.getText().toString());
                nickNameEdit.setSelection(nameView.getText().toString().length());
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // 실명이 비어있을 경우 예외처리
                if(((EditText) fragment.getDialog().findViewById(R.id.name_dialog)).getText().toString() == null || ((EditText) fragment.getDialog().findViewById(R.id.name_dialog)).getText().toString().trim().length() < 1) {
                    // A blank real name keeps the dialog open with this toast; otherwise the text
                    // replaces nameView's.
                    Toast.makeText(UserHome_ProfileUpdate.this,"실명은 필수항목입니다",Toast.LENGTH_SHORT).show();
                } else {
                    nameView.setText(((EditText) fragment.getDialog().findViewById(R.id.name_dialog)).getText().toString());
                    super.onPositiveActionClicked(fragment);
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
            }
        };
        builder.positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.user_home_update_name_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * MD 한줄소개 다이얼로그
     */
    private void onCommentDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // 한줄소개 이름변경
                EditText commentEdit = (EditText) dialog.findViewById(R.id.comment_dialog);
                commentEdit.setText(commentView.getText().toString());
                // Puts the cursor after the existing intro text.
                commentEdit.setSelection(commentView.getText().toString() == null ? 0 : commentView.getText().toString().length());
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Unlike nickname and name, the intro has no check, so an empty intro is accepted.
                commentView.setText(((EditText) fragment.getDialog().findViewById(R.id.comment_dialog)).getText().toString());
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
            }
        };
        builder.positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.user_home_update_comment_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * 해시태그 다이얼로그
     */
    private void onTagDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TagEditText tagEdit = (TagEditText) dialog.findViewById(R.id.tag_dialog);
                // Hands the displayed tag text to the custom TagEditText for editing.
                tagEdit.initSetText(tagView.getText().toString());
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Applies the same "#" prefixing as bindUi, but keeps the trailing space.
                // updateProfile and the saved copy trim it.
                String tag = ((TagEditText) fragment.getDialog().findViewById(R.id.tag_dialog)).getText().toString();

                String formatedTag = "";
                if(tag != null) {
                    StringTokenizer st = new StringTokenizer(tag);
                    while (st.hasMoreElements()) {
                        String token = st.nextToken();
                        if(!token.substring(0,1).equals("#")) {
                            token = "#" + token + " ";
                        } else {
                            token = token + " ";
                        }
                        formatedTag += token;
                    }
                }
                // An empty or blank entry leaves formatedTag empty, which clears the tags.
                tagView.setText(formatedTag);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
            }
        };
        builder.positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.user_home_update_tag_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * 거주지 다이얼로그
     */
    private void onLocationDialog() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                Spinner addrCitySpinner = (Spinner) dialog.findViewById(R.id.user_profile_update_addr_city); // 구
                Spinner addrAreaSpinner = (Spinner) dialog.findViewById(R.id.user_profile_update_addr_area); // 동은행면읍
                Spinner addrDetailSpinner = (Spinner) dialog.findViewById(R.id.user_profile_update_addr_detail); // 상세주소

                // Builds the three chained spinners. Area options start from the first city, and
                // detail options start from the first city and its first area.
                city = MyUtils.geo.getArrayCity();
                ArrayList<String> cityList = new ArrayList<>(Arrays.asList(city)); // asList : 배열의 각 항목들을 리스트로 직접 맵핑함, 배열고정, add 사용시 오류 방지
                ArrayAdapter<String> adapter1 = new ArrayAdapter<>(UserHome_ProfileUpdate.this, R.layout.row_spn, cityList); // String 배열을 어댑터로 변경
                adapter1.setDropDownViewResource(R.layout.row_spn_dropdown); // Spinner 아래 부분 목록 display 설정
                addrCitySpinner.setAdapter(adapter1); // Adapter 설정

                // Seeds the area list from city[0]; the city listener below refills it whenever a
                // city is selected.
                area = MyUtils.geo.getArrayArea(city[0]);
                ArrayList<String> areaList = new ArrayList<>(Arrays.asList(area));
                ArrayAdapter<String> adapter2 = new ArrayAdapter<>(UserHome_ProfileUpdate.this, R.layout.row_spn, areaList);
                adapter2.setDropDownViewResource(R.layout.row_spn_dropdown);
                addrAreaSpinner.setAdapter(adapter2);

                // Seeds the detail list from the first city and first area.
                detail = MyUtils.geo.getArrayDetail(city[0], area[0]);
                final ArrayList<String> detailList = new ArrayList<>(Arrays.asList(detail));
                final ArrayAdapter<String> adapter3 = new ArrayAdapter<>(UserHome_ProfileUpdate.this, R.layout.row_spn, detailList);
                adapter3.setDropDownViewResource(R.layout.row_spn_dropdown);
                addrDetailSpinner.setAdapter(adapter3);

                // On every city choice, both lower selections reset to index 0, and both adapters
                // are refilled in place so the spinners keep the same adapter objects.
                addrCitySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() { // 구 스피너 에서 동은행면읍, 상세주소 스피너용
                    @Override
                    public void onItemSelected(Spinner parent, View view, int position, long id) {
                        addrArea = 0;
                        addrDetail = 0;
                        addrCity = position;

                        // For the entry at index 7 the area spinner is turned off, and details are
                        // requested with a null area, meaning they come from the city alone.
                        if (position == 7) {
                            addrAreaSpinner.setEnabled(false);
                            if (adapter3.getCount() != 0) {
                                adapter3.clear();
                            }
                            // addAll is fed a fresh ArrayList built from the array, so the
                            // adapter's own list stays growable and clearable.
                            adapter3.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayDetail(city[position], null)))); // add All 하면 배열 수정가능
                            adapter3.notifyDataSetChanged();
                        } else {
                            addrAreaSpinner.setEnabled(true);
                            if (adapter3.getCount() != 0) {
                                adapter3.clear();
                            }
                            // Refreshes the shared area array for the new city so that area[0]
                            // selects its first area's details.
                            area = MyUtils.geo.getArrayArea(city[addrCity]);
                            adapter3.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayDetail(city[position], area[0])))); // add All 하면 배열 수정가능
                            adapter3.notifyDataSetChanged();
                        }

                        // The area list is cleared and, for all cities except the one named here,
                        // refilled with that city's areas; for that city it stays empty.
                        adapter2.notifyDataSetChanged();
                        if (adapter2.getCount() != 0) {
                            adapter2.clear();
                        }
                        // For that city the area list stays empty, matching the positive action,
                        // which writes an empty area for it.
                        if (!city[position].equals("세종특별자치시")) {
                            adapter2.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayArea(city[position]))));
                        }
                        adapter2.notifyDataSetChanged();
                    }
                });

                // Changing the area resets the detail index and rebuilds the detail list for the
                // chosen area of the current city.
                addrAreaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() { // 동은행면읍 스피너 에서 상세주소 스피너용
                    @Override
                    public void onItemSelected(Spinner parent, View view, int position, long id) {
                        addrDetail = 0;
                        addrArea = position;

                        if (adapter3.getCount() != 0) {
                            adapter3.clear();
                        }

                        // area is reloaded for addrCity, so position indexes the same array the
                        // area spinner is showing.
                        area = MyUtils.geo.getArrayArea(city[addrCity]);
                        // When the city has no areas, details are requested with a null area, as
                        // in the index-7 case.
                        if (area != null && area.length != 0) {
                            adapter3.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayDetail(city[addrCity], area[position])))); // add All 하면 배열 수정가능
                        } else {
                            adapter3.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayDetail(city[addrCity], null)))); // add All 하면 배열 수정가능
                        }
                        adapter3.notifyDataSetChanged();
                    }
                });

                // Only records the index; the positive action reads the selected item text
                // directly.
                addrDetailSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() { // 상세주소 스피너용
                    @Override
                    public void onItemSelected(Spinner parent, View view, int position, long id) {
                        addrDetail = position;
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // These locals hide the index fields of the same names and hold the selected
                // display strings.
                String addrCity = ((Spinner) fragment.getDialog().findViewById(R.id.user_profile_update_addr_city)).getSelectedItem().toString();
                String addrArea;
                // For this city the area part is left empty. The text then has a double space,
                // which the tokenizer in updateProfile collapses into two parts.
                if(addrCity.equals("세종특별자치시")) {
                    addrArea = "";
                } else {
                    addrArea = ((Spinner) fragment.getDialog().findViewById(R.id.user_profile_update_addr_area)).getSelectedItem().toString();
                }
                String addrDetail = ((Spinner) fragment.getDialog().findViewById(R.id.user_profile_update_addr_detail)).getSelectedItem().toString();
                // Joins the parts with single spaces. The parsing in updateProfile depends on each
                // part being one whitespace-free token.
                locationView.setText(addrCity+" "+addrArea+" "+addrDetail);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
            }
        };
        builder.positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.user_home_update_location_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), null);
    }

    //================================================================================
    // 프로필 수정 메소드
    //================================================================================

    /**
     * 클릭이벤트 & 사진 변경 다이얼로그
     * @param v 클릭된 View
     */
    @Override
    public void onClick(View v) {
        // Routes clicks from the rows, the finish button and the photo to the matching dialog or
        // request.
        switch (v.getId()) {
            case R.id.nickname_container: // 닉네임
                onNicknameDialog();
                break;
            case R.id.name_container: // 실명
                onNameDialog();
                break;
            case R.id.comment_container: // 한줄소개
                onCommentDialog();
                break;
            case R.id.tag_container: // 해시태그
                onTagDialog();
                break;
            case R.id.location_container: // 거주지
                onLocationDialog();
                break;
            case R.id.user_profile_update_complete_btn: // 완료버튼
                updateProfile();
                break;
            case R.id.user_profile_update_img: // 프로필 이미지 변경 다이얼로그
                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() { // 사진촬영 선택
                    public void onClick(DialogInterface dialog, int which) {
                        takePicture();
                    }
                };
                DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() { // 앨범선택 선택
                    public void onClick(DialogInterface dialog, int which) {
                        chooseImage();
                    }
                };
                DialogInterface.OnClickListener listener3 = new DialogInterface.OnClickListener() { // 취소 선택
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                // Three-button chooser: the positive button starts the camera, the neutral button
                // opens the gallery, and the negative button just closes.
                new AlertDialog.Builder(this) // 다이얼로그 생성
                        .setTitle("업로드할 이미지 선택")
                        .setPositiveButton("사진촬영", listener1) // 확인 버튼시
                        .setNeutralButton("앨범선택", listener2) // 중립
                        .setNegativeButton("취소", listener3) // 취소버튼시
                        .show();
                break;
        }
    }

    /**
     * 프로필 수정 REST
     */
    private void updateProfile() {
        // Message 1 shows the progress dialog. Every path through the callback below sends message
        // 0 to hide it again.
        mHandler.sendEmptyMessage(1);

        String token = PreferenceManager.getInstance().getToken();

        // Name, nickname, intro, tags and each address part are passed through
        // MyUtils.getBase64encode before sending. The token and phone number are sent as stored.
        String name = nameView.getText().toString() == null ? null : MyUtils.getBase64encode(nameView.getText().toString().trim());
        String nickname = nicknameView.getText().toString() == null ? null : MyUtils.getBase64encode(nicknameView.getText().toString().trim());
        String phone = PreferenceManager.getInstance().getPhoneNum();

        // Rebuilds the address from the display text. A normal city needs three tokens (city,
        // area, detail); the one special city named below uses two (city, detail).
        String location = locationView.getText().toString();
        StringTokenizer st = new StringTokenizer(location);
        ArrayList<String> locationList = new ArrayList<String>();
        while(st.hasMoreElements()) {
            String token2 = st.nextToken();
            locationList.add(token2);
        }

        String addrCity = null, addrArea = null, addrDetail = null;
        // An empty location sends all three address fields as null.
        if(!locationList.isEmpty()) {
            addrCity = locationList.get(0);
            // For example, "CityA AreaB DetailC" yields city=CityA, area=AreaB, detail=DetailC.
            // For the special city only get(1) is read, and it becomes the detail, with the area
            // left null.
            if(!addrCity.equals("세종특별자치시")) {
                addrArea = locationList.get(1);
                addrDetail = locationList.get(2);
            } else if(addrCity.equals("세종특별자치시")) {
                addrDetail = locationList.get(1);
            }
        }

        // Intro and tags are trimmed before encoding, so a trailing space from the tag dialog is
        // not sent.
        String comment = commentView.getText().toString() == null ? null : MyUtils.getBase64encode(commentView.getText().toString().trim());
        String tag = tagView.getText().toString().trim() == null ? null : MyUtils.getBase64encode(tagView.getText().toString().trim());

        // The address parts are encoded only when present, so a missing part is sent as null
        // rather than encoded.
        String addrCity_ = (addrCity==null?null:MyUtils.getBase64encode(addrCity));
        String addrArea_ = (addrArea==null?null:MyUtils.getBase64encode(addrArea));
        String addrDetail_ = (addrDetail==null?null:MyUtils.getBase64encode(addrDetail));

        // Sends all profile fields in one request. The callback maps the response's result code to
        // a message string and branches on it.
        Restful.getInstance().getRequestUser().profileUpdate(token, name, nickname, phone, addrCity_, addrArea_, addrDetail_, comment, tag, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                // On the session-expiry result, the token is refreshed and, only if that succeeds,
                // the whole update runs again, re-reading the current view text.
                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                updateProfile();
                            }
                        }
                    });
                } else if (result.equals("성공")) {
                    // On success, the plain-text values (not the encoded ones) are written back to
                    // PreferenceManager so bindUi shows them next time.
                    Toast.makeText(getApplicationContext(), "개인정보를 수정완료 하였습니다", Toast.LENGTH_SHORT).show();

                    PreferenceManager.getInstance().saveName(nameView.getText().toString());
                    PreferenceManager.getInstance().saveNickname(nicknameView.getText().toString());

                    // Parses the location exactly as before sending, so the stored address parts
                    // match what the server received.
                    String location = locationView.getText().toString();
                    StringTokenizer st = new StringTokenizer(location);
                    ArrayList<String> locationList = new ArrayList<String>();
                    while (st.hasMoreElements()) {
                        String token = st.nextToken();
                        locationList.add(token);
                    }

                    String addrCity = null, addrArea = null, addrDetail = null;
                    if (!locationList.isEmpty()) {
                        addrCity = locationList.get(0);
                        if (!addrCity.equals("세종특별자치시")) {
                            addrArea = locationList.get(1);
                            addrDetail = locationList.get(2);
                        } else if (addrCity.equals("세종특별자치시")) {
                            addrDetail = locationList.get(1);
                        }
                    }

                    // Null parts are saved as null, which bindUi turns back into empty strings.
                    PreferenceManager.getInstance().saveAddrCity(addrCity);
                    PreferenceManager.getInstance().saveAddrArea(addrArea);
                    PreferenceManager.getInstance().saveAddrDetail(addrDetail);
                    PreferenceManager.getInstance().saveComment(commentView.getText().toString());
                    PreferenceManager.getInstance().saveTag(tagView.getText().toString().trim());

                    // Lets an existing UserHome screen refresh its profile display before this one
                    // closes.
                    if (UserHome.Instance != null) {
                        UserHome.Instance.onMyProfileUpdated(); // UserHome Refresh
                    }

                    finish();
                }
                // Hides the progress dialog for every result, including failures that show no
                // message.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // Any transport failure is reported as a connection failure, and the entered
                // values stay on screen.
                Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    //================================================================================
    // 이미지 업로드 관련 메소드 : Image Select, Upload Image
    //================================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the two chooser request codes are handled; cancelled picks
        // fall through and onResume hides the dialog.
        if (resultCode == RESULT_OK) {
            // 291 : 앨범선택, 294 : 사진촬영
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                // Tells the next onResume to keep the progress dialog up while the chooser
                // processes the image.
                skipResumeHide = true;
                // The manager is null when the activity was recreated while the camera or gallery
                // was open; it is rebuilt from the restored type and path.
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                imageChooserManager.submit(requestCode, data); // 선택한 사진가져옴
            }
        }
    }

    /**
     * 이미지관련 클래스 생성자
     */
    private void reinitializeImageChooser() {
        // Rebuilds the chooser with the restored chooserType and the same handler, then points it
        // back at the saved filePath.
        imageChooserManager = new ImageChooserManager(this, chooserType, true, mHandler);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * imageChooserManager로 사진 앨범선택가능하게
     */
    private void chooseImage() {
        // The type is recorded before the manager is built, so saved state and manager agree.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true, mHandler);
        imageChooserManager.setImageChooserListener(this);
        // Clears earlier chooser files before starting a new pick.
        imageChooserManager.clearOldFiles();
        try {
            // The returned path is kept for reinitializeImageChooser in case the activity is
            // recreated.
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            // Failures to start the gallery are only logged, and no message is shown.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * imageChooserManager로 사진 사진찍기 가능하게
     */
    private void takePicture() {
        // Camera counterpart of chooseImage, with the same order of steps and the same error
        // handling.
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_CAPTURE_PICTURE, true, mHandler);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The chooser may call back off the main thread, so the view update and the upload are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    // The small thumbnail is both previewed and uploaded, so the server receives
                    // the thumbnail file rather than the full image.
                    loadImage(myImageView, image.getFileThumbnailSmall()); // 선택한 이미지 출력
                    updateImage(image.getFileThumbnailSmall()); // 이미지 업로드
                }
            }
        });
    }

    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onError");
                // Hides the progress dialog before showing the chooser's reason.
                mHandler.sendEmptyMessage(0);
                Toast.makeText(UserHome_ProfileUpdate.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 이미지 뷰에 이미지 로드
     *
     * @param iv  ImageView
     * @param path 이미지 경로
     */
    private void loadImage(
            ImageView iv,
            String path) {
        // Loads the chosen file by URI. The listener hides the progress dialog only when loading
        // fails.
        Glide.with(this).load(Uri.fromFile(new File(path))).fitCenter().listener(new RequestListener<Uri, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                Log.i(TAG, "onException");
                mHandler.sendEmptyMessage(0);
                // Returning false lets Glide go on with its normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false lets Glide place the image into the view as usual.
                return false;
            }
        }).into(iv);
    }

    /**
     * 프로필 이미지 저장 REST
     * @param path 이미지 경로
     */
    private void updateImage(final String path) {
        // Shows progress; each callback branch below sends message 0 to hide it.
        mHandler.sendEmptyMessage(1);

        File f = new File(path);
        // The file is always labelled image/jpg, whatever its real format.
        String mimeType = "image/jpg";
        TypedFile fileToSend = new TypedFile(mimeType, f);

        String token = PreferenceManager.getInstance().getToken();

        // The image goes in a separate request from the text fields, so it is saved even if the
        // user never presses finish.
        Restful.getInstance().getRequestUser().profileUpdateImage(token, fileToSend, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                // After a token refresh the same file path is uploaded again.
                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                updateImage(path);
                            }
                        }
                    });
                } else if (result.equals("성공")) {
                    // Reads data.imageUrl from the response and stores it as the profile picture
                    // URL; the view already shows the local preview.
                    String url = jsonObject.getAsJsonObject("data").getAsJsonPrimitive("imageUrl").getAsString();
                    PreferenceManager.getInstance().savePic(url);
                }
                // Runs for every result, so a code other than success or expiry just hides
                // progress silently.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    //================================================================================
    // Load 관련 메소드
    //================================================================================

    private void showPD() {
        // Creates and shows a new dialog only when none exists, so repeated show requests while
        // one is up do nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // A freshly created dialog is never showing, so this check always passes.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void hidePD() {
        // Does nothing when no dialog exists, so repeated hide messages are harmless.
        if (progressDialog != null) {
            // After destruction the dialog is not dismissed, only released below.
            if (isDestroy == false) {
                progressDialog.dismiss();
            }
            // Dropping the reference lets the next showPD create a new dialog.
            progressDialog = null;
        }
    }

}

/*
 * Lets the user search by hashtag. While typing, each non-blank edit asks the server for matching
 * tags and lists them under the field. Pressing the search button or tapping a listed tag runs a
 * full search, and its user results are sent to three tab fragments: all users, level 0 and level
 * 1. Both requests send the stored token and the text Base64-encoded after dropping one leading
 * '#'; on the token-refresh result they refresh the token and repeat themselves once it succeeds.
 * setSearchBtnState swaps the search button and progress spinner around each request, and the
 * static Instance lets tag-row clicks in SearchActivity_Tag_Adapter reach the activity.
 */
package com.renterio.everybody.ui.common.menu.toolbar.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.model.TagElement;
import com.renterio.everybody.model.User;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.menu.toolbar.search.search_tab.SearchActivity_Common;
import com.renterio.everybody.ui.common.menu.toolbar.search.search_tab.SearchActivity_Trainer;
import com.renterio.everybody.ui.common.menu.toolbar.search.search_tab.SearchActivity_User;
import com.renterio.everybody.ui.myinterface.OnCreatedFragment;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, OnCreatedFragment {
    public static final String TAG = "SearchActivity";
    /**
     * Intent extra key whose string, if present, prefills the search field in onCreate.
     */
    public static final String SEARCH_ACTIVITY_PREVIOUS_TOKEN = "SEARCH_ACTIVITY_PREVIOUS_TOKEN";

    /**
     * Set in onCreate and cleared in onDestroy only by the instance that set it, so an older
     * instance being destroyed does not clear a newer one.
     */
    public static SearchActivity Instance;

    /**
     * Fragment type ids received by onCreatedFragment; they equal the tab positions set up in
     * setTabPager (0 all, 1 user, 2 trainer).
     */
    public static final int USER = 1, TRAINER = 2, COMMON = 0;

    /**
     * Search type codes for the server; getSearching sends only SEARCH_TYPE_COMMON and splits
     * users by level locally.
     */
    public static final int SEARCH_TYPE_USER = 0, SEARCH_TYPE_TRAINER = 1, SEARCH_TYPE_COMMON = 9;

    /**
     * States accepted by setSearchBtnState; any other value changes nothing.
     */
    public static final int SEARCH_BTN_STATE_IDLE = 0, SEARCH_BTN_STATE_EDIT = 1
            , SEARCH_BTN_STATE_SEARCHING_PROGRESS = 2
            , SEARCH_BTN_STATE_SEARCHING_END = 3;

    private ViewPager viewPager;
    private Button searchBtn;
    private ProgressView searchProgress;
    private RecyclerView tagRecyclerView;
    private SearchActivity_Tag_Adapter tagAdapter;

    /**
     * Holds the latest tag lookup result; the adapter starts out sharing this list, but after the
     * first successful lookup it holds a copy instead.
     */
    public ArrayList<TagElement> tagList = new ArrayList<>();

    private MyPagerAdapter adapter;

    public EditText filterEditText;

    private boolean isCommonFragmentCreated, isUserFragmentCreated, isTrainerFragmentCreated ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else because tag row clicks in the adapter call back through
        // this static field. It points at the most recently created instance until that one is
        // destroyed.
        Instance = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);

        bindUi();
        setToolbar();

        setTabPager();

        tagAdapter = new SearchActivity_Tag_Adapter(tagList);

        tagRecyclerView = (RecyclerView) findViewById(R.id.tag_recyclerview);

        filterEditText = (EditText) findViewById(R.id.search_activity_filter_text);

        // Focus and the soft keyboard are given at once so the user can type without tapping the
        // field.
        filterEditText.requestFocus();
        MyUtils.showKeyboard(this);

        // The suggestion list stays hidden until a lookup succeeds.
        tagRecyclerView.setVisibility(View.INVISIBLE);

        filterEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: it clears suggestions and hides the button
                // without querying, while non-blank text is passed to the lookup untrimmed.
                if (s.toString().trim().length() > 0) {
                    setSearchBtnState(SEARCH_BTN_STATE_EDIT);
                    getRealTimeTagList(s.toString());
                } else {
                    tagAdapter.clearData();
                    setSearchBtnState(SEARCH_BTN_STATE_IDLE);
                    tagRecyclerView.setVisibility(View.INVISIBLE);
                }
            }
            public void afterTextChanged(Editable s) {}
        });

        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.setHasFixedSize(false);
        tagRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this,
                R.drawable.list_divider_h), true));

        if (getIntent().getStringExtra(SEARCH_ACTIVITY_PREVIOUS_TOKEN) != null) {
            String search = getIntent().getStringExtra(SEARCH_ACTIVITY_PREVIOUS_TOKEN);

            // setText fires the watcher attached above, so a prefilled value starts a tag lookup
            // at once; the selection puts the cursor after the last character.
            filterEditText.setText(search);
            filterEditText.setSelection(search.length());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        GlobalApplication.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (Instance == this) Instance = null;
        super.onDestroy();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation just finishes the activity.
                finish();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    private void bindUi() {
        searchBtn = (Button)findViewById(R.id.search_activity_search_btn);
        searchProgress = (ProgressView)findViewById(R.id.search_activity_search_progress);

        searchBtn.setOnClickListener(this);
    }

    private void setTabPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        if (viewPager != null) {
            // The order added fixes the tab positions and must match MyPagerAdapter.title and the
            // COMMON/USER/TRAINER ids.
            adapter.addFragment(SearchActivity_Common.getInstance());
            adapter.addFragment(SearchActivity_User.getInstance());
            adapter.addFragment(SearchActivity_Trainer.getInstance());

            viewPager.setAdapter(adapter);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorHeight(UiUtils.DPFromPixel(5.0f));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_blue));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text), getResources().getColor(R.color.main_blue));

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // For the centred page (position 0) the value is 1: full alpha, scale 1, no
                // rotation. Halfway out (position 0.5) gives alpha 0.5, scale 0.75 and a 40 degree
                // turn. Fully to one side (position 1) gives a transparent, half-size page turned
                // 80 degrees.
                float normalizedposition = Math.abs(1 - Math.abs(position));
                page.setAlpha(normalizedposition);
                page.setScaleX(normalizedposition / 2 + 0.5f);
                page.setScaleY(normalizedposition / 2 + 0.5f);
                page.setRotationY(80 * position);
            }
        });

        // With three pages the limit is 2, so every tab fragment stays alive and can receive
        // search results while not visible.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Records creation of the tab fragment identified by fragmentType; unknown types are ignored.
     */
    @Override
    public void onCreatedFragment(int fragmentType) {
        if (fragmentType == COMMON) {
            isCommonFragmentCreated = true;
        } else if (fragmentType == USER) {
            isUserFragmentCreated = true;
        } else if (fragmentType == TRAINER) {
            isTrainerFragmentCreated = true;
        }
    }

    /**
     * Pager over a fixed list of fragments filled by addFragment before setAdapter. Titles come
     * from a parallel array indexed by the same position, so a fourth fragment would make
     * getPageTitle index past its end.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        String[] title = {"모두" , "유저", "트레이너"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_activity_search_btn :
                // Only non-empty text starts a search; unlike the watcher this check does not
                // trim, so spaces alone are sent.
                if (filterEditText.getText().toString() != null && filterEditText.getText().toString().length() > 0) {
                    getSearching(filterEditText.getText().toString());
                }

                break;
        }
    }


    /**
     * Sets button and spinner visibility for each request stage. IDLE only hides the button and
     * leaves the spinner as it is, so callers that also need the spinner changed pair it with
     * another state. Spinner start and stop are posted to the view's message queue, so they run
     * after the visibility change.
     */
    public  void setSearchBtnState(int searchState) {
        switch (searchState) {
            case SEARCH_BTN_STATE_IDLE :
                searchBtn.setVisibility(View.GONE);
                break;
            case SEARCH_BTN_STATE_EDIT :
                searchBtn.setVisibility(View.VISIBLE);
                break;
            case SEARCH_BTN_STATE_SEARCHING_PROGRESS :
                searchBtn.setVisibility(View.GONE);
                searchProgress.setVisibility(View.VISIBLE);
                searchProgress.post(new Runnable() {
                    public void run() {
                        searchProgress.start();
                    }
                });
                break;
            case SEARCH_BTN_STATE_SEARCHING_END :
                searchBtn.setVisibility(View.VISIBLE);
                searchProgress.setVisibility(View.INVISIBLE);
                searchProgress.post(new Runnable() {
                    public void run() {
                        searchProgress.stop();
                    }
                });
                break;
        }
    }

    /**
     * Live tag lookup for the typed text; a null or empty tag does nothing. Calls can overlap,
     * since each keystroke starts one, so the reply is checked against the field's current text
     * before use.
     */
    public void getRealTimeTagList(String tag) {
        if (tag != null && tag.length() >= 1) {
            setSearchBtnState(SEARCH_BTN_STATE_SEARCHING_PROGRESS);

            String token = PreferenceManager.getInstance().getToken();
            String formedTag = tag;
            // One leading '#' is removed before encoding: "#yoga" is sent as the Base64 of "yoga",
            // while "yoga" is sent unchanged.
            if (tag.substring(0, 1).equals("#")) {
                formedTag = tag.substring(1);
            } 

            Restful.getInstance().getRequestBiz().search_tag(token, MyUtils.getBase64encode(formedTag), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // A reply for text no longer in the field is dropped. If the field has since
                    // been blanked, the spinner is stopped and the button hidden here, because the
                    // blank path starts no newer lookup. Typing "ab" and then deleting it lets the
                    // "ab" reply see "" and reset the button.
                    if (!tag.equals(filterEditText.getText().toString())) {
                        if (filterEditText.getText().toString().trim().length() == 0) {
                            setSearchBtnState(SEARCH_BTN_STATE_SEARCHING_END);
                            setSearchBtnState(SEARCH_BTN_STATE_IDLE);
                        }
                        return;
                    }

                    // The result code is mapped to a string and compared with two values: one
                    // refreshes the token and retries the same lookup, and the other fills the
                    // list. Any other result only ends the spinner.
                    String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                    if (result.equals("세션만료")) {
                        // 토큰 리프레쉬
                        Restful.getInstance().updateToken(new IUpdateToken() {
                            @Override
                            public void isUpdate(boolean isUpdate) {
                                if (isUpdate) {
                                    // 다시
                                    getRealTimeTagList(tag);
                                }
                            }
                        });
                    } else if (result.equals("성공")) {
                        tagList.clear();

                        // A JSON null data array means no matches, leaving the list empty but
                        // still shown.
                        if (!(jsonObject.getAsJsonObject("data").get("data") instanceof JsonNull)) {
                            for (JsonElement je : jsonObject.getAsJsonObject("data").getAsJsonArray("data")) {
                                TagElement tagElement = new Gson().fromJson(je, TagElement.class);
                                tagList.add(tagElement);
                            }
                        }

                        // The adapter gets a shallow copy, so later clears of tagList do not
                        // change the rows until setDataList runs again.
                        if (tagAdapter != null) tagAdapter.setDataList((ArrayList<TagElement>) tagList.clone());

                        tagRecyclerView.setVisibility(View.VISIBLE);
                    }

                    // This is reached for every result code of a lookup that matches the current
                    // text. When a retry was started, its own
                    // progress state follows later.
                    setSearchBtnState(SEARCH_BTN_STATE_SEARCHING_END);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On network failure a short toast appears and the button returns; the
                    // suggestion list is left as it was.
                    Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                    setSearchBtnState(SEARCH_BTN_STATE_SEARCHING_END);
                }
            });
        }
    }

    /**
     * Full search for the given text, always with type SEARCH_TYPE_COMMON; the IDLE-then-PROGRESS
     * pair hides the button and shows the spinner. The reply is not checked against the field
     * text, so a tag click searches even though the field still holds what was typed.
     */
    private void getSearching(String search) {
        if (search != null && search.length() >= 1) {
            setSearchBtnState(SEARCH_BTN_STATE_IDLE);
            setSearchBtnState(SEARCH_BTN_STATE_SEARCHING_PROGRESS);

            String token = PreferenceManager.getInstance().getToken();
            
            String formedSearch = search;
            if (search.substring(0, 1).equals("#")) {
                formedSearch = search.substring(1);
            }
            
            Restful.getInstance().getRequestBiz().search(token, MyUtils.getBase64encode(formedSearch), SEARCH_TYPE_COMMON, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                    if (result.equals("세션만료")) {
                        // 토큰 리프레쉬
                        Restful.getInstance().updateToken(new IUpdateToken() {
                            @Override
                            public void isUpdate(boolean isUpdate) {
                                if (isUpdate) {
                                    // 다시
                                    getSearching(search);
                                }
                            }
                        });
                    } else if (result.equals("성공")) {
                        tagAdapter.clearData();
                        tagRecyclerView.setVisibility(View.INVISIBLE);

                        ArrayList<User> resultCommonList = new ArrayList<>(), resultTrainerList = new ArrayList<>(), resultUserList = new ArrayList<>();

                        if (!(jsonObject.getAsJsonObject("data").get("data") instanceof JsonNull)) {
                            for (JsonElement je : jsonObject.getAsJsonObject("data").getAsJsonArray("data")) {
                                User user = new Gson().fromJson(je, User.class);

                                resultCommonList.add(user);

                                // Users are split by level: every user goes to the all tab, level
                                // 0 also to the user tab and level 1 also to the trainer tab,
                                // while other levels appear only under all. For levels [0, 1, 2]
                                // the lists get 3, 1 and 1 entries.
                                if (user.getLevel() == 0) {
                                    resultUserList.add(user);
                                } else if (user.getLevel() == 1) {
                                    resultTrainerList.add(user);
                                }
                            }
                        }

                        // Each tab is updated through its getInstance(), the same call setTabPager
                        // used to fill the pager.
                        SearchActivity_Common.getInstance().onUpdateSearchedList(resultCommonList);
                        SearchActivity_User.getInstance().onUpdateSearchedList(resultUserList);
                        SearchActivity_Trainer.getInstance().onUpdateSearchedList(resultTrainerList);
                    }

                    // Reached for every reply outcome; after a token refresh the retry sets its
                    // own progress state again.
                    setSearchBtnState(SEARCH_BTN_STATE_SEARCHING_END);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                    setSearchBtnState(SEARCH_BTN_STATE_SEARCHING_END);
                }
            });
        }
    }

    /**
     * Called by tag rows with the element text, which has no '#'; the field keeps what the user
     * typed.
     */
    public void onTagAdapterClicked(String search) {
        getSearching(search);
    }
}

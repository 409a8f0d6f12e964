/*
 * Hosts the mixed search-result list, where users and trainers appear together, backed by
 * SearchActivity_Common_Adapter. getInstance hands out one static fragment, and the search host
 * pushes results through onUpdateSearchedList, which keeps the latest list in mModels. Once the
 * view exists, the fragment builds the adapter over that list and reports index 0 to
 * SearchActivity. Results that arrive before the view exists are held and delivered again every
 * 400 ms until the adapter is ready.
 */
package com.renterio.everybody.ui.common.menu.toolbar.search.search_tab;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.renterio.everybody.R;
import com.renterio.everybody.model.User;
import com.renterio.everybody.ui.common.menu.toolbar.search.SearchActivity;

import java.util.ArrayList;

public class SearchActivity_Common extends Fragment {

    //============================
    // Member variables
    //============================
    public static final String TAG          = "SearchActivity_Common";
    /**
     * Shared by getInstance and onDestroy, and cleared only when this very fragment is destroyed.
     */
    private static SearchActivity_Common Instance;
    public ArrayList<User> mModels          = new ArrayList<>();
    public SearchActivity_Common_Adapter adapter;
    public RecyclerView mRecyclerView;

    /**
     * Creates the instance on the first call and returns that same fragment until it is destroyed,
     * so search results always reach the fragment the tab shows.
     */
    public static SearchActivity_Common getInstance() {
        if (Instance == null) {
            Instance = new SearchActivity_Common();
        }
        return Instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained fragment survives configuration changes without reaching onDestroy, so the
        // static Instance keeps pointing at the fragment that is still on screen.
        setRetainInstance(true);
        return inflater.inflate(R.layout.search_activity_common, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView)getView().findViewById(R.id.search_activity_common_recyclerview);
        // The adapter starts on mModels. onUpdateSearchedList later swaps in other lists and keeps
        // mModels pointing at the latest one.
        adapter  = new SearchActivity_Common_Adapter(getActivity(), mModels);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(false);

        //add divider
        RecyclerView.ItemDecoration dividerItemDecoration = new SimpleListDividerDecorator(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_h), true);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Reports index 0 to the host activity, so SearchActivity.Instance must already be set
        // when this view is created.
        SearchActivity.Instance.onCreatedFragment(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An older instance being destroyed leaves a newer one in Instance untouched.
        if (Instance == this) {
            Instance = null;
        }
    }

    /**
     * Call this on the main thread, because the retry builds its Handler on the calling thread's
     * Looper and the adapter refresh redraws views. mModels is set first, so if onViewCreated runs
     * before the retry fires, it already starts from this list.
     */
    public void onUpdateSearchedList(final ArrayList<User> commonList) {
        mModels = commonList;
        if(adapter != null) adapter.setItemList(commonList);
        else {
            // view not created yet, retry later
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUpdateSearchedList(commonList);
                }
            }, 400);
        }
    }
}

/*
 * Hosts the trainer-only search-result list, backed by SearchActivity_Trainer_Adapter, whose rows
 * show a photo, city, area, nickname and clickable tags. getInstance hands out one static
 * fragment, which the search host feeds through onUpdateSearchedList. The latest list is kept in
 * mModels, the adapter is built over it when the view is created, and index 2 is then reported to
 * SearchActivity. A list pushed before the view exists is delivered again every 400 ms until the
 * adapter is ready.
 */
package com.renterio.everybody.ui.common.menu.toolbar.search.search_tab;

import android.os.Bundle;
import android.os.Handler;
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

public class SearchActivity_Trainer extends Fragment {

    //============================
    // Member variables
    //============================
    public static final String TAG          = "SearchActivity_Trainer";
    /**
     * Shared between getInstance and onDestroy, and reset only when this fragment is itself
     * destroyed.
     */
    private static SearchActivity_Trainer instance;
    public ArrayList<User> mModels          = new ArrayList<>();
    public SearchActivity_Trainer_Adapter adapter;
    public RecyclerView mRecyclerView;

    /**
     * Creates the instance on the first call and returns that same fragment until it is destroyed,
     * so search results always reach the fragment the tab shows.
     */
    public static SearchActivity_Trainer getInstance() {
        if (instance == null) {
            instance = new SearchActivity_Trainer();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the fragment means a configuration change does not destroy it, so the static
        // instance stays valid across rotation.
        setRetainInstance(true);
        return layoutInflater.inflate(R.layout.search_activity_trainer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //recyclerview
        mRecyclerView = (RecyclerView)getView().findViewById(R.id.search_activity_trainer_recyclerview);
        // The adapter starts on mModels. onUpdateSearchedList later swaps in other lists and keeps
        // mModels pointing at the latest one.
        adapter = new SearchActivity_Trainer_Adapter(getContext(), mModels);

        //add trainer_adapter & define recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(false);

        //add divider
        RecyclerView.ItemDecoration dividerItemDecoration = new SimpleListDividerDecorator(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_h), true);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Reports index 2 to the host, so SearchActivity.Instance must be set before this view is
        // created.
        SearchActivity.Instance.onCreatedFragment(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when another instance has already replaced this one, so the newer fragment stays
        // reachable.
        if (instance == this) instance = null;
    }

    /**
     * Call this on the main thread, because the Handler binds to the calling thread's Looper and
     * the adapter refresh redraws views. Example: results pushed before the tab is inflated set
     * mModels, wait 400 ms, and retry until onViewCreated has built the adapter over that same
     * list.
     */
    public void onUpdateSearchedList(final ArrayList<User> userList) {
        mModels = userList;
        if(adapter != null) adapter.setItemList(userList);
        else {
            // view not created yet, retry later
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUpdateSearchedList(userList);
                }
            }, 400);
        }
    }
}

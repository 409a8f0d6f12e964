/*
 * Sets up a RecyclerView with black dividers and a vertical linear layout, but sets no adapter
 * here. Once its view exists, it tells the host main screen that fragment 1 has been created. The
 * user level chooses which screen is told: level 0 goes to MainActivityUser, level 1 goes to
 * MainActivityTrainer, and level 2 does nothing.
 */
package com.renterio.everybody.ui.common.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class MainActivity_Sns extends Fragment {
	public static final String TAG = MainActivity_Sns.class.getSimpleName();
	private static MainActivity_Sns instance;
	public static MainActivity_Sns getInstance() {
		// Creates the instance on the first call and returns that same object on every later call.
		if(instance == null) {
			instance = new MainActivity_Sns();
        }
		return instance;
	}

	private RecyclerView mRecyclerView;

	@Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(layoutInflater, container, savedInstanceState);
		// Keeps this fragment instance when the host activity is recreated.
		setRetainInstance(true);
		View rootView = layoutInflater.inflate(R.layout.main_activity_sns, container, false);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.sns_list_fragment_recyclerview);
		mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.BLACK).build());
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(linearLayoutManager);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The level is read from preferences again for each branch, and any level other than 0, 1
		// or 2 matches no branch.
		if(PreferenceManager.getInstance().getUserLevel() == 0) {
			MainActivityUser.Instance.onCreatedFragment(1);
		} else if(PreferenceManager.getInstance().getUserLevel() == 1) {
			MainActivityTrainer.Instance.onCreatedFragment(1);
		} else if(PreferenceManager.getInstance().getUserLevel() == 2) {

		}
	}
}

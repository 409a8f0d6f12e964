/*
 * Shows a list of events in a RecyclerView and pulls pages of events from the REST service into
 * one list that the fragment shares with its adapter. onCreateView sets up the list and reads the
 * token and address from preferences. It then calls updateList, which installs a fresh adapter
 * over that list and empties it. loadMore moves the paging counter on, shows a blocking progress
 * dialog and requests events. When the request succeeds, it appends the results and refreshes the
 * adapter. showPD and hidePD create and dismiss the dialog, and onDestroy dismisses any dialog
 * still open.
 */
package com.renterio.everybody.ui.common.main;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.model.EventTab;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.ui.uilib.AnimatedBottomBar;
import com.renterio.everybody.ui.uilib.AnimatedFloatingActionButton;
import com.renterio.everybody.ui.uilib.recycleLib.EndlessRecyclerOnScrollListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity_Event extends Fragment {
	public static final String TAG = MainActivity_Event.class.getSimpleName();
	private static MainActivity_Event instance;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MainActivity_Event getInstance() {
		if(instance == null) {
			instance = new MainActivity_Event();
        }
		return instance;
	}

	private RecyclerView mRecyclerView;
	private RecyclerAdapter_Event adapter;
	/**
	 * The adapter is given this same list object, so adding to it or clearing it changes what the
	 * adapter shows once it is notified.
	 */
	private List<EventTab> listItemsList = new ArrayList<EventTab>();
	/**
	 * Starts at 0, is set back to 0 by updateList, and grows by 25 on each loadMore call; count
	 * holds the latest value as a string.
	 */
	private int counter = 0;
	public AnimatedFloatingActionButton FAB;
	public AnimatedBottomBar bottomBar;
	private ProgressDialog progressDialog;
	private String count;


	@Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(layoutInflater, container, savedInstanceState);
		// Keeps this fragment instance, and so its list and counter, when the host activity is
		// recreated.
		setRetainInstance(true);
		View rootView = layoutInflater.inflate(R.layout.main_activity_event, container, false);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.event_list_fragment_recyclerview);
		mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.parseColor("#424041")).build());
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(linearLayoutManager);
		String accessToken = PreferenceManager.getInstance().getToken();
		String addrCity = PreferenceManager.getInstance().getAddrCity();
		String addrArea = PreferenceManager.getInstance().getAddrArea();

		/********************************	기본 위치정보	********************************/
		addrCity = "경기도";
		addrArea =  "부천시 원미구";
		String addrCityd = MyUtils.getBase64encode(addrCity);
		String addrAread = MyUtils.getBase64encode(addrArea);
		int orderBy = 0;

		updateList(accessToken, addrCityd, addrAread, orderBy);

		// When the scroll listener reports that a new page is needed, this handler only scrolls
		// back to the first visible item, which keeps the current position.
		mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
			@Override
			public void onLoadMore(int current_page) {
				int lastFirstVisiblePosition = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
			}
        });

		return rootView;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mRecyclerView is already set here because onCreateView runs before onViewCreated, so the
		// FAB and bottom bar can attach to it and react to its scrolling.
		FAB = (AnimatedFloatingActionButton) getView().findViewById(R.id.main_activity_trainer_event_fab);	FAB.attachToRecyclerView(mRecyclerView);
		bottomBar = (AnimatedBottomBar) getView().findViewById(R.id.main_activity_trainer_event_bottombar);
		bottomBar.attachToRecyclerView(mRecyclerView);
	}

	/**
	 * Resets paging: the counter goes back to 0, a new adapter takes the shared list, and
	 * clearAdapter empties that list and refreshes the view, leaving an empty list.
	 */
	public void updateList(String accessToken, String City, String Area, int orderBy) {
		counter = 0;
		adapter = new RecyclerAdapter_Event(getActivity(), listItemsList);
		mRecyclerView.setAdapter(adapter);
		adapter.clearAdapter();
	}

	/**
	 * A dialog is built and shown only when none exists. hidePD sets the field back to null, so
	 * the next call builds a new dialog. The dialog cannot be cancelled, so it stays up until the
	 * request finishes.
	 */
	private void showPD() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			if (!progressDialog.isShowing()) progressDialog.show();
		}
	}

	public void loadMore(final String accessToken, String City, String Area, int orderBy) {

		// The first call after updateList gives 25, the next 50, and so on.
		counter += 25;
		count = String.valueOf(counter);
		// The adapter is built only when missing and shares the list, so items loaded earlier stay visible.
		if (adapter == null) {
			adapter = new RecyclerAdapter_Event(getActivity(), listItemsList);
			mRecyclerView.setAdapter(adapter);
		}

		showPD();

		// Both the success and failure callbacks hide the dialog. Items are appended only when the
		// mapped result code equals the success text. notifyDataSetChanged runs on every success,
		// even when nothing was added.
		Restful.getInstance().getRequestBiz().getEventList(accessToken, City, Area, orderBy, new Callback<JsonObject>() {
			@Override public void success(JsonObject jsonObject, Response response) {
				Log.i(TAG, jsonObject.toString());
				hidePD();
				String tmp = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
				if (tmp.equals("성공")) {
					ArrayList<EventTab> et = JsonParser.getInstance().getEventTabObjArray(jsonObject);
					listItemsList.addAll(et);
				}
				adapter.notifyDataSetChanged();
			}
			@Override public void failure(RetrofitError error) {
				Log.i(TAG, "Error" + error.getMessage());
				hidePD();
			}
		});

	}

	private void hidePD() {
		// With no dialog open this does nothing, so it can be called more than once, as onDestroy
		// does after a request has already finished.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing so it does not outlive the fragment.
		hidePD();
	}

	/**
	 * Swaps this fragment for a new instance inside the same parent container. This needs a live
	 * view whose parent has an id, and the new instance is not the one getInstance returns.
	 */
	public void reloadFragment() {
		Fragment newFragment = new MainActivity_Event();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(((ViewGroup) getView().getParent()).getId(), newFragment);
		transaction.commit();
	}



}

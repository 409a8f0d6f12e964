/*
 * Fragment that shows an expandable RecyclerView fed by a TrainerMyfitExpandableDataProvider, with
 * its item adapter wrapped by a RecyclerViewExpandableItemManager. It receives day changes from
 * MainActivityTrainer through OnTrainerMyfitUpdateDay. The list is built in onViewCreated, the
 * manager's expand state goes into the saved bundle, and onDestroyView takes the list apart again.
 * One shared instance lives in a static field and is retained across configuration changes, so the
 * same object is reused while its views are rebuilt.
 */
package com.renterio.everybody.ui.trainer.myfit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.renterio.everybody.R;
import com.renterio.everybody.ui.common.login.JoinActivity_Login;
import com.renterio.everybody.ui.myinterface.OnTrainerMyfitUpdateDay;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableItemAdapter;

/**
 * Trainer's first tab: the managed users, the requests and the selected day's schedules as one
 * expandable list.
 */
public class MainActivityTrainer_Myfit extends Fragment implements OnTrainerMyfitUpdateDay {
    /**
     * Created in onViewCreated and not cleared in onDestroyView, so a rebuilt view gets a new
     * provider and the old one is dropped.
     */
    public TrainerMyfitExpandableDataProvider mDataProvider;
    public TrainerMyfitExpandableItemAdapter myItemAdapter;

    public RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    public RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;

    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    /**
     * Holds the object for the whole process, so its fields outlive every view it inflates.
     */
    private static MainActivityTrainer_Myfit instance;

    /**
     * Lazily creates the fragment on first call and returns the same object on every later call.
     */
    public static MainActivityTrainer_Myfit getInstance(){
        if(instance == null){
            instance = new MainActivityTrainer_Myfit();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object when the activity is recreated, so onDestroy runs only when
        // the fragment really goes away. The views are still rebuilt each time.
        setRetainInstance(true);
        return inflater.inflate(R.layout.main_activity_trainer_myfit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // DataProvider init
        mDataProvider = new TrainerMyfitExpandableDataProvider(getActivity());
        // RecyclerView init
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.trainer_myfit_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // RecyclerView ItemManager init
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        // Created before the adapter, because the adapter takes the manager in its constructor.
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // Adapter init
        myItemAdapter = new TrainerMyfitExpandableItemAdapter(mRecyclerViewExpandableItemManager, mDataProvider, getActivity());
        // Wrap Adapter
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter);
        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // Disable change animations
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.setHasFixedSize(false);
        // Shadow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1)));
        }
        // 선
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));
        // Attached once the adapter, animator and decorations are in place on the list.
        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

        // Called last: the activity answers with onInitDay, which needs the list ready.
        MainActivityTrainer.Instance.onCreatedFragment(MainActivityTrainer.MYFIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the instance is retained, this runs on final removal only, not on rotation. It
        // calls hidePD on the activity through its static Instance.
        MainActivityTrainer.Instance.hidePD();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onDestroyView nulls the manager. If state is saved after the view is gone, the key is
        // skipped and a later restore starts with the default expand state.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown order: release the manager, detach the animator and adapter from the list, then
        // release the wrapper chain. Each field is then nulled so the retained fragment keeps no
        // reference to the old views.
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;
        myItemAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onUpdateDay(String day, String newId) {
        // Forwards the day and the new id to the provider. This relies on onViewCreated having
        // already created it.
        mDataProvider.updateDayData(day, newId);
    }

    @Override
    public void onInitDay() {
        // mDataProvider is null only if onViewCreated has not yet run on this instance.
        if (mDataProvider != null) {
            mDataProvider.onInitDay();
        } else {
            // 데이터가 없으면 로그인 화면으로 앱을 재시작
            Intent mStartActivity = new Intent(getActivity(), JoinActivity_Login.class);
            // The PendingIntent request code. FLAG_CANCEL_CURRENT cancels an earlier intent with
            // this code and replaces it.
            int mPendingIntentId = 123456;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
            // The alarm is held by the system, so it still fires 100 ms later, after System.exit
            // has ended this process, and opens the login screen in a fresh process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
    }

}

/*
 * Shows the current user's stored notifications in a RecyclerView, reloading them from the
 * database and sorting them by date on every resume. A Handler created in onCreate carries UI
 * work: message 0 hides the single progress dialog, 1 shows it, and 2 inserts a notification
 * passed in through onUpdateNotify. While visible, the activity registers itself as the
 * application's current activity one second after resuming and unregisters in onStop.
 */
package com.renterio.everybody.ui.common.menu.toolbar.notify;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.db.DBManager;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.service.gcm.MyGcmListenerService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class NotifyActivity extends AppCompatActivity {

    public static final String TAG = "NotifyActivity";
    private RecyclerView mRecyclerView;
    public NotifyActivity_Adapter mNotifyAdapter;
    public ArrayList<Notify> mModels = new ArrayList<Notify>();

    Handler mHandler;
    /**
     * Posted with a one-second delay from onResume and removed in onStop, so an activity stopped
     * within that second never registers itself.
     */
    private final Runnable mRegisterRunnable = new Runnable() {
        @Override
        public void run() {
            // 현재 실행중인 엑티비티 정보 저장
            GlobalApplication.setCurrentActivity(NotifyActivity.this);
        }
    };
    private ProgressDialog progressDialog;
    /**
     * Set in onDestroy after the last hidePD call, so any later hidePD call drops the reference
     * without calling dismiss.
     */
    boolean isDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_activity);
        // Order matters: bindUi creates mNotifyAdapter, which onResume uses through getGcmList and
        // setIsPush, and setHandler must run before onResume posts to mHandler.
        bindUi();
        setToolbar();
        setHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time, so entries stored while the activity was in the background appear on
        // return.
        getGcmList();
        mHandler.postDelayed(mRegisterRunnable, 1000);
        // Any non-null push extra switches the adapter to push mode, whatever its value.
        if (getIntent().getStringExtra("push") != null) {
            mNotifyAdapter.setIsPush(true);
        } else {
            mNotifyAdapter.setIsPush(false);
        }

        MyGcmListenerService.showNotification(this);
    }

    @Override
    protected void onStop() {
        // 현재 실행중인 엑티비티 정보 삭제
        mHandler.removeCallbacks(mRegisterRunnable);
        // Cleared only after the pending registration is removed, so a late run cannot set this
        // activity again.
        GlobalApplication.setCurrentActivity(null);
        super.onStop();
    }

    private void bindUi() {
        mRecyclerView = (RecyclerView) findViewById(R.id.notify_activity_recyclerview);
        mNotifyAdapter = new NotifyActivity_Adapter(NotifyActivity.this, mModels);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mNotifyAdapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(NotifyActivity.this, R.drawable.list_divider_h), true));
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyActivity.this.finish();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    /**
     * Can be called from any thread: it hands the notification to mHandler as message 2, and the
     * handler, created on the main thread in onCreate, performs the adapter insert there.
     */
    public void onUpdateNotify(Notify notify) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = notify;
        mHandler.sendMessage(msg);
    }

    //DB에 저장된 알림 목록을 가져와 수신 날짜순으로 정렬하는 펑션
    private void getGcmList() {
        ArrayList<Notify> list = DBManager.getInstance().getAllNotify(PreferenceManager.getInstance().getId());
        // Only the leading yyyy-MM-dd part of indate is read, so the time of day is ignored and
        // two entries from the same day compare equal; Collections.sort is stable, so such ties
        // keep the order the database returned.
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Collections.sort(list, new Comparator<Notify>() {
            @Override
            public int compare(Notify lhs, Notify rhs) {
                Date setLhsDate = null;
                Date setRhsDate = null;

                try {
                    setLhsDate = inputFormat.parse(lhs.getIndate());
                    setRhsDate = inputFormat.parse(rhs.getIndate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Ascending order: the earlier date sorts first, so the oldest notification ends
                // up at index 0.
                return setLhsDate.compareTo(setRhsDate);
            }
        });
        mNotifyAdapter.setNotifyListData(list);
    }

    public void showPD() {
        // Returns early while a dialog reference exists, so repeated message 1s show at most one
        // dialog.
        if (progressDialog != null)
            return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void hidePD() {
        if (progressDialog != null) {
            // Skips dismiss once the activity is destroyed, but still nulls the reference so a
            // later showPD builds a new dialog.
            if (!isDestroy)
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes other than 0, 1 and 2 match no case and are ignored.
                switch (msg.what) {
                    case 0:
                        hidePD();
                        break;
                    case 1:
                        showPD();
                        break;
                    case 2: {
                        Notify notify = (Notify) msg.obj;
                        mNotifyAdapter.insertNotify(notify);
                    }
                    break;


                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // hidePD runs before isDestroy is set, so the dialog is still dismissed on the way out.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }
}

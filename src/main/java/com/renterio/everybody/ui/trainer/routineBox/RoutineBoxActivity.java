/*
 * Lists the trainer's saved routine groups and loads them from the server when the screen is
 * created. onCreate publishes the activity through the static Instance, binds the RecyclerView
 * adapter to the mModels list, sets up the toolbar, then calls getRoutine. getRoutine posts
 * message 1 to show a progress dialog, requests the routines with the stored token, and posts
 * message 0 to hide it on every ending path. A response that calls for a new token triggers a
 * refresh and then a fresh getRoutine. mModels is the same list object the adapter reads, and
 * RoutineBoxLongClickDialog removes rows from it through Instance.
 */
package com.renterio.everybody.ui.trainer.routineBox;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.exercise.ExerciseInputActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RoutineBoxActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate and read by RoutineBoxLongClickDialog to reach mModels and the adapter after
     * a delete.
     */
    public static RoutineBoxActivity Instance;
    public static final String TAG = "RoutineBoxActivity";
    private RecyclerView mRecyclerView;
    public RoutineBoxAdaper mRoutineBoxAdaper;
    /**
     * Passed by reference to the adapter, so every add or remove here must be followed by an
     * adapter notify call.
     */
    public ArrayList<RoutineGroup> mModels = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Set in onDestroy so that later hidePD calls skip dismiss on a finished window.
     */
    boolean isDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        setContentView(R.layout.routine_box_activity);
        bindUi();
        setToolbar();
        // Runs after bindUi because the success callback uses mRoutineBoxAdaper.
        getRoutine();
    }
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        // Replaces the default up arrow; the navigation listener above routes its click to
        // onBackPressed.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the current activity in the application object on every resume.
        GlobalApplication.setCurrentActivity(this);
    }
    private void bindUi() {
        findViewById(R.id.routine_box_add_btn).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.routine_box_recyclerview);
        mRoutineBoxAdaper = new RoutineBoxAdaper(this, mModels);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRoutineBoxAdaper);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.list_divider_h), true));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.routine_box_add_btn:
                // Opens exercise input in its new-routine mode, chosen by the extra value below.
                Intent intent = new Intent(this, ExerciseInputActivity.class);
                intent.putExtra("EXERCISE_INPUT_PREVIOUS_ACTIVITY", "TRAINER_INPUT_EXERCISE");
                startActivity(intent); break;
        }
    }

    private void getRoutine() {
        // Shows the loading dialog through the handler; a retry after a token refresh posts this
        // again, and showPD then does nothing because the dialog already exists.
        mHandler.sendEmptyMessage(1);
        Restful.getInstance().getRequestTrainer().getRoutine(
                PreferenceManager.getInstance().getToken(),
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        // Maps the numeric result code from the response body to a result string
                        // that the branches below compare.
                        String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                        // On this result the token is refreshed and the whole request is sent
                        // again; if the refresh fails, only the dialog is hidden.
                        if (result.equals("세션만료")) {
                            Restful.getInstance().updateToken(new IUpdateToken() {
                                @Override
                                public void isUpdate(boolean isUpdate) {
                                    if (isUpdate) {
                                        getRoutine();
                                    } else {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }
                            });
                        } else if (result.equals("성공")) {
                            // The routine array is nested two levels down, under data and then
                            // data again.
                            JsonArray data = jsonObject.getAsJsonObject("data").getAsJsonArray("data");
                            ArrayList<RoutineGroup> groups = JsonParser.getInstance().getRoutineList(data);

                            // Appends to whatever mModels already holds; the list is not cleared
                            // before adding.
                            mModels.addAll(groups);
                            mRoutineBoxAdaper.notifyDataSetChanged();

                            mHandler.sendEmptyMessage(0);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network failures show a toast and hide the dialog, leaving the list as
                        // it was.
                        Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                }
        );
    }
    /**
     * Creates the dialog only when none exists, so back-to-back calls show one dialog; it cannot
     * be cancelled by back or an outside touch.
     */
    public void showPD() {
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }
    /**
     * The field is nulled even when dismiss is skipped, so the next showPD builds a new dialog.
     */
    public void hidePD() {
        if(progressDialog != null){
            if(!isDestroy) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
    /**
     * Message 0 hides the dialog and message 1 shows it. The handler is built on the main thread
     * with the field, so the dialog work runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 0:
                    hidePD();
                    break;
                case 1:
                    showPD();
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        // hidePD runs before isDestroy is set, so the dialog is still dismissed during
        // destruction.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }
}

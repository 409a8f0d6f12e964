/*
 * Offers modify and delete actions for one routine group chosen by a long press. onCreate reads
 * the RoutineGroup parcel and its list position from the intent, titles the window with the group
 * name, and wires two buttons. Modify hands the group and position to ExerciseInputActivity and
 * closes. Delete shows a progress dialog and calls the server with the group's sequence number. If
 * the server answers with the token-refresh result, it refreshes the token and calls routineRemove
 * again. On success it removes that position from RoutineBoxActivity.Instance's list, notifies the
 * adapter, and finishes. A message handler shows and hides the progress dialog, as in
 * RoutineBoxActivity.
 */
package com.renterio.everybody.ui.trainer.routineBox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.exercise.ExerciseInputActivity;
import com.rey.material.widget.Button;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RoutineBoxLongClickDialog extends Activity implements View.OnClickListener{
    public static final String TAG = "RoutineBoxLongClickDialog";
    /**
     * Intent key for the row index, shared with RoutineBoxAdaper and ExerciseInputActivity.
     */
    public static final String ROUTINE_GROUP_POSITION = "ROUTINE_GROUP_POSITION";
    private Button modifyBtn;
    private Button deleteBtn;
    private int position;
    private RoutineGroup routineGroup;
    private ProgressDialog progressDialog;
    boolean isDestroy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent, the screen is asked to finish and none of the setup below runs.
        if(getIntent() == null) {
            new IllegalArgumentException("RoutinBoxLongClickDialog getIntent is null");
            finish();
        } else {
            Bundle bundle = getIntent().getExtras();
            // routineGroup is assigned only when the extra is a RoutineGroup; otherwise it stays
            // null.
            if(bundle.getParcelable(RoutineBoxAdaper.INTENT_LONG_CLICK) instanceof RoutineGroup) {
                routineGroup = bundle.getParcelable(RoutineBoxAdaper.INTENT_LONG_CLICK);
            }
            // -1 marks a missing position, and in that case finish is requested.
            position = getIntent().getIntExtra(ROUTINE_GROUP_POSITION , -1);
            if(position == -1) {
                new IllegalArgumentException("RoutinBoxLongClickDialog getIntent pos is -1");
                finish();
            }
            // The window title is the group's name.
            setTitle(routineGroup.getGroupName());
            setContentView(R.layout.routine_box_longclick_dialog);
            modifyBtn = (com.rey.material.widget.Button) findViewById(R.id.routine_box_longclick_modify);
            deleteBtn = (com.rey.material.widget.Button) findViewById(R.id.routine_box_longclick_delete);
            modifyBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        GlobalApplication.setCurrentActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.routine_box_longclick_modify:
                // Sends the group and its row position so the edit screen can report back which
                // row to update.
                Intent intent = new Intent(this, ExerciseInputActivity.class);
                intent.putExtra("EXERCISE_INPUT_PREVIOUS_ACTIVITY", "TRAINER_MODIFY_EXERCISE");
                intent.putExtra("TRAINER_MODIFY_EXERCISE_ROUTINE_GROUP", routineGroup);
                intent.putExtra(ROUTINE_GROUP_POSITION, position);
                startActivity(intent);
                // Closes this dialog right after starting the editor.
                finish();
                break;
            case R.id.routine_box_longclick_delete:
                routineRemove();
                break;
        }
    }

    private void routineRemove() {
        // Message 1 shows the progress dialog before the request starts.
        mHandler.sendEmptyMessage(1);
        // The server identifies the group by routineGroupSeq, not by its list position.
        Restful.getInstance().getRequestTrainer().deleteRoutine(
                PreferenceManager.getInstance().getToken(),
                routineGroup.getRoutineGroupSeq(),
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                        // Refreshes the token and repeats the delete; if the refresh fails, only
                        // the dialog is hidden.
                        if (result.equals("세션만료")) {
                            Restful.getInstance().updateToken(new IUpdateToken() {
                                @Override
                                public void isUpdate(boolean isUpdate) {
                                    if (isUpdate) {
                                        routineRemove();
                                    } else {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }
                            });
                        } else if (result.equals("성공")) {
                            // Removes by index from the list the adapter shares. With 5 rows and
                            // position 1, the list drops to 4 and the range change covers 4 - 1 =
                            // 3 rows, indices 1 to 3. Those rows rebind and pick up their new
                            // positions.
                            RoutineBoxActivity.Instance.mModels.remove(position);
                            RoutineBoxActivity.Instance.mRoutineBoxAdaper.notifyItemRemoved(position);
                            RoutineBoxActivity.Instance.mRoutineBoxAdaper.notifyItemRangeChanged(position, RoutineBoxActivity.Instance.mRoutineBoxAdaper.getItemCount() - position);
                            mHandler.sendEmptyMessage(0);
                            // The dialog closes only on success; other results leave it open after
                            // hiding the progress dialog.
                            finish();
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure shows a toast and keeps the dialog open for another
                        // try.
                        Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                }
        );
    }
    /**
     * Builds a non-cancellable dialog only when none exists, so repeated calls during a retry show
     * it once.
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
     * Always nulls the field, and skips dismiss once onDestroy has marked the activity destroyed.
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
     * Message 0 hides the progress dialog and message 1 shows it.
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
        // Dismisses before setting isDestroy, so the dialog is closed while the window still
        // exists.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }
}

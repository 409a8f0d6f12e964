/*
 * A dialog-styled activity for one schedule entry received through its intent, whose delete button
 * removes that entry on the server. deleteSchedule posts message 1 to mHandler to show a progress
 * dialog, then sends the stored token and the entry's schedule sequence. On success, it removes
 * the group at GROUP_POSITION from MainActivityTrainer_Myfit's data provider and finishes. On
 * session expiry, it refreshes the token and, if the refresh succeeds, runs the whole delete
 * again. Every completed request posts message 0 to hide the progress dialog, and isDestroy keeps
 * hidePD from dismissing it after teardown.
 */
package com.renterio.everybody.ui.trainer.myfit;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrainerMyfitLongClickScheduleDialog extends Activity implements View.OnClickListener{
	public static final String TAG = TrainerMyfitLongClickScheduleDialog.class.getSimpleName();
	public static final String TrainerMyfitLongClickScheduleDialog_2 = TrainerMyfitLongClickScheduleDialog.class.getSimpleName();
	/**
	 * Intent key for the group index. The default of -1 means the extra is missing, and then no
	 * request is sent.
	 */
	public static final String GROUP_POSITION = "GROUP_POSITION";

	private TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule scheduleData;

	private ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an intent, the activity finishes without setting a layout or a click listener.
		if (getIntent() == null) {
			IllegalArgumentException illegalArgumentException = new IllegalArgumentException("TrainerMyfitCustomDialog getIntent is null");
			finish();
		} else {
			// The schedule entry is stored under a key equal to this class's name, and its name
			// builds the dialog title.
			scheduleData = (TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule) getIntent().getSerializableExtra("TrainerMyfitLongClickScheduleDialog");
			setTitle(scheduleData.getName() + " 회원");//처음 호출될 다이얼로그 설정.
			setContentView(R.layout.trainer_myfit_schedule_dialog);
			findViewById(R.id.trainer_myfit_schedule_dialog_delete).setOnClickListener(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalApplication.setCurrentActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.trainer_myfit_schedule_dialog_delete:
				deleteSchedule();
				break;
		}
	}

	boolean isDestroy;
	/**
	 * Message 1 shows the progress dialog and message 0 hides it. Posting through the handler
	 * keeps both on the thread whose looper it was bound to when the activity was built.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					hidePD();
					break;
				case 1:
					showPD();
					break;
			}
		}
	};

	private void deleteSchedule() {
		// Shows the progress dialog first. Every path below, including the early return, later
		// posts 0 to hide it.
		mHandler.sendEmptyMessage(1);
		String token = PreferenceManager.getInstance().getToken();

		// Read before the request so that the success callback removes exactly the group this
		// dialog was opened for.
		final int groupPosition = getIntent().getIntExtra(GROUP_POSITION, -1);
		if (groupPosition == -1) {
			IllegalArgumentException illegalArgumentException = new IllegalArgumentException("TrainerMyfitCustomDialog getIntent GroupPosition is -1");
			finish();
			mHandler.sendEmptyMessage(0);
			return;
		}

		int scheduleSeq = scheduleData.getScheduleSeq();

		Restful.getInstance().getRequestTrainer().scheduleDelete(token, scheduleSeq, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject jsonObject, Response response) {
				int resultCode = JsonParser.getInstance().getResultCode(jsonObject);
				String resultStatus  = ResultCodeHandler.getInstance().resultCodeParcing(resultCode);

				// The result is compared as text. On session expiry, deleteSchedule runs again
				// only if the token refresh reports success. Its repeated show request is
				// harmless, because showPD builds a dialog only when none is held.
				if(resultStatus.equals("세션만료")){
					Restful.getInstance().updateToken(new IUpdateToken() {
						@Override
						public void isUpdate(boolean isUpdate) {
							if(isUpdate){
								deleteSchedule();
							}
						}
					});
				}else if(resultStatus.equals("성공")){
					// Any status other than expiry or success leaves the dialog open, with only
					// the progress dialog hidden.
					MainActivityTrainer_Myfit.getInstance().mDataProvider.onRemovedSchedule(groupPosition);
					finish();
				}
				mHandler.sendEmptyMessage(0);
			}
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(TrainerMyfitLongClickScheduleDialog.this, "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});


	}

	/**
	 * Clears the reference even when the dismiss is skipped, so the next showPD builds a fresh
	 * dialog.
	 */
	public void hidePD(){
		if(progressDialog!=null){
			if(!isDestroy)
				progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Builds at most one dialog at a time, and makes it non-cancelable so the user can't dismiss
	 * it mid-request. A freshly built dialog is never already showing, so it is always shown.
	 */
	public void showPD(){
		if(progressDialog==null) {
			progressDialog = new ProgressDialog(TrainerMyfitLongClickScheduleDialog.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			if(!progressDialog.isShowing())
				progressDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses before setting isDestroy. After that, messages that arrive late only drop the
		// reference.
		hidePD();
		isDestroy = true;
		super.onDestroy();
	}
}

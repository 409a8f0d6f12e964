/*
 * A dialog-styled activity for one member row, read from the "USER_DATA" extra, that offers two
 * actions. The story button opens UserHome as another user's home, passing the member's id and a
 * state of "Y". The calendar button opens InputScheduleActivity and passes the whole member
 * object. Both actions finish this dialog after launching, so it does not stay behind the new
 * screen.
 */
package com.renterio.everybody.ui.trainer.myfit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;
import com.renterio.everybody.ui.trainer.schedule.InputScheduleActivity;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.user.userhome.UserHome;

public class TrainerMyfitLongClickUserListDialog extends Activity implements View.OnClickListener{

	public static final String TAG = TrainerMyfitLongClickUserListDialog.class.getSimpleName();

	private Button storyBtn,calendarBtn;

	private TrainerMyfitExpandableDataProvider.ConcreteChildDataUser userData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an intent, the activity finishes before any layout or button exists.
		if(getIntent()==null){
			IllegalArgumentException illegalArgumentException= new IllegalArgumentException("TrainerMyfitCustomDialog getIntent is null");
			finish();
		}else{
			userData = (TrainerMyfitExpandableDataProvider.ConcreteChildDataUser)getIntent().getSerializableExtra("USER_DATA");
			setTitle(userData.getName()+" 회원");//처음 호출될 다이얼로그 설정.
			setContentView(R.layout.trainer_myfit_userlist_dialog);
			storyBtn = (Button)findViewById(R.id.trainer_myfit_userlist_dialog_story);
			calendarBtn = (Button)findViewById(R.id.trainer_myfit_userlist_dialog_calendar);

			storyBtn.setOnClickListener(this);
			calendarBtn.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalApplication.setCurrentActivity(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
			case R.id.trainer_myfit_userlist_dialog_story:
				intent = new Intent(this, UserHome.class);
				intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY", "USER_HOME_OTHER_INTENT");
				intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_ID", userData.getId());
				// The state is fixed at "Y" here rather than looked up from a managed-user list.
				intent.putExtra("USER_HOME_PREVIOUS_ACTIVITY_OTHER_USER_STATE", "Y");
				startActivity(intent);
				finish();
				break;
			case R.id.trainer_myfit_userlist_dialog_calendar:
				intent = new Intent(TrainerMyfitLongClickUserListDialog.this, InputScheduleActivity.class);
				// Passes the serializable member object itself, so the schedule screen receives
				// the same name and id shown here.
				intent.putExtra("InputScheduleActivityIntent", userData);
				startActivity(intent);
				finish();
				break;
		}
	}


}

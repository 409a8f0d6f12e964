/*
 * Hosts the suggested-trainer list as an activity and loads the list from preferences into a
 * SuggestAdapter. It owns a progress dialog that the adapter shows and hides through mHandler
 * while a request runs. A notification passed in the intent is handed to the adapter and then
 * removed from the intent, so a later read of the intent does not pass it again.
 */
package com.renterio.everybody.ui.user.myfit.suggest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.SuggestTrainers;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;

import java.util.ArrayList;

public class SuggestTrainerListDialog extends AppCompatActivity{
    public static final String TAG = "SuggestTrainerListDialog";
    public RecyclerView mRecyclerView;
    public SuggestAdapter mSuggestAdapter;
    public ArrayList<SuggestTrainers> mModels = new ArrayList<>();
    private ProgressDialog progressDialog;
    boolean isDestroy;
    // Message 0 hides the progress dialog, 1 shows it
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindUi();

        if(getIntent().getSerializableExtra("notify") != null) {
            mSuggestAdapter.setNotify((Notify)getIntent().getSerializableExtra("notify"));
            getIntent().removeExtra("notify");
        }
    }

    private void bindUi() {
        setContentView(R.layout.suggest_trainer_list_dialog);
        mRecyclerView = (RecyclerView) findViewById(R.id.suggest_trainer_list_dialog_recyclerview);
        // The adapter takes its own copy of this list, so later changes to mModels do not update
        // the rows.
        mModels = PreferenceManager.getInstance().getSuggestTrainersList();
        mSuggestAdapter= new SuggestAdapter(this, mModels);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mSuggestAdapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.list_divider_h), true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the current one each time it comes back to the foreground.
        GlobalApplication.setCurrentActivity(this);
    }

    public void showPD(){
        // A dialog is only created and shown when none exists, so a second show message while
        // loading does nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * The dialog is dismissed only while the activity is alive, but the reference is always
     * dropped, so the next show builds a new dialog.
     */
    public void hidePD() {
        if (progressDialog != null) {
            if(!isDestroy)
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // hidePD runs before isDestroy is set, so the dialog is still dismissed here; hide
        // messages that arrive later find no dialog.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }
}

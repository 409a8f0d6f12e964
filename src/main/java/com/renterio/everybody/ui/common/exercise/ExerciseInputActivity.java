/*
 * Lets a user or trainer pick exercises from a searchable list and saves them either as a day's
 * exercise log or as a named trainer routine. The intent's previous-activity extra picks the mode,
 * and a RoutineGroup extra pre-selects its exercises and values for editing. Tapping save shows a
 * progress dialog and hands the mode to ExerciseListAdapter, whose selections come back through
 * onCompleteExerciseUpdate. That method routes to updateUserExercise, to a routine-name dialog
 * leading to updateTrainerRoutine, or straight to updateTrainerRoutine. Both post JSON through
 * Retrofit, retry after a token refresh, update another screen's data and finish.
 */
package com.renterio.everybody.ui.common.exercise;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.SoundSearcherHangul;
import com.renterio.everybody.model.ExerciseListModel;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.myinterface.OnCompleteExerciseUpdate;
import com.renterio.everybody.ui.trainer.routineBox.RoutineBoxActivity;
import com.renterio.everybody.ui.trainer.routineBox.RoutineGroup;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.renterio.everybody.ui.user.MainActivityUser;
import com.renterio.everybody.ui.user.myfit.MainActivityUser_Myfit;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExerciseInputActivity extends AppCompatActivity implements View.OnClickListener, OnCompleteExerciseUpdate {

    /**
     * Intent extra key whose string value should be USER_INPUT_EXERCISE, TRAINER_INPUT_EXERCISE or
     * TRAINER_MODIFY_EXERCISE; onClick compares it against these three and makes no request for
     * any other value.
     */
    public static final String EXERCISE_INPUT_PREVIOUS_ACTIVITY ="EXERCISE_INPUT_PREVIOUS_ACTIVITY";
    public static final String TRAINER_INPUT_EXERCISE = "TRAINER_INPUT_EXERCISE";
    public static final String USER_INPUT_EXERCISE ="USER_INPUT_EXERCISE";
    public static final String TRAINER_MODIFY_EXERCISE = "TRAINER_MODIFY_EXERCISE";
    /**
     * Extra key for a parcelable RoutineGroup; when it is present, onCreate switches to edit mode
     * and also needs ROUTINE_GROUP_POSITION, because a missing position (-1) closes the screen.
     */
    public static final String TRAINER_MODIFY_EXERCISE_ROUTINE_GROUP = "TRAINER_MODIFY_EXERCISE_ROUTINE_GROUP";
    public static final String ROUTINE_GROUP_POSITION = "ROUTINE_GROUP_POSITION";

    public static final String TAG = "ExerciseInputActivity";

    /**
     * Update type for a new routine: updateTrainerRoutine sends routine seq 0 and takes the add
     * branch for this value, and takes the modify branch for any other value.
     */
    private static final int SERVER_UPDATE_TYPE_ADD= 0;

    private EditText searchView;
    private ExerciseListAdapter mExerciseListAdapter;
    private RecyclerView recyclerView;
    /**
     * Full exercise list from MyUtils.exercise. Search builds filtered copies and never removes
     * items from it, and edit mode marks its entries selected before the adapter is built.
     */
    private ArrayList<ExerciseListModel> mExerciseList;
    private String previousActivity;
    private ProgressDialog progressDialog;
    private Button saveBtn;

    /**
     * Index of the edited routine in the routine box, later passed to onRoutineUpdateModify; -1
     * means the extra was missing and ends onCreate early.
     */
    private int position;
    /**
     * Routine being edited. It is set only in edit mode, where the modify path reads its name and
     * sequence number.
     */
    private RoutineGroup routineGroup;


    /**
     * Set in onDestroy so that hidePD skips dismissing the dialog once the activity is gone, for
     * instance when a network callback arrives late.
     */
    boolean isDestroy;

    /**
     * Health sequence numbers from the last successful user save. They are held only while being
     * copied onto the models, then cleared and nulled.
     */
    private ArrayList<Integer> seqResults = null;
    /**
     * Name field of the routine-name dialog; it is captured in onBuildDone and nulled on dismiss.
     */
    private EditText dialogRoutineNameEdit = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        previousActivity = getIntent().getStringExtra(EXERCISE_INPUT_PREVIOUS_ACTIVITY);

        // The list must be built here, before the edit-mode loop and setRecyclerView below,
        // because both of them read mExerciseList.
        getExcel();	// 엑셀 받기

        setContentView(R.layout.exercise_input_activity);

        bindUi();
        setToolbar();

        // 루틴박스에서 수정버튼 누를시 -> 기존데이터 세팅
        if (getIntent().getExtras().getParcelable(TRAINER_MODIFY_EXERCISE_ROUTINE_GROUP) != null && getIntent().getExtras().getParcelable(TRAINER_MODIFY_EXERCISE_ROUTINE_GROUP) instanceof RoutineGroup) {
            // Edit mode. The position is needed later to replace the right entry in the routine
            // box, so a missing one (-1) closes the screen.
            position = getIntent().getIntExtra(ROUTINE_GROUP_POSITION, -1);
            if (position == -1) {
                new IllegalArgumentException(TAG + " ModifyMode getIntent pos is -1");
                finish();
                return;
            }
            // The save button gets a modify label, but onClick still branches on previousActivity,
            // not on this text.
            saveBtn.setText("수정");
            routineGroup = getIntent().getExtras().getParcelable(TRAINER_MODIFY_EXERCISE_ROUTINE_GROUP);
            for (ExerciseListModel exerciseListModel : routineGroup.getExerciseListModel()) {
                String groupKey = exerciseListModel.getGroupKey();
                String weight = exerciseListModel.getWeight();
                String count = exerciseListModel.getCount();
                String set = exerciseListModel.getSet();
                String time = exerciseListModel.getTime();

                // Each saved exercise is matched to every list entry with the same group key, and
                // entries with a null key are skipped. A saved "0" keeps the list's own value,
                // since the save paths write "0" for an empty field. Example: weight "20" with
                // count "0" sets the weight to 20 and leaves the entry's count unchanged.
                for (int i = 0; i < mExerciseList.size(); i++) {
                    if (mExerciseList.get(i).getGroupKey() != null) {
                        if (mExerciseList.get(i).getGroupKey().equals(groupKey)) {
                            mExerciseList.get(i).setIsSelected(true);
                            if (!weight.equals("0")) {
                                mExerciseList.get(i).setWeight(weight);
                            }
                            if (!count.equals("0")) {
                                mExerciseList.get(i).setCount(count);
                            }
                            if (!set.equals("0")) {
                                mExerciseList.get(i).setSet(set);
                            }
                            if (!time.equals("0")) {
                                mExerciseList.get(i).setTime(time);
                            }
                        }
                    }
                }
            }
        }

        // The adapter is created only after the pre-selection above, so it starts from the marked
        // models.
        setRecyclerView();
        setSearchView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity each time it comes back to the
        // foreground.
        GlobalApplication.setCurrentActivity(this);
    }

    private void getExcel()
    {
        // build must run before assembledExerciseList, which returns the list this screen keeps
        // and changes.
        MyUtils.exercise.build(this);
        mExerciseList = MyUtils.exercise.assembledExerciseList();
    }

    private void bindUi()
    {
        searchView = (EditText) findViewById(R.id.exercise_input_search);
        // The search field takes focus and the keyboard opens as soon as the screen appears.
        searchView.requestFocus();
        MyUtils.showKeyboard(this);

        saveBtn = (Button) findViewById(R.id.exercise_input_save);
        recyclerView = (RecyclerView) findViewById(R.id.exercise_input_recyclerview);

        saveBtn.setOnClickListener(this);
    }

    private void setRecyclerView()
    {
        mExerciseListAdapter = new ExerciseListAdapter(this, mExerciseList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mExerciseListAdapter);
        recyclerView.setHasFixedSize(false);
    }

    public void onResetEditText()
    {
        // Clearing the text fires the watcher from setSearchView, so the list is filtered again
        // with an empty query.
        searchView.setText("");
    }

    private void setSearchView()
    {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Always filters the full mExerciseList rather than the rows now shown, so
                // deleting characters brings rows back; the list then scrolls to the top.
                final List<ExerciseListModel> filteredModelList = filter(mExerciseList, s.toString());
                mExerciseListAdapter.animateTo(filteredModelList);
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // The up arrow closes the screen without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.exercise_input_save:
                // Progress is shown before the adapter collects the selections, and
                // onCompleteExerciseUpdate starts by hiding it. The adapter receives this
                // activity, which implements OnCompleteExerciseUpdate, together with the current
                // mode.
                mHandler.sendEmptyMessage(1);
                if(previousActivity.equals(USER_INPUT_EXERCISE)){
                    mExerciseListAdapter.onRequestExerciseUpdate(this, USER_INPUT_EXERCISE);
                }
                else if(previousActivity.equals(TRAINER_INPUT_EXERCISE)){
                    mExerciseListAdapter.onRequestExerciseUpdate(this, TRAINER_INPUT_EXERCISE);
                }

                else if(previousActivity.equals(TRAINER_MODIFY_EXERCISE)){
                    mExerciseListAdapter.onRequestExerciseUpdate(this, TRAINER_MODIFY_EXERCISE);
                }
                break;
        }
    }

    // 검색어에 맞는 운동과 분류 항목(상체, 하체, 유산소, 전신 운동)만 남긴다
    private List<ExerciseListModel> filter(List<ExerciseListModel> models, String query) {
        // Returns a new list and leaves models untouched. Names are matched with
        // SoundSearcherHangul.matchString, and the four category names pass whatever the query is.
        final List<ExerciseListModel> filteredModelList = new ArrayList<>();
        for (ExerciseListModel model : models) {
            boolean isSearch = SoundSearcherHangul.matchString(model.getExerciseName(), query);
            if (isSearch || model.getExerciseName().equals("상체") || model.getExerciseName().equals("하체") || model.getExerciseName().equals("유산소") || model.getExerciseName().equals("전신 운동")) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    // 어댑터에서 선택된 운동 목록을 받아 온다
    @Override
    public void onCompleteExerciseUpdate(ArrayList<ExerciseListModel> mModels, String onResultActivity) {

        // Hides the progress shown by onClick before branching; each save path below shows its own
        // again.
        mHandler.sendEmptyMessage(0);

        // A null list does nothing, and an empty one only shows a toast saying no exercise was
        // entered.
        if (mModels != null) {
            if (mModels.isEmpty() || mModels.size() == 0) {
                Toast.makeText(getApplicationContext(), "입력한 운동이 없습니다", Toast.LENGTH_SHORT).show();
            } else {
                // 학생저장 -> 전달
                if (onResultActivity.equals(USER_INPUT_EXERCISE)) {
                    updateUserExercise(mModels);
                }
                // 강사저장 - > 전달
                else if (onResultActivity.equals(TRAINER_INPUT_EXERCISE)) {
                    // A new routine needs a name first, so the dialog runs the save with update
                    // type 0, which is SERVER_UPDATE_TYPE_ADD.
                    routineNameInputDialog(mModels, 0);
                } else if (onResultActivity.equals(TRAINER_MODIFY_EXERCISE)) {
                    // Editing keeps the group's existing name and passes the group's sequence
                    // number as the update type. Any value other than SERVER_UPDATE_TYPE_ADD
                    // selects the modify branch, which never uses the dialog, so null is passed.
                    updateTrainerRoutine(mModels, routineGroup.getGroupName(), routineGroup.getRoutineGroupSeq(), null);
                }
            }
        }
    }


    /**
     * Turns the selected models into ExerciseModel rows for the day chosen on the MyFit screen and
     * posts them as a JSON array. On success it copies the server's sequence numbers back onto the
     * models and refreshes the MyFit data before finishing.
     */
    private void updateUserExercise(final ArrayList<ExerciseListModel> mModels) {

        mHandler.sendEmptyMessage(1);

        ArrayList<ExerciseModel> mInsertExerciseListModels = new ArrayList<>();
        int exerciseSize = mModels.size();

        for(int i =0; i< exerciseSize; i++){

            // The date is read from the MyFit screen's selected day, so that screen's singleton
            // and its adapter must exist while saving.
            String date = MainActivityUser_Myfit.getInstance().myItemAdapter.mProvider.getSelectDay();
            String content = mModels.get(i).getExerciseName();

            // Each null or empty value becomes "0" before Integer.valueOf, and any other
            // non-numeric text throws NumberFormatException. Example: time null, count "12", set
            // "" and weight "20" give time 0, total 12, sett 0 and weight 20.
            String time = "0";
            if(mModels.get(i).getTime() != null && !mModels.get(i).getTime().equals("")){
                time = mModels.get(i).getTime();
            }
            String count = "0";
            if(mModels.get(i).getCount() != null && !mModels.get(i).getCount().equals("")){
                count = mModels.get(i).getCount();
            }
            String sett = "0";
            if(mModels.get(i).getSet() != null && !mModels.get(i).getSet().equals("")){
                sett = mModels.get(i).getSet();
            }
            String weight = "0";
            if(mModels.get(i).getWeight() != null && !mModels.get(i).getWeight().equals("")){
                weight = mModels.get(i).getWeight();
            }
            String id = PreferenceManager.getInstance().getId();

            ExerciseModel exerciseListModel = new ExerciseModel(id,date, content, Integer.valueOf(time),Integer.valueOf(count),Integer.valueOf(sett),Integer.valueOf(weight));

            mInsertExerciseListModels.add(exerciseListModel);
        }

        // Gson writes ExerciseModel fields by their names, so the count goes out as total and the
        // sets as sett. Null fields are left out under Gson's defaults, while the int
        // routineBaseSeq is written as 0 on this path.
        final String healthArrays = new Gson().toJson(mInsertExerciseListModels);
        String token = PreferenceManager.getInstance().getToken();

        Restful.getInstance().getRequestCustom().exerciseWrite(token, healthArrays, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
                // Session-expired result: refresh the token and, only if that succeeds, run the
                // whole save again with the same models. A failed refresh leaves the screen open.
                if (result.equals("세션만료")) {
                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                updateUserExercise(mModels);
                            }
                        }
                    });

                } else if (result.equals("성공")) {
                    // Sequence numbers are assigned by position, so the i-th returned value goes
                    // to the i-th submitted exercise; the loop runs over the returned list's size.
                    seqResults = JsonParser.getInstance().getHealthSeqs(jsonObject);
                    for (int i = 0; i < seqResults.size(); i++) {
                        mModels.get(i).setHealthSeq(seqResults.get(i));
                    }
                    seqResults.clear();
                    seqResults = null;

                    // 레벨 0 사용자는 메인 화면의 월별 데이터를 갱신한다
                    if(PreferenceManager.getInstance().getUserLevel() == 0) {
                        // Only users of level 0 refresh the month data on the main user screen,
                        // and only when that screen's instance exists; level 1 does nothing here.
                        if (MainActivityUser.Instance != null) {
                            MainActivityUser.Instance.onMonthDataRefresh(MainActivityUser_Myfit.getInstance().myItemAdapter.mProvider.getSelectDay());
                        }
                    }
                    else if(PreferenceManager.getInstance().getUserLevel() == 1){

                    }
                    // The MyFit data provider receives the models, now carrying their new sequence
                    // numbers, before the screen closes.
                    MainActivityUser_Myfit.getInstance().mDataProvider.onUpdateExercise(mModels);
                    finish();
                }
                // Runs for every result code; on an expired session the retry shows the dialog
                // again by itself.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure only hides the progress and drops any pending sequence
                // numbers; the screen stays open.
                mHandler.sendEmptyMessage(0);
                if (seqResults != null) {
                    seqResults.clear();
                    seqResults = null;
                }
            }
        });
    }

     /**
      * Saves the models as one routine. With SERVER_UPDATE_TYPE_ADD it creates a routine named
      * routineGroupName; with any other type it rewrites routineGroup. On the add path, dialog is
      * the name dialog's builder and is dismissed there.
      */
     private void updateTrainerRoutine(final ArrayList<ExerciseListModel> mModels, final String routineGroupName, final int routineUpdateType, final Dialog.Builder dialog){

         mHandler.sendEmptyMessage(1);

         ArrayList<ExerciseModel> mInsertExerciseListModels = new ArrayList<>();
         int exerciseSize = mModels.size();
         for(int i =0; i< exerciseSize; i++){

             // Each exercise is sent by its group key parsed as an int, plus the numeric values
             // with the same "0" defaults as the user save; a non-numeric key or value throws
             // NumberFormatException.
             String routineBaseSeq = mModels.get(i).getGroupKey();
             String time = "0";
             if(mModels.get(i).getTime() != null && !mModels.get(i).getTime().equals("")){
                 time = mModels.get(i).getTime();
             }
             String count = "0";
             if(mModels.get(i).getCount() != null && !mModels.get(i).getCount().equals("")){
                 count = mModels.get(i).getCount();
             }
             String sett = "0";
             if(mModels.get(i).getSet() != null && !mModels.get(i).getSet().equals("")){
                 sett = mModels.get(i).getSet();
             }
             String weight = "0";
             if(mModels.get(i).getWeight() != null && !mModels.get(i).getWeight().equals("")){
                 weight = mModels.get(i).getWeight();
             }

             ExerciseModel exerciseListModel = new ExerciseModel(Integer.valueOf(routineBaseSeq), Integer.valueOf(time),Integer.valueOf(count),Integer.valueOf(sett),Integer.valueOf(weight));

             mInsertExerciseListModels.add(exerciseListModel);
         }
         // Gson leaves out the null id, date and comment fields, so each entry carries
         // routineBaseSeq and the four numbers.
         String healthArrays = new Gson().toJson(mInsertExerciseListModels);
         String token = PreferenceManager.getInstance().getToken();
         // Routine seq 0 asks for a new routine, while editing sends the existing group's sequence
         // number. The name is Base64-encoded by MyUtils before it is sent.
         int routineSeq = (routineUpdateType == SERVER_UPDATE_TYPE_ADD)? 0 : routineGroup.getRoutineGroupSeq();


         Restful.getInstance().getRequestTrainer().addRoutine(token, MyUtils.getBase64encode(routineGroupName), routineSeq, healthArrays, new Callback<JsonObject>() {
             @Override
             public void success(JsonObject jsonObject, Response response) {
                 String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                 // Session-expired result: refresh the token and, if that succeeds, repeat the
                 // call with identical arguments, so the name dialog stays open across the retry.
                 if (result.equals("세션만료")) {
                     Restful.getInstance().updateToken(new IUpdateToken() {
                         @Override
                         public void isUpdate(boolean isUpdated) {
                             if (isUpdated) {
                                 updateTrainerRoutine(mModels, routineGroupName, routineUpdateType, dialog); // 재귀적인 수정..
                             }
                         }
                     });
                 } else if (result.equals("성공")) {
                     // 추가
                     if (routineUpdateType == SERVER_UPDATE_TYPE_ADD) {
                         // The server returns the routine's sequence number under data.data. The
                         // routine box adapter appends the new routine, then the name dialog and
                         // this screen close, so RoutineBoxActivity.Instance must be set.
                         int routineSeq = jsonObject.getAsJsonObject("data").getAsJsonPrimitive("data").getAsInt();
                         RoutineBoxActivity.Instance.mRoutineBoxAdaper.onRoutineUpdateAdd(routineGroupName, mModels, routineSeq);
                         dialog.getDialog().dismiss(); // 수정될땐 없다..
                         finish();
                     }
                     // 수정
                     else {
                         // Replaces the routine at the position read in onCreate with the new
                         // models and the returned sequence number.
                         int routineSeq = jsonObject.getAsJsonObject("data").getAsJsonPrimitive("data").getAsInt();
                         RoutineBoxActivity.Instance.mRoutineBoxAdaper.onRoutineUpdateModify(position, mModels, routineSeq);
                         finish();
                     }
                 }
                 mHandler.sendEmptyMessage(0);
             }

             @Override
             public void failure(RetrofitError error) {
                 mHandler.sendEmptyMessage(0);
             }
         });
     }

    /**
     * Queues progress-dialog changes: what 0 hides the dialog and 1 shows it. Being created on the
     * main thread, it runs them there in the order they were sent, so a show from onClick followed
     * by a quick hide from a callback apply in sequence.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    hidePD(); // 로딩창 숨기기
                    break;
                case 1:
                    showPD(); // 로딩창 보여주기
                    break;
            }
        }
    };

    // 트레이너
    private void routineNameInputDialog(final ArrayList<ExerciseListModel> mModels, final int updateType){

        // Builds the routine-name dialog. The builder itself is passed on as the dialog argument,
        // so a successful add can dismiss it.
        Dialog.Builder builder =  new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            protected void onBuildDone(Dialog dialog) {
                // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT: full width,
                // with the height fitted to the content.
                dialog.layoutParams(-1 /*width*/, -2 /*height*/);
                dialogRoutineNameEdit = (EditText) dialog.findViewById(R.id.input_exercise_routine_name_dialog_edit);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // An empty name only shows a toast asking for one. Otherwise the save starts with
                // the typed name, and updateTrainerRoutine's add branch closes the dialog.
                if(dialogRoutineNameEdit.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(), "루틴이름을 입력해주세요", Toast.LENGTH_SHORT).show();
                }
                else{
                    updateTrainerRoutine(mModels, dialogRoutineNameEdit.getText().toString(), updateType, this);
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the reference so the field does not keep pointing at a closed dialog's
                // view.
                dialogRoutineNameEdit = null;
                super.onDismiss(dialog);
            }

        };
        builder.title("루틴이름 입력")
                .positiveAction("확인")
                .negativeAction("취소")
                .contentView(R.layout.input_exercise_routine_name_dialog);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(true);
        // Cancelable, so pressing back can close it without saving.
        fragment.show(getSupportFragmentManager(), null);

    }

    public void hidePD() {
        if (progressDialog != null) {
            // Dismisses only while the activity is alive but always clears the reference, so the
            // next showPD builds a new dialog.
            if(!isDestroy)progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showPD() {
        // Does nothing while a dialog is already held, so repeated show messages create just one.
        if (progressDialog == null) {

            // Any exception while creating or showing the dialog is dropped. If it comes from
            // show, progressDialog stays set and later shows are skipped until hidePD clears it.
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                if(!progressDialog.isShowing())
                {
                    progressDialog.show();
                }

            }
            catch(Exception e) {}

        }
    }
    @Override
    protected void onDestroy() {
        // hidePD runs before isDestroy is set, so this last call still dismisses the dialog; any
        // later call only clears the reference.
        hidePD();
        isDestroy = true;
        super.onDestroy();
    }


    /**
     * JSON payload for one exercise. Gson serializes these fields by name, so renaming one changes
     * what the server receives; getCount and setCount read and write total.
     */
    private class ExerciseModel {
        private String id;
        private String targetDate;
        private String comment;
        private int time;
        private int total;
        private int sett;
        private int weight;
        private int routineBaseSeq;

        /**
         * User log row: owner id, target date and the exercise name in comment, with
         * routineBaseSeq left at 0.
         */
        public ExerciseModel(String id, String targetDate, String comment, int time, int total, int sett, int weight) {
            this.id = id;
            this.comment = comment;
            this.targetDate = targetDate;
            this.time = time;
            this.total = total;
            this.sett = sett;
            this.weight = weight;
        }
        /**
         * Routine entry: the exercise is identified by routineBaseSeq, and id, targetDate and
         * comment stay null.
         */
        public ExerciseModel(int routineBaseSeq, int time, int total, int sett, int weight) {
            this.routineBaseSeq = routineBaseSeq;
            this.time = time;
            this.total = total;
            this.sett = sett;
            this.weight = weight;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTargetDate() {
            return targetDate;
        }

        public void setTargetDate(String targetDate) {
            this.targetDate = targetDate;
        }

        public int getRoutineBaseSeq() {
            return routineBaseSeq;
        }

        public void setRoutineBaseSeq(int routineBaseSeq) {
            this.routineBaseSeq = routineBaseSeq;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getCount() {
            return total;
        }

        public void setCount(int total) {
            this.total = total;
        }

        public int getSett() {
            return sett;
        }

        public void setSett(int sett) {
            this.sett = sett;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

    }

}

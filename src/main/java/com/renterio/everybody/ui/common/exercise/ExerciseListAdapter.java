/*
 * Shows a RecyclerView list of exercises split by header rows, lets the user tick an exercise and
 * enter its values in a dialog, and hands the ticked exercises back through a callback.
 * getItemViewType picks one of four row layouts from each model's name and from its invalid-weight
 * and invalid-time strings. onCreateViewHolder inflates that layout, ExerciseViewHolder looks up
 * only that layout's views, and onBindViewHolder fills them. Ticking a checkbox marks the model
 * selected and opens exerciseInputDialog, whose save button writes weight, count, set or time back
 * into the same model, while cancel unticks it. isCheckClicked and the dialog field references are
 * shared between the click listeners and the dialog, and they keep one dialog open at a time.
 * onRequestExerciseUpdate later copies every selected model into a new list for an
 * OnCompleteExerciseUpdate callback, and animateTo reshapes the list in place to match a new one.
 */
package com.renterio.everybody.ui.common.exercise;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renterio.everybody.R;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.UiUtils;
import com.renterio.everybody.model.ExerciseListModel;
import com.renterio.everybody.ui.myinterface.OnCompleteExerciseUpdate;
import com.renterio.everybody.ui.myinterface.OnRequestExerciseUpdate;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the OnRequestExerciseUpdate target, so code holding it through that interface can pull
 * the selected exercises out through onRequestExerciseUpdate.
 */
public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseListAdapter.ExerciseViewHolder> implements OnRequestExerciseUpdate {

    /**
     * View-type codes returned by getItemViewType and passed on to onCreateViewHolder and
     * ExerciseViewHolder. -1 marks a row that matches none of them, and onCreateViewHolder rejects
     * it.
     */
    private final static int HEADER = 0;
    private final static int EXERCISE1 = 1; // 무게/횟수/세트
    private final static int EXERCISE2 = 2; // 횟수/세트
    private final static int EXERCISE3 = 3; // 분

    /**
     * Dialog and copy-out kinds, numbered from 0, so they are one lower than the matching EXERCISE
     * codes: INPUT_TYPE1 is the weight/count/set form, INPUT_TYPE2 count/set and INPUT_TYPE3
     * minutes. exerciseInputDialog takes these values, not the view-type codes.
     */
    private static final int INPUT_TYPE1 = 0;
    private static final int INPUT_TYPE2 = 1;
    private static final int INPUT_TYPE3 = 2;

    /**
     * Used to start the detail screen, show toasts, and cast to ExerciseInputActivity and
     * AppCompatActivity, so it must be both of those for onRequestExerciseUpdate and the dialog to
     * work.
     */
    private Activity activity;
    /**
     * The adapter's own list, whose indices are the RecyclerView positions; animateTo, the dialog
     * and the copy-out all read or change it.
     */
    private List<ExerciseListModel> mModels;

    /**
     * Inputs of the currently open dialog, set in onBuildDone for its own form only and cleared in
     * onDismiss. The other groups stay null while a dialog of another kind is open, so
     * onPositiveActionClicked must only touch the group matching its viewType.
     */
    private EditText dialog1_weight;
    private EditText dialog1_count;
    private EditText dialog1_set;
    private EditText dialog2_count;
    private EditText dialog2_set;
    private TextInputLayout dialog3_time_;
    private EditText dialog3_time;

    /**
     * Set on the first checkbox click and cleared when the dialog is dismissed or when the click
     * unticks a row. While it is true every checkbox click is ignored, so a second dialog cannot
     * open over the first.
     */
    boolean isCheckClicked = false;

    /**
     * Copies the given list into a new ArrayList so additions, removals and moves here do not
     * change the caller's list. The model objects themselves are shared, so selection and entered
     * values written to them are visible to the caller.
     */
    public ExerciseListAdapter(Activity activity, ArrayList<ExerciseListModel> mModels) {
        this.activity = activity;
        this.mModels = new ArrayList<>(mModels);
    }

    /**
     * Queues a reset of the activity's text inputs right away. After a fixed 2000 ms it builds the
     * list of selected exercises for the requested mode and passes it to update with the same mode
     * string. Because the copy runs later, it sees any selection made during those two seconds. A
     * mode other than the three handled strings makes no callback, and a null mode throws when
     * compared.
     */
    @Override
    public void onRequestExerciseUpdate(final OnCompleteExerciseUpdate update, final String onResultActivity) {

        // The constructor always assigns a new list here, so this check passes unless mModels is
        // set to null later.
        if (mModels != null) {

            // new Handler() binds to the calling thread's Looper, so this method must be called on
            // a thread that has one. The reset is queued rather than run inline.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((ExerciseInputActivity) activity).onResetEditText();
                }
            });
            // Both handlers use the same Looper and the reset was posted first with no delay, so
            // it runs before this delayed block.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each branch walks all of mModels in order, so the result keeps list order
                    // and holds only models whose isSelected is true.
                    if (onResultActivity.equals("USER_INPUT_EXERCISE")) {

                        String exerciseName = "";
                        String exerciseWeight = "";
                        String exerciseCount = "";
                        String exerciseSet = "";
                        String exerciseTime = "";

                        // Re-derived for every selected model, so the initial 0 is always
                        // overwritten before it is used.
                        int inputType = 0; // 0: 무게, 1: 횟수, 2: 시간
                        ArrayList<ExerciseListModel> selectedItems = new ArrayList<>();

                        for (int i = 0; i < mModels.size(); i++) {
                            if (mModels.get(i).isSelected()) {

                                int exerciseImg = mModels.get(i).getExerciseImg();
                                exerciseName = mModels.get(i).getExerciseName();
                                // Null values become empty strings, so the copy never holds null
                                // in weight, count, set or time. For example, an untouched minutes
                                // row copies weight, count and set as "".
                                exerciseWeight = mModels.get(i).getWeight() == null ? "" : mModels.get(i).getWeight();
                                exerciseCount = mModels.get(i).getCount() == null ? "" : mModels.get(i).getCount();
                                exerciseSet = mModels.get(i).getSet() == null ? "" : mModels.get(i).getSet();
                                exerciseTime = mModels.get(i).getTime() == null ? "" : mModels.get(i).getTime();

                                // Same order as getItemViewType: invalid-weight "1" wins, then
                                // invalid-time "0". Every other invalid-time value, not only "1",
                                // is treated as the minutes kind here. A null from
                                // getInvalidWeight or getInvalidTime throws.
                                if (mModels.get(i).getInvalidWeight().equals("1")) { // 0: 무게운동
                                    inputType = INPUT_TYPE1;
                                } else if (mModels.get(i).getInvalidTime().equals("0")) { // 1: 횟수운동
                                    inputType = INPUT_TYPE2;
                                } else { // 2: 유산소
                                    inputType = INPUT_TYPE3;
                                }
                                if (inputType == INPUT_TYPE1) {
                                    // Each kind gets a fixed pattern of four flag strings and a
                                    // final 0, so the copy's flags are rebuilt from the kind
                                    // rather than read from the source model. A weight row becomes
                                    // "1","1","1","0" and a minutes row becomes "0","0","0","1".
                                    selectedItems.add(new ExerciseListModel(exerciseImg, "1", "1", "1", "0", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                } else if (inputType == INPUT_TYPE2) {
                                    selectedItems.add(new ExerciseListModel(exerciseImg, "0", "1", "1", "0", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                } else if (inputType == INPUT_TYPE3) {
                                    selectedItems.add(new ExerciseListModel(exerciseImg, "0", "0", "0", "1", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                }
                            }
                        }

                        // Runs on the handler's thread after the loop even when nothing is
                        // selected, in which case the list is empty.
                        update.onCompleteExerciseUpdate(selectedItems, "USER_INPUT_EXERCISE"); // 리턴

                    } else if (onResultActivity.equals("TRAINER_INPUT_EXERCISE")) {

                        // Same copy as the user mode, except each copy also carries the source's
                        // group key as the first constructor argument.
                        String exerciseName = "";
                        String exerciseWeight = "";
                        String exerciseCount = "";
                        String exerciseSet = "";
                        String exerciseTime = "";

                        int inputType = 0; // 0: 무게, 1: 횟수, 2: 시간
                        ArrayList<ExerciseListModel> selectedItems = new ArrayList<>();

                        for (int i = 0; i < mModels.size(); i++) {
                            if (mModels.get(i).isSelected()) {

                                // The group key is read per model and passed as is to the longer
                                // constructor.
                                String template = mModels.get(i).getGroupKey();
                                int exerciseImg = mModels.get(i).getExerciseImg();
                                exerciseName = mModels.get(i).getExerciseName();
                                exerciseWeight = mModels.get(i).getWeight() == null ? "" : mModels.get(i).getWeight();
                                exerciseCount = mModels.get(i).getCount() == null ? "" : mModels.get(i).getCount();
                                exerciseSet = mModels.get(i).getSet() == null ? "" : mModels.get(i).getSet();
                                exerciseTime = mModels.get(i).getTime() == null ? "" : mModels.get(i).getTime();

                                if (mModels.get(i).getInvalidWeight().equals("1")) { // 0: 무게운동
                                    inputType = INPUT_TYPE1;
                                } else if (mModels.get(i).getInvalidTime().equals("0")) { // 1: 횟수운동
                                    inputType = INPUT_TYPE2;
                                } else { // 2: 유산소
                                    inputType = INPUT_TYPE3;
                                }
                                if (inputType == INPUT_TYPE1) {
                                    selectedItems.add(new ExerciseListModel(template, exerciseImg, "1", "1", "1", "0", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                } else if (inputType == INPUT_TYPE2) {
                                    selectedItems.add(new ExerciseListModel(template, exerciseImg, "0", "1", "1", "0", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                } else if (inputType == INPUT_TYPE3) {
                                    selectedItems.add(new ExerciseListModel(template, exerciseImg, "0", "0", "0", "1", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                }
                            }
                        }

                        // Reports back with the trainer-input mode string.
                        update.onCompleteExerciseUpdate(selectedItems, "TRAINER_INPUT_EXERCISE"); // 리턴

                    } else if (onResultActivity.equals("TRAINER_MODIFY_EXERCISE")) {

                        // Builds the same list as the trainer-input branch; only the mode string
                        // handed to the callback differs.
                        String exerciseName = "";
                        String exerciseWeight = "";
                        String exerciseCount = "";
                        String exerciseSet = "";
                        String exerciseTime = "";

                        int inputType = 0; // 0: 무게, 1: 횟수, 2: 시간
                        ArrayList<ExerciseListModel> selectedItems = new ArrayList<>();

                        for (int i = 0; i < mModels.size(); i++) {
                            if (mModels.get(i).isSelected()) {

                                String template = mModels.get(i).getGroupKey();
                                int exerciseImg = mModels.get(i).getExerciseImg();
                                exerciseName = mModels.get(i).getExerciseName();
                                exerciseWeight = mModels.get(i).getWeight() == null ? "" : mModels.get(i).getWeight();
                                exerciseCount = mModels.get(i).getCount() == null ? "" : mModels.get(i).getCount();
                                exerciseSet = mModels.get(i).getSet() == null ? "" : mModels.get(i).getSet();
                                exerciseTime = mModels.get(i).getTime() == null ? "" : mModels.get(i).getTime();

                                if (mModels.get(i).getInvalidWeight().equals("1")) { // 0: 무게운동
                                    inputType = INPUT_TYPE1;
                                } else if (mModels.get(i).getInvalidTime().equals("0")) { // 1: 횟수운동
                                    inputType = INPUT_TYPE2;
                                } else { // 2: 유산소
                                    inputType = INPUT_TYPE3;
                                }
                                if (inputType == INPUT_TYPE1) {
                                    selectedItems.add(new ExerciseListModel(template, exerciseImg, "1", "1", "1", "0", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                } else if (inputType == INPUT_TYPE2) {
                                    selectedItems.add(new ExerciseListModel(template, exerciseImg, "0", "1", "1", "0", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                } else if (inputType == INPUT_TYPE3) {
                                    selectedItems.add(new ExerciseListModel(template, exerciseImg, "0", "0", "0", "1", exerciseName, exerciseWeight, exerciseCount, exerciseSet, exerciseTime, 0));
                                }
                            }
                        }

                        // Reports back with the trainer-modify mode string, so the receiver can
                        // tell the two trainer flows apart.
                        update.onCompleteExerciseUpdate(selectedItems, "TRAINER_MODIFY_EXERCISE"); // 리턴
                    }
                }
            }, 2000);
        }
    }

    /**
     * Inflates the row layout for viewType and passes viewType to the holder so it looks up only
     * that layout's views. -1, which getItemViewType returns for a model that fits no kind, fails
     * fast here with IllegalStateException.
     */
    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == -1) {
            throw new IllegalStateException("ExerciseViewHolder Invalid ViewType");
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for a type other than 0 to 3, and the holder is then built with no item view.
        View v = null;

        if (viewType == HEADER) {
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // still passed so the layout's own layout params are kept.
            v = inflater.inflate(R.layout.exercise_input_group_header, parent, false);
        } else if (viewType == EXERCISE1) {
            v = inflater.inflate(R.layout.exercise_input_group_row1, parent, false);
        } else if (viewType == EXERCISE2) {
            v = inflater.inflate(R.layout.exercise_input_group_row2, parent, false);
        } else if (viewType == EXERCISE3) {
            v = inflater.inflate(R.layout.exercise_input_group_row3, parent, false);
        }

        return new ExerciseViewHolder(v, viewType);
    }

    /**
     * Fills the holder for the model at position, choosing the view group by the same rule as
     * getItemViewType. It installs click listeners that capture this position and model, and the
     * notifyDataSetChanged after each change rebinds every row, which refreshes those captured
     * values.
     */
    @Override
    public void onBindViewHolder(final ExerciseViewHolder holder, final int position) {

        // Captured by the image listener below. The checkbox listener reads its model from the
        // checkbox tag instead, and this bind sets that tag to the same object.
        final ExerciseListModel model = mModels.get(position);

        // Header rows are recognised by name only, using the same four names getItemViewType maps
        // to HEADER, so an exercise with one of those names would be shown as a header.
        if (model.getExerciseName().equals("상체") || model.getExerciseName().equals("하체") || model.getExerciseName().equals("전신 운동") || model.getExerciseName().equals("유산소")) {
            holder.mTextViewHeader.setText(model.getExerciseName());

        } else {

            // Branch order mirrors getItemViewType, so the group used here is the one the holder
            // looked up; any other group's fields are null for this holder.
            if (mModels.get(position).getInvalidWeight().equals("1")) { // 무게운동

                // A selected row shows its value container and gives the name a bottom padding of
                // UiUtils.DPFromPixel(25). An unselected row hides the container with INVISIBLE,
                // which keeps its space, and drops the padding. Both states are written on every
                // bind because holders are reused across positions.
                holder.mNameExercise1.setPadding(0, 0, 0, model.isSelected() ? UiUtils.DPFromPixel(25) : 0);
                holder.mContainerSelectView1.setVisibility(model.isSelected() ? View.VISIBLE : View.INVISIBLE);

                // Background colour also marks the selection and is set on each bind for the same
                // reuse reason.
                holder.mContainerExercise1.setBackgroundResource(model.isSelected() ? R.color.progress_background : R.color.fragment_background);

                // Every row shows this same drawable; getExerciseImg is not used for display.
                holder.mImageViewExercise1.setImageResource(R.drawable.ic_exerciseimg);
                holder.mImageViewExercise1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A url of "0" means no detail screen. Any other value is passed to
                        // ExerciseDetailActivity as an extra keyed by that class's simple name,
                        // and a null url throws here.
                        if (!model.getUrl().equals("0")) {
                            Intent intent = new Intent(activity, ExerciseDetailActivity.class);
                            intent.putExtra(ExerciseDetailActivity.class.getSimpleName(), model.getUrl());
                            activity.startActivity(intent);
                        }
                    }
                });

                holder.mNameExercise1.setText(model.getExerciseName());
                // setChecked runs before the click listener is installed and does not fire
                // OnClickListener, so binding never opens a dialog.
                holder.mCheckBoxExercise1.setChecked(model.isSelected());
                // The tag ties the checkbox to this model, so the click handler updates the model
                // shown at click time even after the holder is reused.
                holder.mCheckBoxExercise1.setTag(model);
                // Weight, count and set show the values saved by the dialog, or empty text when
                // none is stored yet.
                holder.mWeightExercise1.setText(model.getWeight() == null ? "" : model.getWeight());
                holder.mCountExercise1.setText(model.getCount() == null ? "" : model.getCount());
                holder.mSetExercise1.setText(model.getSet() == null ? "" : model.getSet());
                holder.mCheckBoxExercise1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Ignores the click while an earlier click's dialog is still pending. The
                        // flag is cleared in onDismiss or in the untick path below.
                        if (!isCheckClicked) {
                            isCheckClicked = true;

                            CheckBox cb = (CheckBox) v;
                            ExerciseListModel i = (ExerciseListModel) cb.getTag();
                            // The checkbox has already toggled when onClick runs, so isChecked is
                            // the new state, and it becomes the model's selection.
                            i.setIsSelected(cb.isChecked());

                            // Starts as INPUT_TYPE2 and changes only for the weight and minutes
                            // kinds, which gives the same mapping as onRequestExerciseUpdate. For
                            // example, invalid-weight "0" with invalid-time "1" gives INPUT_TYPE3.
                            int inputType = 1; // 0: 무게, 1: 횟수, 2: 시간
                            if (i.getInvalidWeight().equals("1")) { // 0: 무게운동
                                inputType = INPUT_TYPE1;
                            } else if (!i.getInvalidTime().equals("0")) { // 2: 유산소
                                inputType = INPUT_TYPE3;
                            }

                            // If the list has not changed since binding, mModels.get(position) is
                            // the tagged model, so this reads the state just set. Ticking opens
                            // the dialog and leaves isCheckClicked set until the dialog is
                            // dismissed. Unticking only clears the selection, keeps any stored
                            // values and frees the flag at once.
                            if (mModels.get(position).isSelected()) {
                                exerciseInputDialog(position, inputType);
                            } else {
                                mModels.get(position).setIsSelected(cb.isChecked());
                                isCheckClicked = false;
                            }
                            // Rebinds all rows so the background, padding and value container
                            // follow the new selection; this happens before the dialog has any
                            // input.
                            notifyDataSetChanged();
                        }
                    }
                });

            } else if (mModels.get(position).getInvalidTime().equals("0")) { // 횟수운동

                // Same binding as the weight row but with no weight field; this row covers every
                // non-weight model whose invalid-time is "0".
                holder.mNameExercise2.setPadding(0, 0, 0, model.isSelected() ? UiUtils.DPFromPixel(25) : 0);
                holder.mContainerSelectView2.setVisibility(model.isSelected() ? View.VISIBLE : View.INVISIBLE);

                holder.mContainerExercise2.setBackgroundResource(model.isSelected() ? R.color.progress_background : R.color.fragment_background);

                holder.mImageViewExercise2.setImageResource(R.drawable.ic_exerciseimg);
                holder.mImageViewExercise2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!model.getUrl().equals("0")) {
                            Intent intent = new Intent(activity, ExerciseDetailActivity.class);
                            intent.putExtra(ExerciseDetailActivity.class.getSimpleName(), model.getUrl());
                            activity.startActivity(intent);
                        }
                    }
                });

                holder.mNameExercise2.setText(model.getExerciseName());
                holder.mCheckBoxExercise2.setChecked(model.isSelected());
                holder.mCheckBoxExercise2.setTag(model);
                // Only count and set are shown; any weight stored on this model is not displayed.
                holder.mCountExercise2.setText(model.getCount() == null ? "" : model.getCount());
                holder.mSetExercise2.setText(model.getSet() == null ? "" : model.getSet());
                // Same click flow as the weight row; for models reaching this branch the computed
                // inputType is INPUT_TYPE2.
                holder.mCheckBoxExercise2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!isCheckClicked) {
                            isCheckClicked = true;

                            CheckBox cb = (CheckBox) v;
                            ExerciseListModel i = (ExerciseListModel) cb.getTag();
                            i.setIsSelected(cb.isChecked());

                            int inputType = 1; // 0: 무게, 1: 횟수, 2: 시간
                            if (i.getInvalidWeight().equals("1")) { // 0: 무게운동
                                inputType = INPUT_TYPE1;
                            } else if (!i.getInvalidTime().equals("0")) { // 2: 유산소
                                inputType = INPUT_TYPE3;
                            }

                            if (mModels.get(position).isSelected()) {
                                exerciseInputDialog(position, inputType);
                            } else {
                                mModels.get(position).setIsSelected(cb.isChecked());
                                isCheckClicked = false;
                            }
                            notifyDataSetChanged();
                        }
                    }
                });

            } else if (mModels.get(position).getInvalidTime().equals("1")) { // 유산소

                // Minutes row, reached only when invalid-time is exactly "1". A non-weight model
                // with any other invalid-time value gets no branch here, and getItemViewType
                // returns -1 for it.
                holder.mNameExercise3.setPadding(0, 0, 0, model.isSelected() ? UiUtils.DPFromPixel(25) : 0);
                holder.mContainerSelectView3.setVisibility(model.isSelected() ? View.VISIBLE : View.INVISIBLE);

                holder.mContainerExercise3.setBackgroundResource(model.isSelected() ? R.color.progress_background : R.color.fragment_background);

                holder.mImageViewExercise3.setImageResource(R.drawable.ic_exerciseimg);
                holder.mImageViewExercise3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!model.getUrl().equals("0")) {
                            Intent intent = new Intent(activity, ExerciseDetailActivity.class);
                            intent.putExtra(ExerciseDetailActivity.class.getSimpleName(), model.getUrl());
                            activity.startActivity(intent);
                        }
                    }
                });

                holder.mNameExercise3.setText(model.getExerciseName());
                holder.mCheckBoxExercise3.setChecked(model.isSelected());
                holder.mCheckBoxExercise3.setTag(model);
                // Shows the stored minutes, or empty text when none is stored.
                holder.mTimeExercise3.setText(model.getTime() == null ? "" : model.getTime());
                // Same click flow again; for this branch the computed inputType is INPUT_TYPE3.
                holder.mCheckBoxExercise3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!isCheckClicked) {
                            isCheckClicked = true;

                            CheckBox cb = (CheckBox) v;
                            ExerciseListModel i = (ExerciseListModel) cb.getTag();
                            i.setIsSelected(cb.isChecked());

                            int inputType = 1; // 0: 무게, 1: 횟수, 2: 시간
                            if (i.getInvalidWeight().equals("1")) { // 0: 무게운동
                                inputType = INPUT_TYPE1;
                            } else if (!i.getInvalidTime().equals("0")) { // 2: 유산소
                                inputType = INPUT_TYPE3;
                            }

                            if (mModels.get(position).isSelected()) {
                                exerciseInputDialog(position, inputType);
                            } else {
                                mModels.get(position).setIsSelected(cb.isChecked());
                                isCheckClicked = false;
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every row, headers included, since header models sit in mModels alongside
        // exercises.
        return mModels.size();
    }

    /**
     * Classifies the row at position. As a side effect, it records where each header was last seen
     * in top, bottom, body and o2. Returns -1 when a non-header, non-weight model has an
     * invalid-time value other than "0" or "1".
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (mModels.get(position).getExerciseName().equals("상체") || mModels.get(position).getExerciseName().equals("하체") ||
                mModels.get(position).getExerciseName().equals("전신 운동") || mModels.get(position).getExerciseName().equals("유산소")) {
            type = HEADER;

            // 헤더위치 변수 저장
            if (mModels.get(position).getExerciseName().equals("상체")) {
                top = position;
            } else if (mModels.get(position).getExerciseName().equals("하체")) {
                bottom = position;
            } else if (mModels.get(position).getExerciseName().equals("전신 운동")) {
                body = position;
            } else if (mModels.get(position).getExerciseName().equals("유산소")) {
                o2 = position;
            }

        } else if (mModels.get(position).getInvalidWeight().equals("1")) { // 무게운동
            type = EXERCISE1;
        } else if (mModels.get(position).getInvalidTime().equals("0")) { // 횟수운동
            type = EXERCISE2;
        } else if (mModels.get(position).getInvalidTime().equals("1")) { // 유산소
            type = EXERCISE3;
        }
        return type;
    }

    /**
     * Header positions written by getItemViewType. Each holds the position from the latest call
     * for that header, which depends on which positions RecyclerView has asked about, and stays 0
     * until then.
     */
    int top = 0;
    int bottom = 0;
    int body = 0;
    int o2 = 0;

    /**
     * Opens a non-cancelable dialog titled with the model's name and shows the form chosen by
     * viewType, which is an INPUT_TYPE value. Saving validates the entries and writes them into
     * the model at groupPosition, and cancelling unticks that row. Dismissal releases
     * isCheckClicked.
     */
    private void exerciseInputDialog(final int groupPosition, final int viewType) {

        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                // The dialog fills the width and wraps the form's height.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (viewType == INPUT_TYPE1) {
                    // Fields are looked up once the dialog is built, because the content view
                    // exists only then. They are kept in adapter fields so onPositiveActionClicked
                    // can read them.
                    dialog1_weight = (EditText) dialog.findViewById(R.id.exercise_input_dialog1_weight);
                    // After the MyUtils number filter, weight accepts at most three characters and
                    // count and set two each; for example, 120 kg, 15 reps and 5 sets fit, but
                    // 1200 does not.
                    dialog1_weight.setFilters(new InputFilter[]{MyUtils.getFilterNum, new InputFilter.LengthFilter(3)});
                    dialog1_count = (EditText) dialog.findViewById(R.id.exercise_input_dialog1_count);
                    dialog1_count.setFilters(new InputFilter[]{MyUtils.getFilterNum, new InputFilter.LengthFilter(2)});
                    dialog1_set = (EditText) dialog.findViewById(R.id.exercise_input_dialog1_set);
                    dialog1_set.setFilters(new InputFilter[]{MyUtils.getFilterNum, new InputFilter.LengthFilter(2)});
                } else if (viewType == INPUT_TYPE2) {
                    dialog2_count = (EditText) dialog.findViewById(R.id.exercise_input_dialog2_count);
                    dialog2_count.setFilters(new InputFilter[]{MyUtils.getFilterNum, new InputFilter.LengthFilter(2)});
                    dialog2_set = (EditText) dialog.findViewById(R.id.exercise_input_dialog2_set);
                    dialog2_set.setFilters(new InputFilter[]{MyUtils.getFilterNum, new InputFilter.LengthFilter(2)});
                } else if (viewType == INPUT_TYPE3) {
                    // The TextInputLayout wrapper is kept so the live error can be shown on it.
                    dialog3_time_ = (TextInputLayout) dialog.findViewById(R.id.exercise_input_dialog3_time_);
                    dialog3_time = (EditText) dialog.findViewById(R.id.exercise_input_dialog3_time);
                    dialog3_time.setFilters(new InputFilter[]{MyUtils.getFilterNum, new InputFilter.LengthFilter(2)});
                    dialog3_time.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Empty text clears the error. Values above 60 or the listed zero
                            // spellings set it, so "45" is clean while "75" and "00" show the
                            // hint. Integer.valueOf throws NumberFormatException for text that is
                            // not a decimal integer, and it runs before the zero checks.
                            if (s.toString().equals("")) {
                                dialog3_time_.setError(null);
                            } else if (Integer.valueOf(s.toString()) > 60 || s.toString().equals("0") || s.toString().equals("00") || s.toString().equals(" 0") || s.toString().equals("0 ")) {
                                dialog3_time_.setError("분 단위 입력");
                            } else {
                                dialog3_time_.setError(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                // Only the fields of the current form are checked. On rejection a toast is shown
                // and super is not called, so nothing is stored.
                if (viewType == INPUT_TYPE1) {
                    // Each field must be non-empty and must not equal any of the zero spellings
                    // listed for it. For example, weight "80", count "10" and set "3" pass, while
                    // count "0" or an empty set is rejected.
                    if (dialog1_weight.getText().toString().length() != 0 && dialog1_count.getText().toString().length() != 0 && dialog1_set.getText().toString().length() != 0
                            && !dialog1_weight.getText().toString().equals("0") && !dialog1_weight.getText().toString().equals("00") && !dialog1_count.getText().toString().equals("0") && !dialog1_count.getText().toString().equals("00")
                            && !dialog1_set.getText().toString().equals("0") && !dialog1_set.getText().toString().equals("00") && !dialog1_weight.getText().toString().equals("0  ") && !dialog1_weight.getText().toString().equals(" 0 ") && !dialog1_weight.getText().toString().equals("  0")
                            && !dialog1_weight.getText().toString().equals("00 ") && !dialog1_weight.getText().toString().equals(" 00") && !dialog1_weight.getText().toString().equals("000") && !dialog1_set.getText().toString().equals("  ")) {

                        // Values are stored as the raw text on the model at groupPosition, which
                        // is the position captured when the checkbox was bound.
                        mModels.get(groupPosition).setWeight(dialog1_weight.getText().toString());
                        mModels.get(groupPosition).setCount(dialog1_count.getText().toString());
                        mModels.get(groupPosition).setSet(dialog1_set.getText().toString());
                        notifyDataSetChanged();
                        // Reached only after the values are stored, so the default positive
                        // handling never runs for rejected input.
                        super.onPositiveActionClicked(fragment);

                    } else {
                        Toast.makeText(activity, "데이터를 입력해주세요", Toast.LENGTH_SHORT).show();
                    }

                } else if (viewType == INPUT_TYPE2) {
                    // Same rule for count and set only: both must be non-empty and neither may be
                    // "0" or "00".
                    if (dialog2_count.getText().toString().length() != 0 && dialog2_set.getText().toString().length() != 0
                            && !dialog2_count.getText().toString().equals("0") && !dialog2_count.getText().toString().equals("00")
                            && !dialog2_set.getText().toString().equals("0") && !dialog2_set.getText().toString().equals("00")) {

                        mModels.get(groupPosition).setCount(dialog2_count.getText().toString());
                        mModels.get(groupPosition).setSet(dialog2_set.getText().toString());
                        notifyDataSetChanged();
                        super.onPositiveActionClicked(fragment);

                    } else {
                        Toast.makeText(activity, "데이터를 입력해주세요", Toast.LENGTH_SHORT).show();
                    }

                } else if (viewType == INPUT_TYPE3) {
                    // Minutes are checked in stages. Empty text gets one toast. Next,
                    // MyUtils.checkNumber runs before Integer.valueOf, so the parse only sees text
                    // it accepted, and values above 60 or zero spellings get the minutes toast.
                    // For example, "30" is stored and "90" is refused.
                    if (dialog3_time.getText().toString().equals("")) {
                        Toast.makeText(activity, "데이터를 입력해주세요", Toast.LENGTH_SHORT).show();
                    } else if (!MyUtils.checkNumber(dialog3_time.getText().toString()) || Integer.valueOf(dialog3_time.getText().toString()) > 60 ||
                            dialog3_time.getText().toString().equals("0") || dialog3_time.getText().toString().equals(" 0") ||
                            dialog3_time.getText().toString().equals(" 0") || dialog3_time.getText().toString().equals("00")) {
                        Toast.makeText(activity, "분 단위를 입력해주세요", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stores the text as typed, such as "30".
                        mModels.get(groupPosition).setTime(dialog3_time.getText().toString());
                        notifyDataSetChanged();
                        super.onPositiveActionClicked(fragment);
                    }
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Cancel unticks the row but leaves any weight, count, set or time already stored
                // by an earlier save.
                mModels.get(groupPosition).setIsSelected(false);
                notifyDataSetChanged();
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the dialog's view references after it goes. The flag is reset after
                // super.onDismiss so the next checkbox click can open a new dialog.
                dialog1_weight = null;
                dialog1_count = null;
                dialog1_set = null;
                dialog2_count = null;
                dialog2_set = null;
                dialog3_time_ = null;
                dialog3_time = null;
                super.onDismiss(dialog);
                isCheckClicked = false;
            }
        };
        // The title is the exercise name at groupPosition; the button labels are fixed strings.
        builder.title(mModels.get(groupPosition).getExerciseName())
                .positiveAction("저장")
                .negativeAction("취소");

        // The layout must match the branch taken in onBuildDone, whose findViewById calls expect
        // that layout's ids.
        if (viewType == INPUT_TYPE1) {
            builder.contentView(R.layout.exercise_input_dialog1);
        } else if (viewType == INPUT_TYPE2) {
            builder.contentView(R.layout.exercise_input_dialog2);
        } else if (viewType == INPUT_TYPE3) {
            builder.contentView(R.layout.exercise_input_dialog3);
        }

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Not cancelable, so back presses and taps outside do not dismiss it; the dialog's own
        // buttons are the way out.
        fragment.setCancelable(false);
        // The cast requires the activity to be an AppCompatActivity and throws ClassCastException
        // otherwise.
        fragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), null);
    }

    /**
     * Edits mModels in place to match models in three passes, each sending its fine-grained
     * notification, then rebinds all rows. Matching uses ExerciseListModel equality through
     * contains and indexOf. For current [A, B, C] and new [C, A]: removals drop B, additions add
     * nothing, and moves shift A from 0 to 1, leaving [C, A].
     */
    public void animateTo(List<ExerciseListModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
        notifyDataSetChanged();
    }

    private void applyAndAnimateRemovals(List<ExerciseListModel> newModels) {
        // Walks from the end so removing index i does not shift the indices still to be visited.
        for (int i = mModels.size() - 1; i >= 0; i--) {
            final ExerciseListModel model = mModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ExerciseListModel> newModels) {
        // Inserts each model not yet present at its index in the new list; for current [A] and new
        // [B, A], B goes in at 0.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ExerciseListModel model = newModels.get(i);
            if (!mModels.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ExerciseListModel> newModels) {
        // Walks target positions from the end and moves each model to its index in the new list.
        // Models already in place, or not found, are skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ExerciseListModel model = newModels.get(toPosition);
            final int fromPosition = mModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removes the model from the backing list, notifies only that position and returns the removed
     * model.
     */
    public ExerciseListModel removeItem(int position) {
        final ExerciseListModel model = mModels.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * position may range from 0 to the current size; List.add throws outside that range.
     */
    public void addItem(int position, ExerciseListModel model) {
        mModels.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Remove-then-add shifts the items between the two positions by one, which is the change
     * notifyItemMoved reports.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final ExerciseListModel model = mModels.remove(fromPosition);
        mModels.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Holds the views of one of the four row layouts. The constructor fills only the group for its
     * viewType and the other fields stay null, so binding must pick the group by the same rule.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mContainerHeader;
        public TextView mTextViewHeader;

        public FrameLayout mContainerExercise1; // 무게/횟수/세트
        public FrameLayout mContainerSelectView1;
        public CircleImageView mImageViewExercise1;
        public TextView mNameExercise1;
        public CheckBox mCheckBoxExercise1;
        public TextView mWeightExercise1;
        public TextView mCountExercise1;
        public TextView mSetExercise1;

        public FrameLayout mContainerExercise2; // 횟수/세트
        public FrameLayout mContainerSelectView2;
        public CircleImageView mImageViewExercise2;
        public TextView mNameExercise2;
        public CheckBox mCheckBoxExercise2;
        public TextView mCountExercise2;
        public TextView mSetExercise2;

        public FrameLayout mContainerExercise3; // 분
        public FrameLayout mContainerSelectView3;
        public CircleImageView mImageViewExercise3;
        public TextView mNameExercise3;
        public CheckBox mCheckBoxExercise3;
        public TextView mTimeExercise3;

        public ExerciseViewHolder(View itemView, int viewType) {
            super(itemView);

            // Each id looked up must exist in the layout inflated for the same viewType in
            // onCreateViewHolder, or the field comes back null.
            if (viewType == HEADER) {
                this.mContainerHeader = (RelativeLayout) itemView.findViewById(R.id.exercise_input_group_header_container);
                this.mTextViewHeader = (TextView) itemView.findViewById(R.id.exercise_input_group_header_textview);

            } else if (viewType == EXERCISE1) {
                this.mContainerExercise1 = (FrameLayout) itemView.findViewById(R.id.exercise_input_group_row_container1);
                this.mContainerSelectView1 = (FrameLayout) itemView.findViewById(R.id.exercise_input_group_row_name1_);
                this.mImageViewExercise1 = (CircleImageView) itemView.findViewById(R.id.exercise_input_group_row_img1);
                this.mNameExercise1 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_name1);
                this.mCheckBoxExercise1 = (CheckBox) itemView.findViewById(R.id.exercise_input_group_row_check1);
                this.mWeightExercise1 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_weight1);
                this.mCountExercise1 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_count1);
                this.mSetExercise1 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_set1);

            } else if (viewType == EXERCISE2) {
                this.mContainerExercise2 = (FrameLayout) itemView.findViewById(R.id.exercise_input_group_row_container2);
                this.mContainerSelectView2 = (FrameLayout) itemView.findViewById(R.id.exercise_input_group_row_name2_);
                this.mImageViewExercise2 = (CircleImageView) itemView.findViewById(R.id.exercise_input_group_row_img2);
                this.mNameExercise2 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_name2);
                this.mCheckBoxExercise2 = (CheckBox) itemView.findViewById(R.id.exercise_input_group_row_check2);
                this.mCountExercise2 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_count2);
                this.mSetExercise2 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_set2);

            } else if (viewType == EXERCISE3) {
                this.mContainerExercise3 = (FrameLayout) itemView.findViewById(R.id.exercise_input_group_row_container3);
                this.mContainerSelectView3 = (FrameLayout) itemView.findViewById(R.id.exercise_input_group_row_name3_);
                this.mImageViewExercise3 = (CircleImageView) itemView.findViewById(R.id.exercise_input_group_row_img3);
                this.mNameExercise3 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_name3);
                this.mCheckBoxExercise3 = (CheckBox) itemView.findViewById(R.id.exercise_input_group_row_check3);
                this.mTimeExercise3 = (TextView) itemView.findViewById(R.id.exercise_input_group_row_time3);
            }
        }
    }
}

/*
 * Callback that delivers a list of ExerciseListModel entries to its implementer.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.model.ExerciseListModel;

import java.util.ArrayList;

public interface OnUserMyfitExerciseUpdate {
	void onUpdateExercise(ArrayList<ExerciseListModel> model);
}

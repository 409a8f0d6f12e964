/*
 * Two routine callbacks that pass exercises and a day: add identifies the routine by a string tag,
 * and modify identifies it by an int tag.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.model.ExerciseListModel;

import java.util.ArrayList;

public interface OnRoutineUpdate {
    void onRoutineUpdateAdd(String routineTag, ArrayList<ExerciseListModel> model, int day);
    void onRoutineUpdateModify(int routineTag, ArrayList<ExerciseListModel> model, int day);
}

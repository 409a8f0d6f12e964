/*
 * Callback that delivers an updated list of exercise models together with a data string.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.model.ExerciseListModel;

import java.util.ArrayList;

public interface OnCompleteExerciseUpdate{
    void onCompleteExerciseUpdate(ArrayList<ExerciseListModel> modelList, String data);
}

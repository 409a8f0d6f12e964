/*
 * Callback that receives an OnCompleteExerciseUpdate listener to answer through, plus a string
 * flag.
 */
package com.renterio.everybody.ui.myinterface;

public interface OnRequestExerciseUpdate {
    void onRequestExerciseUpdate(OnCompleteExerciseUpdate voiceListener, String isDummy);
}

/*
 * Receives either the chosen video or an error message from a pick.
 */
package com.renterio.everybody.app.myutils.imagechooser.api;

public interface VideoChooserListener {

  void onVideoChosen(ChosenVideo video);

  void onError(String error);
}

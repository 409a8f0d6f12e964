/*
 * Receives either the chosen image or an error message from a pick.
 */
package com.renterio.everybody.app.myutils.imagechooser.api;

public interface ImageChooserListener {

  void onImageChosen(ChosenImage image);

  void onError(String error);
}

/*
 * Receives either the chosen file or an error message from a pick.
 */
package com.renterio.everybody.app.myutils.imagechooser.api;

public interface FileChooserListener {

  void onFileChosen(ChosenFile file);

  void onError(String error);
}

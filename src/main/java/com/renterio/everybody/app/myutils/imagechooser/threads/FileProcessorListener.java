/*
 * Callback for a file processing step, receiving the finished file or an error message.
 */
package com.renterio.everybody.app.myutils.imagechooser.threads;

import com.renterio.everybody.app.myutils.imagechooser.api.ChosenFile;

public interface FileProcessorListener {

  void onProcessedFile(ChosenFile file);

  void onError(String error);
}

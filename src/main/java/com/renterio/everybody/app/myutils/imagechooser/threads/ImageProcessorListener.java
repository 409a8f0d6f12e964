/*
 * Callback for an image processing step, receiving the finished image or an error message.
 */
package com.renterio.everybody.app.myutils.imagechooser.threads;

import com.renterio.everybody.app.myutils.imagechooser.api.ChosenImage;

public interface ImageProcessorListener {

  void onProcessedImage(ChosenImage image);

  void onError(String error);
}

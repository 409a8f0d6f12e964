/*
 * Callback for a video processing step, receiving the finished video or an error message.
 */
package com.renterio.everybody.app.myutils.imagechooser.threads;

import com.renterio.everybody.app.myutils.imagechooser.api.ChosenVideo;

public interface VideoProcessorListener {

  void onProcessedVideo(ChosenVideo video);

  void onError(String error);
}

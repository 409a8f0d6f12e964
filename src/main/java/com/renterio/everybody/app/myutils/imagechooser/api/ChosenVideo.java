package com.renterio.everybody.app.myutils.imagechooser.api;

/**
 * 선택한 동영상 (VideoChooserListener 용, 앱에서는 동영상 선택을 쓰지 않는다)
 */
public class ChosenVideo {
}

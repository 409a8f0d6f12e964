package com.renterio.everybody.app.myutils.imagechooser.api;

/**
 * 선택한 파일 (FileChooserListener 용, 앱에서는 파일 선택을 쓰지 않는다)
 */
public class ChosenFile {
}

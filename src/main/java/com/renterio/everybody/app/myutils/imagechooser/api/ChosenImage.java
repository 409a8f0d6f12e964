/*
 * Holds the paths of the two JPEG copies made from one chosen picture; both are fixed at
 * construction.
 */
package com.renterio.everybody.app.myutils.imagechooser.api;

/**
 * 선택한 사진의 큰 썸네일과 작은 썸네일 파일 경로
 */
public class ChosenImage {

    /**
     * ImageChooserManager passes null here when it makes no thumbnails.
     */
    final String fileThumbnail;
    final String fileThumbnailSmall;

    ChosenImage(String fileThumbnail, String fileThumbnailSmall) {
        this.fileThumbnail = fileThumbnail;
        this.fileThumbnailSmall = fileThumbnailSmall;
    }

    public String getFileThumbnailSmall() {
        return fileThumbnailSmall;
    }
}

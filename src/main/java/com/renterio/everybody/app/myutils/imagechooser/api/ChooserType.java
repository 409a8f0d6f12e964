package com.renterio.everybody.app.myutils.imagechooser.api;

/**
 * Request codes; keep every value distinct so each returned result maps to one chooser action.
 */
public interface ChooserType {

    /************** Pick from photo library or take a picture  */
    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_VIDEO = 292;
    public static final int REQUEST_CAPTURE_PICTURE = 294;
    /************** Pick from video library  */
    public static final int REQUEST_PICK_VIDEO = 295;
    public static final int REQUEST_PICK_FILE = 500;
    /************** Pick from either photo or video library  */
    public static final int REQUEST_PICK_PICTURE_OR_VIDEO = 300;
    
}

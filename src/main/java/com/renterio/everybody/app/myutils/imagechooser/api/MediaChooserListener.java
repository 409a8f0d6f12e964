/*
 * Joins the image and video callbacks; their shared onError(String) needs only one implementation.
 */
package com.renterio.everybody.app.myutils.imagechooser.api;

public interface MediaChooserListener extends ImageChooserListener, VideoChooserListener {

}

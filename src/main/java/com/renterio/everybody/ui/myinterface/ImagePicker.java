/*
 * Callback that reports a picked image with its chooser manager, type and file path.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.app.myutils.imagechooser.api.ImageChooserManager;

public interface ImagePicker {
	void onImagePicker(ImageChooserManager icm, int type, String filePath);
}

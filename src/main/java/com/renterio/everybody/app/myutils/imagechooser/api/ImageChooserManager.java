/*
 * Starts the gallery or the camera for a picture. On the result it copies or reuses the photo in
 * the app folder and, if asked, writes two scaled-down JPEG copies. choose() must run first: for
 * the camera it records filePath, which reinitialize() restores after the Activity is recreated
 * and process() reads later. submit() does the work on a new thread, wraps it in handler messages,
 * keeps the result in chosenImage for removeThumbnailImg(), and reports to the listener. Every
 * file gets the chooser_ prefix so clearOldFiles() can find it.
 */
package com.renterio.everybody.app.myutils.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.renterio.everybody.app.myutils.BitmapUtils;
import com.renterio.everybody.app.myutils.FileUtils;
import com.renterio.everybody.app.myutils.imagechooser.factory.DateFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 앨범(291) 또는 카메라(294)로 사진을 받아 앱 폴더에 썸네일(큰, 작은)을 만든다.
 * handler 에는 처리 전에 1(진행 표시), 처리 후에 0(진행 닫기)을 보낸다.
 */
public class ImageChooserManager {

    private static final String PREFIX = "chooser_";
    /**
     * Limits in pixels on the longest side of the large and small thumbnails.
     */
    private static final int THUMBNAIL_SIZE = 1024;
    private static final int THUMBNAIL_SMALL_SIZE = 400;

    private final Activity activity;
    private final int type;
    private final boolean shouldCreateThumbnails;
    private final Handler handler;
    private ImageChooserListener listener;
    /**
     * Set by choose() or reinitialize(). It is null for a gallery pick, where process() makes its
     * own copy instead.
     */
    private String filePath;
    private ChosenImage chosenImage;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails, Handler handler) {
        this.activity = activity;
        this.type = type;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
        this.handler = handler;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * 앨범 또는 카메라를 띄운다. 카메라는 찍은 사진을 저장할 파일 경로를, 앨범은 null 을 돌려준다.
     */
    public String choose() {
        Intent intent;
        // The constructor's type is also the request code for startActivityForResult, so
        // onActivityResult gets it back as the requestCode to pass to submit().
        if (type == ChooserType.REQUEST_PICK_PICTURE) {
            filePath = null;
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
        } else if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            // The millisecond timestamp keeps this capture's name apart from earlier ones, and the
            // prefix marks it for clearOldFiles.
            filePath = FileUtils.getAppFolderNameJpg(PREFIX + DateFactory.getInstance().getTimeInMillis());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        } else {
            throw new IllegalArgumentException("Cannot choose an image for type " + type);
        }
        activity.startActivityForResult(intent, type);
        return filePath;
    }

    /**
     * 화면이 다시 만들어진 뒤 choose() 가 돌려준 경로를 되돌린다.
     */
    public void reinitialize(String path) {
        filePath = path;
    }

    /**
     * 이전 선택에서 만든 파일을 지운다.
     */
    public void clearOldFiles() {
        // Builds the path of a file named by the prefix alone only to get its parent, the app
        // folder. Every file there whose name starts with chooser_ is deleted, including earlier
        // captures, gallery copies and thumbnails.
        File[] files = new File(FileUtils.getAppFolderNameJpg(PREFIX)).getParentFile().listFiles();
        // listFiles returns null when the folder cannot be listed; in that case nothing is
        // deleted.
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(PREFIX)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * onActivityResult 의 사진을 백그라운드에서 파일로 옮기고 썸네일을 만들어 listener 에 넘긴다.
     */
    public void submit(final int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both messages are sent from this worker thread, and the Handler delivers them on
                // its own Looper's thread. Message 0 goes out after process whether it succeeded
                // or threw.
                handler.sendEmptyMessage(1);
                ChosenImage image = null;
                try {
                    // Any exception, such as the IOException thrown for an undecodable picture, is
                    // printed and leaves image null, which leads to the onError call below.
                    image = process(requestCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
                if (image != null) {
                    chosenImage = image;
                    // The listener is called on this worker thread, not the main thread. It must
                    // be set before submit, because it is used here without a null check.
                    listener.onImageChosen(image);
                } else {
                    listener.onError("사진을 불러오지 못했습니다");
                }
            }
        }).start();
    }

    /**
     * 큰 썸네일을 지운다. 작은 썸네일은 화면과 업로드가 쓰므로 다음 선택의 clearOldFiles 가 지운다.
     */
    public void removeThumbnailImg() {
        if (chosenImage != null && chosenImage.fileThumbnail != null) {
            new File(chosenImage.fileThumbnail).delete();
        }
    }

    private ChosenImage process(int requestCode, Intent data) throws IOException {
        // Each result gets a fresh name, so a gallery copy and its thumbnails do not replace
        // earlier ones. For example: chooser_<millis>, chooser_<millis>_thumb and
        // chooser_<millis>_thumb_small.
        String name = PREFIX + DateFactory.getInstance().getTimeInMillis();
        // For a capture, the camera has already written the photo to the filePath chosen in
        // choose().
        String original = filePath;
        if (requestCode == ChooserType.REQUEST_PICK_PICTURE) {
            original = FileUtils.getAppFolderNameJpg(name);
            copy(activity.getContentResolver().openInputStream(data.getData()), original);
        }
        if (!shouldCreateThumbnails) {
            // Without thumbnails, the original path goes into the small-thumbnail slot, which is
            // the only one ChosenImage exposes.
            return new ChosenImage(null, original);
        }
        return new ChosenImage(thumbnail(original, FileUtils.getAppFolderNameJpg(name + "_thumb"), THUMBNAIL_SIZE),
                thumbnail(original, FileUtils.getAppFolderNameJpg(name + "_thumb_small"), THUMBNAIL_SMALL_SIZE));
    }

    private static void copy(InputStream in, String path) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, and the > 0 test also stops the loop on a
            // zero-length read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * src 를 긴 변이 max 이하가 되게 줄여 dst 에 JPEG 로 저장한다.
     */
    private static String thumbnail(String src, String dst, int max) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        options.inSampleSize = 1;
        // Halves the sample size while the halved longest side is still at least max. For example,
        // 4000 x 3000 with max 1024: 4000/2 = 2000 gives size 2, then 4000/4 = 1000 stops the
        // loop. With max 400 the loop goes through 2000, 1000 and 500 to size 8, then stops at
        // 250.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= max) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + src);
        }
        // Sampling only halves, so the decoded longest side can be just under twice max. This
        // exact scale brings it to max: for example, 1024/2000 = 0.512 turns 2000 x 1500 into 1024
        // x 768. A bitmap already within max gives a scale of 1 or more and is saved unchanged.
        float scale = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // A failed write is only printed inside saveBitmapToFileCache, so dst is returned either
        // way.
        BitmapUtils.saveBitmapToFileCache(bitmap, dst);
        return dst;
    }
}

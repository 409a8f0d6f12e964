/*
 * Gets a Bitmap from whatever an ImageView shows, sorts an image source object into a type code,
 * and writes a Bitmap to a JPEG file. getBitmapFromDrawable first unwraps a cross-fade to its
 * final layer. If the drawable already holds a bitmap, that bitmap is returned; otherwise the
 * drawable is drawn into a new bitmap.
 */
package com.renterio.everybody.app.myutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * ImageView 가 그리는 비트맵. BitmapDrawable 과 GlideBitmapDrawable 은 자신의 비트맵을 그대로 돌려주므로
     * placeholder 비트맵과 equals 로 비교할 수 있다. crossFade 의 TransitionDrawable 은 마지막 레이어를 본다.
     */
    public static Bitmap getBitmapFromDrawable(ImageView iv) {
        Drawable d = iv.getDrawable();
        if (d instanceof TransitionDrawable) {
            TransitionDrawable td = (TransitionDrawable) d;
            // The last layer is the image that is fading in; for a two-layer cross-fade that is
            // index 1.
            d = td.getDrawable(td.getNumberOfLayers() - 1);
        }
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        if (d instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) d).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, and a null drawable has no size at all, so
        // both fall back to 1. For example, max(1, -1) = 1. createBitmap rejects a width or height
        // of zero or less.
        int w = d == null ? 1 : Math.max(1, d.getIntrinsicWidth());
        int h = d == null ? 1 : Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (d != null) {
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, w, h);
            d.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 0 : String(url), 1 : Bitmap, 2 : Integer(리소스 아이디), 그 외 -1
     */
    public static int getImgType(Object img) {
        if (img instanceof String) return 0;
        if (img instanceof Bitmap) return 1;
        if (img instanceof Integer) return 2;
        return -1;
    }

    /**
     * 비트맵을 path 에 JPEG 로 저장한다.
     */
    public static File saveBitmapToFileCache(Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 out of 100. An IOException is only printed, and the File is returned
            // in every case.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // out stays null when the FileOutputStream constructor throws, so close is only called
            // on a stream that was actually opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}

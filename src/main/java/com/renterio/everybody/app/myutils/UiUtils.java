package com.renterio.everybody.app.myutils;

import android.content.res.Resources;

public class UiUtils {

    /**
     * 이름과 달리 dp 를 px 로 바꾼다.
     */
    public static int DPFromPixel(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

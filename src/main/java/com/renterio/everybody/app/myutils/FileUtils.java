package com.renterio.everybody.app.myutils;

import android.content.Context;

import com.renterio.everybody.app.application.GlobalApplication;

import java.io.File;

public class FileUtils {

    /**
     * 앱 폴더(외부 저장소의 앱 폴더, 없으면 내부 files 폴더) 안의 name.jpg 경로
     */
    public static String getAppFolderNameJpg(String name) {
        Context con = GlobalApplication.getGlobalApplicationContext();
        File dir = con.getExternalFilesDir(null);
        if (dir == null) {
            dir = con.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, name + ".jpg").getAbsolutePath();
    }
}

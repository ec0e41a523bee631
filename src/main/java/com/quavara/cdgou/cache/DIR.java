/*
 * Builds the app's private directory paths once, when the class is first loaded, so BaseApp.mApp
 * must already be set by then. Every path ends in a slash so file names can be appended directly.
 */
package com.quavara.cdgou.cache;

import android.os.Environment;

import com.quavara.base.BaseApp;

public class DIR {
    //------------私有文件目录以 / 结尾--------------
    private static final String privatedir = getAppDIR();
    public static final String TEMP = privatedir + "temp/";//临时文件目录
    public static final String TEMP_APK = TEMP + "apk/";//APK文件目录

    public static String getAppDIR() {
        String dir;
        try {
            String state = Environment.getExternalStorageState();
            // Internal storage is chosen only when external storage is both unmounted and
            // removable; otherwise the app-specific external files directory is used.
            if (!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
                dir = BaseApp.mApp.getFilesDir().getPath() + "/";
            } else {
                dir = BaseApp.mApp.getExternalFilesDir(null).getPath() + "/";
            }
        } catch (Exception e) {
            dir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                    + BaseApp.mApp.getPackageName()
                    + "/files/";
        }
        return dir;
    }
}

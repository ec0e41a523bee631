// Stand-in for MMKV (com.tencent.mmkv): the served AAR's native library does not load on the JVM.
// initialize only makes MMKV's folder, as the app stores nothing in it.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}

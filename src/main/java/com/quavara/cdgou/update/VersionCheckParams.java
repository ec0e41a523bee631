/*
 * Serializable update state passed between VerCheckHelper, VersionUpdateActivity and EventBus
 * subscribers, where status records the step last reached. The constructors copy either a normal
 * or a beta update response, and getApkPath derives the local download file from updateVersion.
 */
package com.quavara.cdgou.update;

import android.text.TextUtils;

import com.quavara.base.BaseApp;
import com.quavara.cdgou.R;
import com.quavara.cdgou.cache.DIR;
import com.quavara.cdgou.model.RespUpdate;
import com.quavara.cdgou.model.RespUpdateBeta;

import java.io.File;
import java.io.Serializable;

public class VersionCheckParams implements Serializable {

    public final static int STATUS_START_CHECK = 0;
    public final static int STATUS_UNFIND = 1;
    public final static int STATUS_FIND = 2;
    public final static int STATUS_START_DOWNLOAD = 4;
    public final static int STATUS_DOWNLOAD_DONE = 5;

    /**
     * Starts as STATUS_UNFIND, so a freshly built object reads as no update found.
     */
    public int status = STATUS_UNFIND;
    public String updateVersion;  //确定更新的版本号
    public String currentVersion; //当前使用的版本号
    public String apkUrl;   //apk的下载地址
    public String webUrl;
    private String content;  //版本更新 日志
    public boolean isForceUpDate = false;
    /**
     * Volatile because VersionUpdateActivity clears it from a pool thread while clicks read it on
     * the main thread.
     */
    public volatile boolean isApkFile = false;

    public VersionCheckParams() {
    }


    public VersionCheckParams(RespUpdate data) {
        this.apkUrl = data.url;
        this.content = data.android_update_info;
        this.webUrl = data.getWebUrl();
        this.updateVersion = data.version;
        this.isForceUpDate = data.isForceUpdate();
        this.isApkFile = data.isApk();
    }

    public VersionCheckParams(RespUpdateBeta data) {
        // With no data, every field keeps its default, so isApkFile and isForceUpDate stay false.
        if(data.data != null) {
            this.apkUrl = data.data.android_test_address;
            this.webUrl = data.data.android_test_address;
            this.content = data.data.android_test_update_info;
            this.updateVersion = data.data.android_test_version;
            this.isForceUpDate = false;
            this.isApkFile = data.data.isApk();
        }
    }


    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The fallback resource text is stored into content, so later calls skip the lookup.
     */
    public String getContent() {
        if(TextUtils.isEmpty(this.content)){
            this.content = BaseApp.mApp.getString(R.string.default_update_content);
        }
        return this.content ;
    }

    public String getApkPath() {
        // For example, updateVersion "2.3.0" gives TEMP_APK + "2.3.0.apk", while a null version
        // yields "null.apk".
        return DIR.TEMP_APK + fileNameOf(updateVersion) + VerCheckHelper.APK_TAIL;
    }

    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        // Keeps only the last path segment, so "a/b/2.3.0" becomes "2.3.0".
        return new File(name).getName();
    }
}

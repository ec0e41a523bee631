/*
 * Drives the app update flow around one shared VersionCheckParams. checkVersion queries the
 * server, retries on failure and fills the params from the response. Each outcome sets the params'
 * status and posts that same object on the default EventBus; when the app is in the foreground,
 * the update screen is also opened over the top activity. downLoadApk fetches the APK to the path
 * built from the update version and reports progress through a reused ApkLoadStatus. The static
 * helpers open the update screen, request a download by event and install the APK once the
 * permission check passes.
 */
package com.quavara.cdgou.update;

import android.app.Activity;
import android.app.LauncherActivity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.request.GetRequest;
import com.quavara.base.BaseActivity;
import com.quavara.base.BaseApp;
import com.quavara.base.utils.FileUtil;
import com.quavara.base.utils.PackageUtil;
import com.quavara.cdgou.R;
import com.quavara.cdgou.cache.DIR;
import com.quavara.cdgou.model.ReqUpdate;
import com.quavara.cdgou.model.RespUpdate;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : 版本检测 更新  业务相关的工具类
 */
public class VerCheckHelper {

    /**
     * Request code passed to the install-permission check and matched again in onPermissionResult.
     */
    public final static int INSTALLAPK = 1;
    public final static String TAG = "VerCheckHelper";
    /**
     * Suffix appended by VersionCheckParams.getApkPath and stripped in deleteTempApk to read a
     * file's version.
     */
    public final static String APK_TAIL = ".apk";


    /**
     * Only marks the given params as STATUS_START_DOWNLOAD and posts them; no download begins
     * inside this method.
     */
    public static void startDownLoad(VersionCheckParams checkParams) {
        checkParams.status = VersionCheckParams.STATUS_START_DOWNLOAD;
        EventBus.getDefault().post(checkParams);
    }

    private final int CHECK_MAX_COUNT = 3;
    private int checkVersionCount = 0;

    private FragmentActivity mActivity;
    private VersionCheckParams versionCheckParams;
    private ApkLoadStatus apkLoadStatus;

    public VerCheckHelper(FragmentActivity activity){
        mActivity = activity;
        versionCheckParams = new VersionCheckParams();
    }

    public void setVersionCheckStatus(VersionCheckParams checkStatus){
        versionCheckParams = checkStatus;
    }

    public void checkVersion(){
        checkVersionCount++;
        String v = PackageUtil.getVersionName(mActivity);
        // Keeps the part before the first underscore, so "2.1.0_beta" becomes "2.1.0"; a name
        // without an underscore stays whole.
        String sArray[] = v.split("_");
        versionCheckParams.currentVersion = sArray[0];
        // Runs after currentVersion is set, because deleteTempApk returns at once when it is
        // empty.
        deleteTempApk();
        GetRequest request = EasyHttp.get(mActivity)
                .api(new ReqUpdate(versionCheckParams.currentVersion));

        // The listener given to the HttpCallback constructor only logs; the overridden methods
        // below do the handling.
        request.request(new HttpCallback<RespUpdate>(new OnHttpListener<RespUpdate>() {
            @Override
            public void onSucceed(RespUpdate result) {
                Log.i(TAG,"onSucceed: ");
            }

            @Override
            public void onFail(Exception e) {
                Log.i(TAG,"onFail: ");
            }
        }) {
            @Override
            public void onSucceed(RespUpdate result) {
                super.onSucceed(result);
                if(result.isRequestOk()){
                    versionCheckParams.apkUrl = result.url;
                    versionCheckParams.setContent(result.android_update_info);
                    // getWebUrl runs before isApk, so an empty weburl is filled from url before
                    // isApk compares the two.
                    versionCheckParams.webUrl = result.getWebUrl();
                    versionCheckParams.updateVersion = result.version;
                    versionCheckParams.isForceUpDate = result.isForceUpdate();
                    versionCheckParams.isApkFile = result.isApk();
                    // A separate VersionCheckParams built from the same response goes to
                    // UpdateUtils; its currentVersion stays null and its status keeps the default
                    // STATUS_UNFIND.
                    UpdateUtils.Companion.getInstance().setUpdateParams(new VersionCheckParams(result));
                    onFindNewApk();
                }else{
                    onUnFindApk();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                reCheckIfException();
            }
        });

    }


    /**
     * With CHECK_MAX_COUNT at 3, the first failure sees a count of 1 and retries, and the second
     * sees 2 and retries. The third sees 3, resets the counter and reports STATUS_UNFIND, so one
     * cycle sends at most three requests.
     */
    private void reCheckIfException(){
        if(checkVersionCount >= CHECK_MAX_COUNT){  //避免无线loop
            checkVersionCount = 0;
            onUnFindApk();
        }else{
            checkVersion();
        }
    }

    /**
     * 未发现新版本
     */
    private void onUnFindApk() {
        versionCheckParams.status = VersionCheckParams.STATUS_UNFIND;
        EventBus.getDefault().post(versionCheckParams);
    }

    /**
     * 发现新版本
     */
    private void onFindNewApk() {
        // The screen opens only while the app is in the foreground, over the activity at the top
        // of BaseApp's stack.
        if( PackageUtil.isForeground() ){
            Activity activity = BaseApp.mApp.getActivityStack().peek();
            //判断是否设置强制更新
            if(versionCheckParams.isForceUpDate){
                //不要对 launcherActivity 强制更新
                if(!(activity instanceof LauncherActivity)
                        && !(activity instanceof VersionUpdateActivity)){
                    // Reached for a forced update only when the top activity is neither an
                    // android.app.LauncherActivity nor an update screen already showing.
                    startUpdateActivity(activity, versionCheckParams);
                }
            }else if(activity instanceof BaseActivity){  //非强制更新
                // A normal update opens only over a BaseActivity.
                startUpdateActivity(activity, versionCheckParams);
            }
        }
        // Posted whether or not the screen was opened, so subscribers learn of the update in the
        // background too.
        versionCheckParams.status = VersionCheckParams.STATUS_FIND;
        EventBus.getDefault().post(versionCheckParams);
    }


    /**
     * 下载最新的apk
     */
    public void downLoadApk(){
        // getApkPath builds the file name from updateVersion, so nothing is downloaded without it.
        if(TextUtils.isEmpty(versionCheckParams.updateVersion)){
            return;
        }
        if(apkLoadStatus == null){
            apkLoadStatus = new ApkLoadStatus();
        }
        File apk = new File(versionCheckParams.getApkPath());
        if(apk.exists()){  //如果本地已经下载 新的apk 安装包，则直接提示安装
            // A complete file skips the download; an incomplete one is deleted before downloading
            // again.
            if(PackageUtil.isApkCompelete(versionCheckParams.getApkPath())){
                onApkLoaded();
                return;
            }else{
                apk.delete();
            }
        }
        apkLoadStatus.progress = 0;
        EasyHttp.download(mActivity)
                .method(HttpMethod.GET)
                .file(apk)
                .url(versionCheckParams.apkUrl)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                        apkLoadStatus.progress = progress;
                        EventBus.getDefault().post(apkLoadStatus);
                    }

                    @Override
                    public void onComplete(File file) {
                        onApkLoaded();   //下载apk成功
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        // A failed download reverts to STATUS_FIND, which the update screen treats
                        // as a cue to show the download button again.
                        versionCheckParams.status = VersionCheckParams.STATUS_FIND;
                        EventBus.getDefault().post(versionCheckParams);
                    }

                    @Override
                    public void onEnd(File file) {
                    }
                })
                .start();
    }


    /**
     * Shows the update screen unless it is already on top, then posts STATUS_DOWNLOAD_DONE, which
     * makes that screen start the install.
     */
    private void onApkLoaded(){
        if(PackageUtil.isForeground()){
            Activity activity = BaseApp.mApp.getActivityStack().peek();
            if(!(activity instanceof VersionUpdateActivity))
                startUpdateActivity(activity, versionCheckParams );
        }
        versionCheckParams.status = VersionCheckParams.STATUS_DOWNLOAD_DONE;
        EventBus.getDefault().post(versionCheckParams);
    }



    private void deleteTempApk() {
        if (TextUtils.isEmpty(versionCheckParams.currentVersion)) {
            return;
        }
        File dir = new File(DIR.TEMP_APK);
        if (dir.exists()) {
            File[] apks = dir.listFiles();
            int compareStatus;
            String fileVersion;
            for (File apk : apks) {
                if (apk.getName().contains(VerCheckHelper.APK_TAIL)) {
                    // Removes every ".apk" to get the version, so "2.1.0.apk" gives "2.1.0"; any
                    // name containing ".apk" is considered, not only names ending with it.
                    fileVersion = apk.getName().replace(VerCheckHelper.APK_TAIL, "");
                    compareStatus = PackageUtil.compareVersionName(versionCheckParams.currentVersion, fileVersion);
                    if (compareStatus == 1 || compareStatus == 0) { //删除已经安装过的，或者就版本的apk文件
                        FileUtil.deleteFile(apk);
                    }
                }
            }
        }
    }

    /**
     * Returns quietly on an empty path; otherwise installs only when the permission check with
     * INSTALLAPK returns true.
     */
    public static void installAPKWithCheckPermission(Activity activity, String apkName) {
        if(TextUtils.isEmpty(apkName)){
            return;
        }
        if( PackageUtil.checkInstallApkPermission(activity,INSTALLAPK)){
            PackageUtil.installApk(activity, apkName);
        }
    }

    /**
     * Only results carrying INSTALLAPK are handled: success retries the install, and any other
     * result code shows the failure toast.
     */
    public static void onPermissionResult(int requestCode, int resultCode, FragmentActivity activity, String apkPath) {
        if (requestCode == VerCheckHelper.INSTALLAPK) {
            if (resultCode == Activity.RESULT_OK) {
                VerCheckHelper.installAPKWithCheckPermission(activity, apkPath);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.Permission_tip_installapk_failure),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The "UPDATESTATUS" key must match the one VersionUpdateActivity reads in onCreate.
     */
    public static void startUpdateActivity(Activity activity, VersionCheckParams newApk){
        Intent intent = new Intent(activity, VersionUpdateActivity.class);
        intent.putExtra("UPDATESTATUS", newApk);
        activity.startActivity(intent);
    }

}

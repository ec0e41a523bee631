/*
 * Update screen that shows the change log and size of the new APK and lets the user download it in
 * place or open the web address in a browser. It receives its VersionCheckParams through the
 * "UPDATESTATUS" extra and requests a download through VerCheckHelper.startDownLoad. It then
 * follows progress, completion and failure as EventBus events. A forced update cannot be dismissed
 * by the close button or the back key, and a normal close posts EventCheckBetaUpdate.
 */
package com.quavara.cdgou.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavara.base.BaseActivity;
import com.quavara.base.BaseApp;
import com.quavara.base.utils.FileUtil;
import com.quavara.base.utils.IntentUtil;
import com.quavara.base.utils.PackageUtil;
import com.quavara.base.utils.SysUtil;
import com.quavara.cdgou.R;
import com.quavara.cdgou.databinding.ActivityAppUpdateBinding;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: app更新显示页面
 */
public class VersionUpdateActivity extends BaseActivity<ActivityAppUpdateBinding> {

    private TextView tv_update_content;
    private TextView tv_apksize;
    private ImageView iv_top;
    private TextView tv_download;
    private TextView tv_browser;
    private ImageView iv_close;
    private ProgressBar progress;
    private RelativeLayout progressRL;

    /**
     * The bar's range; download progress values are set on it directly, and a complete local file
     * fills it to this value.
     */
    private int PROGRESS_MAX = 100;
    private VersionCheckParams versionCheckParams;
    private ExecutorService mExecutorService;

    @Override
    protected ActivityAppUpdateBinding bindingView() {
        return ActivityAppUpdateBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, which also runs after
        // the early finish below.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        versionCheckParams = (VersionCheckParams) getIntent().getSerializableExtra("UPDATESTATUS");
        // Without the extra there is nothing to show, so the screen closes.
        if (versionCheckParams == null) {
            finish();
            return;
        }
        showUpdateInfo();   //更新日志提示语
        // Only a direct APK link has a size worth querying.
        if(versionCheckParams.isApkFile){
            queryApkSize();  //查询文件大小，和是否下载完毕
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        tv_update_content = findViewById(R.id.tv_update_content);
        iv_top            = findViewById(R.id.iv_top);
        tv_download       = findViewById(R.id.tv_download);
        tv_browser        = findViewById(R.id.tv_browser);
        tv_apksize        = findViewById(R.id.tv_apksize);
        iv_close          = findViewById(R.id.iv_close);
        progress          = findViewById(R.id.progress);
        progressRL        = findViewById(R.id.progressRL);

        progress.setMax(PROGRESS_MAX);
        tv_update_content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    @Override
    protected void initListener() {
        super.initListener();
        tv_browser.setOnClickListener(mOnClickListener);
        tv_download.setOnClickListener(mOnClickListener);
        iv_close.setOnClickListener(mOnClickListener);
    }

    private void queryApkSize(){
        if( mExecutorService == null ){
            // Created lazily on the first size query and shut down in onDestroy.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(()->{
            ApkSizeData apkSizeData = new ApkSizeData();
            // A complete local file gives its own size; otherwise the size is requested from the
            // download URL.
            apkSizeData.isexist = PackageUtil.isApkCompelete(versionCheckParams.getApkPath());
            if(apkSizeData.isexist){
                apkSizeData.size = (int) FileUtil.getFileSize(versionCheckParams.getApkPath());
            }else{
                apkSizeData.size = FileUtil.getUrlFileSize(versionCheckParams.apkUrl);
                // A remote size under 5 MB, including an unknown size of 0, switches the download
                // button to the browser; for example, 3,145,728 bytes is 3.0 MB.
                if(apkSizeData.getSizeMBFloat() < 5f){  //大于5M的文件一般都不是网页！
                    versionCheckParams.isApkFile = false;
                }
            }
            // Views may only be touched on the main thread, so the result is applied there.
            runOnUiThread(()->{
                if(apkSizeData.isexist){
                    progress.setProgress(PROGRESS_MAX);
                }else{
                    progress.setProgress(0);
                }
                tv_apksize.setText(apkSizeData.getSizeMB());
            });
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkLoaded(VersionCheckParams result) {
        // The install starts here once VerCheckHelper reports the file is ready, using the posted
        // object's APK path.
        if (result.status == VersionCheckParams.STATUS_DOWNLOAD_DONE) {
            progress.setProgress(PROGRESS_MAX);
            tv_download.setEnabled(true);
            tv_download.setVisibility(View.VISIBLE);
            progressRL.setVisibility(View.INVISIBLE);
            versionCheckParams = result;
            VerCheckHelper.installAPKWithCheckPermission(VersionUpdateActivity.this, versionCheckParams.getApkPath());
        } else if (result.status == VersionCheckParams.STATUS_FIND) {  //下载失败
            tv_download.setEnabled(true);
            tv_download.setVisibility(View.VISIBLE);
            progressRL.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkLoading(ApkLoadStatus result) {
        progress.setProgress(result.progress);
    }


    private final View.OnClickListener mOnClickListener = v -> {
        int vId = v.getId();
        if (vId == R.id.tv_download) {  //下载Apk
            // isApkFile may have been cleared by queryApkSize, in which case the click is passed
            // on to the browser button.
            if (versionCheckParams.isApkFile) { //如果下载链接 是apk链接,则直接下载，否则使用浏览器下载
                checkIsWifi();
            } else {
                tv_browser.callOnClick();  //使用浏览器下载
            }
        } else if (vId == R.id.tv_browser) { //浏览器下载
            startActivity(IntentUtil.getExplorerIntent(versionCheckParams.webUrl));
        } else if (vId == R.id.iv_close) {   //关闭页面
            doClose();
        }
    };

    private void showUpdateInfo() {
        tv_update_content.setText(versionCheckParams.getContent());
    }

    private void doClose() {
        // A forced update keeps the screen open and only shows a tip.
        if (versionCheckParams.isForceUpDate) {
            BaseApp.mApp.showShort(getResources().getString(R.string.Update_tip_forceupdate));
        } else {
            EventBus.getDefault().post(new EventCheckBetaUpdate());
            finish();
        }
    }

    /**
     * Hides the button so a download cannot be requested twice until a DOWNLOAD_DONE or FIND event
     * restores it.
     */
    private void downLoadApk() {
        tv_download.setEnabled(false);
        tv_download.setVisibility(View.INVISIBLE);
        progressRL.setVisibility(View.VISIBLE);
        VerCheckHelper.startDownLoad(versionCheckParams);
    }

    private void checkIsWifi() {
        if (SysUtil.isWifi(this)) {
            downLoadApk();
        } else {
            downLoadApk();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result; onPermissionResult ignores codes other than INSTALLAPK.
        VerCheckHelper.onPermissionResult(requestCode, resultCode, this, versionCheckParams.getApkPath());
    }


    @Override
    public void onBackPressed() {
        // Routed through doClose so the back key obeys the forced-update rule.
        doClose();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the size-query pool; shutdownNow also interrupts a query still running.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        super.onDestroy();
    }
}

/*
 * Runs the beta update check and the APK download from one lazily created instance.
 * checkUpdateBeta wraps the response in a VersionCheckParams for the listener, or passes null when
 * data is missing or the request fails. downloadApk writes apkUrl to apkPath. Both requests are
 * bound to ApplicationLifecycle rather than to a screen.
 */
package com.quavara.cdgou.update

import android.text.TextUtils
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.model.HttpMethod
import com.quavara.base.utils.PackageUtil
import com.quavara.cdgou.model.ReqUpdateBeta
import com.quavara.cdgou.model.RespUpdateBeta
import java.io.File

/**
 * Checks for beta updates and downloads the update APK.
 */
class UpdateUtils {
    companion object {

        const val lastRefuseBeta = "refuse_beta_version"

        /**
         * Created on first access; SYNCHRONIZED makes concurrent first calls share a single
         * instance.
         */
        val instance: UpdateUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UpdateUtils()
        }
    }

    var updateParams: VersionCheckParams? = null

    fun checkUpdateBeta(listener: OnCheckUpdateListener) {
        EasyHttp.get(ApplicationLifecycle.getInstance())//
            .api(ReqUpdateBeta("0.1.7"))//
            .request(object : HttpCallback<RespUpdateBeta>(object : OnHttpListener<RespUpdateBeta?> {
                override fun onSucceed(result: RespUpdateBeta?) {

                }

                override fun onFail(e: Exception?) {

                }
            }) {
                // This override is what reports to the listener; a response whose data is null
                // counts as no update.
                override fun onSucceed(result: RespUpdateBeta) {
                    super.onSucceed(result)
                    if (result.data != null) {
                        listener.callback(VersionCheckParams(result))
                    } else {
                        listener.callback(null)
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    listener.callback(null)
                }
            })
    }

    fun downloadApk(params: VersionCheckParams, listener: OnDownloadListener) {
        // An empty updateVersion returns without any listener call.
        if (TextUtils.isEmpty(params.updateVersion)) {
            return
        }
        val apk = File(params.apkPath)

        // When apkPath holds a file that PackageUtil judges complete, the listener gets progress
        // 100 and then onComplete, with no request made. A partial file is deleted, so the
        // download starts fresh.
        if (apk.exists()) {
            if (PackageUtil.isApkCompelete(params.apkPath)) {
                listener.onProgress(apk, 100)
                listener.onComplete(apk)
                return
            }
            apk.delete()
        }
        EasyHttp.download(ApplicationLifecycle.getInstance()).method(HttpMethod.GET).file(apk).url(params.apkUrl).listener(listener).start()
    }
}

/*
 * Shows a beta update offer built from the VersionCheckParams in the launching intent, and lets
 * the user skip it or update. Skipping stores the offered version under UpdateUtils.lastRefuseBeta
 * in shared preferences. Updating either downloads the APK through UpdateUtils, with a progress
 * bar, or opens webUrl. After a download completes, PackageUtil checks install permission using
 * request code INSTALL_PERMISSION. A matching onActivityResult retries on RESULT_OK and otherwise
 * shows a failure toast.
 */
package com.quavara.cdgou.update

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Toast
import com.hjq.http.listener.OnDownloadListener
import com.quavara.base.BaseActivity
import com.quavara.base.utils.IntentUtil
import com.quavara.base.utils.PackageUtil
import com.quavara.base.utils.SharedPreferencesUtil
import com.quavara.cdgou.R
import com.quavara.cdgou.databinding.ActivityUpdateBetaBinding
import java.io.File

class UpdateBetaActivity : BaseActivity<ActivityUpdateBetaBinding>() {

    companion object {
        /**
         * 回调Code
         */
        const val INSTALL_PERMISSION = 4
    }

    /**
     * Set in onCreate from the "UPDATESTATUS" extra. The click listeners are only attached after
     * initWidget has seen it non-null, which is why the handlers read it with !!.
     */
    private var params: VersionCheckParams? = null

    private val mOnClickListener = View.OnClickListener {
        when (it.id) {
            //跳过更新
            R.id.btnClose -> {
                SharedPreferencesUtil.put(this, UpdateUtils.lastRefuseBeta, params!!.updateVersion)
                Toast.makeText(
                    this,
                    "已跳过 v" + params!!.updateVersion + " 内侧版本",
                    Toast.LENGTH_LONG
                ).show()
                finish()
            }
            //更新
            R.id.btnDownload -> {
                // isApkFile chooses an in-app download and install; otherwise webUrl is opened
                // through the explorer intent from IntentUtil.
                if (params!!.isApkFile) {
                    downLoadApk()
                } else {
                    startActivity(IntentUtil.getExplorerIntent(params!!.webUrl))
                }
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent != null) {
            params = intent.getSerializableExtra("UPDATESTATUS") as VersionCheckParams
        }
        super.onCreate(savedInstanceState)
    }

    override fun initWidget() {
        super.initWidget()
        if (params == null) {
            finish()
            return
        }
        binding.tvTitle.text = TextUtils.concat(
            getString(R.string.app_name),
            "内测版本可以更新啦"
        )
        binding.tvVersion.text = TextUtils.concat("v", params!!.updateVersion)
        binding.tvContent.text = params!!.content
        // Lets a long changelog scroll inside tvContent.
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.btnDownload.setOnClickListener(mOnClickListener)
        binding.btnClose.setOnClickListener(mOnClickListener)
    }

    private fun downLoadApk() {
        // Disabling and hiding the button prevents a second download from starting while one runs;
        // onComplete and onError below restore it.
        binding.btnDownload.isEnabled = false
        binding.btnDownload.visibility = View.INVISIBLE
        binding.downloadProgress.visibility = View.VISIBLE
        UpdateUtils.instance.downloadApk(params!!, object : OnDownloadListener {
            override fun onStart(file: File?) {

            }

            override fun onProgress(file: File?, progress: Int) {
                binding.downloadProgress.progress = progress
            }

            override fun onComplete(file: File?) {
                binding.btnDownload.visibility = View.VISIBLE
                binding.btnDownload.isEnabled = true
                binding.downloadProgress.visibility = View.INVISIBLE
                // Only a finished download leads to an install. onError just restores the button
                // so the user can try again.
                checkInstallApkPermission()
            }

            override fun onError(file: File?, e: Exception?) {
                binding.btnDownload.visibility = View.VISIBLE
                binding.btnDownload.isEnabled = true
                binding.downloadProgress.visibility = View.INVISIBLE
            }

            override fun onEnd(file: File?) {

            }
        })
    }

    /**
     * Installs apkPath right away when PackageUtil reports permission. When it returns false
     * nothing is installed here, and a later INSTALL_PERMISSION result calls this method again.
     */
    fun checkInstallApkPermission() {
        if (PackageUtil.checkInstallApkPermission(this, INSTALL_PERMISSION)) {
            PackageUtil.installApk(this, params!!.apkPath)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // RESULT_OK runs the permission check again instead of installing directly, so the
            // install still depends on that check passing.
            INSTALL_PERMISSION -> if (resultCode == Activity.RESULT_OK) {
                checkInstallApkPermission()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.Permission_tip_installapk_failure),
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {}
        }
    }

    override fun bindingView(): ActivityUpdateBetaBinding {
        return ActivityUpdateBetaBinding.inflate(layoutInflater)
    }
}

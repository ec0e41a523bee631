/*
 * Sets up app-wide services once per process: base setup in super.onCreate, Flutter loading, the
 * HTTP helper, then the device ID, which is given the "android;;android" prefix and stored in
 * Constants.
 */
package com.quavara.cdgou.base

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.quavara.base.BaseApp
import com.quavara.base.Constants
import com.quavara.base.utils.DeviceIdUtil
import com.quavara.cdgou.FlutterHelper
import com.quavara.cdgou.utils.EasyHttpHelper
import io.flutter.view.FlutterMain

class CustomApplication : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        FlutterMain.startInitialization(this)

        EasyHttpHelper.init(this)
        initDeviceId()
    }

    private fun initDeviceId() {
        val deviceId = DeviceIdUtil.getDeviceId(this)
        Constants.deviceId = "android;;android" + deviceId
        Log.i("DeviceId", "最终的 ${Constants.deviceId}")
        // Posting to the main looper runs preLoad after onCreate has returned, not inside it.
        Handler(Looper.getMainLooper()).post {
            FlutterHelper.instance.preLoad(this)
        }
    }

}

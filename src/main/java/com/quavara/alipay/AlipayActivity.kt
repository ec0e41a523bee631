/*
 * Starts an Alipay payment from an order string passed in the intent, then closes with the
 * outcome. onCreate makes the status bar transparent and reads the "data" extra. It finishes at
 * once when that extra is empty, and otherwise calls alipayV2. alipayV2 runs PayTask.payV2 on a
 * new worker thread and posts the result map to mHandler as a PAY_FLAG message. The handler shows
 * a toast, sets RESULT_OK only for status "9000", and finishes the activity in every case.
 */
package com.quavara.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask

class AlipayActivity : FragmentActivity() {

    companion object {

        const val PAY_FLAG = 2

        const val KEY = "data"

        const val TAG = "AlipayActivity"
    }

    /**
     * The handler is bound to the looper of the thread that constructs the activity, normally the
     * main thread, so handleMessage runs there while payV2 runs on the worker thread. If that
     * thread has no looper, the !! throws.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == PAY_FLAG) {
                // The unchecked cast assumes msg.obj is the map that payV2 returned in alipayV2.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(this@AlipayActivity, "支付成功", Toast.LENGTH_SHORT)
                            .show()
                    setResult(Activity.RESULT_OK)
                } else {
                    // No result code is set here, so the caller receives the activity's default,
                    // RESULT_CANCELED.
                    Toast.makeText(this@AlipayActivity, "支付失败", Toast.LENGTH_SHORT)
                            .show()
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*设置状态栏透明*/
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        /*这样设置可以让布局更倾向于全屏，即上移到状态栏中*/
        window.decorView.apply { systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE}
        window.statusBarColor = Color.TRANSPARENT

        val payInfo = intent.getStringExtra(KEY)
        if (TextUtils.isEmpty(payInfo)) {
            finish()
        } else {
            // The isEmpty check above has excluded null, so the !! cannot throw.
            alipayV2(payInfo!!)
        }
    }

    private fun alipayV2(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this)

            val result = alipay.payV2(orderInfo, true)
            Log.i(TAG, "alipayV2: $result")
            val msg = Message()
            msg.what = PAY_FLAG
            // The handler reads this result back from msg.obj under PAY_FLAG.
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 在子线程中发起支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }

}

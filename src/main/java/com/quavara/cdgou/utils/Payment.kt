/*
 * Starts an Alipay or WeChat payment for one PayInfo, either through a web page or through the
 * native SDK. alipay() and wechat() pick the path from payInfo.isAliH5 or payInfo.isWxH5. The web
 * path builds a charge URL and opens WebActivity for a result. The native path first fetches
 * signed SDK parameters from the server. Alipay then opens AlipayActivity for a result, while
 * WeChat calls WeChatUtils.payment and reports back through WeChatPayEvent. Each HttpCallback is
 * built with this Payment as its listener, and its super calls pass through to that listener.
 */
package com.quavara.cdgou.utils

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.quavara.alipay.AlipayActivity
import com.quavara.base.BaseApp
import com.quavara.base.Constants
import com.quavara.base.http.ApiService
import com.quavara.base.utils.Json
import com.quavara.cdgou.model.AliPayResponse
import com.quavara.cdgou.model.AliSdkPayApi
import com.quavara.cdgou.model.PayInfo
import com.quavara.cdgou.model.WXPayResponse
import com.quavara.cdgou.model.WxSdkPayApi
import com.quavara.cdgou.web.WebActivity
import com.quavara.network.easyhttp.model.HttpData
import com.quavara.wechat.WeChatModel
import com.quavara.wechat.WeChatUtils
import android.content.Intent
import android.net.Uri

/**
 * payInfo supplies the amount, the pay type and the H5 flags. activity owns the HTTP requests and
 * also starts the result activities, so its onActivityResult receives the outcomes.
 */
class Payment(private var payInfo: PayInfo, var activity: FragmentActivity) : OnHttpListener<Any> {

    companion object {
        /**
         * These are request codes the caller's onActivityResult must match. Web payments for both
         * providers share LAUNCH_H5_PAY, and native Alipay uses LAUNCH_ALIPAY. Native WeChat has
         * no code because its result arrives as an event instead.
         */
        const val LAUNCH_H5_PAY = 1232
        const val LAUNCH_ALIPAY = 1233
        const val TAG = "Payment"
    }

    fun alipay() {
        if (payInfo.isAliH5)
            aliH5Pay()
        else
            aliNativePay()
    }

    private fun aliH5Pay() {
        h5Pay("alipay")
    }

    private fun aliNativePay() {
        EasyHttp.get(activity)
            .api(AliSdkPayApi(payInfo.money, payInfo.payType))
            .interceptor(EasyHttpHelper.checkInterceptor())
            .request(object : HttpCallback<AliPayResponse>(this@Payment) {
                override fun onSucceed(data: AliPayResponse) {
                    super.onSucceed(data)
                    val intent = Intent(activity, AlipayActivity::class.java)
                    // The server-signed pay string travels under the "data" extra.
                    intent.putExtra("data", data.paystring)
                    activity.startActivityForResult(intent, LAUNCH_ALIPAY)
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    // This failure toast goes through BaseApp, while the WeChat branch uses
                    // ToastUtils for the same message.
                    BaseApp.mApp.showShort("支付失败")
                }
            })
    }

    fun wechat() {
        if (payInfo.isWxH5)
            wxH5Pay()
        else
            wxNativePay()
    }

    private fun wxH5Pay() {
        h5Pay("weixin")
    }

    private fun h5Pay(type: String) {
        // For type "alipay" this yields baseUrl + "charge/alipay/h5?token=…&amount=…&paytype=…".
        // appendQueryParameter percent-encodes each value.
        val url = Uri.parse(ApiService.baseUrl + "charge/" + type + "/h5").buildUpon()
            .appendQueryParameter("token", Constants.token)
            .appendQueryParameter("amount", payInfo.money)
            .appendQueryParameter("paytype", payInfo.payType)
            .build().toString()
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("URL", url)
        activity.startActivityForResult(intent, LAUNCH_H5_PAY)
    }

    private fun wxNativePay() {
        EasyHttp.get(activity)
            .api(WxSdkPayApi(payInfo.money, payInfo.payType))
            .interceptor(EasyHttpHelper.checkInterceptor())
            .request(object : HttpCallback<WXPayResponse>(this@Payment) {
                override fun onSucceed(data: WXPayResponse) {
                    super.onSucceed(data)
                    // Re-map the server response onto the model expected by the WeChat SDK helper
                    WeChatUtils.payment(
                        activity,
                        Json.get().toObject(
                            Json.get().toJson(data),
                            WeChatModel::class.java
                        )
                    )
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    ToastUtils.showShort("支付失败")
                }
            })
    }

    /**
     * This runs for requests that use this listener. It shows the server's api_msg only when the
     * result is HttpData and the message is non-empty; otherwise it does nothing.
     */
    override fun onSucceed(result: Any) {
        if (result is HttpData<*>) {
            val res = result.api_msg
            if (!StringUtils.isEmpty(res)) {
                ToastUtils.showShort(res)
            }
        }
    }

    /**
     * Failures are only logged here; the per-request onFail adds the user-facing toast.
     */
    override fun onFail(e: Exception) {
        Log.i(TAG, "onFail: ${e.message}")
    }


}

/*
 * Sends a WeChat pay request built from a server-issued WeChatModel.
 */
package com.quavara.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatUtils {
    //注册到微信 此ID为商家在微信平台申请的
    const val appId = "YOUR_WECHAT_APP_ID"

    /**
     * Each call creates and registers a new IWXAPI. The request's fields are copied one-to-one
     * from the model, so its appId comes from the model rather than from the constant used to
     * register.
     */
    fun payment(context: Context, model: WeChatModel) {
        val api = WXAPIFactory.createWXAPI(context, appId)
        api.registerApp(appId)

        val request = PayReq().apply {
            this.appId = model.appid
            this.partnerId = model.partnerid
            this.prepayId = model.prepayid
            this.packageValue = model.packageValue  //由于package为关键字，所以用packageValue代替
            this.nonceStr = model.noncestr
            this.timeStamp = model.timestamp
            this.sign = model.sign
        }

        api.sendReq(request)
    }
}

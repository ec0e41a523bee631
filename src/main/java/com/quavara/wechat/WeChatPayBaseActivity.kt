/*
 * Handles WeChat SDK callbacks in an activity. Each intent, whether delivered at creation or
 * later, goes to an IWXAPI built with WeChatUtils.appId, which then calls onReq or onResp. A pay
 * response becomes a WeChatPayEvent on the default EventBus, and then the activity closes.
 */
package com.quavara.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

open class WeChatPayBaseActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = WXAPIFactory.createWXAPI(this, WeChatUtils.appId)

        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in line with the latest delivery.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    /**
     * The event is true only for ERR_OK; a cancel or any other error code posts false. Responses
     * that are not pay responses leave the activity open.
     */
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(WeChatPayEvent(true))
            } else {
                EventBus.getDefault().post(WeChatPayEvent(false))
            }

            finish()
        }
    }
}

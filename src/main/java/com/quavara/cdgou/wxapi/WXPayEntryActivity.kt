/*
 * Gives the WeChat SDK its wxapi.WXPayEntryActivity callback target, reusing the base class's
 * result handling.
 */
package com.quavara.cdgou.wxapi

import com.quavara.wechat.WeChatPayBaseActivity

class WXPayEntryActivity : WeChatPayBaseActivity()

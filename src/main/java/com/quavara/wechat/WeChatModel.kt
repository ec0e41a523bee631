package com.quavara.wechat

/**
 * An order as the WeChat SDK's PayReq takes it.
 */
class WeChatModel {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var packageValue: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}

package com.quavara.wechat

/**
 * Posted when WeChat answers a payment.
 */
class WeChatPayEvent(val success: Boolean)

/*
 * Response fields needed to start a WeChat SDK payment, plus the sign, package values and order
 * id.
 */
package com.quavara.cdgou.model;

import com.quavara.base.http.BaseResParams;

public class WXPayResponse extends BaseResParams {

    public String appid;         //应用ID
    public String partnerid;     //商户号
    public String prepayid;      // 预支付交易会话ID
    public String noncestr;      // 随机字符串
    public String timestamp;     // 时间戳
    public String packageValue;  // 扩展字段
    public String sign;
    public String packages;
    public String orderid;


}

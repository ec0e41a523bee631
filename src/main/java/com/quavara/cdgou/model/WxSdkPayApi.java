/*
 * Request description for WeChat SDK payment parameters. The amount and pay type come from the
 * constructor, and Constants.token is read into the path on each getApi call.
 */
package com.quavara.cdgou.model;

import com.hjq.http.config.IRequestApi;
import com.quavara.base.Constants;

/**
 * desc   : 获取在微信支付对应参数，用于在调用SDK支付
 */
public class WxSdkPayApi implements IRequestApi {

    public String amount;
    public String paytype;
    public String time_android = String.valueOf(System.currentTimeMillis());



    public WxSdkPayApi(String amount,String paytype) {
        this.amount = amount;
        this.paytype = paytype;
    }

    @Override
    public String getApi() {
        return "charge/wx/android?token="+ Constants.token;
    }
}

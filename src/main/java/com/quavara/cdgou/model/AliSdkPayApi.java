/*
 * Request description for an Alipay SDK charge. The amount and pay type come from the constructor,
 * and Constants.token is appended to the path each time getApi runs.
 */
package com.quavara.cdgou.model;

import com.hjq.http.config.IRequestApi;
import com.quavara.base.Constants;

/**
 * desc   : 查询参数
 */
public class AliSdkPayApi implements IRequestApi {

    public String amount;
    public String paytype;
    public String time_android = String.valueOf(System.currentTimeMillis());

    public AliSdkPayApi(String amount,String paytype) {
        this.amount = amount;
        this.paytype = paytype;
    }

    @Override
    public String getApi() {
        return "charge/zfb/android?token="+ Constants.token;
    }
}

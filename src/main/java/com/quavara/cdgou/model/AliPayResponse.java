/*
 * Response model for an Alipay charge, holding its pay string, order id, partner and data.
 */
package com.quavara.cdgou.model;

import com.quavara.base.http.BaseResParams;

public class AliPayResponse extends BaseResParams {

    public String paystring;
    public String orderid;
    public String partner;
    public String data;
}

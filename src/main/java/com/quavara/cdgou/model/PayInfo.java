/*
 * Payment options model whose getters reconcile alternative server field names and turn type
 * strings into flags. getMoney and getPayType return their first field unless it is null or empty,
 * in which case they return the alternative field.
 */
package com.quavara.cdgou.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private String money;
    private String total_pay;

    private String pay_type;
    private String paytype;

    public String iosa;
    public String iosw;

    public String androidalitype;
    public String androidwxtype;
    public String balancetype;

    public String getMoney() {
        if( TextUtils.isEmpty(money)){
            return total_pay;
        }
        return money;
    }

    public String getPayType() {
        if( TextUtils.isEmpty(pay_type)){
            return paytype;
        }
        return pay_type;
    }

    /**
     * Only the exact string "0" hides the balance; null or any other value keeps it shown.
     */
    public boolean hideBalance() {
        return "0".equals(balancetype);
    }

    public boolean isAliH5() {
        return "h5".equals(androidalitype);
    }

    public boolean showAlipay() {
        return !TextUtils.isEmpty(androidalitype);
    }

    public boolean isWxH5() {
        return "h5".equals(androidwxtype);
    }

    public boolean showWxPay() {
        return !TextUtils.isEmpty(androidwxtype);
    }

}

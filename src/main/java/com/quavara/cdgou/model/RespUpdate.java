/*
 * Update-check response holding the new version, download and web addresses, the forced-update
 * flag and the change log.
 */
package com.quavara.cdgou.model;

import android.text.TextUtils;

import com.quavara.base.http.BaseResParams;

/**
 * @Description: 版本更新请求数据
 */
public class RespUpdate extends BaseResParams {


    public String version;  //版本编号
    public String url;   //下载地址
    public String isapk;
    public String android_update_info;
    public String google_play_address;
    public String version_must;
    public String weburl; //网页地址，为空时使用 url

    /**
     * Copies url into weburl when weburl is empty, and keeps it there for later calls.
     */
    public String getWebUrl() {
        if (TextUtils.isEmpty(weburl)){
            weburl = url;
        }
        return weburl;
    }

    //判断是否需要强制更新，如果是，则不能关闭更新页面
    public boolean isForceUpdate(){
        if("1".equals(version_must)){
            return true;
        }
        return false;
    }

    //判断下载页面地址url 是否是 apk链接
    public boolean isApk(){
        if(TextUtils.isEmpty(url))
            return false;
        // Once getWebUrl has copied url into an empty weburl, this test fails and the
        // case-insensitive suffix check decides; any differing weburl returns true.
        if (!url.equals(weburl)){
            return true;
        }
        return url.toLowerCase().contains(".apk");
    }
}

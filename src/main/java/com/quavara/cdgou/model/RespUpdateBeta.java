/*
 * Beta update response whose data holds the test version, its log and its download address.
 */
package com.quavara.cdgou.model;

import com.quavara.base.http.BaseResParams;

/**
 * desc   : beta 测试版本更新的 返回实体
 */
public class RespUpdateBeta extends BaseResParams {

    public UpdateBetaData data;

    public static class UpdateBetaData {

        public String android_test_version;     //版本号
        public String android_test_update_info; //更新日志
        public String android_test_address;     // apk 下载地址

        /**
         * Case-insensitive, so an address containing ".APK" also counts.
         */
        public boolean isApk() {
            return android_test_address.toLowerCase().contains(".apk");
        }
    }
}

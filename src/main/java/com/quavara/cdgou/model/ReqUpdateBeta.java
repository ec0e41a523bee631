/*
 * Beta update request description that targets update/testVersion on the default host, carrying
 * the version given at construction.
 */
package com.quavara.cdgou.model;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取beta 版本，测试版本的 实体
 */
public class ReqUpdateBeta implements IRequestApi {

    private final String version;

    public ReqUpdateBeta(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String getApi() {
        return "update/testVersion";
    }
}

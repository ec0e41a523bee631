/*
 * Update-check request description that sends the query to ApiService.baseUrl instead of the
 * default host, asks for a JSON body and targets the app_update action. The version given to the
 * constructor is fixed for the object's life.
 */
package com.quavara.cdgou.model;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.quavara.base.http.ApiService;

/**
 * @Description: 查询是否有新版本的请求实体
 */
public class ReqUpdate implements IRequestServer, IRequestApi {

    private final String version;

    public ReqUpdate(String version) {
        this.version = version;
    }  //请求api时设置的版本号，根据版本号 请求地址，判断更新

    public String getVersion() {
        return version;
    }

    @Override
    public String getHost() {
        return ApiService.baseUrl;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "iumobile/apis/index.php?action=app_update";
    }
}

package com.quavara.network.easyhttp;

import com.hjq.http.config.IRequestServer;
import com.quavara.base.http.ApiService;

/**
 * The server that requests go to.
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return ApiService.baseUrl;
    }
}

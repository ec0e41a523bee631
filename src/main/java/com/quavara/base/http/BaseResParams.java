package com.quavara.base.http;

import com.quavara.network.easyhttp.model.HttpData;

/**
 * The backend's answer envelope, which the models extend: api_code 200 means the request was met.
 */
public class BaseResParams extends HttpData<Object> {

    public int api_code;

    public boolean isRequestOk() {
        return api_code == 200;
    }
}

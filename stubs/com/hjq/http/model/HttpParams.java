// Stand-in for EasyHttp (com.hjq.http), which no registry serves: request parameters.
package com.hjq.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpParams {

    private final Map<String, Object> mParams = new LinkedHashMap<>();

    /** Null values are ignored. */
    public void put(String key, Object value) {
        if (value != null) {
            mParams.put(key, value);
        }
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}

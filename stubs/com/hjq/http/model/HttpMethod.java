// Stand-in for EasyHttp (com.hjq.http), which no registry serves: HTTP methods.
package com.hjq.http.model;

public enum HttpMethod {
    GET, POST
}

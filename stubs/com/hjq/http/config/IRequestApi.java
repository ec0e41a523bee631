// Stand-in for EasyHttp (com.hjq.http), which no registry serves: api path.
package com.hjq.http.config;

public interface IRequestApi {

    /** Path relative to the host; may carry a query. */
    String getApi();
}

// Stand-in for EasyHttp (com.hjq.http), which no registry serves: api host.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestServer {

    /** Base URL ending with "/". */
    String getHost();

    default BodyType getBodyType() {
        return BodyType.FORM;
    }
}

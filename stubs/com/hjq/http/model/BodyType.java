// Stand-in for EasyHttp (com.hjq.http), which no registry serves: body encodings.
package com.hjq.http.model;

public enum BodyType {
    FORM, JSON
}

package com.quavara.network.easyhttp.model;

/**
 * An answer of the backend, with the message it carries.
 */
public class HttpData<T> {

    public String api_msg;
}

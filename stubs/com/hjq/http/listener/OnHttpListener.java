// Stand-in for EasyHttp (com.hjq.http), which no registry serves: request callback.
package com.hjq.http.listener;

public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}

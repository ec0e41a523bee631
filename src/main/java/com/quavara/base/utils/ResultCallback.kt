/*
 * Callback for an asynchronous operation, which reports either a typed result or an exception.
 */
package com.quavara.base.utils

interface ResultCallback<T>{
    fun onSuccess(result:T)
    fun onError(error:Exception)
}

/*
 * Holds one process-wide static flag, assertsOtherLogin, which starts as false.
 */
package com.quavara.network;

public class GlobalNetwork {


    public static boolean assertsOtherLogin = false;


}

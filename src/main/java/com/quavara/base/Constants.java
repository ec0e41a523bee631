package com.quavara.base;

/**
 * Values the whole app shares: the user's token (from Flutter) and the device id (set at start).
 */
public class Constants {
    public static String token;
    public static String deviceId;
}

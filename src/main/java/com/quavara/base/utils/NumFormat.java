package com.quavara.base.utils;

public class NumFormat {

    /** The whole number a text holds; "" or a text that is none gives 0. */
    public static int what2Int(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

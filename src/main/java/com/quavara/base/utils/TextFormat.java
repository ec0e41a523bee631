package com.quavara.base.utils;

import java.text.DecimalFormat;

public class TextFormat {

    /** The number in the given pattern, e.g. 1.5f and "0.00" give "1.50". */
    public static String decimal(float value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}

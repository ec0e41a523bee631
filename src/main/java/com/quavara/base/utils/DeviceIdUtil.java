package com.quavara.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtil {
    private static final String DEVICE_ID = "device_id";

    /** An id made on the first call and kept, so it stays the same for the install. */
    public static String getDeviceId(Context context) {
        String id = SharedPreferencesUtil.getString(context, DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtil.put(context, DEVICE_ID, id);
        }
        return id;
    }
}

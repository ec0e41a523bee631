/*
 * Sets up the app-wide HTTP client. init prepares MMKV, then registers a server config, a response
 * handler, one retry after 2000 ms, and an interceptor that adds headers to each outgoing request:
 * timestamp, token, device id, version, signed User-Agent and device model. genUserAgent builds
 * the signed string that this interceptor sends. checkInterceptor returns a separate interceptor
 * that init does not register; it adds an encoded device-info header built by getRequestInfo. The
 * token and device id are read from Constants on every request, so values set after init still
 * reach later requests.
 */
package com.quavara.cdgou.utils;

import android.app.Application;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import com.quavara.base.Constants;
import com.quavara.base.http.ApiService;
import com.quavara.base.utils.MD5;
import com.quavara.base.utils.PackageUtil;
import com.quavara.network.AesAndBase64Util;
import com.quavara.network.easyhttp.RequestServer;
import com.quavara.network.easyhttp.model.RequestHandler;
import com.tencent.mmkv.MMKV;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class EasyHttpHelper {
    public static void init(Application application) {
        MMKV.initialize(application);
        /** 请求服务器 */
        RequestServer server = new RequestServer();
        /** 请求处理 */
        RequestHandler handler = new RequestHandler(application);
        /** 初始化网络请求框架 */
        EasyConfig.with(new OkHttpClient.Builder().build())
                // 是否打印日志
                .setLogEnabled(false)
                // 设置服务器配置
                .setServer(server)
                // 设置请求处理策略
                .setHandler(handler)
                // 设置请求参数拦截器
                .setInterceptor(new IRequestInterceptor() {
                    @Override
                    public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
                        // Read inside the callback rather than captured in init, so a token stored
                        // after login applies to the very next request.
                        String token = Constants.token;
                        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
                        headers.put("Authorization", token);
                        headers.put("Device", Constants.deviceId);
                        headers.put("ApkVersion", "0.1.7");
                        headers.put("User-Agent", genUserAgent(String.valueOf(System.currentTimeMillis())));

                        try {
                            // URL-encoding as UTF-8 keeps spaces and non-ASCII model names
                            // header-safe; for example "Pixel 7" becomes "Pixel+7". Any exception,
                            // from the lookup or the encoding, falls back to "unknown".
                            headers.put("DeviceModel", URLEncoder.encode(PackageUtil.getDeviceModel(), StandardCharsets.UTF_8.name()));
                        } catch (Exception e) {
                            headers.put("DeviceModel", "unknown");
                        }
                    }
                })
                .setRetryCount(1)  //设置重试次数
                .setRetryTime(2000)  //设置重试间隔时间
                .into();
    }

    /**
     * 生成Useragent用于校验
     *
     * @param timestamp 时间戳
     */
    public static String genUserAgent(String timestamp) {
        // Produces timestamp/MD5(timestamp + apiKey)/android/0.1.7. For example, timestamp "1000"
        // gives "1000/" followed by the MD5 of "1000" with the key appended, then
        // "/android/0.1.7". A receiver with the same key can recompute the middle segment from the
        // first.
        return timestamp + "/" + MD5.encode(timestamp + ApiService.apiKey) + "/android/0.1.7";
    }

    public static IRequestInterceptor checkInterceptor() {
        return new IRequestInterceptor() {
            @Override
            public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
                // The device info is rebuilt and encoded on every request, so network type changes
                // show up without creating a new interceptor.
                String requestInfo = getRequestInfo();
                headers.put("requestInfo", requestInfo);
            }
        };
    }

    public static String getRequestInfo() {
        // A HashMap gives no fixed key order, so the JSON field order can vary between runs.
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceId", DeviceUtils.getUniqueDeviceId());
        deviceInfo.put("imei", DeviceUtils.getMacAddress());
        // Sends the enum constant name of the current network type.
        deviceInfo.put("network", NetworkUtils.getNetworkType().name());
        deviceInfo.put("oaid", DeviceUtils.getAndroidID());
        deviceInfo.put("os", DeviceUtils.getSDKVersionName());
        deviceInfo.put("phoneMode", DeviceUtils.getModel());
        deviceInfo.put("appVersion", AppUtils.getAppVersionName());
        // The channel is always the fixed value "NATURE".
        deviceInfo.put("channel", "NATURE");
        JSONObject object = new JSONObject(deviceInfo);
        // The header carries the output of AesAndBase64Util's encode, never the raw JSON.
        return AesAndBase64Util.INSTANCE.encode(object.toString());
    }
}

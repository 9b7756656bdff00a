/*
 * Sends form-encoded POST requests for the user-center interfaces and reports the outcome through
 * an HttpListener. A public post overload first stores the Activity on the listener and fires
 * onHttpStart on the main thread. It then runs the attempt loop on HttpManager's executor, where
 * each attempt builds a fresh signed body with getBody and sends it with request. The last
 * attempt's body, HTTP status and exception go to onResult, which sorts them into one outcome
 * callback and then onHttpFinish, both on the main thread. Shared state is limited to the
 * listener's activity field and the common parameters read from DataCenter.
 */
package com.talvirio.center.sdk.http;

import android.app.Activity;
import android.os.Looper;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.Ut;
import com.talvirio.common.network.HttpManager;
import com.talvirio.common.utils.EncryptUtils;
import com.talvirio.common.utils.FileUtil;
import com.talvirio.common.utils.phone.DeviceUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心接口请求: 表单 POST(HttpURLConnection), 在 HttpManager 的线程池中执行,
 * 回调全部在主线程, 顺序为 onHttpStart -> onHttpSuccess / onHttpFailure / onHttpException -> onHttpFinish。
 * 返回 {code, msg, data}: code 为 "1" 或 "2"(手机号关联多个账号) 为成功, 其余为失败。
 */
public class HttpUtils {

    /**
     * Milliseconds, applied separately to connecting and to reading, so one attempt can wait up to
     * 15 s for each.
     */
    private static final int TIMEOUT = 15000;

    public static void post(String url, Map<String, String> params, HttpListener listener) {
        // Makes a single attempt with no Activity; the null is still written to the listener,
        // replacing any activity stored by an earlier call.
        post(null, url, params, 1, listener);
    }

    /**
     * @param retryCount 请求次数, 连接失败或 HTTP 状态码不为200时重试
     */
    public static void post(String url, Map<String, String> params, int retryCount, HttpListener listener) {
        post(null, url, params, retryCount, listener);
    }

    public static void post(Activity activity, String url, Map<String, String> params, HttpListener listener) {
        post(activity, url, params, 1, listener);
    }

    private static void post(Activity activity, final String url, Map<String, String> params, final int retryCount,
            final HttpListener listener) {
        // Set before any callback runs, so every callback of this request sees the Activity passed
        // here (null for the overloads without one).
        if (listener != null) {
            listener.activity = activity;
        }
        // A null map becomes empty, so getBody then sends only the common parameters and the sign.
        final Map<String, String> paramsMap = params == null ? new HashMap<String, String>() : params;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHttpStart();
                }
            }
        });
        HttpManager.executeMain(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Exception error = null;
                int httpCode = -1;
                // At least one attempt: a retryCount of 0 or below still sends once; with 3,
                // attempts stop at the first 200 or after the third.
                int count = Math.max(retryCount, 1);
                for (int i = 0; i < count; i++) {
                    try {
                        // Cleared on each attempt so only the last attempt's exception counts: if
                        // an earlier attempt threw and the last returned 500, onResult reports a
                        // failure, not an exception.
                        error = null;
                        // The body is rebuilt on each attempt, so the common values and the sign
                        // are read again from DataCenter every time.
                        HttpURLConnection connection = request(url, getBody(paramsMap));
                        httpCode = connection.getResponseCode();
                        if (httpCode == HttpURLConnection.HTTP_OK) {
                            // Only a 200 response is read; for any other status result stays null,
                            // and the loop moves on to the next attempt.
                            result = FileUtil.readText(connection.getInputStream());
                            connection.disconnect();
                            break;
                        }
                        connection.disconnect();
                    } catch (Exception e) {
                        error = e;
                    }
                }
                Logger.d(url + " result : " + result);
                // Called once after the loop, still on the worker thread; onResult switches to the
                // main thread itself.
                onResult(result, httpCode, error, listener);
            }
        });
    }

    private static void onResult(final String result, final int httpCode, final Exception error,
            final HttpListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Order of checks: an exception from the last attempt comes first, then a missing
                // body, then the verdict parsed from the JSON.
                if (error != null) {
                    listener.onHttpException(error.toString());
                } else if (result == null) {
                    // Reached only when the last attempt got a non-200 status, so the code passed
                    // is that real status and never -1.
                    listener.onHttpFailure(String.valueOf(httpCode),
                            HttpListener.getNetError(DataCenter.getInstance().getApplication()));
                } else {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        // An unparseable body is reported as an exception; json stays null, so the
                        // success/failure branch is skipped, but onHttpFinish still runs.
                        listener.onHttpException(e.toString());
                    }
                    if (json != null) {
                        String code = json.optString("code");
                        String msg = json.optString("msg");
                        try {
                            // Both "1" and "2" count as success; optString returns "" for a
                            // missing code, which goes to onHttpFailure.
                            if ("1".equals(code) || "2".equals(code)) {
                                listener.onHttpSuccess(code, json, msg);
                            } else {
                                listener.onHttpFailure(code, msg);
                            }
                        } catch (JSONException e) {
                            // A JSONException thrown by the listener's own success handler is only
                            // printed, so onHttpFinish below still fires.
                            e.printStackTrace();
                        }
                    }
                }
                // Runs on every path once a listener exists, always after exactly one of the
                // outcome callbacks.
                listener.onHttpFinish();
            }
        });
    }

    /**
     * Opens the connection and writes the whole body; the caller reads the status and response and
     * disconnects it.
     */
    private static HttpURLConnection request(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        connection.setRequestProperty("Accept-Language", "zh");
        byte[] bytes = body.getBytes("UTF-8");
        // After URLEncoder the body is ASCII, so the byte count equals the character count;
        // fixed-length mode needs this exact length.
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            // The response is read later, when the caller calls getResponseCode.
            out.close();
        }
        return connection;
    }

    /**
     * 公共参数与签名, 和 MergeTaskV3 一致; 调用方已传的参数(如自动登录的 token)不覆盖
     */
    private static String getBody(Map<String, String> params) throws Exception {
        // Works on a copy, so the caller's map is not changed by the common parameters, the
        // blanking or the sign.
        Map<String, String> paramsMap = new HashMap<>(params);
        DataCenter dataCenter = DataCenter.getInstance();
        // Each common value is added only when the caller has no such key; for example, a token
        // passed for auto-login is kept.
        putIfAbsent(paramsMap, "token", dataCenter.getToken());
        putIfAbsent(paramsMap, "gameId", dataCenter.getAppId());
        putIfAbsent(paramsMap, "version", dataCenter.getAppVersionName());
        putIfAbsent(paramsMap, "mac", dataCenter.getMac());
        putIfAbsent(paramsMap, "cid", dataCenter.getCid());
        putIfAbsent(paramsMap, "udid", dataCenter.getUdid());
        putIfAbsent(paramsMap, "type", "0");
        putIfAbsent(paramsMap, "channel", dataCenter.getChannel());
        putIfAbsent(paramsMap, "model", DeviceUtils.getPhoneModel());
        putIfAbsent(paramsMap, "ua", Ut.getUserAgent(dataCenter.getApplication()));
        putIfAbsent(paramsMap, "gid", dataCenter.getDistinctId());
        putIfAbsent(paramsMap, "androidId", dataCenter.getAndroidId());
        putIfAbsent(paramsMap, "sdk_version", "3.5.4");
        putIfAbsent(paramsMap, "network", DeviceUtils.getNetType(dataCenter.getApplication()));
        putIfAbsent(paramsMap, "device_no", dataCenter.getDeviceId());
        putIfAbsent(paramsMap, "oaid", dataCenter.getOaid());
        // A null value or the text "null" becomes "" before signing, so the sign covers exactly
        // what is sent and URLEncoder never receives null.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String value = entry.getValue();
            if (value == null || "null".equals(value)) {
                paramsMap.put(entry.getKey(), "");
            }
        }
        // Computed from the map before the sign entry itself is added.
        paramsMap.put("sign", EncryptUtils.getParamsSign(paramsMap, dataCenter.getAppKey()));

        StringBuilder body = new StringBuilder();
        // Follows HashMap order, so the order of the pairs in the body is not fixed; each key and
        // value is URL-encoded as UTF-8.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            body.append("=");
            body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        Logger.d("HttpUtils params : " + paramsMap);
        return body.toString();
    }

    /**
     * Checks containsKey rather than testing for null: a caller key mapped to null still blocks
     * the default and is then sent as "".
     */
    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    private static void runOnMain(Runnable runnable) {
        // Runs immediately on the main looper, so onHttpStart fires before post returns when post
        // is called from the main thread; otherwise the runnable is handed to DataCenter.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            DataCenter.getInstance().runOnMainThread(runnable);
        }
    }
}

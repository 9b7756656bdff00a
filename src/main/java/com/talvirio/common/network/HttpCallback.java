/*
 * Subclasses implement parsing and result handling. The package-level onSuccess and onError are
 * the entry points that receive a RealResponse, and they only post work to the handler without
 * waiting for it.
 */
package com.talvirio.common.network;

import java.util.Map;

/**
 * 请求回调。splicingCommonData 与 onParseResponse 在请求线程上执行；
 * onResponse、onFailure 经 HttpManager.sMainHandler 在主线程上执行。
 */
public abstract class HttpCallback {

    /**
     * 发送前追加公共参数；默认原样返回
     */
    public Map<String, String> splicingCommonData(Map<String, String> paramsMap) {
        return paramsMap;
    }

    /**
     * 解析响应正文（请求线程）
     */
    public abstract Object onParseResponse(String result);

    /**
     * 解析结果（主线程）
     */
    public abstract void onResponse(Object response);

    /**
     * 请求失败：HTTP 状态码（连接失败时为 -1）与说明（主线程）
     */
    public abstract void onFailure(int code, String errorMessage);

    void onSuccess(RealResponse response) {
        // If parsing throws, the exception escapes onSuccess and nothing is posted, so onResponse
        // is not called.
        final Object result = onParseResponse(response.body);
        HttpManager.sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    void onError(final RealResponse response) {
        HttpManager.sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(response.code, response.error);
            }
        });
    }
}

/*
 * Sends asynchronous HTTP requests set up through Builder, whose execute picks one of three paths.
 * GET appends map parameters to the URL; POST with a map sends a form or encrypted-JSON body; POST
 * with a JSON string sends that string. The first two run on HttpManager's main pool and the JSON
 * post on its secondary pool, and each attempt builds a fresh RealRequest carrying the log flag
 * and HttpdnsHelper. A response code other than 200 resubmits the same call with one fewer attempt
 * left, and only the last failure reaches onError. Callbacks run on the pool thread.
 */
package com.talvirio.common.network;

import android.text.TextUtils;

import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class RequestHelper {

        /**
         * Content-Type values passed to RealRequest.postData.
         */
        private static final String JSON = "application/json;charset=utf-8";
        private static final String FORM = "application/x-www-form-urlencoded";

    /**
     * Passed on to every RealRequest this helper creates; getUrl logs whatever its value.
     */
    private boolean isLog;

    public void setLog(boolean log) {
        isLog = log;
    }

    public void httpGet(final String url, final Map<String, String> paramsMap, final Map<String, String> headerMap, final int retryCount,
            final HttpdnsHelper httpdnsHelper, final HttpCallback callBack) {
        // 剩余重试次数
        final int requestCount = retryCount - 1;
        // Worked count: retryCount 3 gives requestCount 2. A failure resubmits with 2, then with
        // 1, and the third failure has requestCount 0 and calls onError, so retryCount is the
        // total number of attempts.
        HttpManager.executeMain(new Runnable() {
            @Override
            public void run() {

                Map<String, String> paramsMapLocal = paramsMap;
                if (callBack != null) {
                    // splicingCommonData returns the map actually sent; with no callback the
                    // caller's map is used as is.
                    paramsMapLocal = callBack.splicingCommonData(paramsMap);
                }

                RealRequest request = new RealRequest();
                request.setLog(isLog);
                request.setHttpdnsHelper(httpdnsHelper);
                // GET请求的URL
                String getUrl = getUrl(url, paramsMapLocal);
                RealResponse response = request.getData(getUrl, headerMap);
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // is treated as failure.
                if (response.code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(response);
                    }
                } else {
                    if (requestCount > 0) {
                        // The retry is a new pool task rather than a loop, and it passes the
                        // already spliced map, so splicingCommonData is applied to it again on the
                        // next attempt.
                        httpGet(url, paramsMapLocal, headerMap, requestCount, httpdnsHelper, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onError(response);
                        }
                    }

                }

            }

        });
    }

    /**
     * Runs on the main pool, whose unbounded queue means the first submission and every retry are
     * queued rather than rejected.
     */
    public void httpPost(final String url, final Map<String, String> paramsMap, final boolean rsa, final boolean base64,
            final Map<String, String> headerMap, final int retryCount, final HttpdnsHelper httpdnsHelper,
            final HttpCallback callBack) {
        // 剩余重试次数
        final int requestCount = retryCount - 1;
        if (isLog) {
            XHHDLogger.getInstance().d("httpPost_POST请求的url : " + url);
        }
        HttpManager.executeMain(new Runnable() {
            @Override
            public void run() {
                // The content type depends only on rsa: the encrypted body is labelled JSON and
                // everything else is form-encoded; base64 alone does not change it.
                String contentType = FORM;
                if (rsa) {
                    // rsa加密请求
                    contentType = JSON;
                }
                Map<String, String> paramsMapLocal = paramsMap;
                if (callBack != null) {
                    paramsMapLocal = callBack.splicingCommonData(paramsMap);
                }
                RealRequest request = new RealRequest();
                request.setLog(isLog);
                request.setHttpdnsHelper(httpdnsHelper);
                // getPostBody uses base64 only when rsa is set; a null map gives an empty body.
                String body = getPostBody(url, paramsMapLocal, rsa, base64);
                RealResponse response = request.postData(url, body, contentType, headerMap);
                if (response.code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(response);
                    }
                } else {
                    if (requestCount > 0) {
                        // Unlike httpGet, the retry passes the caller's original paramsMap, so
                        // splicing starts again from it.
                        httpPost(url, paramsMap, rsa, base64, headerMap, requestCount, httpdnsHelper, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onError(response);
                        }
                    }
                }
            }

        });
    }

    /**
     * POST of a ready JSON string, chosen by Builder when json is non-empty.
     */
    public void postJson(final String url, final String json, final int retryCount, final boolean rsa,
            final Map<String, String> headerMap, final HttpdnsHelper httpdnsHelper, final HttpCallback callBack) {
        // 剩余重试次数
        final int requestCount = retryCount - 1;
        if (isLog) {
            XHHDLogger.getInstance().d("postJson_POST请求的url : " + url);
        }
        // The secondary pool has no queue, and this first submission is not guarded, so a
        // rejection here reaches the caller of Builder.execute.
        HttpManager.executeSecondary(new Runnable() {
            @Override
            public void run() {
                String body = json;
                RealRequest request = new RealRequest();
                request.setLog(isLog);
                request.setHttpdnsHelper(httpdnsHelper);
                // With rsa, the JSON text is Base64-encoded and then encrypted with the embedded
                // public key through RSAUtils; without it, the string is sent unchanged.
                if (rsa) {
                    if (isLog) {
                        XHHDLogger.getInstance().d(url + " POST请求的 json : " + json);
                    }
                    body = Base64.encode(body.getBytes());
                    RSAUtils rsaUtils = new RSAUtils();
                    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqYZ3S47iGtBGhBhsClrbvTZD8V2T5wtCqO/SkwACN76dQPhvjeyKQlWS+xy8mH3UXGgw8qLWGR2AWY+5MCVMeCa9TUOT1EJY+omILHn8kgaJ3ao+NjNZlnvYm/i5+LRg6WqoAI/SvakMAE0aiSkjIKq23EDMn9gL6qS1+aVnQFQIDAQAB";
                    body = rsaUtils.encrypt(publicKey, body);
                }
                RealResponse response = request.postData(url, body, JSON, headerMap);
                if (response.code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(response);
                    }
                } else {
                    if (requestCount > 0) {
                        try {
                            // The retry starts again from the plain json, so encoding and
                            // encryption are redone on each attempt.
                            postJson(url, json, requestCount, rsa, headerMap, httpdnsHelper, callBack);
                        } catch (RejectedExecutionException e) {
                            // every secondary thread is busy, this one included: the retry cannot run
                            if (callBack != null) {
                                callBack.onError(response);
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(response);
                        }
                    }
                }
            }

        });
    }

    /**
     * Collects request settings and sends nothing until execute; defaults are logging on, one
     * attempt, and no RSA or Base64.
     */
    public static class Builder {
        private HttpMethod httpMethod;
        private Map<String, String> params;
        private String json;
        private String url;
        private boolean isLog = true;
        private boolean isRSA;
        private boolean isBase64;
        private int retryCount = 1;
        private Map<String, String> headerMap;
        private HttpCallback callBack;
        private HttpdnsHelper httpdnsHelper;

        public Builder(HttpMethod httpMethod, String url) {
            this.httpMethod = httpMethod;
            this.url = url;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * When this string is non-empty, a POST goes through postJson and ignores the map and
         * isBase64.
         */
        public Builder params(String json) {
            this.json = json;
            return this;
        }

        public Builder isLog(boolean isLog) {
            this.isLog = isLog;
            return this;
        }

        public Builder isRSA(boolean isRSA) {
            this.isRSA = isRSA;
            return this;
        }

        public Builder isBase64(boolean isBase64) {
            this.isBase64 = isBase64;
            return this;
        }

        public Builder header(Map<String, String> header) {
            this.headerMap = header;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callBack = callback;
            return this;
        }

        public Builder retryCount(int retry) {
            this.retryCount = retry;
            return this;
        }

        public Builder setHttpdnsHelper(HttpdnsHelper httpdnsHelper) {
            this.httpdnsHelper = httpdnsHelper;
            return this;
        }

        public void execute() {
            // Values below 1, including 0 and negatives, become 1, so at least one attempt is
            // made.
            if (retryCount < 1) {
                retryCount = 1;
            }
            RequestHelper helper = new RequestHelper();
            helper.setLog(isLog);
            // A method other than POST or GET sends nothing and never calls back; GET ignores
            // json, isRSA and isBase64.
            if (httpMethod == HttpMethod.POST) {
                if (StringUtil.isStringEmpty(json)) {
                    helper.httpPost(url, params, isRSA, isBase64, headerMap, retryCount, httpdnsHelper, callBack);
                } else {
                    helper.postJson(url, json, retryCount, isRSA, headerMap, httpdnsHelper, callBack);
                }
            } else if (httpMethod == HttpMethod.GET) {
                helper.httpGet(url, params, headerMap, retryCount, httpdnsHelper, callBack);
            }
        }
    }

    /**
     * The map takes precedence: a non-null map, even an empty one, means form; otherwise a
     * non-empty json means JSON; with neither the result is null.
     */
    private String getPostBodyType(final Map<String, String> paramsMap, final String json) {
        if (paramsMap != null) {
            return FORM;
        } else if (!TextUtils.isEmpty(json)) {
            return JSON;
        }
        return null;
    }

    private String getPostBody(final String url, final Map<String, String> paramsMap, final boolean rsa,
            final boolean base64) {
        String jsonData = "";
        if (paramsMap != null) {
            StringBuilder buffer = new StringBuilder();
            boolean isFrist = true;
            try {
                // RSA path: the entries go into a JSONObject, which is optionally Base64-encoded
                // and then RSA-encrypted; this is the only path that reads base64.
                if (rsa) {
                    JSONObject json = new JSONObject();
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                        String value = entry.getValue();
                        json.put(entry.getKey(), value);
                    }
                    jsonData = json.toString();
                    if (isLog) {
                        XHHDLogger.getInstance().d(url + " POST请求的 json : " + jsonData);
                    }
                    if (base64) {
                        jsonData = Base64.encode(jsonData.getBytes());
                    }
                    RSAUtils rsaUtils = new RSAUtils();
                    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqYZ3S47iGtBGhBhsClrbvTZD8V2T5wtCqO/SkwACN76dQPhvjeyKQlWS+xy8mH3UXGgw8qLWGR2AWY+5MCVMeCa9TUOT1EJY+omILHn8kgaJ3ao+NjNZlnvYm/i5+LRg6WqoAI/SvakMAE0aiSkjIKq23EDMn9gL6qS1+aVnQFQIDAQAB";
                    jsonData = rsaUtils.encrypt(publicKey, jsonData);
                } else {
                    // Form path: key=value pairs joined by &. Keys are not URL-encoded, values are
                    // UTF-8 URL-encoded, and a null or empty value leaves just key=. For example,
                    // {a: "x y", b: ""} gives a=x+y&b=, in the map's iteration order.
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                        if (isFrist) {
                            isFrist = false;
                        } else {
                            buffer.append("&");
                        }

                        buffer.append(entry.getKey());
                        buffer.append("=");
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            buffer.append(URLEncoder.encode(value, "UTF-8"));
                        }
                    }
                    jsonData = buffer.toString();

                    if (isLog) {
                        XHHDLogger.getInstance().d(url + " POST请求的拼接串 jsonData : " + jsonData);
                    }
                }
            } catch (final Exception e) {
                // On an exception, the returned body is whatever jsonData held at that step.
                e.printStackTrace();
            }
        }
        return jsonData;
    }

    private String getUrl(final String url, final Map<String, String> paramsMap) {
        String getUrl = url;
        // A null url or a null map returns url unchanged.
        if (url != null) {
            if (paramsMap != null) {
                XHHDLogger.getInstance().d("GET请求的params : " + paramsMap);
                StringBuffer buffer = new StringBuffer(url);
                // Add & when the URL already has a query, or start one with ?.
                if (url.contains("?")) {
                    buffer.append("&");
                } else {
                    buffer.append("?");
                }
                try {
                    // Each pair is followed by &, and the last character is cut off afterwards;
                    // with an empty map this removes the added ? or &, so the URL comes back
                    // unchanged. For example, "/p?x=1" with {a: "b c"} becomes "/p?x=1&a=b+c".
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                        buffer.append(entry.getKey());
                        buffer.append("=");
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            buffer.append(URLEncoder.encode(value, "UTF-8"));
                        }
                        buffer.append("&");
                    }
                    String path = buffer.toString();
                    getUrl = path.substring(0, path.length() - 1);
                } catch (final Exception e) {
                    // An encoding failure leaves getUrl as the original url, with no parameters.
                    e.printStackTrace();
                }
            }
        }
        XHHDLogger.getInstance().d("GET请求的url : " + getUrl);
        return getUrl;
    }
}

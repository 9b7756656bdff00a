/*
 * Plain result holder; -1 and the empty strings remain when nothing fills them.
 */
package com.talvirio.common.network;

/**
 * 一次请求的结果：HTTP 状态码（连接失败时为 -1）、响应正文、出错说明
 */
public class RealResponse {
    public int code = -1;
    public String body = "";
    public String error = "";
}

/*
 * Names the two request verbs callers choose between.
 */
package com.talvirio.common.network;

/**
 * 请求方式
 */
public enum HttpMethod {
    GET,
    POST
}

/*
 * Init-config request parameters: a BaseReqInfo that is signed as soon as it is built.
 */
package com.talvirio.gamesdk.task.init;

import com.talvirio.gamesdk.task.BaseReqInfo;

/**
 * 初始化配置接口的请求参数：公共参数带设备信息，并签名
 */
public class ConfigureReqInfo extends BaseReqInfo {

    public ConfigureReqInfo() {
        super();
        sign();
    }
}

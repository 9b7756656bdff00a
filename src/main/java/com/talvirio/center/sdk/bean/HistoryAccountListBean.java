package com.talvirio.center.sdk.bean;

import java.io.Serializable;

/**
 * 历史登录账号
 */
public class HistoryAccountListBean implements Serializable {
}

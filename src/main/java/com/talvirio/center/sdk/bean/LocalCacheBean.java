/*
 * Serializable wrapper around the cached list of earlier logged-in UserBean accounts.
 */
package com.talvirio.center.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 本地缓存的历史登录账号列表, 最近登录的在前
 */
public class LocalCacheBean implements Serializable {

    public List<UserBean> list;
}

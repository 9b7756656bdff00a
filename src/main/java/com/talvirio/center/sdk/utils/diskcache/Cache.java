/*
 * Read-and-remove contract for keyed object caches, implemented by DiskCache.
 */
package com.talvirio.center.sdk.utils.diskcache;

/**
 * 对象缓存
 */
public interface Cache {

    /**
     * 没有该key或读取失败时返回null
     */
    Object getObject(String key);

    void remove(String key);
}

package com.talvirio.common.inter;

/**
 * 客服留言回调
 */
public interface ILeaveListener {
}

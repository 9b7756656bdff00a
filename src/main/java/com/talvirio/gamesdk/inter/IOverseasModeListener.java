package com.talvirio.gamesdk.inter;

/**
 * 海外模式监听（已弃用）
 */
@Deprecated
public interface IOverseasModeListener {
}

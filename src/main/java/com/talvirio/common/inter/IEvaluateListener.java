package com.talvirio.common.inter;

/**
 * 应用评价回调
 */
public interface IEvaluateListener {
}

/*
 * Identifies which attribution reporter a LogCore instance represents. The value appears in
 * LogCore's log lines.
 */
package com.talvirio.common.inter;

/**
 * 媒体归因上报方式
 */
public enum LogMethod {
    GDTACTION, TOUTIAO, AIQILIN, UCGISM, TAPTAP, MONITOR
}

/*
 * Static, mutable settings shared by the analytics classes of this package, so a change made
 * through one class is seen by all of them.
 */
package com.brinetor.base.analytics;

/**
 * 统计配置: logging switch and level, how many events are stored before a batch is posted, and
 * the defaults that SharedPrefUtil falls back on.
 */
class AgentConfig {
    static boolean logEnabled = false;
    static AnalyticsAgent.LogLevel logLevel = AnalyticsAgent.LogLevel.Error;
    static int logCountLimit = 10;
    static long fileSize = 1024 * 1024;
    static long sessionContinueMillis = 30000;
}

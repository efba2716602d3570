/*
 * Holds one timed load span; getDuration clamps a negative span, such as end 0 after a real start,
 * to 0.
 */
package com.pelrinex.foundationsdk.log.qos.loading

/**
 * 一次加载事件
 */
data class PLVQosLoadingTraceEvent(
    val type: PLVQosLoadingTraceEventType,
    internal var startTime: Long = 0,
    internal var endTime: Long = 0
) {
    fun getDuration(): Long {
        return (endTime - startTime).coerceAtLeast(0)
    }
}

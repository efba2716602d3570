/*
 * Groups loading trace events into live and playback categories.
 */
package com.pelrinex.foundationsdk.log.qos.loading

/**
 * 加载耗时的统计类别
 */
enum class PLVQosLoadingTraceEventCategory {
    LIVE_LOADING,
    PLAYBACK_LOADING
}

/*
 * Each loading trace event type carries its category and a count limit; all three types listed
 * keep a limit of 1.
 */
package com.pelrinex.foundationsdk.log.qos.loading

/**
 * 加载事件类型，每个类型只保留最近 [maxCountTimes] 次
 */
enum class PLVQosLoadingTraceEventType(
    val category: PLVQosLoadingTraceEventCategory,
    val maxCountTimes: Int
) {
    LIVE_CHANNEL_DETAIL(PLVQosLoadingTraceEventCategory.LIVE_LOADING, 1),
    LIVE_CHAT_LOGIN(PLVQosLoadingTraceEventCategory.LIVE_LOADING, 1),
    PLAYBACK_VIDEO_DETAIL(PLVQosLoadingTraceEventCategory.PLAYBACK_LOADING, 1)
}

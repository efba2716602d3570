/*
 * Times load events and totals their time per category. startEvent only stamps a start time and
 * returns the event, and nothing is stored until that same event is passed to endEvent. endEvent
 * keeps, for each event type, only its newest maxCountTimes events. calculateDuration merges the
 * stored events that overlap in time and sums them.
 */
package com.pelrinex.foundationsdk.log.qos.loading

class PLVQosLoadingTracer {

    private val eventMap = LinkedHashMap<PLVQosLoadingTraceEventType, MutableList<PLVQosLoadingTraceEvent>>()

    fun startEvent(event: PLVQosLoadingTraceEventType): PLVQosLoadingTraceEvent {
        return PLVQosLoadingTraceEvent(event, startTime = System.currentTimeMillis())
    }

    fun endEvent(event: PLVQosLoadingTraceEvent) {
        event.endTime = System.currentTimeMillis()
        val list = eventMap.getOrPut(event.type) { mutableListOf() }
        list.add(event)
        // Drops from the front, so the oldest spans go first once the per-type cap is exceeded.
        while (list.size > event.type.maxCountTimes) {
            list.removeAt(0)
        }
    }

    /**
     * 计算某个指定[category]的加载耗时
     * 根据多个耗时区间进行去重后计算总和
     */
    fun calculateDuration(category: PLVQosLoadingTraceEventCategory): Long = try {
        // Overlaps count once. For example, [0,100], [50,150] and [200,250] merge into [0,150] and
        // [200,250], giving 150 + 50 = 200.
        eventMap
            .filter { it.key.category == category }
            .values
            .flatten()
            .sortedBy { it.startTime }
            .fold(mutableListOf<PLVQosLoadingTraceEvent>()) { list, event ->
                if (list.isNotEmpty() && list.last().endTime >= event.startTime) {
                    list.last().apply {
                        endTime = endTime.coerceAtLeast(event.endTime)
                    }
                } else {
                    // Copies so that widening endTime while merging never changes the stored
                    // events.
                    list.add(event.copy())
                }
                list
            }.sumOf { it.getDuration() }
    } catch (e: Throwable) {
        // Any error yields 0 rather than failing the caller.
        0
    }

}

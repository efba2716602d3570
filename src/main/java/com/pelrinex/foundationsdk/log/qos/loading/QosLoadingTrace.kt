/*
 * Names the event type a service method's calls are timed under, read at runtime.
 */
package com.pelrinex.foundationsdk.log.qos.loading

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class QosLoadingTrace(val value: PLVQosLoadingTraceEventType)

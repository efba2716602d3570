/*
 * Times Retrofit calls whose service method carries QosLoadingTrace, recording into the tracer
 * attached as a request tag. Requests that lack either one pass through untimed.
 */
package com.pelrinex.foundationsdk.log.qos.loading

import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

object PLVQosLoadingTracerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val invocation = request.tag(Invocation::class.java)
        val method = invocation?.method()
        val loadingTrace = method?.getAnnotation(QosLoadingTrace::class.java)
            ?: return chain.proceed(request)
        val tracer = request.tag(PLVQosLoadingTracer::class.java)
        if (tracer == null) {
            return chain.proceed(request)
        } else {
            val traceEvent: PLVQosLoadingTraceEvent = tracer.startEvent(loadingTrace.value)
            // If proceed throws, endEvent is never reached, so that call is not recorded. The span
            // ends when proceed returns the response, before its body is read.
            val response = chain.proceed(request)
            tracer.endEvent(traceEvent)
            return response
        }
    }
}

/*
 * Reads, extends and rebuilds the parameters of an OkHttp request according to how its Retrofit
 * method sends them. parseMethod picks a handler from the method's annotations. parseRequestParam
 * copies the request's existing parameters into the shared PLVSecurityRequestContext maps, and
 * appendRequestParam adds further entries to the matching map. newRequest then builds a fresh
 * request from those maps alone. Because newRequest throws away the original query and form body,
 * parseRequestParam has to run before it, or the original parameters are lost.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import java.lang.reflect.Method
import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class RequestMethodHandler private constructor() {

    companion object {

        /**
         * GET is checked first, so a method carrying GET wins. POST without FormUrlEncoded, and
         * every other verb, yields null.
         */
        internal fun parseMethod(method: Method): RequestMethodHandler? {
            return when {
                method.isAnnotationPresent(GET::class.java) -> GetHandler
                method.isAnnotationPresent(POST::class.java)
                        && method.isAnnotationPresent(FormUrlEncoded::class.java) -> PostFormHandler
                else -> null
            }
        }

    }

    abstract fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String)

    abstract fun parseRequestParam(context: PLVSecurityRequestContext, request: Request)

    abstract fun newRequest(context: PLVSecurityRequestContext, request: Request): Request

    object GetHandler : RequestMethodHandler() {
        override fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String) {
            context.urlRequestParamMap[key] = value
        }

        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val newRequestBuilder = request.newBuilder()
            // query(null) drops the whole original query, and every parameter is then re-added
            // from urlRequestParamMap in the map's iteration order.
            val newUrlBuilder = request.url.newBuilder().apply { query(null) }

            context.urlRequestParamMap.forEach { (key, value) ->
                newUrlBuilder.addQueryParameter(key, value)
            }
            val newUrl = newUrlBuilder.build()
            return newRequestBuilder
                    .url(newUrl)
                    .headers(request.headers.newBuilder().addAll(context.securityExtraHeaderMap.toHeaders()).build())
                    .build()
        }

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            // queryParameter returns the first value for a name, so a query of a=1&a=2 is stored
            // as a=1. A name with no value at all is skipped.
            request.url.queryParameterNames.forEach {
                request.url.queryParameter(it)?.let { paramValue ->
                    context.urlRequestParamMap[it] = paramValue
                }
            }
        }
    }

    object PostFormHandler : RequestMethodHandler() {
        override fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String) {
            context.formRequestParamMap[key] = value
        }

        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val newRequestBuilder = request.newBuilder()
            val newUrlBuilder = request.url.newBuilder().apply { query(null) }

            // The query is rebuilt from urlRequestParamMap and the body from formRequestParamMap,
            // while the original HTTP method is kept.
            context.urlRequestParamMap.forEach { (key, value) ->
                newUrlBuilder.addQueryParameter(key, value)
            }
            val newUrl = newUrlBuilder.build()
            val newFormBodyBuilder = FormBody.Builder()
                    .apply {
                        context.formRequestParamMap.forEach { (key, value) ->
                            add(key, value)
                        }
                    }
            return newRequestBuilder
                    .url(newUrl)
                    .headers(request.headers.newBuilder().addAll(context.securityExtraHeaderMap.toHeaders()).build())
                    .method(request.method, newFormBodyBuilder.build())
                    .build()
        }

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            // Throws IllegalArgumentException when the body is absent or not form-encoded. Only
            // form fields are read here, never the URL query.
            require(request.body is FormBody) {
                "Request ${request} is not a POST request with form data."
            }
            (request.body as FormBody).also {
                // Fields are stored in body order, so for a repeated field name the last value
                // wins.
                repeat(it.size) { index ->
                    context.formRequestParamMap[it.name(index)] = it.value(index)
                }
            }
        }
    }

}

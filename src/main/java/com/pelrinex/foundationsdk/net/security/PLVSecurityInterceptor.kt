/*
 * Rewrites annotated Retrofit requests before they are sent and post-processes their responses.
 * parseAnnotations fills a fresh per-request context from the method's annotations and the request
 * tags. If that context calls for interception, the interceptor parses the parameters and then
 * applies the nonce, response-encryption, signature and request-encryption steps in that order. It
 * then builds the outgoing request from the handler and passes the response through
 * ResponseEncryption.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.io.IOException

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object PLVSecurityInterceptor : Interceptor {

    private fun parseAnnotations(context: PLVSecurityRequestContext, request: Request) {
        // Without a Retrofit Invocation tag the context stays empty.
        val invocation = request.tag(Invocation::class.java) ?: return
        val method = invocation.method()
        context.requestMethodHandler = RequestMethodHandler.parseMethod(method)
        context.antiRepeatRequest = method.getAnnotation(AntiRepeatRequest::class.java)
        context.responseEncryption = method.getAnnotation(ResponseEncryption::class.java)
        context.requestSignature = method.getAnnotation(RequestSignature::class.java)
        context.requestEncryption = method.getAnnotation(RequestEncryption::class.java)
        context.requestSignatureHandler = request.tag(RequestSignatureHandler::class.java)
        context.requestEncryptionHandler = request.tag(RequestEncryptionHandler::class.java)
        // Only parameters annotated with SignExclude contribute. For them, the keys come from the
        // Field or Query name, or from the keys of the FieldMap or QueryMap argument. For example,
        // @SignExclude @Query("ts") adds "ts".
        method.parameterAnnotations.forEachIndexed { index, annotations ->
            // 查找@SignExclude注解
            annotations.find {
                it is SignExclude
            } ?: return@forEachIndexed
            // 查找@Field、@FieldMap、@Query、@QueryMap注解以获取key
            annotations.mapNotNull {
                when (it) {
                    is Field -> listOf(it.value)
                    is FieldMap -> (invocation.arguments()[index] as Map<String, *>).keys
                    is Query -> listOf(it.value)
                    is QueryMap -> (invocation.arguments()[index] as Map<String, *>).keys
                    else -> null
                }
            }.flatten().let {
                context.signExcludeParamKeySet.addAll(it)
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val context = PLVSecurityRequestContext()
        val request = chain.request().also {
            parseAnnotations(context, it)
        }
        // When no interception is needed, the request goes on unchanged.
        if (!context.shouldIntercept()) {
            return chain.proceed(chain.request())
        }

        val methodHandler = context.requestMethodHandler!!
        methodHandler.parseRequestParam(context, request)
        // Every step works on the same context, so later steps see what earlier ones stored there.
        AntiRepeatRequest.handleRequest(context)
        ResponseEncryption.handleRequest(context)
        RequestSignature.handleRequest(context)
        RequestEncryption.handleRequest(context)

        // The handler is read again so that one replaced in the context by the steps above is
        // used.
        val newMethodHandler = context.requestMethodHandler!!
        return chain.proceed(newMethodHandler.newRequest(context, chain.request())).also {
            // This inner return exits intercept, so the caller receives the result of
            // handleResponse, not the raw response.
            return ResponseEncryption.handleResponse(context, it)
        }
    }
}

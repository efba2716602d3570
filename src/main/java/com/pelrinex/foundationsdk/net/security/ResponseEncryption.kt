/*
 * Entry points that apply the annotation's ResponseEncryptionType to a request and to its
 * response. When the context has no annotation, the request is left alone and the response is
 * returned unchanged.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import okhttp3.Response

@Target(AnnotationTarget.FUNCTION)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class ResponseEncryption(val type: ResponseEncryptionType = ResponseEncryptionType.GLOBAL_SETTING) {

    companion object {

        fun handleRequest(context: PLVSecurityRequestContext) {
            context.responseEncryption?.type?.handleRequest(context)
        }

        fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response {
            return context.responseEncryption?.type?.handleResponse(context, response)
                    ?: response
        }

    }

}

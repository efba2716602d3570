/*
 * Marks a function whose POST form parameters should be encrypted, and its companion applies that
 * marking to a request context by delegating to the chosen encryption type.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import kotlin.annotation.AnnotationTarget

/**
 * 请求加密
 *
 * 这里不支持 POST Json 的请求加密
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class RequestEncryption(
        val requestEncryptionType: RequestEncryptionType = RequestEncryptionType.GLOBAL_SETTING
) {

    companion object {

        fun handleRequest(context: PLVSecurityRequestContext) {
            // Throws IllegalArgumentException when encryption is requested with any handler other
            // than a POST form one, a null handler included; without the annotation the check
            // passes and nothing happens.
            require(context.requestEncryption == null || context.requestMethodHandler is RequestMethodHandler.PostFormHandler) {
                "RequestEncryption only support POST form request"
            }
            context.requestEncryption?.apply {
                requestEncryptionType.handleRequest(context)
            }
        }

    }

}

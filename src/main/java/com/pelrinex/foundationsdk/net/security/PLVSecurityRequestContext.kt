/*
 * Holds one request's security state: the annotations that switch features on, the handlers that
 * carry them out, and mutable URL, form, sign-exclusion and extra-header collections that the
 * security steps read and rewrite in place.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
data class PLVSecurityRequestContext(
        var requestMethodHandler: RequestMethodHandler? = null,

        /**
         * 防重放
         */
        var antiRepeatRequest: AntiRepeatRequest? = null,

        /**
         * 响应加密
         */
        var responseEncryption: ResponseEncryption? = null,

        /**
         * 请求签名
         */
        var requestSignature: RequestSignature? = null,

        /**
         * 请求加密
         */
        var requestEncryption: RequestEncryption? = null,

        var requestSignatureHandler: RequestSignatureHandler? = null,
        var requestEncryptionHandler: RequestEncryptionHandler? = null,

        val urlRequestParamMap: MutableMap<String, String> = mutableMapOf(),
        val formRequestParamMap: MutableMap<String, String> = mutableMapOf(),
        val signExcludeParamKeySet: MutableSet<String> = mutableSetOf(),
        val securityExtraHeaderMap: MutableMap<String, String> = mutableMapOf(),
) {

    /**
     * True only when a method handler is set and at least one of the four feature annotations is
     * present; handlers alone, with no annotation, give false.
     */
    fun shouldIntercept(): Boolean = (requestMethodHandler != null) && listOf(
            antiRepeatRequest,
            responseEncryption,
            requestSignature,
            requestEncryption,
    ).any { it != null }

}

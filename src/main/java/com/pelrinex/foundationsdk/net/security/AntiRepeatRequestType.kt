/*
 * GLOBAL_SETTING adds the nonce only when the signing flag is on, and it does so through
 * APPEND_NONCE. APPEND_NONCE needs requestMethodHandler to be set already; otherwise the !!
 * throws.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import java.util.UUID

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
enum class AntiRepeatRequestType {
    GLOBAL_SETTING {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            if (PLVSignCreator.isSignatureNonceEnabled()) {
                APPEND_NONCE.handleRequest(context)
            }
        }
    },
    APPEND_NONCE {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            val methodHandler = context.requestMethodHandler!!
            // The UUID string has 36 characters, so removing its 4 dashes leaves 32 hex
            // characters.
            val nonce = UUID.randomUUID().toString().replace("-", "")
            methodHandler.appendRequestParam(context, "signatureNonce", nonce)
        }
    };

    abstract fun handleRequest(context: PLVSecurityRequestContext)
}

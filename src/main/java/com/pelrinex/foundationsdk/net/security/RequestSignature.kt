/*
 * Signs a request whose Retrofit method carries RequestSignature. It resolves the digest
 * algorithm, records it as the signatureMethod parameter, hashes the collected parameters through
 * the context's RequestSignatureHandler, and appends the result as sign. The context's parameter
 * maps and requestMethodHandler must already be filled when this runs.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import retrofit2.http.Tag

@Target(AnnotationTarget.FUNCTION)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class RequestSignature(val signMethod: SignMethod = SignMethod.GLOBAL_SETTING) {

    companion object {

        fun handleRequest(context: PLVSecurityRequestContext) {
            val requestSignature = context.requestSignature ?: return
            val requestSignatureHandler = context.requestSignatureHandler
            requireNotNull(requestSignatureHandler) {
                    "Method annotated with [${RequestSignature::class.java}]" +
                    " requires a type of" +
                    " [${RequestSignatureHandler::class.java}]" +
                    " param annotated with" +
                    " [${Tag::class.java}]"
            }

            val signMethod = when (requestSignature.signMethod) {
                // With GLOBAL_SETTING, the global name is matched against the enum in declaration
                // order. So "MD5" resolves to MD5 before GLOBAL_SETTING is reached, "SHA256"
                // resolves to SHA256, and any other name falls back to MD5.
                SignMethod.GLOBAL_SETTING -> SignMethod.values().firstOrNull {
                    it.signatureMethod == PLVSignCreator.getSignatureMethod()
                } ?: SignMethod.MD5
                else -> requestSignature.signMethod
            }
            // This is appended before the map below is built, so signatureMethod is itself part of
            // the signed content.
            context.requestMethodHandler!!.appendRequestParam(
                context,
                "signatureMethod",
                signMethod.signatureMethod
            )

            val targetParamMap = mutableMapOf<String, String>().apply {
                putAll(context.urlRequestParamMap)
                // Form values overwrite URL values that share a key. Excluded keys and any earlier
                // sign entry are then removed.
                putAll(context.formRequestParamMap)
            }.apply {
                for (key in context.signExcludeParamKeySet) {
                    remove(key)
                }

                remove("sign")
            }

            val sign = requestSignatureHandler.sign(signMethod, targetParamMap)
            context.requestMethodHandler!!.appendRequestParam(context, "sign", sign)
        }

    }

}

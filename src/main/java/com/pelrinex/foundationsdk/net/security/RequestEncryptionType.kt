/*
 * Decides how request parameters are encrypted: GLOBAL_SETTING defers to a global switch, while
 * the AES variant merges URL and form parameters, encrypts them as compact JSON, clears both maps,
 * tags the request with a header and passes the ciphertext to the method handler as one xbody
 * parameter.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import com.pelrinex.foundationsdk.utils.PLVUtils

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
enum class RequestEncryptionType {

    GLOBAL_SETTING {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            if (PLVSignCreator.isEncryptRequestEnabled()) {
                ENCRYPTION_REQUEST_TYPE_AES.handleRequest(context)
            }
        }
    },

    /**
     * 使用 AES 算法对请求进行加密
     */
    ENCRYPTION_REQUEST_TYPE_AES {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            val aesHandler = context.requestEncryptionHandler
            // A missing or non-AES handler leaves the request untouched.
            if (aesHandler !is RequestEncryptionHandler.AesHandler) return

            val paramMap = mutableMapOf<String, String>().apply {
                putAll(context.urlRequestParamMap)
                // Form values overwrite URL values that share a key.
                putAll(context.formRequestParamMap)
            }

            // 如果是必传项，不参与加密

            // appId
            val appId = paramMap["appId"].also {
                // Removed here and put back into the URL map after both maps are cleared.
                paramMap.remove("appId")
            }

            // 将剩余的参数加密
            val willEncryptParamMap = mutableMapOf<String, String>()
            paramMap.forEach {
                // Blank keys or values are dropped entirely, since the maps are cleared later;
                // e.g. {a=1, b=" "} encrypts only {"a":"1"}.
                if (it.key.isNotBlank() && it.value.isNotBlank()) {
                    willEncryptParamMap[it.key] = it.value
                }
            }

            val requestParamJsonUpper = PLVGsonUtil.toNoSpaceJson(willEncryptParamMap)
            val encryptText = PLVUtils.encrypt(
                    aesHandler.getAesKey(),
                    requestParamJsonUpper
            )

            // 加密完成后，将请求参数清空，追加至 Body 中，并设置特定的 Header
            context.urlRequestParamMap.clear()
            context.formRequestParamMap.clear()

            val contentTypeHeaderKey = "x-e-type"
            val contentTypeHeaderValue = "1"
            context.securityExtraHeaderMap[contentTypeHeaderKey] = contentTypeHeaderValue

            appId?.also {
                context.urlRequestParamMap["appId"] = it
            }

            // Must follow the clear so xbody survives; throws if no method handler is set, which
            // RequestEncryption.handleRequest rules out beforehand.
            context.requestMethodHandler!!.appendRequestParam(context, "xbody", encryptText)
        }
    };

    abstract fun handleRequest(context: PLVSecurityRequestContext)

}

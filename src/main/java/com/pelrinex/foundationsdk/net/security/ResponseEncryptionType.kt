/*
 * Asks the server for an encrypted response body and decrypts it on the way back. The request step
 * appends a flag parameter. The response step parses the body as JSON and, when the envelope
 * reports encryption, replaces its data string with the decrypted JSON. GLOBAL_SETTING hands both
 * steps to the AES type only while the global switch is on, and it checks that switch separately
 * at request time and at response time.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import com.google.gson.JsonElement
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import com.pelrinex.foundationsdk.utils.PLVUtils
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
enum class ResponseEncryptionType {

    GLOBAL_SETTING {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            if (PLVSignCreator.isEncryptResponseEnabled()) {
                ENCRYPTION_RESPONSE_TYPE_AES.handleRequest(context)
            }
        }

        override fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response {
            return if (PLVSignCreator.isEncryptResponseEnabled()) {
                ENCRYPTION_RESPONSE_TYPE_AES.handleResponse(context, response)
            } else {
                response
            }
        }
    },

    ENCRYPTION_RESPONSE_TYPE_AES {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            context.requestMethodHandler!!.appendRequestParam(context, "encryptResponseType", "1")
        }

        override fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response {
            // string() consumes the one-shot body, which is why every path that has read it
            // returns a response with a new body.
            val contentJsonStr = response.body?.string()
            val contentJson = PLVGsonUtil.fromJson(JsonElement::class.java, contentJsonStr)

            if (contentJson?.isJsonObject == true && contentJson.asJsonObject.has("encryption")) {
                // For example, {"encryption":true,"data":"<cipher>"} becomes
                // {"encryption":true,"data":<decrypted JSON>}. An encryption value of false falls
                // through to the plain path below.
                val encrypted = contentJson.asJsonObject["encryption"].asBoolean
                if (encrypted) {
                    val encryptedData = contentJson.asJsonObject["data"].asString
                    val decryptedDataJsonStr = PLVUtils.parseEncryptData(encryptedData)
                    contentJson.asJsonObject.add("data", PLVGsonUtil.fromJson(JsonElement::class.java, decryptedDataJsonStr))

                    // The rebuilt body is created without a media type.
                    return response.newBuilder()
                        .body(PLVGsonUtil.toJson(contentJson).toResponseBody())
                        .build()
                }
            }

            // Unencrypted or non-JSON content is rewrapped unchanged, keeping the original media
            // type.
            return if (contentJsonStr != null) {
                response.newBuilder()
                    .body(contentJsonStr.toResponseBody(response.body?.contentType()))
                    .build()
            } else {
                response
            }
        }
    },

    ;

    abstract fun handleRequest(context: PLVSecurityRequestContext)

    abstract fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response

}

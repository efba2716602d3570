/*
 * Turns a request's parameter map into a signature string. Non-blank key/value pairs are joined in
 * the map's iteration order, wrapped with a fixed key on both sides, and hashed by the chosen
 * SignMethod. Both factory methods produce the same algorithm and differ only in which string
 * serves as the key.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
abstract class RequestSignatureHandler private constructor() {

    companion object {

        @JvmStatic
        fun appSecret(appSecret: String): RequestSignatureHandler = AppSecretSignatureHandler(appSecret)

        @JvmStatic
        fun constantKey(key: String): RequestSignatureHandler = ConstantKeyHandler(key)

    }

    abstract fun sign(signMethod: SignMethod, requestParam: Map<String, String>): String

    private open class ConstantKeyHandler(private val key: String) : RequestSignatureHandler() {
        override fun sign(signMethod: SignMethod, requestParam: Map<String, String>): String {
            // Non-blank key/value pairs concatenated, wrapped by the key on both sides
            val signContent = requestParam.toMutableMap()
                    .filter {
                        // A pair is dropped when its key or value is blank. For example, key "k"
                        // with {a=1, b=""} gives the content "ka1k".
                        !(it.key.isBlank() || it.value.isBlank())
                    }
                    .map {
                        "${it.key}${it.value}"
                    }
                    .joinToString("", prefix = "$key", postfix = "$key")
            return signMethod.sign(signContent)
        }
    }

    private class AppSecretSignatureHandler(appSecret: String) : ConstantKeyHandler(appSecret)

}

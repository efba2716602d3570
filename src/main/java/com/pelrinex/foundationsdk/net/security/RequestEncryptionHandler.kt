/*
 * Supplies the key for request encryption; the constructor and both concrete classes are private,
 * so instances come only from the companion factories, each returning an AesHandler that yields
 * the string it was given.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
sealed class RequestEncryptionHandler private constructor() {

    /**
     * RequestEncryptionType skips encryption for any handler that does not implement this.
     */
    interface AesHandler {
        fun getAesKey(): String
    }

    private open class ConstantKeyHandler(
            private val key: String,
    ) : RequestEncryptionHandler(), AesHandler {

        override fun getAesKey(): String = key
    }

    /**
     * Differs from ConstantKeyHandler only in type; the app secret itself serves as the AES key.
     */
    private class AppSecretHandler(
            appSecret: String,
    ) : ConstantKeyHandler(appSecret)

    companion object {

        @JvmStatic
        fun appSecret(appSecret: String): RequestEncryptionHandler {
            return AppSecretHandler(appSecret)
        }

        @JvmStatic
        fun constantKey(key: String): RequestEncryptionHandler {
            return ConstantKeyHandler(key)
        }

    }

}

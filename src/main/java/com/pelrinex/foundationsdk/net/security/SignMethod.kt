/*
 * Digest algorithms for request signatures, each paired with the name sent as signatureMethod.
 * Every algorithm returns an uppercase hex digest.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo
import com.pelrinex.thirdpart.blankj.utilcode.util.EncryptUtils
import java.util.Locale

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
enum class SignMethod(val signatureMethod: String) {

    MD5(signatureMethod = "MD5") {
        override fun sign(content: String): String {
            // Locale.ROOT keeps the uppercase conversion independent of the device language.
            return EncryptUtils.encryptMD5ToString(content).uppercase(Locale.ROOT)
        }
    },
    SHA256(signatureMethod = "SHA256") {
        override fun sign(content: String): String {
            return EncryptUtils.encryptSHA256ToString(content).uppercase(Locale.ROOT)
        }
    },
    /**
     * Carries MD5's name and signs exactly as MD5 does.
     */
    GLOBAL_SETTING(signatureMethod = MD5.signatureMethod) {
        override fun sign(content: String): String {
            return MD5.sign(content)
        }
    },
    ;

    abstract fun sign(content: String): String

}

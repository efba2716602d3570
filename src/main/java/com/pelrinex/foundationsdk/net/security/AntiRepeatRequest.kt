/*
 * The annotation chooses how a nonce is added to a request. handleRequest delegates to the
 * annotation stored in the context and does nothing when there is none.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo

/**
 * 防重放请求，在请求添加唯一随机参数
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AntiRepeatRequest(
    val type: AntiRepeatRequestType = AntiRepeatRequestType.GLOBAL_SETTING
) {
    companion object {

        fun handleRequest(context: PLVSecurityRequestContext) {
            context.antiRepeatRequest?.type?.handleRequest(context)
        }

    }
}

/*
 * Marks a method parameter to leave out of the request signature.
 */
package com.pelrinex.foundationsdk.net.security

import androidx.annotation.RestrictTo

@Target(AnnotationTarget.VALUE_PARAMETER)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class SignExclude

package com.pelrinex.foundationsdk.component.exts

/**
 * Marks an [AsyncLazy] whose value has not been stored yet (null is a valid stored value).
 */
internal object UNINITIALIZED_VALUE

package com.pelrinex.foundationsdk.component.collection

/**
 * Ascending natural order; sortedWith is stable, so equal elements keep their relative order.
 */
fun <T : Comparable<T>> PLVSequenceWrapper<T>.sorted(): PLVSequenceWrapper<T> {
    return PLVSequenceWrapper.wrap(toMutableList().sortedWith(Comparator { a, b -> compareValues(a, b) }))
}

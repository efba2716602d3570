/*
 * Sums a Long selector over an iterable; empty input gives 0, and overflow wraps around.
 */
@file:JvmName("PLVCollectionsExt")

package com.pelrinex.foundationsdk.ext

fun <T> Iterable<T>.sumOf(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

/*
 * Unbounded, unsynchronized pool backed by an ArrayDeque: acquire takes the head or returns null
 * when empty, and release appends to the tail.
 */
package com.pelrinex.foundationsdk.component.pool

import java.util.ArrayDeque

class PLVObjectPool<T : Any> : IPLVObjectPool<T> {

    private val pool = ArrayDeque<T>()

    override fun acquire(): T? = pool.poll()

    override fun release(instance: T): Boolean = pool.offer(instance)

    override fun size(): Int = pool.size

}

/*
 * Decorates another pool so that acquire and release run under this wrapper's monitor, one thread
 * at a time; size reads the wrapped pool directly.
 */
package com.pelrinex.foundationsdk.component.pool

import androidx.core.util.Pools

internal class SynchronizedPool<T : Any>(
    private val target: IPLVObjectPool<T>
) : IPLVObjectPool<T> {

    @Synchronized
    override fun acquire(): T? = target.acquire()

    @Synchronized
    override fun release(instance: T): Boolean = target.release(instance)

    override fun size(): Int = target.size()

    override fun build(): Pools.Pool<T> = super.build()

    /**
     * Keeps the locking by wrapping the newly limited pool again.
     */
    override fun limit(size: Int): IPLVObjectPool<T> = SynchronizedPool(target.limit(size))

    override fun synchronize(): IPLVObjectPool<T> = target.synchronize()

}

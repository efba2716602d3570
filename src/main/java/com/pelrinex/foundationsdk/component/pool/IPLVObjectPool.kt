/*
 * A pool contract with three core methods, plus defaults that wrap the pool as an androidx
 * Pools.Pool or decorate it with a size limit or with synchronization. The adapter returned by
 * build forwards acquire and release straight to this pool.
 */
package com.pelrinex.foundationsdk.component.pool

import androidx.core.util.Pools

interface IPLVObjectPool<T : Any> {

    fun acquire(): T?

    fun release(instance: T): Boolean

    fun size(): Int

    fun build(): Pools.Pool<T> = object : Pools.Pool<T> {
        override fun acquire(): T? = this@IPLVObjectPool.acquire()

        override fun release(instance: T): Boolean = this@IPLVObjectPool.release(instance)
    }

    fun limit(size: Int): IPLVObjectPool<T> = SizeLimitedPool(this, size)

    fun synchronize(): IPLVObjectPool<T> = SynchronizedPool(this)

}

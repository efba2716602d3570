/*
 * Decorates another pool so that release drops the instance and returns false once the wrapped
 * pool already holds size items; acquire and size pass straight through.
 */
package com.pelrinex.foundationsdk.component.pool

import androidx.core.util.Pools

internal class SizeLimitedPool<T : Any>(
    private val target: IPLVObjectPool<T>,
    private val size: Int,
) : IPLVObjectPool<T> {

    override fun acquire(): T? = target.acquire()

    override fun release(instance: T): Boolean {
        //>0时加以限制，<=0为不限制
        if (size <= 0 || target.size() < size) {
            return target.release(instance)
        }
        return false
    }

    override fun size(): Int = target.size()

    override fun build(): Pools.Pool<T> = super.build()

    /**
     * Applies the new limit to the wrapped pool, not on top of this one.
     */
    override fun limit(size: Int): IPLVObjectPool<T> = target.limit(size)

    override fun synchronize(): IPLVObjectPool<T> = SynchronizedPool(this)

}

/*
 * Caches a value that is produced asynchronously. The first getAsync call asks the subclass's
 * onLazyInit to deliver the value through a callback, stores it, then passes it on, and later
 * calls hand back the stored value at once. asSingle wraps the same path in an RxJava Single,
 * while isInitialized and peek read the cache without starting initialisation.
 */
package com.pelrinex.foundationsdk.component.exts

import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import io.reactivex.Single

/**
 * 一个可代理的对象，相比Lazy本质面向异步编程
 */
abstract class AsyncLazy<T> {

    /**
     * Holds the sentinel until the initializer callback fires, and can then hold null; it is
     * volatile so other threads see the stored value.
     */
    @Volatile
    private var value: Any? = UNINITIALIZED_VALUE

    abstract fun onLazyInit(initializer: PLVSugarUtil.Consumer<T>)

    fun getAsync(consumer: PLVSugarUtil.Consumer<T>) {
        if (value == UNINITIALIZED_VALUE) {
            onLazyInit(object : PLVSugarUtil.Consumer<T> {
                override fun accept(t: T?) {
                    value = t
                    consumer.accept(t)
                }
            })
        } else {
            @Suppress("UNCHECKED_CAST")
            consumer.accept(value as T)
        }
    }

    fun asSingle(): Single<T> {
        return Single.create { emitter ->
            getAsync(object : PLVSugarUtil.Consumer<T> {
                override fun accept(t: T?) {
                    if (t != null) {
                        emitter.onSuccess(t)
                    } else {
                        emitter.onError(Throwable("Lazy value is null"))
                    }
                }
            })

        }
    }

    fun isInitialized(): Boolean {
        return value != UNINITIALIZED_VALUE
    }

    fun peek(): T? {
        return if (value == UNINITIALIZED_VALUE) null else {
            @Suppress("UNCHECKED_CAST")
            value as T
        }
    }
}

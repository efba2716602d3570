/*
 * Wraps Kotlin's lazy so the subclass's onLazyInit runs once, on the first get, and isInitialized
 * reports whether that has happened.
 */
package com.pelrinex.foundationsdk.component.exts

/**
 * 一个可代理的对象，获取值来自于该对象实例化的结果
 */
abstract class Lazy<T> {

    private val value = lazy { onLazyInit() }

    abstract fun onLazyInit(): T

    fun get(): T {
        return value.value
    }

    fun isInitialized(): Boolean {
        return value.isInitialized()
    }

}

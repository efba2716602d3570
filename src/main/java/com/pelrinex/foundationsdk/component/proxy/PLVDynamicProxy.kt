/*
 * Creates a JDK dynamic proxy of the interface clazz that forwards each call to several targets.
 */
package com.pelrinex.foundationsdk.component.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class PLVDynamicProxy<T> private constructor(
    private val clazz: Class<T>
) {

    fun proxyAll(vararg targets: T): T {
        return Proxy.newProxyInstance(
            clazz.classLoader,
            arrayOf(clazz),
            object : InvocationHandler {
                // Calls the targets in order, skipping null ones, and a throwing target stops the
                // rest; only the first entry is returned, so results 1 and 2 give 1, and no
                // targets give null.
                override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
                    // 依次调用所有目标，返回第一个结果
                    return targets.map { it?.let { target -> method.invoke(target, *args.orEmpty()) } }.firstOrNull()
                }
            }
        ) as T
    }

    companion object {
        @JvmStatic
        fun <T> forClass(clazz: Class<T>): PLVDynamicProxy<T> {
            return PLVDynamicProxy(clazz)
        }
    }

}

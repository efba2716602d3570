/*
 * Builds a lazy, push-based sequence where each wrapper only knows how to push its elements into a
 * sink. `wrap` and `just` create the source, and each chained operator returns a new wrapper whose
 * `consume` calls the upstream `consume` with a sink that maps, filters or counts before passing
 * elements on. Nothing runs until a terminal call such as `forEach`, `toMutableList`,
 * `toMutableSet`, `toObservable`, `all`, `any` or `none` calls `consume`. Each terminal call runs
 * the whole chain again from the source, so side effects in `onEach` or `map` repeat. `sortedBy`,
 * `distinct`, `distinctBy` and `sorted` collect the sequence at once, when they are called, and
 * wrap that result.
 */
package com.pelrinex.foundationsdk.component.collection

import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

/**
 * Sequence 的包装，可在 Java 和 Kotlin 代码中使用链式调用的方式对集合进行操作
 * 要对集合进行操作，首先要调用 wrap 方法将集合传入
 */
abstract class PLVSequenceWrapper<T> {

    /**
     * Pushes each element to sink in order and gives no way to stop early, so every operator and
     * terminal call is built on this one method.
     */
    protected abstract fun consume(sink: (T) -> Unit)

    companion object {
        /**
         * 将可变长参数转为可链式调用的集合
         */
        @JvmStatic
        fun <T> just(vararg elements: T): PLVSequenceWrapper<T> {
            // An empty vararg gives an empty sequence.
            val iterable = elements.asList()
            return wrap(iterable)
        }

        /**
         * 将集合转为可链式调用的集合
         */
        @JvmStatic
        fun <T> wrap(iterable: Iterable<T>): PLVSequenceWrapper<T> = object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                // The iterable is read again on each consume, so changes made to it between
                // terminal calls are seen.
                iterable.forEach(sink)
            }
        }

        /**
         * 将数组转为可链式调用的集合
         */
        @JvmStatic
        fun <T> wrap(array: Array<T>): PLVSequenceWrapper<T> = wrap(array.asList())
    }

    /**
     * 遍历集合，对每个元素执行操作
     */
    fun forEach(consumer: (T) -> Unit) {
        consume(consumer)
    }

    /**
     * 遍历集合，对每个元素执行操作
     */
    fun forEach(consumer: PLVSugarUtil.Consumer<T>) {
        consume { consumer.accept(it) }
    }

    /**
     * 遍历集合并返回一个相同集合，新集合是在遍历时产生的。
     */
    fun onEach(consumer: (T) -> Unit): PLVSequenceWrapper<T> = object : PLVSequenceWrapper<T>() {
        override fun consume(sink: (T) -> Unit) {
            // The side effect for an element runs before that element reaches the downstream sink.
            this@PLVSequenceWrapper.consume {
                consumer(it)
                sink(it)
            }
        }
    }

    /**
     * 遍历集合并返回一个相同集合，新集合是在遍历时产生的。
     */
    fun onEach(consumer: PLVSugarUtil.Consumer<T>): PLVSequenceWrapper<T> =  onEach { consumer.accept(it) }
    /**
     * 返回一个集合，此集合的每个元素是原集合映射后的结果
     */
    fun <R> map(mapper: (T) -> R): PLVSequenceWrapper<R> = object : PLVSequenceWrapper<R>() {
        override fun consume(sink: (R) -> Unit) {
            this@PLVSequenceWrapper.consume { sink(mapper(it)) }
        }
    }

    /**
     * 返回一个集合，此集合由原集合的每个元素调用 mapper 产生的集合依次展开组成
     */
    fun <R> flatMap(mapper: (T) -> PLVSequenceWrapper<R>): PLVSequenceWrapper<R> = object : PLVSequenceWrapper<R>() {
        override fun consume(sink: (R) -> Unit) {
            // Each inner wrapper pushes straight into the outer sink; for example [1,2] with x ->
            // just(x,x) yields 1,1,2,2.
            this@PLVSequenceWrapper.consume { mapper(it).consume(sink) }
        }
    }

    /**
     * 对集合进行过滤
     */
    fun filter(predicate: (T) -> Boolean): PLVSequenceWrapper<T> = object : PLVSequenceWrapper<T>() {
        override fun consume(sink: (T) -> Unit) {
            this@PLVSequenceWrapper.consume {
                if (predicate(it))
                    sink(it)
            }
        }
    }

    /**
     * 返回一个原集合的拷贝但不包括前 n 个元素
     */
    fun drop(n: Int): PLVSequenceWrapper<T> = object : PLVSequenceWrapper<T>() {
        override fun consume(sink: (T) -> Unit) {
            // The count is local to each consume call, so a repeated terminal call starts again
            // from zero; drop(2) over a,b,c skips a and b and passes c.
            var count = 0
            this@PLVSequenceWrapper.consume {
                if (count++ >= n) sink(it)
            }
        }
    }

    /**
     * 返回一个原集合的拷贝但只包括前 n 个元素
     */
    fun take(n: Int): PLVSequenceWrapper<T> = object : PLVSequenceWrapper<T>() {
        override fun consume(sink: (T) -> Unit) {
            var count = 0
            this@PLVSequenceWrapper.consume {
                // Counting goes on past n because upstream cannot be stopped, so every upstream
                // element is still visited; take(0) emits nothing.
                if (count++ < n) sink(it)
            }
        }
    }

    /**
     * 按特定逻辑排序
     */
    fun <R : Comparable<R>> sortedBy(selector: (T) -> R?): PLVSequenceWrapper<T> =
            wrap(toMutableList().sortedBy(selector))

    /**
     * 去重
     */
    fun distinct(): PLVSequenceWrapper<T> = wrap(toMutableSet())

    /**
     * 按特定逻辑去重
     */
    fun <K> distinctBy(selector: (T) -> K) = wrap(toMutableList().distinctBy(selector))

    /**
     * 返回原集合是否所有元素都满足特定逻辑
     */
    fun all(predicate: (T) -> Boolean): Boolean = toMutableList().all(predicate)

    /**
     * 返回原集合是否存在至少一个元素满足特定逻辑
     */
    fun any(predicate: (T) -> Boolean): Boolean = toMutableList().any(predicate)

    /**
     * 返回原集合中是否所有元素都不满足特定逻辑
     */
    fun none(predicate: (T) -> Boolean): Boolean = toMutableList().none(predicate)

    /**
     * 过滤掉原集合中的 null
     */
    fun filterNotNull(): PLVSequenceWrapper<T> = filter { it != null }

    /**
     * 将序列转为可变列表
     */
    fun toMutableList(): MutableList<T> {
        val list = mutableListOf<T>()
        consume { list.add(it) }
        return list
    }

    /**
     * 将序列转为可变集合
     */
    fun toMutableSet(): MutableSet<T> {
        // `mutableSetOf` keeps insertion order, so `distinct` keeps the first occurrence of each
        // equal element.
        val set = mutableSetOf<T>()
        consume { set.add(it) }
        return set
    }


    /**
     * 将序列转为 Rx 被观察者
     */
    fun toObservable(): Observable<T> = Observable.create(ObservableOnSubscribe<T> {
        // Elements are pushed synchronously on subscribe; a null element throws at !! before it
        // reaches onNext.
        consume { t -> it.onNext(t!!) }
        // Completes only after every element has been pushed.
        it.onComplete()
    })

}


fun <T : Comparable<T>> PLVSequenceWrapper<T>.sorted(): PLVSequenceWrapper<T> {
    // The whole sequence is collected when `sorted` is called, so later changes to the source are
    // not reflected; elements are ordered by their natural order using `compareValues`.
    return PLVSequenceWrapper.wrap(toMutableList().sortedWith(Comparator { a, b -> compareValues(a, b) }))
}

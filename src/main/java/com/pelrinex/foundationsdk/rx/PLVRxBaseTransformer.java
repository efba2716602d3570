/*
 * Applied through compose, it moves subscription and disposal onto the io scheduler and delivers
 * results on the Android main thread.
 */
package com.pelrinex.foundationsdk.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程
 */
public class PLVRxBaseTransformer<T, R> implements ObservableTransformer<T, R> {

    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<R> apply(Observable<T> upstream) {
        // The cast changes no items, so it only works when R is the type the upstream already
        // emits.
        return (ObservableSource<R>) upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

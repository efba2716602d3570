// Stand-in for RxJava 2's Observable under the obfuscated names the code calls (S2 = just,
// e1 = delay, E3 = observeOn, E1 = doOnNext, R1 = flatMap, r0 = compose, i5 = subscribe), each
// handing on to the served RxJava; wrap makes one of any RxJava Observable.
package n.a;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import n.a.t0.c_2;
import n.a.w0.g_2;
import n.a.w0.o_2;

public class b0<T> extends Observable<T> implements g0<T> {

    private final Observable<T> source;

    private b0(Observable<T> source) {
        this.source = source;
    }

    public static <T> b0<T> wrap(Observable<T> source) {
        return source instanceof b0 ? (b0<T>) source : new b0<>(source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> b0<T> S2(T item) {
        return wrap(Observable.just(item));
    }

    public b0<T> e1(long delay, TimeUnit unit) {
        return wrap(delay(delay, unit));
    }

    public b0<T> E3(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    public b0<T> E1(g_2<? super T> onNext) {
        return wrap(doOnNext(onNext));
    }

    public <R> b0<R> R1(o_2<? super T, ? extends g0<? extends R>> mapper) {
        return wrap(flatMap(mapper));
    }

    public <R> b0<R> r0(ObservableTransformer<? super T, ? extends R> transformer) {
        return wrap(compose(transformer));
    }

    public c_2 i5(g_2<? super T> onNext, g_2<? super Throwable> onError) {
        final Disposable disposable = subscribe(onNext, onError);
        return new c_2() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}

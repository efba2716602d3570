// Stand-in for RxJava 2's ObservableSource under the obfuscated name the code uses.
package n.a;

import io.reactivex.ObservableSource;

public interface g0<T> extends ObservableSource<T> {
}

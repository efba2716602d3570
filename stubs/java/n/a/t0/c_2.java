// Stand-in for RxJava 2's Disposable under the obfuscated name the code uses.
package n.a.t0;

import io.reactivex.disposables.Disposable;

public interface c_2 extends Disposable {
}

// Stand-in for RxJava 2's Function under the obfuscated name the code uses.
package n.a.w0;

import io.reactivex.functions.Function;

public interface o_2<T, R> extends Function<T, R> {
}

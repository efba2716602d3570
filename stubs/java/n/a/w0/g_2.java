// Stand-in for RxJava 2's Consumer under the obfuscated name the code uses.
package n.a.w0;

import io.reactivex.functions.Consumer;

public interface g_2<T> extends Consumer<T> {
}

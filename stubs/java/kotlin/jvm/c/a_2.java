// Stand-in for Kotlin's Function0 under the obfuscated name the code uses: a callback without
// arguments, handed on as Kotlin's own Function0.
package kotlin.jvm.c;

import kotlin.jvm.functions.Function0;

public interface a_2<R> extends Function0<R> {
}

// Stand-in for RxAndroid's AndroidSchedulers under the obfuscated name the code uses (b =
// mainThread), handing on to the served RxAndroid.
package n.a.s0.d;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class a_2 {

    public static Scheduler b() {
        return AndroidSchedulers.mainThread();
    }
}

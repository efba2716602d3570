// Stand-in for RxJava 2's Schedulers under the obfuscated name the code uses (c = io).
package n.a.d1;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class b_2 {

    public static Scheduler c() {
        return Schedulers.io();
    }
}

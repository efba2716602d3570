// Stand-in for Fresco's CallerThreadExecutor under the obfuscated name the code uses (a() =
// getInstance): runs each task on the thread that hands it over.
package f.b.c.c;

import java.util.concurrent.Executor;

public class a_2 implements Executor {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}

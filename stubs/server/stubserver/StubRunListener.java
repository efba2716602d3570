package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Backend stand-in: surefire's run listener (pom.xml) that starts the server before the first
 * test of the JVM; the run stops when it cannot start.
 */
public class StubRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        try {
            StubServer.start();
        } catch (Exception e) {
            // an Error, so that JUnit stops the run instead of noting a failure and going on
            throw new AssertionError("backend stand-in: " + e.getMessage(), e);
        }
    }
}

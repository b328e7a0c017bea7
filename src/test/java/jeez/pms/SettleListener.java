package jeez.pms;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Runs after every test (surefire's listener): a screen's sync goes on after its test has ended, and
 * were it to end in the next test, it would store what it found up to date in that test's new
 * database, whose screens would then sync nothing. So the next test begins only once the stand-in
 * server has answered nothing for half a second.
 */
public class SettleListener extends RunListener {

    @Override
    public void testFinished(Description description) throws InterruptedException {
        AtomicLong lastAnswer = (AtomicLong) System.getProperties().get("stubserver.lastAnswer");
        for (int i = 0; i < 400 && lastAnswer != null && System.currentTimeMillis() - lastAnswer.get() < 500; i++) {
            Thread.sleep(50);
        }
    }
}

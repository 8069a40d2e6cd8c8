package com.quadarix.android;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Ends a test JVM whose tests run longer than the fork.timeout system property (seconds, pom.xml):
 * it prints every thread's stack to the JVM's own stderr and halts the JVM, so surefire reports the
 * test class as crashed and the build fails instead of waiting for it. surefire's own
 * forkedProcessTimeoutInSeconds does not end it: it sends its kill command under a name that the
 * test JVM does not know, which takes it for a plain request of a thread dump.
 */
public class ForkTimeout extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        long seconds = Long.getLong("fork.timeout", 0);
        if (seconds <= 0) {
            return;
        }
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(seconds * 1000);
            } catch (InterruptedException e) {
                return;
            }
            StringBuilder dump = new StringBuilder("fork.timeout: the tests of this JVM ran over " + seconds + " s\n");
            Thread.getAllStackTraces().forEach((thread, stack) -> {
                dump.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
                for (StackTraceElement element : stack) {
                    dump.append("\tat ").append(element).append('\n');
                }
            });
            PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
            err.print(dump);
            err.flush();
            Runtime.getRuntime().halt(1);
        }, "fork-timeout");
        watchdog.setDaemon(true);
        watchdog.start();
    }
}

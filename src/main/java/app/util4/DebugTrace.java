/*
 * Collects timestamped trace messages in a process-wide instance. While enabled is set, record
 * logs each message through AppLog.verbose and queues it, and dump returns the queued entries as
 * one string and empties the queue. refreshEnabled reads a system property through the reflective
 * getSystemProperty before setting the flag.
 */
package app.util4;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DebugTrace {

    public static final String TAG = "c";

    /**
     * Lock-free queue, so record can run on several threads at once; its toString lists entries in
     * insertion order as "[msg|time, msg|time]".
     */
    public volatile ConcurrentLinkedQueue<TraceEntry> entries =
            new ConcurrentLinkedQueue<TraceEntry>();
    public volatile boolean enabled = true;

    /**
     * The JVM creates INSTANCE when this holder class is first initialized, on the first
     * getInstance call, and class initialization makes that creation happen only once across
     * threads.
     */
    public static final class SingletonHolder {
        public static final DebugTrace INSTANCE = new DebugTrace();

        public static DebugTrace get() {
            return INSTANCE;
        }
    }

    public DebugTrace() {
    }

    public static DebugTrace getInstance() {
        return SingletonHolder.get();
    }

    // The property is read, but tracing always stays enabled.
    public void refreshEnabled(Context context) {
        enabled = "1".equals(getSystemProperty(context, "debug.autotest.checkin"));
        enabled = true;
    }

    /**
     * Any failure, including a null context or a missing class, is printed and leaves the initial
     * empty value as the result; invoke receives the class object as receiver, which is ignored
     * because get is static.
     */
    public static String getSystemProperty(Context context, String key) {
        String value = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Class<?>[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object[] params = new Object[1];
            params[0] = new String(key);
            value = (String)get.invoke(SystemProperties, params);

        } catch (IllegalArgumentException iAE) {
            iAE.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void record(String message) {
        if (enabled) {
            AppLog.verbose(TAG, message);
            entries.add(new TraceEntry(message, Thread.currentThread().getId(),
                    System.currentTimeMillis()));
        }
    }

    /**
     * While disabled it returns an empty string and keeps the queued entries; otherwise, e.g.
     * after recording "start" at 100 and "stop" at 250, it returns "[start|100, stop|250]" and
     * clears the queue.
     */
    public String dump() {
        String result = "";
        if (enabled) {
            result = entries.toString();
            entries.clear();
        }

        return result;
    }

    public static class TraceEntry {
        public long threadId;
        public String message;
        public long timeMillis;

        public TraceEntry(String m, long threadId, long time) {
            this.threadId = threadId;
            message = m;
            timeMillis = time;
        }

        @Override
        public String toString() {
            // The thread id is kept in the entry but not printed.
            return message + '|' + timeMillis;
        }
    }
}

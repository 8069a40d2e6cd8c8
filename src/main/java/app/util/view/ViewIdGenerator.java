/*
 * Hands out view ids. On API level 17 and above it delegates to View.generateViewId; below that it
 * counts up from 1 with an atomic compare-and-set loop.
 */
package app.util.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 作用：兼容SDK<17,产生view Id
 */
public class ViewIdGenerator {
    public static final AtomicInteger nextId = new AtomicInteger(1);

    public ViewIdGenerator() {
    }

    @SuppressLint({"NewApi"})
    public static int generateId() {
        if(Build.VERSION.SDK_INT < 17) {
            while(true) {
                int result = nextId.get();
                int newValue = result + 1;
                // The counter wraps to 1: when it holds 16777215, that value is returned and the
                // next call gets 1.
                if(newValue > 16777215) {
                    newValue = 1;
                }

                // If another thread moved the counter first, the swap fails and the loop retries
                // with the fresh value.
                if(nextId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}

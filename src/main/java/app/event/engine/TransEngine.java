/*
 * Forwards each WorkEngine call to the WorkController instance: linked work goes to submitChain,
 * single work to addWork, removal to cancelWork and stop to shutdown.
 */
package app.event.engine;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.adapter.WorkEngine;

import j.o.y.a.work.WorkController;

public class TransEngine implements WorkEngine {
    public TransEngine() {
    }

    @Override
    public void addLinkWork(EventParams params) {
        WorkController.getInstance().submitChain(params);
    }

    @Override
    public void addWork(EventParams params) {
        WorkController.getInstance().addWork(params);
    }

    @Override
    public void removeWork(EventParams params) {
        WorkController.getInstance().cancelWork(params);
    }

    @Override
    public void stop() {
        WorkController.getInstance().shutdown();
    }
}

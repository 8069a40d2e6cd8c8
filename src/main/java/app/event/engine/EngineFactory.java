/*
 * Builds a new WorkEngine for the given type on each call: TASKPOOL gets a TaskPoolEngine, TRANS a
 * TransEngine.
 */
package app.event.engine;

import com.lib.trans.event.adapter.WorkEngine;
import com.lib.trans.event.adapter.WorkEngineType;

public class EngineFactory {
    public static WorkEngine createEngine(WorkEngineType type) {
        switch (type) {
            case TASKPOOL:
                return new TaskPoolEngine();
            case TRANS:
                return new TransEngine();
        }
        // Any enum value not matched above also gets a TransEngine; a null type throws at the
        // switch.
        return new TransEngine();
    }
}

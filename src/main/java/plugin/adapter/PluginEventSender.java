/*
 * Queues a plugin load as a linked event: a new PluginLoadTask receives the name, and the feedback
 * gets its LoadResult.
 */
package plugin.adapter;

import com.lib.trans.event.EventParams;

import app.core.AppBootstrap;

public class PluginEventSender {
    public static void dispatchEvent(String pluginName, EventParams.IFeedback iFeedback) {
        EventParams params = new EventParams(pluginName,
                iFeedback,
                EventParams.EVENT_PRIORITY.NORMAL,
                new PluginLoadTask());
        AppBootstrap.getEventHelper().executeLinkedEvent(params);
    }
}

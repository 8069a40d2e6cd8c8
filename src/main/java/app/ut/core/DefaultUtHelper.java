/*
 * No-op UtHelper. UtEventManager falls back to it when no other helper has sent its init event, so
 * such events are dropped.
 */
package app.ut.core;

import com.youku.aliplayercommon.ut.UtHelper;

import java.util.Map;

public class DefaultUtHelper implements UtHelper {

    @Override
    public void sendEvent(int eventId, String arg, String arg1, String arg2,
                          Map<String, String> kvs) {

    }
}

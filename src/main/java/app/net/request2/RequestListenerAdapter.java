/*
 * Gives IRequestListener implementations an empty onStep, so subclasses ignore step notifications
 * unless they override it.
 */
package app.net.request2;

import com.bi.domain.client.net.IRequestListener;

public abstract class RequestListenerAdapter implements IRequestListener {

    @Override
    public void onStep(String uuid, String postJson, int step, long responseTime, RequestInfo2 request,
                       ResultInfo2 result) {
    }
}

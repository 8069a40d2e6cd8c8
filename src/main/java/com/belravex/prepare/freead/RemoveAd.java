/*
 * Runs a timed ad-removal sequence. start picks the skip policy if the parser supports it,
 * otherwise the parse policy, tells the listener and arms a 4000 ms timeout. If the skip timeout
 * fires, it reports that timeout, switches to parse and arms a second timeout. A parse timeout is
 * only reported. Callers cancel pending timeouts with removeMsg, resume or release, and callbacks
 * pass straight to the one registered listener.
 */
package com.belravex.prepare.freead;

import android.os.Handler;
import android.os.Message;

import com.belravex.videoParser.VideoParser;
import com.belravex.videoParser.ad.AdPolicy;

public class RemoveAd implements RemoveAdListener {
    private Handler handlerTime;
    public static final int SKIP_TIMEOUT = 1;
    public static final int PARSE_TIMEOUT = 2;
    /**
     * Delay in milliseconds before each policy attempt counts as timed out.
     */
    private static final int time_out = 4000;
    private RemoveAdListener adListener = null;
    
    public RemoveAd() {
        super();
        // Bound to the constructing thread's Looper, so construct on a thread that has one;
        // timeouts are delivered there.
        handlerTime = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SKIP_TIMEOUT:
                        // skipping timed out, fall back to the parse policy
                        onRemoveAdTimeOutEvent(SKIP_TIMEOUT);
                        // Armed before the listener is told, so a listener that cancels
                        // PARSE_TIMEOUT at once really does cancel it.
                        handlerTime.sendEmptyMessageDelayed(PARSE_TIMEOUT, time_out);
                        onRemoveAdListener(AdPolicy.PARSE);
                        break;
                    case PARSE_TIMEOUT:
                        onRemoveAdTimeOutEvent(PARSE_TIMEOUT);
                        break;
                }
                return false;
            }
        });
    }

    public void start() {
        if (VideoParser.GetInstance().isSupportAdPolicy(AdPolicy.SKIP)) {
            handlerTime.sendEmptyMessageDelayed(SKIP_TIMEOUT, time_out);
            onRemoveAdListener(AdPolicy.SKIP);
        } else {
            handlerTime.sendEmptyMessageDelayed(PARSE_TIMEOUT, time_out);
            onRemoveAdListener(AdPolicy.PARSE);
        }
    }

    public void removeMsg(int msg) {
        if (handlerTime != null) {
            handlerTime.removeMessages(msg);
        }
    }

    public void release() {
        if (handlerTime != null) {
            handlerTime.removeMessages(SKIP_TIMEOUT);
            handlerTime.removeMessages(PARSE_TIMEOUT);
            // Nulling it ends use: removeMsg and resume then do nothing, and start must not
            // follow.
            handlerTime = null;
        }
    }
    
    public void resume() {
        if (handlerTime != null) {
            handlerTime.removeMessages(SKIP_TIMEOUT);
            handlerTime.removeMessages(PARSE_TIMEOUT);
        }
    }
    
    @Override
    public void onRemoveAdListener(AdPolicy adPolicy) {
        if (adListener != null) {
            adListener.onRemoveAdListener(adPolicy);
        }
    }
    
    public void setRemoveAdListener(RemoveAdListener adlistener) {
        adListener = adlistener;
    }

    @Override
    public void onRemoveAdTimeOutEvent(int removeTimeoutEvent) {
        if (adListener != null) {
            adListener.onRemoveAdTimeOutEvent(removeTimeoutEvent);
        }
    }

}

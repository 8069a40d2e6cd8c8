/*
 * Chooses the key handler for the content now playing and forwards each key action to it. Each
 * call reads the current play info and keeps the existing handler if it already has the matching
 * class; otherwise it replaces the handler. A handler's keyAction and dispatcher fields therefore
 * persist only while the content type stays the same.
 */
package app.key;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;

import app.model2.BaseModel;
import app.play.info.model.PlayInfo2;
import app.channel.extra.ChannelExtraInfo;
import app.channel.row.ChannelProgramInfo;
import app.playback.webcast.WebCastPlayInfo;
import app.sport.model.SportChannelInfo;
import app.timer.mid.MidPlayer;

public class KeyEventDispatcher extends BaseModel {
    public KeyEventHandler currentHandler;

    @Override
    public Object doAction(MidPlayer player, String actionName, Object object) {
        // The instanceof checks run in this order, and the first match wins.
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof ChannelProgramInfo) {
            if (!(currentHandler instanceof NextPrevKeyHandler)) {
                currentHandler = new NextPrevKeyHandler();
            }
        } else if (playInfo instanceof SportChannelInfo) {
            if (!(currentHandler instanceof CarouselKeyEvent)) {
                currentHandler = new CarouselKeyEvent();
            }
        } else if (playInfo instanceof ChannelExtraInfo) {
            if (!(currentHandler instanceof LiveKeyEvent)) {
                currentHandler = new LiveKeyEvent();
            }
        } else if (playInfo instanceof WebCastPlayInfo) {
            if (!(currentHandler instanceof PlaylistKeyHandler)) {
                currentHandler = new PlaylistKeyHandler();
            }
        } else {
            // Every handler subclasses KeyEventHandler, so only a plain KeyEventHandler is kept
            // here.
            if (currentHandler == null || currentHandler.getClass() != KeyEventHandler.class) {
                currentHandler = new KeyEventHandler();
            }
        }

        // object must be a KeyEvent, since dispatchEvent casts it. An empty action or a null
        // object returns false without dispatching.
        if (!TextUtils.isEmpty(actionName) && object != null) {
            return currentHandler.dispatchEvent(player, actionName, object);
        }

        return false;
    }

}

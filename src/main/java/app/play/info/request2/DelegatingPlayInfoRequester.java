/*
 * Forwards every IPlayInfoRequest call to a concrete requester chosen by the content type of the
 * current PlayData. selectDelegate runs in the constructor and can be called again later. It keeps
 * the existing delegate when it is already the matching class; otherwise it releases the old one
 * and creates a new one. If no delegate exists, for example because PlayData was null at
 * selection, each method falls back to a default. Those defaults are false for flags, true for
 * isEnable, "vod" for the play type, "" for strings, null for play info, and no action for
 * commands.
 */
package app.play.info.request2;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.impl.sportlive.SportLivePlayInfoRequester;

import app.live.play.PlayInfoManager;
import app.play.info.model.PlayInfo2;
import app.channellive.ChannelLiveRequester;
import app.cycle.request.CyclePlayInfoRequester;
import app.channel.row.VodPlayInfoRequester;
import app.playback.webcast.WebCastPlayInfoRequester;
import app.play.util.LiveTypeParser;

public class DelegatingPlayInfoRequester implements IPlayInfoRequest {
    public IPlayInfoRequest delegate;

    public DelegatingPlayInfoRequester() {
        selectDelegate();
    }

    // 按内容类型选择对应的请求实现，类型不符时释放旧的实现
    public void selectDelegate() {
        PlayData playData = PlayInfoCenter.getPlayData();
        // Without PlayData the current delegate is left as it is, which after construction means
        // it stays null.
        if (playData == null) {
            return;
        }
        // -1 is passed as parseType's first argument. The codes map as follows: 2 selects the
        // cycle requester, 1 channel live, 5 web cast and 6 sport live. Every other value, -1
        // included, falls through to the VOD requester.
        int type = LiveTypeParser.parseType(-1, playData.getContentType());
        if (type == 2) {
            if (delegate == null || !(delegate instanceof CyclePlayInfoRequester)) {
                // The outgoing requester is released before its reference is replaced;
                // releaseDelegate ignores a null argument, so the first selection passes through
                // harmlessly.
                releaseDelegate(delegate);
                delegate = new CyclePlayInfoRequester();
            }
        } else if (type == 1) {
            if (delegate == null || !(delegate instanceof ChannelLiveRequester)) {
                releaseDelegate(delegate);
                delegate = new ChannelLiveRequester();
            }
        } else if (type == 5) {
            if (delegate == null || !(delegate instanceof WebCastPlayInfoRequester)) {
                releaseDelegate(delegate);
                delegate = new WebCastPlayInfoRequester();
            }
        } else if (type == 6) {
            if (delegate == null || !(delegate instanceof SportLivePlayInfoRequester)) {
                releaseDelegate(delegate);
                delegate = new SportLivePlayInfoRequester();
            }
        } else {
            if (delegate == null || !(delegate instanceof VodPlayInfoRequester)) {
                releaseDelegate(delegate);
                delegate = new VodPlayInfoRequester();
            }
        }
    }

    public IPlayInfoRequest getDelegate() {
        return delegate;
    }

    @Override
    public boolean isWebCast() {
        return delegate != null ? delegate.isWebCast() : false;
    }

    @Override
    public boolean isLive() {
        return delegate != null ? delegate.isLive() : false;
    }

    @Override
    public void onStartPlay() {
        if (delegate != null) {
            delegate.onStartPlay();
        }
    }

    @Override
    public void onDetachedFromInfoManager() {
        if (delegate != null) {
            delegate.onDetachedFromInfoManager();
        }
    }

    @Override
    public void onPlayComplete() {
        if (delegate != null) {
            delegate.onPlayComplete();
        }
    }

    @Override
    public boolean isEnable() {
        // Unlike the other flags, isEnable defaults to true when there is no delegate.
        return delegate != null ? delegate.isEnable() : true;
    }

    @Override
    public void changePlayTitle(String title) {
        if (delegate != null) {
            delegate.changePlayTitle(title);
        }
    }

    @Override
    public void saveExceptionRecord() {
        if (delegate != null) {
            delegate.saveExceptionRecord();
        }
    }

    @Override
    public PlayInfo2 getPlayInfo() {
        PlayInfo2 playInfo = null;
        if (delegate != null) {
            // The delegate's info is cast to PlayInfo2. A delegate returning some other type would
            // make the cast throw ClassCastException.
            playInfo = (PlayInfo2) delegate.getPlayInfo();
        }
        return playInfo;
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }


    @Override
    public String getPlayType() {
        // "vod" matches the value BasePlayInfoRequester reports for anything not live.
        return delegate != null ? delegate.getPlayType() : "vod";
    }

    @Override
    public void clear() {
        if (delegate != null) {
            delegate.clear();
        }
    }

    @Override
    public String getSid() {
        return delegate != null ? delegate.getSid() : "";
    }

    @Override
    public void requestDB(PlayInfoManager manager) {
        if (delegate != null) {
            delegate.requestDB(manager);
        }
    }

    @Override
    public void buildPlayList(PlayInfoManager manager) {
        if (delegate != null) {
            delegate.buildPlayList(manager);
        }
    }

    @Override
    public void processInfo(PlayInfoManager manager) {
        if (delegate != null) {
            delegate.processInfo(manager);
        }
    }

    @Override
    public String getSubTitle() {
        return delegate != null ? delegate.getSubTitle() : "";
    }

    @Override
    public void savePlayRecord(boolean force) {
        if (delegate != null) {
            delegate.savePlayRecord(force);
        }
    }


    @Override
    public boolean handPlayerError(int errorCode) {
        return delegate != null ? delegate.handPlayerError(errorCode) : false;
    }


    @Override
    public boolean hasPlayRecord() {
        return delegate != null ? delegate.hasPlayRecord() : false;
    }


    @Override
    public boolean isCollect() {
        return delegate != null ? delegate.isCollect() : false;
    }

    @Override
    public void onCollect(boolean isCollect) {
        if (delegate != null) {
            delegate.onCollect(isCollect);
        }
    }

    @Override
    public String getContentType() {
        return delegate != null ? delegate.getContentType() : "";
    }

    @Override
    public String getPid() {
        return delegate != null ? delegate.getPid() : "";
    }

    @Override
    public void prePareInfo(PlayInfoManager manager) {
        if (delegate != null) {
            delegate.prePareInfo(manager);
        }
    }

    @Override
    public void requestInfo(PlayInfoManager manager) {
        if (delegate != null) {
            delegate.requestInfo(manager);
        }
    }

    /**
     * Null-safe wrapper, so selectDelegate can call it before any delegate has been created.
     */
    private void releaseDelegate(IPlayInfoRequest delegate) {
        if (delegate != null) {
            delegate.release();
        }
    }

}

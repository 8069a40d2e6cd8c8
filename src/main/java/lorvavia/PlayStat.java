package lorvavia;

/**
 * What the play events note down for one play session: errors, rights check, seeking, progress and
 * exit. hasFallback says that another address may be tried after an error.
 */
public class PlayStat {
    public boolean exited;
    public boolean hasFallback;
    public boolean resumed;
    public boolean seeking;
    public boolean needRefresh;
    public boolean authResult;
    public boolean authCached;
    public String authCode;
    public String errorCode;
    public String parseError;
    public int progress;
    public boolean playing;
    public int endPosition = -1;
    public String authType;
    public String playName;
    public boolean isContinuePlay;
    public boolean isAdPlaying;
    public int bufferCount;

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setParseError(String errorCode) {
        this.parseError = errorCode;
    }

    public void setAuthResult(boolean result, boolean cached, String code) {
        authResult = result;
        authCached = cached;
        authCode = code;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void resume() {
        resumed = true;
    }

    /** Position (seconds) reached and whether it plays on. */
    public void updateProgress(int position, boolean playing) {
        progress = position;
        this.playing = playing;
    }

    public void markEnd(int position) {
        endPosition = position;
    }
}

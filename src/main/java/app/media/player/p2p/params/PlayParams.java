package app.media.player.p2p.params;

import com.youku.aliplayer.p2p.AliPlayerP2p;

/**
 * What a P2P engine is started with: the kind of video, the access token and extra settings.
 */
public class PlayParams {
    public AliPlayerP2p.VideoType videoType;
    public String token;
    public String extra;

    public AliPlayerP2p.VideoType getVideoType() {
        return videoType;
    }

    public String getToken() {
        return token;
    }

    public String getExtra() {
        return extra;
    }
}

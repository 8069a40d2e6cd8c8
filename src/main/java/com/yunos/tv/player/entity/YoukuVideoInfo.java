/*
 * Exposes the inherited extra object as a PlayUrlResolver, or null when it is absent or of another
 * type.
 */
package com.yunos.tv.player.entity;

import app.stream.PlayUrlResolver;

public class YoukuVideoInfo extends OttVideoInfo {

    public PlayUrlResolver getVideoMeta() {
        Object extra = this.getExtra();
        if(extra instanceof  PlayUrlResolver){
            return (PlayUrlResolver)extra;
        }
        return null;
    }

}

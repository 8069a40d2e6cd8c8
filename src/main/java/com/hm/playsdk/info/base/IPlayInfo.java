/*
 * Read-only view of a playable item. BasePlayInfo implements it from its own fields, while
 * CyclePlayInfo delegates to nested items and returns fixed defaults for some members.
 */
package com.hm.playsdk.info.base;

import androidx.annotation.Keep;

import app.player.model.VideoItem;

import java.util.List;
import java.util.Map;

@Keep
public interface  IPlayInfo {
    String getSid();

    String getPid();

    String getVid();

    String getTitle();

    String getPTitle();

    String getContentType();

    String getImgUrl();

    String getEpisode();

    int getPlayIndex();
    
    int getVipType();
 
    String getProductCode();

    String getProductName();

    List<VideoItem> getPlayList();

    String getMarkCode();

    Map<String,Object> getExpandData();

}

/*
 * Groups one audio language with its Definition list and a map from an integer key to that key's
 * H.264 and H.265 VideoStream pair; both collections start empty.
 */
package com.yunos.tv.player.entity;

import app.video.info.VideoExtras;
import app.video.info.VideoStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageInfo{

    public static class LanguageStreamInfo{
        public VideoStream mH264StreamInfo = null;
        public VideoStream mH265StreamInfo = null;
    }

    public VideoExtras.AudioLangItem audiolang;
    public List<Definition> definitions = new ArrayList<Definition>();
    public Map<Integer, LanguageStreamInfo> definitionUrlMap = new HashMap<Integer, LanguageStreamInfo>();

}

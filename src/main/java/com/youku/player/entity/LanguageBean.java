package com.youku.player.entity;

/** One audio language of a video: its name, code, id, the video it belongs to, and whether it plays. */
public class LanguageBean {
    public String lang;
    public String langcode;
    public String langid;
    public String videoid;
    public boolean isplay;
}

/*
 * Names three kinds of video point, each holding the string read through value() or the public
 * field.
 */
package com.yunos.tv.player.data;

public enum DvdInfoPointType {
    POINT_STANDARD("standard"),
    POINT_STORY("story"),
    POINT_CONTENT_AD("contentad");

    public String value;
    private DvdInfoPointType(String pointValue) {
        value = pointValue;
    }
    public String value() {
        return value;
    }
}

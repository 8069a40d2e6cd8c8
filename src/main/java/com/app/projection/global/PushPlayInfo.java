/*
 * Mutable data holder for one pushed playback request; it has no behaviour, and callers set and
 * read its fields directly.
 */
package com.app.projection.global;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class PushPlayInfo
{
    public String id;
    public String title;
    public String playType;

    public boolean hasPlayback;

    public String metaData;

    public int linkType;
    public String definition;
    public int seekTime;
    public int pushType;    // 推送数据的类型
    public boolean tvHelperModel;

    /**
     * Cling's unsigned 32-bit instance id type.
     */
    public UnsignedIntegerFourBytes dlnaInstanceId;
}

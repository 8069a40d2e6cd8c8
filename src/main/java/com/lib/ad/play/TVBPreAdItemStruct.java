/*
 * Extends the playable ad item with the same metadata block that sequence ads carry.
 */
package com.lib.ad.play;

import com.lib.ad.subject.SequenceAdItemStruct;

public class TVBPreAdItemStruct extends PreAdItemStruct {
    /**
     * 当前Sequence广告携带的metaData信息
     */
    public SequenceAdItemStruct.MetaData metaData;
}

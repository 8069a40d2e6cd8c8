/*
 * Merges a list of stream segments and may fail with AliPlayerException; Callback reports either
 * the merged CacheRequest or an error code and message.
 */
package com.youku.aliplayer.mergeurl;

import com.youku.aliplayer.exception.AliPlayerException;

import app.cache3.CacheRequest;
import app.cache3.StreamSegment;

import java.util.List;

public interface AliPlayerMergeUrl {
    interface Callback {
        void onMergeOk(CacheRequest cacheRequest);

        void onMergeFailed(int errorCode, String errorMessage);
    }

    void mergeListUrl(List<StreamSegment> segments) throws AliPlayerException;

    void release();
}

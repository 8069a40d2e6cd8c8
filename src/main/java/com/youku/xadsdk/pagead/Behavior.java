/*
 * Declares the listener that receives either a failure, with its request type and message, or
 * fetched ad info.
 */
package com.youku.xadsdk.pagead;

import com.alimm.xadsdk.base.model.AdvInfo;

public class Behavior {

    public interface IBehaviorListener {

        void onDataFailed(int requestType,String msg);

        void onDataFetched(AdvInfo advInfo);
    }
}

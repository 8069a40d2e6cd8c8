/*
 * Adapts an ad response object to the player's ad interface, exposing its item count, its items,
 * an aggregate resource URL and one playback segment per ad. The item list and the segment list
 * are built lazily on first request and kept in fields, so later changes to the wrapped response
 * are not picked up once they are built. getAdUrlList fills both lists in one pass, while
 * getAdValues fills only the item list. isTrueView reads the currently playing ad index from a
 * shared manager singleton to decide whether that ad carries skip monitoring.
 */
package app.ad.cache;

import android.text.TextUtils;

import app.cache3.StreamSegment;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.IAdInfoWrapper;

import java.util.ArrayList;
import java.util.List;

public class AdInfoWrapper implements IAdInfoWrapper {
    /**
     * Wrapped response; when it is null the count is zero and getAdUrlList, getAdValues and
     * getRsAll return null.
     */
    public AdvInfo mAdInfo;
    /**
     * Items copied in order from the response; shared by both lazy getters and refilled by
     * getAdUrlList.
     */
    public ArrayList<AdvItem> mAdValues;
    /**
     * Cached playback segments, one per item in the same order; stays null until a non-empty item
     * list is seen.
     */
    public ArrayList<StreamSegment> mAdUrlList;
    public String psid;

    public static final String TAG = "AdInfoWrapper";

    public AdInfoWrapper(AdvInfo adInfo) {
        mAdInfo = adInfo;
    }

    @Override
    public int getAdCount() {
        if (mAdInfo != null && mAdInfo.getAdvItemList() != null) {
            return mAdInfo.getAdvItemList().size();
        }
        return 0;
    }

    @Override
    public ArrayList<StreamSegment> getAdUrlList() {
        // Any throwable ends the build silently; segments added before it stay cached and are
        // returned by this and later calls.
        try {
            // Built only once; a missing or empty item list leaves it null, so later calls try the
            // build again.
            if (mAdUrlList == null) {
                if (mAdInfo != null && mAdInfo.getAdvItemList() != null && mAdInfo.getAdvItemList().size() > 0) {
                    mAdUrlList = new ArrayList<StreamSegment>();
                    if (mAdValues == null) mAdValues = new ArrayList<AdvItem>();
                    // Cleared so items already collected by an earlier getAdValues call are not
                    // added twice.
                    mAdValues.clear();
                    int adsize = mAdInfo.getAdvItemList().size();
                    for (int index = 0; index < adsize; index++) {
                        AdvItem adValue = mAdInfo.getAdvItemList().get(index);
                        mAdValues.add(adValue);
                        StreamSegment adVideoUrl = new StreamSegment();
                        adVideoUrl.setUrl(adValue.getResUrl());
                        // Durations are in seconds: a 15-second ad gives 15000 ms.
                        adVideoUrl.setDurationMs((long) (adValue.getDuration() * 1000));
                        // the id is only set when the resource id is numeric
                        try {
                            adVideoUrl.setId(Integer.parseInt(adValue.getResId()));
                        } catch (Exception e) {}
                        // Falls back to the resource id when no video id is given.
                        String videoid = null;
                        if (!TextUtils.isEmpty(adValue.getVideoId())) {
                            videoid = adValue.getVideoId();
                        } else {
                            videoid = adValue.getResId();
                        }
                        String videoQuality = null;
                        if (!TextUtils.isEmpty(adValue.getVideoQuality())) {
                            videoQuality = adValue.getVideoQuality();
                        } else {
                            videoQuality = "";
                        }
                        // For example, resource id "123" with no video id and no quality gives
                        // "from=YOUKU&resourceId=123&VQT=".
                        adVideoUrl.setExtra("from=YOUKU&resourceId=" + videoid + "&VQT=" + videoQuality);
                        mAdUrlList.add(adVideoUrl);
                    }
                } else {
                    if (mAdInfo == null) {
                        SLog.e(TAG, "getAdUrlList mAdInfo==null");
                    } else {
                        if (mAdInfo.getAdvItemList() == null) {
                            SLog.e(TAG, "getAdUrlList mAdInfo.VAL==null");
                        } else {
                            SLog.e(TAG, "getAdUrlList mAdInfo.VAL.size=" + mAdInfo.getAdvItemList().size());
                        }
                    }

                }
            }
        } catch (Throwable t) {
        }

        return mAdUrlList;
    }

    @Override
    public boolean isVipLimit() {
        return false;
    }

    @Override
    public ArrayList<AdvItem> getAdValues() {
        // Built only when still null and the response has items; otherwise the cached list or null
        // is returned.
        if (mAdValues == null && mAdInfo != null && mAdInfo.getAdvItemList() != null && mAdInfo.getAdvItemList().size() > 0) {
            mAdValues = new ArrayList<AdvItem>();
            mAdValues.clear();
            int adsize = mAdInfo.getAdvItemList().size();
            for (int index = 0; index < adsize; index++) {
                AdvItem adValue = mAdInfo.getAdvItemList().get(index);
                mAdValues.add(adValue);
            }
        }
        return mAdValues;
    }

    @Override
    public String getRsAll() {
        if (mAdInfo != null) {
            return mAdInfo.getResUrlAll();
        } else {
            return null;
        }

    }

    @Override
    public boolean isTrueView() {
        // Copied into a fresh list so the checks below never touch a null response list.
        List<AdvItem> adValues = new ArrayList<AdvItem>();
        if (mAdInfo != null && mAdInfo.getAdvItemList() != null) {
            adValues.addAll(mAdInfo.getAdvItemList());
        }
        if (adValues.size() < 1) {
            if (SLog.isEnable()) SLog.i(TAG, "isTrueViewYkAd info null. return false.");
            return false;
        }

        // The index comes from the shared manager, not from this wrapper; with 3 items, an index
        // of 3 or -1 returns false.
        final int adIndex = TopAdDataManager.getInstance().getCurrentPlayingAdIndex();
        if (adIndex < 0 || adIndex >= adValues.size()) {
            if (SLog.isEnable()) SLog.i(TAG, "isTrueViewYkAd error adSize=" + adValues.size() + ",playingIndex=" + adIndex + ". return false.");
            return false;
        }

        boolean trueView = false;

        AdvItem advItem = adValues.get(adIndex);
        // An ad counts as skippable only when its event monitor has skip monitor info.
        if (null != advItem && advItem.getEventMonitor() != null && advItem.getEventMonitor().getSkipMonitorInfo() != null) {
            trueView = true;
        }

        if (SLog.isEnable()) SLog.i(TAG, "isTrueViewYkAd canSkip=" + trueView);
        return trueView;
    }

    @Override
    public void setPsid(String pl) {
        psid = pl;

    }

    @Override
    public AdvInfo getAdInfo() {
        return mAdInfo;
    }
}

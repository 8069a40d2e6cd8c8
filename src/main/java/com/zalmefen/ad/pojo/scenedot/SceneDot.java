/*
 * Holds one scene's dot ad points in ITEM and answers, for a playback time, which points should be
 * pre-shown or shown. bindAdInfo attaches ad values to points by matching each value's SC with the
 * first entry of a point's CSCENE. remainSceneAd and remainFloatAd narrow ITEM to one point type.
 * getSceneShowIndex and getFloatShowIndex test the time against each point's KFTS start and end,
 * with a pre-show window opening 5 before the start, and reuse the same result objects across
 * calls.
 */
package com.zalmefen.ad.pojo.scenedot;

import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;

import sdk.ad.core.util.DotAdIndex;
import sdk.ad.core.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 云智点哑广告
 * <p>
 * 1.普通点哑广告
 * 2.浮层广告
 */
public class SceneDot implements Serializable {

    public  int CODE;
    public  String RID;
    public  String VID;
    public List<DotItem> ITEM;

    // 是否已绑定广告数据
    public boolean hasBindAdInfo = false;

    /**
     * 遍历将广告绑定到场景内
     *
     * @param info
     */
    public void bindAdInfo(AdInfo info) {
        if (info == null) {
            return;
        }
        if (info.VAL == null || info.VAL.size() <= 0) {
            return;
        }
        if (ITEM == null || ITEM.size() <= 0) {
            return;
        }

        // Each ad value is compared with each item, so an item matched by several values keeps the
        // last one in VAL order.
        for (AdValue value : info.VAL) {
            for (int i = 0; i < ITEM.size(); i++) {
                if (value.SC != null && (ITEM.get(i).CSCENE[0].equals(value.SC))) {
                    ITEM.get(i).adValue = value;
                    // Logging reads KFTS[0] and KFTS[1], so it runs only when a matched item has both times.
                    if (ITEM.get(i).KFTS != null && ITEM.get(i).KFTS.length == 2) {
                        LogUtils.info("SceneDot", i + "," + ITEM.get(i).KFTS[0] + "~" + ITEM.get(i).KFTS[1] + ":"+value.RS);
                    }
                }
            }
        }
        // Set only after the loops; the early returns for empty input leave the flag unchanged.
        hasBindAdInfo = true;
    }

    /**
     * 获取指定索引已绑定的广告数据
     */
    public AdValue getAdValue(int inx) {
        AdValue adInfo;
        // inx must be within ITEM's range, since get here is not guarded; an item with no bound
        // value gives null.
        if (ITEM != null && ITEM.size() > 0) {
            if (ITEM.get(inx).adValue != null ) {
                adInfo = ITEM.get(inx).adValue;
                return adInfo;
            }
        }
        return null;
    }

    /**
     * 云智场景中广告轮播智能时间
     * Position 0 / 2 : 展示前5s至结束期间的广告信息编号（索引）
     * Position 1 : 展示期间的广告信息编号（索引）
     */
    public int[] adInshow;

    /**
     * 浮层广告显示时间索引
     */
    public DotAdIndex dotAdIndex;

    /**
     * 剔除广告信息为浮窗的设置信息
     */
    public void remainSceneAd() {
        // 如果没有设置广告位信息，则不需要处理
        if (ITEM != null && ITEM.size() > 0) {
            // Items to drop are collected first and removed afterwards, because removing from ITEM
            // inside the for-each would break the iteration; only type 0 items remain.
            List<DotItem> itemList = new ArrayList<DotItem>();
            for (DotItem item : ITEM) {
                if (item.type == 0) {
                    continue;
                }
                itemList.add(item);
            }
            if (itemList.size() > 0 && ITEM != null) {
                for (DotItem item : itemList) {
                    ITEM.remove(item);
                }
            }
        }
    }

    public void remainFloatAd() {
        // 如果没有设置广告位信息，则不需要处理
        if (ITEM != null && ITEM.size() > 0) {
            // Same approach as remainSceneAd, but only type 1 items remain.
            List<DotItem> itemList = new ArrayList<DotItem>();
            for (DotItem item : ITEM) {
                if (item.type == 1) {
                    continue;
                }
                itemList.add(item);
            }
            if (itemList.size() > 0 && ITEM != null) {
                for (DotItem item : itemList) {
                    ITEM.remove(item);
                }
            }
        }
    }

    /**
     * 根据时间推进，获得当前时间应该轮播的广告位
     */
    public int[] getSceneShowIndex(int inThreeSeconds) {
        // The same array is returned and overwritten on each call, so a caller holding an earlier
        // result sees it change.
        if (adInshow == null) {
            adInshow = new int[3];
        }
        adInshow[0] = -1;
        adInshow[1] = -1;
        adInshow[2] = -1;
        if (ITEM != null && ITEM.size() > 0) {
            // Later items overwrite earlier ones, so each slot holds the highest matching index,
            // or -1. With KFTS {20, 30}, time 17 sets slots 0 and 2 only, since 17 is at least 15
            // but below 20; time 25 sets all three.
            for (int i = 0; i < ITEM.size(); i++) {
                // 如果没有设置广告位信息，则不需要处理
                if (ITEM.get(i).KFTS == null || ITEM.get(i).KFTS.length != 2) {
                    continue;
                }
                if (inThreeSeconds >= ITEM.get(i).KFTS[0] - 5 && inThreeSeconds <= ITEM.get(i).KFTS[1]) {
                    adInshow[0] = i;
                }
                if (inThreeSeconds >= ITEM.get(i).KFTS[0] && inThreeSeconds <= ITEM.get(i).KFTS[1]) {
                    adInshow[1] = i;
                }
                if (inThreeSeconds >= ITEM.get(i).KFTS[0] - 5 && inThreeSeconds <= ITEM.get(i).KFTS[1]) {
                    adInshow[2] = i;
                }
            }
        }
        return adInshow;
    }


    public DotAdIndex getFloatShowIndex(int inThreeSeconds) {
        // With ITEM empty on the first call, dotAdIndex stays null and an empty index is returned.
        if (dotAdIndex == null && (ITEM != null && ITEM.size() > 0)) {
            // Sized from ITEM.size() only once, when first created, and reused afterwards.
            dotAdIndex = new DotAdIndex(ITEM.size());
        }
        if (dotAdIndex == null) {
            return new DotAdIndex(0);
        }
        // reset is called before the flags for this time are written.
        dotAdIndex.reset();
        if (ITEM != null && ITEM.size() > 0) {
            for (int i = 0; i < ITEM.size(); i++) {
                // 如果没有设置广告位信息，则不需要处理
                if (ITEM.get(i).KFTS == null || ITEM.get(i).KFTS.length != 2) {
                    continue;
                }
                // Pre-show runs from 5 before the start to the end, show from start to end; unlike
                // getSceneShowIndex, every matching item gets its own flag rather than one winning
                // index.
                if (inThreeSeconds >= ITEM.get(i).KFTS[0] - 5 && inThreeSeconds <= ITEM.get(i).KFTS[1]) {
                    dotAdIndex.getPreShowFlags()[i] = 1;
                }
                if (inThreeSeconds >= ITEM.get(i).KFTS[0] && inThreeSeconds <= ITEM.get(i).KFTS[1]) {
                    dotAdIndex.getShowFlags()[i] = 1;
                }
            }
        }
        return dotAdIndex;
    }

    /**
     * 获取推送时间
     *
     * @param inx
     * @return
     */
    public int getTimeByInx(int inx) {
        try {
            int t = ITEM.get(inx).KFTS[0];
            return t;
        } catch (Exception e) {
            // 索引无效或数据缺失时返回默认值
        }
        return -1;
    }

    /**
     * 根据索引获取点位信息
     *
     * @param inx
     */
    public DotItem getDotItemByInx(int inx) {
        DotItem item = null;
        try {
            item = ITEM.get(inx);
        } catch (Exception e) {
            // 索引无效或数据缺失时返回 null
        }
        return item;
    }

    /**
     * 根据索引获取商品信息
     *
     * @param inx
     */
    public String[] getGdByInx(int inx) {
        String[] oidArr = null;
        try {
            oidArr = ITEM.get(inx).CPRODUCT;
        } catch (Exception e) {
            // 索引无效或数据缺失时返回 null
        }
        return oidArr;
    }

    /**
     * 获得展示时间的投放场景
     * @param inx
     * @return
     */
    public String[] getScByInx(int inx) {
        String[] sc = null;
        try {
            sc = ITEM.get(inx).CSCENE;
        } catch (Exception e) {
            // 索引无效或数据缺失时返回 null
        }
        return sc;
    }

    public boolean isHasBindAdInfo() {
        return hasBindAdInfo;
    }
}

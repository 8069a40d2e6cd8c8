/*
 * Shows a corner image ad during the playback position intervals given by a list of slots.
 * eventBindData stores the slots and enters READY, and each eventProgress then finds or checks the
 * slot covering the position and shows or hides the tag. Showing drives an image state machine:
 * the view is placed from the slot's design coordinates and the creative is loaded through the
 * image loader, whose listener moves the state to LOADED or FAILED. The view becomes visible, and
 * exposure and reach are reported, only once the image has loaded while the tag is still wanted.
 * Hiding resets the image state and forgets the slot, so the next match reloads the image.
 */
package com.module.lib.ad.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ui.layout.util.DimensionUtil;
import app.ad.play.parser.TagAdItemStruct;
import app.ad.play.parser.TagAdShowStat;
import app.ad.parser.AdTools;

import java.util.List;
import java.util.Map;

/**
 * 播放页角标广告
 */
public class TagAdItemView extends NetFocusImageView{
    /**
     * This is an instance field, so setCustomTag can add a per-view suffix to the log tag.
     */
    public String TAG = "TagAdItemView";

    /**
     * 数据状态
     * 数据初始态(或清空), 尚未有广告数据.
     */
    public static final int STATE_DATA_INIT = 0;
    /**
     * 数据就绪态, 拥有广告数据. 可以判定显示或者隐藏角标.
     */
    public static final int STATE_DATA_READY = 1;
    /**
     * 图片状态
     * 图片初始态, 尚未加载图片.
     */
    public static final int STATE_IMG_INIT = 0;
    /**
     * 图片加载中, 正在加载图片.
     */
    public static final int STATE_IMG_LOADING = 1;
    /**
     * 图片加载完成, 已经加载了图片, 判定为图片可用.
     */
    public static final int STATE_IMG_LOADED = 2;
    /**
     * 图片加载失败. 图片加载取消/失败, 判定为图片不可用.
     */
    public static final int STATE_IMG_FAILED = 3;
    /**
     * 图片状态
     */
    public int mStateImg = STATE_IMG_INIT;
    /**
     * 数据状态
     */
    public int mStateData = STATE_DATA_INIT;

    /**
     * 角标广告数据,(未确认)
     */
    public List<TagAdItemStruct.TagAdSlot> mData;
    /**
     * 角标广告数据,(确认后)
     */
    public TagAdItemStruct.TagAdSlot mItemData;

    /**
     * 角标是否显示中
     */
    public boolean mFlagTagShowing = false;

    /**
     * 广告显示前调用参数
     */
    public Map<String,Object> mInputParams;

    /**
     * 布局参数
     */
    public FrameLayout.LayoutParams mLayoutParams;



    public TagAdItemView(Context context) {
        super(context);

        init();
    }

    public TagAdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TagAdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // The view starts with 0x0 FrameLayout params. eventLoadImg later fills in that same
        // object and applies it again.
        setLayoutParams(mLayoutParams = new FrameLayout.LayoutParams(0, 0));

        eventInit();
    }

    // -------------------------------------------------------- 外部触发事件

    public void setCustomTag(String tag) {
        TAG = "TagAdItemView-" + tag;
    }

    /**
     * 绑定角标广告数据, 进入数据就绪态
     * @param inputParams 请求信息
     * @param data 角标广告数据
     */
    public void eventBindData(Map<String,Object> inputParams, List<TagAdItemStruct.TagAdSlot> data) {
        // Each slot is logged before the reset; data is iterated, so it must not be null.
        for (TagAdItemStruct.TagAdSlot item:data ) {
            ServiceManager.getLogService().develop(TAG,item.toString());
        }
        // The reset sets the image state to INIT, so the listener ignores callbacks from a load
        // started for earlier data.
        eventInit();

        mInputParams = inputParams;
        mData = data;

        mStateData = STATE_DATA_READY;
    }

    /**
     * 停止并清空所有状态及数据.
     */
    public void eventClear() {
        if (STATE_DATA_INIT == mStateData) {
            //当前尚未有数据,无需做此操作
            return;
        }

        // A visible tag is hidden, or its pending load cancelled, before the state is wiped.
        if (mFlagTagShowing) {
            eventHideTag();
        }

        eventInit();
    }

    /**
     * 外部进度改变通知(需要处于数据准备就绪STATE_DATA_READY,否则调用无效.)
     * @param position 当前播放进度
     */
    public void eventProgress(int position) {
        if (STATE_DATA_INIT == mStateData) {
            //当前未处于准备好数据,忽略该事件
            return;
        }

        // With no current slot, the list is searched; a hit becomes mItemData and is shown.
        if (null == mItemData) {
            if (null != (mItemData = find(position))) {
                eventShowTag();
            }
        } else if (mItemData.interval.start <= position && position <= mItemData.interval.end) {
            //处于广告时间段
            eventShowTag();
        } else {
            //不在广告时间段,隐藏
            eventHideTag();
        }
    }

    /**
     * Scans the slots in list order and stops at the first one that starts after position, so it
     * relies on the list being sorted by start. It returns the first slot whose interval contains
     * position, inclusive at both ends. For example, with [10,20] and [30,40], position 25 breaks
     * at the second slot and returns null, while 35 returns the second slot.
     */
    private TagAdItemStruct.TagAdSlot find(int position) {
        for (TagAdItemStruct.TagAdSlot item : mData) {
            if (item.interval.start > position) {
                //未播放到角标广告
                break;
            }
            if (position <= item.interval.end) {
                //已找到角标
                return item;
            }
        }
        return null;
    }

    private void eventShowTag() {
        // This runs on every tick inside the slot's interval, so each image state's action has to
        // tolerate repeats.
        mFlagTagShowing = true;
        switch (mStateImg) {
            case STATE_IMG_INIT:
            // A load that failed or was cancelled is retried on the next tick inside the interval.
            case STATE_IMG_FAILED:
                eventLoadImg();
                break;
            // The listener will show the ad when the load completes.
            case STATE_IMG_LOADING:
                break;
            case STATE_IMG_LOADED:
                // The visibility check means exposure is reported when the image becomes visible,
                // not again on each tick.
                if (INVISIBLE == getVisibility()) {
                    eventShowAd();
                }
                break;
        }
    }
    private void eventHideTag() {
        mFlagTagShowing = false;
        // Setting INIT makes the next show reload the image and makes the listener ignore
        // callbacks from the current load.
        mStateImg = STATE_IMG_INIT;

        if (getVisibility() == VISIBLE) {
            eventHideAd();
        } else {
            // The view is not visible yet, so any load still running for this view is cancelled.
            ImageLoader.getInstance().cancelDisplayTask(this);
        }

        // With the slot cleared, the next tick searches the list again.
        mItemData = null;
    }

    // -------------------------------------------------------- 内部触发事件

    /**
     * 初始化状态及数据
     */
    private void eventInit() {
        mStateData = STATE_DATA_INIT;
        mStateImg = STATE_IMG_INIT;

        mFlagTagShowing = false;

        setVisibility(INVISIBLE);

        mData = null;
        mItemData = null;

        mInputParams = null;
    }

    private void eventLoadImg() {
        // LOADING is set before the load starts, so the listener's state checks accept its
        // callbacks.
        mStateImg = STATE_IMG_LOADING;

        // The slot's design-space position and size are converted to screen pixels.
        mLayoutParams.leftMargin = DimensionUtil.designToScreen(mItemData.ad.xAxis);
        mLayoutParams.topMargin = DimensionUtil.designToScreen(mItemData.ad.yAxis);
        mLayoutParams.width = DimensionUtil.designToScreen(mItemData.ad.width);
        mLayoutParams.height = DimensionUtil.designToScreen(mItemData.ad.height);

        ServiceManager.getLogService().develop(TAG, String.format("eventLoadImg: [(%d, %d) (%d, %d)]",
                mLayoutParams.leftMargin,
                mLayoutParams.topMargin,
                mLayoutParams.width,
                mLayoutParams.height));

        // The params are applied again so that the new margins and size take effect.
        setLayoutParams(mLayoutParams);
        loadNetImg(mItemData.ad.creativeUrl, mListener);
    }

    private void eventLoadedImg() {
        // The ad is shown only if the tag is still wanted when the image arrives.
        if (mFlagTagShowing) {
            eventShowAd();
        }
    }
    private void eventShowAd() {
        ServiceManager.getLogService().develop(TAG, "eventShowAd: " + mItemData.toString());

        setVisibility(VISIBLE);
        AdTools.reportExposeMonitors(mItemData.ad);
        AdTools.reportAdCount(new TagAdShowStat(mItemData.ad));
        // The reach report uses the csid from the params, or the psid when the csid is empty.
        String tmpId = AdTools.getCsid(mInputParams);
        if (TextUtils.isEmpty(tmpId)) {
            tmpId = AdTools.getPsid(mInputParams);
        }
        AdTools.reportProgramAdReach(Integer.toString(mItemData.ad.adPuttingId), tmpId);
    }
    private void eventHideAd() {
        ServiceManager.getLogService().develop(TAG, "eventHideAd");
        setVisibility(INVISIBLE);
    }

    /**
     * Every callback first checks that the image state is LOADING, so callbacks from a load that
     * was reset by a hide, a clear or a rebind are ignored.
     */
    public ImageLoadingListener mListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (STATE_IMG_LOADING != mStateImg) {
                //img state incorrect
                return;
            }

            ServiceManager.getLogService().develop(TAG, "load image start");

            mStateImg = STATE_IMG_LOADING;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (STATE_IMG_LOADING != mStateImg) {
                //img state incorrect
                return;
            }

            ServiceManager.getLogService().develop(TAG, "load image failed");
            ServiceManager.getLogService().publish(TAG, String.format("004-011-0012-load image failed %s", imageUri));

            // FAILED makes the next eventShowTag start another load.
            mStateImg = STATE_IMG_FAILED;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (STATE_IMG_LOADING != mStateImg) {
                //img state incorrect
                return;
            }

            ServiceManager.getLogService().develop(TAG, "load image complete");

            mStateImg = STATE_IMG_LOADED;

            // The state is set to LOADED before the ad is shown, so a later eventShowTag takes the
            // LOADED branch.
            eventLoadedImg();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (STATE_IMG_LOADING != mStateImg) {
                //img state incorrect
                return;
            }

            ServiceManager.getLogService().publish(TAG, String.format("004-011-0013-load image canceled %s", imageUri));

            ServiceManager.getLogService().develop(TAG, "load image cancel");

            // A cancel is treated like a failure, so the load is retried on the next show.
            mStateImg = STATE_IMG_FAILED;
        }
    };
}

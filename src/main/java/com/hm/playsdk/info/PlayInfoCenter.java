/*
 * Keeps one info center per player view in a static SparseArray keyed by mCurrentPlayerId, and
 * static accessors always act on the current view's center. Registrations made with needWait true
 * are parked in static slots. setCurrentPlayView switches the id and then applies them to the new
 * view's center. release tears down this center's parts and also clears every center and pending
 * slot.
 */
package com.hm.playsdk.info;

import android.util.SparseArray;

import androidx.annotation.Keep;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.base.IPlayInfoRequest;

import app.detail.data.DetailRowData;
import app.live.play.PlayInfoManager;
import app.play.info.model.PlayInfo2;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;

import java.util.List;

/**
 * <p>Title: PlayInfoCenter.java</p>
 * <p>Description: 播放器信息中心</p>
 */
@Keep
public class PlayInfoCenter implements IPlayBase {

    /**
     * 播放器数据中心,用于获取PlayInfoManager所包含的各种数据,例如播放参数等.
     */
    public PlayInfoManager infoManager;

    /**
     * 播放信息请求者实体
     */
    public IPlayInfoRequest infoRequester;

    /**
     * 列表帮助类
     */
    public IPlayListHelper playListHelper;

    /**
     * 消息通知中心
     */
    public MsgCenter msgCenter;

    /**
     * disPlay的ID
     */
    public String displayID = "";

    /**
     * Written through setDetailInfo, either directly or deferred until the next
     * setCurrentPlayView.
     */
    public PlayInfo2 detailInfo;

    public List<DetailRowData> detailModuleBeanList;

    /**
     * 播放器控件
     */
    public FocusManagerLayout managerLayout;


    /**
     * 是否需要注册了listHelper之后初始化列表数据
     */
    public boolean needRegistListHelper = false;
    /**
     * 是否Release了
     */
    public boolean isRelease = true;

    /**
     * Entries are created on demand by getInstance and all removed by release.
     */
    public static SparseArray<PlayInfoCenter> mInfoCenters = new SparseArray<>();
    /**
     * This is -1 before any setCurrentPlayView and after release; getInstance still works then,
     * creating a center keyed -1.
     */
    public static int mCurrentPlayerId = -1;

    /**
     * A pending value waits here until setCurrentPlayView applies it; a second waiting call
     * overwrites the first.
     */
    public static IPlayListHelper mWaitingRegistListHelper = null;
    public static IPlayInfoRequest mWaitingRegistRequester = null;
    public static PlayInfo2 mWaitingSetDetailInfo = null;
    public static List<DetailRowData> mWaitingSetDetailModuleBeanList = null;

    /**
     * Never returns null, because a missing center is created and stored under the current id.
     */
    public static PlayInfoCenter getInstance() {
        PlayInfoCenter result = mInfoCenters.get(mCurrentPlayerId);
        if (result == null) {
            result = new PlayInfoCenter();
            mInfoCenters.put(mCurrentPlayerId, result);
        }
        return result;
    }

    /**
     * 获取PlayInfoManager对象
     *
     * @return PlayInfoManager实体对象
     */
    public static PlayInfoManager getManager() {
        // Creates the manager on first access, so the null check in getPlayParams always passes;
        // getPlayParams and getPlayData can still return null if playParams or playData is null.
        if (getInstance().infoManager == null) {
            getInstance().infoManager = new PlayInfoManager();
        }
        return getInstance().infoManager;
    }

    /**
     * 获取播放数据PlayInfo2实体
     *
     * @return PlayInfo2实体对象
     */
    public static PlayInfo2 getPlayInfo() {
        // Returns null when no requester has been registered on the current view's center.
        if (getInstance().infoRequester != null) {
            return getInstance().infoRequester.getPlayInfo();
        }
        return null;
    }

    /**
     * 获取播放参数对象
     */
    public static PlayController getPlayParams() {
        if (getManager() != null) {
            return getManager().playParams;
        }
        return null;
    }


    /**
     * 获取PlayData对象
     */
    public static PlayData getPlayData() {
        if (getPlayParams() != null) {
            return getPlayParams().playData;
        }
        return null;
    }

    /**
     * 注册播放信息请求者
     */
    public static void registInfoRequester(IPlayInfoRequest requester, boolean needWait) {
        // A waiting registration leaves the current center, including isRelease, untouched.
        if (needWait) {
            mWaitingRegistRequester = requester;
        } else {
            // The previous requester is told it is detached but is not released; this also happens
            // when the same requester is registered again.
            if (getInstance().infoRequester != null) {
                getInstance().infoRequester.onDetachedFromInfoManager();
            }
            getInstance().infoRequester = requester;
            getInstance().isRelease = false;
        }
    }

    /**
     * 注册列表帮助类
     *
     * @param playListHelper 帮助类对象
     * @param needWait       是否等待刷新
     */
    public static void registPlayListHelper(IPlayListHelper playListHelper, boolean needWait) {
        // With needWait true, the flag is set on the center of the view that is current now, not
        // on the one the helper later lands on; a null helper leaves the flag as it was.
        if (playListHelper != null) {
            getInstance().needRegistListHelper = true;
        }
        if (needWait) {
            mWaitingRegistListHelper = playListHelper;
        } else {
            getInstance().playListHelper = playListHelper;
        }
    }

    /**
     * The id is set first so that the flushed values go to the new view's center. They are applied
     * in a fixed order: list helper, requester, detail info, module list, and each slot is cleared
     * once applied.
     */
    public static void setCurrentPlayView(int viewId) {
        mCurrentPlayerId = viewId;
        if (mWaitingRegistListHelper != null) {
            registPlayListHelper(mWaitingRegistListHelper, false);
            mWaitingRegistListHelper = null;
        }
        if (mWaitingRegistRequester != null) {
            registInfoRequester(mWaitingRegistRequester, false);
            mWaitingRegistRequester = null;
        }
        if (mWaitingSetDetailInfo != null) {
            setDetailInfo(mWaitingSetDetailInfo, false);
            mWaitingSetDetailInfo = null;
        }
        if (mWaitingSetDetailModuleBeanList != null) {
            setDetailModuleBeanInfo(mWaitingSetDetailModuleBeanList, false);
            mWaitingSetDetailModuleBeanList = null;
        }
    }

    /**
     * This uses the same wait-or-apply pattern as registInfoRequester.
     */
    public static void setDetailInfo(PlayInfo2 detailInfo, boolean needWait) {
        if (needWait) {
            mWaitingSetDetailInfo = detailInfo;
        } else {
            getInstance().detailInfo = detailInfo;
        }
    }

    public static void setDetailModuleBeanInfo(List<DetailRowData> detailModuleBeanList, boolean needWait) {
        if (needWait) {
            mWaitingSetDetailModuleBeanList = detailModuleBeanList;
        } else {
            getInstance().detailModuleBeanList = detailModuleBeanList;
        }
    }

    @Override
    public void release() {
        // Marks the center inactive until a requester is registered again.
        isRelease = true;
        needRegistListHelper = false;

        if (infoRequester != null) {
            infoRequester.release();
            infoRequester = null;
        }

        if (infoManager != null) {
            infoManager.release();
            infoManager = null;
        }

        if (playListHelper != null) {
            playListHelper.release();
            playListHelper = null;
        }

        if (msgCenter != null) {
            msgCenter.release();
            msgCenter = null;
        }

        managerLayout = null;

        // The pending slots are static, so values waiting for any view are dropped.
        mWaitingRegistListHelper = null;
        mWaitingRegistRequester = null;
        mWaitingSetDetailInfo = null;
        mWaitingSetDetailModuleBeanList = null;

        // All centers are removed, not just this one, so the next getInstance returns a fresh
        // center under -1 with isRelease true and null fields.
        mInfoCenters.clear();
        mCurrentPlayerId = -1;

        detailInfo = null;
        detailModuleBeanList = null;
    }
}

/*
 * Paged play-list source. Pages are requested with requestData or appended with addPlayListData,
 * items are read by index, and results or failures are reported through DataUpdateListener. clear
 * and setData reset and feed it.
 */
package com.hm.playsdk.helper.vodPlayList;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayData;

import app.play.info.model.PlayInfo2;

import java.util.List;

/**
 * Extending IPlayBase gives it release, which PlayInfoCenter.release calls before dropping the
 * helper.
 */
public interface IPlayListHelper extends IPlayBase {

    /**
     * 获取播放列表数据
     *
     * @param index 列表索引
     */
    PlayInfo2 getItemData(int index);

    /**
     * 获取对应的content_type内容的值
     */
    String getContentType();

    /**
     * 获取一次性请求时获取到的数据大小，用于外部判断是否要请求下一页的数据
     */
    int getCountPerPage();

    /**
     * 请求某一页数据
     */
    void requestData(int pageNum);

    /**
     * 添加新的页数据
     */
    void addPlayListData(List<PlayInfo2> list);

    /**
     * 获取数据总个数
     */
    int getTotleCount();

    /**
     * 获取列表标题
     */
    String getListTitle();

    /**
     * 清空数据
     */
    void clear();

    /**
     * 设置所需数据
     */
    void setData(PlayData playData);

    /**
     * 请求数据的回调接口
     */
    interface DataUpdateListener {

        /**
         * 数据刷新完毕后由数据加载器调用
         */
        void onDataUpdate(Object data);

        /**
         * 请求数据失败
         */
        void onGetDataFaild();
    }

    /**
     * 设置监听回调
     */
    void setListener(DataUpdateListener listener);
}

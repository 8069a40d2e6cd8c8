package com.youku.xadsdk.playerad.streaming;

import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;

import java.util.List;

/**
 * 直播贴片广告契约类
 */
public class StreamingAdContract {

    /**
     * Marker type for the streaming ad presenter; it adds no methods beyond IPresenter, so any
     * IPresenter can be narrowed to it.
     */
    public interface Presenter extends IPresenter {
    }

    /**
     * Data access for streaming ads, bound to Presenter through the IDao type parameter; it holds
     * the parsed ad list that the index-based methods below refer to.
     */
    public interface Dao extends IDao<Presenter> {

        /**
         * 设置贴片广告的json
         *
         * @param adJson 贴片广告的json
         */
        void setStreamingAdJson(String adJson);

        /**
         * 获取贴片广告的集合
         *
         * @return 贴片广告的集合
         */
        List<AdvItem> getStreamingAdItemList();

        /**
         * 根据位置信息，获取其对应的贴片广告在集合中的索引值
         *
         * @param position 位置信息
         * @return 贴片广告在集合中的索引值
         */
        int getIndexByPosition(int position);

        /**
         * 是否为最后一帧广告
         *
         * @param adIndex 广告索引值
         * @return true 是，false 不是
         */
        boolean isLastAdFrame(int adIndex);

        /**
         * 是否可以显示交易播放
         *
         * @param adIndex 当前播放广告索引值
         * @param adFrameIndex 当前广告帧索引值
         * @return true 可以显示，false 不可以显示
         */
        boolean canShowTrade(int adIndex, int adFrameIndex);

        /**
         * @param adIndex 贴片的索引值
         */
        void disposeSue(int adIndex);

        /**
         * @param adIndex 贴片的索引值
         */
        void disposeSus(int adIndex);

    }

}

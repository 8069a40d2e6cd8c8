/*
 * Fills the central detail area from a detail data object. It works out whether video, images or
 * both are present, shows or hides the left arrow layout, and sets the image flipper's mode,
 * stacking and size. It shows the description with the first bracketed span recoloured, then hands
 * the data and activity to the introduce view. bindView must run before setData, because setData
 * uses the views found there. setActivity should also come before setData so the introduce view
 * gets the activity.
 */
package com.app.basic.shop.detail.manager;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import com.app.basic.shop.detail.view.EllipsizeEndTextView;
import com.app.basic.shop.detail.view.GoodsIntroduceView;
import com.app.basic.shop.detail.view.ImageFlipper;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.PlayerView;
import com.lib.trans.page.bus.BaseViewManager;
import app.context2.ResManager;

import java.util.ArrayList;

/**
 * 详情页面中心根布局
 */
public class DetailInfoViewManager extends BaseViewManager {

    private Activity activity;
    private FocusManagerLayout rootLayout;
    /**
     * Set true only when both video and images are present, and false when either is missing.
     */
    private boolean leftArrowVisible = false;
    private FocusRelativeLayout leftArrowLayout;
    private PlayerView playerView;
    private ImageFlipper imageFlipper;
    private GoodsListModel.DetailData detailData;
    private EllipsizeEndTextView descriptionView;
    private GoodsIntroduceView introduceView;
    /**
     * hasPlayVideo, hasImages and imageCount are recomputed on every setData call that receives
     * detail data.
     */
    private boolean hasPlayVideo;
    private boolean hasImages;
    private int imageCount;
    /**
     * Holds the image URLs taken from imageList on the last setData call that found images.
     */
    private ArrayList<String> imageUrls;

    @Override
    public void bindView(View view) {
        rootLayout = (FocusManagerLayout)view;
        playerView = (PlayerView) view.findViewById(R.id.shopping_detail_player_view);
        imageFlipper = (ImageFlipper) view.findViewById(R.id.shopping_detail_image_flipper_view);
        leftArrowLayout = (FocusRelativeLayout) view.findViewById(R.id.shopping_detail_left_arrow_layout);
        descriptionView = (EllipsizeEndTextView) view.findViewById(R.id.shopping_detail_goods_description_info);
        introduceView = (GoodsIntroduceView) rootLayout.findViewById(R.id.shopping_detail_introduce_view);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * Only GoodsListModel.DetailData is handled, and data of any other type is ignored.
     */
    @Override
    public <T> void setData(T data) {
        if(data instanceof GoodsListModel.DetailData){
            detailData = (GoodsListModel.DetailData) data;
            // A null or empty play list counts as no video.
            if (detailData.playList != null && detailData.playList.size() > 0) {

                /** 有视频播放 **/
                hasPlayVideo = true;

            } else {

                /** 无视频播放 **/
                hasPlayVideo = false;
            }

            if (detailData.imageList != null && detailData.imageList.size() > 0) {

                /** 有图片展示 **/
                hasImages = true;
                imageCount = detailData.imageList.size();
                imageUrls = new ArrayList();
                for (int i = 0; i < imageCount; i++) {
                    imageUrls.add(detailData.imageList.get(i).imgUrl);
                }

            } else {

                /** 无图片展示 **/
                hasImages = false;
            }

            // The arrow is hidden if either part is missing. For example, video with no images
            // hides it here, and the branch below leaves it hidden.
            if (!hasPlayVideo || !hasImages) {

                /** 左右切换箭头隐藏 **/
                leftArrowLayout.setVisibility(View.INVISIBLE);
                leftArrowVisible = false;
            }

            // Video with images shows the arrow and puts the flipper in full-size scale mode.
            // Images alone bring the flipper to the front in windowed mode. Video alone or neither
            // leaves the flipper as it is.
            if (hasPlayVideo) {
                /** 有视频播放 **/
                if (hasImages) {

                    /** 且有图片展示需显示左右切换按钮 **/
                    leftArrowLayout.setVisibility(View.VISIBLE);
                    leftArrowVisible = true;
                    imageFlipper.setImageInfoList(detailData.imageList, true);
                    applyImageLayout(true);
                }

            } else {

                /** 无视频只显示图片信息 **/
                if (hasImages) {
                    // This stacks the flipper above its siblings, such as the player view, so the
                    // images are seen when there is no video.
                    imageFlipper.bringToFront();
                    imageFlipper.setImageInfoList(detailData.imageList, false);
                    applyImageLayout(false);
                }
            }



            /** 设置数据 **/
            if (!TextUtils.isEmpty(detailData.description)) {
                // Literal backslash-n and backslash-r pairs in the text become real line breaks.
                String description = detailData.description.replace("\\n","\n").replace("\\r","\r");
                /** 中括号内的文字颜色改为 White 50% **/

                int start = 0;
                int end = 0;
                // Only the first '[' and the first ']' are used.
                if (description.contains("[")) {
                    start = description.indexOf("[");
                }
                if (description.contains("]")) {
                    end = description.indexOf("]");
                }

                // A start of 0 fails this test, so a bracket at the very beginning is never
                // coloured. For example, "Size [L] only" gives start 5 and end 7. Because the span
                // end is exclusive, end + 1 makes it cover "[L]". A ']' that comes before the '['
                // leaves the text plain.
                if (start != 0 && end != 0 && start < end) {
                    /** 包含中括号信息 **/
                    SpannableString spanString = new SpannableString(description);
                    ForegroundColorSpan span = new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white_50));
                    spanString.setSpan(span, start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    descriptionView.setText(spanString);

                } else {

                    /** 不包含只需正常显示 **/
                    descriptionView.setText(description);
                }

            }

            // This runs even when the description is empty.
            introduceView.setData(detailData, activity);
        }
    }

    /**
     * When scaleModel is true, the flipper fills the full 1920x1080 design area. When it is false,
     * it becomes a 1056x594 window, also 16:9, offset 60 from the left and 120 from the top. Both
     * sizes are converted by DimensionUtil. The cast requires the flipper's layout params to be
     * FrameLayout params.
     */
    private void applyImageLayout(boolean scaleModel) {
        imageFlipper.setScaleModel(scaleModel);
        FrameLayout.LayoutParams flipperParams = (FrameLayout.LayoutParams) imageFlipper.getLayoutParams();
        if(scaleModel){

            /** 调整图片位置 **/
            flipperParams.topMargin = 0;
            flipperParams.topMargin = 0;
            flipperParams.width = DimensionUtil.designToScreen(1920);
            flipperParams.height = DimensionUtil.designToScreen(1080);
            imageFlipper.setLayoutParams(flipperParams);

        }else{

            /** 调整图片位置 **/
            flipperParams.topMargin = DimensionUtil.designToScreen(120);
            flipperParams.leftMargin = DimensionUtil.designToScreen(60);
            flipperParams.width = DimensionUtil.designToScreen(1056);
            flipperParams.height = DimensionUtil.designToScreen(594);
            imageFlipper.setLayoutParams(flipperParams);
        }

    }

}

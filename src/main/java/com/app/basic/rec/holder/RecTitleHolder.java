/*
 * Builds a title row from a left image, a single-line text and a right image, chained left to
 * right with RIGHT_OF rules and all centered vertically in the row. init creates the three views
 * once, and setData picks which of them are visible on each bind from titleList and elementName.
 * Each image loads its URL straight from a titleList entry. Views that a case does not use are set
 * to GONE rather than INVISIBLE, so they take no space in the chain.
 */
package com.app.basic.rec.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;

import ui.layout.util.DimensionUtil;
import app.daldadex.factory.RowViewFactory;

import java.util.List;

/**
 * Title row whose titleList decides the layout: empty shows the element name, one entry shows
 * either the name or an image, and two entries show the name with an image on one side.
 */
public class RecTitleHolder extends RowView<RecommendContentInfo, ElementInfo> {

    public static final String TAG = "RecTitleHolder";
    public NetFocusImageView mLeftImageView;
    public FocusTextView mTitleView;
    public NetFocusImageView mRightImageView;
    public RelativeLayout.LayoutParams mTitleViewParams;

    public RecTitleHolder(Context context) {
        super(context);
    }

    public RecTitleHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecTitleHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();

        mLeftImageView = new NetFocusImageView(getContext());
        // These ids are the anchors for the RIGHT_OF rules below, so they must be set before the
        // dependent views are added.
        mLeftImageView.setId(R.id.rec_image);
        // The image wraps its width but has a fixed height of 60 design units, so its width
        // follows the loaded picture while the row height stays constant.
        RelativeLayout.LayoutParams leftImgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(60));
        leftImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        addView(mLeftImageView, leftImgLayoutParams);

        mTitleView = new FocusTextView(getContext());
        mTitleView.setId(R.id.rec_title);
        // The size is converted from design units to screen pixels and applied in pixels, so the
        // text scales with the screen the same way the image heights do.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(42));
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setSingleLine();
        mTitleView.setIncludeFontPadding(false);
        mTitleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTitleViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        mTitleViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.rec_image);
        addView(mTitleView, mTitleViewParams);

        mRightImageView = new NetFocusImageView(getContext());
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(60));
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // The right image is anchored to the title. The only case that hides the title also hides
        // the right image, so this anchor is used only while the title is shown.
        rightLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rec_title);
        addView(mRightImageView, rightLayoutParams);
    }

    public void setTextColor(int color) {
        mTitleView.setTextColor(color);
    }



    /**
     * Takes a size in raw pixels, not sp.
     */
    public void setTextSize(int text) {
        // A caller working in design units must convert first, as init does with
        // designToScreen(42).
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text);
    }

    @Override
    public void setData(RecommendContentInfo info, RowViewFactory<RecommendContentInfo, ElementInfo> rowViewFactory) {
        super.setData(info, rowViewFactory);

        ServiceManager.getLogService().publish(TAG, "titleList = " + info.titleList);

        // A list with more than two entries matches no branch below, so the views keep the
        // visibility, text and images from the previous bind of this reused row.
        List<String> titleList = info.titleList;
        // Both null and empty lists land here, and a null or empty element name is shown as an
        // empty string.
        if (CollectionUtil.isEmpty(titleList)) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(TextUtils.isEmpty(info.elementName) ? "" : info.elementName);
            mLeftImageView.setVisibility(View.GONE);
            mRightImageView.setVisibility(View.GONE);
        } else {
            // With one entry, matching elementName means it is text. Anything else is taken as an
            // image URL.
            if (titleList.size() == 1) {
                // TextUtils.equals treats two nulls as equal, so a single null entry with a null
                // elementName takes the text branch and shows an empty title.
                if (TextUtils.equals(titleList.get(0), info.elementName)) {
                    ServiceManager.getLogService().publish(TAG, "only show title");
                    //说明只显示标题
                    mTitleView.setVisibility(View.VISIBLE);
                    mLeftImageView.setVisibility(View.GONE);
                    mRightImageView.setVisibility(View.GONE);
                    mTitleView.setText(TextUtils.isEmpty(info.elementName) ? "" : info.elementName);
                } else {
                    ServiceManager.getLogService().publish(TAG, "only show image");
                    //说明只显示图片
                    mTitleView.setVisibility(View.GONE);
                    mRightImageView.setVisibility(View.GONE);
                    mLeftImageView.setVisibility(View.VISIBLE);
                    // The single entry is passed as is to loadNetImg as the image address, with no
                    // check on its form.
                    mLeftImageView.loadNetImg(titleList.get(0));
                }

            } else if (titleList.size() == 2) {
                //既显示标题，也显示图片
                mTitleView.setVisibility(View.VISIBLE);
                // The title shows elementName, not a titleList entry. The list is used only to
                // find its position and the image address.
                mTitleView.setText(TextUtils.isEmpty(info.elementName) ? "" : info.elementName);

                // With two entries, the position of the element name decides the side: first means
                // the image is entry 1 on the right, otherwise the image is entry 0 on the left.
                if (TextUtils.equals(titleList.get(0), info.elementName)) {
                    ServiceManager.getLogService().publish(TAG, "image on the Right");
                    //图片显示在右边
                    mTitleViewParams.rightMargin = DimensionUtil.designToScreen(12);
                    mTitleView.setLayoutParams(mTitleViewParams);
                    mLeftImageView.setVisibility(View.GONE);
                    mRightImageView.setVisibility(View.VISIBLE);
                    mRightImageView.loadNetImg(titleList.get(1));
                } else {
                    ServiceManager.getLogService().publish(TAG, "image on the Left");
                    //图片显示在左边
                    mTitleViewParams.leftMargin = DimensionUtil.designToScreen(12);
                    mTitleView.setLayoutParams(mTitleViewParams);
                    mRightImageView.setVisibility(View.GONE);
                    mLeftImageView.setVisibility(View.VISIBLE);
                    mLeftImageView.loadNetImg(titleList.get(0));
                }
            }
        }
    }
}

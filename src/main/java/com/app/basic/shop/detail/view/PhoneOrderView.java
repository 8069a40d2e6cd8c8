/*
 * Fills the phone-order panel shown in ShoppingOrderDialog from a DetailData: the phone number,
 * the detail text and an optional ad image. The detail text is limited to 6 lines while an ad
 * image is set, and to 9 when there is none or it fails to load, so the text takes over the ad's
 * space.
 */
package com.app.basic.shop.detail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import app.context2.ResManager;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 管理来电购买布局的东西，直接写layout进行布局
 */
public class PhoneOrderView extends FocusRelativeLayout implements ShoppingOrderDialog.IDialogView {

    private final static int MIN_LINES_OF_DETAIL_TEXT = 6;
    private final static int MAX_LINES_OF_DETAIL_TEXT = 9;

    private FocusTextView mPhoneNumText;//来电购买的电话号码文字
    private EllipsizeEndTextView mDetailText;//来电购买的描述文字
    private NetFocusImageView mAdImgView;//广告图

    public PhoneOrderView(Context context) {
        super(context);
        init();
    }

    public PhoneOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 布局加载渲染
     */
    private void init() {
        // Attaches the inflated layout to this view so the lookups below find its children; every
        // constructor calls this.
        ResManager.getInstance().inflate(R.layout.view_shop_order_phone, this, true);
        mPhoneNumText = (FocusTextView) findViewById(R.id.view_order_phone_num_text);
        mDetailText = (EllipsizeEndTextView) findViewById(R.id.view_order_phone_detail_text);
        mAdImgView = (NetFocusImageView) findViewById(R.id.view_order_phone_ad_img);
    }

    @Override
    public void setData(GoodsListModel.DetailData data) {
        // Null data leaves the current contents unchanged.
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.phoneAdImgUrl)) {
            // Lines are reduced before the load finishes; the failure callback raises them back to
            // 9.
            mDetailText.setMaxLines(MIN_LINES_OF_DETAIL_TEXT);
            mAdImgView.loadNetImg(data.phoneAdImgUrl, mLoadAdImageCb);
        } else {
            mDetailText.setMaxLines(MAX_LINES_OF_DETAIL_TEXT);
            mAdImgView.setVisibility(GONE);
        }
        mPhoneNumText.setText(data.phoneNum);
        if (!TextUtils.isEmpty(data.phoneDetail)) {
            // Turns the two-character sequence backslash-n in the text into real line breaks.
            mDetailText.setText(data.phoneDetail.replace("\\n", "\n"));
        }
    }

    /**
     * 图像加载回调
     */
    private ImageLoadingListener mLoadAdImageCb = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            mAdImgView.setVisibility(GONE);
            //没获取到图像时，隐藏广告图并显示更多行文字
            mDetailText.setMaxLines(MAX_LINES_OF_DETAIL_TEXT);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // Makes the ad visible again in case an earlier setData without a URL hid it.
            mAdImgView.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
}

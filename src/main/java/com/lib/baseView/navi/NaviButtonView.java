/*
 * A navigation-bar button that shows one poster for the focused state and one for the default
 * state, and switches between them through its parent's image-status setting. setData stores the
 * item and its position and loads both poster URLs. setContentListener sends clicks, focus changes
 * and key events to a single listener. resetStatus and setSelectStatus change the selected flag
 * and the image status together.
 */
package com.lib.baseView.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.widget.AlphaSwitchImageView;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.INaviItemView;

import app.focus.FocusParams;
import poster.image.HomeImageConverter;
import poster.image.PosterImageLoader;

public class NaviButtonView extends AlphaSwitchImageView implements INaviItemView {

    public INaviItemInfo mItemInfo;
    public int mPosition;

    public NaviButtonView(Context context) {
        super(context);
        initView();
    }

    public NaviButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NaviButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    @Override
    public void setContentListener(IContentListener contentListener) {
        // One listener object receives all three kinds of events, so the same IContentListener
        // handles click, focus and key for this button.
        setOnClickListener(contentListener);
        setOnFocusChangeListener(contentListener);
        setOnKeyListener(contentListener);
    }

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    /**
     * 获取显示的数据模型
     */
    @Override
    public INaviItemInfo getItemInfo() {
        return mItemInfo;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public void setData(INaviItemInfo data, int position) {
        mItemInfo = data;
        mPosition = position;
        // Both posters use the same converter and the "launcherImg" tag. data must not be null,
        // because its URLs are read directly.
        PosterImageLoader.displayPoster((IConverter) HomeImageConverter.getInstance(), getFocusImg(), data.getFocusUrl(), "launcherImg", (int[]) null);
        PosterImageLoader.displayPoster((IConverter) HomeImageConverter.getInstance(), getDefImg(), data.getDefaultUrl(), "launcherImg", (int[]) null);
    }

    @Override
    public void resetStatus() {
        // The unselected state uses image status 0.0f and the selected state uses 1.0f, so keep
        // this method and setSelectStatus in step.
        this.setSelected(false);
        setImgStatus(0.0f);
    }

    @Override
    public void setSelectStatus() {
        this.setSelected(true);
        setImgStatus(1.0f);
    }
}

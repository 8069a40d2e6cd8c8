/*
 * A navigation-bar button that shows one item as two images, a focused one and a default one, and
 * switches between them through the alpha-switching parent view. setData stores the item and its
 * list position and starts loading both image URLs through the shared converter. setSelectStatus
 * and resetStatus change the selected flag and the image status together, using 1.0 for selected
 * and 0.0 for reset. Click, focus and key events all go to the one listener passed to
 * setContentListener.
 */
package com.app.launcher.viewpresenter.widget.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.app.launcher.viewpresenter.base.ConverterProvider;
import app.focus.FocusParams;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.imageloader.ImageLoader;
import com.lib.baseView.widget.AlphaSwitchImageView;
import com.lib.view.widget.navi.IContentListener;
import com.lib.view.widget.navi.INaviItemInfo;
import com.lib.view.widget.navi.INaviItemView;

public class NaviButtonView extends AlphaSwitchImageView implements INaviItemView {
    private INaviItemInfo mItemInfo;
    private int mPosition;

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
    public FocusParams getFocusParams() {
        // mFocusParams is inherited from the parent view and is returned as it is.
        return mFocusParams;
    }

    @Override
    public void setData(INaviItemInfo item, int position) {
        mItemInfo = item;
        mPosition = position;
        // Both loads use the same "launcherImg" tag and a null int array; the focus URL goes into
        // getFocusImg and the default URL into getDefImg.
        ImageLoader.load((IConverter) ConverterProvider.get(), getFocusImg(), item.getFocusUrl(), "launcherImg", (int[]) null);
        ImageLoader.load((IConverter) ConverterProvider.get(), getDefImg(), item.getDefaultUrl(), "launcherImg", (int[]) null);
    }

    @Override
    public void setContentListener(IContentListener listener) {
        // One listener object receives all three event kinds, so it must implement click,
        // focus-change and key handling.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
        setOnKeyListener(listener);
    }

    @Override
    public INaviItemInfo getItemInfo() {
        return mItemInfo;
    }

    @Override
    public void setSelectStatus() {
        setSelected(true);
        setImgStatus(1.0F);
    }

    @Override
    public void resetStatus() {
        setSelected(false);
        setImgStatus(0.0F);
    }

    @Override
    public int getPosition() {
        return mPosition;
    }
}

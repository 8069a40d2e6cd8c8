package com.module.subject.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.sub.util.ViewHelper;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.WrapContentNetFocusImageView;
import com.quadarix.app.library.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * One row of a group subject's programme list: the title, the playing mark, the live/ad tag and
 * the VIP tag (the ids ProgramListAdapter looks up). It tells the double list when it takes or
 * loses focus, and shows the playing mark while its programme plays.
 */
public class ProgramListItemView extends FocusRelativeLayout implements ViewHelper.ISubListItem {

    public NavDoubleListView.OnListItemFocusChangeListener itemFocusChangeListener;
    public ViewHelper.OnFocusedChangeListener focusedChangeListener;
    public boolean hasAutoTag;
    public PlayingImageView playImage;

    public ProgramListItemView(Context context) {
        super(context);
        setFocusable(true);
        setClipChildren(false);
        FocusTextView title = new FocusTextView(context);
        title.setId(R.id.listitem_title);
        title.setTextColor(ResManager.getInstance().getColor(R.color.white));
        addView(title, new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(760), ViewGroup.LayoutParams.WRAP_CONTENT));
        playImage = new PlayingImageView(context);
        playImage.setId(R.id.listitem_play_img);
        playImage.setVisibility(false);
        RelativeLayout.LayoutParams playLp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(30), DimensionUtil.designToScreen(30));
        playLp.leftMargin = DimensionUtil.designToScreen(770);
        playLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(playImage, playLp);
        NetFocusImageView autoTag = new NetFocusImageView(context);
        autoTag.setId(R.id.sub_auto_tag);
        autoTag.setVisibility(View.INVISIBLE);
        addView(autoTag, new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(84), DimensionUtil.designToScreen(30)));
        WrapContentNetFocusImageView vipTag = new WrapContentNetFocusImageView(context);
        vipTag.setId(R.id.sub_vip_tag);
        vipTag.setVisibility(View.GONE);
        RelativeLayout.LayoutParams vipLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(30));
        vipLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(vipTag, vipLp);

        FocusParams focusParams = new FocusParams(1.05f, 1.05f, 0f, 1f);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setFocusParams(focusParams);
        setFocusPadding(new Rect(48, 16, 48, 90));
    }

    public void setOnItemFocusChangeListener(NavDoubleListView.OnListItemFocusChangeListener listener) {
        itemFocusChangeListener = listener;
    }

    public void setOnFocusedChangeListener(ViewHelper.OnFocusedChangeListener listener) {
        focusedChangeListener = listener;
    }

    public void setHasAutoTag(boolean hasAutoTag) {
        this.hasAutoTag = hasAutoTag;
    }

    @Override
    public void setPlayingStatus(boolean isPlaying) {
        playImage.setVisibility(isPlaying);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onItemFocusChange(this, gainFocus);
        }
    }
}

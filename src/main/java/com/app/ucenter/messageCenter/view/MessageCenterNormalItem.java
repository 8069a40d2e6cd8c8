/*
 * A focusable message row with a type icon, a title and a right arrow, each with a normal and a
 * focused look. setData picks the icons from the message type and decides whether the row shows an
 * arrow. The focus listener then swaps the icon, arrow opacity and title color, and forwards the
 * change to the nearest enclosing FocusRecyclerView's own listener. dispatchDraw paints a shadow
 * drawable larger than the row beneath the children, and a right key press is reported to an
 * optional listener.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.app.ucenter.R;
import com.app.ucenter.messageCenter.model.MessageItemInfo;
import com.app.ucenter.messageCenter.util.MessageIconUtil;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import app.context2.ResManager;

/**
 * 消息中心普通条目
 */

public class MessageCenterNormalItem extends FocusRelativeLayout {

    private FocusTextView mIcon;
    private FocusTextView mTextTitle;
    private FocusImageView mArrow;
    private FocusRelativeLayout mLayout;
    private int mNormalIcon;
    private int mFocusIcon;
    private Drawable mShadowDrawable;
    private Rect mShadowPaddingRect;
    private int mNormalArrow;
    private int mFocusArrow;
    /**
     * Notified of DPAD_RIGHT presses on this row; when null, nobody is notified.
     */
    private MessgeCenterRecycleView.OnMessageItemRightKey onMessageItemRightKey;

    public MessageCenterNormalItem(Context context) {
        super(context);
        init();
    }

    public MessageCenterNormalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCenterNormalItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnRightKeyListener(MessgeCenterRecycleView.OnMessageItemRightKey onRightKeyListener) {
        this.onMessageItemRightKey = onRightKeyListener;
    }

    public void setData(GlobalModel.MessageInfo info, MessageItemInfo mItemInfo) {
        mIcon.setBackgroundDrawable(ResManager.getInstance().getDrawable((mItemInfo.getIconRes(false))));
        mTextTitle.setText(info.title);
        int[] icons = MessageIconUtil.getIcons(info.type);
        int[] arrows = new int[2];

        // Types 3 and 37, and type 36 with an empty target, get zero for both arrow resources and
        // no arrow background; every other type gets the right-arrow pair.
        if (info.type == 3 || info.type == 37 || (info.type == 36 && TextUtils.isEmpty(info.target))) {
            arrows[0] = 0;
            arrows[1] = 0;
            mArrow.setBackgroundDrawable(null);
        } else {
            arrows[0] = R.drawable.common_icon_arrow_right_normal;
            arrows[1] = R.drawable.common_icon_arrow_right_highlighted;
        }
        setIconRes(icons[0], icons[1], arrows[0], arrows[1]);

    }

    public void setIconRes(int normalIcon, int focusIcon, int normalArrow, int focusArrow) {
        mNormalIcon = normalIcon;
        mFocusIcon = focusIcon;
        mNormalArrow = normalArrow;
        mFocusArrow = focusArrow;
        // The arrow shows the focused drawable in both states, and focus changes only its alpha:
        // 0.4 until the row gains focus and 1.0 while it has it.
        mIcon.setBackgroundDrawable(ResManager.getInstance().getDrawable(mNormalIcon));
        mArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(mFocusArrow));
        mArrow.setAlpha(0.4f);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A right press notifies the listener and then still goes through normal dispatch, so
            // the event is not consumed here.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (onMessageItemRightKey != null) {
                    onMessageItemRightKey.onRightKey(this);
                }
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void init() {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_message_center_normal_item, this, true);
        mLayout = (FocusRelativeLayout) findViewById(R.id.message_center_layout);
        mIcon = (FocusTextView) findViewById(R.id.message_text_item_normal_left);
        mArrow = (FocusImageView) findViewById(R.id.message_img_item_normal_right);
        mTextTitle = (FocusTextView) findViewById(R.id.message_text_item_normal_title);
        setFocusable(true);
        setClipChildren(false);
        setFocusParams(new FocusParams(1.05f, 1.05f, 0, 1.0f, new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_tiles_focused_shadow))));
        setFocusPadding(58, 24, 58, 128);
        setOnFocusChangeListener(mChangeListener);
        // Shadow overhang on each side, converted from design pixels: 8 on the left and right, 4
        // above and 12 below, so the shadow drawable extends past the row's bounds.
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(12));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.vod_common_list_item_bg);
        setOverlayRoundedConnerRadius(4);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow rectangle is rebuilt from the current size on every draw. For a 300 by 100
        // row at design scale, it spans -8 to 308 across and -4 to 112 down. It is drawn before
        // super.dispatchDraw, so it sits beneath the children.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        super.dispatchDraw(canvas);
    }

    private View.OnFocusChangeListener mChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Climbs the parents until it reaches a FocusRecyclerView, a FocusManagerLayout or the
            // top. Only a FocusRecyclerView gets the change forwarded, with this row as the view,
            // so the list can react to row focus through its own listener.
            ViewParent parent = v.getParent();
            while (!(parent instanceof FocusRecyclerView) && parent != null && !(parent instanceof FocusManagerLayout)) {
                parent = ((View) parent).getParent();
            }
            if (parent instanceof FocusRecyclerView) {
                OnFocusChangeListener parentFocusChangeListener = ((FocusRecyclerView) parent).getOnFocusChangeListener();
                if (parentFocusChangeListener != null) {
                    parentFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
            // Losing focus marks the row selected; nothing in this class clears that flag.
            if (!hasFocus) {
                setSelected(true);
            }
            if (hasFocus) {
                mIcon.setBackgroundDrawable(ResManager.getInstance().getDrawable(mFocusIcon));
                mArrow.setAlpha(1.0f);
                mTextTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
            } else {
                mIcon.setBackgroundDrawable(ResManager.getInstance().getDrawable(mNormalIcon));
                mArrow.setAlpha(0.4f);
                mTextTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_50));
            }

        }
    };
    /**
     * Reused by every dispatchDraw instead of allocating a new rect each frame; it is initialized
     * with the object, before init runs.
     */
    private Rect mShadowRect = new Rect();

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        mLayout.setOnClickListener(l);
    }
}

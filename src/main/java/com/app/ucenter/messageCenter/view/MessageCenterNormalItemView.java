/*
 * A focusable list row that inflates an icon, a title and an arrow, paints a background drawable
 * reaching past its own bounds beneath its children, and restyles itself whenever focus changes.
 * setData records a normal and a focused icon resource id, sets the title and shows the normal
 * icon. The focus listener swaps between the two icons, brightens or dims the arrow and title, and
 * forwards the event to the nearest FocusRecyclerView ancestor's own listener. Releasing D-pad
 * right or center reports the row to the listener given to setMessageClickListener.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.common2.BitmapCorners.CornerBitmapDrawable;
import app.common2.CommonUtil;
import app.context2.ResManager;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;

/**
 * Desc: 跟新中心item普通视图
 */
public class MessageCenterNormalItemView extends FocusDrawRelativeLayout {
    public FocusImageView mArrowView;
    public FocusTextView mIconView;
    public FocusTextView mTextTitle;

    /**
     * Background painted in dispatchDraw, enlarged on each side by mShadowPaddingRect.
     */
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    //记录信息
    public int mFocusIconId;
    /**
     * Resource ids stored by setData; both stay 0 until setData is called.
     */
    public int mNormalIconId;

    public Rect mShadowRect = new Rect();
    public OnMessageClickListener mMsgClickListener;

    public View.OnFocusChangeListener mChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Walks up the parents until it reaches a FocusRecyclerView, a FocusManagerLayout or
            // the top of the tree. Only the first case forwards the event, so a row placed in any
            // other container just restyles itself.
            View parent = (View) v.getParent();
            while (true) {
                if (parent instanceof FocusRecyclerView)
                    break;
                if (parent==null||parent instanceof FocusManagerLayout)
                    break;
                parent = (View) parent.getParent();
            }

            if (parent instanceof FocusRecyclerView) {
                OnFocusChangeListener listener = parent.getOnFocusChangeListener();
                if (listener != null)
                    listener.onFocusChange(v, hasFocus);
            }

            //失去焦点时保持选中状态
            if (!hasFocus) {
                // Once focus leaves, the row stays marked selected; nothing in this class clears
                // that state again.
                setSelected(true);
            }

            if (hasFocus) {
                int paddingX = CommonUtil.getConfigIntValue();
                // The first and last entries get the configured value and the middle two get zero.
                // The focus-lost branch and setData build the same array.
                int[] corners = new int[]{paddingX, 0, 0, paddingX};
                Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), mFocusIconId);
                CornerBitmapDrawable cornerBitmapDrawable = new CornerBitmapDrawable(bitmap, corners, 0);
                mIconView.setBackgroundDrawable(cornerBitmapDrawable);
                // Full opacity while focused; the other branch and setData use 0.4.
                mArrowView.setAlpha(1f);
                mTextTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
            } else {
                int paddingX = CommonUtil.getConfigIntValue();
                int[] corners = new int[]{paddingX, 0, 0, paddingX};
                Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), mNormalIconId);
                CornerBitmapDrawable cornerBitmapDrawable = new CornerBitmapDrawable(bitmap, corners, 0);
                mIconView.setBackgroundDrawable(cornerBitmapDrawable);
                mArrowView.setAlpha(0.4f);
                mTextTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_50));
            }

        }
    };

    public MessageCenterNormalItemView(Context context) {
        super(context);
        init();
    }

    public MessageCenterNormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCenterNormalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find the three children.
        ResManager.getInstance().inflate(R.layout.view_message_center_normal_item, this, true);

        mIconView = (FocusTextView)findViewById(R.id.message_text_item_normal_left);
        mArrowView = (FocusImageView)findViewById(R.id.message_img_item_normal_right);
        mTextTitle = (FocusTextView)findViewById(R.id.message_text_item_normal_title);

        setFocusable(true);
        // Lets the focus drawing and the enlarged background extend beyond this view's bounds.
        setClipChildren(false);
        FocusDrawable fd = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_tiles_focused_shadow));
        FocusParams fp = new FocusParams(1.05f, 1.05f, 0f, 1f, fd);
        setFocusParams(fp);

        setFocusPadding(58, 24, 58, 128);
        setOnFocusChangeListener(mChangeListener);

        // Design-unit paddings converted to screen pixels: 8 left and right, 4 on top, 12 on the
        // bottom.
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(8),
                DimensionUtil.designToScreen(4),
                DimensionUtil.designToScreen(8),
                DimensionUtil.designToScreen(12));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.vod_common_list_item_bg);
        //控制圆角大小
        setOverlayRoundedConnerRadius(4);

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Example: with converted paddings of 8, 4, 8 and 12 pixels, a 300 by 100 row gets
        // background bounds from (-8, -4) to (308, 112).
        mShadowRect.left = (0 - mShadowPaddingRect.left);
        mShadowRect.right = (getWidth() + mShadowPaddingRect.right);
        mShadowRect.top = (0 - mShadowPaddingRect.top);
        mShadowRect.bottom = (getHeight() + mShadowPaddingRect.bottom);
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);
        // The background is drawn before super so the children paint over it.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up events trigger the click, and the event is still passed to super afterwards,
        // so the listener cannot consume it.
        if (KeyEvent.ACTION_UP==event.getAction()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if(mMsgClickListener!=null){
                        mMsgClickListener.onClick(this);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * defScaleType is used as a drawable resource id for the arrow. The arrow is set only when
     * arrow is true and that id is positive; otherwise it stays cleared.
     */
    public void setData(int normalIcon, int focusIcon, int defScaleType, boolean arrow, String title) {

        // Both backgrounds are cleared first, so a row that is reused does not keep the previous
        // data's arrow.
        mArrowView.setBackgroundDrawable(null);
        mIconView.setBackgroundDrawable(null);

        //记录点信息
        mNormalIconId = normalIcon;
        mFocusIconId = focusIcon;
        //设置menu Title
        mTextTitle.setText(title);

        int paddingX = CommonUtil.getConfigIntValue();
        int[] corners = new int[]{paddingX, 0, 0, paddingX};
        Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), mNormalIconId);
        CornerBitmapDrawable cornerBitmapDrawable = new CornerBitmapDrawable(bitmap, corners, 0);
        mIconView.setBackgroundDrawable(cornerBitmapDrawable);
        //设置menu Arrow
        if (arrow && defScaleType > 0) {
            mArrowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(defScaleType));
            mArrowView.setAlpha(0.4f);
        }
    }

    public void setMessageClickListener(OnMessageClickListener listener){
        mMsgClickListener =listener;
    }


    /**
     * Receives the row whose D-pad right or center key was released.
     */
    public interface OnMessageClickListener{
        void onClick(MessageCenterNormalItemView item);
    }
}

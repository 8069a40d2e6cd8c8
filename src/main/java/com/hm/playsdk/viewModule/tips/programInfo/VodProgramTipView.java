/*
 * Builds a full-screen translucent overlay that shows a vertical stack of six white text rows with
 * program, user, version and device identifiers. The constructor sizes and tints the overlay and
 * adds an inner vertical container with fixed margins. It then creates the rows, so they read top
 * to bottom in this order: VID, CID, SID, user ID, version, device ID. setData fills each row with
 * a labelled value, or hides the row when its value is empty. onShow makes the overlay visible
 * only when auto-next is set or no play params exist, and onHide always hides it.
 */
package com.hm.playsdk.viewModule.tips.programInfo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;

import ui.layout.util.DimensionUtil;
import app.player.model.PlayController;

/**
 * 点播信息查看
 *
 */
public class VodProgramTipView extends AbstractPlayRelativeLayout implements IPlayView {
    /**
     * Holds every row; it must be assigned before any createTextView call, because that method
     * appends to it.
     */
    public FocusLinearLayout mInfoLayoutView;
    public FocusTextView mVidTextView;
    public FocusTextView mCidTextView;
    public FocusTextView mSidTextView;
    public FocusTextView mUserIdTextView;
    public FocusTextView mVersionTextView;
    public FocusTextView mDeviceIdTextView;

    public VodProgramTipView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Order matters: the container is created and added before the rows, and the order of the
     * createTextView calls fixes the on-screen row order.
     */
    private void initView(Context context) {
        initLayout();
        mInfoLayoutView = new FocusLinearLayout(context);
        mInfoLayoutView.setDividerPadding(DimensionUtil.designToScreen(18));
        mInfoLayoutView.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimensionUtil.designToScreen(90);
        layoutParams.topMargin = DimensionUtil.designToScreen(90);
        mInfoLayoutView.setLayoutParams(layoutParams);
        addView(mInfoLayoutView);

        clearFocusDrable();//默认没有获得焦点时不显示边框

        mVidTextView = createTextView();
        mCidTextView = createTextView();
        mSidTextView = createTextView();
        mUserIdTextView = createTextView();
        mVersionTextView = createTextView();
        mDeviceIdTextView = createTextView();
    }

    /**
     * 创建textview
     *
     * @return TextView
     */
    private FocusTextView createTextView() {
        FocusTextView textView = new FocusTextView(getContext());
        textView.setTextColor(PlayResColor.white);
        // Text size is a raw 36 px, not passed through designToScreen like the margins, so it does
        // not scale with the screen.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // Each new row is appended at the bottom of the vertical container.
        mInfoLayoutView.addView(textView);
        return textView;
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // In #AARRGGBB form, alpha 0xa1 is 161 of 255, about 63% opaque, so the playing video
        // stays partly visible behind the text.
        setBackgroundColor(Color.parseColor("#a1142133"));
    }

    @Override
    public void onShow() {
        PlayController params = PlayInfoCenter.getPlayParams();
        // When params exist and isAutoNext is false, the method returns before changing
        // visibility, so a hidden overlay stays hidden.
        if (params != null && !params.isAutoNext) {
            /*非自动连播提示不弹*/
            return;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }

    /**
     * 设置点播节目信息
     *
     * @param vid       vid
     * @param cid       cid
     * @param sid       sid
     * @param user_id   用户id
     * @param version   版本
     * @param device_id 设备id
     */
    public void setData(String vid, String cid, String sid, String user_id, String version, String device_id) {
        // Each row follows the same rule: an empty or null value sets GONE, so the row takes no
        // space and later rows move up. For example, setData("123", null, "", ...) shows only
        // "VID：123".
        if (TextUtils.isEmpty(vid)) {
            mVidTextView.setVisibility(GONE);
        } else {
            mVidTextView.setVisibility(VISIBLE);
            mVidTextView.setText("VID：" + vid);
        }
        if (TextUtils.isEmpty(cid)) {
            mCidTextView.setVisibility(GONE);
        } else {
            mCidTextView.setVisibility(VISIBLE);
            mCidTextView.setText("CID：" + cid);
        }
        if (TextUtils.isEmpty(sid)) {
            mSidTextView.setVisibility(GONE);
        } else {
            mSidTextView.setVisibility(VISIBLE);
            mSidTextView.setText("SID：" + sid);
        }
        if (TextUtils.isEmpty(user_id)) {
            mUserIdTextView.setVisibility(GONE);
        } else {
            mUserIdTextView.setVisibility(VISIBLE);
            mUserIdTextView.setText("User ID：" + user_id);
        }
        if (TextUtils.isEmpty(version)) {
            mVersionTextView.setVisibility(GONE);
        } else {
            mVersionTextView.setVisibility(VISIBLE);
            mVersionTextView.setText("Version：" + version);
        }
        if (TextUtils.isEmpty(device_id)) {
            mDeviceIdTextView.setVisibility(GONE);
        } else {
            mDeviceIdTextView.setVisibility(VISIBLE);
            mDeviceIdTextView.setText("Device ID：" + device_id);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public View getDefaultFocueView() {
        // No child is offered as the default focus target.
        return null;
    }
}

/*
 * Shows a focusable trial-viewing prompt strip with an OK-key icon near the top left. It returns
 * itself as the default focus view, so it receives key events. On key-up, OK or Enter sends a
 * ControllerExtraMsg(5, "1", false), asks PlayTips to show the waiting loading, and sends a
 * member-auth message (22, "memberAuth") whose data carries memberAuthType 4. Any other key is
 * consumed once play params report isCompleted; otherwise it goes to the base class handlers.
 * onShow and onHide only toggle visibility.
 */
package com.hm.playsdk.viewModule.tips.tosee;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.quadarix.app.library.R;

import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import play.ui.PlayViewHelper;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.player.msg.MsgCenter;
import app.play.view.PlayTips;

import java.util.HashMap;
import java.util.Map;

/**
 * 点播试看
 *
 */
public class PlayToSeeTipsView extends AbstractPlayRelativeLayout implements IPlayView {

    public PlayToSeeTipsView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void init(Context context) {
        // 需要获取焦点
        this.setFocusable(true);
        // 默认不显示
        clearFocusDrable();
        // The strip spans the parent width with wrapped height, offset 67 design units from the
        // left and 25 from the top.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DimensionUtil.designToScreen(67),
                DimensionUtil.designToScreen(25), 0, 0);
        this.setLayoutParams(layoutParams);

        FocusTextView play_to_see_text = PlayViewHelper.createTextView(
                context, PlayResColor.white_60, "",
                DimensionUtil.designToScreen(30));
        play_to_see_text.setGravity(Gravity.CENTER_VERTICAL);
        // A black shadow with a 5-unit radius, offset 3 units down, keeps the 60% white text
        // readable over bright video.
        play_to_see_text.setShadowLayer(DimensionUtil.designToScreen(5), 0, DimensionUtil.designToScreen(3), Color.BLACK);
        play_to_see_text.setCompoundDrawablePadding(DimensionUtil.designToScreen(14));
        play_to_see_text.setText("正在试看，按[OK]键付费看全片");

        Drawable okKeyDrawable = ResManager.getInstance().getDrawable(R.drawable.tip_icon_okkey);
        // setCompoundDrawables draws using the drawable's own bounds, so without this 38×44 box
        // the icon would have no size.
        okKeyDrawable.setBounds(0, 0, DimensionUtil.designToScreen(38), DimensionUtil.designToScreen(44));
        play_to_see_text.setCompoundDrawables(okKeyDrawable, null, null, null);

        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0, 0);
        FocusDrawable focusDrawable = new FocusDrawable(new ColorDrawable(0x00000000));
        focusParams.setDrawable(focusDrawable);
        play_to_see_text.setFocusPadding(0, 0, 0, 0);

        addView(play_to_see_text);
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // 试看结束，屏蔽处理事件
        PlayController playParams = PlayInfoCenter.getPlayParams();
        // Once the trial is completed every key-down is consumed, including OK and Enter.
        if (playParams != null && playParams.isCompleted) {
            return true;
        }
        return handActionDownByBase(keyCode, event);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        // OK and Enter are handled before the completion check, so on key-up they start the
        // purchase flow even after the trial ends. They return true, so the base handler never
        // sees them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", false));
                PlayTips.showWaitingLoading(true);
                // HashMap with the single entry memberAuthType = 4, carried as the payload of
                // message type 22.
                Map<String, Object> data = new HashMap<>();
                data.put("memberAuthType", 4);
                ControllerExtraMsg msg = new ControllerExtraMsg(22, "memberAuth", data);
                MsgCenter.getInstance().send(msg);
                return true;
        }
        // 试看结束，屏蔽处理事件
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null && playParams.isCompleted) {
            return true;
        }
        return handActionUpByBase(keyCode, event);
    }

    @Override
    public void onShow() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        this.setVisibility(GONE);
    }

    @Override
    public void release() {

    }

    @Override
    public View getDefaultFocueView() {
        // Returning itself puts focus on this view, which is why init makes it focusable.
        return this;
    }
}

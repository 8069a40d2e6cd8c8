/*
 * Shows a brand logo tip that stays hidden until onUpdate receives Boolean true, and resizes and
 * moves the logo image when the player switches layout. Play mode 2 at creation puts it in
 * small-screen mode, which is passed to the view and also allows showing while the onFullScreen
 * flag is true. onFullScreen first places the logo, then shows it if player state 28 reports true
 * and the flag is false, or if the flag is true in small-screen mode. In every other case it hides
 * the logo.
 */
package app.play.sdk.view.tips.logo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.logo.BrandLogoTipView;

import ui.layout.util.DimensionUtil;
import play.message.PlayerStateMsg;
import app.player.msg.MsgCenter;
import app.play.tips.TipPresenter;

import java.util.HashMap;

public class BrandLogoTipPresenter extends TipPresenter<BrandLogoTipView> {

    /**
     * Set only by onUpdate with a Boolean; show() does nothing while this is false.
     */
    public boolean enabled = false;
    /**
     * Becomes true when onCreate sees play mode 2 and is never reset here.
     */
    public boolean smallScreenMode = false;

    public BrandLogoTipPresenter() {
        super("brandlogotip");
        animated = true;
    }

    @Override
    public View getFocusView() {
        // The logo never takes focus.
        return null;
    }

    @Override
    public void show() {
        if (enabled)
            super.show();
    }

    @Override
    public int getWeight() {
        PlayData playData = PlayInfoCenter.getPlayData();
        // Weight is 59 in play mode 2 and 81 otherwise, including when there is no play data.
        if (playData != null && playData.getPlayMode() == 2) {
            return 59;
        }
        return 81;
    }

    @Override
    public void onCreate(Context context, RelativeLayout parent, int index) {
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData != null && playData.getPlayMode() == 2) {
            smallScreenMode = true;
        }
        view = new BrandLogoTipView(context, smallScreenMode);
        super.onCreate(context, parent, index);
    }

    @Override
    public void onFullScreen(boolean orientationPortrait, Rect parameter) {
        applyLogoTransform(orientationPortrait, parameter);
        // Only a Boolean true from player state query 28 counts as ready; null or any other value
        // is treated as not ready.
        Object isReady = MsgCenter.getInstance().dispatch(new PlayerStateMsg(28));
        if (isReady instanceof Boolean && (boolean) isReady && !orientationPortrait) {
            show();
        } else if (orientationPortrait && smallScreenMode) {
            show();
        } else {
            hide();
        }
    }

    /**
     * 处理Logo位置大小
     */
    private void applyLogoTransform(boolean orientationPortrait, Rect parameter) {
        ImageView imageView = (view != null) ? view.getLeftLogoView() : null;
        if (imageView == null) {
            return;
        }

        float originalX, originalY;// 移动到的位置
        float scaleX, scaleY;// 缩小的比例
        float moveX, moveY;// 移动的距离
        if (orientationPortrait) {// 全屏
            // When the flag is true the logo snaps back at once (duration 0) to its natural size
            // and position.
            scaleX = scaleY = 1.0f;
            originalX = originalY = 0;
            imageView.animate().scaleX(scaleX).scaleY(scaleY)
                    .translationX(originalX).translationY(originalY).setDuration(0).start();
        } else {// 小屏
            // Player state query 33 may supply scale and margins. If it does not return a HashMap,
            // the defaults of 0.7 and 18 design units are kept.
            Object object = MsgCenter.getInstance().dispatch(new PlayerStateMsg(33));
            scaleX = scaleY = 0.7f;
            originalX = DimensionUtil.designToScreen(18);
            originalY = DimensionUtil.designToScreen(18);
            if (object instanceof HashMap) {
                HashMap<String, Float> map = (HashMap<String, Float>) object;
                scaleX = map.get("scaleX");
                scaleY = map.get("scaleY");
                originalX = map.get("marginLeft");
                originalY = map.get("marginBottom");
            }

            float viewWidth = imageView.getWidth();
            float viewHeight = imageView.getHeight();

            // Scaling about the center pulls each edge in by half the size lost. For example,
            // width 200 at 0.7 gives (200 - 140) / 2 = 30.
            float offsetReleaseX = (viewWidth * 1.0f - scaleX * viewWidth) / 2.0f;
            float offsetReleaseY = (viewHeight * 1.0f - scaleY * viewHeight) / 2.0f;
            // The translation is the negative of this value, so the scaled left edge lands at
            // parameter.left + originalX.
            moveX = offsetReleaseX - parameter.left - originalX + imageView.getLeft();
            // This places the scaled bottom edge of the logo originalY above the bottom of the
            // parameter rect.
            moveY = offsetReleaseY - parameter.top - parameter.height() + originalY + scaleY * viewHeight + imageView.getTop();

            imageView.animate().scaleX(scaleX).scaleY(scaleY)
                    .translationX(-moveX).translationY(-moveY).setDuration(0).start();
        }
    }

    @Override
    public void onUpdate(Object parameter) {
        if (parameter instanceof Boolean) {
            enabled = (Boolean) parameter;
        }
        // Every update resets this view flag to false, whatever the parameter is, before the base
        // update runs.
        view.setPptvFlag(false);
        super.onUpdate(parameter);
    }
}

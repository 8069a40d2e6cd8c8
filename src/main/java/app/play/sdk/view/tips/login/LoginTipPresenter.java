/*
 * Shows a login tip with a countdown. The countdown length arrives on resume and can be saved when
 * the menu hides the tip, so the menu can bring it back with the seconds that were left. onResume
 * reads "key_show_time" and "key_from_view" from a map parameter, limits the count to 1–15 and
 * moves the view to position 1 when it was opened from the menu. onStop with flag 10 keeps the
 * view's remaining count. onUpdate flag 11 passes that count, tagged as coming from the menu, to
 * PlayTips.noopTip, and flag 12 discards it.
 */
package app.play.sdk.view.tips.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.login.PlayLoginTipsView;

import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.play.tips.TipPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录提示
 */
public class LoginTipPresenter extends TipPresenter<PlayLoginTipsView> {

    /**
     * Seconds to count down; -1 means nothing is saved. It lives across onStop and onUpdate so a
     * tip hidden by the menu can come back with its remaining time.
     */
    public int showSeconds = -1;
    public LoginTipPresenter() {
        super("logintip");
    }


    @Override
    public boolean needFoucs() {
        // Takes focus only while the "menu" play source is not enabled.
        return !PlayUtil.isPlaySourceEnabled("menu");
    }

    @Override
    public void onCreate(Context context, RelativeLayout parent, int index) {
        view = new PlayLoginTipsView(context);
        super.onCreate(context, parent, index);
    }

    @Override
    public void onPause(Object parameter) {
        super.onPause(parameter);
        if(view != null){
            view.setFocusable(false);
        }
    }

    @Override
    public void onResume(Object parameter) {
        Map<String,Object> objectMap = null;
        if(parameter instanceof Map){
            objectMap = (Map<String, Object>) parameter;
        }
        if(view != null) {
            view.setFocusable(true);
            if(objectMap != null
                    && objectMap.containsKey("key_show_time")){
                Object showTime = objectMap.get("key_show_time");
                // A value that is not an Integer is ignored, which leaves any count saved earlier
                // by onStop in place.
                if(showTime instanceof Integer)
                    showSeconds = (int)showTime;
            }
            // Out-of-range counts fall back to 15: 0, -1 or 20 all become 15, while 7 stays 7.
            if(showSeconds <= 0 || showSeconds > 15){
                showSeconds = 15;
            }
            view.setTipsShowTimeCount(showSeconds);
        }
        super.onResume(parameter);
        // 从菜单打开时调整位置
        if(view != null
                && objectMap != null && objectMap.containsKey("key_from_view")){
            Object object = objectMap.get("key_from_view");
            if(object instanceof String && TextUtils.equals("menu",(String)object)){
                view.updatePosition(1);
            }
        }
    }

    @Override
    public void onStop(Object parameter) {
        super.onStop(parameter);
        // Reset first, so only a stop with hide flag 10 keeps a count.
        showSeconds = -1;
        // 菜单隐藏
        if(parameter instanceof Integer){
            int hideFlag = (int)parameter;
            if(hideFlag == 10 && view != null){
                // The view's remaining count is saved here for a later onUpdate flag 11.
                showSeconds = view.getTipsShowTimeCount();
                PlayUtil.logKeyValue("PlayLoginTipsPresenter", "onStop FLAG_HIDE_FROM_MENU mTipsShowTimeCount = " + showSeconds);
            }
        }
    }

    @Override
    public void onUpdate(Object parameter) {
        super.onUpdate(parameter);
        if(parameter instanceof Integer && view!= null){
            int updateFlag = ((Integer) parameter).intValue();
            // Flags 0 to 3 map straight to the same position index on the view.
            if(updateFlag == 0){
                view.updatePosition(0);
            }else if(updateFlag == 1){
                view.updatePosition(1);
            }else if(updateFlag == 2){
                view.updatePosition(2);
            }else if(updateFlag == 3){
                view.updatePosition(3);
            }else if(updateFlag == 11){
                // Acts only if onStop saved a positive count; otherwise flag 11 does nothing.
                if(showSeconds > 0){
                    Map<String,Object> objectMap = new HashMap<>();
                    objectMap.put("key_show_time",showSeconds);
                    objectMap.put("key_from_view","menu");
                    PlayTips.noopTip(true,objectMap);
                }
            }else if(updateFlag == 12){
                // Drops the saved count, so a later flag 11 is ignored.
                showSeconds = -1;
            }
        }
    }

    @Override
    public int getWeight() {
        return 70;
    }

}

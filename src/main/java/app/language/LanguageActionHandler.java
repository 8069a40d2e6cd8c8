/*
 * Handles the player's language actions: loading the available languages into the shared
 * PlayController, switching to a chosen language, and showing a hint toast guarded by the
 * isPrepared flag. Loading and switching both end by pushing an update to the universal menu,
 * keyed by entries 0 and 1.
 */
package app.language;

import android.app.Activity;
import android.os.Bundle;

import com.hm.playsdk.info.PlayInfoCenter;
import com.belravex.player.info.LanguageItem;

import app.model2.BaseModel;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import play.message.ControllerExtraMsg;
import app.toast.ToastPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageActionHandler extends BaseModel {
    private void applyLanguage(MidPlayer instance, LanguageItem languageItem) {
        PlayUtil.logDebug("changeLanguage lang:" + languageItem);
        // The choice is saved on the play parameters before the player switches. Then the loading
        // tip is shown, the info panel is hidden, and menu entry 0 is set to 12 with the item in
        // entry 1.
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            playParams.language = languageItem;
        }
        MsgCenter.getInstance().dispatch(new ControllerExtraMsg(5, "1", true));
        instance.changeLanguage(languageItem);
        PlayTips.showLoadingTip(true);
        PlayTips.showInfo(false);
        Map<Integer, Object> map = new HashMap<>();
        map.put(0, 12);
        map.put(1, languageItem);
        PlayTips.updateUniversalMenu(map);
    }

    @Override
    public Object doAction(MidPlayer instance, String action, Object obj) {
        // Returns true only when a matching action has an argument of the right type;
        // showLanguageTip and unknown or empty actions return false.
        if ("getLanguageList".equals(action)) {
            if (obj != null && obj instanceof Bundle) {
                loadLanguageList(instance, (Bundle) obj);
                return true;
            }
        } else if ("changeLanguage".equals(action)) {
            if (obj != null && obj instanceof LanguageItem) {
                applyLanguage(instance, (LanguageItem) obj);
                return true;
            }
        } else if ("showLanguageTip".equals(action)) {
            showLanguageTip(PlayInfoCenter.getPlayParams());
        }
        return false;
    }

    private void loadLanguageList(MidPlayer instance, Bundle obj) {
        if (instance == null) {
            return;
        }
        List<LanguageItem> list = new ArrayList<>();
        List<LanguageItem> playerList = instance.getLanguages();
        if (playerList != null) {
            list.addAll(playerList);
        }
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            playParams.languageItems.clear();
            // The stored list stays empty unless the player reports more than one language, which
            // also stops showLanguageTip from passing its size check.
            if (list.size() > 1) {
                playParams.languageItems.addAll(list);
            }
            playParams.language = instance.getCurrentLanguage();
            showLanguageTip(playParams);
        }
        Map<Integer, Object> map = new HashMap<>();
        map.put(0, 11);
        map.put(1, null);
        PlayTips.updateUniversalMenu(map);
    }

    private void showLanguageTip(PlayController playParams) {
        PlayUtil.logDebug("showLanguageTip check");
        if (playParams == null) {
            return;
        }
        // Shows only while isPrepared is false, with two or more languages, auto-next on and not
        // paused. Setting isPrepared afterwards stops later calls from showing it again until that
        // flag is cleared.
        if (!playParams.isPrepared &&
                playParams.languageItems.size() >= 2 &&
                playParams.isAutoNext &&
                !playParams.isPaused) {
            PlayUtil.logDebug("showLanguageTip do show");
            ToastPopup.show((Activity) playParams.context, "按【菜单】键支持切换语言", 1)
                    .scheduleShow();
            playParams.isPrepared = true;
        }

    }
}

/*
 * Chooses which subject page manager to build, gated by a template configuration that is read and
 * parsed through SubjectUtils on every call. It looks for the first config entry whose position
 * equals attachedId and whose duration equals templateType, then switches on attachedId. Each
 * listed id creates its manager only when that entry exists and its playing flag is true; every
 * other case returns null. A parse failure is printed and leaves the list null, so every id then
 * yields null.
 */
package app.subject.pages;

import com.app.sub.bigsvideo.manager.LargeWindowSubjectPageManager;
import com.app.sub.blockbusters.manager.BlockBustersSubjectPageManager;
import com.app.sub.htime.manager.HTimeLinePageManager;
import com.app.sub.rank.manager.RankSubjectPageManager;
import com.app.sub.svideo.manager.ShortVideoSubjectPageManager;
import com.app.sub.trailer.manager.TrailerSubjectPageManager;
import com.app.sub.vtime.manager.VTimeLinePageManager;
import com.lib.data.model.GlobalModel;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.android.App;
import unnamed.ConfigException;

import app.cache2.SubjectUtils;

import java.util.ArrayList;

public class PageManagerFactory {
    public static BasePageManager createPageManager(String uuid, int attachedId, int templateType) {
        String config = SubjectUtils.readTemplateConfig(App.instance);
        ArrayList<GlobalModel.PlayStateInfo> stateInfoList = null;
        try {
            stateInfoList = SubjectUtils.parseTemplateConfig(config);
        } catch (ConfigException e) {
            e.printStackTrace();
        }

        //看看配置里面有没有
        GlobalModel.PlayStateInfo info = null;
        if (stateInfoList != null) {
            for (int i = 0; i < stateInfoList.size(); i++) {
                // The position and duration fields act as lookup keys; for example, attachedId 14
                // with templateType 0 needs an entry with position 14 and duration 0.
                if (attachedId == stateInfoList.get(i).position && templateType == stateInfoList.get(i).duration) {
                    info = stateInfoList.get(i);
                    break;
                }
            }
        }

        switch (attachedId) {
            case 1://榜单
                if (info != null && info.playing) {
                    return new RankSubjectPageManager(uuid);
                } else {
                    return null;
                }

            case 8:
                if (info != null && info.playing) {
                    return new TrailerSubjectPageManager(uuid);
                } else {
                    return null;
                }

            case 7: //竖屏时间线
                if (info != null && info.playing) {
                    return new VTimeLinePageManager(uuid);
                } else {
                    return null;
                }
            case 4: //横屏时间线
                if (info != null && info.playing) {
                    return new HTimeLinePageManager(uuid);
                } else {
                    return null;
                }

            case 2://大窗小窗专题
                if (info != null && info.playing) {
                    // For id 2, templateType also picks the manager: 1 gives the short-video
                    // manager and 0 the large-window one, and both also require paused to be true.
                    // Any other templateType returns null.
                    if (templateType == 1 && info.paused) {//小窗
                        return new ShortVideoSubjectPageManager(uuid);
                    } else if (templateType == 0 && info.paused) {//大窗
                        return new LargeWindowSubjectPageManager(uuid);
                    }
                    return null;
                } else {
                    return null;
                }

            case 14://大片专题
                if (info != null && info.playing) {
                    return new BlockBustersSubjectPageManager(uuid);
                } else {
                    return null;
                }
            // Ids not listed above, such as 3, return null.
            default:
                return null;
        }
    }
}

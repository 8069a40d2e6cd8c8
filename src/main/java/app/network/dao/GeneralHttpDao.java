/*
 * Builds GET requests against the "vod" domain and sends them through Requests, one for the quit
 * recommendation and one for a multi-tag subject layout. A single lazily created instance is
 * shared. The layout request first checks a cached map in preferences and answers from it when it
 * can.
 */
package app.network.dao;

import android.text.TextUtils;

import app.analytics.StatisticSdkHelper;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.home.stats.MultiTagLayoutSubjectTask;
import app.home.stats.QuitRecommendTask;
import app.setting.data.SettingPrefs;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import java.util.Map;

/**
 * 通用HTTP数据请求类
 */
public class GeneralHttpDao {
    public final String tag = "GeneralHttpDao";
    // 无效的响应码，奇数
    public static final int INVALID_CODE = -1;
    public static final int HTTP_OK = 200;

    public static GeneralHttpDao instance;

    public GeneralHttpDao() {
    }

    /**
     * Double-checked creation, the same as in the preload manager: a lock only while the instance
     * is still null.
     */
    public static GeneralHttpDao getInstance() {
        if (instance == null) {
            synchronized (GeneralHttpDao.class) {
                if (instance == null) {
                    instance = new GeneralHttpDao();
                }
            }
        }
        return instance;
    }

    //退出推荐使用
    public void requestQuitRecommendInfo() {
        String domain = DomainUtil.buildDomainUrl("vod");
        String path = ResManager.getInstance().getString(R.string.recommend_exit_detail);
        // The path comes from a string resource and is appended straight to the domain.
        String url = domain + path;

        String deviceId = CommonUtil.getDeviceId();
        String userId = CommonUtil.getAccountOrUserId();
        // An empty user ID or device ID each falls back to the LAN MAC address, so both can end up
        // as the same value.
        userId = TextUtils.isEmpty(userId)? CommonUtil.getLanMacAddress() : userId;
        deviceId = TextUtils.isEmpty(deviceId)? CommonUtil.getLanMacAddress() : deviceId;

        // switches is 1 when personalized recommendations are on and 0 otherwise; deviceLevel is 1
        // when highLevelEnable is set and 2 otherwise.
        url = UrlBuilder.concatUrl(url, new UrlBuilder()
                .appendParam("userId", userId)
                .appendParam("deviceId", deviceId)
                .appendParam("accountId", CommonUtil.getAccountId())
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
                .appendParam("requestId", StatisticSdkHelper.getTimestamp())
                .appendParam("distinctId", StatisticSdkHelper.getDistinctId())
                .appendParam("isLogin", StatisticSdkHelper.getLoginFlag())
                .appendParam("platform", StatisticSdkHelper.getPlatform())
                .appendIntParam("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? 1 : 0)
                .appendIntParam("deviceLevel", AppShareManager.getInstance().getAgreementSettings().highLevelEnable ? 1 : 2));

        ServiceManager.getLogService().publish(tag, "requestQuitRecommendInfo");
        // No callback is passed, so the QuitRecommendTask instance is the only handler given for
        // the response.
        Requests.getRequest(url, null, new QuitRecommendTask());
    }

    //多标签栏目页数据请求
    public void requestSubjectLayout(String pageId, String categoryCodes, int requestTag, EventParams.IFeedback callback) {
        // pageId goes into the codes parameter and categoryCodes into pageCode; the third %s
        // formats the UrlBuilder object, so the query comes from its string form.
        String url = String.format("%s%s%s", DomainUtil.buildDomainUrl("vod"), ResManager.getInstance().getString(R.string.layout_subject_detail), new UrlBuilder()
                .appendParam("codes", pageId)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
                .appendParam("pageCode", categoryCodes)
        );
        // A cached entry for pageId answers at once with an empty second argument and true, and no
        // network request is made; the URL is built either way.
        Map layoutSubjectMap = (Map) PreferenceStore.getPreference("key_multi_tag_subject_layout_info", null);
        if (layoutSubjectMap != null && layoutSubjectMap.get(pageId) != null) {
            callback.processFeedback(requestTag, "", true, layoutSubjectMap.get(pageId));
            return;
        }
        // On a cache miss the request goes out with requestTag and a MultiTagLayoutSubjectTask
        // bound to this pageId.
        Requests.getRequest(url, callback, requestTag, new MultiTagLayoutSubjectTask(pageId));
    }
}

/*
 * Builds play-screen presenters from string ids found in view configuration maps. init loads a
 * ViewModuleConfig, and createPresenter, getConfigMap and the base lookup in resolvePresentId
 * depend on it. A lookup first searches the caller's app map with resolveConfigItem and falls back
 * to the base map when nothing matches. It then confirms the id with isEnabled, and
 * createPresenter maps the resulting id to a new presenter instance.
 */
package app.play.view;

import android.content.Context;

import viewconfig.ViewModuleConfig;
import app.play.util.PlayUtil;
import j.l.a.q.exit.general.GeneralExitPresenter;
import j.l.a.q.exit.movie.MovieExitPresenter;
import j.l.a.q.exit.shortvideo.ShortExitPresenter;
import j.l.a.q.exit.tv.TvExitPresenter;
import app.ui.info.VodInfoHandler;
import app.ui.list.carousel.CarouselListHandler;
import live.list.LiveListPresenter;
import app.menu.universal.UniversalMenuController;
import app.play.preload.vod.VodPreloadPresenter;
import app.play.tips.ad.PreAdTipPresenter;
import app.play.tips.ad.TagAdTipPresenter;
import app.play.tips.ad.TvbPreAdTipPresenter;
import app.play.tips.ad.YoukuPreAdTipPresenter;
import app.play.sdk.view.tips.logo.BrandLogoTipPresenter;
import app.tips.buymember.BuyMemberTip;
import app.tips.cycleguide.CycleGuideTip;
import app.tips.cycleinfo.CycleInfoTip;
import app.tips.exception.ExceptionTip;
import app.tips.license.LicenseTip;
import app.tips.liveinfo.LiveInfoTip;
import app.tips.loading.LoadingTip;
import app.play.sdk.view.tips.login.LoginTipPresenter;
import app.play.sdk.view.tips.notice.NoticeTipPresenter;
import app.play.sdk.view.tips.playlink.PlayLinkTipPresenter;
import app.play.view.tips.playtosee.PlayToSeePresenter;
import app.play.sdk.view.tips.pluginload.PluginLoadTipPresenter;
import app.play.view.tips.singcycle.SingCyclePresenter;
import app.play.view.tips.time.TimePresenter;
import app.play.view.tips.vodprogram.VodProgramTipPresenter;
import app.play.view.tips.waitingloading.WaitingLoadingPresenter;
import app.play.view.tips.watermask.WaterMaskPresenter;

import com.hm.playsdk.viewModule.base.IPlayPresenter;

import java.util.List;
import java.util.Map;

/**
 * creates play view presenters according to the view config
 */
public class PlayViewManager {
    /**
     * Set only after loadConfig returns, while viewConfig is assigned before loading, so a load
     * that throws leaves viewConfig set but this flag false.
     */
    public static boolean initialized;
    public static ViewModuleConfig viewConfig;

    /**
     * init config, must call it before read any config.
     * config base config and app config , app config's priority higher.
     * @param fileNames config file name that will load
     */
    public static void init(Context context, String... fileNames) {
        PlayUtil.logDebug("initconfig = " + fileNames);
        // Passing no file names still builds and loads a config; which files load and how app
        // entries override base ones is decided inside ViewModuleConfig.
        viewConfig = new ViewModuleConfig(fileNames);
        viewConfig.loadConfig(context);
        initialized = true;
    }

    /**
     * With a group present in the map, a null configName picks that group's only item (nothing if
     * it has zero or several), and a named item is returned only if listed. With no group, a named
     * item is returned if any group lists it. An absent group, or a null group with a null name,
     * gives null. For example {tips=[loading]} with group tips and no name gives loading.
     */
    public static String resolveConfigItem(Map<String, List<String>> configMap, String group, String configName) {
        if (configMap == null) {
            return null;
        } else if (group != null && configMap.containsKey(group)) {
            List<String> subItems = configMap.get(group);
            if (configName == null) {
                if (subItems != null && subItems.size() == 1) {
                    return subItems.get(0);
                } else {
                    return null;
                }
            } else {
                if (subItems != null && subItems.contains(configName)) {
                    return configName;
                }
            }
        } else if (group == null && configName != null) {
            for (Map.Entry<String, List<String>> entry: configMap.entrySet()) {
                List<String> subItems = entry.getValue();
                if (subItems != null && subItems.contains(configName)) {
                    return configName;
                }
            }
        }
        return null;
    }

    /**
     * create presenter according view config
     *
     * @param customConfig custom config
     * @param group config group
     * @param configName config we will resolve
     */
    public static IPlayPresenter createPresenter(Map<String, List<String>> customConfig, String group, String configName) {
        checkInitialized();
        String presentId = resolvePresentId(customConfig, group, configName);
        PlayUtil.logDebug("presentId = " + presentId);
        // Ids are matched exactly and case-sensitively, including the mixed-case pluginloadTip and
        // liveList; an unknown id, like a null one, gives null, and each match builds a new
        // instance.
        if (presentId == null) {
            return null;
        } else if ("vodpreload".equals(presentId)) {
            return new VodPreloadPresenter();
        } else if ("exitgeneral".equals(presentId)) {
            return new GeneralExitPresenter();
        } else if ("vodinfo".equals(presentId)) {
            return new VodInfoHandler();
        } else if ("loading".equals(presentId)) {
            return new LoadingTip();
        } else if ("time".equals(presentId)) {
            return new TimePresenter();
        } else if ("exitmovie".equals(presentId)) {
            return new MovieExitPresenter();
        } else if ("exittv".equals(presentId)) {
            return new TvExitPresenter();
        } else if ("exitshort".equals(presentId)) {
            return new ShortExitPresenter();
        } else if ("singcycle".equals(presentId)) {
            return new SingCyclePresenter();
        } else if ("universalmenu".equals(presentId)) {
            return new UniversalMenuController();
        } else if ("cycleinfotip".equals(presentId)) {
            return new CycleInfoTip();
        } else if ("preadtip".equals(presentId)) {
            return new PreAdTipPresenter();
        } else if ("tagadtip".equals(presentId)) {
            return new TagAdTipPresenter();
        } else if ("tvbpreadtip".equals(presentId)) {
            return new TvbPreAdTipPresenter();
        } else if ("playtosee".equals(presentId)) {
            return new PlayToSeePresenter();
        } else if ("noticetip".equals(presentId)) {
            return new NoticeTipPresenter();
        } else if ("watermask".equals(presentId)) {
            return new WaterMaskPresenter();
        } else if ("waitingloading".equals(presentId)) {
            return new WaitingLoadingPresenter();
        } else if ("exceptiontip".equals(presentId)) {
            return new ExceptionTip();
        } else if ("cycleguide".equals(presentId)) {
            return new CycleGuideTip();
        } else if ("carousellist".equals(presentId)) {
            return new CarouselListHandler();
        } else if ("vodprogramtip".equals(presentId)) {
            return new VodProgramTipPresenter();
        } else if ("buymembertip".equals(presentId)) {
            return new BuyMemberTip();
        } else if ("brandlogotip".equals(presentId)) {
            return new BrandLogoTipPresenter();
        } else if ("youkupreadtip".equals(presentId)) {
            return new YoukuPreAdTipPresenter();
        } else if ("pluginloadTip".equals(presentId)) {
            return new PluginLoadTipPresenter();
        } else if ("playlinktip".equals(presentId)) {
            return new PlayLinkTipPresenter();
        } else if ("liveList".equals(presentId)) {
            return new LiveListPresenter();
        } else if ("liveinfotip".equals(presentId)) {
            return new LiveInfoTip();
        } else if ("licensetip".equals(presentId)) {
            return new LicenseTip();
        } else if ("logintip".equals(presentId)) {
            return new LoginTipPresenter();
        } else {
            return null;
        }
    }

    public static String resolvePresentId(Map<String, List<String>> customConfig, String group, String configName) {
         // A null app map returns null at once, so the base config is never consulted in that
         // case.
         if (customConfig == null) {
            return null;
        }
        String presentId = resolveConfigItem(customConfig, group, configName); //找app的配置
        boolean matchBase = false;
        // The base map is searched only when the app map yields nothing, which gives app entries
        // priority; a name missing from both leaves presentId null, and isEnabled then rejects it.
        if (presentId == null) { //找base的
            presentId = resolveConfigItem(viewConfig.getBaseConfig(), group, configName);
            matchBase = true;
        }
        // The id is checked against the same map it came from; a null base result fails this check
        // and, when the group is null or missing there, also logs an error.
        if (matchBase) {
            if (isEnabled(viewConfig.getBaseConfig(), group, presentId)) {
                return presentId;
            }
        } else {
            if (isEnabled(customConfig, group, presentId)) {
                return presentId;
            }
        }
        return null;
    }

    /**
     * check config of group enabled or not
     * @param customConfig - config
     * @return true if enabled otherwise false
     */
    public static boolean isEnabled(Map<String, List<String>> customConfig, String group, String configName) {
        // With a known group only that group's list is checked; otherwise, including a null group,
        // every group is searched and a miss is logged as an error before returning false.
        if (customConfig == null) {
            return false;
        } else if (group != null && customConfig.containsKey(group)) {
            return customConfig.get(group).contains(configName);
        } else {
            for (Map.Entry<String, List<String>> entry: customConfig.entrySet()) {
                List<String> subItems = entry.getValue();
                if (subItems != null && subItems.contains(configName)) {
                    return true;
                }
            }
            PlayUtil.logError(group + ":" + configName + " is not enable in config,will ignore");
            return false;
        }
    }

    public static boolean isInitialized() {
        // Reports the flag set at the end of init; createPresenter and getConfigMap rely on
        // checkInitialized instead.
        return initialized;
    }

    public static void checkInitialized() {
        // Tests viewConfig rather than the initialized flag, so it passes as soon as init has
        // assigned the config, even if loading then failed.
        if (viewConfig == null) {
            throw new RuntimeException("need init viewConfig first.");
        }
    }

    /**
     * Returns the raw entry of viewConfig's config table for this name, cast to Map; its key and
     * list element types are not checked here.
     */
    public static Map<String, List<String>> getConfigMap(String configName) {
        checkInitialized();
        return (Map) viewConfig.getConfigs().get(configName);
    }
}

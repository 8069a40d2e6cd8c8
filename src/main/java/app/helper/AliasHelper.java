/*
 * Switches the app's launcher entry between the component named by the passed Context's own class
 * and six alternative components, each named by the package name plus a suffix from aliasMap. The
 * choice depends on a server switch and a stored icon record. fetchIconInfo sends a GET whose
 * response AliasIconInfoParser stores under "key_alias_icon_info". setAlias later reads only that
 * stored record, so it acts on whatever the last successful fetch saved. setDefaultAlias is the
 * shared fallback: it disables every enabled alternative and re-enables the default entry. Every
 * component change passes DONT_KILL_APP.
 */
package app.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.remoteconfig.AppConfig;
import app.event.http.PipelineStep;

import java.util.HashMap;
import java.util.Map;

public class AliasHelper
{
    public static final String TAG = "AliasHelper";
    public static AliasHelper INSTANCE = null;

    /**
     * Icon id that, like an empty id, makes setAlias restore the default entry instead of looking
     * up aliasMap.
     */
    public static final String DEFAULT_KEY = "default";
    public static final String VIP_ONE_KEY = "vip200001";
    public static final String VIP_TWO_KEY = "vip200002";
    public static final String VIP_THREE_KEY = "vip200003";
    public static final String SHOW_ONE_KEY = "show200001";
    public static final String SHOW_TWO_KEY = "show200002";
    public static final String SHOW_THREE_KEY = "show200003";

    /**
     * Maps an icon id from the stored record to a class-name suffix appended to
     * context.getPackageName(), e.g. package "a.b" with VIP_ONE_KEY gives component
     * "a.b.AliasVipOne_109"; ids missing from the map make setAlias change nothing.
     */
    public Map<String, String> aliasMap;

    public AliasHelper()
    {
        if (aliasMap == null)
            aliasMap = new HashMap<>();
        aliasMap.clear();
        aliasMap.put(VIP_ONE_KEY, ".AliasVipOne_109");
        aliasMap.put(VIP_TWO_KEY, ".AliasVipTwo_109");
        aliasMap.put(VIP_THREE_KEY, ".AliasVipThree_109");
        aliasMap.put(SHOW_ONE_KEY, ".AliasShowOne_109");
        aliasMap.put(SHOW_TWO_KEY, ".AliasShowTwo_109");
        aliasMap.put(SHOW_THREE_KEY, ".AliasShowThree_109");
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both
     * passed the first test from each building an instance.
     */
    public static AliasHelper getInstance()
    {
        if (INSTANCE == null)
        {
            synchronized (AliasHelper.class)
            {
                if (INSTANCE == null)
                    INSTANCE = new AliasHelper();
            }
        }
        return INSTANCE;
    }

    public void fetchIconInfo()
    {
        // The URL joins the "vod" domain, the icon_info resource path and a "desc" parameter
        // holding the risk city code; nothing is returned here, the parsed record reaches setAlias
        // only through the preference store.
        Requests.getRequest(UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.icon_info),
                new UrlBuilder().appendParam("desc", AppShareManager.getInstance().getRiskCityCode())), null, new PipelineStep[]{new AliasIconInfoParser()});
    }

    public void setAlias(Context context)
    {
        ServiceManager.getLogService().publish(TAG, "setAlias");
        try
        {
            if (context == null)
            {
                ServiceManager.getLogService().publish(TAG, "setAlias context is null!");
                return;
            }

            PackageManager pm = context.getPackageManager();
            if (pm == null)
            {
                ServiceManager.getLogService().publish(TAG, "setAlias PackageManager is null!");
                return;
            }

            //后台开关indexA：-1不做处理，0恢复默认入口，其他按图标配置处理
            AppConfig playerSettings = AppShareManager.getInstance().getPlayerSettings();
            //第一道开关
            if (playerSettings != null && -1 == playerSettings.indexA)
            {
                // indexA of -1 leaves every launcher component as it is; a null AppConfig skips
                // both switches and falls through to the stored icon record.
                ServiceManager.getLogService().publish(TAG, "setDefaultAlias aliasEnable is -1!");
                return;
            }
            //第二道开关
            else if (playerSettings != null && playerSettings.indexA == 0)
            {
                ServiceManager.getLogService().publish(TAG, "setDefaultAlias aliasEnable is 0!");

                setDefaultAlias(pm, context);
                return;
            }

            //iconInfo
            GlobalModel.AliasIconInfo iconInfo = (GlobalModel.AliasIconInfo) PreferenceStore.getPreference("key_alias_icon_info", null);

            ServiceManager.getLogService().publish(TAG, "setAlias iconInfo : " + iconInfo);

            // No stored record (never fetched, or cleared after a failed parse) leaves the
            // components unchanged.
            if (iconInfo == null)
                return;

            if (TextUtils.isEmpty(iconInfo.iconId) || TextUtils.equals(iconInfo.iconId, DEFAULT_KEY))
            {
                setDefaultAlias(pm, context);
            }
            else if (aliasMap.containsKey(iconInfo.iconId))
            {
                // Reads the current state of the configured alternative so that components are
                // only rewritten when that state and the time window disagree.
                int aliasEnabledState = pm.getComponentEnabledSetting(new ComponentName(context, context.getPackageName() + aliasMap.get(iconInfo.iconId)));

                ServiceManager.getLogService().publish(TAG, "setAlias aliasEnabledState : " + aliasEnabledState);

                // Times are compared as a half-open window [beginTime, endTime): with begin 1000
                // and end 2000, 1000 and 1999 count as in time, 2000 does not.
                long currentTime = ServiceManager.getTimeService().getMillis();

                //当前app启动icon不可用时
                if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED != aliasEnabledState)
                {
                    ServiceManager.getLogService().publish(TAG, "setAlias alias disabled!");

                    // The default entry is disabled before the loop so that, once the chosen
                    // alternative is enabled, exactly one of these launcher components stays
                    // enabled.
                    if (currentTime >= iconInfo.beginTime && currentTime < iconInfo.endTime)
                    {
                        ServiceManager.getLogService().publish(TAG, "setAlias alias disabled " + iconInfo.iconId + " is time!");
                        //禁用默认启动入口
                        if(PackageManager.COMPONENT_ENABLED_STATE_DISABLED != pm.getComponentEnabledSetting(new ComponentName(context, context.getClass())))
                            pm.setComponentEnabledSetting(new ComponentName(context, context.getClass()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                        //遍历所有配置项
                        for (Map.Entry<String, String> entry : aliasMap.entrySet())
                        {
                            //恢复符合出现时间的icon
                            if (TextUtils.equals(entry.getKey(), iconInfo.iconId))
                            {

                                pm.setComponentEnabledSetting(new ComponentName(context, context.getPackageName() + entry.getValue()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            }
                            //干掉其他启动项
                            else if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == pm.getComponentEnabledSetting(new ComponentName(context, context.getPackageName() + entry.getValue())))
                            {
                                // Only alternatives currently ENABLED are disabled, which skips a
                                // setComponentEnabledSetting call for components already off.
                                pm.setComponentEnabledSetting(new ComponentName(context, context.getPackageName() + entry.getValue()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            }
                        }
                    }
                    else
                    {
                        ServiceManager.getLogService().publish(TAG, "setAlias alias disabled " + iconInfo.iconId + " is not time!");

                        // Alternative not enabled and outside its window: fall back to the default
                        // entry.
                        setDefaultAlias(pm, context);
                    }
                }
                else
                {
                    ServiceManager.getLogService().publish(TAG, "setAlias alias enabled!");

                    // Alternative already enabled: inside the window nothing changes; outside it
                    // the default entry is restored.
                    if (currentTime < iconInfo.beginTime || currentTime >= iconInfo.endTime)
                    {
                        ServiceManager.getLogService().publish(TAG, "setAlias alias enabled" + iconInfo.iconId + " is not time!");

                        setDefaultAlias(pm, context);
                    }
                }
            }
            else
            {
                ServiceManager.getLogService().publish(TAG, "setAlias iconInfo iconId is not exist!");
            }
        }
        catch (Exception e)
        {
            // Any failure from the package manager or the preference read is only logged;
            // components may be left partly switched.
            ServiceManager.getLogService().publish(TAG, "setAlias exception : " + e.getMessage());
        }
    }

    private void setDefaultAlias(PackageManager pm, Context context)
    {
        if (pm == null || context == null)
        {
            ServiceManager.getLogService().publish(TAG, "setDefaultAlias packageManager or context is null!");
            return;
        }

        // The default entry is the component of the Context's runtime class, so which Context the
        // caller passes decides which component is checked and re-enabled.
        int defaultEnabledState = pm.getComponentEnabledSetting(new ComponentName(context, context.getClass()));

        ServiceManager.getLogService().publish(TAG, "setDefaultAlias defaultEnabledState : " + defaultEnabledState);

        //当前app启动icon不可用时
        if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED != defaultEnabledState && defaultEnabledState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
        {
            //遍历所有配置项
            for (String value : aliasMap.values())
            {
                //干掉其他启动项
                if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == pm.getComponentEnabledSetting(new ComponentName(context, context.getPackageName() + value)))
                {
                    pm.setComponentEnabledSetting(new ComponentName(context, context.getPackageName() + value), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }

            //启用默认启动入口
            pm.setComponentEnabledSetting(new ComponentName(context, context.getClass()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}

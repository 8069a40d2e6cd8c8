/*
 * Serves system requests from the web layer. execute turns the layout's loading indicator on
 * (1009) or off (1010), or shows param as a short toast over the top activity (1011). getInfo
 * answers numbered queries with device, user, version, network, layout and play-time strings. Each
 * getInfo branch catches its own exception and falls through to the final empty string, which is
 * also the answer for unknown keys.
 */
package web.bridge.system;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.lib.web.view.FocusWebManagerLayout;

import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.control.PageManager;
import app.core.ota.OtaVersionInfo;
import app.toast.ToastPopup;
import web.module.WebModule;

import device.info.DeviceInfo;
import device.info.NetUtils;

import app.play.util.PlayTimeUtil;

public class SystemModule extends WebModule
{
    public FocusWebManagerLayout webLayout;

    public SystemModule(FocusWebManagerLayout layout)
    {
        webLayout = layout;
    }

    @Override
    public void execute(int cmd, String param)
    {
        switch (cmd)
        {
            case 1009:
                webLayout.showLoading(true);
                break;
            case 1010:
                webLayout.showLoading(false);
                break;
            case 1011:
                // The toast is built against whichever activity PageManager reports as on top at
                // the time of the call, not the layout's own context.
                Activity activity = PageManager.getInstance().getTopActivity();
                ToastPopup toast = ToastPopup.show(activity, param, Toast.LENGTH_SHORT);
                toast.scheduleShow();
                break;
        }
    }

    @Override
    public String getInfo(int key)
    {
        // Keys are compared as plain integers with no fallthrough between cases; a returned value
        // ends the method, while the break after a caught exception reaches the return "" below.
        switch (key)
        {
            case 7:
                try
                {
                    return CommonUtil.getDeviceId();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 9:
                try
                {
                    return CommonUtil.getUserId();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 3:
                try
                {
                    return DeviceInfo.getAppVersionName(PageManager.getInstance().getTopActivity());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 4:
                try
                {
                    return webLayout.getKeyWord();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 12:
                try
                {
                    // The OTA check result is read from an in-memory store under this key, and its
                    // versionName is answered when one is present.
                    OtaVersionInfo checkInfo = PreferenceStore.getMemoryValue(
                            "com.lib.ota.CHECK_NEW_VERSION_INFO");
                    if (null != checkInfo)
                        return checkInfo.versionName;
                    // without stored version info the LAN MAC value is returned
                    return CommonUtil.getLanMacAddress();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 13:
                try
                {
                    return NetUtils.getIpAddress2(PageManager.getInstance().getTopActivity());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 31:
                try
                {
                    // Inverted flag: "0" means the layout is VISIBLE, and "1" covers both
                    // INVISIBLE and GONE.
                    return webLayout.getVisibility() == View.VISIBLE ? "0" : "1";
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 30:
                try
                {
                    // Same inverted convention as key 31: "0" when the layout holds focus, "1"
                    // otherwise.
                    return webLayout.isFocused() ? "0" : "1";
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 32:
                try
                {
                    // Returned as the string PlayTimeUtil builds.
                    return PlayTimeUtil.getInstance().getTotalPlayTime();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Key 15 always answers an empty string and key 14 always answers "0"; neither can
            // throw, so their catch blocks are never reached.
            case 15:
                try
                {
                    return "";
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 14:
                try
                {
                    return String.valueOf(0);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 22:
                try
                {
                    // Key 22 gives the LAN MAC directly, the same value key 12 falls back to.
                    return CommonUtil.getLanMacAddress();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
        // Reached for unknown keys and after any caught exception.
        return "";
    }
}

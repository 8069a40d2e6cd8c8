/*
 * Fetches a promotional membership activity configuration and shows a dialog for it once its
 * background is ready. requestActivitySign posts a signed JSON request, and a successful reply
 * calls loadMaterial, which downloads a GIF or image background into the app files directory and
 * starts a 45-second timer. The download callbacks retry, fall back from GIF to image, and finally
 * call showVipDialogIfNeeded, as does the timer. That method is guarded by isChecking, checks
 * preference flags, shows the dialog and records the show time per shadeId, which isShadeValid
 * later compares against the configured day interval.
 */
package app.member.vip;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.home.membertry.MemberTryDialog;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.control.PageManager;
import app.entity.shade.ShadeConfig;
import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;
import app.home.stats.VipActivityBiUtil;
import app.play.util.PlayUtil;
import app.topwindow.TopWindowHelper;
import device.info.DeviceInfo;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

public class VipActivityHelper {
    public final static String TAG = "VipActivityHelper";
    public static VipActivityHelper instance;
    /**
     * Set true when the show conditions fail and false once the dialog is shown, so callers can
     * tell through isVipDialogNeedShow that a later attempt is due.
     */
    public boolean vipDialogNeedShow = false;
    /**
     * External gate changed through setCanShow; while false, showVipDialogIfNeeded only marks the
     * dialog as pending.
     */
    public boolean canShow = true;
    /**
     * The dialog currently shown; onDismissListener releases it and clears this field.
     */
    public MemberTryDialog dialog;
    /**
     * Created lazily in loadMaterial and shared by both download chains.
     */
    public BaseTimer timer;

    /**
     * Guard against re-entry in showVipDialogIfNeeded. It is left true after a dialog is shown,
     * which also stops both download callbacks from retrying.
     */
    public boolean isChecking = false;
    /**
     * One counter shared by the GIF and image chains. It is reset to 0 when loadMaterial starts
     * and when the GIF chain hands over to the image chain.
     */
    public int retryCount = 0;
    /**
     * Allows one initial attempt plus three retries per file, so a file can fail four times before
     * its fallback runs.
     */
    public final static int MAX_RETRY_COUNT = 3;
    public static final String SHOW_TIME_PREFIX = "show_time_";
    /**
     * File names under the app files directory; getFilePath always returns the same path for each
     * kind.
     */
    public static final String BG_IMAGE_KEY = "vipDialogBackgroundImage";
    public static final String BG_GIF_KEY = "vipDialogBackgroundGif";
    /**
     * 45000 ms, after which timerCallback tries to show the dialog whether or not the background
     * download has finished.
     */
    public static final int AUTO_CLOSE_DELAY_MS = 45 * 1000;

    /**
     * Set in requestActivitySign and not cleared anywhere in this class, so after the first call
     * later calls return at once.
     */
    public boolean isRequesting = false;
    /**
     * Taken from PlayUtil.shouldShowDetailPlay each time loadMaterial runs; when false, only the
     * static image is downloaded.
     */
    public boolean gifEnabled = false;
    public DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is hidden before the choice is handled, so routing opens on top of the
            // activity that showed it. A which value of 0 counts as cancel, and any other value
            // routes to the activity.
            TopWindowHelper.hide(PageManager.getInstance().getTopActivity(), VipActivityHelper.this.dialog);

            if (which == 0) {
                VipActivityBiUtil.uploadVipActivityClick("click", "cancel");
            } else {
                jumpToActivity();
                VipActivityBiUtil.uploadVipActivityClick("click", "involve");
            }
        }
    };

    public DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The null check makes a repeated dismiss harmless once the dialog has been released.
            if (VipActivityHelper.this.dialog != null) {
                VipActivityHelper.this.dialog.onRelease();
                VipActivityHelper.this.dialog = null;
            }
        }
    };

    public DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Only a back-key cancel is reported here; button choices are reported by
            // onClickListener.
            VipActivityBiUtil.uploadVipActivityClick("click", "back");
        }
    };

    public BaseTimer.TimerCallBack timerCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            showVipDialogIfNeeded();
        }
    };

    /**
     * Copies the link fields of the loaded shade config into a router request tagged with its
     * source. Nothing happens when no config is loaded.
     */
    private void jumpToActivity() {
        ShadeConfig shadeConfig = AppShareManager.getInstance().getLoadedPlugin();
        if (shadeConfig != null) {
            new BasicRouterInfo();
            BasicRouterInfo info = new BasicRouterInfo();

            info.linkType = shadeConfig.linkType;
            info.linkValue = shadeConfig.linkValue;
            info.dataSource = shadeConfig.dataSource;
            info.parentSid = shadeConfig.parentSid;
            info.packageName = shadeConfig.packageName;
            info.jumpParameter = shadeConfig.restUri;
            info.from = "from_vip_activity";

            AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), info);
        }
    }

    public static VipActivityHelper getInstance() {
        if (instance == null) {
            instance = new VipActivityHelper();
        }

        return instance;
    }

    /**
     * On success the dialog is shown at once instead of waiting for the timer. On failure the same
     * GIF is downloaded again until retryCount reaches 3, so the fourth failure takes the
     * fallback. The fallback shows the dialog without a background when no image URL or MD5
     * exists, and otherwise restarts the count and downloads the image.
     */
    public FileLoadCallback gifLoadCallback = new FileLoadCallback() {
        @Override
        public void onFileLoad(boolean success, FileTaskParams option) {
            if (success) {
                if (timer != null) {
                    timer.reset();
                }
                showVipDialogIfNeeded();
            } else {
                ShadeConfig shadeConfig = AppShareManager.getInstance().getLoadedPlugin();
                if (!isChecking && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    ServiceManager.getLogService().publish(TAG, "downLoadMemberTryGif count = " + retryCount);
                    if (shadeConfig != null) {
                        ServiceManager.getLogService().publish(TAG, "downLoadMemberTryGif url = " + shadeConfig.backGif);
                        FileDownLoader.downloadNamed(shadeConfig.backGif, getFilePath(true), shadeConfig.backGifMd5, gifLoadCallback);
                    }
                } else {
                    ServiceManager.getLogService().publish(TAG, "download gif last time fail");

                    //Gif 下载失败的情况下，尝试展示图片
                    if (TextUtils.isEmpty(shadeConfig.backImg) || TextUtils.isEmpty(shadeConfig.backImgMd5)) {
                        showVipDialogIfNeeded();
                    } else {
                        retryCount = 0;
                        FileDownLoader.downloadNamed(shadeConfig.backImg, getFilePath(false), shadeConfig.backImgMd5, imgLoadCallback);
                    }
                }
            }
        }

        @Override
        public void onFileLoadEnd(boolean success, FileTaskParams option) {

        }
    };

    /**
     * Retries like the GIF chain, but once the retries are used up it shows the dialog without a
     * downloaded background.
     */
    public FileLoadCallback imgLoadCallback = new FileLoadCallback() {
        @Override
        public void onFileLoad(boolean success, FileTaskParams option) {
            if (success) {
                if (timer != null) {
                    timer.reset();
                }
                showVipDialogIfNeeded();
            } else {
                if (!isChecking && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    ServiceManager.getLogService().publish(TAG, "downLoadMemberTryImg count = " + retryCount);
                    ShadeConfig shadeConfig = AppShareManager.getInstance().getLoadedPlugin();
                    if (shadeConfig != null) {
                        ServiceManager.getLogService().publish(TAG, "downLoadMemberTryImg url = " + shadeConfig.backImg);
                        FileDownLoader.downloadNamed(shadeConfig.backImg, getFilePath(false), shadeConfig.backImgMd5, imgLoadCallback);
                    }
                } else {
                    ServiceManager.getLogService().publish(TAG, "download background last time fail");
                    showVipDialogIfNeeded();
                }
            }
        }

        @Override
        public void onFileLoadEnd(boolean success, FileTaskParams option) {

        }
    };

    /**
     * Only a successful reply starts loading the material; a failure does nothing further.
     */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int tag, String url, boolean success, T data) {
            if (success) {
                loadMaterial();
            }
        }
    };

    /**
     * The GIF is chosen only when gifEnabled is true and both its URL and MD5 are non-empty.
     * Otherwise the image is used if both its URL and MD5 are non-empty, and with neither the
     * dialog is tried at once. The timer starts before each download so a slow download cannot
     * hold the dialog back beyond 45 seconds.
     */
    private void loadMaterial() {
        ShadeConfig shadeConfig = AppShareManager.getInstance().getLoadedPlugin();
        gifEnabled = PlayUtil.shouldShowDetailPlay();

        if (shadeConfig != null) {
            retryCount = 0;
            if (!gifEnabled || TextUtils.isEmpty(shadeConfig.backGif) || TextUtils.isEmpty(shadeConfig.backGifMd5)) {
                if (TextUtils.isEmpty(shadeConfig.backImg) || TextUtils.isEmpty(shadeConfig.backImgMd5)) {
                    showVipDialogIfNeeded();
                } else {
                    if (timer == null) {
                        timer = new BaseTimer();
                    }
                    timer.startDelayed(AUTO_CLOSE_DELAY_MS, timerCallback);
                    FileDownLoader.downloadNamed(shadeConfig.backImg, getFilePath(false), shadeConfig.backImgMd5, imgLoadCallback);
                }
            } else {
                if (timer == null) {
                    timer = new BaseTimer();
                }
                timer.startDelayed(AUTO_CLOSE_DELAY_MS, timerCallback);
                FileDownLoader.downloadNamed(shadeConfig.backGif, getFilePath(true), shadeConfig.backGifMd5, gifLoadCallback);
            }
        }
    }

    /**
     * The view event is uploaded before the dialog is built on the top activity. The cancel and
     * dismiss listeners are handed over as view tags under the pop_cancle_listener and
     * pop_dismiss_listener ids.
     */
    private void showDialog() {

        VipActivityBiUtil.uploadVipActivityClick("view", "");
        dialog = new MemberTryDialog(PageManager.getInstance().getTopActivity());
        dialog.setMemberTryClickListener(onClickListener);
        dialog.setTag(R.id.pop_cancle_listener, onCancelListener);
        dialog.setTag(R.id.pop_dismiss_listener, onDismissListener);

        TopWindowHelper.showDialog(PageManager.getInstance().getTopActivity(), dialog, 0);
    }

    public boolean isGifEnabled() {
        return gifEnabled;
    }

    public boolean isVipDialogNeedShow() {
        return vipDialogNeedShow;
    }

    public boolean canShow() {
        return canShow;
    }

    /**
     * Builds the JSON body from account, device, location and channel data and posts it with the
     * app version. openTime is sent as 0 unless a Long is stored under device_login_open_time. Any
     * exception is only logged, and isRequesting stays true.
     */
    public void requestActivitySign() {
        try {
            if (isRequesting) {
                return;
            }
            isRequesting = true;
            String shadeUrl = "/shade";
            String domain = DomainUtil.buildDomainUrl("distribute");
            String url = UrlBuilder.concatUrlSegments(domain, "/activity-external-api" + shadeUrl, null);
            JSONObject params = new JSONObject();
            params.put("accountId", CommonUtil.getAccountId());
            params.put("deviceId", CommonUtil.getDeviceId());
            params.put("userId", CommonUtil.getUserId());
            params.put("openId", "");
            params.put("sn", "");
            params.put("guid", "");
            Object obj = PreferenceStore.getPreference("device_login_open_time", null);
            if (obj instanceof Long) {
                params.put("openTime", ((Long) obj).longValue());
            } else {
                params.put("openTime", 0L);
            }
            params.put("appName", "lelemore");

            // The same timestamp is both sent and signed, so the two always match; for example
            // 1000 signs the string lelemore_1000_.
            long timestamp = ServiceManager.getTimeService().getMillis();

            String signKey = CommonUtil.signWithSecret("lelemore_" + timestamp + "_");

            params.put("timestamp", timestamp);
            params.put("signkey", signKey);
            params.put("mac", CommonUtil.getLanMacAddress());
            params.put("versionCode", DeviceInfo.getAppVersionCode(CommonUtil.getAppContext()));

            params.put("aoc", CommonUtil.getAreaCode(true));
            params.put("aop", CommonUtil.getProvinceCode(true));
            params.put("productModel", URLEncoder.encode(DeviceInfo.getModel()));
            params.put("promotionChannel", CommonUtil.getChannelNo());
            params.put("ip", CommonUtil.getConnectionIpBySource(true));
            params.put("ispCode", CommonUtil.getLocationCode(true));

            ServiceManager.getLogService().develop(TAG, "requestActivitySign params : " + params.toString());
            ServiceManager.getLogService().develop(TAG, "requestActivitySign url : " + url);
            Requests.postRequestWithAppVersion(url, params.toString(), feedbackListener, new MemberTryParser());

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "requestMemberTryData->Exception: " + e.toString());
        }
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    /**
     * Returns true only for a non-empty shadeId and an intervalDay of at least 0, where a missing
     * intervalDay defaults to -1. The days elapsed since the stored show time must also be at
     * least intervalDay. With no stored time, showTime is 0 and the check passes, and an
     * intervalDay of 0 always passes.
     */
    public boolean isShadeValid(JSONObject jsonObject) {
        ServiceManager.getLogService().develop(TAG, "shadeObject = " + jsonObject);
        if (jsonObject != null) {
            String shadeId = jsonObject.optString("shadeId");
            int intervalDay = jsonObject.optInt("intervalDay", -1);
            long currentTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(shadeId) && intervalDay > -1) {
                Object obj = PreferenceStore.getPreference(SHOW_TIME_PREFIX + shadeId, 0L);
                long showTime = 0L;
                if (obj instanceof Long) {
                    showTime = (long) obj;
                }
                // Float division keeps fractions of a day; for example a show 36 hours ago gives
                // 1.5, which passes an intervalDay of 1 and fails one of 2.
                float day = (currentTime - showTime) / (float) (1000 * 60 * 60 * 24);
                ServiceManager.getLogService().develop(TAG, "day = " + day + " intervalDay = " + intervalDay);
                if (day >= intervalDay) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getFilePath(boolean isGif) {
        String fileName = isGif ? BG_GIF_KEY: BG_IMAGE_KEY;
        return CommonUtil.getAppContext().getFilesDir() + File.separator + fileName ;
    }

    /**
     * Showing requires a Boolean true under member_dialog_can_show, update_dialog_is_showing not
     * true, and canShow; a missing preference counts as not allowed. When the flags pass but no
     * shade config is loaded, no dialog appears and isChecking stays true.
     */
    public void showVipDialogIfNeeded() {
        if (isChecking) {
            return;
        }
        isChecking = true;
        Object flag = PreferenceStore.getPreference("member_dialog_can_show", null);
        Object updateFlag = PreferenceStore.getPreference("update_dialog_is_showing", null);
        boolean canShowUpdate = false;
        if (updateFlag instanceof Boolean) {
            canShowUpdate = (boolean) updateFlag;
        }
        if (flag instanceof Boolean && (boolean)flag  && !canShowUpdate && canShow) {
            ShadeConfig shadeConfig = AppShareManager.getInstance().getLoadedPlugin();
            if (shadeConfig != null) {
                vipDialogNeedShow = false;
                ServiceManager.getLogService().develop(TAG, "show vip dialog");
                showDialog();
                // The time is stored under the show_time_ prefix plus shadeId, which is the key
                // isShadeValid reads.
                PreferenceStore.savePreference(SHOW_TIME_PREFIX + shadeConfig.shadeId, System.currentTimeMillis());
            }
        } else {
            vipDialogNeedShow = true;
            isChecking = false;
        }
        ServiceManager.getLogService().develop(TAG, "canShowVipDialog : mIsVipDialogNeedShow = " + vipDialogNeedShow);
    }
}

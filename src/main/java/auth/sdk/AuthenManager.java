/*
 * Wraps an IAuthenService so that each open, login and token call returns a BesTVResult whose code
 * IntfCode has remapped for that operation type. An empty message is filled in from ErrorMessages.
 * load chains these calls, opening and then logging in only where DataCache says that step is not
 * yet done, and runs the operator steps first when the RegionChecker flags are set. getInstance
 * hands out the shared instance only after AuthenSdk has set sdkInitialized.
 */
package auth.sdk;

import android.os.AsyncTask;

import com.lanvezo.ott.auth.callback.LoginCallBack;
import com.lanvezo.ott.manager.authen.AuthenServiceBuilder;
import com.lanvezo.ott.manager.authen.IAuthenService;
import com.lanvezo.ott.utils.LogUtils;

import app.cache.DataCache;
import app.codes.IntfCode;
import app.file.RegionChecker;
import app.model.BesTVResult;
import app.model.ErrorMessages;
import app.session.OttContext;
import app.user.ChannelInfo;

public class AuthenManager {
    public static final String TAG = "AuthenManager";

    public IAuthenService authenService = null;

    public static AuthenManager instance;

    public AuthenManager() {
        authenService = AuthenServiceBuilder.INSTANCE.BuildAuthenService(null);
    }

    /**
     * Creates the instance even before initialization but returns null until AuthenSdk.init has
     * succeeded, so callers must check the flag or the null.
     */
    public static  AuthenManager getInstance() {
        if (instance == null) {
            instance = new AuthenManager();
        }

        if (AuthenSdk.sdkInitialized) {
            return instance;
        }

        return null;
    }
    /**
     * Changes and returns the same result object. retCode is replaced by what IntfCode.resolveCode
     * derives from the operation type, raw code and result code, and an empty message is replaced
     * by ErrorMessages' text for the result code.
     */
    public BesTVResult convertResult(int type, BesTVResult result) {
        // 1. convert ret code
        int retCode = result.getRetCode();
        String retMsg = result.getResultMsg();
        int resultCode = result.getResultCode();

        LogUtils.info("convertResult : " + retCode);

        retCode = IntfCode.resolveCode(type, retCode, resultCode);

        if (retMsg.isEmpty()) {
            retMsg = ErrorMessages.messageOf(resultCode);
        }

        result.setRetCode(retCode);
        result.setResultMsg(retMsg);

        LogUtils.info("convertResult : " + result.getRetCode());
        return result;
    }

    public BesTVResult open(Object param, int timeout) {
        // The cache is enabled before the service call, whatever its outcome.
        DataCache.getInstance().setEnabled(true);
        BesTVResult ret = authenService.open(param, timeout);
        ret = convertResult(16, ret);
        return ret;
    }

    public BesTVResult operLogin(Object param, int timeout) {
        BesTVResult ret = authenService.operLogin(param, timeout);
        ret = convertResult(1, ret);
        return ret;
    }

    public BesTVResult operOpen(Object param, int timeout) {
        BesTVResult ret = authenService.operOpen(param, timeout);
        ret = convertResult(0, ret);
        return ret;
    }

    public BesTVResult login(Object param, int timeout) {
        LogUtils.info(TAG,"enter login 1");
        BesTVResult ret = authenService.login(param, timeout);
        LogUtils.info(TAG,"enter login 2");
        ret = convertResult(17, ret);
        // The daemon service starts only after a converted result reports success.
        if (ret.isSuccess()) {
            OttContext.getInstance().startDaemonService();
        }
        LogUtils.info(TAG,"leave login");
        return ret;
    }

    public BesTVResult updateErrCodeMapping(Object param, int timeout) {
        // Returned as the service gave it, without convertResult.
        BesTVResult ret = authenService.updateErrCodeMapping(param, timeout);
        return ret;
    }

    public BesTVResult updateOperToken(Object param, int timeout) {
        BesTVResult ret = authenService.updateOperToken(param, timeout);
        ret = convertResult(48, ret);
        return ret;
    }

    /**
     * Each stage runs only when DataCache reports it not done. A failing operator step skips its
     * ordinary step and becomes the result. When neither stage was needed, ret stays null and a
     * default result marked successful is returned.
     */
    public BesTVResult load(Object param, int timeout) {
        LogUtils.info(TAG,"call load");

        BesTVResult ret = null;

        try {

            if (!DataCache.getInstance().isOpened()) {
                ChannelInfo channelInfo = new ChannelInfo();
                if (RegionChecker.hasConfigFlag2()) {
                    ret = operOpen(channelInfo, timeout);
                }

                // a failed operator open is kept as the result
                if (null == ret || ret.isSuccess()) {
                    ret = open(channelInfo, timeout);
                }

                // Open failed, so login is not attempted.
                if (!ret.isSuccess()) {
                    LogUtils.showLog(TAG, "Fail to open, " + ret.getResultCode());
                    return ret;
                }
            }

            if (!DataCache.getInstance().isLogined()) {

                if (RegionChecker.hasConfigFlag1()) {
                    ret = operLogin(null, timeout);
                }

                // a failed operator login is kept as the result
                if (null == ret || ret.isSuccess()) {
                    ret = login(null, timeout);
                }

                LogUtils.showLog(TAG, "Result of Login is  " + ret.getResultCode());

                // notifyOttStarted is called only after a successful login within this call.
                if (ret.isSuccess()) {
                    OttContext.getInstance().notifyOttStarted();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // Any throwable becomes a default BesTVResult, which is not marked as successful.
            ret = new BesTVResult();
        }

        if (null == ret) {
            ret = new BesTVResult();
            ret.setSuccess();
        }
        return ret;
    }

    public void loginWithCallback(Object arg, int timeout, LoginCallBack callBack){

        // Runs the same login path as login on a background thread and gives the converted result
        // to callBack through onPostExecute on the main thread. A cancelled task instead delivers
        // a new result carrying a cancellation message.
        new AsyncTask<String, String, BesTVResult>() {
            @Override
            public BesTVResult doInBackground(String... params) {
                // 在后台执行，执行耗时操作

                LogUtils.info(TAG,"doInBackground");

                BesTVResult ret = authenService.login(arg, timeout);

                LogUtils.info(TAG,"enter login 2");
                ret = convertResult(17, ret);
                if (ret.isSuccess()) {
                    OttContext.getInstance().startDaemonService();
                }
                return ret;
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.info(TAG,"leave login");
                if (callBack != null){
                    BesTVResult cancelResult = new BesTVResult();
                    cancelResult.setResultMsg("请求取消");
                    callBack.onResult(cancelResult);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                LogUtils.info(TAG,"enter login onPreExecute");
            }

            @Override
            public void onPostExecute(BesTVResult s) {
                super.onPostExecute(s);
                LogUtils.info(TAG,"leave login");
                if (callBack != null){
                    callBack.onResult(s);
                }
            }
        }.execute("string1","string2");
        LogUtils.info(TAG,"asyncTask.execute()");
    }
}

/*
 * Periodic task that refreshes an authentication operation token on every run and refreshes an
 * error-code mapping every fifteenth run, each through AuthenManager with a 30-second timeout.
 */
package authen;

import com.lanvezo.ott.utils.LogUtils;

import auth.sdk.AuthenManager;

/**
 * 
 * AuthenSDK更新操作鉴权Token
 * 
 */
public class AuthenTask extends BaseTask{

    public static final String TAG = "AuthenTask";

    public static AuthenTask instance = null;
    public int runCount = 0;
    
    public static AuthenTask getInstance() {
        if (instance == null) {
            instance = new AuthenTask();
        }
        return instance;
    }
    
    /**
     * @param timeMillis 时间间隔单位:毫秒(300000-1200000)
     */
    public void setTaskInterval(long timeMillis) {
        LogUtils.debug(TAG, "setTaskInterval is " + timeMillis);
        // Accepts values from 300000 up to but excluding 1200000, that is 5 minutes to just under
        // 20. Any other value is ignored and the previous interval is kept.
        if(timeMillis >= 300000L && timeMillis < 1200000L){
            LogUtils.debug(TAG, "setTaskInterval " + timeMillis + " success");
            this.taskInterval = timeMillis;
        }
    }

    @Override
    public long getInitialDelay() {
        // Reports no initial delay.
        return 0L;
    }

    @Override
    public void runTask() {
        LogUtils.debug(TAG, "runtime is " + runCount);
        
        try {
            AuthenManager.getInstance().updateOperToken(getContext(), 30 * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Because runCount starts at 0, the mapping refreshes on the first run, then on runs
            // 15, 30 and so on.
            if (runCount % 15 == 0) {
                AuthenManager.getInstance().updateErrCodeMapping(null, 30 * 1000);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        // Increments even when either call threw, since both failures are caught above.
        runCount ++;
    }

}

/*
 * Periodic task, reached through a lazily created shared instance, that refreshes the operator
 * token on each run and the error-code mapping on some runs; a failure in either call is printed
 * and does not block the other.
 */
package unnamed;

import auth.sdk.AuthenManager;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 认证任务类，有两个请求；</p>
 * 每次运行更新 token，并定期更新错误码映射
 */

public class AuthenTask extends BaseTask {

    public static AuthenTask instance;

    public int runCount = 0;

    public static AuthenTask getInstance() {
        if(null == instance) {
            instance = new AuthenTask();
        }
        return instance;
    }

    @Override
    public long getDelay() {
        return 0;
    }

    @Override
    public void run() {
        LogUtils.debug("AuthenTask", "runtime is " + this.runCount);
        try {
            AuthenManager.getInstance().updateOperToken(getListener(), 30000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // 每运行 15 次更新一次errCode
            if (this.runCount % 15 == 0) {
                AuthenManager.getInstance().updateErrCodeMapping(null, 30000);
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        // Counted after the check, so runs 0, 15, 30 and so on refresh the mapping, including the
        // very first run.
        this.runCount++;
    }
}

/*
 * Lets the application supply the meta block for non-DEBUG events. Subclasses implement four
 * string hooks, and LogManager calls the final buildMeta to copy them into a VersionInfo.
 */
package app.log;

import com.lib.log.LogDefine;

public abstract class LogMetaProvider {

    public abstract String fileName();
    public abstract String methodName();
    public abstract String className();
    public abstract String threadName();

    public final LogDefine.VersionInfo buildMeta() {

        LogDefine.VersionInfo versionInfo = new LogDefine.VersionInfo();
        versionInfo.versionCode = fileName();
        versionInfo.versionName = methodName();
        versionInfo.productModel = className();
        versionInfo.ipAddress = threadName();

        return versionInfo;
    }
}

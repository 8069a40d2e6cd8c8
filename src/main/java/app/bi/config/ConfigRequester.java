/*
 * Starts a config fetch on the shared thread pool. Each call wraps a config source and the
 * caller's feedback in EventParams, and a pool task later runs the source and sends its result to
 * the feedback.
 */
package app.bi.config;

import app.bi.executor.TaskExecutor;

import com.bi.config.event.EventParams;

/**
 * Bi配置请求器
 */
public class ConfigRequester {

    /**
     * 请求配置信息
     *
     * @param domainKey 域名key
     * @param url 请求地址
     * @param feedback 结果回调
     */
    public static void fetchConfig(String domainKey, String url, EventParams.IFeedback feedback) {
        // The empty first argument is the data that EventDispatchTask passes to prepare, and both
        // sources here ignore it. The feedback runs on a pool thread, not on the caller's thread.
        EventParams params = new EventParams("", feedback, new RemoteConfigSource(domainKey, url));
        TaskExecutor.getInstance().dispatch(params);
    }

    /**
     * Same flow, but the source reads stored config or builds a built-in one for the given
     * platform, with no network request.
     */
    public static void fetchDefaultConfig(String platform, EventParams.IFeedback feedback) {
        EventParams params = new EventParams("", feedback, new DefaultConfigSource(platform));
        TaskExecutor.getInstance().dispatch(params);
    }
}

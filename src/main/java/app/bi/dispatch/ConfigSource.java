/*
 * Abstract steps that EventDispatchTask runs in order: prepare with the input data, then load,
 * then read the result with getConfig.
 */
package app.bi.dispatch;

/**
 * 配置获取扩展接口
 */
public abstract class ConfigSource {

    public abstract <Params> void prepare(Params data);

    public abstract boolean load();

    public abstract <TResult> TResult getConfig();
}

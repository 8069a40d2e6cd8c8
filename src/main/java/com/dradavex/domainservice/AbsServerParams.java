/*
 * Abstract bundle of start parameters for the domain-detection service. Public fields sit
 * alongside abstract getters, and subclasses supply the timings, default domain lists, updater and
 * detector. setContext is the only setter shown.
 */
package com.dradavex.domainservice;

import android.content.Context;

import com.dradavex.domainservice.IPC.IDetector;
import com.dradavex.domainservice.IPC.IDomainUpdater;

import java.util.List;
import java.util.Map;

/**
 * 域名检测Service启动参数
 */
public abstract class AbsServerParams {
    /**
     * Filled only by subclasses or direct assignment; nothing here copies getDefaultDomainList
     * into it.
     */
    public Map<String, List<String>> defaultDomainList;
    public Context mContext;
    public IDomainUpdater domainUpdater;
    public IDetector domainDetector;
    public long maxAutoActive;
    public long maxManualActive;
    public long maxUpdateActive;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Prints the fields, not the abstract getter results, so a subclass that only overrides the
     * getters shows nulls and zeros here.
     */
    @Override
    public String toString() {
        return "AbsServerParams{" +
                "defaultDomainList=" + defaultDomainList +
                ", mContext=" + mContext +
                ", domainUpdater=" + domainUpdater +
                ", domainDetector=" + domainDetector +
                ", maxAutoActive=" + maxAutoActive +
                ", maxManualActive=" + maxManualActive +
                ", maxUpdateActive=" + maxUpdateActive +
                '}';
    }

    /**
     * 获取首次域名更新的延时时间
     */
    public abstract long getFirstAutoUpdate();

    /**
     * 自动更新的保护时长
     */
    public abstract long getProtectAutoActive();

    /**
     * 自动检测的活动时长
     */
    public abstract long getAutoDetectActive();

    /**
     * 手动检测的保护时长
     */
    public abstract long getProtectManualActive();

    /**
     * 一次域名更新操作的最大时长
     */
    public abstract long getMaxUpdateActive();

    /**
     * 默认的域名列表
     */
    public abstract Map<String, List<String>> getDefaultDomainList();

    /**
     * 获取域名更新器（实现类）
     */
    public abstract IDomainUpdater getDomainUpdater();

    /**
     * 获取域名检测器（实现类）
     */
    public abstract IDetector getDomainDetector();
}

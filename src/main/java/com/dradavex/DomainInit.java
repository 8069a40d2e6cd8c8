/*
 * Sets up the domain module in each process: it starts the executor and network monitor, registers
 * a default net handler, then picks a role. The process whose name equals the package name
 * registers a local domain getter, wraps the caller's listener for update callbacks and starts the
 * server. Any other process registers an IPC getter and starts the client. DNS lookup through
 * DnsUtil runs last in both cases.
 */
package com.dradavex;

import android.content.Context;

import com.dradavex.client.DradaVexClient;
import com.dradavex.client.config.DomainConfig;
import com.dradavex.client.ipc.IPCDomainGetter;
import com.dradavex.client.spc.SPCDomainGetter;
import com.dradavex.external.DomainExternalManager;
import com.dradavex.extra.DomainNetHandler;
import com.dradavex.listener.DomainListener;
import com.dradavex.listener.IDomainUpdateListener;
import com.dradavex.params.DomainServerParams;
import com.dradavex.server.DradaVexServer;
import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DnsUtil;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;
import com.alnofen.netavailability.NetMonitor;

/**
 * 初始化类，主要进行一些初始化操作
 *
 */
public class DomainInit {

    public static final String TAG = "DomainInit";

    /**
     *
     * @param context Application-->Context
     * @param l 域名变化回调
     */
    public static void init(Context context, final IDomainUpdateListener l) {
        DomainExecutor.init();
        //获取网络状态
        NetMonitor.getInstance().init(context);

        // On Android the default main process is named after the package, so a process declared
        // with its own name, such as pkg:remote, takes the client branch.
        boolean isMainProcess = context.getPackageName().equals(DomainUtil.getCurProcessName(context));
        DomainConfig.registDefaultNetHandler(new DomainNetHandler()); // 配置默认连接策略
        if(isMainProcess){
            DomainLog.d(TAG, "init for main process");
            DomainConfig.registDefaultDomainGetter(new SPCDomainGetter(context));
            DomainExternalManager.getInstance().registExternalListener(new DomainListener(context, l)); //域名优选完成回调
            DradaVexServer.init(context, DomainServerParams.class);
        }else{
            DomainLog.d(TAG, "init for non main process");
            DomainConfig.registDefaultDomainGetter(new IPCDomainGetter(context)); //非主进程则通过IPC进行获取
            DradaVexClient.init(context);
        }
        DnsUtil.getdns();
    }

}

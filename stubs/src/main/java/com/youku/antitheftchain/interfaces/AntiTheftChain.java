package com.youku.antitheftchain.interfaces;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;

import antitheft.config.AntiTheftChainConfig;

/**
 * Stand-in for the anti-theft chain SDK (security guard that signs play requests with a ckey), which is not served: no registry holds it.
 * Only the members that the program calls.
 */
public interface AntiTheftChain {
    String getCkey(AntiTheftChainConfig config) throws AntiTheftChainException;

    void initSecurityGuard(Context context, AntiTheftChainClientType clientType) throws AntiTheftChainException;

    void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String guardKey)
            throws AntiTheftChainException;
}

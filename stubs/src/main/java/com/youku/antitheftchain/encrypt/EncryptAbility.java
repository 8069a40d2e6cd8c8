package com.youku.antitheftchain.encrypt;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

import antitheft.config.AntiTheftChainConfig;

/**
 * Stand-in for the anti-theft chain SDK (security guard that signs play requests with a ckey), which is not served: no registry holds it.
 */
public interface EncryptAbility {
    String encrypt(AntiTheftChainConfig config) throws AntiTheftChainException;

    void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String guardKey)
            throws AntiTheftChainException;
}

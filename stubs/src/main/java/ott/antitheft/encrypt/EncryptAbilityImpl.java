package ott.antitheft.encrypt;

import android.content.Context;

import com.youku.antitheftchain.encrypt.EncryptAbility;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

import antitheft.config.AntiTheftChainConfig;

/**
 * Stand-in for the anti-theft chain SDK (security guard that signs play requests with a ckey), which is not served: no registry holds it.
 * There is no security guard here, so no ckey can be made: encrypt fails, and the callers go on
 * with the ckey they hold (or stop, in debug mode), as they do when the guard fails.
 */
public class EncryptAbilityImpl implements EncryptAbility {
    public static final int ERROR_NO_SECURITY_GUARD = -1;

    @Override
    public String encrypt(AntiTheftChainConfig config) throws AntiTheftChainException {
        throw new AntiTheftChainException(ERROR_NO_SECURITY_GUARD, "no security guard");
    }

    @Override
    public void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String guardKey)
            throws AntiTheftChainException {
        throw new AntiTheftChainException(ERROR_NO_SECURITY_GUARD, "no security guard");
    }
}

/*
 * Implements the chain by forwarding each call to the inherited encryptAbility. Ckey generation
 * passes the whole config through, and both security guard initializers hand over the context, the
 * client type and a guard key.
 */
package antitheft;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

import antitheft.config.AntiTheftChainConfig;

public class AntiTheftChainImpl extends AntiTheftChainBase
{

    @Override
    public String getCkey(AntiTheftChainConfig config)
            throws AntiTheftChainException
    {
        return encryptAbility.encrypt(config);
    }

    @Override
    public void initSecurityGuard(Context context, AntiTheftChainClientType clientType)
            throws AntiTheftChainException
    {
        // Uses "mwua", the same default guard key that the config constructor assigns.
        encryptAbility.initSecurityGuard(context, clientType, "mwua");
    }


    @Override
    public void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String guardKey)
            throws AntiTheftChainException
    {

        encryptAbility.initSecurityGuard(context, clientType, guardKey);
    }
}

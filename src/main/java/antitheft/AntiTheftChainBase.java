/*
 * Gives each subclass an encryptAbility object, created per instance, to which a concrete chain
 * delegates its work.
 */
package antitheft;

import com.youku.antitheftchain.encrypt.EncryptAbility;
import com.youku.antitheftchain.interfaces.AntiTheftChain;

import ott.antitheft.encrypt.EncryptAbilityImpl;

public abstract class AntiTheftChainBase implements AntiTheftChain
{
    public EncryptAbility encryptAbility = new EncryptAbilityImpl();

    public AntiTheftChainBase()
    {
    }
}

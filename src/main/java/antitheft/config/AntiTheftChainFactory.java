/*
 * Lazily builds a single AntiTheftChainImpl and hands back that same object on later calls.
 */
package antitheft.config;

import com.youku.antitheftchain.interfaces.AntiTheftChain;

import antitheft.AntiTheftChainImpl;

public class AntiTheftChainFactory
{
    public static String tag = "AntiTheftChainFactory";
    public static AntiTheftChain instance = null;

    public AntiTheftChainFactory()
    {
    }

    public static AntiTheftChain getInstance()
    {
        // Because instance is public, setting it to null makes the next call build a fresh one.
        if(instance == null)
            instance = new AntiTheftChainImpl();
        return instance;
    }
}

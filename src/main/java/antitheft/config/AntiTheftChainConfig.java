/*
 * Holds the inputs for ckey generation as mutable public fields, each with a plain getter and
 * setter. A caller fills one in and passes it to getCkey.
 */
package antitheft.config;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

public class AntiTheftChainConfig
{
    public AntiTheftChainClientType clientType;
    public String deviceId;
    public String guardKey;
    public String host;
    public String sessionId;
    public String signature;
    public String token;
    public int mode;
    public Context context;

    /**
     * Every string except guardKey starts empty rather than null, so a fresh config yields "" for
     * token, deviceId, sessionId, signature and host. Context stays null until setContext is
     * called.
     */
    public AntiTheftChainConfig()
    {
        clientType = AntiTheftChainClientType.Unknown;
        mode = 0;
        context = null;
        token = "";
        deviceId = "";
        sessionId = "";
        signature = "";
        host = "";
        // Equals the guard key that the two-argument initSecurityGuard passes, so a default config
        // and a default guard initialization use the same key.
        guardKey = "mwua";
    }

    public AntiTheftChainClientType getClientType()
    {
        return clientType;
    }

    public String getGuardKey()
    {
        return guardKey;
    }

    public String getToken()
    {
        return token;
    }

    public String getHost()
    {
        return host;
    }

    public Context getContext()
    {
        return context;
    }

    public int getMode()
    {
        return mode;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getSignature()
    {
        return signature;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setClientType(AntiTheftChainClientType clientType)
    {
        this.clientType = clientType;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    /**
     * Stores the key as given, with no null or empty check.
     */
    public void setGuardKey(String key)
    {
        guardKey = key;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }
}

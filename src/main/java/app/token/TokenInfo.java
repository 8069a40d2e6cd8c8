package app.token;

/**
 * One installed application as IAppMgr.getApps() lists it. Its callers read no field of it.
 */
public class TokenInfo {
}

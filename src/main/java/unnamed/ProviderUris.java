package unnamed;

import com.lanvezo.ott.auth.AuthSdk;

/**
 * 记录Provider相对应的URI
 */
public class ProviderUris {

    /**
     * Each authority is the prefix plus a fixed suffix; a prefix "x" gives "x.provider.config".
     * The values are set when this class initializes, so they reflect providerHolder at that
     * moment.
     */
    public static final String configAuthority = AuthSdk.providerHolder + ".provider.config";
    public static final String authenAuthority = AuthSdk.providerHolder + ".provider.authen";
    public static final String userAuthority = AuthSdk.providerHolder + ".provider.user";
    public static final String moduleAuthority = AuthSdk.providerHolder + ".provider.module";
    public static final String authAuthority = AuthSdk.providerHolder + ".provider.auth";
    public static final String bookmarkAuthority = AuthSdk.providerHolder + ".provider.bookmark";
    public static final String favoriteAuthority = AuthSdk.providerHolder + ".provider.favorite";
    public static final String messageAuthority = AuthSdk.providerHolder + ".provider.message";
    /**
     * The two upgrade authorities put their own name before "provider", giving
     * "x.beansupgrade.provider" and "x.inside.upgrade.provider".
     */
    public static final String beansUpgradeAuthority = AuthSdk.providerHolder + ".beansupgrade.provider";
    public static final String insideUpgradeAuthority = AuthSdk.providerHolder + ".inside.upgrade.provider";
    public static final String sysPropAuthority = AuthSdk.providerHolder + ".provider.sysprop";
    public static final String weatherAuthority = AuthSdk.providerHolder + ".provider.weather";
    public static final String parentalControlsAuthority = AuthSdk.providerHolder + ".provider.parentalcontrols";
    public static final String screenSaverAuthority = AuthSdk.providerHolder + ".provider.screensaver";
    public static final String qosAuthority = AuthSdk.providerHolder + ".provider.qos";
    public static final String pagePathAuthority = AuthSdk.providerHolder + ".provider.pagepathstr";
    public static final String exposureAuthority = AuthSdk.providerHolder + ".provider.exposure";
    public static final String searchAuthority = AuthSdk.providerHolder + ".provider.search";

    public static final String configUri = "content://" + configAuthority;
    public static final String authenUri = "content://" + authenAuthority;
    public static final String userUri = "content://" + userAuthority;
    public static final String moduleUri = "content://" + moduleAuthority;
    public static final String authUri = "content://" + authAuthority;
    public static final String bookmarkUri = "content://"+bookmarkAuthority;
    public static final String favoriteUri = "content://"+favoriteAuthority;
    public static final String messageUri = "content://"+messageAuthority;
    public static final String beansUpgradeUri = "content://" + beansUpgradeAuthority;
    public static final String insideUpgradeUri = "content://" + insideUpgradeAuthority;
    public static final String sysPropUri = "content://" + sysPropAuthority;
    public static final String weatherUri = "content://" + weatherAuthority;
    public static final String parentalControlsUri = "content://" + parentalControlsAuthority;
    public static final String screenSaverUri = "content://" + screenSaverAuthority;
    public static final String qosUri = "content://" + qosAuthority;
    public static final String pagePathUri = "content://" + pagePathAuthority;
}

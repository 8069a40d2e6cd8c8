/*
 * Replaces the domain library's default domain list with a fixed set of service hosts, each
 * registered under a short name that requests look up.
 */
package app.startup;

import com.dradavex.define.DomainDefault;

public class DomainConfig2 {
    /**
     * Each call pairs a lookup name with a host; the names are kept exactly as written, including
     * the mixed case of memberSync, so other code must use the same spelling.
     */
    public static void initDomains() {
        // 清除默认域名
        DomainDefault.clearOriginDomain();
        // 添加域名
        DomainDefault.addCommonDomain("vod", "vod.tvservice.example");
        // Apart from ad, every host is its lookup name followed by the same shared base host.
        DomainDefault.addCommonDomain("search", "search.tvservice.example");
        DomainDefault.addCommonDomain("api", "api.tvservice.example");
        DomainDefault.addCommonDomain("sc", "sc.tvservice.example");
        DomainDefault.addCommonDomain("rightchecking", "rightchecking.tvservice.example");
        DomainDefault.addCommonDomain("risklevel", "risklevel.tvservice.example");
        DomainDefault.addCommonDomain("member", "member.tvservice.example");
        DomainDefault.addCommonDomain("memberSync", "memberSync.tvservice.example");
        DomainDefault.addCommonDomain("disp", "disp.tvservice.example");
        DomainDefault.addCommonDomain("uc", "uc.tvservice.example");
        DomainDefault.addCommonDomain("help", "help.tvservice.example");
        DomainDefault.addCommonDomain("account", "account.tvservice.example");
        DomainDefault.addCommonDomain("proxy", "proxy.tvservice.example");
        DomainDefault.addCommonDomain("u", "u.tvservice.example");
        DomainDefault.addCommonDomain("crm", "crm.tvservice.example");
        DomainDefault.addCommonDomain("rec", "rec.tvservice.example");
        DomainDefault.addCommonDomain("opinfo", "opinfo.tvservice.example");
        DomainDefault.addCommonDomain("biconfig", "biconfig.tvservice.example");
        DomainDefault.addCommonDomain("envdetect", "envdetect.tvservice.example");
        // The ad name is the one entry whose host lies outside the shared service base.
        DomainDefault.addCommonDomain("ad", "ad.adservice.example");
        DomainDefault.addCommonDomain("msd", "msd.tvservice.example");
        DomainDefault.addCommonDomain("pc", "pc.tvservice.example");
    }

}

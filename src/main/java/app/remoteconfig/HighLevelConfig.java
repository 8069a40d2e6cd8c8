/*
 * Holds a privacy-agreement value, default -1, and a high-configuration flag, default true.
 */
package app.remoteconfig;

public class HighLevelConfig {
    public int userAgreementPrivacyEnable = -1;

     // 是否是高配
    public boolean highLevelEnable = true;
}

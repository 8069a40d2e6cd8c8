/*
 * Holds the terminal record: user identity and token, server auth, user groups, many service
 * addresses, binding state, an upgrade flag and several time strings. TerminalDataCache writes it
 * to terminal.json and reads it back through JsonUtils, so whatever that serializer takes from
 * these fields is what survives a process restart. Most fields have a plain setter and only a few
 * have getters. toString builds a one-line dump for logging.
 */
package unnamed;

import com.lanvezo.ott.utils.LogUtils;

public class TerminalInfo2 {
    /**
     * Address fields come in numbered variants that are independent fields with their own setters.
     * Nothing in this class falls back from one variant to another.
     */
    public String aaaSrvAddress;
    public String aaaSrvAddress2;
    public String aaaSrvAddress3;
    /**
     * The time strings start as null and change only through their setters. They are stored as
     * text and never parsed here.
     */
    public String clientTime = null;
    public String currentTime = null;
    public String defaultLauncherAction;
    public String defaultLauncherParam;
    public String drmSrvAddress;
    public String drmSrvAddress2;
    public String dtaLogAddress;
    public String dtaLogAddress2;
    public String elapsedTime = null;
    public String epgSrvAddress;
    public String epgSrvAddress2;
    /**
     * Integer rather than int, so it stays null until set, unlike bindStatus and bindTimeout.
     */
    public Integer forcedUpgrade;
    public String imgSrvAddress;
    public String imgSrvAddress2;
    public String logAddress;
    public String logAddress2;
    public String marketAddress;
    public String marketAddress2;
    public String memberContent = null;
    public String moduleAddress;
    public String moduleAddress2;
    public String msgSrvAddress;
    public String msgSrvAddress2;
    public String operAaaSrvAddress;
    public String operAaaSrvAddress2;
    public String operAaaSrvAddress3;
    public String payAgentAddress;
    public String payAgentAddress2;
    public String playSrvAddress;
    public String playSrvAddress2;
    /**
     * serverAuth and userToken share names with OperatorInfo fields, but the two records are
     * separate objects and nothing in this class copies between them.
     */
    public String serverAuth;
    public String serviceAddress;
    public String smallThirdAddress;
    public String smallThirdAddress2;
    public String upgradeSrvAddress;
    public String upgradeSrvAddress2;
    public String userGroup;
    public String userGroup2;
    public String userId;
    public String userToken;
    /**
     * These have no setter. They start at 0 and 30 and change only through direct assignment to
     * the public fields or when the object is rebuilt from the saved file.
     */
    public int bindStatus = 0;
    public int bindTimeout = 30;

    /**
     * The setters store the argument as given, with no trimming or checks, so a null or empty
     * value overwrites an earlier one.
     */
    public void setOperAaaSrvAddress(String operAaaSrvAddress) {
        this.operAaaSrvAddress = operAaaSrvAddress;
    }

    public void setOperAaaSrvAddress2(String operAaaSrvAddress2) {
        this.operAaaSrvAddress2 = operAaaSrvAddress2;
    }

    public void setOperAaaSrvAddress3(String operAaaSrvAddress3) {
        this.operAaaSrvAddress3 = operAaaSrvAddress3;
    }

    public void setPayAgentAddress(String payAgentAddress) {
        this.payAgentAddress = payAgentAddress;
    }

    public void setPayAgentAddress2(String payAgentAddress2) {
        this.payAgentAddress2 = payAgentAddress2;
    }

    public void setPlaySrvAddress(String playSrvAddress) {
        this.playSrvAddress = playSrvAddress;
    }

    public void setPlaySrvAddress2(String playSrvAddress2) {
        this.playSrvAddress2 = playSrvAddress2;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public void setSmallThirdAddress(String smallThirdAddress) {
        this.smallThirdAddress = smallThirdAddress;
    }

    public void setSmallThirdAddress2(String smallThirdAddress2) {
        this.smallThirdAddress2 = smallThirdAddress2;
    }

    public void setUpgradeSrvAddress(String upgradeSrvAddress) {
        this.upgradeSrvAddress = upgradeSrvAddress;
    }

    public void setUpgradeSrvAddress2(String upgradeSrvAddress2) {
        this.upgradeSrvAddress2 = upgradeSrvAddress2;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public void setUserGroup2(String userGroup2) {
        this.userGroup2 = userGroup2;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * There are exactly four getters: the first two AAA addresses, the user id and the user token.
     * Other fields are read directly or through toString.
     */
    public String getAaaSrvAddress() {
        return this.aaaSrvAddress;
    }

    public String getAaaSrvAddress2() {
        return this.aaaSrvAddress2;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDrmSrvAddress(String drmSrvAddress) {
        this.drmSrvAddress = drmSrvAddress;
    }

    public void setDrmSrvAddress2(String drmSrvAddress2) {
        this.drmSrvAddress2 = drmSrvAddress2;
    }

    public void setDtaLogAddress(String dtaLogAddress) {
        this.dtaLogAddress = dtaLogAddress;
    }

    public void setDtaLogAddress2(String dtaLogAddress2) {
        this.dtaLogAddress2 = dtaLogAddress2;
    }

    public void setDefaultLauncherAction(String defaultLauncherAction) {
        this.defaultLauncherAction = defaultLauncherAction;
    }

    public void setDefaultLauncherParam(String defaultLauncherParam) {
        this.defaultLauncherParam = defaultLauncherParam;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setEpgSrvAddress(String epgSrvAddress) {
        this.epgSrvAddress = epgSrvAddress;
    }

    public void setEpgSrvAddress2(String epgSrvAddress2) {
        this.epgSrvAddress2 = epgSrvAddress2;
    }

    /**
     * bootTime is declared at the end of the class but is set here like the other time strings.
     */
    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public void setImgSrvAddress(String imgSrvAddress) {
        this.imgSrvAddress = imgSrvAddress;
    }

    public void setImgSrvAddress2(String imgSrvAddress2) {
        this.imgSrvAddress2 = imgSrvAddress2;
    }

    public void setLogAddress(String logAddress) {
        this.logAddress = logAddress;
    }

    public void setLogAddress2(String logAddress2) {
        this.logAddress2 = logAddress2;
    }

    public void setMarketAddress(String marketAddress) {
        this.marketAddress = marketAddress;
    }

    public void setMarketAddress2(String marketAddress2) {
        this.marketAddress2 = marketAddress2;
    }

    /**
     * Unlike the other setters, this one logs the new value through LogUtils.showLog before
     * storing it.
     */
    public void setMemberContent(String memoContent) {
        LogUtils.showLog("Terminal", "setMemberContent,memberContent=" + memoContent, new Object[0]);
        this.memberContent = memoContent;
    }

    public void setModuleAddress(String moduleAddress) {
        this.moduleAddress = moduleAddress;
    }

    public void setModuleAddress2(String moduleAddress2) {
        this.moduleAddress2 = moduleAddress2;
    }

    public void setMsgSrvAddress(String msgSrvAddress) {
        this.msgSrvAddress = msgSrvAddress;
    }

    public void setMsgSrvAddress2(String msgSrvAddress2) {
        this.msgSrvAddress2 = msgSrvAddress2;
    }

    public void reset() {
    }

    /**
     * The dump covers the user, server auth, groups, every address variant, binding state, forced
     * upgrade, launcher defaults, current time and elapsed time. clientTime, bootTime and
     * memberContent are not included. Strings are wrapped in single quotes and null values print
     * as null, so an unset token shows as UserToken='null'.
     */
    @Override
    public String toString() {
        return "Terminal{UserToken='" + this.userToken + '\'' + ", ServerAuth='" + this.serverAuth + '\'' + ", UserID='" + this.userId + '\'' + ", UserGroup='" + this.userGroup + '\'' + ", AAASrvAddress='" + this.aaaSrvAddress + '\'' + ", AAASrvAddress2='" + this.aaaSrvAddress2 + '\'' + ", EpgSrvAddress='" + this.epgSrvAddress + '\'' + ", EpgSrvAddress2='" + this.epgSrvAddress2 + '\'' + ", PlaySrvAddress='" + this.playSrvAddress + '\'' + ", PlaySrvAddress2='" + this.playSrvAddress2 + '\'' + ", UpgradeSrvAddress='" + this.upgradeSrvAddress + '\'' + ", UpgradeSrvAddress2='" + this.upgradeSrvAddress2 + '\'' + ", IMGSrvAddress='" + this.imgSrvAddress + '\'' + ", ServiceAddress='" + this.serviceAddress + '\'' + ", DRMSrvAddress='" + this.drmSrvAddress + '\'' + ", DRMSrvAddress2='" + this.drmSrvAddress2 + '\'' + ", DTAlogAdress='" + this.dtaLogAddress + '\'' + ", DTAlogAdress2='" + this.dtaLogAddress2 + '\'' + ", ForcedUpgrade=" + this.forcedUpgrade + ", UserGroup2='" + this.userGroup2 + '\'' + ", LogAddress='" + this.logAddress + '\'' + ", LogAddress2='" + this.logAddress2 + '\'' + ", SmallThirdAddress='" + this.smallThirdAddress + '\'' + ", SmallThirdAddress2='" + this.smallThirdAddress2 + '\'' + ", AAASrvAddress3='" + this.aaaSrvAddress3 + '\'' + ", IMGSrvAddress2='" + this.imgSrvAddress2 + '\'' + ", OperAAASrvAddress='" + this.operAaaSrvAddress + '\'' + ", OperAAASrvAddress2='" + this.operAaaSrvAddress2 + '\'' + ", OperAAASrvAddress3='" + this.operAaaSrvAddress3 + '\'' + ", ModuleAddress='" + this.moduleAddress + '\'' + ", ModuleAddress2='" + this.moduleAddress2 + '\'' + ", MsgSrvAddress='" + this.msgSrvAddress + '\'' + ", MsgSrvAddress2='" + this.msgSrvAddress2 + '\'' + ", BindStatus=" + this.bindStatus + ", BindTimeout=" + this.bindTimeout + ", PayAgentAddress='" + this.payAgentAddress + '\'' + ", PayAgentAddress2='" + this.payAgentAddress2 + '\'' + ", MarketAddress='" + this.marketAddress + '\'' + ", MarketAddress2='" + this.marketAddress2 + '\'' + ", DefaultLauncherAction='" + this.defaultLauncherAction + '\'' + ", DefaultLauncherParam='" + this.defaultLauncherParam + '\'' + ", CurrentTime='" + this.currentTime + '\'' + ", ElapsedTime='" + this.elapsedTime + '\'' + '}';
    }

    public void setAaaSrvAddress(String aaaSrvAddress) {
        this.aaaSrvAddress = aaaSrvAddress;
    }

    public void setAaaSrvAddress2(String aaaSrvAddress2) {
        this.aaaSrvAddress2 = aaaSrvAddress2;
    }

    public void setAaaSrvAddress3(String aaaSrvAddress3) {
        this.aaaSrvAddress3 = aaaSrvAddress3;
    }

    public String getUserToken() {
        return this.userToken;
    }

    /**
     * Passing null returns the flag to its unset state, which toString prints as
     * ForcedUpgrade=null.
     */
    public void setForcedUpgrade(Integer forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }

    /**
     * Declared last, but initialized with the other fields when the object is created, so it is
     * null before any setter runs.
     */
    public String bootTime = null;
}

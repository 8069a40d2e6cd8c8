/*
 * Holds one terminal's login values and endpoint addresses as public mutable fields, most with a
 * plain setter and, for the fields declared before TvID, a plain getter. No method validates,
 * copies or converts anything: a setter stores its argument as given and a getter returns the
 * field as it stands. Code that writes a field directly and code that calls the setter therefore
 * see the same value. Only setMemberContent does extra work, logging the value before storing it,
 * and toString renders most fields for logs. No field or method is synchronized, so threads
 * sharing one instance must order their own reads and writes.
 */
package app.cache;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Terminal信息
 */
public class Terminal {

    /**
     * User token
     */
    public String  UserToken;
    /**
     * Server auth
     */
    public String  ServerAuth;
    /**
     * User ID
     */
    public String  UserID;
    /**
     * User group
     */
    public String  UserGroup;
    /**
     * AAA server address
     */
    public String  AAASrvAddress;
    /**
     * AAA server address 2
     */
    public String  AAASrvAddress2;
    /**
     * EPG address
     */
    public String  EpgSrvAddress;
    /**
     * EPG address 2
     */
    public String  EpgSrvAddress2;

    /**
     * Play, upgrade, image, service and DRM endpoints, each in primary and secondary form except
     * the image and service ones here.
     */
    public String  PlaySrvAddress;
    /**
     * Each numbered twin is an independent field. Nothing in this class falls back from
     * PlaySrvAddress to PlaySrvAddress2 or keeps them in step, so a caller that wants a fallback
     * must check both itself.
     */
    public String  PlaySrvAddress2;
    public String  UpgradeSrvAddress;
    public String  UpgradeSrvAddress2;
    /**
     * IMGSrvAddress's numbered twin, IMGSrvAddress2, is declared further down with the operator
     * endpoints rather than next to it.
     */
    public String  IMGSrvAddress;
    public String  ServiceAddress;
    public String  DRMSrvAddress;
    /**
     * Setting DRMSrvAddress leaves DRMSrvAddress2 as it was, so a stale second value can outlive a
     * change to the first.
     */
    public String  DRMSrvAddress2;
    /**
     * DTA log address
     */
    public String  DTAlogAdress;
    /**
     * DTA log address 2
     */
    public String  DTAlogAdress2;
    /**
     * Forced upgrade
     */
    public Integer ForcedUpgrade;
    /**
     * User group 2
     */
    public String  UserGroup2;

    /**
     * Log server address
     */
    public String  LogAddress;
    /**
     * Log server address 2
     */
    public String  LogAddress2;
    /**
     * Small third-party address
     */
    public String  SmallThirdAddress;
    /**
     * Small third-party address 2
     */
    public String  SmallThirdAddress2;
    /**
     * AAA server address 3
     */
    public String  AAASrvAddress3;

    /**
     * Secondary image address and the operator AAA, module and message endpoints.
     */
    public String  IMGSrvAddress2;
    /**
     * The three operator AAA fields are separate from AAASrvAddress to AAASrvAddress3, and setting
     * one group never changes the other.
     */
    public String  OperAAASrvAddress;
    public String  OperAAASrvAddress2;
    public String  OperAAASrvAddress3;
    /**
     * ModuleAddress and ModuleAddress2 are set and read independently; neither is derived from the
     * other.
     */
    public String  ModuleAddress;
    public String  ModuleAddress2;
    public String  MsgSrvAddress;
    /**
     * MsgSrvAddress2 stays null until it is set explicitly, even when MsgSrvAddress has a value.
     */
    public String  MsgSrvAddress2;
    /**
     * Bind status
     */
    public int     BindStatus    = 0;
    /**
     * Bind timeout
     */
    public int     BindTimeout   = 30;

    /**
     * Pay agent, market and default launcher values. None has a default, so each stays null until
     * set.
     */
    public String  PayAgentAddress;
    public String  PayAgentAddress2;
    public String  MarketAddress;
    public String  MarketAddress2;
    /**
     * DefaultLauncherAction and DefaultLauncherParam are separate strings, and nothing here checks
     * that a param is only set together with an action.
     */
    public String  DefaultLauncherAction;
    public String  DefaultLauncherParam;
    /**
     * Current time
     */
    public String  CurrentTime   = null;
    /**
     * Elapsed time
     */
    public String  ElapsedTime   = null;
    /**
     * Unlike the other fields, ExtraInfo and AuxInfo are not included in toString output.
     */
    public String  ExtraInfo     = null;
    /**
     * toString also leaves out MemberContent along with these two, so logging a Terminal never
     * shows any of the three; read their getters to inspect them.
     */
    public String  AuxInfo       = null;
    /**
     * Member content
     */
    public String  MemberContent = null;

    /**
     * Each getter returns its field as stored, with no copy or default. A field that was never set
     * reads as null, except BindStatus and BindTimeout, which start at 0 and 30.
     */
    public  String getModuleAddress2() {
        return ModuleAddress2;
    }

    public  String getMsgSrvAddress() {
        return MsgSrvAddress;
    }

    public  String getMsgSrvAddress2() {
        return MsgSrvAddress2;
    }

    public  String getOperAAASrvAddress() {
        return OperAAASrvAddress;
    }

    public  String getOperAAASrvAddress2() {
        return OperAAASrvAddress2;
    }

    public  String getOperAAASrvAddress3() {
        return OperAAASrvAddress3;
    }

    public  String getPayAgentAddress() {
        return PayAgentAddress;
    }

    public  String getPayAgentAddress2() {
        return PayAgentAddress2;
    }

    public  String getPlaySrvAddress() {
        return PlaySrvAddress;
    }

    public  String getPlaySrvAddress2() {
        return PlaySrvAddress2;
    }

    public  String getServerAuth() {
        return ServerAuth;
    }

    public  String getServiceAddress() {
        return ServiceAddress;
    }

    public  String getSmallThirdAddress() {
        return SmallThirdAddress;
    }

    public  String getSmallThirdAddress2() {
        return SmallThirdAddress2;
    }

    public  String getUpgradeSrvAddress() {
        return UpgradeSrvAddress;
    }

    public  String getUpgradeSrvAddress2() {
        return UpgradeSrvAddress2;
    }

    public  String getUserGroup() {
        return UserGroup;
    }

    public  String getUserGroup2() {
        return UserGroup2;
    }

    public  String getUserID() {
        return UserID;
    }

    /**
     * Returns the token exactly as last stored; no expiry check or refresh happens here.
     */
    public  String getUserToken() {
        return UserToken;
    }

    public  String getAAASrvAddress() {
        return AAASrvAddress;
    }

    public  String getAAASrvAddress2() {
        return AAASrvAddress2;
    }

    public  String getAAASrvAddress3() {
        return AAASrvAddress3;
    }

    /**
     * Reads 0 on a new instance because of the field initialiser, until setBindStatus or a direct
     * write changes it.
     */
    public  int getBindStatus() {
        return BindStatus;
    }

    /**
     * Reads 30 on a new instance. Any int stored later, including zero or a negative value, comes
     * back unchanged.
     */
    public  int getBindTimeout() {
        return BindTimeout;
    }

    public  String getAuxInfo() {
        return AuxInfo;
    }

    /**
     * CurrentTime and ElapsedTime are kept as strings. No method here parses or compares them, so
     * their format is whatever the writer stored.
     */
    public  String getCurrentTime() {
        return CurrentTime;
    }

    public  String getDRMSrvAddress() {
        return DRMSrvAddress;
    }

    public  String getDRMSrvAddress2() {
        return DRMSrvAddress2;
    }

    public  String getDTAlogAdress() {
        return DTAlogAdress;
    }

    public  String getDTAlogAdress2() {
        return DTAlogAdress2;
    }

    public  String getDefaultLauncherAction() {
        return DefaultLauncherAction;
    }

    public  String getDefaultLauncherParam() {
        return DefaultLauncherParam;
    }

    public  String getElapsedTime() {
        return ElapsedTime;
    }

    public  String getEpgSrvAddress() {
        return EpgSrvAddress;
    }

    public  String getEpgSrvAddress2() {
        return EpgSrvAddress2;
    }

    public  String getExtraInfo() {
        return ExtraInfo;
    }

    /**
     * The value is a boxed Integer and may be null, so unboxing it into an int throws a
     * NullPointerException.
     */
    public  Integer getForcedUpgrade() {
        return ForcedUpgrade;
    }

    public  String getIMGSrvAddress() {
        return IMGSrvAddress;
    }

    public  String getIMGSrvAddress2() {
        return IMGSrvAddress2;
    }

    public  String getLogAddress() {
        return LogAddress;
    }

    public  String getLogAddress2() {
        return LogAddress2;
    }

    public  String getMarketAddress() {
        return MarketAddress;
    }

    public  String getMarketAddress2() {
        return MarketAddress2;
    }

    public  String getMemberContent() {
        return MemberContent;
    }

    public  String getModuleAddress() {
        return ModuleAddress;
    }

    /**
     * Fields appear in declaration order up to ElapsedTime. ExtraInfo, AuxInfo, MemberContent and
     * every field from TvID onward are left out.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and concatenation turns null into the text
        // null, so an unset UserToken prints as UserToken='null'. The Integer and int fields print
        // unquoted, for example ForcedUpgrade=null and BindTimeout=30 on a new instance.
        return "Terminal{" +
                "UserToken='" + UserToken + '\'' +
                ", ServerAuth='" + ServerAuth + '\'' +
                ", UserID='" + UserID + '\'' +
                ", UserGroup='" + UserGroup + '\'' +
                ", AAASrvAddress='" + AAASrvAddress + '\'' +
                ", AAASrvAddress2='" + AAASrvAddress2 + '\'' +
                ", EpgSrvAddress='" + EpgSrvAddress + '\'' +
                ", EpgSrvAddress2='" + EpgSrvAddress2 + '\'' +
                ", PlaySrvAddress='" + PlaySrvAddress + '\'' +
                ", PlaySrvAddress2='" + PlaySrvAddress2 + '\'' +
                ", UpgradeSrvAddress='" + UpgradeSrvAddress + '\'' +
                ", UpgradeSrvAddress2='" + UpgradeSrvAddress2 + '\'' +
                ", IMGSrvAddress='" + IMGSrvAddress + '\'' +
                ", ServiceAddress='" + ServiceAddress + '\'' +
                ", DRMSrvAddress='" + DRMSrvAddress + '\'' +
                ", DRMSrvAddress2='" + DRMSrvAddress2 + '\'' +
                ", DTAlogAdress='" + DTAlogAdress + '\'' +
                ", DTAlogAdress2='" + DTAlogAdress2 + '\'' +
                ", ForcedUpgrade=" + ForcedUpgrade +
                ", UserGroup2='" + UserGroup2 + '\'' +
                ", LogAddress='" + LogAddress + '\'' +
                ", LogAddress2='" + LogAddress2 + '\'' +
                ", SmallThirdAddress='" + SmallThirdAddress + '\'' +
                ", SmallThirdAddress2='" + SmallThirdAddress2 + '\'' +
                ", AAASrvAddress3='" + AAASrvAddress3 + '\'' +
                ", IMGSrvAddress2='" + IMGSrvAddress2 + '\'' +
                ", OperAAASrvAddress='" + OperAAASrvAddress + '\'' +
                ", OperAAASrvAddress2='" + OperAAASrvAddress2 + '\'' +
                ", OperAAASrvAddress3='" + OperAAASrvAddress3 + '\'' +
                ", ModuleAddress='" + ModuleAddress + '\'' +
                ", ModuleAddress2='" + ModuleAddress2 + '\'' +
                ", MsgSrvAddress='" + MsgSrvAddress + '\'' +
                ", MsgSrvAddress2='" + MsgSrvAddress2 + '\'' +
                ", BindStatus=" + BindStatus +
                ", BindTimeout=" + BindTimeout +
                ", PayAgentAddress='" + PayAgentAddress + '\'' +
                ", PayAgentAddress2='" + PayAgentAddress2 + '\'' +
                ", MarketAddress='" + MarketAddress + '\'' +
                ", MarketAddress2='" + MarketAddress2 + '\'' +
                ", DefaultLauncherAction='" + DefaultLauncherAction + '\'' +
                ", DefaultLauncherParam='" + DefaultLauncherParam + '\'' +
                ", CurrentTime='" + CurrentTime + '\'' +
                ", ElapsedTime='" + ElapsedTime + '\'' +
                '}';
    }

    public  void reset() {

    }

    /**
     * Every setter in this class only assigns its argument, accepting null, empty or repeated
     * values without checks. None logs except setMemberContent.
     */
    public  void setOperAAASrvAddress(String OperAAASrvAddress) {
        this.OperAAASrvAddress = OperAAASrvAddress;
    }

    public  void setOperAAASrvAddress2(String OperAAASrvAddress2) {
        this.OperAAASrvAddress2 = OperAAASrvAddress2;
    }

    public  void setOperAAASrvAddress3(String OperAAASrvAddress3) {
        this.OperAAASrvAddress3 = OperAAASrvAddress3;
    }

    public  void setPayAgentAddress(String payAgentAddress) {
        this.PayAgentAddress = payAgentAddress;
    }

    public  void setPayAgentAddress2(String payAgentAddress2) {
        this.PayAgentAddress2 = payAgentAddress2;
    }

    public  void setPlaySrvAddress(String playSrvAddress) {
        this.PlaySrvAddress = playSrvAddress;
    }

    public  void setPlaySrvAddress2(String playSrvAddress2) {
        this.PlaySrvAddress2 = playSrvAddress2;
    }

    public  void setServerAuth(String serverAuth) {
        this.ServerAuth = serverAuth;
    }

    public  void setServiceAddress(String serviceAddress) {
        this.ServiceAddress = serviceAddress;
    }

    public  void setSmallThirdAddress(String smallThirdAddress) {
        this.SmallThirdAddress = smallThirdAddress;
    }

    public  void setSmallThirdAddress2(String smallThirdAddress2) {
        this.SmallThirdAddress2 = smallThirdAddress2;
    }

    public  void setUpgradeSrvAddress(String upgradeSrvAddress) {
        this.UpgradeSrvAddress = upgradeSrvAddress;
    }

    public  void setUpgradeSrvAddress2(String upgradeSrvAddress2) {
        this.UpgradeSrvAddress2 = upgradeSrvAddress2;
    }

    public  void setUserGroup(String userGroup) {
        this.UserGroup = userGroup;
    }

    public  void setUserGroup2(String userGroup2) {
        this.UserGroup2 = userGroup2;
    }

    public  void setUserID(String userID) {
        this.UserID = userID;
    }

    public  void setUserToken(String userToken) {
        this.UserToken = userToken;
    }

    public  void setAAASrvAddress(String AAASrvAddress) {
        this.AAASrvAddress = AAASrvAddress;
    }

    public  void setAAASrvAddress2(String AAASrvAddress2) {
        this.AAASrvAddress2 = AAASrvAddress2;
    }

    public  void setAAASrvAddress3(String AAASrvAddress3) {
        this.AAASrvAddress3 = AAASrvAddress3;
    }

    /**
     * Setters like this one assign the field by its bare name. The lower-camel parameter name
     * keeps it from shadowing the upper-camel field.
     */
    public  void setAuxInfo(String auxInfo) {
        AuxInfo = auxInfo;
    }

    public  void setCurrentTime(String currentTime) {
        CurrentTime = currentTime;
    }

    public  void setDRMSrvAddress(String DRMSrvAddress) {
        this.DRMSrvAddress = DRMSrvAddress;
    }

    public  void setDRMSrvAddress2(String DRMSrvAddress2) {
        this.DRMSrvAddress2 = DRMSrvAddress2;
    }

    public  void setDTAlogAdress(String DTAlogAdress) {
        this.DTAlogAdress = DTAlogAdress;
    }

    public  void setDTAlogAdress2(String DTAlogAdress2) {
        this.DTAlogAdress2 = DTAlogAdress2;
    }

    public  void setDefaultLauncherAction (String defaultLauncherAction) {
        DefaultLauncherAction = defaultLauncherAction;
    }

    public  void setDefaultLauncherParam (String defaultLauncherParam) {
        DefaultLauncherParam = defaultLauncherParam;
    }

    public  void setElapsedTime(String elapsedTime) {
        ElapsedTime = elapsedTime;
    }

    public  void setEpgSrvAddress(String epgSrvAddress) {
        this.EpgSrvAddress = epgSrvAddress;
    }

    public  void setEpgSrvAddress2(String epgSrvAddress2) {
        this.EpgSrvAddress2 = epgSrvAddress2;
    }

    public  void setExtraInfo(String extraInfo) {
        ExtraInfo = extraInfo;
    }

    /**
     * Takes a boxed Integer, so null is stored as given and later prints as ForcedUpgrade=null in
     * toString.
     */
    public  void setForcedUpgrade(Integer forcedUpgrade) {
        this.ForcedUpgrade = forcedUpgrade;
    }

    public  void setIMGSrvAddress(String IMGSrvAddress) {
        this.IMGSrvAddress = IMGSrvAddress;
    }

    public  void setIMGSrvAddress2(String IMGSrvAddress2) {
        this.IMGSrvAddress2 = IMGSrvAddress2;
    }

    public  void setLogAddress(String logAddress) {
        this.LogAddress = logAddress;
    }

    public  void setLogAddress2(String logAddress2) {
        this.LogAddress2 = logAddress2;
    }

    public  void setMarketAddress(String marketAddress) {
        MarketAddress = marketAddress;
    }

    public  void setMarketAddress2(String marketAddress2) {
        MarketAddress2 = marketAddress2;
    }

    public  void setMemberContent(String memberContent) {
        // Every call writes the full new value to the debug log before storing it.
        LogUtils.showLog("Terminal", "setMemberContent,memberContent="+memberContent);
        // The assignment comes after the log call, so if logging throws, the field keeps its old
        // value. A null argument is logged as memberContent=null and then stored.
        MemberContent = memberContent;
    }

    public  void setModuleAddress(String moduleAddress) {
        ModuleAddress = moduleAddress;
    }

    public  void setModuleAddress2(String moduleAddress2) {
        ModuleAddress2 = moduleAddress2;
    }

    public  void setMsgSrvAddress(String msgSrvAddress) {
        MsgSrvAddress = msgSrvAddress;
    }

    public  void setMsgSrvAddress2(String msgSrvAddress2) {
        MsgSrvAddress2 = msgSrvAddress2;
    }

    /**
     * Accepts any int, with no range check.
     */
    public  void setBindStatus(int bindStatus) {
        BindStatus = bindStatus;
    }

    /**
     * Accepts any int, with no range check, including zero or negative values.
     */
    public  void setBindTimeout(int bindTimeout) {
        BindTimeout = bindTimeout;
    }

    /**
     * The logon answer's other values (AuthenServiceImpl.afterLogon): the TV id and profile, the
     * user level, the portal, search, ad, live, vod, CDN and user-centre servers, the area and
     * city codes, the service config (JSON), the account and session info.
     */
    public String  TvID;
    /**
     * The fields from TvID down have setters but no getters in this class, so they are read
     * straight from the public fields. Each Bak field is stored apart from its primary and is
     * never filled from it.
     */
    public String  PortalSrvAddress;
    public String  PortalBakSrvAddress;
    public String  SearchSrvAddress;
    public String  SearchBakSrvAddress;
    /**
     * UserLevel is a boxed Integer left null until set, so unboxing it into an int before any
     * value is stored throws a NullPointerException.
     */
    public Integer  UserLevel;
    public String  TvProfile;
    public String  AdSrvAddress;
    public String  AdBakSrvAddress;
    public String  LiveSrvAddress;
    public String  LiveBakSrvAddress;
    /**
     * LiveConfig is a plain string. Nothing here parses it, so any structure inside is left for
     * the reader to interpret.
     */
    public String  LiveConfig;
    public String  VodSrvAddress;
    public String  VodBakSrvAddress;
    public String  CdnSrvAddress;
    public String  CdnBakSrvAddress;
    public String  UserCenterSrvAddress;
    public String  UserCenterBakSrvAddress;
    /**
     * AreaCode and CityCode are independent strings; setting one neither checks nor changes the
     * other.
     */
    public String  AreaCode;
    public String  CityCode;
    public String  ServiceConfig;
    public String  AccountInfo;
    public String  SessionInfo;

    /**
     * These setters, like the earlier ones, assign without checks. None of these fields appears in
     * toString, so values set here do not show in logged Terminal text.
     */
    public  void setTvID(String tvID) {
        TvID = tvID;
    }

    public  void setPortalSrvAddress(String portalSrvAddress) {
        PortalSrvAddress = portalSrvAddress;
    }

    public  void setPortalBakSrvAddress(String portalBakSrvAddress) {
        PortalBakSrvAddress = portalBakSrvAddress;
    }

    public  void setSearchSrvAddress(String searchSrvAddress) {
        SearchSrvAddress = searchSrvAddress;
    }

    public  void setSearchBakSrvAddress(String searchBakSrvAddress) {
        SearchBakSrvAddress = searchBakSrvAddress;
    }

    /**
     * Accepts null, which replaces any earlier level.
     */
    public  void setUserLevel(Integer userLevel) {
        UserLevel = userLevel;
    }

    public  void setTvProfile(String tvProfile) {
        TvProfile = tvProfile;
    }

    public  void setAdSrvAddress(String adSrvAddress) {
        AdSrvAddress = adSrvAddress;
    }

    public  void setAdBakSrvAddress(String adBakSrvAddress) {
        AdBakSrvAddress = adBakSrvAddress;
    }

    public  void setLiveSrvAddress(String liveSrvAddress) {
        LiveSrvAddress = liveSrvAddress;
    }

    public  void setLiveBakSrvAddress(String liveBakSrvAddress) {
        LiveBakSrvAddress = liveBakSrvAddress;
    }

    public  void setLiveConfig(String liveConfig) {
        LiveConfig = liveConfig;
    }

    public  void setVodSrvAddress(String vodSrvAddress) {
        VodSrvAddress = vodSrvAddress;
    }

    public  void setVodBakSrvAddress(String vodBakSrvAddress) {
        VodBakSrvAddress = vodBakSrvAddress;
    }

    public  void setCdnSrvAddress(String cdnSrvAddress) {
        CdnSrvAddress = cdnSrvAddress;
    }

    public  void setCdnBakSrvAddress(String cdnBakSrvAddress) {
        CdnBakSrvAddress = cdnBakSrvAddress;
    }

    public  void setUserCenterSrvAddress(String userCenterSrvAddress) {
        UserCenterSrvAddress = userCenterSrvAddress;
    }

    public  void setUserCenterBakSrvAddress(String userCenterBakSrvAddress) {
        UserCenterBakSrvAddress = userCenterBakSrvAddress;
    }

    public  void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public  void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public  void setServiceConfig(String serviceConfig) {
        ServiceConfig = serviceConfig;
    }

    public  void setAccountInfo(String accountInfo) {
        AccountInfo = accountInfo;
    }

    /**
     * Each call overwrites SessionInfo in full; nothing merges it with the earlier value.
     */
    public  void setSessionInfo(String sessionInfo) {
        SessionInfo = sessionInfo;
    }
}

package app.authen.request;

/**
 * The logon answer's Body (POST /OttService/Logon), as AuthenRequest.logon reads it with Gson: each
 * field is named by its key in the answer. AuthenServiceImpl.afterLogon copies it into the session's
 * Terminal cache.
 */
public class LogonResponse {

    public String UserID;
    public String UserToken;
    public String UserGroup;
    public String UserGroup2;
    public String UserLevel;
    public String TVID;
    public String TVProfile;
    public String ServerAuth;
    public String Cellphone;
    public String CurrentTime;
    public String DefaultLauncherAction;
    public String DefaultLauncherParam;
    public String AAASrvAddress;
    public String AAABakSrvAddress;
    public String EpgSrvAddress;
    public String UpgradeSrvAddress;
    public String UpgradeBakSrvAddress;
    public String IMGSrvAddress;
    public String IMGBakSrvAddress;
    public String OperSrvAddress;
    public String OperBakSrvAddress;
    public String LOGAddress;
    public String LOGBakAddress;
    public String DTAlogAdress;
    public String PortalSrvAddress;
    public String PortalBakSrvAddress;
    public String SearchSrvAddress;
    public String SearchBakSrvAddress;
    public String MsgSrvAddress;
    public String MsgBakSrvAddress;
    public String AdSrvAddress;
    public String AdBakSrvAddress;
    public String LiveSrvAddress;
    public String LiveBakSrvAddress;
    public String LiveConfig;
    public String VodSrvAddress;
    public String VodBakSrvAddress;
    public String PlaySrvAddress;
    public String PlayBakSrvAddress;
    public String CdnSrvAddress;
    public String CdnBakSrvAddress;
    public String UserCenterSrvAddress;
    public String UserCenterBakSrvAddress;
    public String PayAgentAddress;
    public String PayAgentBakAddress;
    public String MarketAddress;
    public String ModuleAddress;
    public String AreaCode;
    public String CityCode;
    public Object ServiceConfig;
    public String AccountInfo;
    public String SessionInfo;
    public String LogonElapsedTime;

    public String getUserID() {
        return UserID;
    }

    public void setUserId(String value) {
        this.UserID = value;
    }

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String value) {
        this.UserToken = value;
    }

    public String getUserGroup() {
        return UserGroup;
    }

    public void setUserGroup(String value) {
        this.UserGroup = value;
    }

    public void setUserGroup2(String value) {
        this.UserGroup2 = value;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public String getTvID() {
        return TVID;
    }

    public String getTvProfile() {
        return TVProfile;
    }

    public void setServerAuth(String value) {
        this.ServerAuth = value;
    }

    public void setCellphone(String value) {
        this.Cellphone = value;
    }

    public void setCurrentTime(String value) {
        this.CurrentTime = value;
    }

    public void setDefaultLauncherAction(String value) {
        this.DefaultLauncherAction = value;
    }

    public void setDefaultLauncherParam(String value) {
        this.DefaultLauncherParam = value;
    }

    public String getAAASrvAddress() {
        return AAASrvAddress;
    }

    public void setAaaSrvAddress(String value) {
        this.AAASrvAddress = value;
    }

    public String getAAABakSrvAddress() {
        return AAABakSrvAddress;
    }

    public String getEpgSrvAddress() {
        return EpgSrvAddress;
    }

    public void setEpgSrvAddress(String value) {
        this.EpgSrvAddress = value;
    }

    public String getUpgSrvAddress() {
        return UpgradeSrvAddress;
    }

    public void setUpgradeSrvAddress(String value) {
        this.UpgradeSrvAddress = value;
    }

    public String getUpgBakSrvAddress() {
        return UpgradeBakSrvAddress;
    }

    public String getImgSrvAddress() {
        return IMGSrvAddress;
    }

    public void setImgSrvAddress(String value) {
        this.IMGSrvAddress = value;
    }

    public String getImgBakSrvAddress() {
        return IMGBakSrvAddress;
    }

    public String getOperSrvAddress() {
        return OperSrvAddress;
    }

    public String getOperBakSrvAddress() {
        return OperBakSrvAddress;
    }

    public String getLogSrvAddress() {
        return LOGAddress;
    }

    public void setLogAddress(String value) {
        this.LOGAddress = value;
    }

    public String getLogBakSrvAddress() {
        return LOGBakAddress;
    }

    public void setDtaLogAddress(String value) {
        this.DTAlogAdress = value;
    }

    public String getPortalSrvAddress() {
        return PortalSrvAddress;
    }

    public String getPortalBakSrvAddress() {
        return PortalBakSrvAddress;
    }

    public String getSearchSrvAddress() {
        return SearchSrvAddress;
    }

    public String getSearchBakSrvAddress() {
        return SearchBakSrvAddress;
    }

    public String getMsgSrvAddress() {
        return MsgSrvAddress;
    }

    public void setMsgSrvAddress(String value) {
        this.MsgSrvAddress = value;
    }

    public String getMsgBakSrvAddress() {
        return MsgBakSrvAddress;
    }

    public String getAdSrvAddress() {
        return AdSrvAddress;
    }

    public String getAdBakSrvAddress() {
        return AdBakSrvAddress;
    }

    public String getLiveSrvAddress() {
        return LiveSrvAddress;
    }

    public String getLiveBakSrvAddress() {
        return LiveBakSrvAddress;
    }

    public String getLiveConfig() {
        return LiveConfig;
    }

    public String getVodSrvAddress() {
        return VodSrvAddress;
    }

    public String getVodBakSrvAddress() {
        return VodBakSrvAddress;
    }

    public String getPlaySrvAddress() {
        return PlaySrvAddress;
    }

    public void setPlaySrvAddress(String value) {
        this.PlaySrvAddress = value;
    }

    public String getPlayBakSrvAddress() {
        return PlayBakSrvAddress;
    }

    public String getCdnSrvAddress() {
        return CdnSrvAddress;
    }

    public String getCdnBakSrvAddress() {
        return CdnBakSrvAddress;
    }

    public String getUserCenterSrvAddress() {
        return UserCenterSrvAddress;
    }

    public String getUserCenterBakSrvAddress() {
        return UserCenterBakSrvAddress;
    }

    public String getPaySrvAddress() {
        return PayAgentAddress;
    }

    public void setPayAgentAddress(String value) {
        this.PayAgentAddress = value;
    }

    public String getPayBakSrvAddress() {
        return PayAgentBakAddress;
    }

    public void setMarketAddress(String value) {
        this.MarketAddress = value;
    }

    public void setModuleAddress(String value) {
        this.ModuleAddress = value;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public String getCityCode() {
        return CityCode;
    }

    public Object getServiceConfig() {
        return ServiceConfig;
    }

    public String getAccountInfo() {
        return AccountInfo;
    }

    public String getSessionInfo() {
        return SessionInfo;
    }

    public void setLogonElapsedTime(String value) {
        this.LogonElapsedTime = value;
    }
}

/*
 * Runs terminal authentication against an OTT service: logon, operator logon, password change,
 * third-party account bind and unbind, error-code map download and operator-token refresh. Each
 * public entry point follows a prepare, request, after sequence, where the prepare* and after*
 * hooks can be overridden and mostly pass data through unchanged. The request and do methods build
 * a parameter object from the AuthConfig, UserConfig, OttContext and DataCache singletons and hand
 * it to the IAuthenRequest created in initRequestService. Logon and password calls retry over
 * several base URLs, recording failed ones in failList, which is cleared before and after each
 * loop. A successful logon writes server addresses into the DataCache terminal cache and feeds the
 * AAA addresses back into AuthConfig, and later logon, bind, unbind and error-map requests read
 * them from there. logonFlag and operLogonFlag turn repeat calls into immediate successes.
 */
package app.authen.request;

import com.lanvezo.ott.manager.authen.IAuthenRequest;
import com.lanvezo.ott.manager.authen.IAuthenService;
import com.lanvezo.ott.manager.authen.impl.FailListV2;
import com.lanvezo.ott.utils.LogUtils;

import app.cache.DataCache;
import app.cache.Terminal;
import app.cache.TerminalInfo;
import app.config.AuthConfig;
import app.config.DefaultConfig;
import app.config.SysConfig;
import app.config.UserConfig;
import app.errcode.ErrCodeProxy;
import app.file.JsonUtils;
import app.file.StringUtils2;
import app.model.BesTVResult;
import app.evnorio.QosProxy;
import app.session.OttContext;
import app.user.ChannelInfo;
import app.user.UrlPair;

/**
 * 认证功能实现类，供业务子类调用
 */
public class AuthenServiceImpl implements IAuthenService {
    /**
     * 日志
     */
    public final String logTag = "AuthenServiceImpl";
    /**
     * 用户登陆
     */
    public final String logonPath = "/OttService/Logon";
    /**
     * 修改指定用户的密码
     */
    public final String modUserPwdPath = "/OttService/ModUserPwd";
    /**
     * 获取错误码映射表
     */
    public final String errCodeMappingPath = "/OttService/GetErrorCodeMapping";
    /**
     * 绑定第三方账号
     */
    public final String bindAccountPath = "/OttService/BindAccount";
    /**
     * 解除第三方账号的绑定
     */
    public final String unbindAccountPath = "/OttService/UnbindAccount";
    /**
     * 错误类型:开机业务
     */
    public static final int ERR_TYPE_OPEN = 0;
    /**
     * 错误类型:登陆业务
     */
    public static final int ERR_TYPE_LOGIN = 1;

    /**
     * 认证接口实现类
     */
    public IAuthenRequest requestService = null;
    /**
     * 认证接口配置
     */
    public AuthConfig settings = null;
    /**
     * 终端环境信息
     */
    public OttContext terminalInfo = null;
    /**
     * 认证会话数据
     */
    public DataCache sessionState = null;
    /**
     * 失败地址列表
     */
    public FailListV2 failList = null;
    /**
     * 用户信息
     */
    public UserConfig userInfo = null;
    /**
     * 登陆标识(true已登陆)
     */
    public boolean logonFlag = false;
    /**
     * oper登陆标识
     */
    public boolean operLogonFlag = false;

    /**
     * 唯一构造函数
     */
    public AuthenServiceImpl() {
        super();
        settings = AuthConfig.getInstance();
        userInfo = UserConfig.getInstance();
        terminalInfo = OttContext.getInstance();
        sessionState = DataCache.getInstance();
        failList = new FailListV2();
        // initRequestService is called last and can be overridden; an override runs before a
        // subclass's own field initializers, so it must not depend on them.
        initRequestService();
    }

    /**
     * 获取默认的用户密码
     *
     * @return(String)
     */
    public String getDefaultPassword() {
        // Read from UserConfig on every call, so a password stored by afterChangePwd or
        // saveUserCredentials is used by the next request that gets built.
        return UserConfig.getInstance().getUserPwd();
    }

    /**
     * 获取默认的用户名
     *
     * @return(String)
     */
    public String getDefaultUsername() {
        return UserConfig.getInstance().getUserAccount();
    }

    /**
     * 空值安全的字符串比较
     *
     * @param lValue(String)                 第一字符串
     * @param rValue(String)                 第二字符串
     * @return(boolean)
     */
    public boolean equalsSafely(String lValue, String rValue) {
        boolean bRet;
        try {
            // null is mapped to empty on both sides, so equalsSafely(null, "") is true and two
            // nulls compare equal.
            String lRetValue = StringUtils2.nullToEmpty(lValue);
            String rRetValue = StringUtils2.nullToEmpty(rValue);
            bRet = lRetValue.equals(rRetValue);
        } catch (Throwable e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 修改用户密码接口的数据请求
     *
     * @param sourceData(Object)
     * @param execType(int)
     * @return(BesTVResult)
     */
    public BesTVResult doChangePwd(Object sourceData, int execType) {
        BesTVResult stMResponse = new BesTVResult();
        // Starts as a server error so that a caller still gets a failure when every attempt is
        // skipped.
        stMResponse.setServerError();
        failList.clear();

        // nIndex takes the values 1, 2 and 3, giving at most three attempts; the first result with
        // retCode 0 ends the loop early.
        int nIndex = 1;
        do {
            // The cast needs buildChangePwdRequest, or an override, to return a BindParam; the
            // base builder ignores nIndex, so each pass builds the same AAA address plus password
            // path.
            BaseAuthenParam stBindParam = (BindParam) buildChangePwdRequest(
                    nIndex, sourceData);
            String strUrl = stBindParam.url;
            if (strUrl.length() > 0) {
                // A URL already recorded as failed during this call is not requested again.
                if (!failList.in(strUrl)) {
                    stMResponse = requestService.changeAccountPwd(stBindParam,
                            execType);
                    if (stMResponse.getRetCode() == 0) {
                        break;
                    }
                    LogUtils.debug(logTag, "change user password failed, try again", new Object[0]);
                    // Records this URL so that a later pass producing the same URL is skipped.
                    failList.add(strUrl);
                }
            } else {
                // When no URL is produced, a result still at -1 is reset to the server-error
                // state; any other code from an earlier attempt is kept and returned.
                if (-1 == stMResponse.getRetCode()) {
                    stMResponse.setServerError();
                }
            }
        } while (++nIndex < 4);
        // Cleared again so failures from this call do not carry into the next loop that shares
        // failList.
        failList.clear();

        return stMResponse;
    }

    /**
     * 更新错误码映射表
     *
     * @param sourceData(Object)                  执行参数
     * @param execType(int)                       执行类型 0表示立即执行,其余表示延时执行
     * @return(BesTVResult)
     */
    @Override
    public BesTVResult updateErrCodeMapping(Object sourceData, int execType) {
        // Stays null, and null is returned, only when prepareUpdateErrCodeMapping throws;
        // requestErrCodeMapping catches its own errors.
        BesTVResult stMResponse = null;
        try {
            sourceData = prepareUpdateErrCodeMapping(sourceData);
            stMResponse = requestErrCodeMapping(sourceData, execType);
            // saveResultData writes the mapping file only for a successful response.
            saveResultData(stMResponse, sourceData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return stMResponse;
    }

    /**
     * 从服务器请求最新的错误码映射表
     *
     * @param execType(int)                       执行类型 0表示立即执行,其余表示延时执行
     * @return(BesTVResult)                  返回执行结果
     */
    public BesTVResult requestErrCodeMapping(Object sourceData, int execType) {
        BesTVResult stMResponse = new BesTVResult();
        stMResponse.setServerError();
        try {
            // The default builder ignores sourceData and builds a new parameter object from
            // terminal state and the cached AAA address.
            sourceData = buildErrCodeMappingRequest(sourceData);
            // Any throw from building or sending is caught, so the caller gets the server-error
            // result instead of an exception.
            stMResponse = requestService.updateErrCodeMapping(sourceData,
                    execType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return stMResponse;
    }

    /**
     * 登陆服务接口与鉴权接口的参数配置
     *
     * @param logonIndex(int)
     * @param sourceData(Object)
     * @return(LogonParam)
     */
    public Object buildLogonRequest(int logonIndex, Object sourceData) {
        LogonParam stLogonParam = new LogonParam();
        // logonIndex 1 to 3 selects AuthConfig slot 0 to 2; an empty slot falls back to slot 0,
        // for example index 2 with slot 1 empty requests slot 0's URL again, which doLogon then
        // skips if that URL already failed.
        String basePath = StringUtils2.nullToEmpty(settings
                .getOssBaseUrl(logonIndex - 1));
        if (StringUtils2.isEmpty(basePath)) {
            basePath = StringUtils2.nullToEmpty(settings.getOssBaseUrl(0));
        }

        basePath += logonPath;
        stLogonParam.url = basePath;
        stLogonParam.tvid = terminalInfo.getTvId();
        stLogonParam.tvProfile = terminalInfo.getTvProfile();
        stLogonParam.osProfile = terminalInfo.getOsProfile();
        stLogonParam.stbId = StringUtils2.nullToEmpty(terminalInfo
                .getStbId());
        stLogonParam.userId = StringUtils2.nullToEmpty(userInfo.getUid());
        stLogonParam.mac = terminalInfo.getMacAddress();
        stLogonParam.deviceModel = terminalInfo.getProductModel();

        // 板端模式bit3没置位
        if (!DefaultConfig.getInstance().isBit3Set()) {
            // When bit3 is set, loginMode and identityType keep the values LogonParam starts with.
            stLogonParam.loginMode = "0";
            stLogonParam.identityType = "1";
        }

        // A ChannelInfo's remark and extra are sent as username and password; other types of
        // sourceData, including the Boolean used by tryLogon, are ignored here.
        if (sourceData != null && sourceData instanceof ChannelInfo) {
            ChannelInfo stChanInfo = (ChannelInfo) sourceData;
            stLogonParam.username = StringUtils2.nullToEmpty(stChanInfo.getRemark());
            stLogonParam.password = StringUtils2.nullToEmpty(stChanInfo.getExtra());
        }

        // If no username came from a ChannelInfo, both username and password are taken from
        // UserConfig, so a ChannelInfo password without a username is replaced.
        if (StringUtils2.isEmpty(stLogonParam.username)) {
            stLogonParam.username = StringUtils2.nullToEmpty(getDefaultUsername());
            stLogonParam.password = StringUtils2.nullToEmpty(getDefaultPassword());
        }

        // getToken ignores its flag and returns the id held in DataCache info, which
        // updateTerminalInfo sets.
        stLogonParam.token = StringUtils2.nullToEmpty(getToken(false));
        stLogonParam.encryptKey = sessionState.getPermanentKey();
        stLogonParam.extendParam = StringUtils2.nullToEmpty(getExtraInfo());
        return stLogonParam;
    }

    /**
     * 绑定第三方认证账号
     *
     * @param sourceData(Object)           执行参数
     * @param execType(int)                执行方式 0表示立即执行 其余表示延时执行
     * @return(BesTVResult)           返回执行结果
     */
    @Override
    public BesTVResult bindAccount(Object sourceData, int execType) {
        BesTVResult stMResponse = null;
        try {
            // The result of prepareBindAccount is passed on, but the default
            // buildBindAccountRequest does not read it.
            sourceData = prepareBindAccount(sourceData);
            stMResponse = requestBindAccount(sourceData, execType);
            // Runs after a failed request too; afterBindAccount itself acts only on success.
            afterBindAccount(stMResponse, sourceData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return stMResponse;
    }

    /**
     * 第三方绑定成功，更新终端信息
     *
     * @param stMResponse(BesTVResult)                   请求响应结果
     * @param prepareData(Object)                        配置数据
     */
    public void afterBindAccount(BesTVResult stMResponse,
                                 Object prepareData) {
        // Only a successful response carrying an AuthenInfo updates the token; any other result
        // type converts to null and is skipped.
        if (stMResponse.isSuccess()) {
            try {
                AuthenInfo stTmpInfo = asTerminalInfo(stMResponse
                        .getResultObj());
                if (stTmpInfo != null) {
                    updateTerminalInfo(stTmpInfo);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取终端硬件信息
     *
     * @return(String)
     */
    public String getDeviceInfo() {
        // 获取设备序列号（SN）
        return SysConfig.getInstance().getSn();
    }

    /**
     * 第三方绑定/解绑配置认证服务器的参数基类
     *
     * @param originData(BaseAuthenParam)                   配置数据
     * @return(BaseAuthenParam)                       返回配置数据
     */
    public BaseAuthenParam buildTerminalRequest(BaseAuthenParam originData) {
        // A null argument gets a new BaseAuthenParam; a non-null one is filled in place and
        // returned, overwriting its terminal, user and credential fields.
        if (originData == null) {
            originData = new BaseAuthenParam();
        }
        originData.tvid = terminalInfo.getTvId();
        originData.tvProfile = terminalInfo.getTvProfile();
        originData.osProfile = terminalInfo.getOsProfile();
        originData.stbId = StringUtils2.nullToEmpty(terminalInfo
                .getStbId());
        originData.userId = StringUtils2.nullToEmpty(userInfo.getUid());
        originData.mac = terminalInfo.getMacAddress();
        originData.deviceModel = terminalInfo.getProductModel();
        originData.sn = StringUtils2.nullToEmpty(getDeviceInfo());
        originData.token = StringUtils2.nullToEmpty(getToken(false));
        // Credentials here always come from UserConfig, whereas buildLogonRequest prefers the ones
        // in a ChannelInfo.
        originData.username = StringUtils2.nullToEmpty(getDefaultUsername());
        originData.password = StringUtils2.nullToEmpty(getDefaultPassword());
        return originData;
    }

    /**
     * 配置绑定第三方账号所需参数
     *
     * @param sourceData(Object)                     配置数据
     * @return(Object)                         返回配置数据
     */
    public Object buildBindAccountRequest(Object sourceData) {
        BaseAuthenParam stBindParam = buildTerminalRequest(null);
        // 认证服务器地址
        String basePath = sessionState.getCache().getAAASrvAddress();
        // Uses the AAA address that afterLogon stores in the terminal cache, so the target server
        // follows the last successful logon.
        stBindParam.url = StringUtils2.nullToEmpty(basePath
                + bindAccountPath);
        return stBindParam;
    }

    /**
     * 配置解除第三方账号绑定关系所需参数
     *
     * @param sourceData(Object)                     配置数据
     * @return(Object)                         返回配置数据
     */
    public Object buildUnbindAccountRequest(Object sourceData) {
        BaseAuthenParam stUnbindParam = buildTerminalRequest(null);
        // 认证服务器地址
        String basePath = sessionState.getCache().getAAASrvAddress();
        // Same address source as binding; only the appended path differs.
        stUnbindParam.url = StringUtils2.nullToEmpty(basePath
                + unbindAccountPath);
        return stUnbindParam;
    }

    /**
     * 配制错误码映射表请求所需参数
     *
     * @param sourceData(Object)                     配置数据
     * @return(Object)                                                  返回配置数据
     */
    public Object buildErrCodeMappingRequest(Object sourceData) {
        BaseAuthenParam stErrCodeMappingParam = buildTerminalRequest(null);
        // 认证服务器地址
        String basePath = sessionState.getCache().getAAASrvAddress();
        // Same AAA address source as bind and unbind, with the error-code mapping path appended.
        stErrCodeMappingParam.url = StringUtils2.nullToEmpty(basePath
                + errCodeMappingPath);
        return stErrCodeMappingParam;
    }

    /**
     * 第三方绑定请求
     *
     * @param sourceData(Object)                执行参数
     * @param execType(int)                     执行方式 0表示立即执行 其余表示延时执行
     * @return(BesTVResult)                经由服务器返回的响应数据
     */
    public BesTVResult requestBindAccount(Object sourceData, int execType) {
        BesTVResult stMResponse = new BesTVResult();
        stMResponse.setServerError();
        try {
            sourceData = buildBindAccountRequest(sourceData);
            // Any throw from building or sending keeps the server-error result, so this method
            // never returns null.
            stMResponse = requestService.bindAccount(sourceData, execType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return stMResponse;
    }

    /**
     * 解除绑定第三方账户
     *
     * @param sourceData(Object)                     请求执行参数
     * @param execType(int)                          执行方式 0表示立即执行 其余表示延时执行
     * @return(BesTVResult)                     网络请求响应
     */
    @Override
    public BesTVResult unBindAccount(Object sourceData, int execType) {
        BesTVResult stMResponse = null;
        try {
            // Unlike bindAccount, no prepare or after hook runs around the unbind request, and the
            // terminal token is not updated from its response.
            stMResponse = requestUnbindAccount(sourceData, execType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return stMResponse;
    }

    /**
     * 解除绑定第三方账户
     *
     * @param sourceData(Object)   请求执行参数
     * @param execType(int)        执行方式 0表示立即执行 其余表示延时执行
     * @return(BesTVResult)   网络请求响应
     */
    public BesTVResult requestUnbindAccount(Object sourceData, int execType) {
        BesTVResult stMResponse = new BesTVResult();
        stMResponse.setServerError();
        try {
            sourceData = buildUnbindAccountRequest(sourceData);
            stMResponse = requestService.unbindAccount(sourceData, execType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return stMResponse;
    }

    /**
     * 初始化业务接口
     */
    public void initRequestService() {
        // Subclasses can override this factory to change the IAuthenRequest used by every request
        // method in this class.
        requestService = new AuthenRequest();
    }

    /**
     * 机顶盒通过用户身份鉴权
     *
     * @param sourceData(Object)           输入参数
     * @param execType(int)                执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)           输出参数
     */
    @Override
    public BesTVResult login(Object sourceData, int execType) {
        LogUtils.debug(logTag, "enter login start 1", new Object[0]);
        // The logined flag is set and listeners notified on every success, including a cached
        // success that made no request.
        BesTVResult stMResponse = tryLogon(sourceData, execType);
        if (stMResponse.isSuccess()) {
            sessionState.setLogined(true);
            notifyUserProfileChanged();
        }
        return stMResponse;
    }

    /**
     * 机顶盒通过用户身份鉴权
     *
     * @param sourceData(Object)           输入参数
     * @param execType(int)                执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)           输出参数
     */
    @Override
    public BesTVResult open(Object sourceData, int execType) {
        // Shares tryLogon and logonFlag with login, so after either succeeds the other returns
        // success without a request unless sourceData is Boolean true; afterLogon reports failures
        // here with ERR_TYPE_LOGIN, not ERR_TYPE_OPEN.
        BesTVResult stMResponse = tryLogon(sourceData, execType);
        if (stMResponse.isSuccess()) {
            sessionState.setOpened2(true);

        }
        return stMResponse;
    }

    /**
     * oper登陆
     *
     * @param sourceData(Object)           输入参数
     * @param execType(int)                执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)           输出参数
     */
    @Override
    public BesTVResult operLogin(Object sourceData, int execType) {
        // operLogin and operOpen run the same path and share operLogonFlag.
        return tryOperLogon(sourceData, execType);
    }

    /**
     * oper开机
     *
     * @param sourceData(Object)           输入参数
     * @param execType(int)                执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)           输出参数
     */
    @Override
    public BesTVResult operOpen(Object sourceData, int execType) {
        return tryOperLogon(sourceData, execType);
    }

    /**
     * 尝试登陆
     *
     * @param sourceData(Object)               输入参数
     * @param execType(int)                    执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)               输出参数
     */
    public BesTVResult tryLogon(Object sourceData, int execType) {
        LogUtils.debug(logTag, "enter logon, logon flag is " + logonFlag, new Object[0]);

        BesTVResult stMResponse = null;
        // Passing Boolean.TRUE as sourceData forces a new logon even when logonFlag is set; any
        // other value, including null or Boolean.FALSE, accepts the cached success.
        Boolean logonAgagin = false;
        if (sourceData != null && sourceData instanceof Boolean) {
            logonAgagin = (Boolean) sourceData;
        }
        // 已登录且未要求重新登录时直接返回成功
        if (logonFlag == true && !logonAgagin) {
            stMResponse = new BesTVResult();
            stMResponse.setSuccess();
        } else {
            // prepareLogon may replace sourceData; whatever it returns is used both for the
            // request and by afterLogon.
            sourceData = prepareLogon(sourceData);

            stMResponse = doLogon(sourceData, execType);
            afterLogon(stMResponse, sourceData);

            if (stMResponse.isSuccess()) {
                // logonFlag is not set back to false anywhere in this class, so a failed forced
                // logon after an earlier success leaves it true.
                logonFlag = true;
            }
        }

        LogUtils.debug(logTag, "leave logon : return " + stMResponse,
                new Object[0]);
        return stMResponse;
    }

    /**
     * 尝试operLogin
     *
     * @param sourceData(Object)               输入参数
     * @param execType(int)                    执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)               输出参数
     */
    public BesTVResult tryOperLogon(Object sourceData, int execType) {
        LogUtils.debug(logTag, "enter operLogon, operLogon flag is "
                + operLogonFlag, new Object[0]);
        BesTVResult stMResponse = null;
        // There is no force option: once operLogonFlag is set, every later call returns success
        // without contacting the server.
        if (operLogonFlag == true) {
            stMResponse = new BesTVResult();
            stMResponse.setSuccess();
        } else {
            sourceData = prepareOperLogon(sourceData);
            stMResponse = doOperLogon(sourceData, execType);
            afterOperLogon(stMResponse, sourceData);
            if (stMResponse.isSuccess()) {
                operLogonFlag = true;
            }
        }
        LogUtils.debug(logTag, "leave operLogon : return " + stMResponse,
                new Object[0]);
        return stMResponse;
    }

    /**
     * 获取登陆扩展参数
     *
     * @return(String)
     */
    public String getExtraInfo() {
        // Default extension is empty; its value goes into LogonParam.extendParam.
        return "";
    }

    /**
     * 通知用户信息变更
     */
    public void notifyUserProfileChanged() {
        // Default only logs; it is called after a successful login and when updateTerminalInfo
        // changes stored token data.
        LogUtils.debug(logTag, "notify user-profile changed", new Object[0]);
    }

    /**
     * 是否需要更新oper令牌
     *
     * @return(boolean)
     */
    public boolean canUpdateOperToken() {
        // Returning false makes updateOperToken report success without any network request.
        return false;
    }

    /**
     * 更新oper令牌
     *
     * @param sourceData(Object)                 输入参数
     * @param execType(int)                      执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)                      输出返回参数
     */
    @Override
    public BesTVResult updateOperToken(Object sourceData, int execType) {
        LogUtils.debug(logTag, "enter updateOperToken", new Object[0]);
        BesTVResult stMResponse = null;

        // prepareUpdateOperToken, then requestOperToken, then afterUpdateOperToken, which stores
        // the token only on success.
        if (canUpdateOperToken()) {
            sourceData = prepareUpdateOperToken(sourceData);
            stMResponse = requestOperToken(sourceData, execType);
            afterUpdateOperToken(stMResponse, sourceData);
        } else {
            stMResponse = new BesTVResult();
            stMResponse.setSuccess();
        }

        LogUtils.debug(logTag, "leave updateOperToken", new Object[0]);
        return stMResponse;
    }

    /**
     * 终端令牌是否需要强制刷新
     *
     * @return(boolean)
     */
    public boolean needsTokenRefresh() {
        // Returning true makes updateTerminalInfo store and persist the data even when token,
        // expiry and operator are unchanged.
        return false;
    }

    /**
     * 转换为终端认证信息
     *
     * @param recvData(Object)                            待转换数据
     * @return(AuthenInfo)                            返回转换后的数据
     */
    public AuthenInfo asTerminalInfo(Object recvData) {
        AuthenInfo stTmpInfo = null;
        // A null value and a non-AuthenInfo value both yield null.
        if ((recvData != null) && (recvData instanceof AuthenInfo)) {
            stTmpInfo = (AuthenInfo) recvData;
        }
        return stTmpInfo;
    }

    /**
     * 更新终端令牌及更新系统环境配置
     *
     * @param rPTInfo(AuthenInfo)                    参数信息
     */
    public void updateTerminalInfo(AuthenInfo rPTInfo) {
        try {
            LogUtils.debug(logTag, "call updateTerminalInfo", new Object[0]);
            // In this mapping the AuthenInfo key is the token and the password field carries the
            // operator value; below, account becomes the cache user ID and userId becomes the user
            // token.
            String strToken = rPTInfo.getKey();
            long tokenExpiryTime = rPTInfo.getExpireTime();
            String operatorAddr = rPTInfo.getPassword();
            // An empty token leaves all stored state untouched.
            if (StringUtils2.isNotEmpty(strToken)) {
                Terminal stTerminalCache = sessionState.getCache();
                TerminalInfo stTerminalInfo = sessionState.getInfo();
                LogUtils.debug(logTag, "new token received", new Object[0]);
                // Writes happen only when the token, expiry or operator differ from what
                // TerminalInfo holds; for example, the same token with expiry 100 against a stored
                // 90 triggers a save, while an identical response saves nothing.
                if (!equalsSafely(strToken, stTerminalInfo.getId())
                        || tokenExpiryTime != stTerminalInfo.getTime()
                        || !equalsSafely(operatorAddr,
                        stTerminalInfo.getOperator())
                        || needsTokenRefresh()) {
                    stTerminalCache.setUserID(rPTInfo.getAccount());
                    stTerminalCache.setUserToken(rPTInfo.getUserId());
                    stTerminalInfo.setId(strToken);
                    stTerminalInfo.setTime(tokenExpiryTime);
                    stTerminalInfo.setOperator(operatorAddr);
                    notifyUserProfileChanged();
                    // Persisted after every setter so the saved state holds the new token, expiry
                    // and operator together.
                    sessionState.saveToLocal();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报用户登录或开机错误
     *
     * @param errType(int)                  错误码ID ERR_TYPE_OPEN==>开机错误 ERR_TYPE_LOGIN==>登陆错误
     * @param errCode(int)        业务响应码
     */
    public void reportLogonError(int errType, int errCode) {
        // Only -94 and the group -1, -93, -95 are reported, each mapped to one QoS code chosen by
        // errType; any other code, including success 0, or any other errType reports nothing.
        switch (errCode) {
            case -94:
                if (errType == ERR_TYPE_OPEN) {
                    QosProxy.getInstance().reportErrLog("000101", null);
                } else if (ERR_TYPE_LOGIN == errType) {
                    QosProxy.getInstance().reportErrLog("010101", null);
                }
                break;
            case -1:
            case -93:
            case -95:
                if (errType == ERR_TYPE_OPEN) {
                    QosProxy.getInstance().reportErrLog("000100", null);
                } else if (ERR_TYPE_LOGIN == errType) {
                    QosProxy.getInstance().reportErrLog("010100", null);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 通过用户身份鉴权接口的数据请求
     *
     * @param sourceData(Object)                                    输入参数
     * @return(BesTVResult)                                    输出参数
     */
    public BesTVResult doLogon(Object sourceData, int execType) {
        LogUtils.debug(logTag, "call doLogon", new Object[0]);

        BesTVResult stMResponse = new BesTVResult();
        // Starts as a server error so a loop that skips every URL still returns a failure.
        stMResponse.setServerError();
        failList.clear();

        // At most three attempts, with nIndex 1 to 3 selecting AuthConfig slot nIndex-1 through
        // buildLogonRequest; the first retCode 0 ends the loop.
        int nIndex = 1;
        do {
            LogonParam stLogonParam = (LogonParam) buildLogonRequest(nIndex,
                    sourceData);
            String strUrl = stLogonParam.url;
            if (strUrl.length() > 0) {
                if (!failList.in(strUrl)) {
                    stMResponse = requestService.logon(stLogonParam, execType);
                    if (stMResponse.getRetCode() == 0) {

                        break;
                    }
                    LogUtils.debug(logTag, "logon failed, try again", new Object[0]);
                    // A failed URL is recorded so a later index that falls back to the same slot-0
                    // URL is not tried again.
                    failList.add(strUrl);
                }
            } else {
                if (-1 == stMResponse.getRetCode()) {
                    stMResponse.setServerError();
                }
            }
        } while (++nIndex < 4);
        failList.clear();
        LogUtils.debug(logTag, "leave doLogon", new Object[0]);
        return stMResponse;
    }

    /**
     * 登陆完成后保存认证结果
     *
     * @param stMResponse(BesTVResult)     请求响应结果
     * @param sourceData(Object)             配置数据
     */
    public void afterLogon(BesTVResult stMResponse, Object sourceData) {
        LogUtils.debug(logTag, "call afterLogon", new Object[0]);
        int retCode = stMResponse.getRetCode();
        // Called for every result; reportLogonError ignores success and unlisted codes.
        reportLogonError(ERR_TYPE_LOGIN, retCode);
        Terminal stTerminalCache = sessionState.getCache();
        if (retCode == 0) {
            // When retCode is 0 the result object must be a LogonResponse, or this cast throws.
            LogonResponse stLogonResult = (LogonResponse) stMResponse.getResultObj();
            stTerminalCache.setUserID(stLogonResult.getUserID());
            stTerminalCache.setUserGroup(stLogonResult.getUserGroup());
            stTerminalCache.setUserToken(stLogonResult.getUserToken());
            stTerminalCache.setAAASrvAddress(stLogonResult.getAAASrvAddress());
            stTerminalCache.setAAASrvAddress2(stLogonResult.getAAABakSrvAddress());
            stTerminalCache.setEpgSrvAddress(stLogonResult.getEpgSrvAddress());
            stTerminalCache.setUpgradeSrvAddress(stLogonResult.getUpgSrvAddress());
            stTerminalCache.setUpgradeSrvAddress2(stLogonResult.getUpgBakSrvAddress());
            stTerminalCache.setIMGSrvAddress(stLogonResult.getImgSrvAddress());
            stTerminalCache.setIMGSrvAddress2(stLogonResult.getImgBakSrvAddress());
            stTerminalCache.setOperAAASrvAddress(stLogonResult.getOperSrvAddress());
            stTerminalCache.setOperAAASrvAddress2(stLogonResult.getOperBakSrvAddress());
            stTerminalCache.setLogAddress(stLogonResult.getLogSrvAddress());
            stTerminalCache.setLogAddress2(stLogonResult.getLogBakSrvAddress());
            stTerminalCache.setTvID(stLogonResult.getTvID());
            stTerminalCache.setPortalSrvAddress(stLogonResult.getPortalSrvAddress());
            stTerminalCache.setPortalBakSrvAddress(stLogonResult.getPortalBakSrvAddress());
            stTerminalCache.setSearchSrvAddress(stLogonResult.getSearchSrvAddress());
            stTerminalCache.setSearchBakSrvAddress(stLogonResult.getSearchBakSrvAddress());
            stTerminalCache.setUserLevel(Integer.valueOf(stLogonResult.getUserLevel()));
            stTerminalCache.setTvProfile(stLogonResult.getTvProfile());
            stTerminalCache.setMsgSrvAddress(stLogonResult.getMsgSrvAddress());
            stTerminalCache.setMsgSrvAddress2(stLogonResult.getMsgBakSrvAddress());
            stTerminalCache.setAdSrvAddress(stLogonResult.getAdSrvAddress());
            stTerminalCache.setAdBakSrvAddress(stLogonResult.getAdBakSrvAddress());
            stTerminalCache.setLiveSrvAddress(stLogonResult.getLiveSrvAddress());
            stTerminalCache.setLiveBakSrvAddress(stLogonResult.getLiveBakSrvAddress());
            stTerminalCache.setLiveConfig(stLogonResult.getLiveConfig());
            stTerminalCache.setVodSrvAddress(stLogonResult.getVodSrvAddress());
            stTerminalCache.setVodBakSrvAddress(stLogonResult.getVodBakSrvAddress());
            stTerminalCache.setPlaySrvAddress(stLogonResult.getPlaySrvAddress());
            stTerminalCache.setPlaySrvAddress2(stLogonResult.getPlayBakSrvAddress());
            stTerminalCache.setCdnSrvAddress(stLogonResult.getCdnSrvAddress());
            stTerminalCache.setCdnBakSrvAddress(stLogonResult.getCdnBakSrvAddress());
            stTerminalCache.setUserCenterSrvAddress(stLogonResult.getUserCenterSrvAddress());
            stTerminalCache.setUserCenterBakSrvAddress(stLogonResult.getUserCenterBakSrvAddress());
            stTerminalCache.setPayAgentAddress(stLogonResult.getPaySrvAddress());
            stTerminalCache.setPayAgentAddress2(stLogonResult.getPayBakSrvAddress());
            stTerminalCache.setAreaCode(stLogonResult.getAreaCode());
            stTerminalCache.setCityCode(stLogonResult.getCityCode());
            stTerminalCache.setServiceConfig(JsonUtils.toJson2((Object) stLogonResult.getServiceConfig()));
            // Feeds the primary and backup AAA addresses into slots 0 and 2, so the next doLogon
            // tries them at nIndex 1 and 3; slot 1 keeps its earlier value.
            settings.setOssBaseUrl(0, stTerminalCache.getAAASrvAddress());
            settings.setOssBaseUrl(2, stTerminalCache.getAAASrvAddress2());
            try {
                // Failures while comparing or storing the uid are printed and do not stop the
                // cache updates that follow.
                String oldUid = StringUtils2.nullToEmpty(UserConfig.getInstance().getUid());
                String newUid = StringUtils2.nullToEmpty(stLogonResult.getUserID());
                if (!newUid.equals(oldUid)) {
                    UserConfig.getInstance().setUid(newUid);
                    LogUtils.debug(logTag, "update user id after logon : old is " + oldUid
                            + ", new is " + newUid, new Object[0]);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // ChannelInfo credentials are persisted only after the server has accepted them, and
            // only when the remark is not empty.
            if (sourceData != null && sourceData instanceof ChannelInfo) {
                ChannelInfo stChanInfo = (ChannelInfo) sourceData;
                if (StringUtils2.isNotEmpty(stChanInfo.getRemark())) {
                    saveUserCredentials(StringUtils2.nullToEmpty(stChanInfo.getRemark()),
                            StringUtils2.nullToEmpty(stChanInfo.getExtra()));
                }
            }
            stTerminalCache.setAccountInfo(stLogonResult.getAccountInfo());
            stTerminalCache.setSessionInfo(stLogonResult.getSessionInfo());
        }
    }

    /**
     * 配置修改用户密码请求所需参数
     *
     * @param logonIndex(int)              请求序号
     * @param sourceData(Object)           配置数据
     * @return(Object)               返回配置数据
     */
    public Object buildChangePwdRequest(int logonIndex, Object sourceData) {
        // sourceData must be a UrlPair: the first value is sent as username, the second as the new
        // password, and the third as bindToken, which prepareChangeUserPwd defaults to the old
        // password; logonIndex is not used.
        UrlPair twoUrls = (UrlPair) sourceData;
        BindParam stBindParam = new BindParam();
        stBindParam.userId = sessionState.getCache().getUserID();
        stBindParam.tvid = terminalInfo.getTvId();
        stBindParam.tvProfile = terminalInfo.getTvProfile();
        String basePath = sessionState.getCache().getAAASrvAddress();
        stBindParam.url = StringUtils2
                .nullToEmpty(basePath + modUserPwdPath);
        stBindParam.username = twoUrls.getFirstUrl();
        stBindParam.password = twoUrls.getSecondUrl();
        stBindParam.bindToken = twoUrls.getThirdUrl();
        LogUtils.debug(logTag, "change user pwd url is " + stBindParam.url, new Object[0]);
        return stBindParam;
    }

    /**
     * 运营商登陆的数据请求
     *
     * @param sourceData(Object)                                    输入参数
     * @param execType(int)                                         执行类型(0:立即执行 其余:延时执行)
     * @return BesTVResult
     */
    public BesTVResult doOperLogon(Object sourceData, int execType) {
        LogUtils.debug(logTag, "call doOperLogon", new Object[0]);
        BesTVResult stMResponse = new BesTVResult();
        stMResponse.setServerError();
        failList.clear();
        // At most five attempts, with nIndex running from 1 to 5.
        int nIndex = 1;
        do {
            // The default prepareChangePwdRequest returns sourceData unchanged, so the base class
            // needs sourceData to already be a BaseAuthenParam with a non-null url; an override
            // can build one per nIndex.
            BaseAuthenParam stLogonParam = (BaseAuthenParam) prepareChangePwdRequest(
                    nIndex, sourceData);
            String strUrl = stLogonParam.url;
            if (strUrl.length() > 0) {
                if (!failList.in(strUrl)) {
                    // Sent through the same requestService.logon call as a normal logon.
                    stMResponse = requestService.logon(stLogonParam, execType);
                    if (stMResponse.getRetCode() == 0) {
                        break;
                    }
                    LogUtils.debug(logTag, "oper logon failed, try again", new Object[0]);
                    failList.add(strUrl);
                }
            } else {
                if (-1 == stMResponse.getRetCode()) {
                    stMResponse.setServerError();
                }
            }
        } while (++nIndex < 6);
        failList.clear();
        LogUtils.debug(logTag, "call doOperLogon", new Object[0]);
        return stMResponse;
    }

    /**
     * 令牌刷新网络交互
     *
     * @param sourceData(Object)                    输入参数
     * @param execType(int)                         执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)                    输出参数
     */
    public BesTVResult requestOperToken(Object sourceData, int execType) {
        BesTVResult stMResponse = new BesTVResult();
        stMResponse.setServerError();

        try {
            // prepareOperToken's result is sent as is; the default passes sourceData through
            // unchanged.
            sourceData = prepareOperToken(sourceData);
            stMResponse = requestService.updateOperToken(sourceData, execType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return stMResponse;
    }

    /**
     * 获取终端当前tokenID
     *
     * @return(String)
     */
    public String getToken(boolean bRefresh) {
        // bRefresh is ignored; the value comes from DataCache info.
        return sessionState.getInfo().getId();
    }

    /**
     * 变更用户口令
     *
     * @param sourceData(Object)                         输入参数
     * @param execType(int)                              执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)                         输出参数
     */
    @Override
    public BesTVResult changeUserPwd(Object sourceData, int execType) {
        BesTVResult stMResponse = null;
        // There is no try block: a non-UrlPair sourceData throws ClassCastException to the caller
        // before any request is made.
        sourceData = prepareChangeUserPwd(sourceData);
        stMResponse = doChangePwd(sourceData, execType);
        // The UrlPair returned by the prepare hook is what afterChangePwd reads the new password
        // from.
        afterChangePwd(stMResponse, (UrlPair) sourceData);
        return stMResponse;
    }

    /**
     * 设备改变后要进行的操作
     *
     * @param sourceData(Object)     输入参数
     * @param execType(int)          执行类型(0:立即执行 其余:延时执行)
     * @return(BesTVResult)     输出返回参数
     */
    @Override
    public BesTVResult changeDevice(Object sourceData, int execType) {
        BesTVResult stMResponse = null;
        // With the defaults no network call is made; requestChangeDevice returns success and
        // onChangeDeviceResult does nothing.
        sourceData = prepareChangeDevice(sourceData);
        stMResponse = requestChangeDevice(sourceData, execType);
        onChangeDeviceResult(stMResponse, sourceData);
        return stMResponse;
    }

    /**
     * On a successful token response, converts the result and passes it to updateTerminalInfo,
     * which ignores an empty token and catches its own errors.
     */
    public void afterUpdateOperToken(BesTVResult stMResponse,
                                     Object prepareData) {
        if (stMResponse.isSuccess()) {
            try {
                AuthenInfo stTmpInfo = asTerminalInfo(stMResponse
                        .getResultObj());
                updateTerminalInfo(stTmpInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the UrlPair's second value as the user password only when the server returned 0, so
     * getDefaultPassword returns it afterwards.
     */
    public void afterChangePwd(BesTVResult stMResponse, UrlPair sourceData) {
        if (stMResponse.getRetCode() == 0) {
            UserConfig.getInstance().setUserPwd(StringUtils2.nullToEmpty(sourceData.getSecondUrl()));
        }
    }

    /**
     * Marks the session initialized and ready after an operator logon succeeds; tryOperLogon sets
     * operLogonFlag separately.
     */
    public void afterOperLogon(BesTVResult stMResponse, Object sourceData) {
        int retCode = stMResponse.getRetCode();
        if (retCode == 0) {
            sessionState.setInitialized(true);
            sessionState.setReady(true);
        } else {
            LogUtils.debug(logTag, "operator login fail, result code is " + retCode, new Object[0]);
        }
    }

    /**
     * Default needs no server: it always reports success.
     */
    public BesTVResult requestChangeDevice(Object sourceData, int execType) {
        BesTVResult stMResponse = new BesTVResult();
        stMResponse.setSuccess();
        return stMResponse;
    }

    /**
     * Hook that may replace sourceData before doLogon.
     */
    public Object prepareLogon(Object sourceData) {
        // do nothing, using the default
        return sourceData;
    }

    /**
     * Fills an empty first value with the stored account and an empty third value with the stored
     * password; the UrlPair is changed in place and the same object is returned.
     */
    public Object prepareChangeUserPwd(Object sourceData) {
        UrlPair twoUrls = (UrlPair) sourceData;
        if (StringUtils2.isEmpty(twoUrls.getFirstUrl())) {
            twoUrls.setFirstUrl(UserConfig.getInstance().getUserAccount());
        }
        if (StringUtils2.isEmpty(twoUrls.getThirdUrl())) {
            // 默认使用用户原来的密码
            twoUrls.setThirdUrl(UserConfig.getInstance().getUserPwd());
        }
        return sourceData;
    }

    public Object prepareOperLogon(Object sourceData) {
        // do nothing, using the default
        return sourceData;
    }

    /**
     * Per-attempt hook for doOperLogon, called with index 1 to 5; its return value must be a
     * BaseAuthenParam.
     */
    public Object prepareChangePwdRequest(int index, Object sourceData) {
        // do nothing, using the default
        return sourceData;
    }

    /**
     * The returned value reaches buildBindAccountRequest and afterBindAccount.
     */
    public Object prepareBindAccount(Object sourceData) {
        // do nothing, using the default
        return sourceData;
    }

    public Object prepareChangeDevice(Object sourceData) {
        // do nothing, using the default
        return sourceData;
    }

    /**
     * The returned value is used for both the request and saveResultData.
     */
    public Object prepareUpdateErrCodeMapping(Object sourceData) {
        // do nothing, using the default
        return sourceData;
    }

    public Object prepareUpdateOperToken(Object sourceData) {
        // do nothing, using the default
        return sourceData;
    }

    public Object prepareOperToken(Object sourceData) {
        // do nothing, using the default
        return sourceData;
    }

    public void onChangeDeviceResult(BesTVResult stMResponse,
                                     Object sourceData) {
        // do nothing, using the default
    }

    /**
     * Only on success is the response data written as the error-code map, and the cast needs that
     * data to be a String.
     */
    public void saveResultData(BesTVResult stMResponse, Object sourceData) {
        if (stMResponse.isSuccess()) {
            ErrCodeProxy.getInstance().writeErrMappingFile(
                    (String) stMResponse.getResponse().getData());
        }
    }

    public void saveUserCredentials(String username, String password) {
        // An empty username stores nothing; a null password is stored as empty.
        if (StringUtils2.isNotEmpty(username)) {
            UserConfig.getInstance().setUserAccount(StringUtils2.nullToEmpty(username), StringUtils2.nullToEmpty(password));
        }
    }
}

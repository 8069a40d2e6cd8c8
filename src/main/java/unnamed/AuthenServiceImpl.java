/*
 * Implements the terminal's authentication service: logon and operator logon, password change,
 * third-party account bind and unbind, error-code-mapping download and operator-token refresh.
 * Each public entry point runs a prepare step, then a do step that builds request parameters and
 * sends them through the request object created by initRequest, then an after step that copies the
 * result into the shared terminal data cache, the account store or the server configuration. The
 * logon, operator-logon and password loops retry over several built URLs and share the failedUrls
 * list to skip addresses that already failed. Two flags cache a successful logon, so later calls
 * can return success without any network request. Most steps are public, non-final methods that a
 * subclass can override.
 */
package unnamed;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.IAuthenRequest;
import com.lanvezo.ott.manager.authen.IAuthenService;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * 
 * ClassName: AuthenServiceImpl <br/>
 * Function:  认证服务实现类
 *
 */
public class AuthenServiceImpl implements IAuthenService 
{
	/**
	 * Tag passed to every debug log call in this class.
	 */
	public final String logTag = "AuthenServiceImpl";
	// server path
	public final String logonPath 			= "/OttService/Logon";
	/**
	 * Each path below is appended to the AAA server address held in the terminal info by its build
	 * method; logonPath is instead appended to the OSS base URLs from the server configuration.
	 */
	public final String modPwdPath 			= "/OttService/ModUserPwd";
	public final String errCodeMappingPath 	= "/OttService/GetErrorCodeMapping";
	public final String bindAccountPath 	= "/OttService/BindAccount";
	public final String unbindAccountPath 	= "/OttService/UnbindAccount";
	
	/**
	 * Set by initRequest during construction; every do step sends its parameters through this
	 * object.
	 */
	public IAuthenRequest authenRequest = null;
	/**
	 * Server configuration; buildLogonRequest reads OSS base URLs from it and afterLogon writes
	 * the returned AAA addresses back into it.
	 */
	public AuthConfig serverManager = null;
	public OttContext deviceInfo = null;
	/**
	 * Terminal data cache shared with the rest of the program; it holds the terminal info and
	 * operator info that the after steps update. Several methods declare a local variable with the
	 * same name, so they reach this field through this.session.
	 */
	public TerminalDataCache session = null;
	/**
	 * Instance state shared by doLogon, doOperLogon and doChangePwd; each loop clears it before
	 * and after running, so these loops must not run at the same time on one instance.
	 */
	public FailedUrlList failedUrls = null;
	public UserAccount accountStore = null;
	
	/**
	 * Set only after a successful logon and never set back to false in this class, so later logon
	 * calls are answered from cache unless the request is Boolean.TRUE.
	 */
	public boolean logonDone = false;		// 登录标志
	/**
	 * Same caching rule for operator logon, but with no way to force a new request.
	 */
	public boolean operLogonDone = false;	// 集团登录标志
	
	/** 
	 * 初始化实例
	 */
	public AuthenServiceImpl() 
	{
		// 保存组件引用
		serverManager = AuthConfig.getInstance();
		// The singletons are fetched before initRequest, so an overriding initRequest can already
		// use them. An override still runs before the subclass's own field initializers.
		accountStore = UserAccount.getInstance();
		deviceInfo = OttContext.getInstance();
		session = TerminalDataCache.getInstance();
		
		// 创建失败地址链表
		failedUrls = new FailedUrlList();
		
		// 创建网络请求对象
		initRequest();
	}
	
	//*****************************************************************************//
	//******************************[实现登录组件接口]*****************************//
	//*****************************************************************************//
	
	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#bindAccount(java.lang.Object, int)
	 */
	@Override
	public BesTVResult bindAccount(final Object request, final int connectTimeout) 
	{
		// Stays null if prepareBindAccount throws, and the caller then receives null;
		// doBindAccount catches its own failures and returns a cannot-connect result instead.
		BesTVResult ret = null;
		
		// A failure inside afterBindAccount is caught here and does not replace the result already
		// received.
		try 
		{	
			// 组装请求
			final Object params = prepareBindAccount(request);
			
			// 调用实现
			ret = doBindAccount(params, connectTimeout);
			
			// 后置处理
			afterBindAccount(ret, params);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#changeDevice(java.lang.Object, int)
	 */
	@Override
	public BesTVResult changeDevice(final Object request, final int connectTimeout) 
	{
		// 组装请求
		final Object params = prepareChangeDevice(request);
		
		// 调用实现
		final BesTVResult ret = doChangeDevice(params, connectTimeout);
		
		// 后置处理
		afterChangeDevice(ret, params);
		
		// Nothing here catches exceptions, unlike bindAccount, so a failure in any of the three
		// steps reaches the caller.
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#changeUserPwd(java.lang.Object, int)
	 */
	@Override
	public BesTVResult changeUserPwd(final Object request, final int connectTimeout) 
	{
		// 组装请求
		final Object params = prepareChangePwd(request);
		
		// 调用实现
		final BesTVResult ret = doChangePwd(params, connectTimeout);
		
		// 后置处理
		afterChangeUserPwd(ret, (ChangePwdParam)params);
		
		// The request must be a ChangePwdParam: prepareChangePwd, this method's cast and
		// buildChangePwdRequest all cast it, and a ClassCastException is not caught.
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#login(java.lang.Object, int)
	 */
	@Override
	public BesTVResult login(final Object request, final int connectTimeout) 
	{
		// 调用实现
		final BesTVResult ret = logon(request, connectTimeout);
		
		// login and open share logon and therefore logonDone, so after either one succeeds, the
		// other returns cached success without a request unless it is passed Boolean.TRUE.
		if(ret.isSuccessed())
		{
			// The logged-in flag is set before listeners are notified, so they see the new state.
			session.setLoggedIn(true);
			notifyProfileChanged();
		}
		
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#open(java.lang.Object, int)
	 */
	@Override
	public BesTVResult open(final Object request, final int connectTimeout) 
	{
		// 调用实现
		final BesTVResult ret = logon(request, connectTimeout);
		
		if(ret.isSuccessed())
		{
			// Unlike login, this sets only the opened flag and sends no profile-change notice.
			session.setOpened2(true);
		}
		
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#operLogin(java.lang.Object, int)
	 */
	@Override
	public BesTVResult operLogin(final Object request, final int connectTimeout) 
	{
		// 调用实现
		final BesTVResult ret = operLogon(request, connectTimeout);
		
		// operLogin and operOpen behave the same; both go through operLogon and its cached flag.
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#operOpen(java.lang.Object, int)
	 */
	@Override
	public BesTVResult operOpen(final Object request, final int connectTimeout) 
	{
		// 调用实现
		final BesTVResult ret = operLogon(request, connectTimeout);
		
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#unBindAccount(java.lang.Object, int)
	 */
	@Override
	public BesTVResult unBindAccount(final Object request, final int connectTimeout) 
	{
		// doUnbindAccount already turns a failure into a cannot-connect result, so null is
		// returned only if an exception escapes before that result exists.
		BesTVResult ret = null;
		
		try 
		{
			// 调用方法
			ret = doUnbindAccount(request, connectTimeout);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#updateErrCodeMapping(java.lang.Object, int)
	 */
	@Override
	public BesTVResult updateErrCodeMapping(final Object request, final int connectTimeout)
	{
		// On success the after step writes the downloaded mapping to a file; if anything throws,
		// the caller may receive null or a result whose file was not written.
		BesTVResult ret = null;
		
		try 
		{
			// 请求参数组装
			final Object params = prepareErrCodeMapping(request);
			
			// 调用实现
			ret = requestErrCodeMapping(params, connectTimeout);
			
			// 后置处理
			afterUpdateErrCodeMapping(ret, params);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.lanvezo.ott.manager.authen.IAuthenService#updateOperToken(java.lang.Object, int)
	 */
	@Override
	public BesTVResult updateOperToken(final Object request, final int connectTimeout) 
	{
		BesTVResult ret = null;
		
		LogUtils.debug(logTag, "enter updateOperToken");
		
		// needsOperToken returns false in this class, so without an override the method always
		// returns a fresh success result and sends nothing.
		if(needsOperToken())
		{
			// 获取过程调用
			final Object params = prepareOperToken(request);

			// 调用实现
			ret = doUpdateOperToken(params, connectTimeout);
			
			// 后置处理
			applyTerminalInfo(ret, params);
		}
		else
		{
			// A synthetic success lets callers treat the skipped refresh like a completed one.
			ret = new BesTVResult();
			ret.setSuccessReturn();
		}
		LogUtils.debug(logTag, "leave updateOperToken");
		
		return ret;
	}
	
	
	//*****************************************************************************//
	//******************************[可扩展方法]***********************************//
	//*****************************************************************************//
	
	/**
	 * 创建请求对象
	 */
	public void  initRequest() 
	{
		// Called from the constructor; an override can supply a different request implementation.
		authenRequest = new AuthenRequestImpl();
	}
	
	/**
	 * 需要进行get操作的token
	 * @return
	 */
	public boolean needsOperToken() 
	{
		// Hook that gates the network call in updateOperToken.
		return false;
	}
	
	/**
	 * 终端信息需要更新
	 * @return
	 */
	public boolean needsTerminalUpdate() 
	{
		// When an override returns true, updateTerminalInfo rewrites and saves the token data even
		// when nothing has changed.
		return false;
	}
	
	public void applyTerminalInfo(BesTVResult ret, Object request) 
	{
		// A failed result leaves the cached terminal and operator info untouched.
		if(ret.isSuccessed())
		{
			try 
			{
				TerminalInfo terminal = asTerminalInfo(ret.getResultObj());
				updateTerminalInfo(terminal);
			} 
			catch (Throwable e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 返回结果为终端信息时转换，否则返回null
	 * @param resultObj
	 * @return
	 */
	public TerminalInfo asTerminalInfo(Object resultObj) 
	{
		// Gives null for anything that is not a TerminalInfo, including null itself.
		return (resultObj != null && resultObj instanceof TerminalInfo) ? (TerminalInfo)resultObj : null;
	}
	
	public String getAuthToken(boolean bBindAccount) 
	{
		// The boolean argument does not affect the result here; the token always comes from the
		// cached operator info.
		return session.getOperatorInfo().getUserToken();
	}
	
	public String getDeviceCode() 
	{
		// Device code comes from the system configuration serial number, not from the device
		// context used for the other device fields.
		return SysConfig.getInstance().getSerialNumber();
	}
	
	public String getAccountName() 
	{
		return UserAccount.getInstance().getUserAccount();
	}
	
	public String getAccountPassword() 
	{
		return  UserAccount.getInstance().getUserPwd();
	}
	
	/**
	 * 更新终端信息
	 * @param terminal
	 */
	public void updateTerminalInfo(TerminalInfo terminal) 
	{
		// Any exception, including one from a missing terminal object, is caught and logged, and
		// the cache is left partly or fully unchanged.
		try 
		{
			LogUtils.debug(logTag, "call updateTerminalInfo");
			
			String operateToken = terminal.getToken();
			long operateTTL = terminal.getExpireTime();
			String serverAuth = terminal.getRefreshToken();
			
			// An empty token means the response carried no operator token, and the method changes
			// nothing.
			if(StringUtils.isNotNull(operateToken)) 
			{
				// 判断是否需要更新
				TerminalInfo2 session = this.session.getTerminalInfo();
				OperatorInfo operatorInfo = this.session.getOperatorInfo();
				
				LogUtils.debug(logTag, "check whether the operator token changed");
						
				// An update is needed if the token, expiry time or refresh token differs from the
				// cached values. For example, if the token and refresh token match but the expiry
				// goes from 3600 to 7200, the cache is rewritten.
				boolean needsUpdate = !isSameString(operateToken, operatorInfo.getUserToken())
										|| operateTTL != operatorInfo.getTime()
										|| !isSameString(serverAuth, operatorInfo.getServerAuth())
										|| needsTerminalUpdate();
				
				if(needsUpdate) 
				{
					// 更新内存
					session.setUserId(terminal.getUserId());
					// The user id and token go into the terminal info, while token, expiry and
					// server auth go into the operator info, which getAuthToken reads for later
					// requests.
					session.setUserToken(operateToken);
					operatorInfo.setUserToken(operateToken);
					operatorInfo.setTime(operateTTL);
					// Memory is updated before the notification and the save, so listeners and the
					// saved file both see the new values.
					operatorInfo.setServerAuth(serverAuth);
					
					// 通知配置更新
					notifyProfileChanged();			
					
					// 保存到文件
					this.session.saveToLocal();
				}
			}
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断string是否相同，同时处理对空字符串的处理
	 * @param string1
	 * @param string2
	 * @return
	 */
	public boolean isSameString(final String string1, final String string2) 
	{
		boolean ret = false;
		try 
		{	
			// Passing both values through safeString first means a null compares like its safe
			// form instead of throwing. Any exception leaves the result false.
			String str1 = StringUtils.safeString(string1);
			String str2 = StringUtils.safeString(string2);
			// The comparison is exact and case-sensitive.
			ret = str1.equals(str2);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public void notifyProfileChanged() 
	{
		// In this class the notification is only a debug log; login and updateTerminalInfo call it
		// after changing state, so an override can react there.
		LogUtils.debug(logTag, "notify user-profile changed");
	}
	
	//*****************************************************************************//
	//********************************[加载登录信息]*******************************//
	//*****************************************************************************//
	
	/**
	 * 登录，已登录且未要求强制登录时直接返回成功
	 * @param request
	 * @param connectTimeout
	 * @return
	 */
	public BesTVResult logon(final Object request, final int connectTimeout) 
	{
		// The flag is read without synchronization; two threads can both see false and both send a
		// logon.
		LogUtils.debug(logTag, "enter logon, logon flag is " + logonDone);
		
		// 请求为Boolean时表示是否强制重新登录
		Boolean forceLogon = (request != null && request instanceof Boolean) ? (Boolean)request : Boolean.FALSE;
		
		BesTVResult ret = null;
		// Example: with logonDone true, a null request returns success at once, while Boolean.TRUE
		// sends a new logon.
		if(logonDone && !forceLogon)
		{
			ret = new BesTVResult();
			ret.setSuccessReturn();
		}
		else
		{
			// 组装请求
			final Object params = prepareLogon(request);
			
			// 调用实现
			ret = doLogon(params, connectTimeout);
			
			// 后置处理
			afterLogon(ret, params);
			
			// The flag is set only after afterLogon has copied the result into the cache, so a
			// failure inside afterLogon leaves the flag false.
			if(ret.isSuccessed())
			{
				logonDone = true;
			}
		}
		LogUtils.debug(logTag, "leave logon : return " + ret);
		
		return ret;
	}
	
	/**
	 * 集团登录，已登录时直接返回成功
	 * @param request
	 * @param connectTimeout
	 * @return
	 */
	public BesTVResult operLogon(final Object request, final int connectTimeout) 
	{
		LogUtils.debug(logTag, "enter operLogon, operLogon flag is " + operLogonDone);
		
		BesTVResult ret = null;
		// There is no force option, so once an operator logon succeeds on this instance, it is
		// never sent again.
		if(operLogonDone)
		{
			ret = new BesTVResult();
			ret.setSuccessReturn();
		}
		else
		{
			// 组装请求
			final Object params = prepareOperLogon(request);
			
			// 调用实现
			ret = doOperLogon(params, connectTimeout);
			
			// 后置处理
			afterOperLogon(ret, params);
			
			if(ret.isSuccessed())
			{
				// Set after afterOperLogon has marked the cache as loaded.
				operLogonDone = true;
			}
		}
		LogUtils.debug(logTag, "leave operLogon : return " + ret);
		
		return ret;
	}
	
	/**
	 * 循环调用登录请求
	 * @param request
	 * @param connectTimeout
	 * @return
	 */
	public BesTVResult doLogon(final Object request, final int connectTimeout) 
	{
		// Each attempt builds a fresh parameter set for attempt number i; buildLogonRequest maps i
		// to OSS base URL index i-1.
		int i;
		LogUtils.debug(logTag, "call doLogon");		
		
		int circle = 3;
		BesTVResult ret = new BesTVResult();
		// If every attempt is skipped or has an empty URL, the caller gets this cannot-connect
		// result.
		ret.setHttpCanNotConnectReturn();
		// Cleared first so failures from an earlier call do not block this one.
		failedUrls.clear();
		
		// load by url in turn
		for(i = 1; i <= circle; ++i) 
		{
			LogonParams params = (LogonParams)buildLogonRequest(i, request);
			String url = params.url;
			// buildLogonRequest always appends logonPath, so its URL is never empty; the else
			// branch matters only for an override that can return an empty URL.
			if(url.length() > 0) 
			{
				// The match ignores case. Example: base URLs A, empty, B give A, A (fallback), B;
				// the second attempt is skipped because A already failed, so at most two requests
				// are sent.
				if(!failedUrls.containsIgnoreCase(url)) 
				{
					// 请求处理
					ret = authenRequest.logon(params, connectTimeout);
					
					// 如果请求成功，直接跳出
					if(ret.getRetCode() == 0) 
					{
						break;
					}
					LogUtils.debug(logTag, "logon failed, try again");
					
					// 记录失败，下次不重新请求
					failedUrls.add(url);
				}
			}
			else
			{
				// Reasserts the cannot-connect result only when the current code is -1, so a real
				// server error from an earlier attempt is kept.
				if(-1 == ret.getRetCode()) 
				{
					ret.setHttpCanNotConnectReturn();
				}
			}
		}
		// Cleared again so the shared list is empty for the next loop that uses it.
		failedUrls.clear();
		LogUtils.debug(logTag, "leave doLogon");
		
		return ret;
	}
	
	/**
	 * 集团登录
	 * @param request
	 * @param connectTimeout
	 * @return
	 */
	public BesTVResult doOperLogon(final Object request, final int connectTimeout) 
	{
		int i;
		LogUtils.debug(logTag, "call doOperLogon");
		
		// Five attempts against three for plain logon. The base buildOperLogonRequest returns the
		// same object each time, so the URL repeats and only the first attempt is sent unless an
		// override varies it.
		int circle = 5;
		BesTVResult ret = new BesTVResult();
		ret.setHttpCanNotConnectReturn();
		failedUrls.clear();
		
		// 集团登录
		for(i = 1; i <= circle; ++i) 
		{
			// The request given to operLogon must be an AccountRequestParams unless
			// buildOperLogonRequest is overridden; the cast is not caught.
			AccountRequestParams params = (AccountRequestParams)buildOperLogonRequest(i, request);
			String url = params.url;
			if(url.length() > 0) 
			{
				if(!failedUrls.containsIgnoreCase(url)) 
				{
					// Operator logon goes through the same logon call on the request object as
					// plain logon.
					ret = authenRequest.logon(params, connectTimeout);
					if(ret.getRetCode() == 0) 
					{
						break;
					}
					LogUtils.debug(logTag, "oper logon failed, try again");
					failedUrls.add(url);
				}
			}
			else
			{
				if(-1 == ret.getRetCode()) 
				{
					ret.setHttpCanNotConnectReturn();
				}
			}
		}
		failedUrls.clear();
		
		LogUtils.debug(logTag, "call doOperLogon");
		
		return ret;
	}
	
	/**
	 * 修改用户密码: 底层类应该实现该方法
	 * @param request
	 * @param connectTimeout
	 * @return
	 */
	public BesTVResult doChangePwd(final Object request, final int connectTimeout) 
	{
		BesTVResult ret = new BesTVResult();
		ret.setHttpCanNotConnectReturn();
		
		failedUrls.clear();
		// Same retry pattern as doLogon with three attempts; the base build step ignores i, so
		// every attempt targets one URL and a single failure ends the real tries.
		int i = 1;
		for(i = 1; i <= 3; ++i) 
		{
			PasswordAccountParams param = (PasswordAccountParams)buildChangePwdRequest(i, request);
			String url = param.url;
			
			if(url.length() > 0) 
			{
				if(!failedUrls.containsIgnoreCase(url)) 
				{
					// The parameters carry the account, new password and old password prepared by
					// buildChangePwdRequest.
					ret = authenRequest.changeAccountPwd(param, connectTimeout);
					if(ret.getRetCode() == 0) 
					{
						break;
					}
					LogUtils.debug(logTag, "change user password failed, try again");
	
					failedUrls.add(url);
				}
			} 
			else
			{
				// Keeps a -1 result in its cannot-connect form, as in the logon loop.
				if(-1 == ret.getRetCode()) 
				{
					ret.setHttpCanNotConnectReturn();
				}
			}
		}
		failedUrls.clear();
		
		return ret;
	}
	
	/**
	 * 将请求发送模块的结果中的信息解析到本地内存中
	 * @param result
	 * @param params
	 */
	public void afterLogon(BesTVResult result, Object params) 
	{
		// Runs for both success and failure, so error reporting sees every outcome.
		LogUtils.debug(logTag, "call afterLogon");
		
		// 上报日志
		int retCode = result.getRetCode();
		// Load type 1 selects the second set of report codes in reportLogonError.
		reportLogonError(1, retCode);
		
		// 更新管理
		TerminalInfo2 terminal = session.getTerminalInfo();
		// Only a return code of 0 carries a result object, which must be a LogonResult; on any
		// other code nothing is copied.
		if(retCode == 0) 
		{
			// 保存结果，更新到本地内存中
			LogonResult response = (LogonResult)result.getResultObj();
			
			terminal.setUserId(response.getUserId());
			terminal.setUserGroup(response.getUserGroup());
			terminal.setUserToken(response.getUserToken());
			terminal.setAaaSrvAddress(response.getAaaSrvAddress());
			terminal.setAaaSrvAddress2(response.getAaaSrvAddress2());
			terminal.setAaaSrvAddress3(response.getAaaSrvAddress3());
			terminal.setEpgSrvAddress(response.getEpgSrvAddress());
			terminal.setEpgSrvAddress2(response.getEpgSrvAddress2());
			terminal.setPlaySrvAddress(response.getPlaySrvAddress());
			terminal.setPlaySrvAddress2(response.getPlaySrvAddress2());
			terminal.setUpgradeSrvAddress(response.getUpgradeSrvAddress());
			terminal.setUpgradeSrvAddress2(response.getUpgradeSrvAddress2());
			terminal.setImgSrvAddress(response.getImgSrvAddress());
			terminal.setImgSrvAddress2(response.getImgSrvAddress2());
			terminal.setServiceAddress(response.getServiceAddress());
			terminal.setDrmSrvAddress(response.getDrmSrvAddress());
			terminal.setDrmSrvAddress2(response.getDrmSrvAddress2());
			terminal.setDtaLogAddress(response.getDtaLogAddress());
			terminal.setDtaLogAddress2(response.getDtaLogAddress2());
			terminal.setForcedUpgrade(response.getForcedUpgrade());
			terminal.setUserGroup2(response.getUserGroup2());
			terminal.setLogAddress(response.getLogAddress());
			terminal.setLogAddress2(response.getLogAddress2());
			terminal.setSmallThirdAddress(response.getSmallThirdAddress());
			terminal.setSmallThirdAddress2(response.getSmallThirdAddress2());
			terminal.setOperAaaSrvAddress(response.getOperAaaSrvAddress());
			terminal.setOperAaaSrvAddress2(response.getOperAaaSrvAddress2());
			terminal.setOperAaaSrvAddress3(response.getOperAaaSrvAddress3());
			terminal.setModuleAddress(response.getModuleAddress());
			terminal.setModuleAddress2(response.getModuleAddress2());
			terminal.setMsgSrvAddress(response.getMsgSrvAddress());
			terminal.setMsgSrvAddress2(response.getMsgSrvAddress2());
			terminal.setPayAgentAddress(response.getPayAgentAddress());
			terminal.setPayAgentAddress2(response.getPayAgentAddress2());
			terminal.setMarketAddress(response.getMarketAddress());
			terminal.setMarketAddress2(response.getMarketAddress2());
			terminal.setDefaultLauncherAction(response.getDefaultLauncherAction());
			terminal.setDefaultLauncherParam(response.getDefaultLauncherParam());
			terminal.setBootTime(response.getBootTime());
			terminal.setClientTime(response.getClientTime());
			// Member content is stored as JSON text, not as the response object.
			terminal.setMemberContent(JsonUtils.ObjToJson(response.getMemberContent()));
			
			//保存登入后的AAA服务器地址
			serverManager.setOssBaseUrl(0, terminal.getAaaSrvAddress());
			serverManager.setOssBaseUrl(2, terminal.getAaaSrvAddress2());
			
			//登入后，更新account里面的userId
			try {
				// Both ids go through safeString before comparing, so a null id is handled without
				// throwing; the account store is written only when the id really changed.
				final String userIdOld = StringUtils.safeString(UserAccount.getInstance().getUserId());
				final String userIdNew = StringUtils.safeString(response.getUserId());
				if(!userIdNew.equals(userIdOld)){
					UserAccount.getInstance().setUserId(userIdNew);
					LogUtils.debug(logTag, "update user id after logon : " + "old is " + userIdOld + ", new is " + userIdNew);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			// Only an AuthInfo request carries credentials worth saving; a Boolean force flag or
			// null skips this step.
			boolean isReal = (params != null && params instanceof AuthInfo);
			if(isReal){
				final AuthInfo info = (AuthInfo)params;
				final String userId = info.getUserId();
				// With no user id in the request nothing is saved, and the stored account is kept.
				if(StringUtils.isNotNull(userId)){
					// 保存账号信息
					saveUserAccount(StringUtils.safeString(info.getUserId()), StringUtils.safeString(info.getUserPwd()));
				}
			}
			
			// The current and elapsed times are copied last, after the account work above.
			terminal.setCurrentTime(response.getCurrentTime());
			terminal.setElapsedTime(response.getElapsedTime());
		}
	}
	
	public void afterOperLogon(BesTVResult retObject, Object params) 
	{
		// 判断是否成功
		int retCode = retObject.getRetCode();
		if(retCode == 0) 
		{
			// Both loaded flags are set together on success; on failure neither is touched and the
			// code is only logged.
			session.setOperLoaded(true);
			session.setTermLoaded(true);
		} 
		else 
		{
			LogUtils.debug(logTag, "operator login fail, result code is " + retCode);
		}
	}
	
	/**
	 * 保存账号信息
	 * @param userId
	 * @param userPwd
	 */
	public void saveUserAccount(String userId, String userPwd) 
	{
		// An empty id skips the save, so stored credentials are never overwritten with a blank
		// account.
		if(StringUtils.isNotNull(userId))
		{
			UserAccount.getInstance().saveAccount(StringUtils.safeString(userId), StringUtils.safeString(userPwd));
		}
	}
	
	/**
	 * 
	 * @param request
	 * @param connectTimeout
	 * @return
	 */
	public BesTVResult doUnbindAccount(final Object request, final int connectTimeout)
	{
		// Starting from a cannot-connect result means a failure while building or sending is
		// returned as that result instead of an exception.
		BesTVResult ret = new BesTVResult();
		ret.setHttpCanNotConnectReturn();
		
		try 
		{
			// 请求参数
			Object params = buildUnbindAccountRequest(request);
			// 请求
			ret = authenRequest.unbindAccount(params, connectTimeout);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace(); 
		}
		
		return ret;
	}
	
	/**
	 * 终端请求错误码映射表到OSS
	 * @param request
	 * @param connectTimeout
	 * @return
	 */
	public BesTVResult requestErrCodeMapping(final Object request, final int connectTimeout) 
	{
		// Same default-then-replace pattern as doUnbindAccount.
		BesTVResult result = new BesTVResult();
		result.setHttpCanNotConnectReturn();
		
		try 
		{
			//请求参数组装
			Object parms = buildErrCodeMappingRequest(request);
			//终端请求错误码映射表
			result = authenRequest.updateErrCodeMapping(parms, connectTimeout);
			
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 更新集团token
	 * @param request
	 * @param connectTimeout
	 * @return
	 */
	public BesTVResult doUpdateOperToken(final Object request, final int connectTimeout) 
	{
		// The base buildOperTokenRequest passes the request through, so whatever the caller
		// supplied is sent as is.
		BesTVResult result = new BesTVResult();
		result.setHttpCanNotConnectReturn();
		
		try 
		{
			//请求参数组装
			Object parms = buildOperTokenRequest(request);
			//请求
			result = authenRequest.updateOperToken(parms, connectTimeout);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 终端请求错误码映射表处理
	 * @param ret 响应数据
	 * @param request 请求信息
	 */
	public void afterUpdateErrCodeMapping(BesTVResult ret, final Object request) 
	{
		// The raw HTTP body must be a String; a different type throws ClassCastException here, and
		// updateErrCodeMapping catches it.
		if(ret.isSuccessed()) 
		{
			String respContent = (String)ret.getHttpResult().getObj();
			// The whole response body is handed over unchanged to be written as the mapping file.
			ErrCodeProxy.getInstance().writeMappingFile(respContent);
		}
	}
	
	/**
	 * 用户账号密码更新: 底层类应该实现该方法
	 * @param ret 响应数据
	 * @param request 请求信息
	 */
	public void afterChangeUserPwd(BesTVResult ret, final ChangePwdParam request) 
	{
		int retCode = ret.getRetCode();
		// Only a return code of 0 saves the new password, so a failed change keeps the old stored
		// password.
		if(retCode == 0) 
		{
			UserAccount userAccount = UserAccount.getInstance();
			userAccount.updatePassword(StringUtils.safeString(request.getNewPwd()));
		}
	}
	
	public BesTVResult doChangeDevice(final Object request, final int connectTimeout) 
	{
		BesTVResult ret = new BesTVResult();
			// No request is made; the base behaviour is to report success at once.
			ret.setSuccessReturn();
		return ret;
	}
	
	/**
	 * 绑定三方账号之后的后置处理: 底层类应该实现该方法
	 * @param result 返回数据
	 * @param request 请求信息
	 */
	public void afterBindAccount(BesTVResult result, final Object request){
		if(result.isSuccessed()){
			try {
				TerminalInfo termInfo = asTerminalInfo(result.getResultObj());
				// A result that is not a TerminalInfo is skipped instead of being passed on as
				// null.
				if(termInfo != null){
					updateTerminalInfo(termInfo);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	public BesTVResult doBindAccount(final Object request, final int connectTimeout) 
	{
		// Build and send failures are both caught and leave the cannot-connect result.
		BesTVResult result = new BesTVResult();
		result.setHttpCanNotConnectReturn();

		try 
		{
			// 请求参数
			Object parms = buildBindAccountRequest(request);
			// 请求
			result = authenRequest.bindAccount(parms, connectTimeout);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace(); 
		}
		return result;
	}
	
	//*****************************************************************************//
	//********************************[后置处理]***********************************//
	//*****************************************************************************//
	
	/**
	 * 切换设备之后的后置处理: 底层类应该实现该方法
	 * @param result 返回数据
	 * @param request 请求信息
	 */
	public void afterChangeDevice(BesTVResult result, Object request) 
	{
	}
	
	//*****************************************************************************//
	//********************************[请求处理]***********************************//
	//*****************************************************************************//
	
	/**
	 * 获取绑定账户之前的参数
	 * @param request
	 * @return
	 */
	public Object prepareBindAccount(final Object request) 
	{
		// Identity hooks: each prepare method in this section returns its input unless overridden;
		// only prepareChangePwd changes anything.
		return request;
	}
	
	/**
	 * 获取切换设备之前的参数
	 * @param request
	 * @return
	 */
	public Object prepareChangeDevice(final Object request) 
	{
		return request;
	}
	
	/**
	 * 获取修改用户密码之前的参数: 底层类应该实现该方法
	 * 
	 * @param request 请求信息
	 * 
	 * @return
	 */
	public Object prepareChangePwd(final Object request) 
	{
		// Fills gaps in place, so the caller's ChangePwdParam is modified. Example: an empty
		// account and old password are replaced by the stored account and stored password, while
		// the new password is left as given.
		ChangePwdParam pwd = (ChangePwdParam)request;
		if(StringUtils.isNull(pwd.getUserAccount())){
			pwd.setUserAccount(UserAccount.getInstance().getUserAccount());
		}
		if(StringUtils.isNull(pwd.getUserPwd()))
		{
			pwd.setUserPwd(UserAccount.getInstance().getUserPwd());
		}
		
		return request;
	}
	
	/**
	 * 获取登录之前的参数
	 * @param request
	 * @return
	 */
	public Object prepareLogon(final Object request) 
	{
		return request;
	}
	
	/**
	 * 获取集团登录之前的参数
	 * @param request
	 * @return
	 */
	public Object prepareOperLogon(final Object request) 
	{
		return request;
	}
	
	/**
	 * 获取终端错误码处理前的参数
	 * @param request
	 * @return
	 */
	public Object prepareErrCodeMapping(final Object request) 
	{
		return request;
	}
	
	/**
	 * 获取更新集团token之前的参数
	 * @param request
	 * @return
	 */
	public Object prepareOperToken(final Object request) 
	{
		return request;
	}
	
	
	//*****************************************************************************//
	//*******************************[组装请求参数]********************************//
	//*****************************************************************************//
	
	/**
	 * 绑定第三方账号请求参数
	 * 
	 * @param request
	 * @return
	 */
	public Object buildBindAccountRequest(final Object request) {
		// The request argument is not used; every value comes from the device context, the account
		// store and the terminal info.
		AccountRequestParams params = new AccountRequestParams();
		
		params = fillCommonRequest(params);
		
		TerminalInfo2 session = this.session.getTerminalInfo();
		// The URL is the first AAA address from the last logon plus the bind path, so a logon must
		// have filled the terminal info first.
		String newUrl = StringUtils.safeString(session.getAaaSrvAddress() + bindAccountPath);
		params.url = newUrl;
		return params;
	}
	
	public Object buildUnbindAccountRequest(final Object request) {
		// Built the same way as the bind request; only the path differs.
		AccountRequestParams params = new AccountRequestParams();
		
		params = fillCommonRequest(params);
		
		TerminalInfo2 session = this.session.getTerminalInfo();
		String newUrl = StringUtils.safeString(session.getAaaSrvAddress() + unbindAccountPath);
		params.url = newUrl;
		return params;
	}
	
	/**
	 * 终端请求错误码映射表请求参数
	 * 
	 * @param request
	 * @return
	 */
	public Object buildErrCodeMappingRequest(final Object request) 
	{
		// Same common fields as the bind requests, aimed at the error-code-mapping path.
		AccountRequestParams params = new AccountRequestParams();
		
		params = fillCommonRequest(params);
		
		TerminalInfo2 session = this.session.getTerminalInfo();
		String newUrl = StringUtils.safeString(session.getAaaSrvAddress() + errCodeMappingPath);
		params.url = newUrl;
		
		return params;
	}
	
	/**
	 * 更新集团token请求参数
	 * 
	 * @param request
	 * @return
	 */
	public Object buildOperTokenRequest(final Object request) 
	{
		// No wrapping is done, so doUpdateOperToken sends whatever object the caller or
		// prepareOperToken supplied.
		return request;
	}
	
	/**
	 * 填充公共请求参数
	 * @param param
	 * @return
	 */
	public AccountRequestParams fillCommonRequest(AccountRequestParams param) 
	{
		// Accepts null by creating a new object, so callers can use the returned value without
		// checking.
		if(param == null)
		{
			param = new AccountRequestParams();
		}
		// Several device fields are copied as returned, while others go through safeString; only
		// the latter are wrapped here.
		param.stbSerial = deviceInfo.getStbSerial();
		param.stbSoftwareVersion = deviceInfo.getStbSoftwareVersion();
		param.serialNumber = deviceInfo.getSerialNumber();
		param.stbVersion = StringUtils.safeString(deviceInfo.getStbVersion());
		param.userId = StringUtils.safeString(accountStore.getUserId());
		param.encodedMacAddress = deviceInfo.getEncodedMacAddress();
		param.hardwareId = deviceInfo.getHardwareId();
		param.deviceCode = StringUtils.safeString(getDeviceCode());
		// The auth token, account and password are read at build time, so they reflect the latest
		// logon and account changes.
		param.authToken = StringUtils.safeString(getAuthToken(false));
		param.account = StringUtils.safeString(getAccountName());
		param.password = StringUtils.safeString(getAccountPassword());
		
		return param;
	}
	
	
	/**
	 * 组装登录参数: 底层类应该实现该方法
	 * 
	 * @param i 负载均衡：循环次数
	 * @param request 请求信息
	 * 
	 * @return
	 */
	public Object buildLogonRequest(int i, final Object request) 
	{
		// Attempt i reads OSS base URL index i-1, so attempts 1 to 3 cover indices 0 to 2.
		LogonParams params = new LogonParams();
		
		// 获取地址，如果为空，再取第一个地址
		String tempUrl = StringUtils.safeString(serverManager.getOssBaseUrl(i - 1));
		// An empty slot falls back to index 0, so several attempts can produce the same URL, and
		// doLogon then skips the repeats.
		if(StringUtils.isNull(tempUrl)) 
		{
			tempUrl = StringUtils.safeString(serverManager.getOssBaseUrl(0));
		}
		tempUrl = tempUrl + logonPath;		
		params.url = tempUrl;
		
		// 获取数据,包括设备断码信息
		params.stbSerial = deviceInfo.getStbSerial();
		params.stbSoftwareVersion = deviceInfo.getStbSoftwareVersion();
		params.serialNumber = deviceInfo.getSerialNumber();
		params.stbVersion = StringUtils.safeString(deviceInfo.getStbVersion());
		params.userId = StringUtils.safeString(accountStore.getUserId());
		params.encodedMacAddress = deviceInfo.getEncodedMacAddress();
		params.hardwareId = deviceInfo.getHardwareId();
		
		DefaultConfig config = DefaultConfig.getInstance();
		boolean isOemFlag = config.isOemFlagBit8Set();
		// The flag pair is sent only when the OEM bit is not set; otherwise both fields keep their
		// defaults.
		if(!isOemFlag)
		{
			params.flagKey = "0";
			params.flagValue = "1";
		}
		
		// 带配置账号
		boolean auth = (request != null && request instanceof AuthInfo);
		// An AuthInfo request supplies explicit credentials; any other request type leaves the
		// account empty at this point.
		if(auth) 
		{
			AuthInfo authInfo = (AuthInfo)request;
			params.account = StringUtils.safeString(authInfo.getUserId());
			params.password = StringUtils.safeString(authInfo.getUserPwd());
		}
		
		// 没有配置账号，获取默认账号
		if(StringUtils.isNull(params.account)) 
		{
			params.account = StringUtils.safeString(getAccountName());
			params.password = StringUtils.safeString(getAccountPassword());
		}
		
		// 获取其它数据
		params.authToken = StringUtils.safeString(getAuthToken(false));
		// Cached data is passed through from the terminal data cache unchanged.
		params.cachedData = session.getCachedData();
		params.extraInfo = StringUtils.safeString(getExtraInfo());
		
		return params;
	}
	
	/**
	 * 构造上报日志
	 * @param loadType
	 * @param retCode
	 */
	public void reportLogonError(int loadType, int retCode) 
	{
		// Only return codes -1, -93, -95 and -94 produce a report; any other code, including 0,
		// reports nothing.
		switch (retCode) 
		{
		case -1:
		case -93:
		case -95:
			// Load type 0 and 1 pick different report codes; any other load type sends nothing.
			if(loadType == 0) 
			{
				QosProxy.getInstance().reportErrLog("000100", null);
			}
			else if(1 == loadType) 
			{
				QosProxy.getInstance().reportErrLog("010100", null);
			}
			break;
		// -94 gets its own report code, separate from the other three failures.
		case -94:
			if(loadType == 0) 
			{
				QosProxy.getInstance().reportErrLog("000101", null);
			}
			else if(1 == loadType) 
			{
				QosProxy.getInstance().reportErrLog("010101", null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 组装集团登录参数
	 * @param i 负载均衡：循环次数
	 * @param request 请求信息
	 * @return
	 */
	public Object buildOperLogonRequest(int i, final Object request) 
	{
		// Passes the request through unchanged, so the caller must already supply a complete
		// AccountRequestParams with its URL set.
		return request;
	}
	
	/**
	 * 组装修改用户密码请求参数: 底层类应该实现该方法
	 * 
	 * @param i 负载均衡：循环次数
	 * @param request 请求信息
	 * 
	 * @return
	 */
	public Object buildChangePwdRequest(int i, final Object request) 
	{
		// The attempt number is ignored, so every retry builds the same URL and values.
		ChangePwdParam pwd = (ChangePwdParam)request;
		PasswordAccountParams param = new PasswordAccountParams();	
		
		// 公共参数
		TerminalInfo2 session = this.session.getTerminalInfo();
		// The user id comes from the terminal info filled by the last logon, not from the account
		// store used by the other builders.
		param.userId = session.getUserId();
		param.stbSerial = deviceInfo.getStbSerial();
		param.stbSoftwareVersion = deviceInfo.getStbSoftwareVersion();		
		param.url = StringUtils.safeString(session.getAaaSrvAddress() + modPwdPath);
		
		// 发送的其它参数
		param.account = pwd.getUserAccount();
		// The new password goes in the password field and the current one in oldPassword;
		// prepareChangePwd has already filled the current one if it was missing.
		param.password = pwd.getNewPwd();
		param.oldPassword = pwd.getUserPwd();
		
		LogUtils.debug(logTag, "change user pwd url is " + param.url);
		
		return param;
	}
	
	/**
	 * 获取扩展字段: 底层类应该实现该方法
	 * 
	 * @return
	 */
	public String getExtraInfo() 
	{
		// The base version adds no extra information; buildLogonRequest still passes the result
		// through safeString.
		return "";
	}
	
}

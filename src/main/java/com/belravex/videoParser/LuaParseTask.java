/*
 * Runs Lua parsing scripts on a dedicated worker thread and reports each page result through a
 * callback. Init reads conf.json from the script directory, stores the module lists and the
 * entrance script, and loads them into the Lua state; the ready flag is set only when loading
 * succeeds. After the thread is started, run blocks on sysc until a TaskStart call stores a URL
 * and callback and notifies it. It then pushes any attributes queued by setAttr into Lua, calls
 * the Lua functions main and getFinalResult through callFunction, and reports success or a mapped
 * failure. Errors travel as strings that begin with "err" and carry '#'-separated fields such as
 * errno and extra_info.
 */
package com.belravex.videoParser;

import android.text.TextUtils;
import android.util.Log;

import com.belravex.parserutils.MLog;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.callback.IParseCallback.ErrorType;
import com.belravex.videoParser.callback.IParseCallback.ParseType;
import com.belravex.videoParser.result.ParsedResultInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ixnefen.luajava.LuaObject;
import org.ixnefen.luajava.LuaState;
import org.ixnefen.luajava.LuaStateFactory;
import org.ixnefen.luajava.exception.LuaException;

public class LuaParseTask extends Thread {

	/***************Constant******************/
	public static final String CONFIGURE = "conf.json";
	public static final String ATTR_PARSE_QQ = "attr_parse_qq";
	/***************Lua API Error Code****************/

    public class Lua_Error {
    	/**
    	 * Four-digit codes that scripts put after "#errno:"; run compares the result of getErrno
    	 * against the live, timeout and limit codes to pick an ErrorType.
    	 */
    	public static final String SUCESS = "0100";
    	public static final String FAIL = "0101";
    	public static final String TIMEOUT = "0102";//超时
    	public static final String CHANGED = "0103";//页面内容已经修改
    	public static final String NET_ERR = "0104";//网络错误
    	public static final String UNUSED = "0105";
    	public static final String NOT_SUPPORT = "0106";//不支持
    	public static final String INIT_FAIL = "0107";//Lua超级变量初始化失败
    	public static final String SYNTAX_ERR = "0108";//解析脚本语法错误
    	public static final String JAVA_EXCEPTION = "0109";//运行其他异常
    	public static final String LIVE_NOT_START = "0110";//直播还未开始
    	public static final String LIVE_END = "0111";//直播已经结束
    	public static final String LIVE_NO_STREAMING = "0112";//直播流未配置
    	public static final String LIMIT = "0120";//非视听版权，服务器不下发真实地址
    	
    }
	/***********Field**************/
	public final String TAG = "LuaParseTask";
	/**
	 * Lua VM taken from LuaStateFactory by index; init loads scripts into it and the worker thread
	 * later calls functions on it.
	 */
	public LuaState L = null;
	/**
	 * Set true by TaskStart and reset to false by run each time the loop goes back to waiting.
	 */
	public boolean running = false;
	public boolean ready = false;
	/**
	 * Taken from the conf key "Encrypted"; it decides between LdoEncFile and LdoFile for every
	 * script that is loaded.
	 */
	public boolean encrypted = false;
	/**
	 * After setPath this always ends with "/", so plain file names from conf.json can be appended
	 * directly.
	 */
	public String scriptPath = "";
	public String entranceScript = "";
	/**
	 * When false, showErr logs nothing.
	 */
	public boolean debug = true;
	public boolean loop = true;
	/**
	 * Monitor that hands a job from a TaskStart call to the waiting worker thread.
	 */
	public Object sysc = new Object();
	public IParseCallback resultCallback = null;
	public String htmlPageUrl = "";
	/**
	 * Added to the request URL as a fragment, then cleared before each wait, so it applies to one
	 * job only.
	 */
	public String targetBittype = "";
	/**
	 * Passed to Lua as the "authResult" attribute before main runs, then reset to "{}" and nulled
	 * after a successful parse.
	 */
	public AuthenticationResultInfo authenticationResult = null;

	/*****Lua Module****************/
	public String[] sysModule = null;
	/**
	 * Script file names relative to scriptPath, filled by parseConf from the matching arrays in
	 * conf.json.
	 */
	public String[] baseModule = null;
	public String[] socketModule = null;
	public String[] bigSite = null;
	public String[] middleSite = null;
	public String[] smallSite = null;
	public String[] liveSite = null;
	/**
	 * Compiled on the first call to getErrno and reused afterwards.
	 */
	public Pattern errnoPattern = null;
	
	/**
	 * Attributes queued from any thread; they are applied inside Lua at the start of the next job
	 * and then discarded.
	 */
	public Map<String, String> mPendingAttr = new HashMap<String, String>();

	/**
	 * openLibs opens the standard Lua libraries in the shared state before any script is loaded.
	 */
	public LuaParseTask(int luaStateIdx) {
		MLog.i(TAG, "init LuaParseTask....");
		L = LuaStateFactory.getExistingState(luaStateIdx);
		L.openLibs();
	}

	public boolean IsReady(){
		synchronized(this){
			return ready;
		}
	}
	
	public boolean IsRunning(){
		synchronized (this) {
			return this.running;
		}
	}
	
	public void CloseVm(){
		L.close();
	}
	
	/**
	 * Reuses a single one-element array for both calls; callFunction pushes its contents before
	 * the second assignment, so reusing it is harmless.
	 */
	public void SetAppInfo(String version, String device) {
		try {
			String[] para = new String[1];
			para[0] = version;
			this.callFunction("g_setVersion", para);
			para[0] = device;
			this.callFunction("g_setDevice", para);
		} catch (LuaException e) {
			e.printStackTrace();
		}
	}
	
	private void setPath(String path){
		if(path.endsWith("/")) 
			this.scriptPath = path;
		else
			this.scriptPath = path + "/";
	}
	
	/**
	 * Must succeed before any TaskStart; it returns false when the path is empty, conf.json is
	 * missing or invalid, or the scripts fail to load.
	 */
	public boolean Init(String path){
		setPath(path);
		return init();
	}
	
	/**
	 * Fields are written before the notify under sysc, so the worker reads this job's URL and
	 * callback once it wakes.
	 */
	public void TaskStart(String url, ParseCallbackProxy cb){
		this.htmlPageUrl = url;
		this.resultCallback = cb;
		
		synchronized (sysc) {
			running = true;
			sysc.notify();
		}
	}

	public void TaskStart(String url, ParseCallbackProxy cb, AuthenticationResultInfo authResult){
		this.htmlPageUrl = url;
		this.resultCallback = cb;
		this.authenticationResult = authResult;
		
		synchronized (sysc) {
			running = true;
			sysc.notify();
		}
	}
	
	public void TaskStart(String url, String targetBittype, ParseCallbackProxy cb, AuthenticationResultInfo authenticationResultInfo){
		this.htmlPageUrl = url;
		this.targetBittype = targetBittype;
		this.resultCallback = cb;
		this.authenticationResult = authenticationResultInfo;
		
		synchronized (sysc) {
			running = true;
			sysc.notify();
		}
	}
	
	/**
	 * An empty key or a null value is ignored; repeating a key before the next job keeps only the
	 * last value.
	 */
	public void setAttr(String key, String value) {
		if(TextUtils.isEmpty(key) || null == value) {
			return;
		}
		synchronized(mPendingAttr) {
			mPendingAttr.put(key, value);
		}
	}
	
	private void setAttrInner(String key, String value) {
		try {
			callFunction("g_setAttr", new String[] {key, value});
		} catch (LuaException e) {
			e.printStackTrace();
		}				
	}
	
	@Override
	public void run() {
		// Each iteration is one job: wait for TaskStart, flush the attributes, parse, then call
		// the callback exactly once.
		while(loop){
			try {
				synchronized (sysc) {
					running = false;
					this.targetBittype = "";
					sysc.wait();
				}
				synchronized(mPendingAttr) {
					Iterator<String> keyIter = mPendingAttr.keySet().iterator();
					while(keyIter.hasNext()) {
						String key = keyIter.next();
						String value = mPendingAttr.get(key);
						setAttrInner(key, value);
					}
					mPendingAttr.clear();
				}
				String requestUrl = this.htmlPageUrl;
				// Example: with URL "P" and targetBittype "hd", the request becomes
				// "P#targetBittype=hd".
				if(this.targetBittype != ""){
					requestUrl += "#targetBittype=" + this.targetBittype;
				}
				String result = paserPage(requestUrl);
				ParsedResultInfo parsedResult = new ParsedResultInfo();
				if(result.startsWith("err")){
					MLog.e(TAG, "error's occured in task! Lua parse failed. Maybe page url is invalid.");
					ErrorType error = ErrorType.ERROR_PARSER_LUA;
					// A 404 page status takes precedence over any errno; extra is not filled in
					// that case.
					if (result.contains("#page_status:404")) {
						error = ErrorType.ERROR_PARSER_NOTFOUND;
					}
					else {
						// Any errno not listed below, including the default "0103", keeps
						// ERROR_PARSER_LUA.
						String errno = getErrno(result);
						parsedResult.extra = getExtra(result);
						if (Lua_Error.LIVE_NOT_START.equals(errno)) {
							error = ErrorType.ERROR_PARSER_LIVE_NOT_START;
						}
						else if (Lua_Error.LIVE_END.equals(errno)) {
							error = ErrorType.ERROR_PARSER_LIVE_END;
						}
						else if (Lua_Error.LIVE_NO_STREAMING.equals(errno)) {
							error = ErrorType.ERROR_PARSER_LIVE_NO_STREAMING;
						}
						else if (Lua_Error.TIMEOUT.equals(errno)) {
							error = ErrorType.ERROR_PARSER_TIMEOUT;
						}
						else if (Lua_Error.LIMIT.equals(errno)) {
							error = ErrorType.ERROR_PARSER_FORBIDDEN;
						}
					}
					resultCallback.onParseEvent(ParseType.PARSE_FAILED, 
					        error, parsedResult, this.htmlPageUrl);
					// Skips the success path so that a failure produces only one callback.
					continue;
				}
			    parsedResult.DeSerialize(result);
			    resultCallback.onParseEvent(ParseType.PARSE_OK, ErrorType.ERROR_PARSER_NOERROR, parsedResult, this.htmlPageUrl);
			} catch (Exception e) {
				ParsedResultInfo parsedResult = new ParsedResultInfo();
				resultCallback.onParseEvent(ParseType.PARSE_FAILED, 
				        ErrorType.ERROR_PARSER_LUA, parsedResult, this.htmlPageUrl);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The map is turned into one JSON object string for g_setDomains; a null or empty map makes no
	 * call at all.
	 */
	public void setDomains(Map<String, String> RatList) {
		if(null == RatList || RatList.size() == 0) {
			return;
		}
		try {
			JSONObject domainJson = new JSONObject(RatList);
			callFunction("g_setDomains", new String[]{domainJson.toString()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***************private function****************/
	private boolean init(){
		// Compared by reference with the literal; setPath always stores a path ending with "/".
		if (this.scriptPath == "") {
			return false;
		}
		String confContent = loadConf();
		if (confContent == ""){
			return false;
		}
		MLog.i(TAG, "analyse lua configuration: " + confContent);
		boolean ret = parseConf(confContent);
		if(!ret){
			MLog.e(TAG, "analyse lua configuration failed! return false.");
			return ret;
		}
		try {
			ret = loadLibs();
			// Set under this monitor because IsReady reads it from other threads.
			if(ret) synchronized(this){
				ready = true;
			}
		} catch (LuaException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	private boolean checkExist(String file){
		boolean ret = true;
		File yourFile = new File(file);
		if(!yourFile.exists()){
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns the bitwise OR of every load status, so the result is nonzero if any script failed.
	 * An exception stops the loop and returns whatever has been gathered so far.
	 */
	private int loadModule(String[] moudule, boolean breakWhenError){
		int ret = 0;
		try {
			for (int i=0; i<moudule.length; ++i) {
				String f = moudule[i];
				int b = this.encrypted ? L.LdoEncFile(this.scriptPath + f): L.LdoFile(this.scriptPath + f);
				ret |= b;
				if (b != 0) {
					
					MLog.e(TAG, "error's occured when loading lua! script: " + f);
					// Pops the error value left on the stack into the global "result" so it can be
					// read back as a string and logged.
					L.setField(LuaState.LUA_GLOBALSINDEX, "result");
					LuaObject resultString = L.getLuaObject("result");
					String result = resultString.getString();
					showErr("lua err: ", result);
					if (breakWhenError) {
						break;
					}
				}else {
					MLog.i(TAG, "load module success, script: " + f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return ret;
	}
	
	private int loadSysModule()
	{
		return loadModule(sysModule, true);
	}

	private int loadBaseModule(){
		return loadModule(baseModule, true);
	}

	private int loadSocketModule(){
		return loadModule(socketModule, true);
	}

	/**
	 * Failures in site scripts are logged but ignored; this method always returns 0.
	 */
	private int loadSiteModule(){
		loadModule(bigSite, false);
		loadModule(middleSite, false);
		loadModule(smallSite, false);
		loadModule(liveSite, false);
		return 0;
	}

	/**
	 * Load order is base, socket, sys, site, then the entrance script. Only a sys module failure
	 * or an entrance failure makes this return false.
	 */
	private boolean loadLibs() throws LuaException{
		int ret = 0;

		// 优先加载Base Module
		loadBaseModule();

		//Socket Module
		loadSocketModule();

		//Sys Module
		ret = loadSysModule();
		if(ret != 0)
			return false;

		//Site Module
		loadSiteModule();

		//load main script
		ret = encrypted ? L.LdoEncFile(this.scriptPath + this.entranceScript):L.LdoFile(this.scriptPath + this.entranceScript);
		if (ret != 0) {
			MLog.e(TAG, "error's occured when loading lua! script: " + this.entranceScript);
			// When LdoFile fails it leaves the error message on top of the stack, which is logged
			// here.
			if (L.isString(-1)){
				String errstr = L.toString(-1);
				showErr(TAG, errstr);
			}
			return false;
		} else {
			MLog.i(TAG, "all lua script loaded successfully!");
			ready = true;
			return true;
		}
	}

	/**
	 * Stops at the first missing file and returns false; an empty array also returns false because
	 * ret starts as false.
	 */
	private boolean checkModule(JSONArray ary){
		boolean ret = false;
		for (int i=0; i<ary.length(); ++i) {
			try {
				String f = ary.getString(i);
				ret = checkExist(this.scriptPath + f);
				if (!ret){
					showErr(TAG, "missed lua script: " + f);
					return ret;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * An element that getString rejects stays null in the returned array.
	 */
	private String[] setModule(JSONArray ary){
		String[] modList = new String[ary.length()];
		for (int i=0; i<ary.length(); ++i) {
			try {
				modList[i] = ary.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return modList;
	}
	
	/**
	 * Returns the JSON from getFinalResult, or an err string. The return value of main is checked
	 * only for null; the output itself comes from getFinalResult.
	 */
	private String paserPage(String url) throws LuaException{
		if (this.authenticationResult != null) {
			callFunction("g_setJsonAttr", new String[]{"authResult", authenticationResult.toJSON()});
		}
		String result = callFunction("main", new String[]{url});
		String ok = "";
		if(result == null) {
			return makeErrMsg(Lua_Error.JAVA_EXCEPTION, "null pointer!");
		} 
		ok = callFunction("getFinalResult", null);
		// An empty string, "[]" or "{}" counts as no result and becomes a CHANGED error.
		if (ok.equals("") || ok.equalsIgnoreCase("[]") || ok.equals("{}")) {
			ok = makeErrMsg(Lua_Error.CHANGED, "empty json object");
		}
		if (this.authenticationResult != null) {
			callFunction("g_setJsonAttr", new String[]{"authResult", "{}"});
			this.authenticationResult = null;
		}
		
		MLog.i(TAG, ok);
		return ok;
	}

	/**
	 * All lookups happen before any field is assigned, so a missing required key throws and
	 * returns false with the previous module lists left as they were. Encrypted becomes true only
	 * for the exact string "true".
	 */
	private boolean parseConf(final String conf){
		boolean ret = true;
		try {
			if (conf.equals("")) {
				return false;
			}
			JSONObject mConf = new JSONObject(conf);
			if(mConf.has("Encrypted")){
				String enc = mConf.getString("Encrypted");
				if(enc.equals("true"))
					encrypted = true;
				else
					encrypted = false;
			}

			JSONObject scpJson = mConf.getJSONObject("SysModule");
			JSONArray sysAry = scpJson.getJSONArray("Android");
			JSONArray baseMod = mConf.getJSONArray("BaseModule");
			JSONArray sktMod = mConf.getJSONArray("SocketModule");
			JSONArray bigAry = mConf.getJSONArray("BigSite");
			JSONArray midAry = mConf.getJSONArray("MiddleSite");
			JSONArray smlAry = mConf.getJSONArray("SmallSite");
			JSONArray liveAry = mConf.getJSONArray("LiveSite");

			this.entranceScript = mConf.getString("Entrance");

			this.sysModule = setModule(sysAry);
			this.baseModule = setModule(baseMod);
			this.socketModule = setModule(sktMod);
			this.bigSite = setModule(bigAry);
			this.middleSite = setModule(midAry);
			this.smallSite = setModule(smlAry);
			this.liveSite = setModule(liveAry);

		} catch (JSONException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns "" when conf.json is missing; on a read error it returns whatever was read so far.
	 */
	private String loadConf() {
		String jsString = "";
		try {
			File jsFile = new File(this.scriptPath+this.CONFIGURE);
			if(!jsFile.exists()) {
				MLog.e(TAG, "error's occured in loadConf()! missed conf.json!    script path is: " + this.scriptPath);
				return "";
			}
			InputStream instream = new FileInputStream(jsFile);
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line = "";
			// Lines are joined with no separator, which the JSON parser accepts as long as no
			// token is split across lines.
			while((line = buffreader.readLine()) != null){
				jsString += line;
			}
			instream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			// keep whatever was read so far
		}
		return jsString;
	}

	private void showLog(String tag, String log){
	}

	private void showErr(String tag, String err){
		if (debug) {
			Log.e(tag, err);
		}
	}

	/**
	 * Looks up the global func, pushes each parameter as a string and calls it for one result. A
	 * string result is popped and returned, while nil or any other type yields an err string with
	 * errno "6".
	 */
	public String callFunction(String func, String[] params)throws LuaException {
		String ret = "";
		showLog(TAG, "callFunction, func => " + func);
		L.getField(LuaState.LUA_GLOBALSINDEX, func);
		if(params == null) L.call(0, 1);
		else{
			
			for (int i=0; i<params.length; ++i) {
				L.pushString(params[i]);
			}

			L.call(params.length, 1);
		}
		if (L.isString(-1)) {
			ret = L.toString(-1);
			L.pop(1);
		} else if (L.isNil(-1)) {
			showErr(TAG, "Lua call function return nil, func: "+func);
			ret = makeErrMsg("6", "Lua call function return nil, func: "+func);
			L.pop(1);
		} else {
			showErr(TAG, "call lua function err, func: "+func);
			ret = makeErrMsg("6", "call lua function err, func: "+func);
		}
		return ret;
	}

	/**
	 * Example: ("0103", "empty json object") gives "err#errno:0103#errmsg:empty json object".
	 */
	private String makeErrMsg(String errno, String errmsg){
		return String.format("err#errno:%s#errmsg:%s", errno, errmsg);
	}
	
	private String makeErrMsg(String errno, String errmsg, String detail){
		return String.format("err#errno:%s#detail:%s#errmsg:%s", errno, detail, errmsg);
	}
	
	/**
	 * The last "#errno:" match wins. Example: "err#errno:0110#errmsg:x" gives "0110"; with no
	 * match it returns "0103", the same value as CHANGED.
	 */
	private String getErrno(String result)
    {
        String errno = null;
        if(errnoPattern == null)
        {
            errnoPattern = Pattern.compile("#errno:(\\d+)");
        }
        Matcher matcher = errnoPattern.matcher(result);
        while(matcher.find())
            errno = matcher.group(1);

        if(errno != null)
            return errno;
        else
            return "0103";
    }
	
	/**
	 * Returns the first '#'-separated part that starts with "extra_info:", with the 11-character
	 * prefix removed. Example: "err#errno:0111#extra_info:abc" gives "abc"; with no such part it
	 * returns "".
	 */
	private String getExtra(String result) {
		String extra = "";
		if (!TextUtils.isEmpty(result) && result.contains("#")) {
			String[] arrayString = result.split("#");
			for (String part : arrayString) {
				if(part != null && part.startsWith("extra_info:")) {
					extra = part.substring(11);
					break;
				}
			}
		}
		
		return extra;
	}
}

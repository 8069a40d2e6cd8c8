/*
 * Keeps a versioned set of Lua scripts under the app's private files directory and replaces it
 * when a newer package is offered. Callers run NeedUpdate first, which loads the stored version
 * from the "luas" preferences and compares it with mNewVer. Then Update downloads the package up
 * to three times, checks its MD5 and unpacks it into a folder named after the new version. Last,
 * SaveNewVersion deletes the old folder and records the new version. The three steps share version
 * strings and script paths held in fields, so they must run in that order on one instance.
 */
package com.belravex.videoParser.versionManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belravex.parserutils.HttpDnsUtil;
import com.belravex.parserutils.MD5Util;
import com.belravex.parserutils.MLog;
import com.belravex.parserutils.Version;

import j.g.i.c;
import j.g.i.e;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class LuaVersionManager {
	public static final String KEY_CUR_LUA_VER = "CurLuaVer";
	public final String TAG = "LuaVersionManager";
	/**
	 * Formatted by getRequestUrl with mHost and then device; the other query parameters are
	 * appended after the from value.
	 */
	public static final String LUA_VER_ADDR = "http://%s/upgrade/Service/moretvComponent?componenttype=6&from=%s";
	public String mHost = "update.example";
	/**
	 * Root for all unpacked versions, set in the constructor to <files dir>/luas. Each version
	 * lives in a subfolder named by its version string, e.g. <files dir>/luas/1.0.
	 */
	public String mLuaPath = "";
	public String mSep = "/";
	public String mCurVerStr = "";
	public String mNewVerStr = "";
	/**
	 * Filled by NeedUpdate from mLuaPath and mCurVerStr, and replaced by mNewScriptPath in
	 * SaveNewVersion. SaveNewVersion deletes the folder it names.
	 */
	public String mCurScriptPath = "";
	public String mNewScriptPath = "";
	public static final String PREF_NAME = "luas";
	public SharedPreferences mSharePref = null;
	public Context mContext = null;
	/**
	 * Describes the offered package through downUrl, md5 and version. Update dereferences it
	 * without a null check, so a null here ends in the catch and a false result.
	 */
	public Version mNewVer = null;

	public String device = "";
	public boolean debug = false;
	public String mAppVersion = "";
	public String mSeries ="";
	public String mDeviceId = "";
	public String mIp = "";
	public String mDesc = "";
	
	public LuaVersionManager(Context context) {
		mContext = context;
		mSharePref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		mSep = File.separator;
		mLuaPath = mContext.getFilesDir().getPath() + mSep + "luas";
	}
	public String GetCurLuaPath(){
		return mCurScriptPath;
	}
	
	public String GetNewLuaPath(){
		return mNewScriptPath;
	}
	
	public void setUpgradeVersion(Version newVer){
        MLog.i(TAG, "setUpgradeVersion " + newVer);
        mNewVer = newVer;
    }
	public void SetUpdateHost(String addr){
		mHost = addr;
	}

	public void setUpdateParams(String deviceId, String serials, String appVer, String ip, String desc ){
		mDeviceId = deviceId;
        mSeries = serials;
        mAppVersion = appVer;
        mIp = ip;
        mDesc = desc;
	}
	/**
	 * Returns true only when the download, the MD5 match and the unpacking all succeed. Every
	 * failure, including an exception, returns false and leaves the recorded version untouched,
	 * since only SaveNewVersion changes it.
	 */
	public boolean Update() {
		try {
			boolean result = false;
			File path = new File(mLuaPath);
			if (!path.exists()) {
				path.mkdirs();
			}
			// Every attempt writes this same path, and FileOutputStream truncates it, so a partial
			// file from a failed try is overwritten by the next one.
			String luaPkg = mLuaPath + mSep + "luaSrcTmp.zip";
			
	    	// up to three download attempts
	    	for (int i = 0; i < 3; i++)
	    	{
	    		result = downHttpFile(mNewVer.downUrl, luaPkg);
		    	if (result){
		    		break;
		    	}
	    	}
			
			if (result == false) {
				Log.e(TAG, "update lua version error! download lua src file fiald.");
				return false;
			}

			File pkg = new File(luaPkg);
			String newMd5 = MD5Util.getFileMD5String(pkg);

			// The comparison ignores case, so the digest matches in upper or lower hex. On a
			// mismatch the temporary zip stays on disk until the next download overwrites it.
			if (newMd5.equalsIgnoreCase(mNewVer.md5) == false){
				Log.e(TAG, "update lua version error! md5 can not be matched.");
				return false;
			}

			// Set before extraction so that SaveNewVersion can later promote it; e.g. version
			// "2.1" unpacks into <files dir>/luas/2.1.
			mNewScriptPath = mLuaPath + mSep + mNewVer.version;
			result = extractFiles(luaPkg, mNewScriptPath);

			// The zip is removed whether or not extraction worked, before the result is checked.
			deleteFile(pkg);

			if (result == false){
				Log.e(TAG, "update lua version error! extract zip file fiald.");
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Streams the response body to saveAs in 1 KB chunks. Any exception, from the connection or
	 * from writing, returns false, which makes Update try again.
	 */
	private boolean downHttpFile(String url, String saveAs) {
		try {
			HttpURLConnection urlConnection = HttpDnsUtil.createURLConnection(url);
            urlConnection.connect();
            BufferedInputStream inSrm = new BufferedInputStream(urlConnection.getInputStream()); 
            
			// 建立文件
			FileOutputStream outStrm = new FileOutputStream(saveAs);

			MLog.i(TAG, "downloading file: " + url);
			
			byte[] buffer = new byte[1024];
			int len = 0;

			while ((len = inSrm.read(buffer)) != -1) {
				outStrm.write(buffer, 0, len);
			}

			outStrm.close();
			inSrm.close();
			urlConnection.disconnect();
		} catch (Exception e) {
			MLog.e(TAG, MLog.separator + " error's occured in downHttpFile() " + MLog.separator);
			e.printStackTrace();
			MLog.e(TAG, MLog.separator + " error end " + MLog.separator);
			return false;
		}

		return true;
	}

	/**
	 * Unpacks entries in the order they appear. Directory entries are made with mkdir, and no
	 * parent folders are made for file entries, so a file whose folder has not been created yet
	 * throws and the whole call returns false.
	 */
	private boolean extractFiles(String zipFile, String saveDir) {
		try {
			ZipInputStream inzip = new ZipInputStream(new FileInputStream(
					zipFile));
			File fileSec = new File(saveDir);
			if (!fileSec.exists()) {
				fileSec.mkdirs();
			}

			ZipEntry zipEntry = null;
			while ((zipEntry = inzip.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {
					String name = zipEntry.getName();
					// Drops the trailing slash that directory entry names carry, e.g. "scripts/"
					// becomes "scripts".
					name = name.substring(0, name.length() - 1);

					File folder = entryFile(fileSec, name);
					folder.mkdir();
				} else {
					File file = entryFile(fileSec, zipEntry.getName());
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file);

					int bufLen = 10 * 1024;
					int readLen = 0;
					byte[] buffer = new byte[bufLen];
					while ((readLen = inzip.read(buffer)) != -1) {
						out.write(buffer, 0, readLen);
					}

					out.flush();
					out.close();
				}
			}

			inzip.close();
		} catch (Exception e) {
			MLog.e(TAG, MLog.separator + " error's occured in extractFiles() " + MLog.separator);
			e.printStackTrace();
			MLog.e(TAG, MLog.separator + " error end " + MLog.separator);
			return false;
		}

		return true;
	}

	/**
	 * Resolves name under baseDir and throws if the canonical result leaves baseDir; e.g.
	 * "../x.lua" under luas/2.1 resolves to luas/x.lua and is rejected.
	 */
	private File entryFile(File baseDir, String name) throws IOException {
		File file = new File(baseDir, name);
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator is appended so that a sibling sharing the prefix fails: with base
		// /a/luas/2.1, the path /a/luas/2.10/x starts with the base text but not with
		// "/a/luas/2.1/".
		if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
			throw new IOException("zip entry outside target directory: " + name);
		}
		return file;
	}

	/**
	 * Acts only when the new version string differs from the current one. The old folder is
	 * deleted before the preference is committed, and only then do the fields switch over, so
	 * later NeedUpdate calls read the new version.
	 */
	public void SaveNewVersion() {
		try {
			if (mNewVerStr != "" && !mNewVerStr.equals(mCurVerStr)) {

				deleteFile(new File(mCurScriptPath));
				mSharePref.edit().putString(KEY_CUR_LUA_VER, mNewVerStr)
						.commit();
				mCurVerStr = mNewVerStr;
				mCurScriptPath = mNewScriptPath;

				MLog.i(TAG, "update to latest version: " + mNewVerStr);
			}
		} catch (Exception e) {
			MLog.e(TAG, MLog.separator + " error's occured in SaveNewVersion() "
					+ MLog.separator);
			e.printStackTrace();
			MLog.e(TAG, MLog.separator + " error end " + MLog.separator);
		}
	}

	/**
	 * Deletes depth first, emptying a folder before removing it. Returns true whenever the file
	 * existed, even if a delete call failed, and false only when it was missing.
	 */
	private boolean deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();

				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}

				file.delete();
			}

			return true;
		} else {
			MLog.i(TAG, file.getName() + " does not exist.");
			return false;
		}
	}

	/**
	 * True when the offered version differs from the stored one, or when they match but the
	 * current folder lacks conf.json; e.g. stored "1.0", offered "1.0" and no luas/1.0/conf.json
	 * gives true. False when no version was offered or on any exception.
	 */
	public boolean NeedUpdate() {
		try {
			// Reloads the current version and folder on every call, so SaveNewVersion deletes the
			// folder computed here.
			mCurVerStr = getCurVersionInfo();
			mCurScriptPath = mLuaPath + mSep + mCurVerStr;

			if(debug){
				mNewVer = getNewVersionInfo("http://172.16.10.10/data/lua_auto_upgrade/upgrade/test/upgrade.json");
			}
			else{
				if(mNewVer == null || !mNewVer.valid){
				}
			}
			
			if(mNewVer == null)
			{
				return false;
			}
			
			mNewVerStr = mNewVer.version;
			
			boolean needUpdate = !mNewVerStr.equals(mCurVerStr);
			if (!needUpdate) {
				File cf = new File(mCurScriptPath + "/conf.json");
				if (!cf.exists()) {
					Log.e(TAG, "config not exists:" + cf.getAbsolutePath());
					needUpdate = true;
				}
			}

			return needUpdate;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}

		return false;
	}

	public String getCurVersionInfo() {
		try {
			// Falls back to "1.0" when nothing has been saved, so a fresh install compares against
			// version 1.0.
			return mSharePref.getString(KEY_CUR_LUA_VER, "1.0");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}

		return null;
	}

	/**
	 * Fetches a JSON document from url and builds a Version from it; returns null on any network
	 * or parse error.
	 */
	private Version getNewVersionInfo(String url ) {

		try {
			MLog.i(TAG, "get lua version from:  " + url);
			String verJson = HttpDnsUtil.getHttpData(url);
			
			JSONObject jobject = new JSONObject(verJson);
			return Version.genComponentVersion(jobject);
		} catch (Exception e) {
			MLog.e(TAG, MLog.separator + " error's occured in getNewVersionInfo() " + MLog.separator);
			e.printStackTrace();
			MLog.e(TAG, MLog.separator + " error end " + MLog.separator);
		} finally {

		}

		return null;
	}

	/**
	 * Joins name=value pairs with & after the base address. Only the three product values pass
	 * through URLEncoder, and the two mac values have their colons removed. If any step throws,
	 * other stays empty and only the base address is returned.
	 */
	private String getRequestUrl() {
		String other = "";
		String requestUrl = "";
		String param = String.format(LUA_VER_ADDR,mHost,device);
		try {
			StringBuffer sbuf = new StringBuffer();
	        sbuf.append("&");
	        sbuf.append("version").append("=").append(mAppVersion);
	        sbuf.append("&");
	        sbuf.append("mac").append("=").append(c.e().replace(":", ""));
	        sbuf.append("&");
	        sbuf.append("series").append("=").append(mSeries);
	        sbuf.append("&");
	        sbuf.append("productModel").append("=").append(URLEncoder.encode(e.e(),"UTF-8"));
	        sbuf.append("&");
	        sbuf.append("productSerial").append("=").append(URLEncoder.encode(e.f(),"UTF-8"));
	        sbuf.append("&");
	        sbuf.append("productVersion").append("=").append(URLEncoder.encode(e.g(),"UTF-8"));
	        sbuf.append("&");
	        sbuf.append("wifiMac").append("=").append(c.j(mContext).replace(":", ""));
	        sbuf.append("&");
	        sbuf.append("deviceId").append("=").append(mDeviceId);
	        sbuf.append("&");
	        sbuf.append("ip").append("=").append(mIp);
	        sbuf.append("&");
	        sbuf.append("desc").append("=").append(mDesc);

	        String newUrl = null;
	        newUrl = sbuf.toString();
	        
	        other = newUrl;
		} catch (Exception ex) {

		}

		requestUrl = param + other;
		
		return requestUrl;
	}

	/**
	 * Hashes the file in 1 KB blocks and returns the digest as 32 uppercase hex characters, or
	 * null on any error.
	 */
	private String md5sum(String filename) {
		InputStream inStrm = null;

		try {

			inStrm = new FileInputStream(filename);

			byte[] buffer = new byte[1024];

			MessageDigest md5 = MessageDigest.getInstance("MD5");

			int numRead = 0;

			while ((numRead = inStrm.read(buffer)) > 0) {

				md5.update(buffer, 0, numRead);

			}

			inStrm.close();

			byte[] ret = md5.digest();
			StringBuilder sb = new StringBuilder(2 * ret.length);
			for (int i = 0; i < ret.length; i++) {
				char hex[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
						'9', 'A', 'B', 'C', 'D', 'E', 'F' };
				// Each byte gives two characters, high nibble first, so 0x3C becomes "3C"; the
				// masks keep a negative byte from sign extending.
				sb.append(hex[(ret[i] & 0xF0) >>> 4]);
				sb.append(hex[ret[i] & 0xF]);
			}

			return sb.toString();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return null;

	}

}

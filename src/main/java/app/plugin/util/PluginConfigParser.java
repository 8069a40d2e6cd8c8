/*
 * Turns a JSON plugin configuration into a list of PluginInfo records, then works on that list to
 * prepare plugin files, attach a parent class loader, register each plugin's resource provider and
 * load classes from loaded plugins. The list is the shared state: later methods read and change
 * its loaded, loader, parentLoader and path fields in place. The call order matters: parse first,
 * then prepare with loadAllPlugins or loadPluginByName, then load resources. loadPluginRes is what
 * sets loaded, and findClassLoader and getHostClassLoader depend on that flag.
 */
package app.plugin.util;

import android.content.Context;

import com.jigsaw.loader.core.PluginException;
import com.jigsaw.loader.modle.PluginType;
import com.lib.service.ServiceManager;
import com.plugin.res.PluginRes;

import app.context2.ResManager;
import app.plugin.PluginManager;
import app.plugin.info.PluginInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfigParser {

	public static final String RES_IMPL_SUFFIX = ".PluginResImpl";

	/**
	 * Only the first name listed in the assets plugin folder is checked for "debug". An empty
	 * folder or a listing failure gives false.
	 */
	public static boolean hasDebugPlugin(Context context) {
		try {
			// 得到assets/plugins中的所有文件apk
			String[] plugins = context.getAssets().list(PluginFileUtils.APK_ASSETS_PATH);
			if (plugins.length > 0) {
				if (plugins[0].contains("debug")) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Throws only when a MODULE_HOST entry with this name exists and is not loaded. If no such
	 * entry exists, it returns without error.
	 */
	public static void checkHostLoaded(List<PluginInfo> plugins,final String name) throws PluginException {
		for(PluginInfo info : plugins) {
			if(info.name.equals(name) && info.type == PluginType.MODULE_HOST ) {
				if(!info.loaded){
					throw new PluginException("Please load module host plugin at first");
				}
			}
		}
	}

	/**
	 * Every entry with the name is checked, so one loaded duplicate is enough to return true.
	 */
	public static boolean isModuleLoaded(final String moduleName,List<PluginInfo> plugins) {
		for(PluginInfo info : plugins) {
			if(info.name.equals(moduleName)) {
				if(info.loaded){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Files are prepared for a not-yet-loaded entry only on its first install, or when either flag
	 * forces it. Every not-loaded entry still gets the host loader as its parent, even when its
	 * files were not prepared.
	 */
	public static ClassLoader loadAllPlugins(boolean loader, boolean loadHost, List<PluginInfo> parsedInfos) throws PluginException {
		ClassLoader hostClassLoader = getHostClassLoader(parsedInfos);

		Context context = PluginManager.getInstance().getContext();

		for (PluginInfo pluginInfo : parsedInfos) {
			if(pluginInfo.loaded){
				continue;
			}
			// For example, installed=false with defaultLoad=true gives true. Once installed is
			// true, this is false whatever defaultLoad holds.
			boolean firstInstall = (!pluginInfo.installed && pluginInfo.defaultLoad);

			if(firstInstall || loader || loadHost) {
				PluginFileUtils.preparePlugin(context, pluginInfo);
			}
			pluginInfo.parentLoader = hostClassLoader;
		}

		return hostClassLoader;
	}


	public static PluginInfo loadPluginByName(boolean loader, List<PluginInfo> parsedInfos,final String pluginName) throws PluginException {
		ClassLoader hostClassLoader = getHostClassLoader(parsedInfos);

		PluginInfo pluginInfo = findPlugin(parsedInfos,pluginName);
		if(pluginInfo == null){
			throw new PluginException("plugin not found: " + pluginName);
		}

		Context context = PluginManager.getInstance().getContext();
		if(loader){
			PluginFileUtils.preparePlugin(context, pluginInfo);
		}else{
			// This rebuilds the extracted layout
			// <filesDir>/<APK_ASSETS_PATH>/<APK_PATH>/<name><version>/. For example, name "map"
			// with version "1.2" gives the folder "map1.2" and a dex named "map1.2" plus
			// EXT_NAME_DEX.
			String filesPath = context.getFilesDir().getAbsolutePath();
			String pluginDir = filesPath + File.separator + PluginFileUtils.APK_ASSETS_PATH + File.separator + PluginFileUtils.APK_PATH;
			String pluginPath = pluginDir + File.separator + pluginInfo.name + pluginInfo.versionName;

			String dexPath = pluginPath + File.separator + pluginInfo.name + pluginInfo.versionName + PluginFileUtils.EXT_NAME_DEX;
			File dexFile = new File(dexPath);
			// A missing dex falls back to full preparation. Otherwise the paths are filled in
			// straight from the existing folder.
			if (! dexFile.exists()) {
				PluginFileUtils.preparePlugin(context, pluginInfo);
			} else {
				pluginInfo.dexPath = dexPath;
				pluginInfo.resPath = pluginPath;
				File libFile = new File(pluginPath + File.separator + "lib");
				// libPath stays an empty string when there is no lib folder.
				StringBuffer sb = new StringBuffer();
				if (libFile.exists()) {
					PluginFileUtils.collectLibPaths(libFile, sb);
				}
				pluginInfo.libPath = sb.toString();
			}
		}
		pluginInfo.parentLoader = hostClassLoader;
		return pluginInfo;
	}


	/**
	 * Returns the first entry with a matching name, or null when none matches.
	 */
	public static PluginInfo findPlugin(List<PluginInfo> plugins,final String pluginName) {
		PluginInfo pluginInfo = null;
		for(PluginInfo info : plugins) {
			if(info.name.equals(pluginName)) {
				pluginInfo = info;
				break;
			}
		}
		return pluginInfo;
	}



	/**
	 * Uses the loader of the first loaded MODULE_HOST entry whose loader is non-null. A loaded
	 * host with a null loader is passed over.
	 */
	public static ClassLoader getHostClassLoader(List<PluginInfo> parsedInfos) {
		ClassLoader hostClassLoader = null;
		for(PluginInfo info : parsedInfos) {
			//寻找android基础包
			if(info.type == PluginType.MODULE_HOST ) {
				if(info.loaded){
					hostClassLoader  = info.loader;
					if(hostClassLoader != null){
						break;
					}
				}
			}
		}

		//实在没有的话就使用加载classes.dex的classloader
		if(hostClassLoader == null ){
			hostClassLoader = PluginManager.getInstance().getContext().getClassLoader();
		}
		return hostClassLoader;
	}


	/**
	 * Only entries that are not loaded and are default-loaded are handled. The first failure stops
	 * the loop and is rethrown wrapped, so plugins handled before it stay loaded.
	 */
	public static void loadAllPluginRes(ClassLoader hostLoader, List<PluginInfo> parsedInfos ) throws PluginException {
		try {
			for (PluginInfo pluginInfo : parsedInfos) {
				if( !pluginInfo.loaded && pluginInfo.defaultLoad) {
					loadPluginRes(hostLoader, pluginInfo);
				}
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish("PluginManager", "-loadPlugins -loadRes: " + e.getMessage());
			throw new PluginException(e);
		}
	}

	/**
	 * Being static and synchronized, together with the loaded check, makes a repeat call for the
	 * same plugin return early instead of registering it twice.
	 */
	public synchronized static void loadPluginRes(ClassLoader hostClassLoader, PluginInfo pluginInfo) throws PluginException {
		Context context = PluginManager.getInstance().getContext();
		try {
			if (pluginInfo.loaded) {
				return;
			}

			// The loader stored is the host loader passed in, and it must contain
			// <packageName>.PluginResImpl. For example, package "a.b" loads "a.b.PluginResImpl".
			// The loader is assigned before the class lookup, so a failure leaves it set while
			// loaded stays false.
			pluginInfo.loader = hostClassLoader;
			String pluginResClassName = pluginInfo.packageName
					+ RES_IMPL_SUFFIX;
			Class<?> pluginResClass = pluginInfo.loader.loadClass(pluginResClassName);
			PluginRes pluginRes = (PluginRes) pluginResClass.newInstance();
			pluginRes.init(context, context.getResources());
			pluginRes.setPluginFile(pluginInfo.resPath);
			ResManager.getInstance().registerProvider(pluginInfo.resId, pluginRes);
			// loaded is set only after registration succeeds, so a failed plugin can be retried.
			pluginInfo.loaded = true;
		} catch(Exception e) {
			ServiceManager.getLogService().publish("PluginManager", "-loadPlugins -loadRes: " + "plugin name" + pluginInfo.name + " " + e.getMessage());
			throw new PluginException(pluginInfo.name + " res class not found "+ e.getMessage(), e);
		}
	}

	/**
	 * The plugin must already be loaded, because the loader comes from findClassLoader and null
	 * means not loaded.
	 */
	public static Class<?> loadPluginClass(String pluginName, String className, List<PluginInfo> plugins) throws PluginException {
		//需要先加载对应的插件host
		ClassLoader clsLoader = findClassLoader(pluginName, plugins);
		if(clsLoader == null){
			throw new PluginException("Please load the "+pluginName+" plugin first!");
		}
		Class<?> clazz = null;
		try {
			clazz = clsLoader.loadClass(className);

		} catch (ClassNotFoundException e) {
			throw new PluginException("class not found: " + className+ e.getMessage(), e);
		}
		return clazz;
	}

	public static ClassLoader findClassLoader(String pluginName, List<PluginInfo> plugins) {
		ClassLoader clsLoader = null;
		for(PluginInfo info : plugins) {
			// The first loaded match ends the search, even when its loader is null.
			if(info.name.equals(pluginName) && info.loaded ) {
				clsLoader  = info.loader;
				break;
			}
		}
		return clsLoader;
	}

	/*** 解析Json格式的数据 **/
	public static List<PluginInfo>  parsePluginConfig(String pluginInfo) throws PluginException{
		List<PluginInfo> pluginInfoList = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(pluginInfo);
			JSONObject json_Info = jsonObject.getJSONObject("pluginInfo");
			JSONArray jsonArray = json_Info.getJSONArray("plugins");
			for (int i = 0; i < jsonArray.length(); i++) {
				//初始化数据
				JSONObject pluginJson = jsonArray.getJSONObject(i);

				// Entries with isEnabled missing or false are skipped entirely and never appear in
				// the result.
				boolean ifEnable = pluginJson.optBoolean("isEnabled",false);
				if(ifEnable == false){
					continue;
				}

				PluginInfo pluginInfoChild = new PluginInfo();
				String pluginName = pluginJson.optString("pluginName");
				String pluginVersion = pluginJson.optString("pluginVersion");
				String packageName = pluginJson.optString("packageName");
				String strResId = pluginJson.optString("resId");
				// Integer.decode accepts decimal, "0x" hex or leading-zero octal, so "0x7f" gives
				// 127. A missing or non-numeric value throws NumberFormatException, which is not a
				// JSONException and so leaves this method unwrapped.
				int resId = Integer.decode(strResId);
				String moduleType = pluginJson.optString("pluginType");
				String apkPath = pluginJson.optString("apkPath");
				long strSize = pluginJson.optLong("size");
				// isDefaultLoad defaults to true when absent, unlike isEnabled, which defaults to
				// false.
				boolean strIsDefaultLoad =  pluginJson.optBoolean("isDefaultLoad",true);

				pluginInfoChild.name = pluginName;
				pluginInfoChild.configApkPath = apkPath;
				if (apkPath.contains(PluginFileUtils.ASSETS_PREFIX_APK)){
					pluginInfoChild.apkPath = pluginInfoChild.configApkPath;
				}
				else{
					pluginInfoChild.apkPath = apkPath;
				}
				pluginInfoChild.type =PluginType.getByName(moduleType);
				pluginInfoChild.packageName = packageName;
				pluginInfoChild.versionName = pluginVersion;
				pluginInfoChild.resId = resId;
				pluginInfoChild.size = strSize;
				pluginInfoChild.defaultLoad = strIsDefaultLoad;
				pluginInfoList.add(pluginInfoChild);
			}
			return pluginInfoList;
		} catch (JSONException e) {
			throw new PluginException("app config json file parser exception "+ e.getMessage(), e);
		}

	}

}

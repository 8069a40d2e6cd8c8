/*
 * Mutable record of one package's install attempt: its package info, package name, APK path, error
 * text, state, retry count and progress.
 */
package appstate;

import android.content.pm.PackageInfo;

public class AppState {

	public static final int STATE_UNINSTALL = 0; //未安装/未卸载
	public static final int STATE_INSTALLED = 1; //已安装
	public static final int STATE_INSTALL_FAILURE = 2; //安装失败

	public PackageInfo packageInfo;
	
	public String packageName = null;
	public String apkPath = null;
	
	public String errorMessage = null;

	/**
	 * Holds one of the STATE_ constants and starts at STATE_UNINSTALL.
	 */
	public int installState = STATE_UNINSTALL;
	public int retryCount = 0;
	
	public int progress = 0;

}

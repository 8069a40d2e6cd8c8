/*
 * Android helpers for one private preferences file, for copying assets into a directory, for
 * broadcasting intents, and for starting activities or services with a package fallback. All of
 * the preference getters and setters open the same file named by PREFS_NAME, so a key written by
 * one typed setter must be read back with the matching typed getter. The start helpers share one
 * pattern: an intent with a package set is tried once; otherwise it is aimed at
 * AuthSdk.AppPackageName and, if that throws, retried with no package. uriForward parses a
 * colon-separated string into an intent and hands it to startActivitySafely.
 */
package com.lanvezo.ott.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanvezo.ott.auth.AuthSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class uiutils {
	public static String TAG = "UI_UTILS";
	
	/**
	 * Every preference helper opens this file in MODE_PRIVATE, so its keys are readable only by
	 * this app's user ID.
	 */
	public static final String PREFS_NAME = "BesTVPrefsFile";
	
	public static String getPreferenceKeyValue(Context context, String key, String default_value) {
		LogUtils.debug(TAG, "enter getPreferenceKeyValue(" + context + ", " + key + ").");
		String ret = default_value;
		try {
			// Any failure, including the ClassCastException thrown when the key holds a non-string
			// value, is printed and default_value is returned.
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			ret = settings.getString(key, default_value);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave getPreferenceKeyValue : ret = " + ret);
		return ret;
	}
	
	public static void setPreferenceKeyValue(Context context, String key, String value) {
		LogUtils.debug(TAG, "enter setPreferenceKeyValue(" + context + ", " + key + ", " + value + ").");
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value);
			// commit writes synchronously and blocks the calling thread until the file is saved;
			// its boolean result is ignored, so a failed write is not reported to the caller.
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave setPreferenceKeyValue.");
	}
	
	public static long getPreferenceKeyLongValue(Context context, String key, long default_value) {
		LogUtils.debug(TAG, "enter getPreferenceKeyLongValue(" + context + ", " + key + ").");
		long ret = default_value;
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// As with the string getter, a value stored under this key by another typed setter
			// makes getLong throw, which yields default_value.
			ret = settings.getLong(key, default_value);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave getPreferenceKeyLongValue : ret = " + ret);
		return ret;
	}
	
	public static int getPreferenceKeyIntValue(Context context, String key, int default_value) {
		LogUtils.debug(TAG, "enter getPreferenceKeyIntValue(" + context + ", " + key + ", " + default_value + ").");
		int ret = default_value;
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			ret = settings.getInt(key, default_value);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave getPreferenceKeyIntValue.");
		return ret;
	}
	
	public static void setPreferenceKeyLongValue(Context context, String key, long value) {
		LogUtils.debug(TAG, "enter setPreferenceKeyLongValue(" + context + ", " + key + ", " + value + ").");
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave setPreferenceKeyLongValue.");
	}
	
	public static void setPreferenceKeyIntValue(Context context, String key, int value) {
		LogUtils.debug(TAG, "enter setPreferenceKeyIntValue(" + context + ", " + key + ", " + value + ").");
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave setPreferenceKeyValue.");		
	}
	
	public static boolean getPreferenceKeyBooleanValue(Context context, String key, boolean default_value) {
		LogUtils.debug(TAG, "enter getPreferenceKeyBooleanValue(" + context + ", " + key + ").");
		boolean ret = default_value;
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			ret = settings.getBoolean(key, default_value);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave getPreferenceKeyBooleanValue : ret = " + ret);
		return ret;		
	}
	
	public static void setPreferenceKeyBooleanValue(Context context, String key, boolean value) {
		LogUtils.debug(TAG, "enter setPreferenceKeyBooleanValue(" + context + ", " + key + ", " + value + ").");
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave setPreferenceKeyBooleanValue.");		
	}
	
	
	/**
	 * Returns the number of bytes copied. It returns 0 when an existing non-empty file is kept,
	 * and 0 on IOException.
	 */
	public static int CopyAssetsToFiles(Context context, String fileDirectory, String fileName,
			boolean override) {
		
		int ret = 0;
		// assetsPath appears only in the log line; the asset itself is opened by name through
		// AssetManager, relative to the assets root.
		String assetsPath = "file:///android_asset/" + fileName;
		String path = fileDirectory + "/" + fileName;

		
		LogUtils.debug(TAG, "enter CopyAssetsToFiles : Context = " + context 
				+ ", fileName = " + fileName);
		LogUtils.debug(TAG, "    copy file " + assetsPath + " to " + path);
		
		File file = new File(fileDirectory, fileName);
		FileOutputStream fos = null;
		try {
			// The asset is opened before the existence check, so a missing asset throws
			// IOException and returns 0 even when the target file already exists.
			InputStream inputStream = context.getAssets().open(fileName);
			// A non-empty existing file is kept unless override is true; an empty file is
			// rewritten.
			if ((file.exists()) && (file.length()!= 0) && (override != true)){
				LogUtils.debug(TAG, "leave CopyAssetsToFiles, file " + path + " exists.");
				inputStream.close();
				return 0;
			}

			// This overwrites from the start. If an exception occurs mid-copy the incomplete target
			// is deleted.
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			// read returns -1 at end of stream, which ends the loop; a 2500-byte asset takes at
			// least three reads of up to 1024 bytes and ends with ret 2500.
			while ((byteCount = inputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, byteCount);
				ret += byteCount;
			}

			inputStream.close();
			fos.close();
			fos = null;
		} catch (IOException e) {
			LogUtils.debug(TAG, "Fail to CopyAssetsToFiles, becase of : " + e.toString());
			// fos is non-null only if the failure came after the output file was opened; earlier
			// failures leave ret at 0 and touch no file.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
				file.delete();
				ret = 0;
			}
		}
		
		LogUtils.debug(TAG, "leave CopyAssetsToFiles : ret = " + ret);
		return ret;
	}

	
	public static boolean isAssetsFileExist(Context context, String fileName) {
		
		boolean bRet = false;
		try {
			// Existence is tested by opening the asset; AssetManager.open throws IOException for a
			// missing name, which gives false, and any other Throwable also leaves false.
			InputStream inputStream = context.getAssets().open(fileName);
			if (inputStream != null) {
				bRet = true;
			} else {
				bRet = false;
			}
		} catch (IOException e) {
			bRet = false;
		} catch (Throwable e) {
			
		}
		
		LogUtils.debug(TAG, "isAssetsFileExist("+ fileName + ") return " + bRet);
		return bRet;
	}
	
	public static void sendInternalBroadcast(Context context, Intent intent) {
		
		// The same Intent object is re-targeted before each send, so after this returns its
		// package is the last one set; an exception in any send skips the sends after it.
		try {
			// 1、按发送给认证SDK
			intent.setPackage(AuthSdk.AppPackageName);
			context.sendBroadcast(intent);
			
			// 2.1、如果是登录广播，还得发送给支撑
			if ((intent.getAction() != null) && (intent.getAction().equals("bestv.ott.action.logined"))) {
				// Only the login action reaches this second fixed package; every other action goes
				// to the auth SDK package and the last package only.
				intent.setPackage("com.lanvezo.ott.bestvServiceCore");
				context.sendBroadcast(intent);
			}
			
			// 2.2、再发送给应用商店
			intent.setPackage("com.lanvezo.ott.appstore");
			context.sendBroadcast(intent);
		} catch (Throwable e) {
			LogUtils.debug(TAG, "sendInternalBroadcast fail : " + e.toString());
		}

	}
	
	/*
	 * startActivityForResult : 二次封装 
	 */
	public static boolean startActivityForResultSafely(Activity activity, Intent intent, int request) {
		boolean ret = false;
		// A blank package counts as unset, per StringUtils.isNotNull.
		String intentPackage = intent.getPackage();
		if (StringUtils.isNotNull(intentPackage)) {
			// 如果有指定包名，则不能去掉
			try {
				LogUtils.debug(TAG, "startActivityForResultSafely with package : " + intentPackage);
				activity.startActivityForResult(intent, request);
				ret = true;
			} catch (Throwable e) {
				LogUtils.debug(TAG, "startActivityForResultSafely with package fail : " + e.toString());
			}
		} else {
			// 包名默认为认证SDK
			try {
				LogUtils.debug(TAG, "startActivityForResultSafely");
				// On success the intent keeps AuthSdk.AppPackageName as its package, so the
				// caller's intent is changed either way.
				intent.setPackage(AuthSdk.AppPackageName);
				activity.startActivityForResult(intent, request);
				ret = true;
			} catch (Throwable e) {
				LogUtils.debug(TAG, "startActivityForResultSafely fail : " + e.toString());
			}
			// 包名不对，则不设置包名
			if (ret != true){
				try {
					LogUtils.debug(TAG, "startActivityForResultSafely try2");
					// Clearing the package lets the system resolve the intent implicitly;
					// ActivityNotFoundException or any other Throwable from this last try leaves
					// ret false.
					intent.setPackage(null);
					activity.startActivityForResult(intent, request);
					ret = true;
				} catch (Throwable e) {
					LogUtils.debug(TAG, "startActivityForResultSafely try2 fail : " + e.toString());
				}
			}
		}

		// true means one startActivityForResult call returned without throwing, not that the
		// target activity produced a result.
		return ret;
	}
	
	/*
	 * startActivity : 二次封装 
	 */
	public static boolean startActivitySafely(Context context, Intent intent) {
		// Follows the same three-step order as startActivityForResultSafely; when context is not
		// an Activity, the intent typically needs FLAG_ACTIVITY_NEW_TASK, as uriForward sets, or
		// the start throws and false is returned.
		boolean ret = false;
		String intentPackage = intent.getPackage();
		if (StringUtils.isNotNull(intentPackage)) {
			// 如果有指定包名，则不能去掉
			try {
				LogUtils.debug(TAG, "startActivitySafely with package : " + intentPackage);
				context.startActivity(intent);
				ret = true;
			} catch (Throwable e) {
				LogUtils.debug(TAG, "startActivitySafely with package fail : " + e.toString());
			}
		} else {
			// 包名默认为认证SDK
			try {
				LogUtils.debug(TAG, "startActivitySafely");
				intent.setPackage(AuthSdk.AppPackageName);
				context.startActivity(intent);	
				ret = true;
			} catch (Throwable e) {
				LogUtils.debug(TAG, "startActivitySafely fail : " + e.toString());
			}	

			// 包名不对，则不设置包名
			if (ret != true){
				try {
					LogUtils.debug(TAG, "startActivitySafely try2");
					intent.setPackage(null);
					context.startActivity(intent);
					ret = true;
				} catch (Throwable e) {
					LogUtils.debug(TAG, "startActivitySafely try2 fail : " + e.toString());
				}
			}
		}

		return ret;
	}
	
	/*
	 * Fragment.startActivityForResult : 二次封装 
	 */
	public static boolean startActivityForResultSafelyFromFragment(Fragment fragment, Intent intent, int request) {
		// Mirrors startActivityForResultSafely but calls through the platform Fragment, so the
		// result is delivered to that fragment's onActivityResult.
		boolean ret = false;
		String intentPackage = intent.getPackage();
		if (StringUtils.isNotNull(intentPackage)) {
			// 如果有指定包名，则不能去掉
			try {
				LogUtils.debug(TAG, "startActivityForResultSafely with package : " + intentPackage);
				fragment.startActivityForResult(intent, request);
				ret = true;
			} catch (Throwable e) {
				LogUtils.debug(TAG, "startActivityForResultSafely with package fail : " + e.toString());
			}
		} else {
			// 包名默认为认证SDK
			try {
				LogUtils.debug(TAG, "startActivityForResultSafely");
				intent.setPackage(AuthSdk.AppPackageName);
				fragment.startActivityForResult(intent, request);
				ret = true;
			} catch (Throwable e) {
				LogUtils.debug(TAG, "startActivityForResultSafely fail : " + e.toString());
			}	

			// 包名不对，则不设置包名
			if (ret != true){
				try {
					LogUtils.debug(TAG, "startActivityForResultSafely try2");
					intent.setPackage(null);
					fragment.startActivityForResult(intent, request);
					ret = true;
				} catch (Throwable e) {
					LogUtils.debug(TAG, "startActivityForResultSafely try2 fail : " + e.toString());
				}
			}
			
		}

		return ret;
	}	
	
	
	/*
	 * 启动内部服务
	 * 		只允许启动认证SDK对应apk内的服务
	 */
	public static void startInternalService(Context context, Intent intent) {
		
		try {
			// Overwrites any package the caller set; a SecurityException or other failure from
			// startService is logged and swallowed, and the caller gets no result.
			intent.setPackage(AuthSdk.AppPackageName);
			context.startService(intent);	
		} catch (Throwable e) {
			LogUtils.debug(TAG, "startInternalService fail : " + e.toString());
		}		
	}


	public static int uriForward(Context context,String uri) {
		LogUtils.debug(TAG, "uriForward :"+uri);

		// Returns 0 when startActivitySafely reports success and -1 for a null context, blank uri,
		// blank action or failed start.
		int ret = -1;

		if (StringUtils.isNull(uri)||context==null)
		{
			LogUtils.error(TAG, "the uri is null or empty");
			return ret;
		}

		String actionName = null;
		String param=null;
		String operation=null;
		// Fields are action:param:operation; "demo.PLAY:42:open:x" gives action demo.PLAY, param
		// 42 and operation open, and the fourth field is ignored. Missing fields stay null, and
		// ":42" leaves an empty action, which returns -1.
		String[] array = uri.split(":");
		if (array != null && array.length > 0) {
			if(array.length > 2) {
				operation = array[2];
			}
			if(array.length > 1) {
				param = array[1];
			}
			if(array.length > 0) {
				actionName = array[0];
			}
		}else {
			LogUtils.error(TAG, "the uri is null or empty");
		}

		if (StringUtils.isNull(actionName)) {
			LogUtils.error(TAG, "the uri actionName is null or empty");
			return ret;
		}

		try {
			LogUtils.debug(TAG, "the uri detail is: actionName=" + actionName + ",param=" + param + ",operation=" + operation);

			Intent intent = new Intent();
			intent.setAction(actionName);

			//添加其余字段
			intent.putExtra("operation", operation);
			intent.putExtra("param", param);
			// NEW_TASK is needed because context may be a non-Activity context such as an
			// application or service.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (startActivitySafely(context, intent)) {
				ret = 0;
			}
		}catch (Exception e) {
			LogUtils.error(TAG, "start activity fail , actionName is =" + actionName);
			e.printStackTrace();
		}
		return ret;
	}


		
}

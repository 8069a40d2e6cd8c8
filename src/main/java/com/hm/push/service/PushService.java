/*
 * Android service that loads push code from a dex file with DexClassLoader, builds its manager
 * object by reflection and asks it to connect. Start intents from Push carry the ids, which are
 * saved to shared preferences so that a restart with a null intent can read them back. Each start
 * runs on a worker thread with at most two attempts, and a failed first attempt also tries to
 * chmod the dex file and its folder before the retry. When the optionally bound service drops,
 * this service tells the manager to disconnect.
 */
package com.hm.push.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.hm.push.defineout.PushDefine;
import com.hm.push.main.Push;
import com.hm.push.util.MLog;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PushService extends Service {
	public static final String FILE_NAME = "dex_ids";
	public static final String TAG = "pushService";
	public static final String LOGTAG = "pushService";
	public static final String DEX_LONG_JAR_NAME = "push.jar";
	/**
	 * Reflectively built manager from the dex; null means not loaded, and start() resets it to
	 * null when connect fails so the next attempt reloads.
	 */
	public Object pushManager;
	public String className = "com.hm.push.service.PushManager";
	public String pushDefine= "com.hm.push.define.PushDefine";

	public String mUid;
	public String mGuid;
	public String mDeviceId;
	public String mSn;
	public String mServiceId;
	public String mGroupId;
	public String mDexPath;
	public String bindServiceName;
	public String serviceAction= "com.quadarix.push.dex.service";

	public PushService() {
	}
	public ServiceConnection conn= new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			MLog.d(LOGTAG,"on moretv service connect ...");
		}
		public void onServiceDisconnected(ComponentName name) {
			MLog.d(LOGTAG,"on moretv service disConnect ...");
			//moretv service crush,stop self
			stop();
		}
	};

	/**
	 * tag records the last step reached: 100 before loading, 101 once the class loader exists, 102
	 * once the manager exists, 110 after broadcast setup and 200 before connect. A class-loading
	 * failure on the first attempt is therefore reported as the message plus ":0-101".
	 */
	public boolean loadConnectDex(int no) {
		int tag=100;
		String info = "";
		try {
			info +="mDexPath:"+mDexPath;
			if (pushManager == null) {
				// A missing or empty file at the path, including the default files/push.jar, is
				// first filled from the bundled asset.
				if (mDexPath==null) {// no dex path,use default
					mDexPath= getFilesDir().getPath() + File.separator + DEX_LONG_JAR_NAME;
				}
				File dexFile= new File(mDexPath);
				if (!dexFile.exists() || dexFile.length()==0 )
					copyLongDex();
				// Optimized output goes in the dex file's own folder, and the loader below uses
				// the app class loader as its parent.
				String dexOutPath = dexFile.getParent();
				tag=101;
				// prepare Dex
				DexClassLoader dexClss = new DexClassLoader(mDexPath, dexOutPath,null, getClassLoader());
				// Failure to find the message method is only logged; Push then falls back to
				// broadcasts.
				try {
					Class<?> dMsgHandler= dexClss.loadClass("com.hm.push.msginout.DexMsgHandler");
					Method dexSendMsgHandlerMethod = dMsgHandler.getMethod("onMsg", Integer.class,String.class);
					Push.setDexMsgMethod(dexSendMsgHandlerMethod);
				} catch (Exception e) {
					Log.e(TAG, "init dex method error,ignore", e);
				}

				// prepare pushManager Object
				Class<?> clsPushManager = dexClss.loadClass(className);
				Class<?>[] tp1 = { Context.class };
				Object[] p1 = { this };
				Constructor<?> constructor = clsPushManager.getConstructor(tp1);
				pushManager = constructor.newInstance(p1);
				tag=102;
				//set broadcast actions in dex
				initBoardCast();
				tag= 110;
				// prepare pushManager value
				initPushManager();
			}
			tag=200;
			return start();
		} catch (Throwable e) {
			Log.e(TAG, "init error", e);
			Push.notifyNorbeNex(this,e.getMessage()+":"+no+"-"+tag);
			File file= new File(mDexPath);
			// Only after the first attempt fails is chmod 755 tried on the dex file and its
			// folder, so the retry can read them; chmod errors are ignored.
			if (no == 0 && file.exists()) {
				try {
					chmodFile(file.getAbsolutePath());
				} catch (Throwable e1) {
				}
				try {
					//chmod dirPath
					chmodFile(file.getParentFile().getAbsolutePath());
				} catch (Throwable e1) {
				}
			}
			return false;
		}
	}

	/**
	 * Runs both the plain and the busybox chmod; each exec swallows its own failures, so neither
	 * stops the other.
	 */
	private void chmodFile(String filePath) throws IOException {
		String cmd = "chmod 755 " + filePath;
		exec(cmd);
		cmd = "busybox chmod 755 " + filePath;
		exec(cmd);
	}

	/**
	 * Drains and logs the command's stdout until end of stream, then destroys the process and
	 * closes the reader even on error.
	 */
	private void exec(String cmd) throws IOException{
		Process process = null;
		BufferedReader reader = null;
		try {
			MLog.d(LOGTAG,"cmd:" + cmd);
			process = Runtime.getRuntime().exec(cmd);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				MLog.d(LOGTAG,"burrerfer:  "+line);
			}
		} catch (Throwable t) {
		} finally {
			if (process != null)
			{
				try {
					process.destroy();
				} catch (Throwable e1) {
				}
			}
			if (reader != null)
			{
				try {
					reader.close();
				} catch (Throwable e1) {
				}
			}
		}
	}

	private void initBoardCast(){
		try {
			Method method = this.pushManager.getClass().getMethod("initBoardcast", String.class,String.class);
			method.invoke(this.pushManager, PushDefine.MSG_BOARDCAST_IN,PushDefine.MSG_BOARDCAST_OUT);
		} catch (Exception e1) {
			Log.e(TAG, "init define error", e1);
		}
	}

	/**
	 * The manager's initValue receives the ids in this order: uid, sn, guid, serviceId, groupId,
	 * deviceId.
	 */
	private void initPushManager() {
		try {
			List<String> value = new ArrayList<String>();
			value.add(mUid);
			value.add(mSn);
			value.add(mGuid);
			value.add(mServiceId);
			value.add(mGroupId);
			value.add(mDeviceId);
			MLog.d(LOGTAG,"value:" + value.toString());
			Method method = this.pushManager.getClass().getMethod("initValue", List.class);
			method.invoke(this.pushManager, value);
		} catch (Exception e) {
			MLog.e(LOGTAG,"int push value error ...", e);
		}
	}

	/**
	 * Copies the asset in 1 KB chunks; an IOException is only logged and can leave a partial file
	 * at mDexPath.
	 */
	private void copyLongDex() {
		InputStream in = null;
		FileOutputStream os = null;
		try {
			in = this.getResources().getAssets().open("pushdex/"+DEX_LONG_JAR_NAME);
			os = new FileOutputStream(mDexPath);

			byte[] buffer = new byte[1024];
			int length = 0;
			while (((length = in.read(buffer)) > 0)) {
				os.write(buffer, 0, length);
			}
			os.flush();
		} catch (IOException e) {
			MLog.e(LOGTAG, "copy longDex error = " + e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns false when no manager is loaded or connect throws; in the latter case the manager is
	 * dropped, so startConnection will load the dex again.
	 */
	private boolean start() {
		MLog.d(LOGTAG,"start()...");
		if (this.pushManager == null) {
			return false;
		}
		try {
			Method method = this.pushManager.getClass().getMethod("connect");
			method.invoke(this.pushManager);
			return true;
		} catch (Exception e) {
			MLog.e(LOGTAG, "connect error", e);
			this.pushManager = null;
			return false;
		}
	}

	/**
	 * Asks the manager to disconnect but keeps it, so a later start() can reconnect without
	 * reloading.
	 */
	private void stop() {
		MLog.d(LOGTAG,"stop()...");
		if (this.pushManager == null) {
			return;
		}
		try {
			Method method = this.pushManager.getClass().getMethod("disconnect");
			method.invoke(this.pushManager);
		} catch (Exception e) {
			MLog.e(LOGTAG, "disConnect error", e);
		}
	}

	/**
	 * commit writes synchronously, and these keys are the ones readIdFromFile reads back.
	 */
	@SuppressLint("CommitPrefEdits")
	private void saveIdToFile() {
		SharedPreferences settings =  getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
		Editor e = settings.edit();
		e.putString("dexPath",mDexPath);
		e.putString("uid",mUid);
		e.putString("guid",mGuid);
		e.putString("deviceId",mDeviceId);
		e.putString("sn",mSn);
		e.putString("serviceId",mServiceId);
		e.putString("groupId",mGroupId);
		e.putString("bindServiceName", bindServiceName);
		e.putString("serviceAction", serviceAction);
		e.commit();
	}

	/**
	 * read ids from local file,if moretv push app killed.
	 */
	private void readIdFromFile() {
		SharedPreferences sp = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Null defaults for dexPath and bindServiceName mean the default dex path is used and no
		// service is bound.
		mDexPath = sp.getString("dexPath",null);
		mUid = sp.getString("uid","");
		mGuid = sp.getString("guid","");
		mDeviceId= sp.getString("deviceId","");
		mSn = sp.getString("sn","");
		mServiceId = sp.getString("serviceId","");
		mGroupId = sp.getString("groupId","");
		bindServiceName = sp.getString("bindServiceName", null);
		serviceAction= sp.getString("serviceAction","com.quadarix.push.dex.service");

	}
	@Override
	public IBinder onBind(Intent intent) {
		MLog.d(LOGTAG,"onBind()...");
		return null;
	}
	@Override
	public void onCreate() {
		MLog.d(LOGTAG,"onCreate()...");
		super.onCreate();
		//bind moretv service
		bindMoretvService();
	}

	private void bindMoretvService() {
		if (bindServiceName!=null) {
			try {
				Class<?> cls= Class.forName(bindServiceName);
				Intent bind = new Intent(this, cls);
				bindService(bind, conn, Service.BIND_AUTO_CREATE);
			} catch (Exception e) {
				MLog.e(LOGTAG,  "bind moretv service error...",e);
			}
		}
	}

	@Override
	public void onDestroy() {
		MLog.d(LOGTAG,"onDestroy()...");
		stop();
		// unbind moretv when destroy
		if (bindServiceName!=null) {
			unbindService(conn);
			bindServiceName= null;
		}

	}
	@Override
	public void onRebind(Intent intent) {
		MLog.d(LOGTAG,"onRebind()...");
	}
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		MLog.d(LOGTAG,"onStartCommand()...");
		// Without the flag set by Push.start, the service stops itself through the default action
		// instead of connecting.
		if(PushDefine.isCallStartFlag) {
			new Thread() {
				@Override
				public void run() {
					// There are two attempts, 5 s apart; the index is passed on, so only the first
					// failure triggers chmod recovery.
					for (int i = 0; i < 2; i++) {
						if (startConnection(intent,i)) {
							break;
						}
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
						}
					}
				}
			}.start();
		}else{
			//stop
			Intent service = new Intent("com.quadarix.push.dex.service");
			service.setPackage(getPackageName());
			stopService(service);
		}
		// With START_NOT_STICKY, the system does not restart the service after killing it unless
		// start intents are pending.
		return START_NOT_STICKY;
	}

	private boolean startConnection(Intent intent,int no) {
		try {
			// Intent extras overwrite every field, even with nulls, and are saved before the dex
			// is loaded.
			if (intent!=null) {
				// 取得各个id，保存到本地，以应对service重启问题。
				mDexPath = intent.getStringExtra("dexPath");
				mUid = intent.getStringExtra("uid");
				mGuid = intent.getStringExtra("guid");
				mDeviceId= intent.getStringExtra("deviceId");
				mSn = intent.getStringExtra("sn");
				mServiceId = intent.getStringExtra("serviceId");
				mGroupId = intent.getStringExtra("groupId");
				bindServiceName = intent.getStringExtra("bindServiceName");
				serviceAction= intent.getStringExtra("serviceAction");
				if (TextUtils.isEmpty(serviceAction)) {
					serviceAction= "com.quadarix.push.dex.service";
				}
				saveIdToFile();
			}else{
				MLog.d(LOGTAG,"onStartCommand()... intent is null , will read ids from shared");
				readIdFromFile();
			}
			// With a manager already loaded, connect is retried and the attempt counts as a
			// success whatever start() returns.
			if (this.pushManager == null) {
				return loadConnectDex(no);
			}else{
				start();
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "start dex error", e);
		}
		return false;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		MLog.d(LOGTAG,"onUnbind()...");
		return true;
	}
}

/*
 * Works out which of two device types the device is from battery broadcasts, and caches CPU
 * details for the whole process. startCheck stores the listener and context, then registers a
 * receiver for ACTION_BATTERY_CHANGED. Each broadcast it receives sends one result to the
 * listener. stopCheck unregisters that receiver, so it must come after startCheck. MachineSpecs is
 * built lazily and only once by getMachineInfo, then shared by every caller.
 */
package com.dranorix.libupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;

public class DeviceTypeUtil {



	private static final String TAG = DeviceTypeUtil.class.getSimpleName();

	/**
	 * The two results passed to the listener: Type_Mobel when the battery status extra is one of
	 * four recognised states, Type_Domestic in every other case.
	 */
	public enum DevicesType {
		Type_Mobel, // 移动设备
		Type_Domestic
	}

	public interface DeviceTypeResultListener {
		public void onDevicesType(DevicesType type);
	}

	// 设备机器信息
	private static MachineSpecs machineSpecs = null;
	// 结果回调
	private DeviceTypeResultListener mDeviceTypeResultListener;
	// 电池回调
	private BroadcastReceiver mBatteryLevelRcvr;
	private IntentFilter mBatteryLevelFilter;
	private Context mContext;

	/**
	 * Builds a new MachineSpecs and also assigns it to the static field; it is only called from
	 * getMachineInfo while that method holds the class lock.
	 */
	private static MachineSpecs getMachineInfoInternal() {
		machineSpecs = new MachineSpecs();
		return machineSpecs;
	};

	/**
	 * Being synchronized means concurrent first calls build MachineSpecs once, including the
	 * /proc/cpuinfo read, and then all share that instance.
	 */
	public static synchronized MachineSpecs getMachineInfo() {
		if (machineSpecs == null) {
			machineSpecs = getMachineInfoInternal();
		}
		return machineSpecs;
	};

	/**
	 * Each call creates and registers a new receiver and overwrites the previous one in the field.
	 * The listener can fire many times, once per battery broadcast, until stopCheck.
	 */
	public void startCheck(Context context,
			DeviceTypeResultListener listener) {
		mDeviceTypeResultListener = listener;
		mContext = context;
		monitorBatteryState();
		
	}

	/**
	 * Depends on startCheck having set mContext and mBatteryLevelRcvr. Clearing the listener also
	 * silences any broadcast that is already queued.
	 */
	public void stopCheck() {
		mContext.unregisterReceiver(mBatteryLevelRcvr);
		mDeviceTypeResultListener = null;
	}

	private void monitorBatteryState() {
		
		mBatteryLevelRcvr = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// -1 is returned when the extra is missing, so it falls to the default branch.
				// BATTERY_STATUS_UNKNOWN also lands there and yields Type_Domestic.
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

				switch (status) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				case BatteryManager.BATTERY_STATUS_FULL:
					if (mDeviceTypeResultListener != null) {
						mDeviceTypeResultListener
								.onDevicesType(DevicesType.Type_Mobel);
					}
					break;
				default:
					if (mDeviceTypeResultListener != null) {
						mDeviceTypeResultListener
								.onDevicesType(DevicesType.Type_Domestic);
					}
					break;
				}

			}
		};
		mBatteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(mBatteryLevelRcvr, mBatteryLevelFilter);

	}

	public static class MachineSpecs {
		public String mCPUABI;
		public String mCPUABI2;
		public boolean mNeonSupport;

		public MachineSpecs() {
			// CPU_ABI2 is read by reflection and keeps "none" when the SDK is older than FROYO or
			// the field lookup throws.
			String _mCPUABI = Build.CPU_ABI;
			String _mCPUABI2 = "none";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				try {
					Field CPU_ABI2 = Build.class.getDeclaredField("CPU_ABI2");
					_mCPUABI2 = (String) CPU_ABI2.get(null);
				} catch (Exception e) {
				}
			}
			mCPUABI = _mCPUABI;
			mCPUABI2 = _mCPUABI2;
			mNeonSupport = isNeonSupport();
		}

		/**
		 * Reports true as soon as any line of /proc/cpuinfo contains the substring "neon". It
		 * reports false if no line does or if the file cannot be read.
		 */
		private boolean isNeonSupport() {
			boolean result = false;
			try {
				FileReader reader = new FileReader("/proc/cpuinfo");
				BufferedReader br = new BufferedReader(reader);
				String line = null;
				while ((line = br.readLine()) != null) {
					if (line.contains("neon")) {
						result = true;
						break;
					}
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
	}

}

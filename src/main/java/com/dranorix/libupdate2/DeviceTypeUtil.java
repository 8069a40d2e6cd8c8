/*
 * Collects the device's CPU ABI strings and NEON support once and caches them for every caller of
 * getMachineInfo. It also classifies the device from battery broadcasts: startCheck stores the
 * listener and context, then registers a receiver for ACTION_BATTERY_CHANGED. Each broadcast with
 * a known battery status reports Type_Mobel, and any other status reports Type_Domestic. stopCheck
 * must come after startCheck, since it unregisters the receiver registered there.
 */
package com.dranorix.libupdate2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * <p/>
 * 功能：设备型号检测工具<br/>说明：根据CPU信息和电池状态判断设备的型号
 */
public class DeviceTypeUtil {
    private static final String TAG = "DeviceTypeUtil";

    /**
     * Filled on the first getMachineInfo call, then shared by every later caller.
     */
    private static MachineSpecs machineSpecs = null;

    public static class MachineSpecs {
        public String mCPUABI;
        public String mCPUABI2;
        public boolean mNeonSupport;

        /**
         * Both ABI fields are set even when detection fails, so readers never see null from this
         * constructor.
         */
        public MachineSpecs() {
            String cpuABI = android.os.Build.CPU_ABI;
            String cpuABI2 = "none";
            // Below FROYO, or when the reflective read throws, the second ABI stays "none".
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                try {
                    // CPU_ABI2 is read by reflection
                    Field field = android.os.Build.class.getDeclaredField("CPU_ABI2");
                    cpuABI2 = (String) field.get(null);
                } catch (Exception e) {
                }
            }
            mCPUABI = cpuABI;
            mCPUABI2 = cpuABI2;
            mNeonSupport = isNeonSupport();
        }

        /**
         * Scans /proc/cpuinfo line by line and stops at the first line containing "neon". It
         * yields false when no line matches or the file cannot be opened.
         */
        private boolean isNeonSupport() {
            boolean neonsupport = false;
            String line = null;
            try {
                FileReader fr = new FileReader("/proc/cpuinfo");
                BufferedReader br = new BufferedReader(fr);
                while ((line = br.readLine()) != null) {
                    if (line.contains("neon")) {
                        neonsupport = true;
                        break;
                    } else {
                        neonsupport = false;
                    }
                }
                fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return neonsupport;
        }
    }

    /**
     * 得到当前设备软硬件信息.
     *
     * @return MachineSpecs
     */
    private static MachineSpecs getMachineInfoInternal() {
        // Writes the static cache itself, so the assignment in getMachineInfo stores the same
        // object again.
        machineSpecs = new MachineSpecs();
        return machineSpecs;

    }

    /**
     * 得到当前设备软硬件信息.
     *
     * @return MachineSpecs
     */
    public static synchronized MachineSpecs getMachineInfo() {
        // Being synchronized, concurrent first calls build the specs only once, and every call
        // returns that same instance.
        if (machineSpecs == null) machineSpecs = getMachineInfoInternal();
        return machineSpecs;
    }

    /**
     * <p/>
     * 功能：设备类型
     */
    public static enum DevicesType {
        Type_Mobel, Type_Domestic;
    }

    /**
     * These fields are set by startCheck and monitorBatteryState and read by stopCheck and the
     * receiver.
     */
    private IntentFilter mBatteryLevelFilter;
    private BroadcastReceiver mBatteryLevelRcvr;
    private DeviceTypeResultListener mDeviceTypeResultListener;
    private Context mContext;

    /**
     * 设备型号检测结果监听接口
     */
    public static interface DeviceTypeResultListener {
        void onDevicesType(DevicesType type);
    }

    /**
     * 开始检测设备信息
     *
     * @param context  上下文对象
     * @param listener 设备型号监听接口
     */
    public void startCheck(Context context, DeviceTypeResultListener listener) {
        // The listener and context must be stored before monitorBatteryState runs, because
        // registration uses mContext and the receiver reads the listener.
        mDeviceTypeResultListener = listener;
        mContext = context;
        monitorBatteryState();
    }

    /**
     * 停止检测设备信息
     */
    public void stopCheck() {
        // Clearing the listener means any broadcast still being delivered reports nothing.
        mContext.unregisterReceiver(mBatteryLevelRcvr);
        mDeviceTypeResultListener = null;
    }

    /**
     * 监听电池状态
     */
    private void monitorBatteryState() {

        mBatteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                // A missing status extra gives -1 and falls to default, which reports
                // Type_Domestic. The listener is called again on every battery broadcast, not just
                // once.
                switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {

                    case BatteryManager.BATTERY_STATUS_CHARGING:
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_FULL:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        if (null != mDeviceTypeResultListener) {
                            mDeviceTypeResultListener.onDevicesType(DevicesType.Type_Mobel);
                        }
                        break;
                    default:
                        if (null != mDeviceTypeResultListener) {
                            mDeviceTypeResultListener.onDevicesType(DevicesType.Type_Domestic);
                        }
                        break;
                }
            }
        };
        mBatteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(mBatteryLevelRcvr, mBatteryLevelFilter);
    }

}

/*
 * Reports connectivity state, network type, local IP and MAC addresses, and Wi-Fi details using
 * ConnectivityManager, WifiManager and java.net.NetworkInterface. getConnectType first asks
 * isNetworkConnected, then probes getNetworkInfo per type in a fixed order. getIPAddress and
 * getMacAddress walk the interface list through their get*FromNetworkInterface helpers. MAC
 * strings are cached per interface name in macMap, shared by the wlan0 and eth0 helpers and direct
 * callers. Several lookups catch failures and fall back to an empty string or null.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import app.context.AppContextHolder;

public class NetworkUtils {
    public static final String TAG = "NetworkUtils";
    /**
     * Maps interface name to MAC text; a null or empty entry is recomputed on the next lookup, so
     * only non-empty results are reused.
     */
    public static Map<String,String> macMap = new HashMap<String, String>();
    
    /**
     * Passed to ConnectivityManager.getNetworkInfo as a network type id alongside the platform
     * TYPE_* constants.
     */
    public static final int TYPE_PPPOE = 14;
    public static final int TYPE_DISCONNECT = 0;
    
    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {

        // A null context or any exception from the service lookup reports no connection.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                
                LogUtils.debug(TAG, "isNetworkConnected isAvailable = " + info.isAvailable() + ", isConnected = "
                    + info.isConnected() + ", getType = " + info.getType() + ", getTypeName = " + info.getTypeName(), new Object[0]);
                
                // Both flags must hold; an available network that is still connecting counts as
                // disconnected.
                if (info.isAvailable() && info.isConnected())
                    return true;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return false;
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public static int getConnectType(Context context) {
    	int type = TYPE_DISCONNECT;
    	
        // When disconnected the result stays TYPE_DISCONNECT (0).
        if (!isNetworkConnected(context)) {
            LogUtils.debug(TAG, "net is disconnect", new Object[0]);
        } else {
        	// 这个地方的先后关系要特别注意
        	
        	// 先判断以太网
        	if (isAvailableAndConnected(getNetworkInfo(context, ConnectivityManager.TYPE_ETHERNET))) {
        		type = ConnectivityManager.TYPE_ETHERNET;
        	}
        	// 其次判断pppoe
        	else if (isAvailableAndConnected(getNetworkInfo(context, TYPE_PPPOE))) {
        		type = TYPE_PPPOE;
        	}
        	// 其次判断wifi
        	else if (isAvailableAndConnected(getNetworkInfo(context, ConnectivityManager.TYPE_WIFI))) {
        		type = ConnectivityManager.TYPE_WIFI;
        	}
        	// 最后判断WimaX
        	else if (isAvailableAndConnected(getNetworkInfo(context, ConnectivityManager.TYPE_WIMAX))) {
        		type = ConnectivityManager.TYPE_WIMAX;
        	}
        	// 以上都不匹配时，默认为这个参数
        	else {
                // Connected but with none of the four probed types up, e.g. only a mobile link,
                // still reports Ethernet.
                type = ConnectivityManager.TYPE_ETHERNET;
            }
        }
        
        return type;
    }

    /**
     * 获取对应网络信息
     */
    public static NetworkInfo getNetworkInfo(Context context, int type) {
        NetworkInfo netInfo = null;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or the platform has no NetworkInfo for that type
        // id.
        if (connectivity != null) {
            netInfo = connectivity.getNetworkInfo(type);
        }
        return netInfo;
    }
    
    public static boolean isAvailableAndConnected(NetworkInfo network) {
    	boolean status = false;
    	if ((network != null) && (network.isConnected()) && (network.isAvailable())) {
    		status = true;
    	}
    		
    	return status;
    }
    
    /**
     * 获取ip地址
     */
    public static String getIPAddress(String netInterface)
    {
        String result = "";
        
        try
        {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
    
            if (nis == null)
            {
                return result;
            }
            
            while (nis.hasMoreElements())
            {
                NetworkInterface ni = nis.nextElement();
                
                // Interfaces are tried in enumeration order and the first non-empty address is
                // returned; with no match the last helper result, an empty string, is returned.
                result = getIPFromNetworkInterface(ni, netInterface);
                if (TextUtils.isEmpty(result) == false)
                {
                    return result;
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public static String getIPFromNetworkInterface(NetworkInterface ni, String netInterface)
    {
        // A null or empty name means any interface, so the first one with a usable address wins.
        boolean isGetSpecialDevice = !TextUtils.isEmpty(netInterface);

        if (ni != null && (isGetSpecialDevice == false || ni.getName().equalsIgnoreCase(netInterface)))
        {
            Enumeration<InetAddress> ias = ni.getInetAddresses();

            if (ias == null)
                return "";

            while (ias.hasMoreElements())
            {
                InetAddress ip = ias.nextElement();

                // Loopback and link-local addresses are skipped; the address returned may be IPv4
                // or IPv6 depending on enumeration order.
                if (ip.isLoopbackAddress() || ip.isLinkLocalAddress())
                    continue;
                else
                    return ip.getHostAddress();
            }
        }

        return "";
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(String netInterface)
    {
    	String result = macMap.get(netInterface);
    	
    	if (TextUtils.isEmpty(result) == true) {
	        try
	        {
	            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
	    
	            if (nis == null)
	            {
	                return result;
	            }
	            
	            byte[] mac = getMacFromNetworkInterface(nis, netInterface);
	            if (mac != null) {
	            	result = StringUtils.byteArrayToHexString(mac, 0, mac.length);
	            }
	        }
	        catch (Throwable e)
	        {
	        	LogUtils.error(TAG, e);
	        }
	        
	        LogUtils.debug(TAG, "getMacAddress : " + result, new Object[0]);
	        // The result is stored even when empty or null, but such entries are scanned again
	        // next time by the emptiness check above.
	        macMap.put(netInterface, result);
    	}
        
        return result;
    }
    
    public static byte[] getMacFromNetworkInterface(Enumeration<NetworkInterface> nis, String netInterface)
            throws SocketException {
        boolean isGetSpecialDevice = false;

        // A name that is null or only whitespace selects the first interface, which may have no
        // hardware address, e.g. loopback, giving null.
        if (netInterface != null && netInterface.trim().length() > 0) {
            isGetSpecialDevice = true;
        }

        while (nis.hasMoreElements()) {
            NetworkInterface ni = nis.nextElement();

            // Names match case-insensitively; the first match ends the search even if its
            // getHardwareAddress is null.
            if (ni != null && (isGetSpecialDevice == false || ni.getName().equalsIgnoreCase(netInterface))) {
                return ni.getHardwareAddress();
            }
        }

        return null;
    }
    
    public static int getWifiSignalStrenth() {
    	// 利用WifiManager查看当前无线AP，如果是null，则表示未连接
  	    WifiManager wifiService = (WifiManager)AppContextHolder.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  	  	WifiInfo wifiinfo = wifiService.getConnectionInfo();
  	  	String mBSSID = wifiinfo.getBSSID();
  	  	if(mBSSID!=null){	
  	  		// Five levels map the RSSI to 0..4; 100 is returned when no BSSID is reported, which
  	  		// callers can tell apart from any level.
  	  		return WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5);
  	  	} 
  	  	return 100;
    }
    
    public static String getWifiMacAddress(Context context) {
        String result = "";
        
        // From API 23 (VERSION_CODES.M) on, the MAC comes from the wlan0 interface through the
        // cached getMacAddress instead of WifiInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = getMacAddress("wlan0");
        } else {
            try
            {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                result = wifiInfo.getMacAddress();
                
                // If the reported address is empty or equals the literal checked here and Wi-Fi is
                // off, Wi-Fi is switched on, polled once a second up to 10 times, then switched
                // off again, so this call can block for about ten seconds.
                if (TextUtils.isEmpty(result) || result.equals("00:00:00:00:00:00")) {
                    if (!wifiMgr.isWifiEnabled()) {
                        wifiMgr.setWifiEnabled(true);
                        for(int i = 0; i<10; i++) {
                            LogUtils.debug(TAG, "try to get wifi mac " + i, new Object[0]);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            result = wifiMgr.getConnectionInfo().getMacAddress();
                            if(result != null && (!result.equals("00:00:00:00:00:00"))) {
                                break;
                            }
                        }
                        wifiMgr.setWifiEnabled(false);
                    }
                }
                
                // Colons are stripped, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
                result = result.replaceAll(":", "");
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        	
        LogUtils.debug(TAG, "getWifiMacAddress : " + result, new Object[0]);
        
        return result;
    }
    
    /**
     * Uses the same sources as getWifiMacAddress but never toggles Wi-Fi, so it returns promptly
     * and may yield an empty string.
     */
    public static String getWifiMacAddressNoTry(Context context) {
        String result = "";
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = getMacAddress("wlan0");
        } else {
            try {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                
                if(wifiInfo != null){
                    result = wifiInfo.getMacAddress();
                    result = StringUtils.safeString(result);
                    result = result.replaceAll(":", "");
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        
        LogUtils.debug(TAG, "getWifiMacAddressNoTry : " + result, new Object[0]);
        
        return result;
    }
    
    /**
     * Scans eth0 directly on each call, bypassing macMap, and returns the raw bytes or null.
     */
    public static byte[] getMacAddressFormatByte() {
		byte[] mac = null;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface
					.getNetworkInterfaces();
			if (nis != null) {
				mac = getMacFromNetworkInterface(nis, "eth0");
			}
		} catch (Throwable e) {
			LogUtils.error(TAG, e);
		}
		return mac;
	}

    
    public static String getEthMacAddress() {
    	return  getMacAddress("eth0");
    }
    
    public static String getWifiSsid() {
		// 从连接管理器中查看wifi连接信息，如果wifi连接成功，则可以返回WifiInfo对象
		Context context = AppContextHolder.getInstance().getContext();
		// Only reports an SSID when getConnectType picks Wi-Fi, so an active Ethernet or PPPoE
		// link makes this return an empty string even while Wi-Fi is associated.
		if (getConnectType(context) == ConnectivityManager.TYPE_WIFI) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
				// 利用WifiManager查看当前无线AP，如果是null，则表示未连接
				WifiManager wifiService = (WifiManager) context
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
				WifiInfo wifiinfo = wifiService.getConnectionInfo();
				if (wifiinfo != null) {
					return wifiinfo.getSSID();
				}
			}

		}
		return "";
	}
}

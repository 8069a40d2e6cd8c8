package device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import app.file.FileUtils2;

import com.lib.service.ServiceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NetUtils {
    public final static String LOG_TAG = "NetUtils";
    
    /**
     * Cached eth0 MAC; empty means not yet found. getMacAddress2 may store the wireless MAC here.
     */
    public static String wiredMac = "";
    public static String wirelessMac = "";
    /**
     * When Wi-Fi info reports this value on API levels below 9, getWirelessMac reads the address
     * from sysfs instead.
     */
    public static String defaultMac = "02:00:00:00:00:00";

    public static String getMacAddress2(final Context context) {
    	// Prefers the eth0 address and falls back to wlan0; either result is stored in wiredMac,
    	// so later getWiredMac calls return it from the cache.
    	String mac = getWiredMac();
    	if(TextUtils.isEmpty(mac))
    	{
    		mac = getWirelessMac(context);
    		wiredMac = mac;
    	}
    	else
    	{
    		wiredMac = mac;
    	}
	    return wiredMac;
	}
    
    public static String getGatewayIp(final Context context) {
    	// ip route is tried first; only when it gives no default route does the active network
    	// type choose the source.
    	String gwip = NetUtils.getRouteGateway();
    	if(TextUtils.isEmpty(gwip)){
    		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// get Active networkInfo
			NetworkInfo ni = connManager.getActiveNetworkInfo();
			// With no active network there is no gateway to ask for.
			if (ni == null) {
				ServiceManager.getLogService().publish(LOG_TAG, "Network Info is null");
				return "0.0.0.0";
			}
			switch (ni.getType()) {
			case ConnectivityManager.TYPE_ETHERNET:
				ServiceManager.getLogService().publish(LOG_TAG, "TYPE_ETHERNET");
				gwip = NetUtils.getEthernetGateway();
				break;
			default:
				ServiceManager.getLogService().publish(LOG_TAG, "TYPE_OTHER");
				gwip = NetUtils.getDhcpGateway(context);
				break;
			}
    	}
    	
		if ("eth0".equals(gwip) || "wlan0".equals(gwip) || "".equals(gwip)) {
			gwip = "0.0.0.0";
		}
    	return gwip;
    }

	public static String getIpAddress2(final Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		String ipStr = "0.0.0.0";
		// get Active networkInfo
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null) {
			  ServiceManager.getLogService().publish(LOG_TAG, "info is null");
			return ipStr;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_ETHERNET:
			ipStr = getLocalIpv4Address();
			break;
		case ConnectivityManager.TYPE_WIFI:
			ipStr = getWifiIpAddress(context);
			if (TextUtils.isEmpty(ipStr) || "0.0.0.0".equals(ipStr)) {
				ServiceManager.getLogService().publish(LOG_TAG, "get wifi net false , use get Local ip");
				ipStr = getLocalIpv4Address();
			}
			break;
		default:
			ServiceManager.getLogService().publish(LOG_TAG, "UnKnow net type " + info.getType());
			break;
		}
		return ipStr;
	}
	
	public static String getLocalIpv4Address() {
	    try {
	    	// Returns the first non-loopback IPv4 address in interface enumeration order, which
	    	// may belong to any interface, not only the active one.
	    	for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	    		NetworkInterface intf = en.nextElement();
	    		for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	    			InetAddress mInetAddress = enumIpAddr.nextElement();
	    			if (!mInetAddress.isLoopbackAddress() && mInetAddress instanceof Inet4Address) {
					    return mInetAddress.getHostAddress().toString();
	    			}
	    		}
	    	}
	    } catch (Exception e) {
	            ServiceManager.getLogService().develop("WifiPreference IpAdd", e.toString());
	    }
	    return "0.0.0.0";
	}

	public static String getWiredMac() {
		try {
			// Looked up only while the cache is empty; if there is no eth0 it stays empty and is
			// searched again on the next call.
			if(TextUtils.isEmpty(wiredMac))
			{
				if (Build.VERSION.SDK_INT < 9) {
					// Before API level 9 the sysfs file is read and cut to 17 characters, the
					// length of "XX:XX:XX:XX:XX:XX", which drops a trailing newline.
					wiredMac = FileUtils2.readTextFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
				} else {
					List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
					for (NetworkInterface nif : all) {
						if (nif.getName().equalsIgnoreCase("eth0")) {
							byte[] macBytes = nif.getHardwareAddress();
							if (macBytes == null) {
								wiredMac = "";
							} else {
								StringBuilder macText = new StringBuilder();
								for (byte b : macBytes) {
									// Each byte becomes two upper-case hex digits and a colon, so
									// bytes 00 1A 2B 3C 4D 5E give "00:1A:2B:3C:4D:5E:" before the
									// last colon is removed.
									macText.append(String.format("%02X:", b));
								}

								// An empty hardware address produces no text, so there is no colon
								// to remove.
								if (macText.length() > 0) {
									macText.deleteCharAt(macText.length() - 1);
								}
								wiredMac = macText.toString();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ServiceManager.getLogService().publish(LOG_TAG, "getWiredMac IOException: " + e.toString());
		}
		return wiredMac;
	}
	
	public static String getWifiSsid(Context context) {
	    String ssid = "";
		try {
		    // The SSID is read only when the active network is Wi-Fi; otherwise "" is returned.
		    if (getNetworkType(context) ==
		        ConnectivityManager.TYPE_WIFI) {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = (wifi == null ? null : wifi.getConnectionInfo());
				if (info != null) {
					ssid = info.getSSID();
				}
				// Surrounding double quotes are removed by dropping the first and last characters.
				if (ssid.startsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssid;
	}
	
    public static int getWifiRssi(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiMgr.isWifiEnabled();
        // 0 is returned when Wi-Fi is off or there is no connection info.
        int rssi = 0;
        if (wifiEnabled) {
            WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
            if (connectionInfo != null) {
                rssi = connectionInfo.getRssi();
            }
        }
        return rssi;
    }
	
    /**
     * Maps the Wi-Fi RSSI to a level: 2 strong, 1 medium, 0 weak.
     */
    public static int getWifiSignalLevel(Context context) {
        int rssi = getWifiRssi(context);
        // For example, -45 dBm gives 2, -60 gives 1 and -80 gives 0.
        if (rssi > -50) {
            return 2;
        } else if (rssi > -70) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getWifiIpAddress(Context context) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int ipAddress = wifiInfo.getIpAddress();
            byte[] ba = {
                    (byte) (ipAddress & 0x000000FF),
                    (byte) ((ipAddress >> 8) & 0x000000FF),
                    (byte) ((ipAddress >> 16) & 0x000000FF),
                    (byte) ((ipAddress >> 24) & 0x000000FF)
            };

            String ipAddrString = "";
            try {
                ipAddrString = InetAddress.getByAddress(ba).getHostAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ipAddrString;
    }

	public static String getWirelessMac(Context context) {
	    try {
	    	// Computed only while the cache is empty; the all-zero checks below clear it, so a bad
	    	// value is not kept.
	    	if(TextUtils.isEmpty(wirelessMac))
	    	{
	    		if (Build.VERSION.SDK_INT < 9) {
	            	WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			        WifiInfo info = (wifi == null ? null : wifi.getConnectionInfo());
			        // Before API level 9 the address comes from Wi-Fi info, and sysfs is read when
			        // Wi-Fi info reports the value held in defaultMac.
			        wirelessMac = info.getMacAddress();
			        if(defaultMac.equals(wirelessMac))
			        {
			        	wirelessMac = FileUtils2.readTextFile("/sys/class/net/wlan0/address").toUpperCase().substring(0, 17);	
			        }
			        if(wirelessMac==null){
			        	wirelessMac = "";
			        }
	            } else {
	                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
	                for (NetworkInterface nif : all) {
	                    if (nif.getName().equalsIgnoreCase("wlan0")) {
	                        byte[] macBytes = nif.getHardwareAddress();
	                        if (macBytes == null) {
	                            wirelessMac = "";
	                            // An interface without a hardware address clears the cache and is
	                            // skipped.
	                            continue;
	                        }
	                        
	                        StringBuilder macText = new StringBuilder();
	                        for (byte b : macBytes) {
	                            macText.append(String.format("%02X:", b));
	                        }

	                        if (macText.length() > 0) {
	                            macText.deleteCharAt(macText.length() - 1);
	                        }
	                        wirelessMac = macText.toString();
	                    }
	                }
	            }
	        } 
	    } catch (Exception e) {
	    	ServiceManager.getLogService().publish(LOG_TAG, "getWirelessMac->Exception: " + e.toString());
	    	// Any failure clears the cache, so the next call tries again.
	    	wirelessMac = "";
	    }
	    
	    // All-zero addresses in the listed spellings count as no address.
	    if (wirelessMac.equals("00:00:00:00:00:00")
	        || wirelessMac.equals("0:0:0:0")
	        || wirelessMac.equals("00.00.00.00.00.00")
	        || wirelessMac.equals("0.0.0.0")
	        || wirelessMac.equals("000000000000")) {
	    	wirelessMac = "";
	    }
	    // Only the returned copy is upper-cased; the cached field keeps the case it was read with.
	    return wirelessMac.toUpperCase();
	}

    public static String getDhcpGateway(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifi!=null)
        {
        	android.net.DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        	if(dhcpInfo==null)return "";
        	// The DHCP gateway int holds the first octet in its lowest byte, which is the order
        	// longToIp expects.
        	return longToIp(dhcpInfo.gateway);
        }
        return "";
    }

    // Formats an address stored with its first octet in the lowest byte.
    public static String longToIp(long ip) {
        int[] b = new int[4];
        b[0] = (int) ((ip >> 24) & 0xff);
        b[1] = (int) ((ip >> 16) & 0xff);
        b[2] = (int) ((ip >> 8) & 0xff);
        b[3] = (int) (ip & 0xff);
        String x = Integer.toString(b[3]) + "." + Integer.toString(b[2])
                   + "." + Integer.toString(b[1]) + "." + Integer.toString(b[0]);
        return x;
    }

    public static boolean isNetworkConnected(Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		// True only when there is an active network that is connected, not merely available.
		return (netInfo != null && netInfo.isConnected());
	}
    
    public static String[] getDnsServers() {
        String[] dns = new String[] {
            "", ""
        };

        try {
            // Runs getprop for net.dns1 and net.dns2 and appends every output line to slot 0 or
            // slot 1.
            for (int i = 1; i <= 2; ++i) {
                Process p = Runtime.getRuntime().exec("getprop net.dns" + i);
                InputStream is = p.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    dns[i - 1] += line;
                }
                p.destroy();
            }
        } catch (IOException e) {
            // On an IOException the whole result is null, not an array, so callers must check for
            // null.
            dns = null;
            e.printStackTrace();
        }
        return dns;
    }
    
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Checks only that the network is available; it may not be connected yet.
        return networkInfo != null && networkInfo.isAvailable();
    }
    
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Returns -1 when there is no active network or it is not available; otherwise returns its
		// ConnectivityManager type constant.
		if (info != null && info.isAvailable() ){
			int type = info.getType();
			switch (type) {
			case ConnectivityManager.TYPE_WIFI: {
				return ConnectivityManager.TYPE_WIFI;
			}
			default:
				return type;
			}
		}
		return -1;
	}
    
    public static String getRouteGateway(){
    	try {
    		Process process = Runtime.getRuntime().exec("ip route");
            InputStream loggingStream = process.getInputStream();
            InputStreamReader ir = new InputStreamReader(loggingStream);
            BufferedReader br = new BufferedReader(ir);
            String s;
            while ((s = br.readLine()) != null) {
            	if (s.startsWith("default")) {
            		return  s.split(" ")[2];
				}
            }
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    public static String getEthernetGateway(){
    	String re = "";
    	try {
    		Process process = Runtime.getRuntime().exec("getprop ");
            InputStream loggingStream = process.getInputStream();
            InputStreamReader ir = new InputStreamReader(loggingStream);
            BufferedReader br = new BufferedReader(ir);
            String s;
            while ((s = br.readLine()) != null) {
            	if (s.contains("gateway")&&s.contains("eth")) {
            		ServiceManager.getLogService().develop(LOG_TAG, s);
            		re = s.split(":")[1].trim();
            		re = re.replace("[", "");
            		re = re.replace("]", "");
            	}
            }
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return re;
    }
}

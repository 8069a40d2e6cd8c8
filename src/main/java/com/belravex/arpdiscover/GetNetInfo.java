package com.belravex.arpdiscover;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNetInfo {
	public static final String TAG = "netInfoTag";
	public final static String INITMAC = "00:00:00:00:00:00";
	public final static String INITIP = "0.0.0.0";
	public final static int INITCIDR = 24;
	/**
	 * Once filled with the escaped IP, this matches a whole /proc/net/arp line whose address
	 * column is that IP and whose next columns are literally 0x1 and 0x2, and it captures the MAC
	 * column that follows.
	 */
	private final static String MAC_RE = "^%s\\s+0x1\\s+0x2\\s+([:0-9a-fA-F]+)\\s+\\*\\s+\\w+$";
	private Context context;
	public int cidr = INITCIDR;
	public String ip = INITIP;
	private final static int BUF = 8 * 1024;

	public GetNetInfo(Context context) {
		this.context = context;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			ip = getWifiDevIp(wifiManager);
			cidr = getWifiDevCidr(wifiManager);
		} else {
			Log.i(TAG, "wifi is disable!");
		}
	}

	public String getWifiDevIp(WifiManager wifimanage) {
		WifiInfo wifiinfo = wifimanage.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();
		// The int from WifiInfo holds the first octet in its lowest byte, so the bytes are taken
		// low to high to get address order.
		byte[] addressByte = new byte[] { (byte) (ipAddress & 0xff),
				(byte) (ipAddress >> 8 & 0xff),
				(byte) (ipAddress >> 16 & 0xff),
				(byte) (ipAddress >> 24 & 0xff) };
		InetAddress myaddr = null;
		try {
			myaddr = InetAddress.getByAddress(addressByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String ip = myaddr.getHostAddress();
		Log.i(TAG, "zyl:getIp, ip=" + ip);
		return ip;
	}

	public int getWifiDevCidr(WifiManager wifimanage) {
		DhcpInfo dhcpInfo = wifimanage.getDhcpInfo();
		int myNetmaskInt = dhcpInfo.netmask;
		String tempMaksStrings[] = { "" + (myNetmaskInt & 0xFF),
				"" + ((myNetmaskInt >> 8) & 0xFF),
				"" + ((myNetmaskInt >> 16) & 0xFF),
				"" + ((myNetmaskInt >> 24) & 0xFF) };
		int myCIDR = 0;
		for (int i = 0; i < tempMaksStrings.length; i++) {
			// count the 1 digits of the octet written in binary
			int binaryDigits = Integer.parseInt(Integer.toBinaryString(Integer
					.parseInt(tempMaksStrings[i])));
			for (int j = 1; j < 9; j++) {
				if (binaryDigits % 10 == 1) {
					myCIDR++;

				}
				binaryDigits = binaryDigits / 10;
			}
		}
		return myCIDR;
	}

	public static long getUnsignedLongFromIp(String ip_addr) {
		String[] ip_array = ip_addr.split("\\.");
		long ip = (Integer.parseInt(ip_array[0]) * 256L * 256 * 256)
				+ (Integer.parseInt(ip_array[1]) * 256L * 256)
				+ (Integer.parseInt(ip_array[2]) * 256L)
				+ Integer.parseInt(ip_array[3]);
		return ip;
	}

	public static String getIpFromLongUnsigned(long myIp_addr) {
		String ip = "";
		for (int i = 3; i > -1; i--) {
			ip += ((myIp_addr >> 8 * i) & 0xFF) + ".";
		}
		return ip.substring(0, ip.length() - 1);
	}

	public static String getHardwareAddress(String ip) {
		String hw = INITMAC;
		if (ip != null) {
			String ptrn = String.format(MAC_RE,
					ip.replace(".", "\\."));
			Pattern pattern = Pattern.compile(ptrn);
			String line;
			Matcher matcher;
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader("/proc/net/arp"), BUF);
				// Stops at the first matching line. When no line matches, or ip is null, the
				// all-zero MAC is returned.
				while ((line = bufferedReader.readLine()) != null) {
					matcher = pattern.matcher(line);
					if (matcher.matches()) {
						hw = matcher.group(1);
						break;
					}
				}
				bufferedReader.close();
			} catch (IOException e) {
				Log.e(TAG, "Can't open/read file ARP: " + e.getMessage());
				return hw;
			}

		} else {
			Log.e(TAG, "ip is null");
		}
		return hw;

	}

	/**
	 * Returns the first port, as text, whose ping reply has result ok, or the string false when
	 * none answers.
	 */
	public static String hasDevice(String ip, int range) {
		String found = "false";
		int basePort = 12580;
		int searhTry = range;
		// Tries up to range ports, counting down from basePort, each with 500 ms connect and read
		// timeouts; a range of 0 or less still makes one attempt. Every failure, from network
		// errors to non-JSON replies, is swallowed and moves on to the next port.
		while (true) {
			HttpClient httpCient = new DefaultHttpClient();
			try {
				HttpGet getMethod = new HttpGet("http://" + ip + ":"
						+ basePort + "/?Action=ping");
				HttpParams httpParameters = httpCient.getParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 500;
				int timeoutSocket = 500;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpResponse response = httpCient.execute(getMethod);
				if (response.getEntity() != null) {
					String content = EntityUtils.toString(response.getEntity());
					JSONObject json = new JSONObject(content);
					String result = json.getString("result");
					if (result.equals("ok")) {
						found = basePort + "";
						break;
					}
				} else {
					Log.i(TAG, "content is null");
				}
			} catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (ParseException e) {
			} catch (JSONException e) {
			}
			basePort--;
			searhTry--;
			if (searhTry <= 0) {
				break;
			}
		}
		Log.i(TAG, found+"  ip:"+ip+"    "+range);
		return found;
	}

}

/*
 * Collects the host's network details (IPv4 address, netmask, gateway, MAC, and whether the active
 * network is Ethernet) as plain strings or flags, and can raise the calling thread's priority. The
 * wifi manager is asked first. For the IP and MAC, if wifi gives nothing usable, the code scans
 * network interfaces that are up, by name, for a non-loopback IPv4 address. The IP, netmask,
 * gateway and MAC lookups catch and log exceptions and return a default string instead of
 * throwing. Every instance method reads the Context passed to the private constructor.
 */
package org.webrtc.webrtcdemo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.text.format.Formatter;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class MSClientJniUtils {	
	private final Context context;
	
	private MSClientJniUtils(Context context) {
        this.context = context;
    }
	
	/**
	 * Returns 0 on success and -1 if setting the priority throws. It acts on the calling thread
	 * only, and realTime selects urgent-audio priority rather than audio priority.
	 */
	private int SetThreadHighPriority(boolean realTime) {
		try {
			Process.setThreadPriority(realTime ? Process.THREAD_PRIORITY_URGENT_AUDIO : Process.THREAD_PRIORITY_AUDIO);
		} catch (Exception e) {
			Log.e("Dev-Debug", "Set thread("+Process.myTid()+") priority failed: " + e.getMessage());
			return -1;
		}
		return 0;
    }
	
	public static String FormatIP(int IpAddress) {
		return Formatter.formatIpAddress(IpAddress);
	}
	
	/**
	 * Each byte becomes two lowercase hex digits joined by dashes, so {0x0A, 0xFF} gives "0a-ff",
	 * and an empty array gives "".
	 */
	public static String FormatMac(byte[] b) {
		StringBuffer hs = new StringBuffer(b.length);
	    int len = b.length;
	    for (int n = 0; n < len; n++) {
	        // Masking with 0xFF drops sign extension, so byte -1 prints as "ff" instead of
	        // "ffffffff".
	        String stmp = Integer.toHexString(b[n] & 0xFF);
	        if (stmp.length() == 1)
	            hs.append("0").append(stmp);
	        else
	            hs.append(stmp);
	        if (n + 1 < len) {
	            hs.append("-");
	        }
	    }
	    return String.valueOf(hs);
	}

	
	/**
	 * Returns "" when neither the wifi lookup nor the interface scan yields an address.
	 */
	private String GetHostIp() {
		String hostIp = "";
		try {
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null) {
					hostIp = FormatIP(info.getIpAddress());
					Log.e("Dev-Debug", "GetHostIp fromWifi: " + hostIp);
					// An all-zero address means wifi has no address, so it is cleared to force the
					// interface scan below.
					if (hostIp.equals("0.0.0.0")) {
						hostIp = "";
					}
				}
			}
		} catch (Exception e) {
			Log.e("Dev-Debug", "GetHostIp: " + e.toString());
		}
		
		if (hostIp.isEmpty()) {
			try {
				Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
				// Only eth0 and eth1 are checked, and the scan stops at the first qualifying IPv4
				// address because hostIp is then non-empty.
				while (hostIp.isEmpty() && en.hasMoreElements()) {
					NetworkInterface intf = en.nextElement();
					if (intf.isUp() && (intf.getName().toLowerCase().equals("eth0") || intf.getName().toLowerCase().equals("eth1"))) {
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
		                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())
		                    		&& (inetAddress.getHostAddress() != null && !inetAddress.getHostAddress().equals("null"))) {
		                        hostIp = inetAddress.getHostAddress().trim();
		                        Log.e("Dev-Debug", "GetHostIp fromEth: " + hostIp);
		                        break;
		                    }
						}
					}
				}
			} catch (Exception e) {
				Log.e("Dev-Debug", "GetHostIp: " + e.toString());
			}
		}
		
		return hostIp;
	}
	
	private String GetNetMask() {
		// Falls back to the all-ones mask when wifi or its DHCP info is unavailable; unlike the IP
		// lookup there is no interface scan.
		String netMask = "255.255.255.255";
		try {
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				DhcpInfo dhcpInfo = wifi.getDhcpInfo();
				if(dhcpInfo != null) {
					netMask = FormatIP(dhcpInfo.netmask);
				}
			}
		} catch (Exception e) {
			Log.e("Dev-Debug", "GetNetMask: " + e.toString());
		}
		return netMask;
	}
	
	private String GetGateWay() {
		// Stays "" when the gateway can't be read from wifi DHCP info.
		String gateWay = "";
		try {
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				DhcpInfo dhcpInfo = wifi.getDhcpInfo();
				if(dhcpInfo != null) {
					gateWay = FormatIP(dhcpInfo.gateway);
				}
			}
		} catch (Exception e) {
			Log.e("Dev-Debug", "GetGateWay: " + e.toString());
		}
		return gateWay;
	}
	
	private String GetHostMac() {
		String hostMac = "";
		try {
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null) {
					hostMac = info.getMacAddress();
					Log.e("Dev-Debug", "GetHostMac fromWifi: " + hostMac);
					// Android 6 and later give this placeholder instead of the real wifi MAC.
					if (hostMac.equals("02:00:00:00:00:00")) {
						hostMac = "";
					}
					if (!hostMac.isEmpty()) {
						// Colons become dashes so the result has the same separator as FormatMac
						// output from the fallback path.
						hostMac = hostMac.replace(":", "-");
						Log.e("Dev-Debug", "*GetHostMac fromWifi: " + hostMac);
					}
				}
			}
		} catch (Exception e) {
			Log.e("Dev-Debug", "GetHostMac: " + e.toString());
		}
		
		if (hostMac.isEmpty()) {
			try {
				Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
				while (hostMac.isEmpty() && en.hasMoreElements()) {
					NetworkInterface intf = en.nextElement();
					// This fallback checks eth0 and wlan0, and it takes the interface's hardware
					// address only once that interface holds a usable IPv4 address.
					if (intf.isUp() && (intf.getName().toLowerCase().equals("eth0") || intf.getName().toLowerCase().equals("wlan0"))) {
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())
									&& !inetAddress.getHostAddress().equals("null") && (inetAddress.getHostAddress() != null)) {
								hostMac = FormatMac(intf.getHardwareAddress());
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("Dev-Debug", "GetHostMac: " + e.toString());
			}
		}
		return hostMac;
	}
	
	private boolean IsNetworkWired(){
		ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // True only when the active network is Ethernet; no active network gives false.
        if (info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET) {
        	return true;
        }
        return false;
	}
}

/*
 * Checks MSClientJniUtils against Robolectric's shadowed Android services, reaching its private
 * constructor and methods by reflection as a native caller would. Each test first plants state in
 * a shadow (Wi-Fi connection info, DHCP info or the active network) through the helpers below. It
 * then calls the method by name and asserts on the string, boolean or int that comes back. setUp
 * builds a fresh instance on the application context before every test.
 */
package org.webrtc.webrtcdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MSClientJniUtilsTest {
	private Context context;
	private MSClientJniUtils utils;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Constructor<MSClientJniUtils> ctor = MSClientJniUtils.class.getDeclaredConstructor(Context.class);
		ctor.setAccessible(true);
		utils = ctor.newInstance(context);
	}

	// Calls a private method as the native client does over JNI.
	private Object call(String name, Object... args) throws Exception {
		// Matches on name only, so for an overloaded name whichever declared method turns up first
		// is invoked, and args must fit its parameters or invoke throws IllegalArgumentException.
		for (Method m : MSClientJniUtils.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(utils, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private WifiManager wifi() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Replaces the whole connection info, so each call overrides the IP and MAC set by an earlier
	 * one.
	 */
	private void setWifi(String ip, String mac) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(info).setMacAddress(mac);
		shadowOf(wifi()).setConnectionInfo(info);
	}

	private void setActiveNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	@Test
	public void setThreadHighPriority() throws Exception {
		assertEquals(0, call("SetThreadHighPriority", true));
		// true must leave the calling thread at THREAD_PRIORITY_URGENT_AUDIO and false at
		// THREAD_PRIORITY_AUDIO, with both calls returning 0.
		assertEquals(Process.THREAD_PRIORITY_URGENT_AUDIO, Process.getThreadPriority(Process.myTid()));
		assertEquals(0, call("SetThreadHighPriority", false));
		assertEquals(Process.THREAD_PRIORITY_AUDIO, Process.getThreadPriority(Process.myTid()));
	}

	@Test
	public void formatIp() {
		// The int is read low byte first: 0xC0=192, 0xA8=168, then 0x01 and 0x01, giving
		// 192.168.1.1.
		assertEquals("192.168.1.1", MSClientJniUtils.FormatIP(0x0101A8C0));
	}

	@Test
	public void formatMac() {
		// Each byte becomes two lowercase hex digits joined by dashes, so 0xFF prints as ff and
		// not as -1; an empty array gives an empty string.
		assertEquals("0a-ff", MSClientJniUtils.FormatMac(new byte[] {0x0A, (byte) 0xFF}));
		assertEquals("", MSClientJniUtils.FormatMac(new byte[0]));
	}

	@Test
	public void hostIpFromWifi() throws Exception {
		setWifi("10.1.2.3", "aa:bb:cc:dd:ee:ff");
		assertEquals("10.1.2.3", call("GetHostIp"));
		setWifi("0.0.0.0", "aa:bb:cc:dd:ee:ff");
		// An all-zero Wi-Fi address must not be reported as is; the test only requires that some
		// other value comes back.
		assertNotEquals("0.0.0.0", call("GetHostIp"));
	}

	@Test
	public void netMaskAndGateWayFromDhcp() throws Exception {
		shadowOf(wifi()).setDhcpInfo(null);
		assertEquals("255.255.255.255", call("GetNetMask"));
		assertEquals("", call("GetGateWay"));
		DhcpInfo dhcp = new DhcpInfo();
		// This uses the same low-byte-first order as FormatIP: 0x00FFFFFF reads FF, FF, FF, 00,
		// which gives 255.255.255.0.
		dhcp.netmask = 0x00FFFFFF;
		dhcp.gateway = 0x0101A8C0;
		shadowOf(wifi()).setDhcpInfo(dhcp);
		assertEquals("255.255.255.0", call("GetNetMask"));
		assertEquals("192.168.1.1", call("GetGateWay"));
	}

	@Test
	public void hostMacFromWifi() throws Exception {
		setWifi("10.1.2.3", "aa:bb:cc:dd:ee:ff");
		assertEquals("aa-bb-cc-dd-ee-ff", call("GetHostMac"));
		setWifi("10.1.2.3", "02:00:00:00:00:00");
		// A MAC of 02:00:00:00:00:00 must not be passed through; only a different result is
		// required.
		assertNotEquals("02-00-00-00-00-00", call("GetHostMac"));
	}

	@Test
	public void isNetworkWired() throws Exception {
		setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		// Only an ethernet-typed active network counts as wired; Wi-Fi and a null active network
		// both give false.
		assertEquals(true, call("IsNetworkWired"));
		setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(false, call("IsNetworkWired"));
		setActiveNetwork(null);
		assertEquals(false, call("IsNetworkWired"));
	}
}

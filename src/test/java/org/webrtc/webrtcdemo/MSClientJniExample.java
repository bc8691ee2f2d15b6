// Stands in for the native client that loads MSClientJniUtils over JNI: it makes the class through
// its private (Context) constructor and calls its private methods, printing what the device reports.
package org.webrtc.webrtcdemo;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSClientJniExample {
	@Test
	public void run() throws Exception {
		// The constructor is private and takes a Context, so it is found by that parameter type
		// and opened before the application context is passed in.
		Constructor<MSClientJniUtils> ctor = MSClientJniUtils.class.getDeclaredConstructor(Context.class);
		ctor.setAccessible(true);
		MSClientJniUtils utils = ctor.newInstance(RuntimeEnvironment.getApplication());

		// getDeclaredMethod needs the exact primitive type, so boolean.class and not
		// Boolean.class.
		Method priority = MSClientJniUtils.class.getDeclaredMethod("SetThreadHighPriority", boolean.class);
		priority.setAccessible(true);
		System.out.println("SetThreadHighPriority: " + priority.invoke(utils, true));
		// These methods take no arguments, so one loop finds each by name alone; an unknown name
		// throws NoSuchMethodException and fails the run.
		for (String name : new String[] {"GetHostIp", "GetNetMask", "GetGateWay", "GetHostMac", "IsNetworkWired"}) {
			Method m = MSClientJniUtils.class.getDeclaredMethod(name);
			m.setAccessible(true);
			System.out.println(name + ": " + m.invoke(utils));
		}
	}
}

/*
 * Shadows the ActivityManager in the speed-up tests, so screens that list running processes and
 * kill packages can be driven with known memory figures. run() replaces the process list and fills
 * PSS_KB by pid, which getProcessMemoryInfo reads back; killBackgroundProcesses appends to KILLED.
 * Both collections are static, shared between the shadow and the helpers, and only run() clears
 * them, so a test should call run() before it reads KILLED. install, setAvailMem and idle set up
 * the package manager, free memory and the main looper clock.
 */
package com.cytalor.mobilesecurity.speedup;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's running processes for the tests: Robolectric keeps no memory per process, so this
 * shadow answers getProcessMemoryInfo with the PSS each process was given, and notes every
 * package killed.
 */
@Implements(ActivityManager.class)
public class DeviceMemory extends ShadowActivityManager {

	/**
	 * PSS in KB, keyed by the pid that run() assigned.
	 */
	static final Map<Integer, Integer> PSS_KB = new ConcurrentHashMap<>();
	/**
	 * Packages in the order they were killed; tests compare it with ordered lists.
	 */
	static final List<String> KILLED = new CopyOnWriteArrayList<>();
	static final int MB = 1024 * 1024;

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer pss = PSS_KB.get(pids[i]);
			// Only dalvikPss is set, and a pid that run() never assigned reports 0.
			infos[i].dalvikPss = pss == null ? 0 : pss;
		}
		return infos;
	}

	@Override
	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		// Recorded before delegating, so the base shadow still handles the kill.
		KILLED.add(packageName);
		super.killBackgroundProcesses(packageName);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets the running processes: each entry is {processName, package, PSS in MB}. */
	static void run(Object[]... processes) {
		PSS_KB.clear();
		KILLED.clear();
		List<RunningAppProcessInfo> list = new ArrayList<>();
		// Incremented before use, so pids start at 101: three processes get 101, 102 and 103.
		int pid = 100;
		for (Object[] p : processes) {
			pid++;
			list.add(new RunningAppProcessInfo((String) p[0], pid, new String[] { (String) p[1] }));
			// MB to KB, e.g. 2000 MB becomes 2,048,000 KB.
			PSS_KB.put(pid, (Integer) p[2] * 1024);
		}
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(list);
	}

	static Object[] proc(String name, int mb) {
		// The process name and the package are the same string.
		return new Object[] { name, name, mb };
	}

	static void install(String pkg, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		// Tests match rows by this label, e.g. "App com.user.a".
		info.applicationInfo.nonLocalizedLabel = "App " + pkg;
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	static void setAvailMem(long bytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Only availMem is set; the other MemoryInfo fields keep their defaults.
		info.availMem = bytes;
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setMemoryInfo(info);
	}

	static void idle(long ms) {
		// Advances the main looper's clock, running every task due within ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}

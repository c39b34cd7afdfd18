/*
 * Wakes the screen and keeps it bright when an alarm fires. Each call creates and acquires a new
 * timed lock and stores it in the static field.
 */
package solnolia.beautiful.girls.calling.prank;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for the alert screen.
 */
public class WakeLock {

	// Long enough for the alert screen to come up; the lock then releases itself.
	private static final long TIMEOUT = 60 * 1000;

	private static PowerManager.WakeLock wakeLock;

	public static void lockOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, rather than only keeping it on if
		// it is already lit. The tag names the lock in system diagnostics.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "prank:alarm");
		wakeLock.acquire(TIMEOUT);
	}
}

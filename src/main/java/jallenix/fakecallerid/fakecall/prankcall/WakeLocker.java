/*
 * Static holder for a full wake lock and a keyguard lock, so a screen can light up the display and
 * dismiss the lock screen, then restore both. acquire and release share the two static fields, so
 * only one pair is held at a time across the app.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
    public static PowerManager.WakeLock wakeLock;
    public static KeyguardManager.KeyguardLock keyguardLock;

    @SuppressLint("InvalidWakeLockTag")
    public static void acquire(Context context) {
        // Only the earlier wake lock is released here; an earlier keyguard lock is replaced
        // without being re-enabled.
        if (wakeLock != null) wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "jallenix.fakecallerid.fakecall.prankcall");


        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock =  keyguardManager.newKeyguardLock("jallenix.fakecallerid.fakecall.prankcall");
        // Kept so that release() below can re-enable the keyguard.
        keyguardLock.disableKeyguard();
        // Acquired with no timeout, so the screen stays on until release() is called.
        wakeLock.acquire();
    }

    /**
     * With nothing held, this only sets the already-null fields to null again.
     */
    public static void release() {
        if (wakeLock != null) wakeLock.release();
        if (keyguardLock != null) keyguardLock.reenableKeyguard();
        keyguardLock = null;
        wakeLock = null;
    }
}

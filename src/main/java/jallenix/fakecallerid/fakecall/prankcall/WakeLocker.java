package jallenix.fakecallerid.fakecall.prankcall;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Holds at most one process-wide wake lock in a static field.
 */
public abstract class WakeLocker {
    public static PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    public static void acquire(Context context) {
        // Releasing first keeps the old lock from staying held once its reference is overwritten.
        if (wakeLock != null) wakeLock.release();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "jallenix.fakecallerid.fakecall.prankcall");


        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock =  keyguardManager.newKeyguardLock("jallenix.fakecallerid.fakecall.prankcall");
        // The keyguard lock is local, and release() below does not re-enable it.
        keyguardLock.disableKeyguard();
        // Acquired with no timeout, so it stays held until release().
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) wakeLock.release();
        // Nulling it makes a repeated release() a no-op instead of releasing the same lock again.
        wakeLock = null;
    }
}

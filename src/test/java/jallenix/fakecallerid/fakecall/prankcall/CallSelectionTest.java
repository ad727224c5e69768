/*
 * Tests that each delay button on CallSelectionActivity finishes the screen, sends the user home
 * and sets one RTC_WAKEUP alarm at click time plus the delay. They also check that the alarm
 * targets the receiver matching the isFrom extra. choose() performs one click and returns the
 * alarm it set; the tests then read its trigger time or its PendingIntent, or fire it and inspect
 * the activity it starts. classOf and shows let a test build whatever screen the alarm started and
 * search it for the caller name.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call's time: each delay schedules the alarm to the receiver of the caller's kind, which raises the call. */
@RunWith(RobolectricTestRunner.class)
public class CallSelectionTest {
    Application app;
    ShadowAlarmManager alarms;
    /**
     * Wall-clock time read just before the click, so a trigger time minus it gives the scheduled
     * delay plus the time the click took.
     */
    long clickedAt;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shadow of the real alarm service, so alarms the activity sets can be read and fired
        // without waiting.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Opens the selection screen with a name and the given isFrom, clicks the button with that id,
     * and checks what every delay shares. The screen must finish, a home intent must be started
     * and the next alarm must be a wall-clock wakeup.
     */
    ShadowAlarmManager.ScheduledAlarm choose(String isFrom, int id) {
        Intent intent = new Intent(app, CallSelectionActivity.class).putExtra("name", "Alice Doe").putExtra("isFrom", isFrom);
        Activity activity = Robolectric.buildActivity(CallSelectionActivity.class, intent).setup().get();
        clickedAt = System.currentTimeMillis();
        activity.findViewById(id).performClick();
        // Runs the main-looper work the click posted before anything is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        return alarm;
    }

    @Test
    public void eachDelaySchedulesTheAlarmThatFar() {
        int[] ids = {R.id._now, R.id._10s, R.id._30s, R.id._01m, R.id._5m, R.id._15m, R.id._30m};
        long[] seconds = {0, 10, 30, 60, 300, 900, 1800};
        for (int i = 0; i < ids.length; i++) {
            // For the 5 minute button, the trigger must land 300000 to 301000 ms after clickedAt;
            // the extra second covers the click itself.
            long delay = choose("Custom", ids[i]).getTriggerAtMs() - clickedAt;
            assertTrue(seconds[i] + " s", seconds[i] * 1000 <= delay && delay <= seconds[i] * 1000 + 1000);
        }
    }

    @Test
    public void theFiredAlarmOpensTheCallScreenWithTheCustomCaller() {
        // The name also goes into the 'file' preferences, so the screen built after the alarm has
        // it whether it reads the extra or the preference.
        app.getSharedPreferences("file", Context.MODE_PRIVATE).edit().putString("name", "Alice Doe").apply();
        ShadowAlarmManager.ScheduledAlarm alarm = choose("Custom", R.id._10s);
        // A custom caller's alarm must target AlarmReceiver; the saved intent is what the
        // PendingIntent delivers.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing runs the receiver, which starts the call screen; idling delivers that start.
        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("Custom", call.getStringExtra("isFrom"));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) classOf(call);
        assertTrue(shows(Robolectric.buildActivity(screen, call).setup().get().getWindow().getDecorView(), "Alice Doe"));
    }

    @Test
    public void aCelebritysAlarmGoesToTheCelebrityReceiver() {
        ShadowAlarmManager.ScheduledAlarm alarm = choose("Celeb", R.id._now);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiverCeleb.class.getName(), sent.getComponent().getClassName());
        assertEquals("Celeb", sent.getStringExtra("isFrom"));
    }

    /**
     * Loads the class named by the intent's component; an unknown name fails the test as an
     * AssertionError instead of a checked exception.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly; false
     * when nothing matches.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

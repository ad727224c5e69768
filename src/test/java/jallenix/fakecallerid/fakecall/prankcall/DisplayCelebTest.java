/*
 * Drives DisplayCelebListActivity, built with a celebrity's name, number and image path. Ringtone
 * and voice open their screens with isFrom Celeb and the celebrity's details. Call now opens a
 * dialog whose watch-video text leads to CallSelectionActivity; the test then picks ten seconds
 * and fires the alarm. It checks that the started call screen shows the celebrity's name, which
 * follows the whole path from this screen to the call. classOf and shows match CallSelectionTest's
 * helpers, with classOf typed for buildActivity.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A celebrity's screen: ringtone, voice, and Call now through the dialog to the celebrity's call screen. */
@RunWith(RobolectricTestRunner.class)
public class DisplayCelebTest {
    Application app;
    DisplayCelebListActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DisplayCelebListActivity.class)
                .putExtra("name", "Kai Everhart").putExtra("number", "+4412345678").putExtra("img", "/madeup001.jpg");
        activity = Robolectric.buildActivity(DisplayCelebListActivity.class, intent).setup().get();
    }

    /**
     * Returns the next started activity, or null when the click started none.
     */
    Intent clicked(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ringtoneAndVoiceOpenTheirScreensForTheCelebrity() {
        Intent ring = clicked(R.id.llAddRingTone);
        assertEquals(SelectRingtoneActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("Celeb", ring.getStringExtra("isFrom"));
        assertEquals("Kai Everhart", ring.getStringExtra("name"));
        Intent voice = clicked(R.id.llAddVoice);
        assertEquals(RecordVoiceActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("Celeb", voice.getStringExtra("isFrom"));
        assertEquals("+4412345678", voice.getStringExtra("number"));
    }

    @Test
    public void callNowThroughTheDialogRaisesTheCelebritysCallScreenWhenTheAlarmFires() {
        // Call now only shows a dialog, so no activity has been started yet.
        assertEquals(null, clicked(R.id.btnCallCelebNow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtWatchVideo).performClick();
        shadowOf(getMainLooper()).idle();
        Intent selection = shadowOf(app).getNextStartedActivity();
        assertEquals(CallSelectionActivity.class.getName(), selection.getComponent().getClassName());
        assertEquals("Celeb", selection.getStringExtra("isFrom"));

        View tenSeconds = Robolectric.buildActivity(CallSelectionActivity.class, selection).setup().get().findViewById(R.id._10s);
        long before = System.currentTimeMillis();
        tenSeconds.performClick();
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Subtracting the 10 s delay gives the click time, which must lie between the clock
        // readings taken just before and after the click.
        long setAt = alarm.getTriggerAtMs() - 10000;
        assertTrue(before <= setAt && setAt <= System.currentTimeMillis());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("Celeb", call.getStringExtra("isFrom"));
        // Built from the alarm's intent, so the screen receives isFrom Celeb.
        View screen = Robolectric.buildActivity(classOf(call), call).setup().get().getWindow().getDecorView();
        assertTrue(shows(screen, "Kai Everhart"));
    }

    @SuppressWarnings("unchecked")
    static Class<? extends android.app.Activity> classOf(Intent intent) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first; true as soon as any TextView in the tree shows exactly text.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

/*
 * Checks that both alarm receivers turn the stored theme id into a start of the matching call
 * activity and pass the isFrom extra through unchanged. For each row of the table the id is
 * written to the "file" preferences, the broadcast is sent and the main looper drained, then
 * exactly one started activity is read back. Id 0 is in the table and maps to the Note 10 screen.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeAsusZenfoneMax;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeAsusZenfoneMaxPro;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSNote10;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSs6;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiRedmiY2;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemelgeStylo3Plus;
import jallenix.fakecallerid.fakecall.prankcall.themes.AtivityThemeXiaomiRedmi4a;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The alarm's receivers raise the call screen of the stored model id, for a custom caller or a celebrity. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();

    void raises(Class<?> receiver, Class<?> screen, String isFrom) {
        // The intent names the receiver class explicitly, so only that receiver gets the
        // broadcast.
        app.sendBroadcast(new Intent(app, receiver).putExtra("isFrom", isFrom));
        // Broadcast delivery runs on the main looper, which must be idled before the receiver has
        // started anything.
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call of raises starts with
        // an empty queue.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(isFrom, started.getStringExtra("isFrom"));
        // A second queued start would mean the receiver opened more than one screen for a single
        // alarm.
        assertNull("one screen only", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachStoredIdRaisesItsScreen() {
        Object[][] screens = {{1, ActivityThemeAsusZenfoneMax.class}, {2, ActivityThemeAsusZenfoneMaxPro.class},
                {13, ActivityThemelgeStylo3Plus.class}, {36, ActivityThemeSSs6.class},
                {43, AtivityThemeXiaomiRedmi4a.class}, {45, ActivityThemeXiaomiRedmiY2.class},
                {0, ActivityThemeSSNote10.class}};
        for (Object[] s : screens) {
            // commit() writes synchronously, so the receiver reads the new id when the broadcast
            // is delivered.
            app.getSharedPreferences("file", 0).edit().putInt("id", (Integer) s[0]).commit();
            // Both receivers read the same "id" key, so each row checks the custom and the
            // celebrity path against the same screen.
            raises(AlarmReceiver.class, (Class<?>) s[1], "Custom");
            raises(AlarmReceiverCeleb.class, (Class<?>) s[1], "Celeb");
        }
    }
}

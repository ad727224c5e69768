/*
 * Drives MainActivity under Robolectric and checks three things: every drawer row and home tile
 * starts the expected screen, the home row closes the drawer, and the quick-call tile schedules an
 * alarm and then finishes. The shared screens array lines up with drawer positions 1 to 4 and with
 * the tile ids, in the same order. next() flushes the main looper and then pops the oldest started
 * intent. Each click must therefore be followed by exactly one next() call, or the intents fall
 * out of step with the assertions.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Drawer position i maps to screens[i - 1] and tile index i maps to screens[i], so reordering
     * the drawer or the tiles means reordering this array too.
     */
    final Class<?>[] screens = {CustomCallActivity.class, CharacterActivity.class,
            SelectCountryWithToolbarActivity.class, ChangeThemeActivity.class};

    String next() {
        // Started activities are only recorded once posted work runs, so the looper is idled
        // before the queue is read; with nothing started, getNextStartedActivity gives null and
        // this throws.
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerOptionsOpenTheirScreensAndHomeClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer's menu view must hold the ListView as its first child, or this cast fails.
        ListView menu = (ListView) ((ViewGroup) main.drawerHolder.menuView).getChildAt(0);
        for (int i = 1; i <= 4; i++) {
            // The row view is null and the id equals the position; position 0 is left for the
            // check below because it does not start a screen.
            menu.performItemClick(null, i, i);
            assertEquals(screens[i - 1].getName(), next());
        }
        // The drawer is opened first so that clicking row 0 has something to close, and the idle
        // lets the close take effect before the check.
        main.drawerHolder.drawer.openDrawer();
        menu.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertFalse(main.drawerHolder.drawer.isDrawerOpen());
    }

    @Test
    public void tilesOpenTheirScreensAndTheDeviceNameShows() {
        // recreate() after setup checks that rebuilding the activity leaves one fragment rather
        // than a second one restored from saved state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertEquals(Build.BRAND + " " + Build.MODEL, ((TextView) main.findViewById(R.id.txt1)).getText().toString());
        int[] tiles = {R.id.llCustomCall, R.id.llCelebrityCall, R.id.llChangeCountry, R.id.llChangeTheme};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
    }

    @Test
    public void quickCallTileSchedulesTheCallInTwoSecondsAndLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's clock does not move between these lines, so the alarm must be set to
        // exactly now + 2000 ms.
        long now = SystemClock.elapsedRealtime();
        main.findViewById(R.id.ll3).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(now + 2000, alarm.getTriggerAtMs());
        Intent call = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), call.getComponent().getClassName());
        assertEquals("Custom", call.getStringExtra("isFrom"));
        // Only the brand is stored as deviceName, while txt1 shows the brand and the model.
        assertEquals(Build.BRAND, app.getSharedPreferences("file", 0).getString("deviceName", null));
        assertTrue(main.isFinishing());
        assertEquals("Call timer Set to: 2 Sec", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests that build ActivityCall1 and ActivityCall2 and take each through ringing,
 * answering and ending. The screens read the caller from the "file" SharedPreferences and the
 * country from SharedPrefHelper, so a test writes those before building the activity, and the
 * second test writes nothing to check the defaults. The photo, the timer wait and the end-call
 * check come from CallActivityTest's static helpers.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Application;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jallenix.fakecallerid.fakecall.prankcall.newactivity.ActivityCall1;
import jallenix.fakecallerid.fakecall.prankcall.newactivity.ActivityCall2;

import static jallenix.fakecallerid.fakecall.prankcall.CallActivityTest.awaitTimer;
import static jallenix.fakecallerid.fakecall.prankcall.CallActivityTest.endsAtMain;
import static jallenix.fakecallerid.fakecall.prankcall.CallActivityTest.photo;
import static jallenix.fakecallerid.fakecall.prankcall.CallActivityTest.ringable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** newactivity.ActivityCall1 and ActivityCall2, the older version's call screens, started directly. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCallTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built, because the screens prepare and start their ring
        // during setup() and need media info for every source.
        ringable(app, 5000);
    }

    /**
     * Searches the window's decor view, so the id must name a TextView somewhere in the window or
     * the cast fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void call1RingsTheStoredFileAnswersWithVoiceAndTimerAndEnds() throws Exception {
        // commit() writes synchronously, so the values are in place when the activity reads them
        // in onCreate; the ring path deliberately contains a space.
        app.getSharedPreferences("file", 0).edit().putString("name", "Bob").putString("number", "555")
                .putString("image", photo()).putString("ring", "/sdcard/my ring.mp3")
                .putString("audio", "/sdcard/voice.mp3").commit();
        new SharedPrefHelper(app).setString("country", "IN");
        ActivityCall1 a = Robolectric.buildActivity(ActivityCall1.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("Bob", text(root, R.id.caller_name));
        // The stored number and country are joined with " | " and the country is lower-cased:
        // "555" and "IN" give "555 | in".
        assertEquals("555 | in", text(root, R.id.caller_number));
        assertNotNull(((ImageView) a.findViewById(R.id.caller_image)).getDrawable());
        MediaPlayer ring = a.mediaPlayer;
        assertEquals(DataSource.toDataSource("file:///sdcard/my%20ring.mp3"), shadowOf(ring).getDataSource());
        assertTrue(ring.isPlaying());

        a.findViewById(R.id.gif_answer).performClick();
        // Answering releases the ring player (END state) and a new MediaPlayer in a.mediaPlayer
        // plays the voice file.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        assertEquals(View.GONE, a.findViewById(R.id.laybtns).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layanswered).getVisibility());
        assertEquals(DataSource.toDataSource("file:///sdcard/voice.mp3"), shadowOf(a.mediaPlayer).getDataSource());
        assertTrue(a.mediaPlayer.isPlaying());
        // The pattern accepts 1 to 9 seconds in minute 00, so the timer must have ticked at least
        // once.
        assertTrue(awaitTimer(a.findViewById(R.id.timer)).matches("00:0[1-9]"));

        assertEquals(MainActivity.class.getName(), endsAtMain(app, a, R.id.end_call));
        // The timer thread sleeps in real time, so it is interrupted once the checks are done.
        a.timerThread.interrupt();
    }

    @Test
    public void call2WithNoCallerShowsPrivateNumberRingsDefaultAnswersAndEnds() throws Exception {
        ActivityCall2 a = Robolectric.buildActivity(ActivityCall2.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("Private Number", text(root, R.id.caller_name));
        // With nothing stored the name falls back to "Private Number" and the number to a fixed
        // default, followed by " | " and an empty country.
        assertEquals("+8200000000000 | ", text(root, R.id.caller_number));
        // With no ring file stored this screen rings through its ringtone object rather than a
        // MediaPlayer.
        assertTrue(a.ringtone.isPlaying());

        a.findViewById(R.id.gif_answer).performClick();
        assertFalse(a.ringtone.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.oncall).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layanswered).getVisibility());
        // Same window as before: at least one and at most nine elapsed seconds.
        assertTrue(awaitTimer(a.findViewById(R.id.timer)).matches("00:0[1-9]"));

        assertEquals(MainActivity.class.getName(), endsAtMain(app, a, R.id.end_call));
        a.timerThread.interrupt();
    }
}

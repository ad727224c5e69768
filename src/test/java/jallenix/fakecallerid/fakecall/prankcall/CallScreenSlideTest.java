/*
 * Tests ActivityThemeSonyC1605 for a celebrity call. setUp stores the celebrity keys, builds the
 * screen with isFrom "Celeb", and checks the name, the number and that the ringtone object is
 * ringing. One test drags the SwipeButton its full width to answer; the other drags the reject
 * icon left to decline. swipe() sends several moves so the views see a gradual drag rather than a
 * jump.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSonyC1605;

import static android.os.Looper.getMainLooper;
import static jallenix.fakecallerid.fakecall.prankcall.CallActivityTest.ringable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** A call screen answered by sliding (Sony C1605's SwipeButton) and declined by a swipe, for a celebrity. */
@RunWith(RobolectricTestRunner.class)
public class CallScreenSlideTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built anew in setUp for every test, so each test starts from a ringing screen.
     */
    ActivityThemeSonyC1605 screen;

    @Before
    public void setUp() {
        // Sixty-second media keeps the voice STARTED through the timer wait.
        ringable(app, 60000);
        // ringCeleb holds no file path, and the screen rings through its ringtone object instead.
        app.getSharedPreferences("file", 0).edit().putString("celebName", "Kai").putString("celebNumber", "+4412")
                .putString("ringCeleb", "").putString("audioCeleb", "/sdcard/voice.mp3").commit();
        screen = Robolectric.buildActivity(ActivityThemeSonyC1605.class, new Intent().putExtra("isFrom", "Celeb"))
                .setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Kai", ((TextView) screen.findViewById(R.id.txtNameOrPhone)).getText().toString());
        // txtSubPhone shows the stored number as it is, with no " | " country suffix.
        assertEquals("+4412", ((TextView) screen.findViewById(R.id.txtSubPhone)).getText().toString());
        assertTrue(screen.ringtone.isPlaying());
    }

    /** A finger put down near the left or right end of the view and moved dx across it. */
    void swipe(int id, float dx) {
        View v = screen.findViewById(id);
        // A rightward drag starts 10 px from the left edge and a leftward one 10 px from the
        // right, at half height; on a 300 px wide view, dx -400 runs from x 290 to x -110.
        float x = dx > 0 ? 10 : v.getWidth() - 10, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 20 ms apart, each adding a fifth of dx: from x 10 with dx 300 they pass 70,
        // 130, 190, 250 and 310.
        for (int k = 1; k <= 5; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x + dx * k / 5, y, 0));
        }
        // The finger lifts at the full distance 110 ms after it went down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void slidingAnswersStopsTheRingTimesTheCallAndPlaysTheVoice() {
        View slider = screen.findViewById(R.id.swipe_btn);
        // dx is the slider's full width, so a drag from x 10 ends 10 px past its right edge.
        swipe(R.id.swipe_btn, slider.getWidth());
        // A completed slide hides the slider and shows the answered layout.
        assertEquals(View.GONE, slider.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutAnswer).getVisibility());
        assertFalse(screen.ringtone.isPlaying());
        assertEquals(STARTED, shadowOf(screen.mediaPlayer).getState());
        // The timer follows the main looper's clock: 2100 ms gives two ticks, read as "0 : 2".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("0 : 2", ((TextView) screen.findViewById(R.id.txtIncoming)).getText().toString());
    }

    @Test
    public void swipingTheRejectIconLeftDeclines() {
        // A 400 px drag to the left, starting near the icon's right edge.
        swipe(R.id.imgReject, -400);
        assertFalse(screen.ringtone.isPlaying());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}

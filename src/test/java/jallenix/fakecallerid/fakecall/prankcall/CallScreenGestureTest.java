/*
 * Runs two theme screens the way a scheduled call reaches them: the alarm receiver is broadcast,
 * the intent it starts is built into a real activity, and touch gestures answer or decline. setUp
 * stores both a custom caller and a celebrity in the "file" preferences, and the receiver class
 * picks which one the screen shows. Theme 37 is answered by a horizontal swipe on its answer icon
 * and declined on its reject icon; theme 41 uses one card, dragged up to answer and down to
 * decline. Each decline is checked on a second screen raised by a second alarm, since the first
 * one is already in a call.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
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
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSs7;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiMia1;

import static android.os.Looper.getMainLooper;
import static jallenix.fakecallerid.fakecall.prankcall.CallActivityTest.ringable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm raises a call screen that rings, shows the caller, answers by its gesture, and declines back home. */
@RunWith(RobolectricTestRunner.class)
public class CallScreenGestureTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ringable(app, 5000);
        new SharedPrefHelper(app).setString("country", "IN");
        // Both caller sets are stored at once; ringCeleb holds no file path, so the celebrity call
        // rings with the ringtone object.
        app.getSharedPreferences("file", 0).edit().putString("name", "Alice").putString("number", "555")
                .putString("ring", "/sdcard/ring.mp3").putString("audio", "/sdcard/voice.mp3")
                .putString("celebName", "Bob Star").putString("celebNumber", "777")
                .putString("ringCeleb", "").putString("audioCeleb", "/sdcard/bob.mp3").commit();
    }

    /** Stores the theme id, lets the alarm's receiver run, and launches what it started. */
    Activity alarm(int themeId, Class<?> receiver) {
        // The receiver reads "id" when the broadcast arrives, so the id must be committed first.
        app.getSharedPreferences("file", 0).edit().putInt("id", themeId).commit();
        app.sendBroadcast(new Intent(app, receiver));
        // Broadcast delivery happens on the main looper, which has to be idled before the started
        // intent exists.
        shadowOf(getMainLooper()).idle();
        // The receiver only records an activity start; the activity itself is built from that
        // intent on the next line.
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(classOf(started), started).setup().get();
        // A second idle runs work the screen posted while starting, so the ring has begun before
        // the test looks.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Turns the component's class name back into a class, so buildActivity gets exactly
            // the screen the receiver chose.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class the test cannot load fails the test instead of being hidden.
            throw new AssertionError(e);
        }
    }

    /**
     * Sends down, one midway move and up over 100 ms, from (10, 10) in the view's coordinates; dx
     * 400 passes x 210 and ends at x 410.
     */
    static void swipe(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        // Idling lets the gesture's posted results, such as the answer layout and the new player,
        // take effect.
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertPlays(MediaPlayer player, String path) {
        // Compares the source as given to the player, so a file URI and a bare path count as
        // different sources.
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    static void assertDeclinesHome(Activity a) {
        assertTrue(a.isFinishing());
        // The start is read from the activity's shadow, so it must be the screen itself that
        // opened MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeScreenRingsAnswersAndDeclines() {
        // Id 37 with the custom receiver must give ActivityThemeSSs7; the cast fails if another
        // screen was chosen.
        ActivityThemeSSs7 call = (ActivityThemeSSs7) alarm(37, AlarmReceiver.class);
        MediaPlayer ring = call.mediaPlayer;
        assertPlays(ring, "file:///sdcard/ring.mp3");
        assertEquals("Alice", text(call, R.id.txtNameOrPhone));
        // The stored country follows the number lower-cased: "IN" gives "555 | in".
        assertEquals("555 | in", text(call, R.id.txtPhone));

        swipe(call.findViewById(R.id.iv_answer), 400, 0);
        // The ring player is released (END), not just paused, before the voice starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        assertPlays(call.mediaPlayer, "file:///sdcard/voice.mp3");
        assertEquals(View.VISIBLE, call.findViewById(R.id.layout_answer_call).getVisibility());
        // The timer follows the main looper's clock, so 3500 ms of idling reads "0 : 3".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("0 : 3", text(call, R.id.chronometer));
        call.findViewById(R.id.imgSpeaker).performClick();
        // The speaker tap gives a new player on the bare path, without the file URI used when
        // answering.
        assertPlays(call.mediaPlayer, "/sdcard/voice.mp3");

        ActivityThemeSSs7 again = (ActivityThemeSSs7) alarm(37, AlarmReceiver.class);
        // Dragging the reject icon 400 px to the left declines.
        swipe(again.findViewById(R.id.iv_reject), -400, 0);
        assertDeclinesHome(again);
    }

    @Test
    public void cardScreenRingsAnswersAndDeclinesForACelebrity() {
        // Id 41 with the celebrity receiver must give ActivityThemeXiaomiMia1 showing the
        // celebrity's name.
        ActivityThemeXiaomiMia1 call = (ActivityThemeXiaomiMia1) alarm(41, AlarmReceiverCeleb.class);
        assertTrue(call.ringtone.isPlaying());
        assertEquals("Bob Star", text(call, R.id.txtNameOrPhone));
        // This screen puts number and country together in txtCountry: "777" and "IN" give "777 |
        // in".
        assertEquals("777 | in", text(call, R.id.txtCountry));

        // Dragging the card 400 px up answers and starts the celebrity audio from audioCeleb.
        swipe(call.findViewById(R.id.cvCall), 0, -400);
        assertFalse(call.ringtone.isPlaying());
        assertPlays(call.mediaPlayer, "file:///sdcard/bob.mp3");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        // 2500 ms of looper time gives two ticks, shown as "0 : 2".
        assertEquals("0 : 2", text(call, R.id.chronometer));

        ActivityThemeXiaomiMia1 again = (ActivityThemeXiaomiMia1) alarm(41, AlarmReceiverCeleb.class);
        // The same card dragged 400 px down declines instead.
        swipe(again.findViewById(R.id.cvCall), 0, 400);
        assertDeclinesHome(again);
    }
}

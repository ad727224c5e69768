/*
 * Robolectric tests of CallActivity for a custom caller and of ThemeActivity's gradient grid, plus
 * static helpers that ActivityCallTest and the CallScreen tests import. The helpers set up the
 * shadow media and audio state, write a caller photo to disk, wait on the call timer's real-time
 * thread and check that ending a call starts MainActivity. The second test shows state shared
 * across screens: the background ThemeActivity stores in "prank_pref" is what CallActivity later
 * paints behind the call.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CallActivity and ThemeActivity, the other version's call screen and its background picker, started directly. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Five seconds of media is enough for the timer checks, which wait at most about that
        // long.
        ringable(app, 5000);
    }

    /** Lets every media source play for durationMs and the ring stream sound, as on a phone with its volume up. */
    static void ringable(Application app, int durationMs) {
        // Every data source gets the same info, durationMs long with no preparation delay, so any
        // path a screen sets can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /** Writes a small picture where the cropper puts the caller's photo; returns its path. */
    static String photo() throws Exception {
        // createTempFile only supplies a unique name; the photo goes under that name plus
        // "dir/Image-Caller.png", e.g. "/tmp/call123" gives "/tmp/call123dir/Image-Caller.png".
        File f = new File(File.createTempFile("call", "").getPath() + "dir/Image-Caller.png");
        // That directory does not exist yet and must be created before the stream opens, or the
        // FileOutputStream would fail.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 4 by 4 bitmap is enough for the screen to decode a drawable; PNG is lossless and
            // ignores the quality of 100.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Lets the call timer's thread tick (it sleeps in real time) until the timer shows a running time. */
    static String awaitTimer(TextView timer) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, and stops once the text reads like
        // "00:01"; a timer still showing "00:00" keeps it waiting.
        for (int i = 0; i < 50 && !timer.getText().toString().matches("0\\d:0[1-9]"); i++) {
            Thread.sleep(100);
            // Idling the main looper runs what the timer thread has posted, so its new text
            // becomes visible to the test thread.
            shadowOf(getMainLooper()).idle();
        }
        // After 50 rounds the last text is returned anyway, and the caller's own pattern check
        // then fails.
        return timer.getText().toString();
    }

    /**
     * Taps the end button, asserts the screen is finishing and returns the class name of the next
     * started activity; it throws if the screen started none.
     */
    static String endsAtMain(Application app, android.app.Activity a, int endId) {
        a.findViewById(endId).performClick();
        assertTrue(a.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void customCallShowsCallerRingsAnswersWithVoiceAndTimerAndEnds() throws Exception {
        // No ring path is stored for this caller, and the screen rings through its ringtone object
        // instead.
        app.getSharedPreferences("file", 0).edit().putString("name", "Bob").putString("number", "555")
                .putString("image", photo()).putString("audio", "/sdcard/voice.mp3").commit();
        new SharedPrefHelper(app).setString("country", "IN");
        CallActivity a = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("isFrom", "Custom")).setup().get();
        assertEquals("Bob", ((TextView) a.findViewById(R.id.caller_name)).getText().toString());
        // Here the country is shown as stored, "555 | IN", not lower-cased.
        assertEquals("555 | IN", ((TextView) a.findViewById(R.id.caller_number)).getText().toString());
        // CallActivity puts the photo on imgback as its background, not as the image source.
        assertNotNull(((ImageView) a.findViewById(R.id.imgback)).getBackground());
        assertTrue(a.ringtone.isPlaying());

        a.findViewById(R.id.gif_answer).performClick();
        assertFalse(a.ringtone.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.calling).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.attend).getVisibility());
        MediaPlayer voice = a.mediaPlayer;
        assertEquals(DataSource.toDataSource("file:///sdcard/voice.mp3"), shadowOf(voice).getDataSource());
        assertTrue(voice.isPlaying());
        assertTrue(awaitTimer(a.findViewById(R.id.timer)).matches("00:0[1-9]"));

        // The speaker tap builds a new MediaPlayer from the bare path, without the file URI used
        // when answering, and starts it.
        a.findViewById(R.id.speaker).performClick();
        assertNotSame(voice, a.mediaPlayer);
        assertEquals(DataSource.toDataSource("/sdcard/voice.mp3"), shadowOf(a.mediaPlayer).getDataSource());
        assertTrue(a.mediaPlayer.isPlaying());

        assertEquals(MainActivity.class.getName(), endsAtMain(app, a, R.id.end_call));
        // Stops the real-time timer thread once the checks are done.
        a.timerThread.interrupt();
    }

    @Test
    public void chosenGradientIsStoredAndBecomesTheCallBackground() {
        ThemeActivity t = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView grid = t.findViewById(R.id.rec_image);
        // setup() has laid the grid out, so a view holder exists for position 2 below.
        assertEquals(16, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Position 2 stores the resource id of bg_gradient2 under "back".
        assertEquals(R.drawable.bg_gradient2, app.getSharedPreferences("prank_pref", 0).getInt("back", 0));
        // Picking a background closes the picker at once.
        assertTrue(t.isFinishing());

        // A new CallActivity reads "back" from "prank_pref" and draws that gradient behind
        // laycall.
        CallActivity a = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("isFrom", "Custom")).setup().get();
        GradientDrawable back = (GradientDrawable) a.findViewById(R.id.laycall).getBackground();
        // The two ints are the gradient's start and end colours, read back from the drawable.
        assertArrayEquals(new int[]{0xFFCC2B5E, 0xFF753A88}, back.getColors());
    }
}

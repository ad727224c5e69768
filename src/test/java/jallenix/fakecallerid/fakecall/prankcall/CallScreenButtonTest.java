/*
 * Drives the HTC Desire 626 dual theme through a custom call using buttons instead of gestures.
 * setUp stores the caller, the voice file and a country; each test picks a ring value and builds
 * the screen through ring(), taps through tap() and checks with backToMain() that the screen
 * finishes and starts MainActivity. The answer test uses a ring file, so the ring is a
 * MediaPlayer; the decline test rings with the phone's ringtone object.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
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

import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeHtcDesire626dual;

import static android.os.Looper.getMainLooper;
import static jallenix.fakecallerid.fakecall.prankcall.CallActivityTest.ringable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** A call screen answered and declined by buttons (HTC Desire 626 dual), for a custom caller. */
@RunWith(RobolectricTestRunner.class)
public class CallScreenButtonTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Sixty-second media keeps the voice player STARTED through the 3.1 s timer wait and the
        // speaker tap.
        ringable(app, 60000);
        new SharedPrefHelper(app).setString("country", "India");
        app.getSharedPreferences("file", 0).edit().putString("name", "Alice").putString("number", "555")
                .putString("audio", "/sdcard/voice.mp3").commit();
    }

    ActivityThemeHtcDesire626dual ring(String ringFile) {
        // Written before the screen is built, because the ring source is chosen while the screen
        // starts.
        app.getSharedPreferences("file", 0).edit().putString("ring", ringFile).commit();
        // isFrom "Custom" makes the screen show name, number and audio from the custom keys rather
        // than the celebrity ones.
        ActivityThemeHtcDesire626dual screen = Robolectric.buildActivity(ActivityThemeHtcDesire626dual.class,
                new Intent().putExtra("isFrom", "Custom")).setup().get();
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.txtNameOrPhone)).getText().toString());
        // The stored country "India" appears lower-cased after the number: "555 | india".
        assertEquals("555 | india", ((TextView) screen.findViewById(R.id.txtPhone)).getText().toString());
        return screen;
    }

    void tap(ActivityThemeHtcDesire626dual screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click runs whatever the screen posted, so the following checks see its
        // effects.
        shadowOf(getMainLooper()).idle();
    }

    void backToMain(ActivityThemeHtcDesire626dual screen) {
        // The intent is taken from the activity's own shadow, so each screen can be checked this
        // way once.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answerStopsTheChosenRingTimesTheCallAndPlaysTheVoice() {
        ActivityThemeHtcDesire626dual screen = ring("/sdcard/ring.mp3");
        MediaPlayer ring = screen.mediaPlayer;
        assertEquals(STARTED, shadowOf(ring).getState());
        tap(screen, R.id.btnAnswer);
        // Only leaving STARTED is required; whether the ring was stopped or released is not pinned
        // down.
        assertTrue(shadowOf(ring).getState() != STARTED);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutAnswer).getVisibility());
        // Answering swaps in a new MediaPlayer for the voice, so ring still refers to the old
        // player.
        assertNotSame(ring, screen.mediaPlayer);
        assertEquals(STARTED, shadowOf(screen.mediaPlayer).getState());
        // The call timer runs on the main looper's clock: 3100 ms gives three ticks, shown as "0 :
        // 3" without zero padding.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("0 : 3", ((TextView) screen.findViewById(R.id.txtIncoming)).getText().toString());
        tap(screen, R.id.layoutSpeaker);
        // The speaker tap flips speakerOn and must leave the voice playing.
        assertTrue(screen.speakerOn);
        assertEquals(STARTED, shadowOf(screen.mediaPlayer).getState());
        tap(screen, R.id.btnEndCall);
        backToMain(screen);
    }

    @Test
    public void declineStopsThePhonesRingtoneAndGoesBack() {
        ActivityThemeHtcDesire626dual screen = ring("");
        // With the empty ring value this screen rings through its ringtone object, not a
        // MediaPlayer.
        assertTrue(screen.ringtone.isPlaying());
        tap(screen, R.id.btnDecline);
        // Declining must stop the ringtone before the screen leaves.
        assertFalse(screen.ringtone.isPlaying());
        backToMain(screen);
    }
}

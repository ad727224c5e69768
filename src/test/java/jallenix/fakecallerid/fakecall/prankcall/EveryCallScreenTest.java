/*
 * Runs the steps all call screens share against CallActivity, ActivityCall1, ActivityCall2 and
 * each themes class that declares its own answer method. ring() stores a caller, ringtone and
 * voice path in the 'file' preferences and builds a screen for a custom caller. call() invokes a
 * public method by reflection and idles the looper. fields() reads an activity's own fields of a
 * given type, so the test can reach its ringtones, threads and handlers. The media info provider
 * in setUp decides which sources can play.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jallenix.fakecallerid.fakecall.prankcall.newactivity.ActivityCall1;
import jallenix.fakecallerid.fakecall.prankcall.newactivity.ActivityCall2;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeHtcDesire626dual;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeOppoF9Pro;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSA910f;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Every call screen (themes/ and the other version's), through the steps that all of them share. */
@RunWith(RobolectricTestRunner.class)
public class EveryCallScreenTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The music stream set in setUp must be back at 4 after each screen closes.
     */
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /** No sound can be played: the phone has no default ringtone either. */
    boolean silent;

    @Before
    public void setUp() {
        // Returns null, meaning the source cannot be prepared, for every source while silent is
        // set and always for missing.mp3. Any other source plays as a 60000 ms clip with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> silent || source.equals(
                org.robolectric.shadows.util.DataSource.toDataSource("file:///sdcard/missing.mp3"))
                ? null : new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Starting volumes are non-zero, so a screen that changes the music stream and doesn't
        // restore it fails the volume check.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        new SharedPrefHelper(app).setString("country", "India");
    }

    /** The call screens that have their own answer step (the others extend one of them), and the other version's. */
    static List<Class<?>> screens() throws Exception {
        List<Class<?>> screens = new ArrayList<>(Arrays.asList(CallActivity.class, ActivityCall1.class, ActivityCall2.class));
        // Lists source files by a path relative to the working directory, so the test must run
        // from the module folder; each .java name becomes a themes class.
        for (String name : new File("src/main/java/jallenix/fakecallerid/fakecall/prankcall/themes").list()) {
            Class<?> c = Class.forName("jallenix.fakecallerid.fakecall.prankcall.themes." + name.replace(".java", ""));
            try {
                // getDeclaredMethod finds only methods the class itself declares, so a subclass
                // that inherits answer is skipped and each answer body runs once.
                c.getDeclaredMethod("answer");
                screens.add(c);
            } catch (NoSuchMethodException notAScreenOfItsOwn) {
                // extends another screen
            }
        }
        return screens;
    }

    ActivityController<? extends Activity> ring(Class<?> screen, String ring, String voice) {
        app.getSharedPreferences("file", 0).edit().putString("name", "Alice").putString("number", "555")
                .putString("ring", ring).putString("audio", voice).commit();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) screen;
        // Built with isFrom Custom, as the screen is opened for a custom caller.
        return Robolectric.buildActivity(c, new Intent().putExtra("isFrom", "Custom")).setup();
    }

    /**
     * answer takes no arguments; every other method named here is a click handler taking a View,
     * given null.
     */
    static void call(Activity a, String method) throws Exception {
        if (method.equals("answer")) {
            a.getClass().getMethod(method).invoke(a);
        } else {
            a.getClass().getMethod(method, View.class).invoke(a, (View) null);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The values of a's own fields of that type. */
    static <T> List<T> fields(Activity a, Class<T> type) throws Exception {
        List<T> values = new ArrayList<>();
        // Only fields the activity's own class declares, not inherited ones; setAccessible reaches
        // private ones and null values are skipped.
        for (Field f : a.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (type.isAssignableFrom(f.getType()) && f.get(a) != null) {
                values.add(type.cast(f.get(a)));
            }
        }
        return values;
    }

    @Test
    public void leavingTheScreenPutsTheMusicVolumeBack() throws Exception {
        for (Class<?> screen : screens()) {
            // Both an empty ring path and a set one, with a voice present, must leave music at 4
            // after pause and stop.
            for (String ring : new String[]{"", "/sdcard/ring.mp3"}) {
                ring(screen, ring, "/sdcard/voice.mp3").pause().stop();
                assertEquals(screen.getSimpleName() + " ring '" + ring + "'", 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }

    @Test
    public void aScreenOpenedForAnotherSourceStillOpens() {
        for (Class<?> screen : new Class<?>[]{ActivityThemeHtcDesire626dual.class, ActivityThemeOppoF9Pro.class, ActivityThemeSSA910f.class}) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) screen;
            Robolectric.buildActivity(c, new Intent().putExtra("isFrom", "Other")).create();
        }
    }

    @Test
    public void anAnsweredCallRingsNoMoreSwitchesTheSpeakerAndEndsItsTimers() throws Exception {
        for (Class<?> screen : screens()) {
            String name = screen.getSimpleName();
            Activity missing = ring(screen, "/sdcard/missing.mp3", "/sdcard/missing.mp3").get();
            // A ringtone that could not be prepared must not stay in the public mediaPlayer field,
            // nor a failed voice after answering.
            assertNull(name + " keeps a ring that failed", screen.getField("mediaPlayer").get(missing));
            call(missing, "answer");
            assertNull(name + " keeps a voice that failed", screen.getField("mediaPlayer").get(missing));
            call(missing, "OnClickSpeaker");
            // While silent is set nothing can play, and answering must still work with no player
            // and no default ringtone.
            silent = true;
            call(ring(screen, "", "/sdcard/voice.mp3").get(), "answer");
            silent = false;

            ActivityController<? extends Activity> controller = ring(screen, "", "/sdcard/voice.mp3");
            Activity a = controller.get();
            call(a, "answer");
            call(a, "OnClickSpeaker");
            // The voice player after answer and a speaker press; that press must have moved it off
            // the music stream.
            MediaPlayer voice = (MediaPlayer) screen.getField("mediaPlayer").get(a);
            if (screen != ActivityCall1.class && screen != ActivityCall2.class) { // these two start on the voice-call stream
                assertNotEquals(name + " speaker", AudioManager.STREAM_MUSIC, shadowOf(voice).getTheAudioStreamType());
            }

            controller.pause().stop().start().resume(); // the user leaves and comes back
            // The first Ringtone field must not be playing after the screen comes back.
            assertFalse(name + " rings again", fields(a, Ringtone.class).get(0).isPlaying());
            call(a, "OnClickSpeaker");

            // After endCall and destroy, each worker thread the screen kept must end within 3 s;
            // the main looper's thread is left out.
            call(a, "endCall");
            controller.pause().stop().destroy();
            for (Thread t : fields(a, Thread.class)) {
                if (t != Looper.getMainLooper().getThread()) {
                    t.join(3000);
                    assertFalse(name + " " + t, t.isAlive());
                }
            }
            // Each kept Handler must have no queued messages or callbacks; hasMessagesOrCallbacks
            // is reached by reflection.
            for (Handler h : fields(a, Handler.class)) {
                assertFalse(name + " " + h, (Boolean) Handler.class.getMethod("hasMessagesOrCallbacks").invoke(h));
            }
        }
    }
}

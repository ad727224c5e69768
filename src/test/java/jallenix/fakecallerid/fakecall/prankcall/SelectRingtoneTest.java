/*
 * Exercises SelectRingtoneActivity against the media rows that StartApp's provider serves. Every
 * test starts with the same two phone files. open() passes "isFrom", which chooses the preference
 * keys that receive the choice. tap() clicks ids in order and idles after each one, so a later
 * click sees what the earlier one did.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ringtone screen: the phone's audio; choose and save, or go back to the phone's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SelectRingtoneTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("file", Context.MODE_PRIVATE);
        // Only read access is granted, which is all this screen is given before its list loads.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // The shared rows are emptied and then refilled with two files, both with id 1 through
        // RecordVoiceTest.media.
        StartApp.MediaProvider.ROWS.clear();
        Robolectric.setupContentProvider(StartApp.MediaProvider.class, MediaStore.AUTHORITY);
        RecordVoiceTest.media("/sdcard/Music/ring1.mp3", "Ring One");
        RecordVoiceTest.media("/sdcard/Music/ring2.mp3", "Ring Two");
    }

    SelectRingtoneActivity open(String isFrom) {
        Intent intent = new Intent(app, SelectRingtoneActivity.class).putExtra("isFrom", isFrom);
        return Robolectric.buildActivity(SelectRingtoneActivity.class, intent).setup().get();
    }

    void tap(SelectRingtoneActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // Idling after each click lets the activity's posted work finish before the next id is
            // clicked.
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void theChosenRingtoneIsStoredForTheCustomCallerAndTheCelebrity() {
        SelectRingtoneActivity custom = open("Custom");
        RecyclerView list = custom.findViewById(R.id.rvSongs);
        // On this list, position 1 is the second file itself; no other row sits between the files.
        assertEquals("Ring Two", RecordVoiceTest.name(list, 1));
        RecordVoiceTest.row(list, 1).performClick();
        tap(custom, R.id.txtSave);
        // For "Custom" the chosen path is stored under "ring", and the screen returns to
        // CustomCallActivity and finishes.
        assertEquals("/sdcard/Music/ring2.mp3", prefs.getString("ring", ""));
        assertEquals(CustomCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(custom.isFinishing());

        SelectRingtoneActivity celeb = open("Celeb");
        RecordVoiceTest.row(celeb.findViewById(R.id.rvSongs), 1).performClick();
        tap(celeb, R.id.txtSave);
        // For "Celeb" the path goes to "ringCeleb" and the title to "celebRingName".
        assertEquals("/sdcard/Music/ring2.mp3", prefs.getString("ringCeleb", ""));
        assertEquals("Ring Two", prefs.getString("celebRingName", ""));
    }

    @Test
    public void defaultGoesBackToThePhonesRingtone() {
        // Both keys are filled beforehand so the test shows that Default overwrites an earlier
        // choice.
        prefs.edit().putString("ring", "/sdcard/Music/ring1.mp3").putString("ringCeleb", "/sdcard/Music/ring1.mp3").apply();
        SelectRingtoneActivity custom = open("Custom");
        RecordVoiceTest.row(custom.findViewById(R.id.rvSongs), 1).performClick();
        // Default is tapped after a row is chosen and before save, and the stored value ends up as
        // an empty string, not the chosen file.
        tap(custom, R.id.txtDefault, R.id.txtSave);
        assertEquals("", prefs.getString("ring", ""));
        SelectRingtoneActivity celeb = open("Celeb");
        RecordVoiceTest.row(celeb.findViewById(R.id.rvSongs), 1).performClick();
        tap(celeb, R.id.txtDefault, R.id.txtSave);
        assertEquals("", prefs.getString("ringCeleb", ""));
    }
}

/*
 * Exercises RecordVoiceActivity against the media provider that StartApp defines, which is filled
 * through media(). Each test opens the screen with an "isFrom" extra that decides which
 * preferences receive the choice and where the screen returns. Helpers force RecyclerView layout
 * so rows can be read and clicked. record() walks the microphone dialog and the naming dialog.
 * answer() replies to the screen's pending permission request, which Robolectric's shadows deliver
 * as an activity started for a result.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice screen: the phone's audio and recorded voices; record, name, save, choose. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity writes to the "file" preferences, so assertions read the same store.
        prefs = app.getSharedPreferences("file", Context.MODE_PRIVATE);
        // Both permissions are granted up front so open() shows the list without asking; the
        // permission tests revoke them before opening.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        // ROWS is static and shared with SelectRingtoneTest and StartApp, so it is emptied before
        // every test or rows from an earlier test would leak in.
        StartApp.MediaProvider.ROWS.clear();
        // Registering the provider under the MediaStore authority routes the activity's audio
        // queries to ROWS.
        Robolectric.setupContentProvider(StartApp.MediaProvider.class, MediaStore.AUTHORITY);
    }

    static void media(String path, String title) {
        // Every row gets id 1, an empty artist and a 5000 ms duration, in the column order of
        // MediaProvider.COLUMNS; display name and album stay null.
        StartApp.MediaProvider.ROWS.add(new Object[]{1L, title, "", 5000L, path, null, null});
    }

    RecordVoiceActivity open(String isFrom) {
        // "isFrom" picks the target, "Custom" or "Celeb", and the test passes a name extra along
        // with it.
        Intent intent = new Intent(app, RecordVoiceActivity.class).putExtra("isFrom", isFrom).putExtra("name", "Kai");
        return Robolectric.buildActivity(RecordVoiceActivity.class, intent).setup().get();
    }

    static View row(RecyclerView list, int n) {
        // Robolectric gives the list no real layout pass, so it is measured and laid out at 480 by
        // 2000 px; otherwise findViewHolderForAdapterPosition returns null. A row that does not
        // fit in that height also gives null, and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    static String name(RecyclerView list, int n) {
        return ((TextView) row(list, n).findViewById(R.id.listitemtextview)).getText().toString();
    }

    static void click(Dialog dialog, int id) {
        // Idling after the click lets posted work run, including the opening of any next dialog.
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Records a voice through the mic dialog and saves it under the given name. */
    static void record(RecordVoiceActivity activity, String name) {
        activity.findViewById(R.id.imgMic).performClick();
        // The mic button opens a recorder dialog, record starts recording, and save brings up a
        // second, naming dialog, which is then the latest dialog.
        Dialog recorder = ShadowDialog.getLatestDialog();
        click(recorder, R.id.btn_record);
        click(recorder, R.id.save);
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.edtRecordName)).setText(name);
        click(naming, R.id.txtSave);
    }

    /** The user answers the permission request the screen has pending, as the system passes it on; gives what was asked. */
    String answer(Activity activity, boolean allow) {
        // The request shows up as an activity started for a result, with the asked names in the
        // intent's extras.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // The results array starts as all zeros, which is PERMISSION_GRANTED, so allowing only has
        // to grant the permissions on the app. Refusing fills the array with PERMISSION_DENIED and
        // leaves the app's grants unchanged.
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The reply goes back through the same intent the request used, as the permission result
        // the activity receives.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(getMainLooper()).idle();
        // Only the first asked name is returned, which the tests compare with the permission they
        // expect.
        return names[0];
    }

    @Test
    public void aRecordedVoiceIsNamedListedAndChosenForTheCustomCaller() {
        media("/sdcard/Music/ring1.mp3", "Ring One");
        media("/sdcard/Music/ring2.mp3", "Ring Two");
        RecordVoiceActivity activity = open("Custom");
        RecyclerView list = activity.findViewById(R.id.rvSongs);
        // The two media files take positions 0 and 1, and position 2 is the ad row, so the first
        // recording lands at position 3.
        assertEquals("Ring One", name(list, 0));
        assertEquals("Ring Two", name(list, 1));

        record(activity, "Hello");
        assertEquals("Hello", name(list, 3));

        // Choosing the recording and saving stores its file for the custom caller, returns to
        // CustomCallActivity and finishes this screen.
        row(list, 3).performClick();
        activity.findViewById(R.id.txtSave).performClick();
        shadowOf(getMainLooper()).idle();
        // The custom caller's voice is stored under "audio" as the path that newOutputFilePath()
        // reports after the save.
        assertEquals(activity.newOutputFilePath(), prefs.getString("audio", ""));
        assertEquals(CustomCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoRecordingsAreListedAsTwoFiles() {
        media("/sdcard/Music/ring1.mp3", "Ring One");
        media("/sdcard/Music/ring2.mp3", "Ring Two");
        RecordVoiceActivity activity = open("Custom");
        RecyclerView list = activity.findViewById(R.id.rvSongs);
        record(activity, "Hello");
        assertEquals("Hello", name(list, 3));
        record(activity, "Bye");
        // After a second save, "Hello" stays at position 3 and "Bye" follows it.
        assertEquals("Hello", name(list, 3));
        assertEquals("Bye", name(list, 4));
        // songList indexes 2 and 3 are read as the two recordings, one below their adapter
        // positions, because the ad row has no entry in songList.
        String hello = activity.songList.get(2).getAudioUri().toString();
        String bye = activity.songList.get(3).getAudioUri().toString();
        // Different URIs show that the second recording went to its own file and did not overwrite
        // the first.
        assertNotEquals(hello, bye);
        // the ad row, bound again on each save, holds one banner
        assertEquals(1, ((ViewGroup) row(list, 2)).getChildCount());
    }

    @Test
    public void aRunningRecordingIsReleasedWhenRecordingAgainOrClosing() {
        RecordVoiceActivity activity = open("Custom");
        activity.findViewById(R.id.imgMic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.btn_record);
        // The recorder field is read after each start, so the first instance can be checked once a
        // new one replaces it.
        MediaRecorder first = activity.recorder;
        click(dialog, R.id.btn_record);
        // Pressing record while recording releases the running recorder before another one starts.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        MediaRecorder second = activity.recorder;
        click(dialog, R.id.imgClose);
        // Closing the dialog with imgClose releases the recorder that was running.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(second).getState());
    }

    @Test
    public void storageIsAskedAfterTheMicrophoneAndTheListLoadsOnceItIsAllowedAtTheFirstOrSecondAsk() {
        media("/sdcard/Music/ring1.mp3", "Ring One");
        // With both permissions refused, the first screen asks for the microphone and then for
        // storage, and the list fills only after storage is allowed.
        shadowOf(app).denyPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        RecordVoiceActivity first = open("Custom");
        assertEquals("android.permission.RECORD_AUDIO", answer(first, true));
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", answer(first, true));
        assertEquals("Ring One", name(first.findViewById(R.id.rvSongs), 0));

        // Only storage is revoked here; the microphone stays granted from the first half of the
        // test.
        shadowOf(app).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        RecordVoiceActivity second = open("Custom");
        // On the second screen, storage is refused once and asked again, and the list loads when
        // it is allowed at that second ask. A request for the microphone comes after that.
        answer(second, true);
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", answer(second, false));
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", answer(second, true));
        assertEquals("Ring One", name(second.findViewById(R.id.rvSongs), 0));
        assertEquals("android.permission.RECORD_AUDIO", answer(second, true));
    }

    @Test
    public void aVoiceRecordedWithStorageRefusedIsSaved() {
        shadowOf(app).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        RecordVoiceActivity activity = open("Custom");
        // One request is allowed and the next two are refused, and a recording made afterwards
        // still saves and shows the "Done" toast.
        answer(activity, true);
        answer(activity, false);
        answer(activity, false);
        record(activity, "Hello");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenVoiceFromAPhoneWithOneFileIsStoredAndShownForTheCelebrity() {
        media("/sdcard/Music/hi.mp3", "Hi There");
        RecordVoiceActivity activity = open("Celeb");
        RecyclerView list = activity.findViewById(R.id.rvSongs);
        // A phone with a single audio file gives two adapter items: the file and one more row.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        activity.findViewById(R.id.txtSave).performClick();
        shadowOf(getMainLooper()).idle();
        // For "Celeb", the path goes to "audioCeleb" and the title to "celebAudioName" instead of
        // "audio".
        assertEquals("/sdcard/Music/hi.mp3", prefs.getString("audioCeleb", ""));
        assertEquals("Hi There", prefs.getString("celebAudioName", ""));
        Intent back = shadowOf(app).getNextStartedActivity();
        // Building DisplayCelebListActivity from the intent this screen started checks that the
        // receiving screen shows the stored path in txtAudio.
        DisplayCelebListActivity celeb = Robolectric.buildActivity(DisplayCelebListActivity.class, back).setup().get();
        assertEquals("/sdcard/Music/hi.mp3", ((TextView) celeb.findViewById(R.id.txtAudio)).getText().toString());
    }
}

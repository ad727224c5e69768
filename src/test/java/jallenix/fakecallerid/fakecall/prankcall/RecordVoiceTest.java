package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The voice screen: the phone's audio and recorded voices; record, name, save, choose. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("file", Context.MODE_PRIVATE);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        StartApp.MediaProvider.ROWS.clear();
        Robolectric.setupContentProvider(StartApp.MediaProvider.class, MediaStore.AUTHORITY);
    }

    static void media(String path, String title) {
        StartApp.MediaProvider.ROWS.add(new Object[]{1L, title, "", 5000L, path, null, null});
    }

    RecordVoiceActivity open(String isFrom) {
        Intent intent = new Intent(app, RecordVoiceActivity.class).putExtra("isFrom", isFrom).putExtra("name", "Kai");
        return Robolectric.buildActivity(RecordVoiceActivity.class, intent).setup().get();
    }

    static View row(RecyclerView list, int n) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    static String name(RecyclerView list, int n) {
        return ((TextView) row(list, n).findViewById(R.id.listitemtextview)).getText().toString();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aRecordedVoiceIsNamedListedAndChosenForTheCustomCaller() {
        media("/sdcard/Music/ring1.mp3", "Ring One");
        media("/sdcard/Music/ring2.mp3", "Ring Two");
        RecordVoiceActivity activity = open("Custom");
        RecyclerView list = activity.findViewById(R.id.rvSongs);
        assertEquals("Ring One", name(list, 0));
        assertEquals("Ring Two", name(list, 1));

        activity.findViewById(R.id.imgMic).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        click(recorder, R.id.btn_record);
        click(recorder, R.id.save);
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.edtRecordName)).setText("Hello");
        click(naming, R.id.txtSave);
        assertEquals("Hello", name(list, 3));

        row(list, 3).performClick();
        activity.findViewById(R.id.txtSave).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.newOutputFilePath(), prefs.getString("audio", ""));
        assertEquals(CustomCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenVoiceFromAPhoneWithOneFileIsStoredAndShownForTheCelebrity() {
        media("/sdcard/Music/hi.mp3", "Hi There");
        RecordVoiceActivity activity = open("Celeb");
        RecyclerView list = activity.findViewById(R.id.rvSongs);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        activity.findViewById(R.id.txtSave).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("/sdcard/Music/hi.mp3", prefs.getString("audioCeleb", ""));
        assertEquals("Hi There", prefs.getString("celebAudioName", ""));
        Intent back = shadowOf(app).getNextStartedActivity();
        DisplayCelebListActivity celeb = Robolectric.buildActivity(DisplayCelebListActivity.class, back).setup().get();
        assertEquals("/sdcard/Music/hi.mp3", ((TextView) celeb.findViewById(R.id.txtAudio)).getText().toString());
    }
}

/*
 * Drives CustomCallActivity, where a custom caller is set up. Select time refuses an empty name
 * with a toast; otherwise it keeps the name for the next visit and hands it to
 * CallSelectionActivity with isFrom Custom. The caller photo goes through the cropper, and its
 * location is saved in the 'file' preferences under "image". Call now sets an elapsed-time alarm
 * whose firing opens a themed call screen. clicked() returns the next activity a click started, or
 * null.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom caller's screen: name, photo, voice, ringtone, Select time and Call now. */
@RunWith(RobolectricTestRunner.class)
public class CustomCallTest {
    Application app;
    CustomCallActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so permission checks made while it starts pass.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        activity = Robolectric.buildActivity(CustomCallActivity.class).setup().get();
    }

    Intent clicked(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void selectTimeNeedsTheNameWhichIsKeptAndHandedOn() {
        // With no name entered, Select time starts nothing.
        assertNull(clicked(R.id.btnSelectTime));
        assertEquals("Enter Name First", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edtCallerName)).setText("Alice Doe");
        Intent selection = clicked(R.id.btnSelectTime);
        assertEquals(CallSelectionActivity.class.getName(), selection.getComponent().getClassName());
        assertEquals("Alice Doe", selection.getStringExtra("name"));
        assertEquals("Custom", selection.getStringExtra("isFrom"));
        // A fresh activity shows the name again, so it was kept beyond the first activity.
        CustomCallActivity again = Robolectric.buildActivity(CustomCallActivity.class).setup().get();
        assertEquals("Alice Doe", ((EditText) again.findViewById(R.id.edtCallerName)).getText().toString());
    }

    @Test
    public void voiceAndRingtoneOpenTheirScreensForTheCustomCaller() {
        Intent voice = clicked(R.id.llAddVoice);
        assertEquals(RecordVoiceActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("Custom", voice.getStringExtra("isFrom"));
        Intent ring = clicked(R.id.llAddRingTone);
        assertEquals(SelectRingtoneActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("Custom", ring.getStringExtra("isFrom"));

        // soundClick opens the voice dialog. After its choose button, the permission result below,
        // with 0 meaning granted, must start RecordVoiceActivity.
        activity.soundClick(null); // the voice dialog's Record button, once storage access is granted
        activity.activeDialog.findViewById(R.id.btn_choose).performClick();
        shadowOf(getMainLooper()).idle();
        activity.onRequestPermissionsResult(786, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(RecordVoiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCroppedPhotoIsShownAndStays() throws Exception {
        activity.findViewById(R.id.caller_image).performClick();
        // The photo click starts the cropper for a result, not as a plain activity.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // the cropper's answer; an image Robolectric's default graphics can decode stands for its JPEG
        Uri cropped = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.musical_note);
        // The cropper's URI arrives under cropper.resultUri; the activity saves its text under
        // "image" and loads the picture.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("cropper.resultUri", cropped));

        assertEquals(cropped.toString(), app.getSharedPreferences("file", Context.MODE_PRIVATE).getString("image", ""));
        ImageView photo = activity.findViewById(R.id.caller_image);
        // The picture loads off the main thread, so the looper is advanced in 100 ms steps, up to
        // 100 tries, until a drawable appears.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(photo.getDrawable());
        CustomCallActivity again = Robolectric.buildActivity(CustomCallActivity.class).setup().get();
        // A new activity reads the saved URI back into imagePath.
        assertEquals(cropped.toString(), again.imagePath);

        // the system crop step stores its file's plain path
        app.getSharedPreferences("file", Context.MODE_PRIVATE).edit().putString("image", CallActivityTest.photo()).commit();
        ImageView shown = Robolectric.buildActivity(CustomCallActivity.class).setup().get().findViewById(R.id.caller_image);
        for (int i = 0; i < 100 && !(shown.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void callNowRaisesTheCustomCall() {
        clicked(R.id.btnCallNow);
        assertTrue(activity.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Call now uses an elapsed-realtime wakeup, unlike the wall-clock alarms set from
        // CallSelectionActivity.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        // The fired alarm opens a screen from the themes package for the custom caller.
        assertTrue(call.getComponent().getClassName().contains(".themes."));
        assertEquals("Custom", call.getStringExtra("isFrom"));
    }
}

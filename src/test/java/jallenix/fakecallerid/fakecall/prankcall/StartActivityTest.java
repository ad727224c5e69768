/*
 * Covers the app's entry screens under Robolectric: StartActivity's start button with its
 * permission gate and country check, its share, rate and more links, the rate dialog shown on
 * back, and PermitionActivity's accept flow through Dexter. next() idles the main looper and then
 * names the next started screen. For an intent with no component it gives the intent's data string
 * instead, so links and screens can be compared the same way.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    String next() {
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Store and web links are implicit intents with no component, so their data string is
        // compared instead of a class name.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void startAsksPermissionsThenOpensPickerOrMainOnceACountryIsStored() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.startlayout).performClick();
        // The first tap only asks for permissions and does not leave. Once the request is granted,
        // the queued starts are cleared so that next() sees the screen started by the second tap.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertFalse(start.isFinishing());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(app).clearNextStartedActivities();
        start.findViewById(R.id.startlayout).performClick();
        assertEquals(SelectCountryActivity.class.getName(), next());
        assertTrue(start.isFinishing());

        // When a country is already stored, the start tap goes to MainActivity instead of the
        // country picker.
        new SharedPrefHelper(app).setString("country", "India");
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        again.findViewById(R.id.startlayout).performClick();
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void shareRateAndMoreGoToTheStore() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        String page = "details?id=" + app.getPackageName();
        start.findViewById(R.id.ShareApp).performClick();
        // Share starts a chooser, and the actual send intent travels inside it under EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/" + page, share.getStringExtra(Intent.EXTRA_TEXT));
        start.findViewById(R.id.RateApp).performClick();
        assertEquals("market://" + page, next());
        start.findViewById(R.id.more).performClick();
        // The "more" link is whatever the moreapp string resource holds.
        assertEquals(start.getString(R.string.moreapp), next());
    }

    AlertDialog back(StartActivity start, int button) {
        // Each call presses back, requires the rate dialog to be showing again, clicks the given
        // button and idles so its action runs.
        start.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void backShowsTheRateDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The neutral button closes the dialog and leaves the activity running; the negative
        // button opens the store page; the positive button finishes the screen.
        assertFalse(back(start, DialogInterface.BUTTON_NEUTRAL).isShowing()); // No Thanks
        assertFalse(start.isFinishing());
        back(start, DialogInterface.BUTTON_NEGATIVE); // Rate Us
        assertEquals("market://details?id=" + app.getPackageName(), next());
        back(start, DialogInterface.BUTTON_POSITIVE); // Exit
        assertTrue(start.isFinishing());
    }

    @Test
    public void permitionAcceptOnceAllowedStoresItAndOpensThePicker() throws Exception {
        // Dexter's static "instance" field is cleared through reflection, so this test starts with
        // none set.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        PermitionActivity permition = Robolectric.buildActivity(PermitionActivity.class).setup().get();
        permition.findViewById(R.id.btnAccept).performClick();
        shadowOf(getMainLooper()).idle();
        // Dexter asks from its own DexterActivity, so the started intent is built into one in
        // order to answer the request there.
        DexterActivity asking = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A fresh int array is all PERMISSION_GRANTED (zero), matching the grant made just before.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(getMainLooper()).idle();
        // A full grant is stored as "granted" under the "Permition" key before the picker opens
        // and the screen finishes.
        assertEquals("granted", new SharedPrefHelper(app).getString("Permition"));
        assertEquals(SelectCountryActivity.class.getName(), next());
        assertTrue(permition.isFinishing());
    }
}

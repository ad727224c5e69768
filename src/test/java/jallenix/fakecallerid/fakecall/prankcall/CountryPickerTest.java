/*
 * Checks both country pickers. The spinner lists a heading and fifty countries, and Continue on
 * the heading only shows a toast. Any other row stores its country, dialling code and number
 * length in prank_pref, then starts MainActivity and finishes. pick() does the select-and-continue
 * steps, and freshDatabase drops the DatabaseAccess singleton before each test.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jallenix.fakecallerid.fakecall.prankcall.db.DatabaseAccess;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryPickerTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same prank_pref file the pickers write, read after each pick.
     */
    final SharedPreferences prefs = app.getSharedPreferences("prank_pref", 0);

    @Before
    public void freshDatabase() {
        DatabaseAccess.instance = null; // it holds the context of an earlier test's application
    }

    /** Picks row n of the picker's bundled countries, taps Continue and returns what it started. */
    String pick(Activity picker, int n) {
        // Idles before selecting so the work the picker posted while starting is done first.
        shadowOf(getMainLooper()).idle();
        ((Spinner) picker.findViewById(R.id.spin1)).setSelection(n);
        shadowOf(getMainLooper()).idle();
        picker.findViewById(R.id.Continuebtn).performClick();
        shadowOf(getMainLooper()).idle();
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        // Null when Continue started nothing, as on the heading row.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunPickerRefusesTheHeadingAndStoresTheCountry() {
        SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        Spinner spinner = picker.findViewById(R.id.spin1);
        // Position 0 is the heading; the countries follow it.
        assertEquals(51, spinner.getCount());
        assertEquals("Select Country", spinner.getItemAtPosition(0));
        assertEquals(null, pick(picker, 0));
        assertEquals("Please Select Country", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Row 17 stores its country, "+91" and 10 digits, then the picker finishes.
        assertEquals(MainActivity.class.getName(), pick(picker, 17));
        assertEquals("India", prefs.getString("country", null));
        assertEquals("+91", prefs.getString("code", null));
        assertEquals(10, prefs.getInt("digit", 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void toolbarPickerStoresTheCountryAndBackCloses() {
        SelectCountryWithToolbarActivity picker =
                Robolectric.buildActivity(SelectCountryWithToolbarActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), pick(picker, 2));
        assertEquals("Australia", prefs.getString("country", null));
        assertEquals("+61", prefs.getString("code", null));
        assertEquals(9, prefs.getInt("digit", 0));

        SelectCountryWithToolbarActivity other =
                Robolectric.buildActivity(SelectCountryWithToolbarActivity.class).setup().get();
        // Back only asks for confirmation; the dialog's positive button is what finishes the
        // picker.
        other.findViewById(R.id.imgBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}

/*
 * Drives CharacterActivity's celebrity list against a local HTTP server that answers from a people
 * JSON file, checking paging, search, network detection and the per-row call button. The server
 * URL reaches the app through the prankcall.api.url system property, set once per class. Each test
 * clears the static paging state in Constants and stores a country, dialling code and digit count
 * in prank_pref. It then builds the activity and waits in reply() for the first page to arrive.
 * Each row's number is the stored code followed by that many digits.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import jallenix.fakecallerid.fakecall.prankcall.helper.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import themoviedb.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The celebrity list against the movie database's stand-in server (47 people, 20 to a page). */
@RunWith(RobolectricTestRunner.class)
public class CharacterActivityTest {
    CharacterActivity activity;
    RecyclerView list;

    /**
     * The server starts only when no URL was given, so a run can point the tests at another server
     * through the same property.
     */
    @BeforeClass
    public static void server() throws Exception {
        if (System.getProperty("prankcall.api.url") == null) {
            System.setProperty("prankcall.api.url", StandInServer.start(new File("stubs/themoviedb/people.json")));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Constants holds paging state in static fields that outlive a test, so they are reset
        // before each new activity.
        Constants.onLoad = false;
        Constants.totalpages = 0;
        // commit() writes synchronously, so the activity built next already sees the country, code
        // and digit count.
        RuntimeEnvironment.getApplication().getSharedPreferences("prank_pref", Context.MODE_PRIVATE).edit()
                .putString("country", "Wales").putString("code", "+44").putInt("digit", 8).commit();
        activity = Robolectric.buildActivity(CharacterActivity.class).setup().get();
        list = activity.findViewById(R.id.reccountry);
        reply();
    }

    /** Runs the main looper until the server's answer hides the progress bar (bounded), then lays the list out. */
    void reply() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // Polls at most 1000 times 10 ms, about ten seconds. The answer arrives off the main
        // thread and only reaches the views once the looper runs its callback.
        for (int i = 0; i < 1000 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // A fixed 480 by 800 layout makes the list create children for its first visible rows,
        // which getChildAt relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Name in the last laid-out child, the lowest visible row.
     */
    String lastName() {
        return text(list.getChildAt(list.getChildCount() - 1), R.id.text_name);
    }

    @Test
    public void firstPageListsPeopleWithStoredCodeAndNumberLength() {
        // The first page holds 20 people. Row 0 shows the stored country in lower case, and its
        // number is +44 then exactly 8 digits.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Kai Everhart", text(list.getChildAt(0), R.id.text_name));
        assertEquals("wales", text(list.getChildAt(0), R.id.text_country));
        assertTrue(text(list.getChildAt(0), R.id.text_number).matches("\\+44\\d{8}"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesAndStopsAtTheLast() throws Exception {
        // Each scroll to the end asks for the next page: 20 rows grow to 40, then to 47 with the
        // last, shorter page (20 + 20 + 7).
        for (int count : new int[]{40, 47}) {
            list.scrollBy(0, 100000);
            // Advances the looper clock three seconds to cover any delay the list puts before
            // loading more.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            reply();
            assertEquals(count, list.getAdapter().getItemCount());
        }
        // One more scroll past the last page must not load: a toast says there is no more data and
        // the count stays 47.
        list.scrollBy(0, 100000);
        assertEquals("Sage Pennington", lastName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("There is not more data", ShadowToast.getTextOfLatestToast());
        assertEquals(47, list.getAdapter().getItemCount());
    }

    @Test
    public void theLoadMorePlaceholderIsTheLoadingRow() {
        ((CharacterActivity.MovieAdapter) list.getAdapter()).items.add(null);
        assertEquals(0, list.getAdapter().getItemViewType(20));
        assertEquals(1, list.getAdapter().getItemViewType(19));
    }

    @Test
    public void wifiWithoutAMobileRadioLoadsTheList() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no mobile network info and a connected Wi-Fi one, the activity built next must
        // still count as online and load the first page.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity = Robolectric.buildActivity(CharacterActivity.class).setup().get();
        list = activity.findViewById(R.id.reccountry);
        reply();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void searchListsMatchesOrNotFoundAndClearGoesBackToPopular() throws Exception {
        EditText search = activity.findViewById(R.id.et_search);
        // A search that matches three people lists only them, and one that matches nobody shows
        // "Not Found" and empties the list. Clear returns to the first popular page.
        search.setText("brightwater");
        activity.findViewById(R.id.btnsearch).performClick();
        reply();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Morgan Brightwater", text(list.getChildAt(0), R.id.text_name));
        assertTrue(lastName().endsWith("Brightwater"));

        search.setText("nobody");
        activity.findViewById(R.id.btnsearch).performClick();
        reply();
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());

        activity.findViewById(R.id.bt_clear).performClick();
        reply();
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Kai Everhart", text(list.getChildAt(0), R.id.text_name));
    }

    @Test
    public void aRowsCallButtonOpensThatCelebrity() {
        // Child 1 is the second person. Its call button passes that person's image path, and the
        // screen it opens shows the same name and the number the row showed.
        View row = list.getChildAt(1);
        row.findViewById(R.id.btnCallCelebNow).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayCelebListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/madeup002.jpg", next.getStringExtra("img"));

        DisplayCelebListActivity celeb = Robolectric.buildActivity(DisplayCelebListActivity.class, next).setup().get();
        assertEquals("Morgan Brightwater", ((TextView) celeb.findViewById(R.id.txtCelebName)).getText().toString());
        assertEquals(text(row, R.id.text_number), ((TextView) celeb.findViewById(R.id.txtCelebNumber)).getText().toString());
    }
}

/*
 * Walks the theme picker. The brand list opens SelectedMobileThemsActivity with the brand's id,
 * and tapping a model stores that model's id under "id" in the 'file' preferences. The check mark
 * follows the stored id, even in a freshly built list. row() forces a layout so rows not yet on
 * screen get view holders, and models() rebuilds the model screen from the same intent.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import jallenix.fakecallerid.fakecall.prankcall.adapter.SelectedMobileThemeAdapter;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Change Theme: a brand, its models, and the model whose id the alarm's call screen follows. */
@RunWith(RobolectricTestRunner.class)
public class ChangeThemeTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Scrolling only requests a layout; measuring and laying out at the current size binds row n,
     * so findViewHolderForAdapterPosition returns it instead of null.
     */
    View row(RecyclerView list, int n) {
        list.scrollToPosition(n);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    RecyclerView models(Intent intent) {
        return Robolectric.buildActivity(SelectedMobileThemsActivity.class, intent).setup().get()
                .findViewById(R.id.rvMobileTheme);
    }

    /**
     * Visibility of row n's check mark: VISIBLE for the stored model, GONE otherwise.
     */
    int check(RecyclerView list, int n) {
        return row(list, n).findViewById(R.id.imgCheck).getVisibility();
    }

    @Test
    public void aTappedModelIsStoredAndKeepsTheCheckMark() {
        RecyclerView brands = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get()
                .findViewById(R.id.rvSelectTheme);
        assertEquals(10, brands.getAdapter().getItemCount()); // nine brands and the ad row at 2
        assertEquals("XIAOMI", ((TextView) row(brands, 9).findViewById(R.id.text_name)).getText().toString());
        // Row 1 is the second brand, and the intent it starts must carry id 2.
        row(brands, 1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectedMobileThemsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("id", 0));

        RecyclerView list = models(intent);
        assertEquals(5, list.getAdapter().getItemCount()); // HTC's four and the ad row
        assertEquals("One A9", ((TextView) row(list, 3).findViewById(R.id.txtMobileName)).getText().toString());
        // Model row 0 stores 3 and row 3 stores 5, so each row writes its own id rather than its
        // position.
        row(list, 0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, app.getSharedPreferences("file", 0).getInt("id", 0));
        row(list, 3).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(5, app.getSharedPreferences("file", 0).getInt("id", 0));
        assertEquals(View.GONE, check(list, 0));
        assertEquals(View.VISIBLE, check(list, 3));
        // Row 2 is the ad row, and its container must hold exactly one child view.
        assertEquals(1, ((SelectedMobileThemeAdapter.ViewHolder0) list.findViewHolderForAdapterPosition(2)).adContainer.getChildCount());

        // A new activity from the same intent reads the stored id back, so the mark stays on row
        // 3.
        RecyclerView again = models(intent);
        assertEquals(View.GONE, check(again, 0));
        assertEquals(View.VISIBLE, check(again, 3));
    }
}

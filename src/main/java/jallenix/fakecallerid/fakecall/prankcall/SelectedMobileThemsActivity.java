/*
 * onCreate builds the list of call screens for one brand and hands it to
 * SelectedMobileThemeAdapter in a vertical RecyclerView. The brand number in the launching intent
 * picks a single switch case, which appends models with fixed ids. The ids run from 1 to 45 and
 * the ranges of different cases never overlap, so each id names exactly one screen across all
 * brands. Every entry shares one placeholder drawable. The list is complete before the adapter is
 * created, and nothing here adds to it afterwards.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jallenix.fakecallerid.fakecall.prankcall.adapter.SelectedMobileThemeAdapter;
import jallenix.fakecallerid.fakecall.prankcall.model.SelectedMobileThemeModel;

import java.util.ArrayList;

/**
 * The phone models of the brand whose id (1 to 9, as in ChangeThemeActivity) comes in the "id"
 * extra. Each model carries the call screen id that AlarmReceiver and AlarmReceiverCeleb map to
 * its screen; tapping one stores it (SelectedMobileThemeAdapter).
 */
public class SelectedMobileThemsActivity extends AppCompatActivity {
    /**
     * Each activity instance gets a fresh list, so a recreated activity refills an empty list
     * instead of duplicating rows.
     */
    public final ArrayList<SelectedMobileThemeModel> themes = new ArrayList<>();
    public ImageView backButton;
    public RecyclerView themeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_mobile_thems);
        backButton = findViewById(R.id.imgBack);
        themeList = findViewById(R.id.rvMobileTheme);
        // All models share this picture, so rows differ only by name and id.
        int picture = R.drawable.mobile_theme_placeholder;
        // A missing extra reads as 0. Zero, or any value outside 1 to 9, matches no case and
        // leaves the list empty, so the screen shows no rows.
        switch (getIntent().getIntExtra("id", 0)) {
            case 1: // ASUS
                // Ids are consecutive across cases: the first brand holds 1 and 2, the second
                // starts at 3, and the last ends at 45. A new model needs the next free id, plus
                // an entry wherever ids are mapped to screens.
                themes.add(new SelectedMobileThemeModel(1, "Zenfone Max", picture));
                themes.add(new SelectedMobileThemeModel(2, "Zenfone Max Pro", picture));
                break;
            case 2: // HTC
                themes.add(new SelectedMobileThemeModel(3, "Desire 10 Pro", picture));
                themes.add(new SelectedMobileThemeModel(4, "Desire 626 Dual", picture));
                themes.add(new SelectedMobileThemeModel(5, "One A9", picture));
                themes.add(new SelectedMobileThemeModel(6, "One M8", picture));
                break;
            case 3: // HUAWEI
                themes.add(new SelectedMobileThemeModel(7, "G7 Plus", picture));
                themes.add(new SelectedMobileThemeModel(8, "Mate 20", picture));
                break;
            case 4: // LGE
                themes.add(new SelectedMobileThemeModel(9, "G6", picture));
                themes.add(new SelectedMobileThemeModel(10, "Phoenix 3", picture));
                themes.add(new SelectedMobileThemeModel(11, "Q7", picture));
                themes.add(new SelectedMobileThemeModel(12, "Q9", picture));
                themes.add(new SelectedMobileThemeModel(13, "Stylo 3 Plus", picture));
                break;
            case 5: // NOKIA
                // The only case with a single model, so this brand's list has one row.
                themes.add(new SelectedMobileThemeModel(14, "Nokia 2.1", picture));
                break;
            case 6: // OPPO
                themes.add(new SelectedMobileThemeModel(15, "F1s", picture));
                themes.add(new SelectedMobileThemeModel(16, "F5", picture));
                themes.add(new SelectedMobileThemeModel(17, "F9 Pro", picture));
                themes.add(new SelectedMobileThemeModel(18, "Realme 2", picture));
                break;
            case 7: // SONY
                themes.add(new SelectedMobileThemeModel(19, "C1605", picture));
                themes.add(new SelectedMobileThemeModel(20, "D5322", picture));
                themes.add(new SelectedMobileThemeModel(21, "E6833", picture));
                themes.add(new SelectedMobileThemeModel(22, "LT25i", picture));
                break;
            // The longest case, ids 23 to 38, sixteen rows.
            case 8: // SAMSUNG
                themes.add(new SelectedMobileThemeModel(23, "A520F", picture));
                themes.add(new SelectedMobileThemeModel(24, "A605G", picture));
                themes.add(new SelectedMobileThemeModel(25, "A910F", picture));
                themes.add(new SelectedMobileThemeModel(26, "J720F", picture));
                themes.add(new SelectedMobileThemeModel(27, "J600G", picture));
                themes.add(new SelectedMobileThemeModel(28, "J810Y", picture));
                themes.add(new SelectedMobileThemeModel(29, "J810G", picture));
                themes.add(new SelectedMobileThemeModel(30, "Note 20 Ultra", picture));
                themes.add(new SelectedMobileThemeModel(31, "Note 4", picture));
                themes.add(new SelectedMobileThemeModel(32, "Note 8", picture));
                themes.add(new SelectedMobileThemeModel(33, "Note 10", picture));
                themes.add(new SelectedMobileThemeModel(34, "S10", picture));
                themes.add(new SelectedMobileThemeModel(35, "S5", picture));
                themes.add(new SelectedMobileThemeModel(36, "S6", picture));
                themes.add(new SelectedMobileThemeModel(37, "S7", picture));
                themes.add(new SelectedMobileThemeModel(38, "S9", picture));
                break;
            case 9: // XIAOMI
                themes.add(new SelectedMobileThemeModel(39, "Mi 5X", picture));
                themes.add(new SelectedMobileThemeModel(40, "Mi 8", picture));
                themes.add(new SelectedMobileThemeModel(41, "Mi A1", picture));
                themes.add(new SelectedMobileThemeModel(42, "Redmi Note 5 Pro", picture));
                themes.add(new SelectedMobileThemeModel(43, "Redmi 4A", picture));
                themes.add(new SelectedMobileThemeModel(44, "Redmi 6A", picture));
                themes.add(new SelectedMobileThemeModel(45, "Redmi Y2", picture));
                break;
        }

        // Without a layout manager the RecyclerView would lay out no rows at all.
        themeList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this same list instance, so any change it makes to the models'
        // selected flags is visible through themes too.
        SelectedMobileThemeAdapter selectedMobileThemeAdapter = new SelectedMobileThemeAdapter(themes, SelectedMobileThemsActivity.this);
        themeList.setAdapter(selectedMobileThemeAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves exactly as the system Back key does on this activity.
                onBackPressed();
            }
        });
    }
}

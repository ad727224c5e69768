/*
 * Shows a vertical list of phone themes the user can pick from. onCreate builds a fixed list of
 * models, hands it with this activity to ChangeThemeAdapter inside a RecyclerView, and makes the
 * back image behave like the system back action.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jallenix.fakecallerid.fakecall.prankcall.adapter.ChangeThemeAdapter;
import jallenix.fakecallerid.fakecall.prankcall.model.ChangeThemeModel;

import java.util.ArrayList;

public class ChangeThemeActivity extends AppCompatActivity {
    /**
     * Filled only in onCreate. The adapter receives this same list object, so anything appended to
     * it later is not shown until the adapter is notified.
     */
    public final ArrayList<ChangeThemeModel> themes = new ArrayList<>();
    public ImageView backButton;
    public RecyclerView themeList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        LinearLayout toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.imgBack);
        themeList = findViewById(R.id.rvSelectTheme);
        // Nine entries with ids 1 to 9 in display order, all using the same gradient drawable, so
        // the entries differ only by id and label.
        themes.add(new ChangeThemeModel(1,"ASUS", R.drawable.bg_gradient1));
        themes.add(new ChangeThemeModel(2,"HTC", R.drawable.bg_gradient1));
        themes.add(new ChangeThemeModel(3,"HUAWEI", R.drawable.bg_gradient1));
        themes.add(new ChangeThemeModel(4,"LGE", R.drawable.bg_gradient1));
        themes.add(new ChangeThemeModel(5,"NOKIA", R.drawable.bg_gradient1));
        themes.add(new ChangeThemeModel(6,"OPPO", R.drawable.bg_gradient1));
        themes.add(new ChangeThemeModel(7,"SONY", R.drawable.bg_gradient1));
        themes.add(new ChangeThemeModel(8,"SAMSUNG", R.drawable.bg_gradient1));
        themes.add(new ChangeThemeModel(9,"XIAOMI", R.drawable.bg_gradient1));

        // A LinearLayoutManager built with only a context lays rows out vertically, one per theme.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        themeList.setLayoutManager(layoutManager);
        // The adapter receives the activity, not the application context, so it can work with this
        // screen.
        ChangeThemeAdapter changeThemeAdapter = new ChangeThemeAdapter(themes, ChangeThemeActivity.this);
        themeList.setAdapter(changeThemeAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



    }
}

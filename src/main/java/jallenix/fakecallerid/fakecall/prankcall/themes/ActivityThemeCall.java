/*
 * Inflates the theme call layout and looks up its drawer layout, view pager, app bar, toolbar, tab
 * layout and help button.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import jallenix.fakecallerid.fakecall.prankcall.R;

public class ActivityThemeCall extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_call);


        // These views are held only in locals; nothing here configures them, sets listeners or
        // keeps them once onCreate returns.
        RelativeLayout drawerLayout = findViewById(R.id.drawer_design_support_layout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        AppBarLayout appBar = findViewById(R.id.appBar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        FloatingActionButton fab = findViewById(R.id.fabHelp);

    }
}

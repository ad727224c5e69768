/*
 * Inflates its theme layout in onCreate and adds no further views, listeners or state.
 */
package jallenix.fakecallerid.fakecall.prankcall.themes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jallenix.fakecallerid.fakecall.prankcall.R;

public class ActivityThemeGGPixel2xl extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_gg_pixel_2xl);
    }
}

/*
 * Static helper that reads the accent colour from a context's theme, with a colour resource as the
 * fallback.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import jallenix.fakecallerid.fakecall.prankcall.R;

/**
 * Colours taken from the current theme.
 */
public final class ThemeColors {

    /**
     * The theme's colorAccent, or the app's colorAccent colour when the theme has none.
     */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a theme entry that points at a colour resource is followed and
        // value.data holds the final colour int.
        if (context.getTheme().resolveAttribute(R.attr.colorAccent, value, true)) {
            return value.data;
        }
        return ContextCompat.getColor(context, R.color.colorAccent);
    }
}

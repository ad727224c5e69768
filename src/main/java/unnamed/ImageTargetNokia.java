package unnamed;

import android.app.Activity;

/**
 * Puts the loaded caller photo behind the call screen, as AvatarTarget does.
 */
public final class ImageTargetNokia extends AvatarTarget {
    public ImageTargetNokia(Activity call_activity) {
        super(call_activity);
    }
}

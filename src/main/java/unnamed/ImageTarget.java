package unnamed;

import android.app.Activity;

/**
 * Puts the loaded caller photo behind the call screen, as AvatarTarget does.
 */
public final class ImageTarget extends AvatarTarget {
    public ImageTarget(Activity call_activity) {
        super(call_activity);
    }
}

package unnamed;

import android.app.Activity;

/**
 * Puts the loaded caller photo behind the call screen, as AvatarTarget does.
 */
public final class ImageLoadTarget extends AvatarTarget {
    public ImageLoadTarget(Activity call_activity) {
        super(call_activity);
    }
}

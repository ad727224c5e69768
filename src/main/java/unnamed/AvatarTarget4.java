/*
 * Forwards the activity to AvatarTarget; all three Picasso callbacks run unchanged from there.
 */
package unnamed;

import android.app.Activity;

/**
 * Puts the loaded caller photo behind the call screen, as AvatarTarget does.
 */
public final class AvatarTarget4 extends AvatarTarget {
    public AvatarTarget4(Activity call_activity) {
        super(call_activity);
    }
}

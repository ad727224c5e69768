/*
 * Turns vertical swipes into ActivityThemeXiaomiMia1's answer and decline calls. Left and right
 * swipes keep OnSwipeTouchListener's own behaviour.
 */
package unnamed;

import android.content.Context;

import jallenix.fakecallerid.fakecall.prankcall.OnSwipeTouchListener;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiMia1;

/**
 * Swipe handling for the call card: a swipe up answers and a swipe down declines. super is
 * called first in both cases.
 */
public final class CardTouchListener extends OnSwipeTouchListener {
    /**
     * Typed as the concrete activity because answer and decline are methods of that class.
     */
    public final ActivityThemeXiaomiMia1 activity;

    public CardTouchListener(Context context, ActivityThemeXiaomiMia1 call_activity) {
        super(context);
        activity = call_activity;
    }

    @Override
    public void onSwipeUp() {
        super.onSwipeUp();
        activity.answer();
    }

    @Override
    public void onSwipeDown() {
        super.onSwipeDown();
        activity.decline();
    }
}

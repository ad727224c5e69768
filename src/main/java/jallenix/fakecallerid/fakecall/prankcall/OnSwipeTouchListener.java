/*
 * Turns raw touches on a view into tap, double-tap, long-press and swipe callbacks. onTouch hands
 * every event to a GestureDetector, and its inner listener decides which gesture happened and
 * calls the matching hook on the outer object. The hooks do nothing here, so a subclass overrides
 * only the ones it needs.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        // The listener is an inner (non-static) class so it can call the outer object's hooks,
        // which a subclass may override.
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    public void onClick() {}

    public void onDoubleClick() {}

    public void onLongClick() {}

    public void onSwipeDown() {}

    public void onSwipeLeft() {}

    public void onSwipeRight() {}

    public void onSwipeUp() {}

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Passes the detector's answer back to the view. For ACTION_DOWN this is true because
        // onDown returns true, so the view keeps getting the rest of the gesture.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Claiming the first down event is what lets later moves and ups arrive. Without it,
            // no fling, tap or long press would be reported.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            onDoubleClick();
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            onLongClick();
            super.onLongPress(motionEvent);
        }

        @Override
        public boolean onFling(final MotionEvent startEvent, final MotionEvent endEvent, final float velocityX, final float velocityY) {

            try {
                final float yDifference = endEvent.getY() - startEvent.getY();
                final float diffX = endEvent.getX() - startEvent.getX();
                // Example: a drag from (0,0) to (150,40) at velocityX 500 gives |150| > |40|, 150
                // > 100 and 500 > 100, and diffX is positive, so onSwipeRight runs. Equal
                // distances go to the vertical branch.
                if(Math.abs(diffX) > Math.abs(yDifference)){
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                }
                else{
                    if (Math.abs(yDifference) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (yDifference > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
                // Returns false whether or not a swipe was reported.
                return false;
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // The first tap of a double tap also reaches here, so a double tap calls onClick
            // before onDoubleClick.
            onClick();
            return super.onSingleTapUp(motionEvent);
        }
    }
}

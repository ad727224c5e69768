// Stand-in for the ebanx swipe button, which the registry does not serve: a green track with a
// white slider at its left. Dragged all the way to the right end, the slider stays there and the
// button reports onStateChange(true); let go sooner, it slides back and nothing is reported.
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwipeButton extends FrameLayout {

    private static final int TRACK_COLOR = 0xFF2E7D32;
    private static final int SLIDER_COLOR = Color.WHITE;

    private TextView slider;
    private OnStateChangeListener onStateChangeListener;
    private boolean active;
    private boolean dragging;
    // Distance from the slider's left edge to the finger when the drag began.
    private float grabOffset;

    public SwipeButton(Context context) {
        super(context);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float radius = dp(28);
        GradientDrawable track = new GradientDrawable();
        track.setColor(TRACK_COLOR);
        track.setCornerRadius(radius);
        setBackground(track);

        TextView label = new TextView(context);
        label.setText("Slide to answer");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable knob = new GradientDrawable();
        knob.setColor(SLIDER_COLOR);
        knob.setCornerRadius(radius);
        slider = new TextView(context);
        slider.setText(">>");
        slider.setTextColor(TRACK_COLOR);
        slider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        slider.setGravity(Gravity.CENTER);
        slider.setBackground(knob);
        int pad = (int) dp(16);
        slider.setPadding(pad, pad, pad, pad);
        addView(slider, new LayoutParams((int) dp(72), LayoutParams.MATCH_PARENT, Gravity.START));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    // How far the slider can travel: from the left end to the right end of the track.
    private float travel() {
        return Math.max(0, getWidth() - slider.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (active) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = slider.getLeft() + slider.getTranslationX();
                if (event.getX() < left || event.getX() > left + slider.getWidth()) {
                    return false;
                }
                dragging = true;
                grabOffset = event.getX() - left;
                slider.animate().cancel();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float x = event.getX() - grabOffset - slider.getLeft();
                    slider.setTranslationX(Math.max(0, Math.min(travel(), x)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Close enough to the end counts as reaching it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && travel() > 0 && slider.getTranslationX() >= travel() * 0.9f) {
                    slider.setTranslationX(travel());
                    active = true;
                    if (onStateChangeListener != null) {
                        onStateChangeListener.onStateChange(true);
                    }
                } else {
                    slider.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return dragging;
        }
    }
}

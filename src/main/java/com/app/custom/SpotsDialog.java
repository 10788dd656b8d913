/*
 * Shows a message above a row of five small grey squares, each sliding from the row's left edge to
 * its right edge over and over, each starting a little after the one before. The constructor
 * inflates the layout, adds the spots and prepares one repeating animator per spot. The animators
 * run only between onStart and onStop, so they stop once the dialog is no longer visible.
 */
package com.app.custom;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.sgr.R;
import com.app.utility.apputility;

import java.util.ArrayList;

/**
 * Progress dialog: a message over a row of spots that move across it
 */
public class SpotsDialog extends AlertDialog {
    private static final int SPOT_COUNT = 5;
    private final ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();

    public SpotsDialog(Context context, String message) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.spots_dialog, null);
        ((TextView) view.findViewById(R.id.spotsMessage)).setText(message);
        final FrameLayout row = view.findViewById(R.id.spotsRow);
        // Spot side is 8 dp in pixels; the same size is subtracted from the row width, so a spot
        // stops flush with the right edge.
        final int size = apputility.convertDpToPixel(8, context);
        for (int i = 0; i < SPOT_COUNT; i++) {
            final View spot = new View(context);
            spot.setBackgroundColor(Color.GRAY);
            row.addView(spot, new FrameLayout.LayoutParams(size, size));
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setInterpolator(new HesitateInterpolator());
            animator.setDuration(1500);
            // Staggers the spots: spot i waits i × 150 ms, so the fifth begins 600 ms after the
            // first.
            animator.setStartDelay(i * 150);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Maps the 0–1 value onto the free width: on a 300 px row with 20 px spots,
                    // 0.5 places a spot at 140 px.
                    spot.setTranslationX((Float) animation.getAnimatedValue() * (row.getWidth() - size));
                }
            });
            animators.add(animator);
        }
        setView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    @Override
    protected void onStop() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        super.onStop();
    }
}

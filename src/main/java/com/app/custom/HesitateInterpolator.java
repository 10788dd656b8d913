/*
 * Bends linear progress into two mirrored square-root halves, fast near both ends and slowing to
 * half speed around the midpoint, where it passes 0.5.
 */
package com.app.custom;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {
    private static double POW = 0.5;

    public float getInterpolation(float input) {

        if (input < 0.5) {
            return 0.5f * (float) (Math.pow(input * 2.0, POW));
        } else {
            return -0.5f * (float) (Math.pow((1 - input) * 2.0f, POW)) + 1;
        }
    }

}

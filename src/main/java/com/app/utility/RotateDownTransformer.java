/*
 * Tilts pager pages around their bottom center by 18.75 degrees per page of offset (-15 * position
 * * -1.25), so a page one step right leans 18.75 degrees and one step left leans -18.75.
 */
package com.app.utility;

import android.view.View;

/**
 * Custom animation on view pager when page change
 */
public class RotateDownTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        final float rotation = ROT_MOD * position * -1.25f;
        view.setPivotX(width * 0.5f);
        view.setPivotY(height); // For Rotation
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}

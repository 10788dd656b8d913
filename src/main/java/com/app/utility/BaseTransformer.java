package com.app.utility;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the view pager's page animations
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    /**
     * position is the pager's page offset: 0 for the centred page, -1 one page to the left, 1 one
     * page to the right.
     */
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        // With paging disabled, which is the default here, this cancels the pager's own slide. On
        // a 400px page at position 0.5, the page shifts by -200px.
        if (!isPagingEnabled()) {
            // hold the page in place
            view.setTranslationX(-view.getWidth() * position);
        }
        onTransform(view, position);
    }

    protected boolean isPagingEnabled() {
        return false;
    }
}

package com.app.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for a button: writes its content description, the button's word, in its bottom padding, under its image
 */
public class LabelledImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xDE000000);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp, scaled with scaledDensity so the label follows the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // The baseline sits at the height minus the descent, so the text ends at the bottom
            // edge. The layout must give enough bottom padding for it. A null description draws
            // nothing.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - paint.descent(), paint);
        }
    }
}

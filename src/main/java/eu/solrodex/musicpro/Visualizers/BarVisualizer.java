/*
 * Draws one filled bar per density step from the latest capture held by BaseVisualizer, and
 * nothing before the first capture.
 */
package eu.solrodex.musicpro.Visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** Bars rising from the bottom, one per density step. */
public class BarVisualizer extends BaseVisualizer {

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bytes == null)
            return;
        float w = (float) getWidth() / density;
        for (int i = 0; i < density; i++) {
            // With width 500 and density 50, w is 10 and bar 3 spans x 31 to 39, leaving a 2-pixel
            // gap; its top sits at height times one minus the amplitude.
            canvas.drawRect(i * w + 1, getHeight() * (1 - amplitude(i, density)), (i + 1) * w - 1, getHeight(), paint);
        }
    }
}

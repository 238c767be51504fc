/*
 * Draws a middle line, then one bar per density step mirrored above and below it.
 */
package eu.solrodex.musicpro.Visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** Bars growing up and down from a middle line. */
public class LineBarVisualizer extends BaseVisualizer {

    public LineBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The middle line is drawn before the null check, so it shows even before the first
        // capture.
        float mid = getHeight() / 2f;
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        if (bytes == null)
            return;
        float w = (float) getWidth() / density;
        for (int i = 0; i < density; i++) {
            // h is at most mid, so a bar never leaves the view.
            float h = mid * amplitude(i, density);
            canvas.drawRect(i * w + 1, mid - h, (i + 1) * w - 1, mid + h, paint);
        }
    }
}

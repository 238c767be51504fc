/*
 * Draws density spokes evenly around the centre, each starting on a circle and growing outwards
 * with its sample's amplitude.
 */
package eu.solrodex.musicpro.Visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** Bars pointing outwards from a circle in the middle of the view. */
public class CircleBarVisualizer extends BaseVisualizer {

    public CircleBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bytes == null)
            return;
        // r is a quarter of the smaller side, so a full-amplitude spoke of length 2r just reaches
        // the edge: a 400 by 600 view gives r 100 and spokes up to 200.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) / 2;
        for (int i = 0; i < density; i++) {
            double angle = 2 * Math.PI * i / density;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            float len = r * (1 + amplitude(i, density));
            canvas.drawLine(cx + r * cos, cy + r * sin, cx + len * cos, cy + len * sin, paint);
        }
    }
}

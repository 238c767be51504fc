/*
 * Draws the whole waveform as connected segments, one between each pair of neighbouring samples,
 * centred on the middle of the view.
 */
package eu.solrodex.musicpro.Visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** The waveform drawn as one line across the view. */
public class LineVisualizer extends BaseVisualizer {

    public LineVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bytes == null)
            return;
        // A capture of n samples gives n-1 segments of four coordinates each.
        float[] points = new float[(bytes.length - 1) * 4];
        float step = (float) getWidth() / (bytes.length - 1), mid = getHeight() / 2f;
        for (int i = 0; i < bytes.length - 1; i++) {
            points[i * 4] = i * step;
            // Sample 128 lands on mid, 0 on the top edge and 255 just above the bottom; with
            // height 200, sample 192 gives 100+64*100/128 = 150.
            points[i * 4 + 1] = mid + ((bytes[i] & 0xFF) - 128) * mid / 128;
            points[i * 4 + 2] = (i + 1) * step;
            points[i * 4 + 3] = mid + ((bytes[i + 1] & 0xFF) - 128) * mid / 128;
        }
        canvas.drawLines(points, paint);
    }
}

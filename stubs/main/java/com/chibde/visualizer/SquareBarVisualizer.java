/*
 * Captures an audio session's waveform once setPlayer is called, and on each capture redraws
 * density bars rising from the bottom.
 */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.chibde.visualizer.SquareBarVisualizer of the chibde audio-visualization
 * library, which no registry serves: square-ended bars from the bottom, drawn from the waveform
 * of an audio session through android.media.audiofx.Visualizer.
 */
public class SquareBarVisualizer extends View {

    private final Paint paint = new Paint();
    private Visualizer visualizer;
    private byte[] bytes;
    private int density = 50;
    private int gap = 4;

    public SquareBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setPlayer(int audioSessionId) {
        if (visualizer != null)
            visualizer.release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                bytes = waveform;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bytes == null)
            return;
        float w = (float) getWidth() / density;
        for (int i = 0; i < density; i++) {
            int sample = Math.abs((bytes[i * bytes.length / density] & 0xFF) - 128);
            canvas.drawRect(i * w, getHeight() * (1 - sample / 128f), (i + 1) * w - gap, getHeight(), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visualizer != null)
            visualizer.release();
        visualizer = null;
    }
}

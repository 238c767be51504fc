/*
 * Each visualizer view keeps the newest waveform in bytes and invalidates itself, and subclasses
 * draw in onDraw from bytes, density and paint, reading levels through amplitude. Nothing is
 * captured until setPlayer runs, and detaching from the window releases the capture.
 */
package eu.solrodex.musicpro.Visualizers;

import android.content.Context;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the visualizer views: attaches an audiofx Visualizer to an audio session and redraws
 * the view with each waveform capture (8-bit unsigned samples, silence at 128).
 */
public abstract class BaseVisualizer extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected byte[] bytes;
    protected int density = 50;
    private Visualizer visualizer;

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** Number of bars drawn across the view. */
    public void setDensity(int density) {
        this.density = density;
    }

    public void setPlayer(int audioSessionId) {
        // Each view has only one Visualizer: calling setPlayer again for a new session releases
        // the old one first.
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

    /** Amplitude of sample i of n spread over the capture, 0 (silence) to 1. */
    protected float amplitude(int i, int n) {
        // Index i*length/n spreads n bars over the capture: with length 1024, n 50 and i 49 it
        // reads sample 1003. A sample of 128 gives 0, 0 gives 1 and 255 gives 127/128.
        return Math.abs((bytes[i * bytes.length / n] & 0xFF) - 128) / 128f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visualizer != null)
            visualizer.release();
        visualizer = null;
    }
}

/*
 * Built through Builder, which stores the accent colour and audio session id as arguments.
 * onCreateView reads them, creates and enables an Equalizer on that session, and builds a plain
 * vertical layout in code with one label and one SeekBar per band. Moving a bar writes its level
 * straight to the Equalizer.
 */
package eu.solrodex.musicpro.equalizer;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.solrodex.musicpro.data.ColorUtils;

/**
 * Equalizer over an audio session: one SeekBar per band, in the accent colour, each setting its
 * band's level. Shown over the player screen.
 */
public class EqualizerFragment extends Fragment {

    /** Kept as a field: a released Equalizer drops its levels. */
    Equalizer equalizer;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Priority 0; requireArguments throws when no arguments were set, and Builder.build always
        // sets them.
        equalizer = new Equalizer(0, requireArguments().getInt("session"));
        equalizer.setEnabled(true);
        short[] range = equalizer.getBandLevelRange();
        // SeekBar progress starts at 0, so every level is shifted by the range minimum.
        final short min = range[0];
        ColorStateList accent = ColorStateList.valueOf(requireArguments().getInt("accent"));
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(ColorUtils.resolveColor(getContext(), android.R.attr.colorBackground, 0xFF000000));
        // Takes the touches so they do not reach the player underneath.
        layout.setClickable(true);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(getContext());
            // Centre frequencies come in milliHertz, so 60000 shows as 60 Hz.
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            layout.addView(label);
            SeekBar bar = new SeekBar(getContext());
            // With a range of -1500 to 1500 the bar runs from 0 to 3000, and a level of -300 shows
            // as progress 1200.
            bar.setMax(range[1] - min);
            bar.setProgress(equalizer.getBandLevel(band) - min);
            bar.setProgressTintList(accent);
            bar.setThumbTintList(accent);
            // Copied to a final local because the listener cannot capture the changing loop
            // variable.
            final short b = band;
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Adding min undoes the shift, so progress 1200 sets -300 again. This also
                    // runs for changes made from code, since fromUser is not checked.
                    equalizer.setBandLevel(b, (short) (progress + min));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        return layout;
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setAccentColor(int color) {
            args.putInt("accent", color);
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            args.putInt("session", audioSessionId);
            return this;
        }

        public EqualizerFragment build() {
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

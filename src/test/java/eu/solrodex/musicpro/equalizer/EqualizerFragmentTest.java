/*
 * Opens the player with PlayerViewTest's helpers, taps the equaliser button and inspects the
 * fragment that appears. It checks that the "session" argument equals the service's audio session,
 * that there is one SeekBar per band tinted with theme colour 2, and that moving the last bar to
 * its maximum sets that band to the top of the level range.
 */
package eu.solrodex.musicpro.equalizer;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.solrodex.musicpro.Activities.PlayerView;
import eu.solrodex.musicpro.Activities.PlayerViewTest;
import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.data.ColorUtils;
import eu.solrodex.musicpro.services.ServicePlayMusic;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {

    @Test
    public void playerOpensOneBarPerBandThatSetsIt() {
        ServicePlayMusic service = PlayerViewTest.play(new ArrayList<>());
        PlayerView player = PlayerViewTest.open();
        player.findViewById(R.id.equaButton).performClick();
        // Flushes the looper so the fragment transaction is committed before the manager is read.
        PlayerViewTest.idle(0);

        EqualizerFragment fragment = (EqualizerFragment) player.getSupportFragmentManager().getFragments().get(0);
        assertEquals(service.getAudioSessionId(), fragment.requireArguments().getInt("session"));
        ViewGroup view = (ViewGroup) fragment.getView();
        ArrayList<SeekBar> bars = new ArrayList<>();
        // Only direct SeekBar children are counted, so any other views in the layout are skipped.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof SeekBar)
                bars.add((SeekBar) view.getChildAt(i));
        }
        assertEquals(fragment.equalizer.getNumberOfBands(), bars.size());
        SeekBar last = bars.get(bars.size() - 1);
        assertEquals(ColorUtils.getThemeColor(player, 2), last.getProgressTintList().getDefaultColor());
        // Even when progress is set from code, the band changes, and the bar's maximum maps to the
        // upper bound of getBandLevelRange().
        last.setProgress(last.getMax());
        assertEquals(fragment.equalizer.getBandLevelRange()[1], fragment.equalizer.getBandLevel((short) (bars.size() - 1)));
    }
}

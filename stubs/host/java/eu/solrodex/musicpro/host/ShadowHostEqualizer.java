package eu.solrodex.musicpro.host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Host side, stands for a device's equalizer: Robolectric's has a band level range of [0, 0] and
 * no level for a band never set. This one gives -15 to +15 dB (in millibels) and flat bands.
 */
@Implements(Equalizer.class)
public class ShadowHostEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
        int param = key.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
        if (param == Equalizer.PARAM_LEVEL_RANGE) {
            ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            // The range is fixed at -1500 to 1500 millibels here, whereas a device's Equalizer
            // reports the range of its own audio hardware.
            return Optional.of(ByteBuffer.wrap(range.putShort((short) -1500).putShort((short) 1500).array()));
        }
        if (param == Equalizer.PARAM_BAND_LEVEL) {
            return Optional.of(ByteBuffer.wrap(new byte[2]));
        }
        return super.getDefaultParameter(key);
    }
}

/*
 * Runs the PlayerView activity against a live ServicePlayMusic under Robolectric. play() loads two
 * 60-second songs whose paths have matching ShadowMediaPlayer media info, starts the first and
 * flushes the looper, and open() then builds the activity, whose controls act on that service.
 * Time moves only when idle() advances the main looper, so progress, song completion and the cover
 * animation happen only inside those calls. App.settings and the default preferences are shared
 * with the activity, and EqualizerFragmentTest reuses play, open and idle.
 */
package eu.solrodex.musicpro.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import eu.solrodex.musicpro.App;
import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.data.ColorUtils;
import eu.solrodex.musicpro.data.ThemeHelper;
import eu.solrodex.musicpro.model.ThemeColors;
import eu.solrodex.musicpro.services.ServicePlayMusic;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.tankery.lib.circularseekbar.CircularSeekBar;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {
    /**
     * Filled by play() in setUp, so tests can compare service.currentSong by identity with these
     * entries.
     */
    private final ArrayList<Song> songs = new ArrayList<>();
    private ServicePlayMusic service;

    @Before
    public void setUp() {
        service = play(songs);
    }

    /**
     * Fills songs with two of 60 s and plays the first. Frames follow the clock (as on a device,
     * so the cover keeps turning).
     */
    public static ServicePlayMusic play(ArrayList<Song> songs) {
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 2; i++) {
            // The ids become 1 and 2, and the last argument gives each song 60 seconds, the same
            // length as the media info registered below.
            Song song = new Song(i + 1, "Song " + i, "Artist", "Album", "/music/" + i + ".mp3", 2020, 60);
            // The shadow player can open only a data source that was registered this way, so each
            // path needs its own entry.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            songs.add(song);
        }
        ServicePlayMusic service = Robolectric.buildService(ServicePlayMusic.class).create().get();
        service.setList(songs);
        service.playSong();
        // Runs the queued prepare and start, so the service is already playing when play returns.
        idle(0);
        return service;
    }

    /** Moves the clock on, then by one more frame: messages queued behind a frame arrive. */
    public static void idle(int seconds) {
        // With 0 seconds this still runs everything that is already due, which is how callers
        // flush queued work without moving time.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    public static PlayerView open() {
        return Robolectric.buildActivity(PlayerView.class).setup().get();
    }

    /**
     * Returns the drawable resource that the ImageView's current drawable was created from, so
     * icons can be compared with R.drawable ids.
     */
    private static int icon(PlayerView player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlsActOnTheService() {
        PlayerView player = open();
        CircularSeekBar progress = player.findViewById(R.id.progress);
        float start = progress.getProgress();
        idle(5);
        // Elapsed time and ring move with the clock, in seconds of the song's 60.
        assertEquals(start + 5, progress.getProgress(), 1.01);
        assertEquals(60f, progress.getMax(), 0);
        // The time label comes from the rounded ring value: 5.4 seconds rounds to 5 and shows as
        // "00:05".
        assertEquals(DateUtils.formatElapsedTime(Math.round(progress.getProgress())),
                ((TextView) player.findViewById(R.id.time)).getText().toString());
        // 60 seconds formats as "01:00".
        assertEquals("01:00", ((TextView) player.findViewById(R.id.duration)).getText().toString());
        assertEquals("Song 0", ((TextView) player.findViewById(R.id.titleTrack)).getText().toString());

        player.findViewById(R.id.fab).performClick();
        assertTrue(service.isPaused());
        assertEquals(R.drawable.ic_play, icon(player, R.id.fab));
        // While paused, a jump counts from where the song stands.
        int paused = service.getPosition();
        player.findViewById(R.id.forward).performClick();
        idle(0);
        assertEquals(paused + 10000, service.getPosition(), 50);
        assertEquals(paused + 10000, player.getCurrentPosition(), 50);
        assertEquals(60000, player.getDuration());
        player.findViewById(R.id.fab).performClick();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(player, R.id.fab));

        // jumpValue is in seconds: 20 becomes a 20000 ms jump, read on the next click because
        // apply() has already updated the values in memory.
        App.settings.putInt("jumpValue", 20);
        // Read while playing, but idle(0) does not advance the clock, so the difference comes only
        // from the jump.
        int position = service.getPosition();
        player.findViewById(R.id.forward).performClick();
        idle(0);
        assertEquals(position + 20000, service.getPosition(), 50);

        player.findViewById(R.id.next).performClick();
        idle(0);
        assertSame(songs.get(1), service.currentSong);
        assertEquals("Song 1", ((TextView) player.findViewById(R.id.titleTrack)).getText().toString());

        player.findViewById(R.id.shuffle).performClick();
        assertTrue(service.isShuffle());
        assertEquals(R.drawable.ic_shuffle_on, icon(player, R.id.shuffle));
        player.findViewById(R.id.repeat).performClick();
        // One press moves from the initial mode to mode 0, in which the same song starts again
        // when it ends, as ServicePlayMusicTest shows.
        assertEquals(0, service.getRepeatMode());
        assertEquals(R.drawable.ic_repeat_one, icon(player, R.id.repeat));
    }

    @Test
    public void chosenVisualizerIsStoredAndShownAfterTheRestart() {
        ActivityController<PlayerView> controller = Robolectric.buildActivity(PlayerView.class).setup();
        PlayerView player = controller.get();
        // The dialog shows the model1 button checked while "mm" is absent, because getInt falls
        // back to 0.
        player.findViewById(R.id.visualizeeeer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.model1)).isChecked());
        // The third button stores 2 under "mm", finishes this screen and starts a new PlayerView.
        dialog.findViewById(R.id.model3).performClick();
        assertEquals(2, App.settings.getInt("mm"));
        assertTrue(player.isFinishing());
        // Once destroyed, the old screen's progress loop stops.
        controller.pause().stop().destroy();
        TextView time = player.findViewById(R.id.time);
        String shown = time.getText().toString();
        idle(3);
        assertEquals(shown, time.getText().toString());

        // The intent the shadow recorded is used to build the new screen, so it starts the way the
        // app would start it.
        Intent restart = shadowOf(player).getNextStartedActivity();
        PlayerView again = Robolectric.buildActivity(PlayerView.class, restart).setup().get();
        // With "mm" equal to 2 only linebbarvisualizer is shown and the other four views are gone.
        assertEquals(View.VISIBLE, again.findViewById(R.id.linebbarvisualizer).getVisibility());
        for (int id : new int[] {R.id.SquareBarVisualizer, R.id.visualizer, R.id.linevisualizer, R.id.barvisualizer}) {
            assertEquals(View.GONE, again.findViewById(id).getVisibility());
        }
    }

    @Test
    public void themeSettingGivesItsColours() {
        // commit() writes the value before the activity is created, so the theme applied at
        // creation is already Teal.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("themes", "Teal").commit();
        PlayerView player = open();
        // Row 8 is Teal, in the same order as THEMES in AppSettings.
        ThemeColors teal = ThemeHelper.getThemeColors().get(8);
        int primary = ContextCompat.getColor(player, teal.getPrimary());
        assertEquals(primary, ColorUtils.getThemeColor(player, 0));
        assertEquals(primary, ColorUtils.resolveColor(player, R.attr.colorPrimary, 0));
        assertEquals(ContextCompat.getColor(player, teal.getPrimaryDark()), ColorUtils.resolveColor(player, R.attr.colorPrimaryDark, 0));
        assertEquals(ContextCompat.getColor(player, teal.getSecondary()), ColorUtils.resolveColor(player, R.attr.colorAccent, 0));

        // An unknown name falls back to row 0; getThemeColor reads the setting again on each call
        // and gives the new colour on the old screen, while the theme attribute changes only on a
        // newly opened activity.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("themes", "Nope").commit();
        int first = ContextCompat.getColor(player, ThemeHelper.getThemeColors().get(0).getPrimary());
        assertEquals(first, ColorUtils.getThemeColor(player, 0));
        assertEquals(first, ColorUtils.resolveColor(open(), R.attr.colorPrimary, 0));
    }

    @Test
    public void closesWhenPlaybackStopsOrOnBack() {
        // Plays the second and last song from its start, so 30 seconds is mid-song and 30 + 31 =
        // 61 seconds passes its 60-second end.
        service.moveToNext(true);
        service.playSong();
        idle(0);
        PlayerView player = open();
        idle(30);
        assertFalse(player.isFinishing());
        // Repeat is off: the last song's end stops playback.
        idle(31);
        assertTrue(player.isFinishing());

        // Starts the current song again so a second screen can open while playback runs.
        service.playSong();
        idle(0);
        PlayerView other = open();
        idle(5);
        assertFalse(other.isFinishing());
        // Back stops the turning cover, whose end leaves the screen.
        other.onBackPressed();
        idle(2);
        assertTrue(other.isFinishing());
    }
}

/*
 * Tests ServicePlayMusic on its own, with no screen: moving through the list, completion under
 * each repeat mode, the notification's actions, and the play counts and recent list it records.
 * setUp registers three 60-second songs with ShadowMediaPlayer and hands them to the service. Time
 * moves only through idle(), so a song ends only when a test advances the clock by 60 seconds.
 */
package eu.solrodex.musicpro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.data.PlaylistStorage;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServicePlayMusicTest {
    private final ArrayList<Song> songs = new ArrayList<>();
    private ServicePlayMusic service;

    @Before
    public void setUp() {
        for (int i = 0; i < 3; i++) {
            Song song = new Song(i + 1, "Song " + i, "Artist", "Album", "/music/" + i + ".mp3", 2020, 60);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            songs.add(song);
        }
        service = Robolectric.buildService(ServicePlayMusic.class).create().get();
        // No song is playing yet; the first playSong plays "Song 0".
        service.setList(songs);
    }

    /** Moves the clock on by the given seconds: preparing takes none, each song 60. */
    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // 777 is the id the service posts its notification under; the shadow returns null once it
        // has been cancelled.
        return shadowOf(manager).getNotification(777);
    }

    @Test
    public void playsThroughTheList() {
        service.playSong();
        idle(0);
        assertTrue(service.isPlaying());
        service.moveToNext(true);
        service.playSong();
        assertSame(songs.get(1), service.currentSong);
        service.moveToPrevious(true);
        // Previous returns to songs[0], and its end after 60 seconds moves playback on to
        // songs[1], which keeps playing.
        service.playSong();
        idle(60);
        assertSame(songs.get(1), service.currentSong);
        assertTrue(service.isPlaying());
        service.toggleShuffle();
        // In shuffle mode every one of ten random steps stays within the list.
        for (int i = 0; i < 10; i++) {
            service.moveToNext(true);
            service.playSong();
            assertTrue(songs.contains(service.currentSong));
        }
    }

    @Test
    public void completionFollowsTheRepeatMode() {
        // Previous from the first song wraps to the last one; at its end, in the initial mode,
        // playback stops and that song stays current.
        service.moveToPrevious(true);
        service.playSong();
        idle(60);
        assertSame(songs.get(2), service.currentSong);
        assertFalse(service.isPlaying());
        // One press gives mode 0, and the song then starts again when it ends.
        service.toggleRepeat();
        assertEquals(0, service.getRepeatMode());
        service.playSong();
        idle(60);
        assertSame(songs.get(2), service.currentSong);
        assertTrue(service.isPlaying());
        // After the next press, the end of the last song wraps to songs[0].
        service.toggleRepeat();
        idle(60);
        assertSame(songs.get(0), service.currentSong);
        service.toggleRepeat();
        service.toggleRepeat();
        service.moveToNext(true);
        service.playSong();
        assertSame(songs.get(1), service.currentSong);
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsAct() throws Exception {
        service.playSong();
        idle(0);
        assertEquals("Song 0", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Action 2 skips to the next song, action 1 toggles play and pause, and action 3 stops
        // playback and removes the notification.
        notification().actions[2].actionIntent.send();
        idle(0);
        assertEquals("Song 1", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        notification().actions[1].actionIntent.send();
        idle(0);
        assertFalse(service.isPlaying());
        notification().actions[1].actionIntent.send();
        idle(0);
        assertTrue(service.isPlaying());
        notification().actions[3].actionIntent.send();
        idle(0);
        assertFalse(service.isPlaying());
        assertNull(notification());
    }

    @Test
    public void recordsEachPlayAndRestoresTheList() {
        service.playSong();
        service.moveToNext(true);
        service.playSong();
        service.moveToPrevious(true);
        service.playSong();
        // Every playSong call counts, so song 0 has two plays, while the recent list keeps
        // distinct ids, newest first: 1 (song 0), then 2.
        assertEquals(2, PlaylistStorage.getPlayCount(service, songs.get(0)));
        assertEquals(Arrays.asList(1L, 2L), PlaylistStorage.getRecentSongIds(service));
        // A new instance restores the saved list, whose third title is "Song 2", but has no
        // current song.
        ServicePlayMusic restarted = Robolectric.buildService(ServicePlayMusic.class).create().get();
        assertEquals("Song 2", restarted.getList().get(2).getTitle());
        assertNull(restarted.currentSong);
    }
}

/*
 * Checks PlaylistStorage's play counts and its recent-song list, both kept per context, using the
 * Robolectric application.
 */
package eu.solrodex.musicpro.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.global.AppState;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The id also forms the title and the path, so each song is distinct.
     */
    private static Song song(long id) {
        return new Song(id, "Song " + id, "Artist", "Album", "/music/" + id + ".mp3", 2020, 60);
    }

    @Test
    public void topPlayedIsMostPlayedFirstAndAtMostTen() {
        // The library holds the same songs so that getTopPlayed can return Song objects.
        AppState.library.songs.clear();
        for (int i = 1; i <= 12; i++) {
            Song song = song(i);
            AppState.library.songs.add(song);
            // Song i is played i times, so the order runs 12, 11, …, 3, and songs 1 and 2 fall
            // outside the top ten.
            for (int n = 0; n < i; n++) {
                PlaylistStorage.incrementPlayCount(context, song);
            }
        }
        List<Song> top = PlaylistStorage.getTopPlayed(context);
        assertEquals(10, top.size());
        assertEquals(12, top.get(0).getId());
        assertEquals(3, top.get(9).getId());
    }

    @Test
    public void recentSongsAreNewestFirstAndAtMostTen() {
        for (int i = 1; i <= 11; i++) {
            PlaylistStorage.addRecentSong(context, song(i));
        }
        // After eleven adds the list is 11 down to 2, because 1 has dropped out; adding 5 again
        // moves it to the front without a duplicate.
        PlaylistStorage.addRecentSong(context, song(5));
        assertEquals(Arrays.asList(5L, 11L, 10L, 9L, 8L, 7L, 6L, 4L, 3L, 2L),
                PlaylistStorage.getRecentSongIds(context));
    }
}

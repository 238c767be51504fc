/*
 * Checks SongLibrary lookups and groupings over AppState.library.songs, and StringListPrefs round
 * trips. setUp replaces the content of the shared static library list before each test, so every
 * test starts from the same three songs.
 */
package eu.solrodex.musicpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.data.SongLibrary;
import eu.solrodex.musicpro.global.AppState;
import eu.solrodex.musicpro.system.StringListPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of SongLibrary and StringListPrefs that the screens and the service rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    /**
     * a and c share id 1, which shows that a lookup by id returns the first match, and the
     * lowercase artist "abba" exercises case-sensitive sorting.
     */
    private final Song a = new Song(1, "A", "abba", "Mix", "/m/a.mp3", 2000, 60);
    private final Song b = new Song(2, "B", "Zed", "Mix", "/m/b.mp3", 2000, 60);
    /**
     * This path has no parent directory, so the song belongs to no folder.
     */
    private final Song c = new Song(1, "C", "Zed", "Mix", "c.mp3", 2000, 60);

    @Before
    public void setUp() {
        AppState.library.songs.clear();
        AppState.library.songs.addAll(Arrays.asList(a, b, c));
    }

    @Test
    public void lookupsTakeTheFirstMatchOrNull() {
        assertSame(a, SongLibrary.findSongById(1));
        assertNull(SongLibrary.findSongById(9));
        assertSame(b, SongLibrary.findSongByFile(new File("/m/b.mp3")));
        // Paths are compared without normalising, so this path names the same file as b but does
        // not match it.
        assertNull(SongLibrary.findSongByFile(new File("/m/../m/b.mp3")));
        // getAllSongs returns a separate list: clearing it leaves the library's three songs in
        // place.
        SongLibrary.getAllSongs().clear();
        assertEquals(3, AppState.library.songs.size());
    }

    @Test
    public void groupsMatchExactlyAndAlbumsSortByArtist() {
        // Case-sensitive and stable: "Zed" before "abba", b before c.
        assertEquals(Arrays.asList(b, c, a), SongLibrary.getSongsByAlbum("Mix"));
        assertEquals(Arrays.asList(b, c), SongLibrary.getSongsByArtist("Zed"));
        assertTrue(SongLibrary.getSongsByArtist("zed").isEmpty());
        // c has no folder and matches no folder, not even null.
        assertEquals(Arrays.asList(a, b), SongLibrary.getSongsByFolder("/m"));
        assertTrue(SongLibrary.getSongsByFolder(null).isEmpty());
    }

    @Test
    public void stringListsRoundTripSplittingOnTheSeparator() {
        StringListPrefs prefs = new StringListPrefs(RuntimeEnvironment.getApplication());
        // An absent key gives an empty list, not null.
        assertTrue(prefs.getStringList("absent").isEmpty());
        // The second item contains the separator, so it reads back as two items: two are written
        // and three come back.
        prefs.putStringList("k", new ArrayList<>(Arrays.asList("x", "y‚‗‚z")));
        List<String> back = prefs.getStringList("k");
        assertEquals(Arrays.asList("x", "y", "z"), back);
        try {
            // A null key throws NullPointerException and is never stored.
            prefs.putStringList(null, new ArrayList<String>());
            throw new AssertionError("null key accepted");
        } catch (NullPointerException expected) {
        }
    }
}

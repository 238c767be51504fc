/*
 * Answers lookups and filtered views over the shared song list held in AppState.library, scanning
 * it linearly on each call.
 */
package eu.solrodex.musicpro.data;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.global.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SongLibrary {
    /**
     * Captured once when the class loads, so it follows changes made inside that list but not a
     * later replacement of AppState.library.songs.
     */
    private static ArrayList<Song> songs = AppState.library.songs;

    /**
     * Returns the first song whose id equals the argument, or null when none does.
     */
    public static Song findSongById(long id) {
        Song song = null;
        for (Song value : songs) {
            if (value.getId() == id) {
                song = value;
                break;
            }
        }
        return song;
    }

    /**
     * Matches on the exact path string, so two spellings of the same file do not match; returns
     * null when nothing matches.
     */
    public static Song findSongByFile(File file) {
        Song song = null;
        for (Song value : songs) {
            if (value.getPath().equals(file.getPath())) {
                song = value;
                break;
            }
        }
        return song;
    }

    public static ArrayList<Song> getAllSongs() {
        // Returns a copy so callers can reorder or trim it without changing the library.
        return new ArrayList<>(songs);
    }

    public static ArrayList<Song> getSongsByArtist(String artist) {
        ArrayList<Song> songList = new ArrayList<>();
        for (Song song : songs) {
            if (song.getArtist().equals(artist)) {
                songList.add(song);
            }
        }
        return songList;
    }

    public static ArrayList<Song> getSongsByAlbum(String album) {
        ArrayList<Song> songList = new ArrayList<>();
        for (Song song : songs) {
            if (song.getAlbum().equals(album)) {
                songList.add(song);
            }
        }
        // Songs of the album are ordered by artist name with String.compareTo, which is
        // case-sensitive.
        Collections.sort(songList, new Comparator<Song>() {
            @Override
            public int compare(Song o1, Song o2) {
                return o1.getArtist().compareTo(o2.getArtist());
            }
        });
        return songList;
    }

    public static ArrayList<Song> getSongsByFolder(String folder) {
        ArrayList<Song> songList = new ArrayList<>();
        for (Song song : songs) {
            String songFolder = song.getFolder();
            // Songs without a folder are skipped rather than compared.
            if (songFolder != null && songFolder.equals(folder)) {
                songList.add(song);
            }
        }
        return songList;
    }
}

/*
 * Immutable record of one media-store song, filled once by its constructor and read through
 * getters; the folder is the only value it derives itself.
 */
package eu.solrodex.musicpro.SongData;

import java.io.File;

/**
 * One song of the device's media store. Gson stores it in the saved playlist, so it holds only
 * plain fields. The duration is in seconds.
 */
public class Song {
    private final long id;
    private final String title;
    private final String artist;
    private final String album;
    private final String path;
    private final String folder;
    private final int year;
    private final long duration;

    public Song(long id, String title, String artist, String album, String path, int year, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        // The folder is the path's parent: "/music/a/song.mp3" gives "/music/a", a bare file name
        // gives null, and a null path makes the File constructor throw.
        this.folder = new File(path).getParent();
        this.year = year;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public String getFolder() {
        return folder;
    }

    public int getYear() {
        return year;
    }

    public long getDuration() {
        return duration;
    }
}

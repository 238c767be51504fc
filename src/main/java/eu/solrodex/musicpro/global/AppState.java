/*
 * Static holder through which the app, its screens and the playback service reach each other: App
 * fills the settings fields, MusicRepository fills library, and ServicePlayMusic sets and clears
 * musicService and serviceRunning.
 */
package eu.solrodex.musicpro.global;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.services.ServicePlayMusic;
import eu.solrodex.musicpro.system.AppSettings;

import java.util.ArrayList;

/**
 * State shared by the screens and the service of the running app.
 */
public class AppState {
    /**
     * The song library. Its lists are filled in place and never reassigned, because SongLibrary
     * keeps the list object it saw when it loaded.
     */
    public static class Library {
        public final ArrayList<Song> songs = new ArrayList<>();
        public final ArrayList<String> genres = new ArrayList<>();
    }

    /**
     * Final, so the same Library object stays in place for the whole process.
     */
    public static final Library library = new Library();
    /**
     * One settings store under both names, set by App.
     */
    public static AppSettings settings;
    public static AppSettings preferences;
    /**
     * The running playback service, and whether it runs: true from its onCreate to its onDestroy.
     */
    public static ServicePlayMusic musicService;
    public static boolean serviceRunning;
}

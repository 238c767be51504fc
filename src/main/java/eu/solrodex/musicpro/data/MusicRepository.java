package eu.solrodex.musicpro.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.global.AppState;

import java.util.ArrayList;

/**
 * Loads the device's music from the media store into AppState.library and lists its albums,
 * artists and genres. Each list is a new one, since the screens sort them in place.
 */
public class MusicRepository {
    public static void load(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DURATION};
        AppState.library.songs.clear();
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // The media store gives the duration in milliseconds; a Song holds seconds.
                AppState.library.songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getLong(6) / 1000));
            }
        }
        AppState.library.genres.clear();
        try (Cursor cursor = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres.NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                AppState.library.genres.add(cursor.getString(0));
            }
        }
    }

    public static ArrayList<String> getAlbums() {
        ArrayList<String> albums = new ArrayList<>();
        for (Song song : AppState.library.songs) {
            if (!albums.contains(song.getAlbum())) {
                albums.add(song.getAlbum());
            }
        }
        return albums;
    }

    public static ArrayList<String> getArtists() {
        ArrayList<String> artists = new ArrayList<>();
        for (Song song : AppState.library.songs) {
            if (!artists.contains(song.getArtist())) {
                artists.add(song.getArtist());
            }
        }
        return artists;
    }

    public static ArrayList<String> getGenres() {
        return new ArrayList<>(AppState.library.genres);
    }
}

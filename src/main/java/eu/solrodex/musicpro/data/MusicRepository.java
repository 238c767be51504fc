/*
 * load refills AppState.library's two lists in place from two media-store queries, songs first and
 * then genre names, and the getters read that library afterwards. The lists are cleared instead of
 * replaced because Library holds them in final fields.
 */
package eu.solrodex.musicpro.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.global.AppState;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Loads the device's music from the media store into AppState.library and lists its albums,
 * artists and genres. Each list is a new one, since the screens sort them in place.
 */
public class MusicRepository {
    public static void load(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // The column order here fixes the cursor indices read below: 0 id, 1 title, 2 artist, 3
        // album, 4 path, 5 year, 6 duration.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DURATION};
        AppState.library.songs.clear();
        // Rows with IS_MUSIC of 0 are left out; the selection arguments and sort order are null,
        // so songs come in the provider's default order.
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null)) {
            // The query can return null, in which case the loop does not run and the library stays
            // empty.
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
        return distinct(Song::getAlbum);
    }

    public static ArrayList<String> getArtists() {
        return distinct(Song::getArtist);
    }

    /** The distinct values of a song field, in library order. */
    private static ArrayList<String> distinct(Function<Song, String> field) {
        ArrayList<String> values = new ArrayList<>();
        for (Song song : AppState.library.songs) {
            // Each song scans values, so n songs cost up to n squared comparisons; contains uses
            // equals, so a null album or artist is kept once.
            if (!values.contains(field.apply(song))) {
                values.add(field.apply(song));
            }
        }
        return values;
    }

    public static ArrayList<String> getGenres() {
        return new ArrayList<>(AppState.library.genres);
    }
}

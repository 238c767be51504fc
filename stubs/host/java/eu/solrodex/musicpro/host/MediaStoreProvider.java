// Stand-in for the device's media-store provider (authority "media") under Robolectric, whose own
// FakeMediaProvider holds no audio: answers the audio and genre queries and song deletes. It has
// no album art, so opening a file fails with FileNotFoundException (ContentProvider's default).
package eu.solrodex.musicpro.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList("_id", "_data", "title", "artist",
            "album", "year", "duration", "is_music", "genre");
    /** The songs' rows in COLUMNS order; static, so tests clear it. */
    public static final List<Object[]> songs = new ArrayList<>();

    /** Adds a music row; duration in milliseconds. */
    public static void addSong(long id, String path, String title, String artist, String album,
                               int year, long duration, String genre) {
        songs.add(new Object[]{id, path, title, artist, album, year, duration, 1, genre});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Genres: the distinct genre names; songs: every song (all are music) in the columns asked. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Projection, selection, arguments and order are all ignored for genres: each distinct
        // genre name comes back once, in a single NAME column, while the device's media store
        // filters and sorts its genre rows.
        if (uri.equals(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Genres.NAME});
            LinkedHashSet<Object> names = new LinkedHashSet<>();
            for (Object[] song : songs) {
                if (names.add(song[8])) {
                    cursor.addRow(new Object[]{song[8]});
                }
            }
            return cursor;
        }
        if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            return null;
        }
        // Selection, arguments and sort order are ignored, so every song always comes back in the
        // order it was added; the device's media store applies them.
        String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] song : songs) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = song[COLUMNS.indexOf(columns[i])];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Deletes the song named by the uri's id. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        for (Object[] song : songs) {
            // Only the id at the end of the uri decides; any selection passed to delete is
            // ignored, unlike on the device's media store.
            if (song[0].equals(ContentUris.parseId(uri))) {
                songs.remove(song);
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting and updating change nothing here and return null or 0, whereas the device's
        // media store stores the row.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

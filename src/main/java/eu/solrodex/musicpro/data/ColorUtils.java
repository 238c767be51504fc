/*
 * Static helpers for sorting a map, looking up theme colours, tinting, and building media-store
 * URIs to share a song or load its album art. getThemeColor and tintDrawable depend on
 * ThemeHelper's current theme index, and the URI helpers build on the song's media-store id.
 */
package eu.solrodex.musicpro.data;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.model.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColorUtils {
    /**
     * Returns the entries ordered by value, highest first, in a map that keeps that order.
     */
    public static Map<String, Integer> sortByValue(Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        // Compares b to a for descending values; Collections.sort is stable, so entries with equal
        // values keep the input map's iteration order.
        Collections.sort(entries, (a, b) -> b.getValue().compareTo(a.getValue()));
        // A LinkedHashMap keeps insertion order, which here is the sorted order.
        Map<String, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    /**
     * Returns the colour that the context's theme gives the attribute, or the fallback when the
     * theme has none.
     */
    public static int resolveColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so an attribute that points at another resource is followed to its
        // final value before data is read.
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.data;
        }
        return fallback;
    }

    /**
     * Offers the song's media-store entry to the apps that take audio.
     */
    public static void shareSong(Context context, Song song) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        // The stream is the content URI of the song's row, built from its id, so receivers read
        // the song through the media store instead of the file path.
        share.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()));
        context.startActivity(Intent.createChooser(share, "Share " + song.getTitle()));
    }

    /**
     * The media store's album art of the song.
     */
    public static Uri getAlbumArt(Song song) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId())
                .buildUpon().appendPath("albumart").build();
    }

    /**
     * n = 0, 1 or 2: the primary, primary dark or secondary colour of the current theme.
     */
    public static int getThemeColor(Context context, int n) {
        ThemeColors colors = ThemeHelper.getThemeColors().get(ThemeHelper.getThemeIndex());
        // Any n other than 0 or 1 falls through to the secondary colour, so 2, 5 and -1 all give
        // it.
        int color = n == 0 ? colors.getPrimary() : n == 1 ? colors.getPrimaryDark() : colors.getSecondary();
        return ContextCompat.getColor(context, color);
    }

    /**
     * Tints the drawable itself in the theme's primary colour.
     */
    public static void tintDrawable(Context context, Drawable drawable) {
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        drawable.mutate().setTint(getThemeColor(context, 0));
    }
}

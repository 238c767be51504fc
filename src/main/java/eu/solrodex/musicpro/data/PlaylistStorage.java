/*
 * Persists playback history in three private SharedPreferences files: the last queue as Gson JSON,
 * per-song play counts keyed by the song id as a decimal string, and up to ten recent song ids as
 * a JSON list. getTopPlayed ranks every SongLibrary song by the stored counts, and addRecentSong
 * reads the stored id list, reorders it and writes it back. Every write uses apply, so it is
 * queued rather than awaited.
 */
package eu.solrodex.musicpro.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrodex.musicpro.SongData.Song;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistStorage {
    /**
     * Rebuilds the queue that saveLastPlaylist wrote under "playList"; the TypeToken keeps the
     * element type Song, which a plain List.class would lose to erasure.
     */
    public static ArrayList<Song> getLastPlaylist(Context context) {
        Type type = new TypeToken<List<Song>>() {
        }.getType();
        SharedPreferences sh = context.getSharedPreferences("eu.solrodex.musicpro.LastPlaylist", Context.MODE_PRIVATE);
        return new Gson().fromJson(sh.getString("playList", ""), type);
    }

    public static void incrementPlayCount(Context context, Song song) {
        SharedPreferences sh = context.getSharedPreferences("eu.solrodex.musicpro.SongsPlayedCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        // A song never played has no key yet, so the default 0 makes its first call store 1.
        int current = sh.getInt(String.valueOf(song.getId()), 0);
        editor.putInt(String.valueOf(song.getId()), current + 1);
        editor.apply();
    }

    public static void saveLastPlaylist(Context context, ArrayList<Song> songList) {
        SharedPreferences sh = context.getSharedPreferences("eu.solrodex.musicpro.LastPlaylist", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        // Clearing first drops every other key in this file, so only the new "playList" entry
        // remains once both edits are applied.
        editor.clear().apply();
        Gson gson = new Gson();
        String json = gson.toJson(songList.clone());
        editor.putString("playList", json);
        editor.apply();
    }

    public static List<Song> getTopPlayed(Context context) {
        List<Song> topPlayed = new ArrayList<>();
        ArrayList<Song> allSongs = SongLibrary.getAllSongs();
        HashMap<String, Integer> songsPlayCount = new HashMap<>();
        // Reads one count per library song; songs never played get 0 and are filtered out below.
        for (Song song : allSongs) {
            songsPlayCount.put(String.valueOf(song.getId()), getPlayCount(context, song));
        }
        Map<String, Integer> stringIntegerMap = ColorUtils.sortByValue(songsPlayCount);
        // Walks entries in the order ColorUtils.sortByValue returns, keeps only counts above zero
        // and stops once ten songs are collected.
        for (Map.Entry<String, Integer> stringIntegerEntry : stringIntegerMap.entrySet()) {
            if (stringIntegerEntry.getValue() > 0)
                topPlayed.add(SongLibrary.findSongById(Long.parseLong(stringIntegerEntry.getKey())));
            if (topPlayed.size() >= 10)
                break;
        }
        return topPlayed;
    }

    public static void addRecentSong(Context context, Song song) {
        List<Long> recentSongIds = getRecentSongIds(context);
        // A null result is treated as an empty history, so the first recorded song starts a new
        // list.
        if (recentSongIds == null) {
            recentSongIds = new ArrayList<>();
        }
        // Removing the id first moves a replayed song to the front instead of listing it twice;
        // the newest id always sits at index 0.
        recentSongIds.remove(song.getId());
        recentSongIds.add(0, song.getId());
        // Caps the history at ten: with ten ids stored, adding an eleventh drops the one at the
        // end, which is the oldest.
        if (recentSongIds.size() > 10) {
            recentSongIds.remove(recentSongIds.size() - 1);
        }
        SharedPreferences sh = context.getSharedPreferences("eu.solrodex.musicpro.RecentSongs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        Gson gson = new Gson();
        String json = gson.toJson(recentSongIds);
        editor.putString("RecentSongs", json);
        editor.apply();
    }

    public static int getPlayCount(Context context, Song song) {
        SharedPreferences sh = context.getSharedPreferences("eu.solrodex.musicpro.SongsPlayedCount", Context.MODE_PRIVATE);
        return sh.getInt(String.valueOf(song.getId()), 0);
    }

    public static List<Long> getRecentSongIds(Context context) {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        SharedPreferences sh = context.getSharedPreferences("eu.solrodex.musicpro.RecentSongs", Context.MODE_PRIVATE);
        return new Gson().fromJson(sh.getString("RecentSongs", ""), type);
    }
}

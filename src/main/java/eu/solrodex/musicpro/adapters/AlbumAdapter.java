/*
 * Fills the name grid with album names; a tap hands every song of that album from SongLibrary to
 * NameAdapter.play.
 */
package eu.solrodex.musicpro.adapters;

import android.content.Context;

import eu.solrodex.musicpro.data.SongLibrary;

import java.util.List;

/** Album names; a tap plays the album. */
public class AlbumAdapter extends NameAdapter {
    public AlbumAdapter(List<String> albums) {
        super(albums);
    }

    @Override
    protected void onTap(Context context, String album) {
        play(context, SongLibrary.getSongsByAlbum(album));
    }
}

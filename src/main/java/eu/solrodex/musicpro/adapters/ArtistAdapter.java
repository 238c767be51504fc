/*
 * Fills the name grid with artist names; a tap hands every song of that artist from SongLibrary to
 * NameAdapter.play.
 */
package eu.solrodex.musicpro.adapters;

import android.content.Context;

import eu.solrodex.musicpro.data.SongLibrary;

import java.util.List;

/** Artist names; a tap plays the artist's songs. */
public class ArtistAdapter extends NameAdapter {
    public ArtistAdapter(List<String> artists) {
        super(artists);
    }

    @Override
    protected void onTap(Context context, String artist) {
        play(context, SongLibrary.getSongsByArtist(artist));
    }
}

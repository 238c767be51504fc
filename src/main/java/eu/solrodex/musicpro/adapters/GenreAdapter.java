/*
 * Lists genre names and keeps the base class's tap, which does nothing.
 */
package eu.solrodex.musicpro.adapters;

import java.util.List;

/** Genre names; a tap does nothing. */
public class GenreAdapter extends NameAdapter {
    public GenreAdapter(List<String> genres) {
        super(genres);
    }
}

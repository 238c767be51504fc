/*
 * RecyclerView adapter over a list of strings. Each cell is a TextView showing one name, and its
 * click passes the context and that name to onTap, which subclasses override. play, which those
 * subclasses share, hands the songs to the running service and opens PlayerView.
 */
package eu.solrodex.musicpro.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import eu.solrodex.musicpro.Activities.PlayerView;
import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.global.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of names (albums, artists, genres). A tap on a cell calls onTap with its name.
 */
public class NameAdapter extends RecyclerView.Adapter<NameAdapter.Holder> {
    /**
     * Held by reference: the caller's list is the one read by getItemCount and onBindViewHolder.
     */
    private List<String> items;

    public NameAdapter(List<String> items) {
        this.items = items;
    }

    /** Shows this list; the caller then notifies the change. */
    public void setItems(List<String> items) {
        this.items = items;
    }

    /** Does nothing here; the album and artist adapters play the name's songs. */
    protected void onTap(Context context, String name) {
    }

    /** Gives the service these songs to play from the first one and opens the player. */
    protected static void play(Context context, ArrayList<Song> songs) {
        // setList resets the position to 0 before playSong reads it, so playback starts at the
        // first song; musicService must already be set when a cell is tapped.
        AppState.musicService.setList(songs);
        AppState.musicService.playSong();
        context.startActivity(new Intent(context, PlayerView.class));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String name = items.get(position);
        holder.name.setText(name);
        // The name is captured when the cell is bound, so a recycled cell always taps the name it
        // currently shows.
        holder.itemView.setOnClickListener(view -> onTap(view.getContext(), name));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            // The root of the item_name layout must be a TextView, or this cast fails.
            name = (TextView) view;
        }
    }
}

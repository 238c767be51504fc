/*
 * Shows one song's details and offers share, delete and add-to-playlist actions. newInstance puts
 * the song id in the arguments bundle, and onCreate reads it back and looks up the Song through
 * SongLibrary. onCreateView then fills the views from that Song and wires the three buttons to the
 * private action methods. Android calls onCreate before onCreateView, so the song field is set
 * before any view reads it. Deleting changes the shared library's song list, and adding changes
 * the music service's current list.
 */
package eu.solrodex.musicpro.details;

import android.content.ContentUris;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.data.ColorUtils;
import eu.solrodex.musicpro.data.PlaylistStorage;
import eu.solrodex.musicpro.data.SongLibrary;
import eu.solrodex.musicpro.global.AppState;

import java.io.File;

public class SongDetailsFragment extends Fragment {

    /**
     * Key under which newInstance stores the song id and onCreate reads it back.
     */
    private static final String ARG_SONG_ID = "param1";

    /**
     * Set once in onCreate; every view binding and every action reads it.
     */
    private Song song;
    ImageView albumArtView;
    TextView songName1View;
    TextView shareView;
    TextView deleteView;
    TextView addToPlaylistView;
    TextView songNameView;
    TextView artistView;
    TextView albumView;
    TextView yearView;
    TextView durationView;
    TextView locationView;

    public SongDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param songId Id of the song to show.
     * @return A new instance of fragment SongDetailsFragment.
     */
    public static SongDetailsFragment newInstance(Long songId) {
        SongDetailsFragment fragment = new SongDetailsFragment();
        Bundle args = new Bundle();
        // putLong takes a primitive long, so songId is unboxed here and must not be null.
        args.putLong(ARG_SONG_ID, songId);
        fragment.setArguments(args);
        return fragment;
    }

    private void shareSong(View view){
        ColorUtils.shareSong(view.getContext(), song);
    }
    private void deleteSong(View view){
        // Removes the song in three places, in this order: the audio file on disk, the MediaStore
        // row addressed by appending the song id to the external audio URI, and the entry in the
        // in-memory library list.
        new File(song.getPath()).delete();
        view.getContext().getContentResolver().delete(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()), null, null);
        AppState.library.songs.remove(song);
    }
    private void addToPlaylist(View view){
        // Appends to the service's live list and then saves the whole updated list through
        // PlaylistStorage.
        AppState.musicService.getList().add(song);
        PlaylistStorage.saveLastPlaylist(view.getContext(), AppState.musicService.getList());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_song_details, container, false);
        albumArtView = v.findViewById(R.id.albumArt);
        shareView = v.findViewById(R.id.share);
        deleteView = v.findViewById(R.id.delete);
        addToPlaylistView = v.findViewById(R.id.addtoPlaylist);
        songNameView = v.findViewById(R.id.songName);
        albumView = v.findViewById(R.id.album);
        artistView = v.findViewById(R.id.artist);
        durationView = v.findViewById(R.id.duration);
        locationView = v.findViewById(R.id.location);
        yearView = v.findViewById(R.id.year);
        songName1View = v.findViewById(R.id.songName1);
        // The title is shown in two separate views, songName1 and songName.
        songName1View.setText(song.getTitle());
        songNameView.setText(song.getTitle());
        artistView.setText(song.getArtist());
        albumView.setText(song.getAlbum());
        yearView.setText(String.valueOf(song.getYear()));
        // formatElapsedTime treats its argument as seconds, so a value of 245 renders as 04:05.
        durationView.setText(DateUtils.formatElapsedTime(song.getDuration()));
        locationView.setText(song.getPath());
        // Picasso loads the album art asynchronously into albumArtView; the launcher foreground
        // drawable is shown while loading and again if the load fails.
        RequestCreator request = Picasso.get().load(ColorUtils.getAlbumArt(song));
        request.placeholder(R.drawable.ic_launcher_foreground);
        request.error(R.drawable.ic_launcher_foreground);
        request.into(albumArtView);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSong(view);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSong(view);
            }
        });
        addToPlaylistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToPlaylist(view);
            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The song is looked up only when arguments exist, as they do for any instance built
        // through newInstance.
        if (getArguments() != null) {
            long songId = getArguments().getLong(ARG_SONG_ID);
            // getLong returns 0 when the key is absent.
            song = SongLibrary.findSongById(songId);
        }
    }
}

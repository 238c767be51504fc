/*
 * Entry screen that starts nothing until the media permissions are granted. onCreate calls start
 * at once or asks for the permissions, and the permission result calls start once they are
 * granted. start fills the library, starts ServicePlayMusic and wires the tabs, each of which
 * swaps a new list fragment into the pages container. The now-playing bar reads
 * AppState.musicService in onResume.
 */
package eu.solrodex.musicpro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.data.ColorUtils;
import eu.solrodex.musicpro.data.MusicRepository;
import eu.solrodex.musicpro.details.AlbumFragment;
import eu.solrodex.musicpro.details.ArtistFragment;
import eu.solrodex.musicpro.details.GenreFragment;
import eu.solrodex.musicpro.details.SongDetailsFragment;
import eu.solrodex.musicpro.global.AppState;
import eu.solrodex.musicpro.services.ServicePlayMusic;
import eu.solrodex.musicpro.system.PermissionUtils;

/**
 * Launcher: once the media permissions are granted, loads the library, starts the playback
 * service and shows the album, artist and genre lists under three tabs, with a now-playing bar.
 */
public class MainScreen extends BaseActivity {
    private static final int PERMISSIONS_CODE = 1;
    private View nowPlaying;
    private ImageView coverView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so whatever it sets on the activity is
        // in place before the layout is inflated.
        AppState.preferences.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        nowPlaying = findViewById(R.id.nowPlaying);
        coverView = findViewById(R.id.nowPlayingCover);
        titleView = findViewById(R.id.nowPlayingTitle);
        // The cover flies over to the player's cover of the same transition name.
        nowPlaying.setOnClickListener(view -> startActivity(new Intent(this, PlayerView.class),
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, coverView, "cover").toBundle()));
        // The bar is visible only after onResume found a current song, and this reads that same
        // song's id.
        nowPlaying.setOnLongClickListener(view -> {
            // Added over android.R.id.content instead of replacing the pages, and put on the back
            // stack so Back removes it.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    SongDetailsFragment.newInstance(AppState.musicService.currentSong.getId()))
                    .addToBackStack(null).commit();
            return true;
        });
        if (PermissionUtils.hasStoragePermissions(this)) {
            start();
        } else {
            PermissionUtils.requestMediaPermissions(this, PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and results are not read; the permissions are checked again, and if
        // they are still missing nothing starts and the tabs keep no listeners.
        if (PermissionUtils.hasStoragePermissions(this)) {
            start();
        }
    }

    /** Loads the library, starts the service and shows the albums; the tabs work from here on. */
    private void start() {
        MusicRepository.load(this);
        // startService returns before the service's onCreate runs, so AppState.musicService is
        // still unset at this point.
        startService(new Intent(this, ServicePlayMusic.class));
        findViewById(R.id.tabAlbums).setOnClickListener(view -> show(new AlbumFragment()));
        findViewById(R.id.tabArtists).setOnClickListener(view -> show(new ArtistFragment()));
        findViewById(R.id.tabGenres).setOnClickListener(view -> show(new GenreFragment()));
        show(new AlbumFragment());
    }

    private void show(Fragment fragment) {
        // replace drops whichever list was in the pages container; these transactions are not put
        // on the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.pages, fragment).commit();
    }

    /** Shows the bar only while the service has a song. */
    @Override
    protected void onResume() {
        super.onResume();
        // musicService is null until the service has started, for instance on the first resume
        // while permissions are pending, and the bar then stays hidden.
        Song song = AppState.musicService == null ? null : AppState.musicService.currentSong;
        nowPlaying.setVisibility(song == null ? View.GONE : View.VISIBLE);
        if (song != null) {
            titleView.setText(song.getTitle());
            Picasso.get().load(ColorUtils.getAlbumArt(song)).placeholder(R.drawable.ic_launcher_foreground)
                    .into(coverView);
        }
    }
}

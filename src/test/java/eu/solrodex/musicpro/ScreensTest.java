/*
 * Runs MainScreen and its lists on MediaStoreProvider, which is registered under the MediaStore
 * authority and filled in setUp with four songs in three albums, two artists and two genres. One
 * song points to a real temporary file so that delete can be checked. Once permissions are granted
 * the screen starts ServicePlayMusic and loads the library; names() reads the labels the
 * RecyclerView adapter binds, and the tests tap tabs, search, refresh, an album row and the song
 * details.
 */
package eu.solrodex.musicpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import eu.solrodex.musicpro.Activities.MainScreen;
import eu.solrodex.musicpro.Activities.PlayerView;
import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.data.PlaylistStorage;
import eu.solrodex.musicpro.data.SongLibrary;
import eu.solrodex.musicpro.global.AppState;
import eu.solrodex.musicpro.host.MediaStoreProvider;
import eu.solrodex.musicpro.services.ServicePlayMusic;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen, its lists and the song details, on the media-store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * started() grants these three before the screen is created; without them the screen asks for
     * permissions and starts no service.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File file;

    @Before
    public void setUp() throws Exception {
        // The field is static and keeps its value across tests, so it is cleared for each test.
        AppState.musicService = null;
        // A real file under the rule's folder, removed after each test; only song 2 uses it, so
        // delete can be checked on disk.
        file = folder.newFile("beta.mp3");
        MediaStoreProvider.songs.clear();
        // The duration is in milliseconds: song 2's 180000 ms shows as "03:00".
        MediaStoreProvider.addSong(1, "/music/a.mp3", "Alpha", "abba", "Hard Rock Live", 2001, 200000, "Rock");
        MediaStoreProvider.addSong(2, file.getPath(), "Beta", "Zed", "Quiet", 1999, 180000, "Jazz");
        MediaStoreProvider.addSong(3, "/music/c.mp3", "Gamma", "Zed", "Hard Rock Live", 2001, 150000, "Rock");
        MediaStoreProvider.addSong(4, "/music/d.mp3", "Delta", "Zed", "classic rock", 1980, 100000, "Rock");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static ActivityController<MainScreen> started() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainScreen.class).setup();
    }

    /** The names the shown list's adapter holds, in order. */
    @SuppressWarnings("unchecked")
    private static List<String> names(Activity activity) {
        // Flushes posted work first so the adapter holds the latest list.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a freshly created and bound holder, so items are counted whether
            // or not they are laid out; each itemView is read as a TextView of view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView).getText().toString());
        }
        return names;
    }

    @Test
    public void startAsksPermissionsThenShowsTheLibrary() {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        assertNull(shadowOf(screen).getNextStartedService());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Request code 1 with three zeros, the value of PERMISSION_GRANTED, stands for every
        // permission being accepted.
        screen.onRequestPermissionsResult(1, PERMISSIONS, new int[3]);
        assertEquals(ServicePlayMusic.class.getName(),
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
        // Names are sorted case-sensitively: uppercase "Hard" and "Quiet" come before lowercase
        // "classic rock", and "Zed" comes before "abba".
        assertEquals(Arrays.asList("Hard Rock Live", "Quiet", "classic rock"), names(screen));
        screen.findViewById(R.id.tabArtists).performClick();
        assertEquals(Arrays.asList("Zed", "abba"), names(screen));
        screen.findViewById(R.id.tabGenres).performClick();
        assertEquals(Arrays.asList("Jazz", "Rock"), names(screen));
    }

    @Test
    public void albumSearchFiltersAndRefreshRestores() throws Exception {
        Activity screen = started().get();
        EditText search = screen.findViewById(R.id.searchAlbum);
        View noData = screen.findViewById(R.id.noData);
        // Matching ignores case, and the results come back in case-insensitive order, with
        // "classic" before "Hard".
        search.setText("ROCK");
        assertEquals(Arrays.asList("classic rock", "Hard Rock Live"), names(screen));
        assertEquals(View.GONE, noData.getVisibility());

        search.setText("zzz");
        // With no match the noData view is shown and the list is hidden.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());

        // The refresh listener, as a pull calls it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.refreshAlbums))).onRefresh();
        // Refresh brings back every album and hides noData again.
        assertEquals(Arrays.asList("Hard Rock Live", "Quiet", "classic rock"), names(screen));
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void albumTapPlaysItsSongsInThePlayer() {
        Activity screen = started().get();
        ServicePlayMusic service = Robolectric.buildService(ServicePlayMusic.class).create().get();
        // Only song 3 gets media info, because it is the first song the player opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/c.mp3"),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        RecyclerView list = screen.findViewById(R.id.list);
        // Position 0 is "Hard Rock Live", the first album in the sorted list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();

        assertEquals(SongLibrary.getSongsByAlbum("Hard Rock Live"), service.getList());
        // Sorted by artist, case-sensitive: Gamma by "Zed" comes first.
        assertEquals("Gamma", service.currentSong.getTitle());
        assertEquals(PlayerView.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowTheSongAndItsButtonsAct() {
        ActivityController<MainScreen> controller = started();
        MainScreen screen = controller.get();
        ServicePlayMusic service = Robolectric.buildService(ServicePlayMusic.class).create().get();
        Song song = SongLibrary.findSongById(2);
        service.currentSong = song;
        // Pausing and resuming again lets the screen pick up the song that was set just before.
        controller.pause().resume();
        screen.findViewById(R.id.nowPlaying).performLongClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Beta", ((TextView) screen.findViewById(R.id.songName1)).getText().toString());
        assertEquals("Zed", ((TextView) screen.findViewById(R.id.artist)).getText().toString());
        assertEquals("Quiet", ((TextView) screen.findViewById(R.id.album)).getText().toString());
        assertEquals("1999", ((TextView) screen.findViewById(R.id.year)).getText().toString());
        // 180000 ms is three minutes, shown as "03:00".
        assertEquals("03:00", ((TextView) screen.findViewById(R.id.duration)).getText().toString());
        assertEquals(file.getPath(), ((TextView) screen.findViewById(R.id.location)).getText().toString());

        screen.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        screen.findViewById(R.id.addtoPlaylist).performClick();
        // The song is appended to the end of the service's list and saved as the last entry of the
        // stored playlist, with id 2.
        assertEquals(song, service.getList().get(service.getList().size() - 1));
        List<Song> saved = PlaylistStorage.getLastPlaylist(screen);
        assertEquals(2, saved.get(saved.size() - 1).getId());

        screen.findViewById(R.id.delete).performClick();
        // Delete removes the file on disk, the provider row (four rows become three) and the
        // library entry.
        assertFalse(file.exists());
        assertEquals(3, MediaStoreProvider.songs.size());
        assertNull(SongLibrary.findSongById(2));
    }
}

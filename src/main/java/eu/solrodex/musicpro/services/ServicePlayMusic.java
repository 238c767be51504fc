/*
 * Started service that owns one MediaPlayer and a playing list with a position. playSong resets
 * the player and prepares the song asynchronously, onPrepared marks it ready and starts it, and
 * onCompletion picks the next song by repeat mode and shuffle. The ready flag gates pause, seek
 * and stop, and a start with nothing prepared goes back through playSong. Each change goes to the
 * media session as metadata or playback state, and screens reach the service through
 * AppState.musicService.
 */
package eu.solrodex.musicpro.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import eu.solrodex.musicpro.SongData.Song;
import eu.solrodex.musicpro.data.ColorUtils;
import eu.solrodex.musicpro.data.PlaylistStorage;
import eu.solrodex.musicpro.global.AppState;
import eu.solrodex.musicpro.system.MediaNotificationController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the playing list on a MediaPlayer and publishes each song and state change through a
 * media session, which the notification and the player screen follow.
 */
public class ServicePlayMusic extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    public MediaPlayer player;
    /** True once the current song is prepared, false again after stop. */
    public boolean ready;
    public Song currentSong;
    private ArrayList<Song> songs;
    private int position;
    private boolean shuffle;
    /** 0 repeat one, 1 repeat all, 2 off. */
    private int repeatMode = 2;
    private final Random random = new Random();
    private MediaSessionCompat session;
    private MediaNotificationController notificationController;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        // Both callbacks come back to this service: onPrepared starts playback and onCompletion
        // moves on.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        session = new MediaSessionCompat(this, "ServicePlayMusic");
        // The notification's buttons arrive here as transport controls.
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                startPlayer();
            }

            @Override
            public void onPause() {
                pausePlayer();
            }

            @Override
            public void onSkipToNext() {
                moveToNext(true);
                playSong();
            }

            @Override
            public void onSkipToPrevious() {
                moveToPrevious(true);
                playSong();
            }

            @Override
            public void onStop() {
                stopPlayer();
            }
        });
        session.setActive(true);
        // The controller reads the session token in its constructor.
        try {
            notificationController = new MediaNotificationController(this);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        // The last playing list comes back without playing.
        songs = PlaylistStorage.getLastPlaylist(this);
        // With no saved playlist the list is empty, and playSong and moveToNext then return at
        // once.
        if (songs == null) {
            songs = new ArrayList<>();
        }
        // Published last, after the player, session and list exist, so a screen that finds
        // musicService finds them ready.
        AppState.musicService = this;
        AppState.serviceRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: clients reach this instance only through AppState.musicService.
        return null;
    }

    @Override
    public void onDestroy() {
        // AppState is cleared first, so screens stop finding the service before its notification,
        // session and player are torn down.
        AppState.serviceRunning = false;
        AppState.musicService = null;
        notificationController.stop();
        session.release();
        player.release();
        super.onDestroy();
    }

    /** Makes songs the playing list from its first song and saves it. */
    public void setList(ArrayList<Song> songs) {
        this.songs = songs;
        position = 0;
        PlaylistStorage.saveLastPlaylist(this, songs);
    }

    public ArrayList<Song> getList() {
        return songs;
    }

    /** Prepares the song at the current position; onPrepared starts it. */
    public void playSong() {
        if (songs.isEmpty()) {
            return;
        }
        currentSong = songs.get(position);
        // ready is cleared before the reset, so pause, seek and stop leave the player alone until
        // onPrepared runs.
        ready = false;
        // reset returns the player to its idle state, the only state in which setDataSource is
        // allowed.
        player.reset();
        try {
            player.setDataSource(currentSong.getPath());
        } catch (IOException e) {
            Log.e("ServicePlayMusic", "cannot play " + currentSong.getPath(), e);
            // On a bad path the song stays current but nothing is prepared, no state is published
            // and the play count is not raised.
            return;
        }
        player.prepareAsync();
        // Metadata and a buffering state go out before the song is prepared; the playing state
        // follows from onPrepared.
        updateMetadata();
        updateState(PlaybackStateCompat.STATE_BUFFERING);
        // Counted on every prepare, including replays in repeat-one and restarts after stop.
        PlaylistStorage.incrementPlayCount(this, currentSong);
        PlaylistStorage.addRecentSong(this, currentSong);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ready = true;
        startPlayer();
    }

    /** Resumes; with nothing prepared it plays the current song from the start. */
    public void startPlayer() {
        // When nothing is ready this prepares the current song, and onPrepared calls back here
        // with ready true, so a play after stop restarts the song from the beginning.
        if (!ready) {
            playSong();
            return;
        }
        player.start();
        updateState(PlaybackStateCompat.STATE_PLAYING);
        notificationController.start();
    }

    public void pausePlayer() {
        if (!ready) {
            return;
        }
        player.pause();
        updateState(PlaybackStateCompat.STATE_PAUSED);
    }

    private void stopPlayer() {
        // stop runs only on a player that reached onPrepared; ready is cleared either way, so the
        // next start prepares the song again.
        if (ready) {
            player.stop();
        }
        ready = false;
        updateState(PlaybackStateCompat.STATE_STOPPED);
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    public boolean isPaused() {
        // Also true when stopped or never prepared, since it only negates isPlaying.
        return !isPlaying();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public void seek(int ms) {
        if (!ready) {
            return;
        }
        player.seekTo(ms);
        // Republished so the session's position follows the seek; the state stays playing or
        // paused as it was.
        updateState(isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Moves to the next song, a random one when shuffling. In repeat-one only a user's request
     * moves on.
     */
    public void moveToNext(boolean user) {
        // && binds before ||, so this returns on an empty list, or in repeat-one when the move is
        // automatic; onCompletion then replays the same position.
        if (songs.isEmpty() || repeatMode == 0 && !user) {
            return;
        }
        if (shuffle) {
            position = random.nextInt(songs.size());
        } else {
            // Wraps around: with 5 songs, position 4 moves to 0.
            position = (position + 1) % songs.size();
        }
    }

    public void moveToPrevious(boolean user) {
        if (songs.isEmpty() || repeatMode == 0 && !user) {
            return;
        }
        // Adding size before the modulo keeps the result non-negative: with 5 songs, position 0
        // goes to 4. Shuffle is not used here.
        position = (position - 1 + songs.size()) % songs.size();
    }

    /** Plays on by the repeat mode; with repeat off playback stops after the last song. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat off stops at the last index. The test reads position even when shuffling, so a
        // shuffle that lands on the last index also stops.
        if (repeatMode == 2 && position == songs.size() - 1) {
            stopPlayer();
            return;
        }
        // In repeat-one the position stays the same here, so playSong replays the song; repeat-all
        // wraps to 0.
        moveToNext(false);
        playSong();
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void toggleShuffle() {
        shuffle = !shuffle;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void toggleRepeat() {
        // Cycles from off (2) to repeat one (0), then repeat all (1), then back to off.
        repeatMode = (repeatMode + 1) % 3;
    }

    public MediaSessionCompat.Token getSessionToken() {
        return session.getSessionToken();
    }

    private void updateMetadata() {
        // The song holds its duration in seconds, so the session gets whole seconds turned into
        // milliseconds.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentSong.getArtist())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentSong.getDuration() * 1000);
        // A song without album art has none to open.
        try (InputStream in = getContentResolver().openInputStream(ColorUtils.getAlbumArt(currentSong))) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            // Left without a cover.
        }
        session.setMetadata(builder.build());
    }

    private void updateState(int state) {
        // Every action is offered in every state; the position is reported as 0 while nothing is
        // prepared, at speed 1.
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(state, ready ? player.getCurrentPosition() : 0, 1f)
                .build());
    }
}

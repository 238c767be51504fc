/*
 * Runs the now-playing screen: track title, spinning cover, elapsed time, a circular seek bar and
 * one of five audio visualizers. Commands go to the shared service in AppState.musicService.
 * Updates come back through a MediaControllerCompat that onResume connects to that service's
 * session token. Its callback sets the title, cover, seek bar maximum and play/pause icon, and a
 * stopped state or missing metadata closes the screen. The visualizer choice is kept under
 * settings key "mm", which onResume reads to pick the one visible view, and a 100 ms loop started
 * in onCreate refreshes time and progress.
 */
package eu.solrodex.musicpro.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.andremion.music.MusicCoverView;
import com.chibde.visualizer.SquareBarVisualizer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import eu.solrodex.musicpro.App;
import eu.solrodex.musicpro.CustomViews.TransitionListenerAdapter;
import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.Visualizers.BarVisualizer;
import eu.solrodex.musicpro.Visualizers.CircleBarVisualizer;
import eu.solrodex.musicpro.Visualizers.LineBarVisualizer;
import eu.solrodex.musicpro.Visualizers.LineVisualizer;
import eu.solrodex.musicpro.data.ColorUtils;
import eu.solrodex.musicpro.equalizer.EqualizerFragment;
import eu.solrodex.musicpro.global.AppState;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Each MediaPlayerControl method forwards to AppState.musicService, so this activity keeps no
 * playback state of its own.
 */
public class PlayerView extends BaseActivity implements MediaController.MediaPlayerControl {

    private TextView titleText;
    private TextView timeText;
    private TextView durationText;
    private MusicCoverView coverView;
    private ImageView visualizeButton;
    private LineVisualizer lineVisualizer;
    private LineBarVisualizer lineBarVisualizer;
    private BarVisualizer barVisualizer;
    private SquareBarVisualizer squareVisualizer;
    private CircleBarVisualizer circleVisualizer;
    /**
     * These stay null until showVisualizerDialog runs, and each later call repoints them at the
     * radios of the newly inflated dialog.
     */
    private RadioButton model1Radio, model2Radio, model3Radio, model4Radio, model5Radio;
    private CircularSeekBar progressSeekBar;
    ImageView nextButton, previousButton, forwardButton, rewindButton, shuffleButton, repeatButton, equalizerButton;
    private FloatingActionButton playPauseFab;
    /**
     * Written only by the dialog's radio listeners, which save it at once under "mm"; onResume
     * reads the setting, not this field, so the field matters only until the restart. The
     * listeners use the values 0 to 4.
     */
    private int visualizerMode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView inflates the layout, so the views are built
        // with its attributes.
        AppState.preferences.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which is why this comes ahead
        // of setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.playerview);
        final RelativeLayout relativeLayout = findViewById(R.id.fdsg);
        // Raises this layout above its siblings in drawing order within its parent.
        relativeLayout.bringToFront();
        coverView = findViewById(R.id.cover);
        titleText = findViewById(R.id.titleTrack);
        timeText = findViewById(R.id.time);
        durationText = findViewById(R.id.duration);
        progressSeekBar = findViewById(R.id.progress);
        playPauseFab = findViewById(R.id.fab);
        equalizerButton = findViewById(R.id.equaButton);
        visualizeButton = findViewById(R.id.visualizeeeer);

        visualizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The dialog is shown first because it assigns the model radio fields; the checks
               // below would dereference null radios otherwise. Each branch checks exactly one
               // radio, e.g. a stored 2 checks model3Radio. A value outside 0–4 leaves all five
               // unchecked.
               showVisualizerDialog();
                int mode = App.settings.getInt("mm");
                if (mode == 0) {

                    model1Radio.setChecked(true);
                    model2Radio.setChecked(false);
                    model3Radio.setChecked(false);
                    model4Radio.setChecked(false);
                    model5Radio.setChecked(false);


                }
                if (mode == 1) {
                    model2Radio.setChecked(true);
                    model1Radio.setChecked(false);
                    model3Radio.setChecked(false);
                    model4Radio.setChecked(false);
                    model5Radio.setChecked(false);
                }
                if (mode == 2) {
                    model3Radio.setChecked(true);
                    model2Radio.setChecked(false);
                    model1Radio.setChecked(false);
                    model4Radio.setChecked(false);
                    model5Radio.setChecked(false);
                }
                if (mode == 3) {
                    model4Radio.setChecked(true);
                    model2Radio.setChecked(false);
                    model3Radio.setChecked(false);
                    model1Radio.setChecked(false);
                    model5Radio.setChecked(false);
                }
                if (mode == 4) {
                    model5Radio.setChecked(true);
                    model2Radio.setChecked(false);
                    model3Radio.setChecked(false);
                    model4Radio.setChecked(false);
                    model1Radio.setChecked(false);
                }
            }


        });

        barVisualizer = findViewById(R.id.barvisualizer);
        // All five visualizers get theme colour index 1 here whether shown or not; which one is
        // visible is decided later in onResume.
        barVisualizer.setColor(ColorUtils.getThemeColor(this, 1));

        lineVisualizer = findViewById(R.id.linevisualizer);
        lineVisualizer.setColor(ColorUtils.getThemeColor(this, 1));

        lineBarVisualizer = findViewById(R.id.linebbarvisualizer);
        lineBarVisualizer.setColor(ColorUtils.getThemeColor(this, 1));

        squareVisualizer = findViewById(R.id.SquareBarVisualizer);
        squareVisualizer.setColor(ColorUtils.getThemeColor(this, 1));

        circleVisualizer = findViewById(R.id.visualizer);
        circleVisualizer.setColor(ColorUtils.getThemeColor(this, 1));


        // onBackPressed does not call super, so pressing back closes the screen only through this
        // rotate-end callback or the other finish paths.
        coverView.setCallbacks(new MusicCoverView.Callbacks() {
            @Override
            public void onRotateEnd(MusicCoverView musicCoverView) {
                supportFinishAfterTransition();


            }

            @Override
            public void onMorphEnd(MusicCoverView musicCoverView) {

            }
        });
        // The cover begins spinning once the shared-element enter transition completes; onResume
        // also starts it in each of the five modes.
        getWindow().getSharedElementEnterTransition().addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                coverView.start();
            }
        });
        // Both helpers use fields found above (equalizerButton, progressSeekBar), so they must run
        // after the findViewById calls.
        setupControls();
        startProgressUpdates();
    }

    private void showVisualizerDialog() {
        // Inflated with no parent because the dialog hosts it; a fresh view and dialog are made on
        // every click.
        View mView = getLayoutInflater().inflate(R.layout.show_visualizer, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setCancelable(true);


        alertDialogBuilderUserInput.setView(mView);

        final AlertDialog alertD = alertDialogBuilderUserInput.create();
        alertD.show();

        model1Radio = mView.findViewById(R.id.model1);

        model2Radio = mView.findViewById(R.id.model2);

        model3Radio = mView.findViewById(R.id.model3);

        model4Radio = mView.findViewById(R.id.model4);

        model5Radio = mView.findViewById(R.id.model5);

        // Each choice stores the visualizer mode and restarts the activity to apply it
        model1Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visualizerMode = 0;
                model1Radio.setChecked(true);
                model2Radio.setChecked(false);
                model3Radio.setChecked(false);
                model4Radio.setChecked(false);
                model5Radio.setChecked(false);
                App.settings.putInt("mm", visualizerMode);
                // Reusing the launching intent gives the restarted activity the same extras; the
                // new onCreate and onResume then read the saved mode.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        model2Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visualizerMode = 1;
                model2Radio.setChecked(true);
                model1Radio.setChecked(false);
                model3Radio.setChecked(false);
                model4Radio.setChecked(false);
                model5Radio.setChecked(false);
                App.settings.putInt("mm", visualizerMode);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });


        model3Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visualizerMode = 2;
                model3Radio.setChecked(true);
                model2Radio.setChecked(false);
                model1Radio.setChecked(false);
                model4Radio.setChecked(false);
                model5Radio.setChecked(false);
                App.settings.putInt("mm", visualizerMode);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });


        model4Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visualizerMode = 3;
                model4Radio.setChecked(true);
                model2Radio.setChecked(false);
                model3Radio.setChecked(false);
                model1Radio.setChecked(false);
                model5Radio.setChecked(false);
                App.settings.putInt("mm", visualizerMode);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });


        model5Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visualizerMode = 4;
                model5Radio.setChecked(true);
                model2Radio.setChecked(false);
                model3Radio.setChecked(false);
                model4Radio.setChecked(false);
                model1Radio.setChecked(false);
                App.settings.putInt("mm", visualizerMode);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });


    }

    private void setupControls() {

        // Each control icon follows the same steps: load the drawable, tint it via ColorUtils,
        // then set it on the button.
        Drawable visualizerIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_visualizer);
        ColorUtils.tintDrawable(getApplicationContext(), visualizerIcon);
        equalizerButton.setImageDrawable(visualizerIcon);

        nextButton = findViewById(R.id.next);
        Drawable skipIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_skip);
        ColorUtils.tintDrawable(getApplicationContext(), skipIcon);
        nextButton.setImageDrawable(skipIcon);

        previousButton = findViewById(R.id.previous);
        Drawable previousIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_previous);
        ColorUtils.tintDrawable(getApplicationContext(), previousIcon);
        previousButton.setImageDrawable(previousIcon);

        forwardButton = findViewById(R.id.forward);
        Drawable forwardIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_forward);
        ColorUtils.tintDrawable(getApplicationContext(), forwardIcon);
        forwardButton.setImageDrawable(forwardIcon);

        rewindButton = findViewById(R.id.rewind);
        Drawable rewindIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_rewind);
        ColorUtils.tintDrawable(getApplicationContext(), rewindIcon);
        rewindButton.setImageDrawable(rewindIcon);

        shuffleButton = findViewById(R.id.shuffle);
        repeatButton = findViewById(R.id.repeat);

        Drawable shuffleIcon;
        // The shuffle icon shows the service's state at creation; the click listener reads it
        // again after toggling.
        if (!AppState.musicService.isShuffle()) {
            shuffleIcon = ContextCompat.getDrawable(this, R.drawable.ic_shuffle_off);
        } else {
            shuffleIcon = ContextCompat.getDrawable(this, R.drawable.ic_shuffle_on);
        }
        ColorUtils.tintDrawable(this, shuffleIcon);
        shuffleButton.setImageDrawable(shuffleIcon);
        Drawable repeatIcon;
        // Repeat mode 0 maps to the repeat-one icon, 1 to repeat-on and any other value to
        // repeat-off; the repeat click listener repeats this mapping, so the two must change
        // together.
        if (AppState.musicService.getRepeatMode() == 0) {
            repeatIcon = ContextCompat.getDrawable(this, R.drawable.ic_repeat_one);
        } else if (AppState.musicService.getRepeatMode() == 1) {
            repeatIcon = ContextCompat.getDrawable(this, R.drawable.ic_repeat_on);
        } else {
            repeatIcon = ContextCompat.getDrawable(this, R.drawable.ic_repeat_off);
        }
        ColorUtils.tintDrawable(this, repeatIcon);
        repeatButton.setImageDrawable(repeatIcon);
        nextButton.setOnClickListener(view -> {
            playNext();
        });
        previousButton.setOnClickListener(view -> {
            playPrevious();
        });
        forwardButton.setOnClickListener(view -> {
            // jumpValue is read as seconds, default 10, and scaled to milliseconds. With the
            // default, 30,000 ms becomes 40,000 ms. A paused track jumps from where it stands.
            seekTo(getCurrentPosition() + AppState.preferences.getInt("jumpValue", 10) * 1000);
        });
        rewindButton.setOnClickListener(view -> {
            // Subtracts the same jump as the forward button, e.g. 30,000 ms becomes 20,000 ms with
            // the default. This method applies no bounds and passes the result straight to seek.
            seekTo(getCurrentPosition() - AppState.preferences.getInt("jumpValue", 10) * 1000);
        });
        shuffleButton.setOnClickListener(view -> {
            // Toggling comes before reading isShuffle, so the icon reflects the new state rather
            // than the old one.
            AppState.musicService.toggleShuffle();
            Drawable icon;
            if (!AppState.musicService.isShuffle()) {
                icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_shuffle_off);
            } else {
                icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_shuffle_on);
            }
            ColorUtils.tintDrawable(getApplicationContext(), icon);
            shuffleButton.setImageDrawable(icon);
        });
        repeatButton.setOnClickListener(view -> {
            // As with shuffle, the mode is advanced first and then read, so the icon follows the
            // 0/1/other mapping for the new mode.
            AppState.musicService.toggleRepeat();
            Drawable icon;
            if (AppState.musicService.getRepeatMode() == 0) {
                icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_repeat_one);
            } else if (AppState.musicService.getRepeatMode() == 1) {
                icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_repeat_on);
            } else {
                icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_repeat_off);
            }
            ColorUtils.tintDrawable(getApplicationContext(), icon);
            repeatButton.setImageDrawable(icon);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Read again on every resume, so a restart after a dialog choice picks up the new value.
        // Each branch shows one visualizer, hides the other four and attaches the shown one to the
        // player's audio session. A value outside 0–4 attaches none and keeps the layout's
        // visibility.
        int mode = App.settings.getInt("mm");


        if (mode == 0) {


            squareVisualizer.setDensity(65);
            coverView.start();
            squareVisualizer.setGap(2);
            // The session id comes from the service through getAudioSessionId, which, unlike
            // getDuration, checks neither null nor ready.
            squareVisualizer.setPlayer(getAudioSessionId());
            circleVisualizer.setVisibility(View.GONE);
            squareVisualizer.setVisibility(View.VISIBLE);
            lineVisualizer.setVisibility(View.GONE);
            lineBarVisualizer.setVisibility(View.GONE);
            barVisualizer.setVisibility(View.GONE);

        }
        if (mode == 1) {

            circleVisualizer.setPlayer(getAudioSessionId());
            circleVisualizer.setVisibility(View.VISIBLE);
            squareVisualizer.setVisibility(View.GONE);
            lineVisualizer.setVisibility(View.GONE);
            lineBarVisualizer.setVisibility(View.GONE);
            barVisualizer.setVisibility(View.GONE);
            coverView.start();

        }
        if (mode == 2) {

            lineBarVisualizer.setDensity(70);
            lineBarVisualizer.setPlayer(getAudioSessionId());
            lineBarVisualizer.setVisibility(View.VISIBLE);
            squareVisualizer.setVisibility(View.GONE);
            circleVisualizer.setVisibility(View.GONE);
            lineVisualizer.setVisibility(View.GONE);
            barVisualizer.setVisibility(View.GONE);
            coverView.start();


        }
        if (mode == 3) {

            lineVisualizer.setStrokeWidth(3);
            lineVisualizer.setPlayer(getAudioSessionId());
            lineVisualizer.setVisibility(View.VISIBLE);
            lineBarVisualizer.setVisibility(View.GONE);
            squareVisualizer.setVisibility(View.GONE);
            circleVisualizer.setVisibility(View.GONE);
            barVisualizer.setVisibility(View.GONE);
            coverView.start();


        }
        if (mode == 4) {

            barVisualizer.setDensity(70);
            barVisualizer.setPlayer(getAudioSessionId());
            barVisualizer.setVisibility(View.VISIBLE);
            lineVisualizer.setVisibility(View.GONE);
            lineBarVisualizer.setVisibility(View.GONE);
            squareVisualizer.setVisibility(View.GONE);
            circleVisualizer.setVisibility(View.GONE);
            coverView.start();


        }

        try {
            // Runs on every resume; a RemoteException is only printed, so the screen stays up with
            // whatever it showed before.
            connectSession(AppState.musicService.getSessionToken());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The callback registered in connectSession is removed here in onStop, and the next
        // onResume registers it again.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish directly; stopping the cover leads to
        // onRotateEnd, which calls supportFinishAfterTransition.
        coverView.stop();
    }

    private void startProgressUpdates() {
        progressSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {
            }

            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // Progress is in seconds and the cast binds before the multiply, e.g. a drag to
                // 42.7 gives (int) 42.7 = 42, then 42,000 ms. Updates from setProgress carry
                // fromUser false, so the timer loop does not seek.
                if (fromUser)
                    seekTo((int) progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {
            }
        });

        // Refreshes the elapsed time and progress every 100 ms while the activity runs
        final Handler handler = new Handler();
        // Since onCreate already runs on the UI thread, this runs once at once and then reposts
        // itself through the handler every 100 ms until the activity is destroyed. Each pass
        // first checks that the service is still running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returning without reposting is what ends the loop once the activity is gone.
                if (isDestroyed())
                    return;
                // There is no return after finish, so this pass continues and keeps reposting
                // until isDestroyed becomes true.
                if (!AppState.serviceRunning)
                    finish();
                // Only runs while playing, so a paused track leaves the last time and progress on
                // screen.
                if (isPlaying()) {
                    // formatElapsedTime takes seconds, so the position is turned from milliseconds
                    // into seconds here, e.g. 83,500 ms gives 83 and shows as 01:23. The duration
                    // is passed in whatever unit currentSong returns.
                    int currentPosition = getCurrentPosition() / 1000;
                    int totalDuration = (int) AppState.musicService.currentSong.getDuration();
                    updateTime(currentPosition, totalDuration);
                }
                handler.postDelayed(this, 100);
            }
        });
    }

    private void updateTime(int currentPosition, int totalDuration) {
        // Each view is null-checked on its own, so any view that was found still updates.
        if (timeText != null)
            timeText.setText(DateUtils.formatElapsedTime(currentPosition));
        if (durationText != null)
            durationText.setText(DateUtils.formatElapsedTime(totalDuration));
        if (progressSeekBar != null)
            progressSeekBar.setProgress(currentPosition);
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick handler needs.
     * The service toggles first, then isPaused chooses the icon: pause while playing, play while
     * paused.
     */
    public void onFabClick(View view) {
        AppState.musicService.togglePlayPause();
        Drawable fabIcon;
        if (!AppState.musicService.isPaused()) {
            fabIcon = ContextCompat.getDrawable(this, R.drawable.ic_pause);
        } else
            fabIcon = ContextCompat.getDrawable(this, R.drawable.ic_play);
        ColorUtils.tintDrawable(this, fabIcon);
        playPauseFab.setImageDrawable(fabIcon);
    }

    private void connectSession(MediaSessionCompat.Token token) throws RemoteException {
        // An existing controller attached to the activity is reused; otherwise one is built from
        // the service's token.
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController == null)
            mediaController = new MediaControllerCompat(this, token);
        // No metadata means no track is loaded, so the screen closes before anything is
        // registered.
        if (mediaController.getMetadata() == null) {
            finish();
            return;
        }
        MediaControllerCompat.setMediaController(this, mediaController);
        // Callbacks report only later changes, so the current playback state and metadata are
        // pushed through the same update methods right after registering.
        mediaController.registerCallback(controllerCallback);
        updatePlaybackState(mediaController.getPlaybackState());
        MediaMetadataCompat metadataCompat = mediaController.getMetadata();
        if (metadataCompat != null) {
            updateDescription(metadataCompat.getDescription());
            updateDuration(metadataCompat);
        }
    }

    /**
     * One final instance, so onStop unregisters the very object connectSession registered.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (metadata != null) {
                updateDescription(metadata.getDescription());
                updateDuration(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }
    };

    private void updateDuration(MediaMetadataCompat metadata) {
        if (metadata == null)
            return;
        // Metadata duration is a long in milliseconds; the seek bar maximum is in seconds, like
        // the progress set by updateTime and the drag's seek.
        int duration = (int) (metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000);
        progressSeekBar.setMax(duration);
    }

    private void updateDescription(MediaDescriptionCompat description) {
        if (description == null)
            return;
        titleText.setText(description.getTitle());
        // Selecting the title view is what lets a marquee ellipsize scroll long titles.
        titleText.setSelected(true);
        coverView.setImageBitmap(description.getIconBitmap());
    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        if (state == null)
            return;

        Drawable stateIcon;
        // STOPPED closes the screen; PAUSED shows the play icon and PLAYING the pause icon. Any
        // other state, such as buffering, returns and leaves the icon as it was.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_STOPPED:
                finish();
                return;

            case PlaybackStateCompat.STATE_PAUSED:
                stateIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_play);
                break;

            case PlaybackStateCompat.STATE_PLAYING:
                stateIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_pause);
                break;
            default:
                return;
        }
        ColorUtils.tintDrawable(getApplicationContext(), stateIcon);
        playPauseFab.setImageDrawable(stateIcon);

    }

    /**
     * The icon is set directly here instead of waiting for the controller callback, so it changes
     * at once.
     */
    @Override
    public void start() {
        AppState.musicService.startPlayer();
        Drawable pauseIcon = ContextCompat.getDrawable(this, R.drawable.ic_pause);
        ColorUtils.tintDrawable(this, pauseIcon);
        playPauseFab.setImageDrawable(pauseIcon);
    }

    @Override
    public void pause() {
        AppState.musicService.pausePlayer();
        Drawable playIcon = ContextCompat.getDrawable(this, R.drawable.ic_play);
        ColorUtils.tintDrawable(this, playIcon);
        playPauseFab.setImageDrawable(playIcon);
    }

    @Override
    public int getDuration() {
        // Reports 0 unless the service exists and is ready; a paused track keeps its duration.
        if (AppState.musicService != null && AppState.musicService.ready) {
            return AppState.musicService.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Same guard as getDuration: an unready player reports position 0, a paused one where it
        // stands.
        if (AppState.musicService != null && AppState.musicService.ready) {
            return AppState.musicService.getPosition();
        }
        return 0;
    }

    public void playNext() {
        // Moves the service's position in the queue and then starts playback of the song it now
        // points to; playPrevious follows the same two steps.
        AppState.musicService.moveToNext(true);
        AppState.musicService.playSong();
    }

    public void playPrevious() {
        AppState.musicService.moveToPrevious(true);
        AppState.musicService.playSong();
    }

    @Override
    public void seekTo(int position) {
        // Takes milliseconds; every caller in this class, the jump buttons and the seek bar drag,
        // has already converted to that unit.
        AppState.musicService.seek(position);
    }

    @Override
    public boolean isPlaying() {
        // Same null-and-ready guard as getDuration, so an unready player counts as not playing and
        // the timer loop skips its update.
        if (AppState.musicService != null && AppState.musicService.ready)
            return AppState.musicService.isPlaying();
        return false;
    }

    @Override
    public int getBufferPercentage() {
        // Always 0; nothing here tracks buffering.
        return 0;
    }

    /**
     * These three capability methods always return true.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Used by onResume for the visualizers and by equalizer for the fragment.
        return AppState.musicService.getAudioSessionId();
    }

    public void equalizer(View view) {
        AppState.musicService.player.setLooping(true);
        // The equalizer fragment gets theme colour index 2 and the current audio session. It is
        // added over android.R.id.content, the window's content root, so it covers the whole
        // screen, and it is committed without addToBackStack.
        EqualizerFragment.Builder builder = EqualizerFragment.newBuilder();
        builder.setAccentColor(ColorUtils.getThemeColor(this, 2));
        builder.setAudioSessionId(getAudioSessionId());
        EqualizerFragment f = builder.build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, f);
        transaction.commit();
    }
}

/*
 * Keeps a media-style notification in sync with the playback service's media session and routes
 * its buttons back to that session. The constructor binds a MediaControllerCompat to the service's
 * session token and prepares one broadcast PendingIntent per button; start posts the first
 * notification, promotes the service to the foreground and registers the controller callback and
 * this receiver. While started, metadata and playback-state callbacks rebuild the notification
 * under id 777, and onReceive turns button broadcasts into transport-control calls. stop, called
 * directly or on a stopped or empty playback state, undoes that registration.
 */
package eu.solrodex.musicpro.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import eu.solrodex.musicpro.Activities.MainScreen;
import eu.solrodex.musicpro.R;
import eu.solrodex.musicpro.data.ColorUtils;
import eu.solrodex.musicpro.services.ServicePlayMusic;

public class MediaNotificationController extends BroadcastReceiver {
    private final ServicePlayMusic service;
    private final int primaryColor;
    private final NotificationManager notificationManager;
    private final PendingIntent pausePendingIntent;
    private final PendingIntent playPendingIntent;
    private final PendingIntent previousPendingIntent;
    private final PendingIntent nextPendingIntent;
    private final PendingIntent stopPendingIntent;
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.TransportControls transportControls;
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    private MediaSessionCompat.Token sessionToken;
    /**
     * Guards start and stop against running twice and tells updateSessionToken whether a newly
     * created controller must receive the callback.
     */
    private boolean isStarted = false;

    /**
     * Each callback stores the newest value before rebuilding, because buildNotification reads
     * these fields rather than its arguments.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            try {
                // A destroyed session may be replaced by a new token from the service, so the
                // controller is rebound to it.
                updateSessionToken();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat newMetadata) {
            metadata = newMetadata;
            Notification notification = buildNotification();
            if (notification != null) {
                // Uses the same id 777 as startForeground, so this replaces the foreground
                // notification in place.
                notificationManager.notify(777, notification);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            playbackState = state;
            // Stopped and none end the notification; any other state, such as paused or buffering,
            // just redraws it.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                stop();
            } else {
                Notification notification = buildNotification();
                if (notification != null) {
                    notificationManager.notify(777, notification);
                }
            }
        }
    };

    public MediaNotificationController(ServicePlayMusic service)
            throws RemoteException {
        this.service = service;
        // Runs before the other fields are set; isStarted is still false here, so a controller is
        // created but no callback is registered.
        updateSessionToken();

        primaryColor = ColorUtils.resolveColor(service, R.attr.colorPrimary, Color.DKGRAY);
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        final String pkg = service.getPackageName();
        // All five share request code 100 yet stay separate PendingIntents because their Intent
        // actions differ; setPackage limits delivery to this app, and FLAG_CANCEL_CURRENT replaces
        // any earlier matching intent.
        pausePendingIntent = PendingIntent.getBroadcast(service, 100, new Intent("eu.solrodex.musicpro.pause").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        playPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent("eu.solrodex.musicpro.play").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        previousPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent("eu.solrodex.musicpro.prev").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        nextPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent("eu.solrodex.musicpro.next").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        stopPendingIntent = PendingIntent.getBroadcast(service, 100, new Intent("eu.solrodex.musicpro.stop").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

        // Removes any notifications this app still has posted before the first one is built.
        notificationManager.cancelAll();
    }

    /**
     * Adds actions in a fixed order, previous at 0, play or pause at 1, next at 2 and cancel at 3,
     * which the compact view indices in buildNotification rely on; needs playbackState non-null,
     * which buildNotification checks first.
     */
    private void addActions(NotificationCompat.Builder builder) {
        builder.addAction(R.drawable.ic_previous, "previous", previousPendingIntent);

        int playPauseIcon;
        PendingIntent playPauseActionIntent;
        String playPauseActionLabel;
        // While playing the middle button offers pause; in any other state, including paused or
        // buffering, it offers play.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            playPauseIcon = R.drawable.ic_pause;
            playPauseActionIntent = pausePendingIntent;
            playPauseActionLabel = "pause";
        } else {
            playPauseIcon = R.drawable.ic_play;
            playPauseActionIntent = playPendingIntent;
            playPauseActionLabel = "play";
        }
        builder.addAction(new NotificationCompat.Action(playPauseIcon, playPauseActionLabel, playPauseActionIntent));

        builder.addAction(R.drawable.ic_skip, "next", nextPendingIntent);
        builder.addAction(R.drawable.ic_cancel, "cancel", stopPendingIntent);
    }

    private void addPlayPauseState(NotificationCompat.Builder builder) {
        // During start, isStarted is still false when this runs, so this branch is taken before
        // startForeground is called.
        if (playbackState == null || !isStarted) {
            service.stopForeground(true);
        } else {
            // Ongoing only while playing, so a paused notification can be swiped away, which sends
            // the stop intent set as the delete intent.
            builder.setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
        }
    }

    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(service, MainScreen.class);
        // Tapping the notification body opens MainScreen.
        return PendingIntent.getActivity(service, 100, openUI,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Notification buildNotification() {
        // No notification until both metadata and a playback state are known; every caller checks
        // for null before posting.
        if (metadata == null || playbackState == null) {
            return null;
        }

        MediaDescriptionCompat mediaDescription = metadata.getDescription();

        // Android 8.0 and later do not show notifications whose channel does not exist, so the
        // channel is ensured before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service,
                "eu.solrodex.musicpro.BOP_MUSIC_CHANNEL_ID");

        addActions(builder);

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        // Shows previous, play or pause, and next in the collapsed view; cancel appears only when
        // expanded.
        mediaStyle.setShowActionsInCompactView(0, 1, 2);
        mediaStyle.setShowCancelButton(true);
        mediaStyle.setCancelButtonIntent(stopPendingIntent);
        // Links the notification to the session so the system treats it as media controls for that
        // session.
        mediaStyle.setMediaSession(sessionToken);
        builder.setStyle(mediaStyle);

        builder.setDeleteIntent(stopPendingIntent);
        builder.setShowWhen(true);
        builder.setColor(primaryColor);
        builder.setSmallIcon(R.mipmap.ic_launcher_foreground);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // Repeated updates under the same id refresh the content without alerting again each time.
        builder.setOnlyAlertOnce(true);
        builder.setContentIntent(createContentIntent());
        builder.setContentTitle(mediaDescription.getTitle());
        builder.setContentText(mediaDescription.getSubtitle());
        builder.setLargeIcon(mediaDescription.getIconBitmap());

        addPlayPauseState(builder);

        return builder.build();
    }

    private void createNotificationChannel() {
        // The channel is created only when absent, so later builds leave an existing one
        // untouched.
        if (notificationManager.getNotificationChannel("eu.solrodex.musicpro.BOP_MUSIC_CHANNEL_ID") == null) {
            // Low importance posts without sound, which suits a notification rebuilt on every
            // playback change.
            NotificationChannel notificationChannel =
                    new NotificationChannel("eu.solrodex.musicpro.BOP_MUSIC_CHANNEL_ID",
                            "Bop",
                            NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setDescription("Music player");
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    // Rebinds the controller only when the service's session token has changed
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = service.getSessionToken();
        // True when a token appears or differs from the stored one, including when it becomes
        // null; in that case the old controller is unregistered but stays assigned.
        if (sessionToken == null && freshToken != null ||
                sessionToken != null && !sessionToken.equals(freshToken)) {
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }
            sessionToken = freshToken;
            if (sessionToken != null) {
                mediaController = new MediaControllerCompat(service, sessionToken);
                transportControls = mediaController.getTransportControls();
                // When not started, registration is left to start, so the callback is never added
                // twice.
                if (isStarted) {
                    mediaController.registerCallback(controllerCallback);
                }
            }
        }
    }

    public void start() {
        if (!isStarted) {
            // Reads current values directly because no callback is registered yet to supply them.
            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();
            Notification notification = buildNotification();
            // If no notification can be built yet, nothing is registered and isStarted stays
            // false, so start can be called again later.
            if (notification != null) {
                mediaController.registerCallback(controllerCallback);
                IntentFilter filter = new IntentFilter();
                filter.addAction("eu.solrodex.musicpro.next");
                filter.addAction("eu.solrodex.musicpro.pause");
                filter.addAction("eu.solrodex.musicpro.play");
                filter.addAction("eu.solrodex.musicpro.prev");
                filter.addAction("eu.solrodex.musicpro.stop");
                service.registerReceiver(this, filter);

                // Promotes the service using the same id 777 that the callbacks later reuse.
                service.startForeground(777, notification);
                isStarted = true;
            }
        }
    }

    public void stop() {
        if (isStarted) {
            // Clearing the flag first makes a repeated stop, such as one triggered by the
            // stopped-state callback, return at once.
            isStarted = false;
            mediaController.unregisterCallback(controllerCallback);
            // unregisterReceiver throws IllegalArgumentException when this receiver is not
            // registered; catching it lets stopForeground still run.
            try {
                notificationManager.cancel(777);
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
            }
            service.stopForeground(true);
        }
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();
        // Each listed action is forwarded to the controller's transport controls; any other action
        // is ignored.
        switch (action) {
            case "eu.solrodex.musicpro.pause":
                transportControls.pause();
                break;
            case "eu.solrodex.musicpro.play":
                transportControls.play();
                break;
            case "eu.solrodex.musicpro.next":
                transportControls.skipToNext();
                break;
            case "eu.solrodex.musicpro.prev":
                transportControls.skipToPrevious();
                break;
            case "eu.solrodex.musicpro.stop":
                transportControls.stop();
                break;
        }
    }
}

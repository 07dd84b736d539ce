/*
 * Runs as a foreground service that shows a custom playback notification for the track at
 * PlaybackController.currentIndex in AppState.tracks. Each button sends an Intent back to this
 * same service, and onStartCommand dispatches on its action: show, previous, play/pause, next or
 * stop. The startforeground action must come first, because the play action reuses the views and
 * the Notification that showNotification stores in fields. The notification background is tinted
 * with the track's color.
 */
package com.example.test.Classes;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.dorsa.podpodak.R;
import com.example.test.A_Menu;
import com.example.test.AppState;
import com.example.test.player.PlaybackController;

public class NotificationService extends Service {
    /**
     * Set by showNotification and reused by the play action to swap the button icon and repost the
     * notification.
     */
    Notification notification;
    RemoteViews expandedView;
    RemoteViews collapsedView;

    public NotificationService() {
    }

    // Draws the bitmap over itself through a lighting filter of the given color.
    public static Bitmap tintBitmap(int color, Bitmap bitmap){
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        Paint pnt = new Paint();
        // Each channel is scaled by the matching channel of color, and the add value 1 raises only
        // blue by one step. For example, a white pixel under 0xFF8000 becomes (255, 128, 1).
        pnt.setColorFilter(new LightingColorFilter(color, 1));

        Canvas canvas = new Canvas(mutableBitmap);
        // The bitmap is drawn onto a canvas over itself, so the filtered pixels replace the
        // originals.
        canvas.drawBitmap(mutableBitmap, 0, 0, pnt);
        return mutableBitmap;
    }

    private final String tag = "NotificationService";

    private void showNotification() {



        // Both views are rebuilt on every call, so the play button starts as the pause icon set
        // below.
        collapsedView = new RemoteViews(this.getPackageName(), R.layout.status_bar);
        expandedView = new RemoteViews(this.getPackageName(), R.layout.status_bar_expanded);

        collapsedView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        collapsedView.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        // The artwork is set before the empty-list check, so it is fetched even when no
        // notification follows.
        expandedView.setImageViewBitmap(R.id.status_bar_album_art,ArtworkProvider.getArtwork(this));

        // Returning here skips startForeground, so nothing is posted when there are no tracks.
        if(AppState.tracks == null || AppState.tracks.size() == 0)
            return;

        Intent notificationIntent = new Intent(this, A_Menu.class);
        notificationIntent.putExtra("CatID",AppState.tracks.get(PlaybackController.currentIndex).categoryId);
        notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
        // SINGLE_TOP with CLEAR_TOP brings an existing A_Menu to the top instead of stacking a new
        // one. The CatID extra carries the current track's category.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // All four service PendingIntents share request code 0, but they stay distinct because
        // their Intents have different actions.
        Intent previousIntent = new Intent(this, NotificationService.class);
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

        Intent playIntent = new Intent(this, NotificationService.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        collapsedView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        collapsedView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        collapsedView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        collapsedView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        collapsedView.setImageViewResource(R.id.status_bar_play, R.drawable.notif_pause);
        expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.notif_pause);

        Bitmap origin = BitmapFactory.decodeResource(this.getResources() , R.drawable.notif_bg);
        // The track color must be six or eight hex digits without the hash, or parseColor throws
        // IllegalArgumentException.
        Bitmap tintedBitmap = tintBitmap(Color.parseColor("#"+AppState.tracks.get(PlaybackController.currentIndex).color), origin);


        collapsedView.setImageViewBitmap(R.id.IV_BG,tintedBitmap);
        expandedView.setImageViewBitmap(R.id.IV_BG,tintedBitmap);

        // Title is "track-artist" when it contains a dash.
        String[] splited = AppState.tracks.get(PlaybackController.currentIndex).title.split("-");
        // "Song-Singer" fills both fields, and "A-B-C" shows only A and B. "Song-" splits to one
        // element because trailing empty parts are dropped, so the full title is used.
        if(splited.length > 1) {
            collapsedView.setTextViewText(R.id.status_bar_track_name, splited[0]);
            expandedView.setTextViewText(R.id.status_bar_track_name, splited[0]);
            collapsedView.setTextViewText(R.id.status_bar_artist_name, splited[1]);
            expandedView.setTextViewText(R.id.status_bar_artist_name, splited[1]);
        } else {
            collapsedView.setTextViewText(R.id.status_bar_track_name, AppState.tracks.get(PlaybackController.currentIndex).title);
            expandedView.setTextViewText(R.id.status_bar_track_name, AppState.tracks.get(PlaybackController.currentIndex).title);
        }
        notification = new Notification();
        notification.contentView = collapsedView;
        notification.bigContentView = expandedView;
        // The ongoing flag stops the user from clearing the notification by swiping it away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;
        // The play action passes the same id 101 again, which updates this notification in place.
        startForeground(101, notification);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is started only through intents; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after START_STICKY delivers a null intent, which asks for nothing.
        if (intent == null)
            return START_STICKY;
        // Every non-null start intent must carry an action, because getAction() is dereferenced
        // directly.
        if (intent.getAction().equals("com.marothiatechs.customnotification.action.startforeground"))
        {

            showNotification();
        }
        else if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev"))
        {

            PlaybackController.playPrevious();
        }
        else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play"))
        {
            // Both branches make the same call. The flag, read before that call, only picks the
            // icon: if it was playing, the play icon is shown; if paused, the pause icon.
            if(PlaybackController.playing){
                PlaybackController.playTrack(false, 0);
                collapsedView.setImageViewResource(R.id.status_bar_play, R.drawable.notif_play);
                expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.notif_play);
                startForeground(101, notification);

            } else {
                PlaybackController.playTrack(false, 0);
                collapsedView.setImageViewResource(R.id.status_bar_play, R.drawable.notif_pause);
                expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.notif_pause);
                startForeground(101, notification);
            }
        }
        else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next"))
        {
            PlaybackController.playNext();
        }
        else if (intent.getAction().equals("com.marothiatechs.customnotification.action.stopforeground"))
        {
            // Resets the player, removes the notification and stops the service. A later start
            // needs the startforeground action again.
            PlaybackController.resetPlayer();
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY lets the system recreate the service with a null intent, which the first
        // check handles.
        return START_STICKY;
    }
}

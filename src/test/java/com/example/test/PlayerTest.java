/*
 * Runs A_Player, PlaybackController and NotificationService in Robolectric against the server's
 * short audio files. player opens a story the way a card does, and icon reads the play button by
 * its source drawable. currentStory turns PlaybackController.currentIndex back into a story id.
 * notificationService and tap drive the foreground notification by inflating its RemoteViews and
 * passing each started intent to the service. The tests check the play, pause, seek, volume and
 * close controls, and how next and previous skip stories depending on AppState.counter. They also
 * check notification buttons, a failed prepare, an endless skip guard, updates after destroy and
 * the analytics log.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsa.podpodak.R;
import com.example.standin.AppStart;
import com.example.test.Classes.NotificationService;
import com.example.test.player.PlaybackController;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

public class PlayerTest extends AppTest {

    /** The player of a story, opened from the menu as a card opens it. */
    static A_Player player(int storyId) throws Exception {
        A_Menu menu = menu();
        // The StoryId extra is all the player gets, just as a card click sends it.
        return (A_Player) AppStart.start(new Intent(menu, A_Player.class).putExtra("StoryId", storyId));
    }

    static int icon(A_Player player) {
        // Compares drawables by the resource they were created from, for example R.drawable.pause.
        return shadowOf(((ImageView) player.findViewById(R.id.IV_PlayPause)).getDrawable()).getCreatedFromResId();
    }

    static int currentStory() {
        // currentIndex is a position in AppState.tracks, not a story id, so it is converted here.
        return AppState.tracks.get(PlaybackController.currentIndex).id;
    }

    /** The notification service that playback starts, created and started with its intent. */
    static ServiceController<NotificationService> notificationService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The start action is checked first so the test knows it holds the notification's intent.
        assertEquals("com.marothiatechs.customnotification.action.startforeground", intent.getAction());
        // Creating the service and starting it with startId 1 makes it post its foreground
        // notification.
        return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }

    /** Taps a button of the shown notification and hands the intent it sends to the service. */
    static void tap(ServiceController<NotificationService> service, int button) {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the queue makes the next started service the one the tapped button sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The RemoteViews are inflated into a real view so that clicking a button fires its
        // pending intent.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(button).performClick();
        // A new startId separates each tap from the first start.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
    }

    @Test
    public void playPauseSeekVolumeAndClose() throws Exception {
        A_Player player = player(11);
        // The seek bar stays hidden until playback begins.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.SB_MediaDuration).getVisibility());
        player.findViewById(R.id.IV_PlayPause).performClick();
        // p_load shows while preparing; after playing starts, 100 ms of looper time lets the icon
        // turn to pause.
        assertEquals(R.drawable.p_load, icon(player));
        await(() -> PlaybackController.playing);
        AppStart.idle(100);
        assertEquals(R.drawable.pause, icon(player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.SB_MediaDuration).getVisibility());
        // The story's audio lasts about two seconds, so the total reads 0:02.
        assertEquals("0:02", ((TextView) player.findViewById(R.id.mpTotalTime)).getText().toString());

        SeekBar bar = player.findViewById(R.id.SB_MediaDuration);
        // Calling the listener with fromUser true acts as a drag to 1500 ms, after which the
        // position is at least 1500.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        AppStart.idle(100);
        assertTrue(PlaybackController.mediaPlayer.getCurrentPosition() >= 1500);

        player.findViewById(R.id.IV_PlayPause).performClick();
        assertFalse(PlaybackController.playing);
        assertEquals(R.drawable.play, icon(player));
        // Pausing hides the seek bar again and shows the play icon.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        player.findViewById(R.id.IV_PlayPause).performClick();
        await(() -> PlaybackController.playing);

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        player.findViewById(R.id.IV_VolumeUp).performClick();
        player.findViewById(R.id.IV_VolumeUp).performClick();
        // Each tap moves STREAM_MUSIC by one step: 0 to 2 after two ups, then 1 after a down.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.IV_VolumeDown).performClick();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.IV_CloseP).performClick();
        // The close button stops playback as well as finishing the screen.
        assertFalse(PlaybackController.playing);
        assertTrue(player.isFinishing());
    }

    @Test
    public void nextAndPreviousSkipStoriesThatNeedASubscription() throws Exception {
        A_Player player = player(11);
        player.findViewById(R.id.IV_PlayPause).performClick();
        await(() -> PlaybackController.playing);
        // With counter 0, next from 11 skips the locked story to 13, and previous goes back to 11
        // and then on to 41.
        PlaybackController.playNext();
        assertEquals(13, currentStory());
        await(() -> PlaybackController.playing);
        PlaybackController.playPrevious();
        assertEquals(11, currentStory());
        await(() -> PlaybackController.playing);
        PlaybackController.playPrevious();
        assertEquals(41, currentStory());

        // Counter 1 makes locked stories playable, so next from 41 lands on 51.
        AppState.counter = 1;
        await(() -> PlaybackController.playing);
        PlaybackController.playNext();
        assertEquals(51, currentStory());
        await(() -> PlaybackController.playing);
        // 2.1 s is enough for 51's two-second audio to end, and its completion moves playback on
        // to story 11.
        AppStart.idle(2100);
        assertEquals(11, currentStory());
        await(() -> PlaybackController.playing);
    }

    @Test
    public void notificationShowsTheStoryAndItsButtonsDriveThePlayer() throws Exception {
        A_Player player = player(11);
        player.findViewById(R.id.IV_PlayPause).performClick();
        await(() -> PlaybackController.playing);
        ServiceController<NotificationService> service = notificationService();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        Context app = RuntimeEnvironment.getApplication();
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        // The card title "The Fox-Sara" is split at the hyphen into track name and artist.
        assertEquals("The Fox", ((TextView) shown.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals("Sara", ((TextView) shown.findViewById(R.id.status_bar_artist_name)).getText().toString());

        // The notification's play button pauses, next and prev move as in the player, and collapse
        // stops both playback and the service.
        tap(service, R.id.status_bar_play);
        assertFalse(PlaybackController.playing);
        tap(service, R.id.status_bar_next);
        assertEquals(13, currentStory());
        await(() -> PlaybackController.playing);
        tap(service, R.id.status_bar_prev);
        assertEquals(11, currentStory());
        await(() -> PlaybackController.playing);
        tap(service, R.id.status_bar_collapse);
        assertFalse(PlaybackController.playing);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // A restart with a null intent still returns START_STICKY.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 3));
    }

    @Test
    public void storyThatCannotBePreparedLeavesThePlayerReady() throws Exception {
        JSONObject story = server.story(11);
        String url = story.getString("url");
        // Pointing story 11 at a missing file makes prepare fail; the finally block restores the
        // address even if an assertion fails.
        story.put("url", server.url + "/files/missing.wav");
        try {
            A_Player player = player(11);
            // Two rounds show that after a failed prepare the icon returns to play and a second
            // attempt behaves the same way.
            for (int tap = 0; tap < 2; tap++) {
                player.findViewById(R.id.IV_PlayPause).performClick();
                assertEquals(R.drawable.p_load, icon(player));
                await(() -> icon(player) == R.drawable.play);
                assertFalse(PlaybackController.playing);
            }
        } finally {
            story.put("url", url);
        }
    }

    @Test
    public void skippingWithNoFreeStoryComesBackToTheCurrentOne() throws Exception {
        menu();
        // With every story disabled and counter 0, no story is free to play.
        for (com.example.test.media.Story story : AppState.tracks)
            story.enabled = false;
        // No listener and a new MediaPlayer let playNext run without a player screen.
        PlaybackController.listener = null;
        PlaybackController.mediaPlayer = new MediaPlayer();
        int current = currentStory();
        // A daemon thread with a ten-second join turns an endless skip loop into a failed test
        // instead of a hang.
        Thread next = new Thread(PlaybackController::playNext);
        next.setDaemon(true);
        next.start();
        next.join(10000);
        assertFalse("endless skip", next.isAlive());
        // With nothing free to skip to, playback returns to the story it started from and plays
        // it.
        assertEquals(current, currentStory());
        await(() -> PlaybackController.playing);
    }

    @Test
    public void closedPlayerTakesNoMoreUpdates() throws Exception {
        A_Menu menu = menu();
        ActivityController<A_Player> controller = Robolectric.buildActivity(A_Player.class,
                new Intent(menu, A_Player.class).putExtra("StoryId", 11)).setup();
        A_Player player = controller.get();
        player.findViewById(R.id.IV_PlayPause).performClick();
        await(() -> PlaybackController.playing);
        AppStart.idle(100);
        controller.pause().stop().destroy();
        // Destroying the activity removes its progress callback from the handler.
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
        PlaybackController.playNext();
        // The destroyed player's icon stays at pause while the controller moves on to the next
        // story.
        assertEquals(R.drawable.pause, icon(player));
        await(() -> PlaybackController.playing);
    }

    @Test
    public void playSendsItsAnalyticsHit() throws Exception {
        A_Player player = player(22);
        ShadowLog.clear();
        player.findViewById(R.id.IV_PlayPause).performClick();
        // Tapping play logs category, action and the card's "title-artist" label under the
        // Analytics tag before playback begins.
        assertEquals("{category=Story, action=Playing, label=Two Friends-Omid}", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        await(() -> PlaybackController.playing);
    }
}

/*
 * Plays AppState.tracks through one MediaPlayer kept in static fields, so all callers share the
 * same player, index and flags. playTrack either pauses a playing track or, when nothing plays,
 * optionally moves currentIndex forward or back and hands that track's URL to PrepareTask, which
 * prepares it on a background thread and starts it on the main thread. Listener event 1 is sent
 * true before preparation and false once it ends, and event 2 carries the playing flag. A
 * completion handler returns the player to idle and, when AppState.counter is positive, plays the
 * next track. context and tracker have to be assigned before playback is used.
 */
package com.example.test.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.b.a.a.b.h;
import com.b.a.a.b.k;
import com.example.test.AppState;
import com.example.test.Classes.NotificationService;
import com.example.test.media.Story;
import com.example.test.media.StoryApi;

import java.io.IOException;

public class PlaybackController {

    /**
     * True while no playback has started since the last reset, completion or skip; startPlayback
     * reads it to tell a failed new track from a paused one.
     */
    private static boolean stopped = true;

    /**
     * Drives the toggle in playTrack: true means the next call pauses instead of loading a track.
     */
    public static boolean playing = false;

    public static MediaPlayer mediaPlayer;

    /**
     * Starts at 1, so a first playTrack call that does not move the index needs at least two
     * tracks.
     */
    public static int currentIndex = 1;

    public static Intent serviceIntent;

    /**
     * Set by playNext and playPrevious so startPlayback stops the running notification service
     * before starting a new one.
     */
    static boolean restarting = false;

    public static k tracker;

    /**
     * Needed to start and stop the notification service; both calls sit in try blocks, so a null
     * value only prints a stack trace.
     */
    public static Context context;

    public static TrackListener listener;

    /**
     * Leaves a new idle player ready for setDataSource; the old one is paused first only if it was
     * playing, then released.
     */
    public static void resetPlayer(){
        if(mediaPlayer != null){
            if(playing == true){
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopped = true;
        playing = false;
        AppState.listeners.notifyListeners(2,playing);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            if(serviceIntent != null){
                context.stopService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //play listener controller
    public static void setListener(TrackListener trackListener) {
        listener =trackListener;
    }

    public interface TrackListener{
        public void onTrackSelected(Story selectedTrack);
    }

    /**
     * Moves the index only when nextorPrev is true and command is 0 (forward) or 1 (back); any
     * other pair replays or resumes the current track.
     */
    public static void playTrack(boolean nextorPrev, final int command) {

        //ANALYTICS HIT FOR PLAY STATE
        try {
            // Uses currentIndex before any move below, so the hit names the track that
            // was current on entry, not the one about to play.
            tracker.a(new h.a_2()
                    .a("Story")
                    .b("Playing")
                    .c(AppState.tracks.get(currentIndex).title)
                    .a());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The thread reads currentIndex when it runs, which can be after the move below, so
            // the view may be reported for the newly chosen track.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StoryApi storyApi = new StoryApi();
                    try {
                        storyApi.reportStoryView(AppState.tracks.get(currentIndex).id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //playing track
        if (playing == true) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            playing = false;
            AppState.listeners.notifyListeners(2,playing);
        } else {
            if (AppState.tracks.size() > 0) {

                if (nextorPrev == true && command == 0) {

                    // With a positive counter the move ignores the enabled flag and just wraps,
                    // e.g. size 3, index 2 goes to 0.
                    if(AppState.counter > 0){
                        if (currentIndex < AppState.tracks.size() - 1) {
                            currentIndex++;
                        } else {
                            currentIndex = 0;
                        }
                    }else{
                        // Skips disabled tracks with wraparound; if no track is enabled it stops
                        // after one round, back at the track it started from.
                        int steps = 0;
                        // Example: size 3, index 0, track 1 disabled, track 2 enabled; first step
                        // lands on 1 (steps becomes 1), second lands on 2 and stops.
                        do {
                            if (currentIndex < AppState.tracks.size() - 1) {
                                currentIndex++;
                            } else {
                                currentIndex = 0;
                            }
                        } while (!AppState.tracks.get(currentIndex).enabled && ++steps < AppState.tracks.size());
                    }
                }
                if (nextorPrev == true && command == 1) {

                    if(AppState.counter > 0){
                        if (currentIndex >= 1) {
                            currentIndex--;
                        } else {
                            currentIndex = AppState.tracks.size() - 1;
                        }
                    }else{
                        // Mirror of the forward loop, wrapping from 0 to the last index.
                        int steps = 0;
                        do {
                            if (currentIndex >= 1) {
                                currentIndex--;
                            } else {
                                currentIndex = AppState.tracks.size() - 1;
                            }
                        } while (!AppState.tracks.get(currentIndex).enabled && ++steps < AppState.tracks.size());
                    }

                }
                String trackPath = AppState.tracks.get(currentIndex).url;
                PrepareTask trackPrepared = new PrepareTask();
                trackPrepared.execute(new String[]{trackPath});

                // Called right after the task is queued, before preparation finishes or even if it
                // fails.
                if (listener != null) {
                    listener.onTrackSelected(AppState.tracks.get(currentIndex));
                }

            } else {
                // An empty list leaves a fresh idle player and stops the notification service.
                PlaybackController.resetPlayer();
            }
        }
    }

    /**
     * Stores the intent so resetPlayer, completion and restarts can stop the same service later.
     */
    public static void startNotificationService() {
        try {
            serviceIntent = new Intent(context, NotificationService.class);
            serviceIntent.setAction("com.marothiatechs.customnotification.action.startforeground");
            context.startService(serviceIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * doInBackground prepares the player off the main thread; onPostExecute then hands the result
     * to startPlayback on the main thread.
     */
    private static class PrepareTask extends AsyncTask {

        /**
         * Returns false on any of the four caught exceptions; any other exception escapes the
         * task.
         */
        protected Boolean prepareTrack(final String... trackName) {

            boolean prepared;

            try {

                if(mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }

                // On a paused, already prepared player this throws IllegalStateException, so
                // prepared comes back false and startPlayback resumes that player.
                mediaPlayer.setDataSource(trackName[0]);

                //next track listener
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Reset puts the player back in idle so the next setDataSource succeeds.
                        stopped = true;
                        playing = false;
                        AppState.listeners.notifyListeners(2,playing);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        try {
                            if(serviceIntent != null){
                                context.stopService(serviceIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The auto-advance takes the counter branch in playTrack, so it steps by
                        // one with wraparound and ignores the enabled flag.
                        if(AppState.counter > 0){
                            PlaybackController.playTrack(true,0);
                        }

                    }
                });

                // prepare track
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }
            return prepared;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return prepareTrack((String[]) params);
        }

        /**
         * Runs on the main thread; a failed preparation with stopped still false falls through and
         * restarts the paused player.
         */
        protected void startPlayback(Boolean prepared) {
            super.onPostExecute(prepared);
            // A track that could not be prepared ends loading and leaves a fresh idle player; a
            // paused player, never stopped, resumes below.
            if (!prepared && stopped) {
                AppState.listeners.notifyListeners(1,false);
                resetPlayer();
                return;
            }
            //start playback
            mediaPlayer.start();
            playing = true;
            // Passes false because playing was just set true, ending the loading state from
            // onPreExecute.
            AppState.listeners.notifyListeners(1,!playing);
            AppState.listeners.notifyListeners(2,playing);


            //Destroy Notification Custom
            if (restarting == true) {
                try {
                    if(serviceIntent != null){
                        context.stopService(serviceIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                restarting = false;
            }
            //creating notification
            startNotificationService();
            // Cleared last so a later failed preparation resumes this player instead of resetting
            // it.
            stopped = false;
        }

        @Override
        protected void onPostExecute(Object o) {
            startPlayback((Boolean)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppState.listeners.notifyListeners(1,true);

        }
    }


    /**
     * Needs a non-null mediaPlayer; stopping and resetting first clears playing and returns the
     * player to idle, so playTrack advances and sets a new data source.
     */
    public static void playNext() {
        stopped = true;
        playing = false;
        AppState.listeners.notifyListeners(2,playing);
        mediaPlayer.stop();
        mediaPlayer.reset();
        restarting = true;
        PlaybackController.playTrack(true, 0);
    }

    /**
     * Same steps as playNext, with command 1 so playTrack moves the index back.
     */
    public static void playPrevious() {
        stopped = true;
        playing = false;
        AppState.listeners.notifyListeners(2,playing);
        mediaPlayer.stop();
        mediaPlayer.reset();
        restarting = true;
        PlaybackController.playTrack(true, 1);
    }



}

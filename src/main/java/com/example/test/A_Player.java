/*
 * Full-screen player for one story, chosen by the "StoryId" intent extra, built on the shared
 * PlaybackController and AppState. onCreate finds the story, sizes the controls from the screen
 * width, wires the close, volume and play/pause taps, and registers a state listener. Loading and
 * playing changes from that listener switch the play/pause icon, the spinner and the seek bar, but
 * only while this screen's story is the current track. When loading ends, initSeekBar sets the
 * bar's range and starts updateProgress, which reads the shared media player and reposts itself
 * through the handler until onDestroy cancels it.
 */
package com.example.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsa.podpodak.R;
import com.example.test.Classes.DensityUtils;
import com.example.test.Classes.StateListener;
import com.example.test.media.Story;
import com.example.test.player.PlaybackController;
import com.squareup.picasso.Picasso;

public class A_Player extends Activity
{
    ImageView playPauseButton;
    ImageView volumeUpButton;
    ImageView volumeDownButton;
    RelativeLayout seekBarContainer;

    Animation loadingAnimation;
    SeekBar seekBar;
    TextView currentTimeText;
    TextView totalTimeText;

    Story story;

    /**
     * Always the inverse of the last loading flag from the state listener, and read only by the
     * play/pause click handler, so a tap while a track loads does nothing.
     */
    boolean controlsEnabled = true;

    StateListener stateListener;

    /**
     * Created with no looper argument, so it posts to the thread that built the activity, and
     * progressUpdater runs there, where it may touch the views.
     */
    Handler handler = new Handler();

    /**
     * Kept in a field so onDestroy can remove this same instance from the handler's queue.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run()
        {
            updateProgress();
        }
    };
    private void updateCurrentTime(int current)
    {
        currentTimeText.setText(""+formatTime(current));
    }
    /**
     * Splits milliseconds into hours, minutes and seconds with integer division, so 3,725,000
     * gives "1:2:05" and 65,000 gives "1:05".
     */
    public String formatTime(long millis) {
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        String timeString = "";

        // Hours appear only when non-zero, and minutes are never zero-padded, so the string length
        // varies with the value.
        if(hours > 0)
            timeString += hours + ":";

        timeString += minutes + ":";

        // Only seconds get a leading zero, so 5 seconds reads ":05" rather than ":5".
        if(seconds < 10)
            timeString += "0" + seconds;
        else
            timeString += "" + seconds;

        return timeString;
    }
    /**
     * Does nothing while the shared player is null, so the bar keeps its old range until a later
     * call finds a player.
     */
    public void initSeekBar()
    {
        if(PlaybackController.mediaPlayer != null)
        {
            try
            {
                // The maximum is the duration in milliseconds, the same unit as
                // getCurrentPosition, so progress maps onto the bar with no scaling.
                seekBar.setMax(PlaybackController.mediaPlayer.getDuration());

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b)
                    {
                        // Seeks only on the user's own drags; the setProgress calls in
                        // updateProgress arrive with this flag false, so they never seek back into
                        // the player.
                        if(b)
                        {
                            PlaybackController.mediaPlayer.seekTo(i);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {

                    }
                });
                // Starts the progress loop at once, so the times show without waiting for the next
                // tick.
                updateProgress();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so the other controls do not
     * move when playback stops.
     */
    public void setPlaybackUi(boolean playing)
    {
        try
        {
            if(playing)
            {
                playPauseButton.setImageResource(R.drawable.pause);
                seekBar.setVisibility(View.VISIBLE);
                currentTimeText.setVisibility(View.VISIBLE);
                totalTimeText.setVisibility(View.VISIBLE);

            }
            else
            {
                playPauseButton.setImageResource(R.drawable.play);
                seekBar.setVisibility(View.INVISIBLE);
                currentTimeText.setVisibility(View.INVISIBLE);
                totalTimeText.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Checks the container's visibility, not the seek bar's. Once either check fails, nothing is
     * posted again, and the loop restarts only on a new call, which here comes through
     * initSeekBar.
     */
    public void updateProgress()
    {
        // Keeps rescheduling itself while the seek bar is shown and playback runs
        if(seekBarContainer.getVisibility() == View.VISIBLE && PlaybackController.playing)
        {
            if(PlaybackController.mediaPlayer != null)
            {
                // Total time is set on every tick, so it follows a new duration after a track
                // change.
                totalTimeText.setText(""+formatTime(PlaybackController.mediaPlayer.getDuration()));
                updateCurrentTime(PlaybackController.mediaPlayer.getCurrentPosition());
                seekBar.setProgress(PlaybackController.mediaPlayer.getCurrentPosition());
            }
            else
            {
                // With no player the times reset to "0:00", but the loop still reposts for as long
                // as the flag says playing.
                currentTimeText.setText("0:00");
                totalTimeText.setText("0:00");
            }
            // A 10 ms delay, so the bar and the current time refresh about a hundred times a
            // second.
            handler.postDelayed(progressUpdater, 10);
        }
    }
    /**
     * Only Resources.NotFoundException is caught, so any other failure from the views reaches the
     * caller.
     */
    public void setLoadingState(boolean loading)
    {
        try
        {
            if(loading)
            {
                // Loaded on the first loading state and reused after that.
                if(loadingAnimation == null)
                    loadingAnimation = AnimationUtils.loadAnimation(A_Player.this, R.anim.roatition);

                playPauseButton.setImageResource(R.drawable.p_load);
                playPauseButton.startAnimation(loadingAnimation);
            }
            else
            {
                playPauseButton.clearAnimation();
                playPauseButton.setImageResource(R.drawable.pause);
                // Once loading ends, the seek bar is initialised again, so its maximum fits the
                // newly loaded duration and the progress loop starts.
                initSeekBar();
            }
        } catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_player);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // The id defaults to 0 when the extra is missing. The loop does not stop at a match, so
        // the last track with that id wins.
        int id = intent.getIntExtra("StoryId", 0);

        for(Story s : AppState.tracks)
        {
            if(s.id == id)
                story = s;
        }

        final ImageView backgroundImage = (ImageView) findViewById(R.id.playerBg);

        // Picasso loads the story image by URL into the background view.
        Picasso
                .with(this)
                .load(story.imageUrl)
                .into(backgroundImage);

        playPauseButton = (ImageView) findViewById(R.id.IV_PlayPause);
        volumeUpButton = (ImageView) findViewById(R.id.IV_VolumeUp);
        volumeDownButton = (ImageView) findViewById(R.id.IV_VolumeDown);

        seekBarContainer = (RelativeLayout) findViewById(R.id.RL_SeekBarContainer);
        seekBar = (SeekBar) findViewById(R.id.SB_MediaDuration);

        final RelativeLayout playerBackground = (RelativeLayout) findViewById(R.id.RL_BgPlayer);
        // color is stored without '#'; parseColor throws IllegalArgumentException on a
        // malformed value.
        playerBackground.setBackgroundColor(Color.parseColor("#"+story.color));

        totalTimeText = (TextView) findViewById(R.id.mpTotalTime);
        currentTimeText = (TextView) findViewById(R.id.mpTime);
        currentTimeText.setTypeface(AppState.typeface);
        totalTimeText.setTypeface(AppState.typeface);
        currentTimeText.setText("0:00");
        totalTimeText.setText("0:00");

        ImageView closeButton = (ImageView) findViewById(R.id.IV_CloseP);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PlaybackController.resetPlayer();
                finish();
            }
        });

        // The screen width sets the button sizes below, so the controls scale with the device.
        int width = AppState.getScreenWidth(this);

        // The callback uses the story it receives, not this screen's story field, so the
        // background follows whichever track is selected.
        PlaybackController.setListener(new PlaybackController.TrackListener() {
            @Override
            public void onTrackSelected(Story story)
            {
                Picasso
                        .with(A_Player.this)
                        .load(story.imageUrl)
                        .into(backgroundImage);

                playerBackground.setBackgroundColor(Color.parseColor("#"+story.color));
            }
        });

        // The square play button side is 11% of the width, so a width of 1000 gives 110 px.
        RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams((int) (width*0.11f), (int) (width*0.11f));
            pParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pParams.leftMargin = DensityUtils.dpToPx(10);
        playPauseButton.setLayoutParams(pParams);

        // The volume buttons are 9% of the width, so 1000 gives 90 px each.
        RelativeLayout.LayoutParams vUpParams = new RelativeLayout.LayoutParams((int) (width*0.09f), (int) (width*0.09f));
            vUpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            vUpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vUpParams.rightMargin = DensityUtils.dpToPx(10);
        volumeUpButton.setLayoutParams(vUpParams);

        RelativeLayout.LayoutParams vDownParams = new RelativeLayout.LayoutParams((int) (width*0.09f), (int) (width*0.09f));
            vDownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Volume down is placed left of volume up, so the two sit together at the bottom
            // right.
            vDownParams.addRule(RelativeLayout.LEFT_OF, R.id.IV_VolumeUp);
            vDownParams.rightMargin = DensityUtils.dpToPx(5);
        volumeDownButton.setLayoutParams(vDownParams);

        // The existing params from the layout are changed in place, so the rules the layout
        // already set on the container stay.
        RelativeLayout.LayoutParams sbParams = (RelativeLayout.LayoutParams) seekBarContainer.getLayoutParams();
            sbParams.bottomMargin = (int) (width*0.015f);
        seekBarContainer.setLayoutParams(sbParams);

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division gives the step: a maximum of 15 gives a step of 1, and a maximum below
        // 10 gives 0, so a tap leaves the volume unchanged.
        final int vStep = maxVolume/10;

        volumeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A step that would pass the maximum is skipped, not clamped, and flag 0 asks for
                // no system volume panel.
                if((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+vStep) <= maxVolume)
                {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+vStep,0);
                }
            }
        });

        volumeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Likewise a step below 0 is skipped, so the volume stays a whole number of steps
                // above zero when it can.
                if((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)-vStep) >= 0)
                {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)-vStep,0);
                }
            }
        });

        // The playing UI is shown at start only if this story is both the current track and
        // playing; otherwise the layout's default state stays.
        if(AppState.tracks.get(PlaybackController.currentIndex).id == story.id)
        {
            if(PlaybackController.playing)
            {
                setPlaybackUi(true);
            }
        }

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(controlsEnabled)
                {
                    // Compared by story id, not by object, with the track at the controller's
                    // current index.
                    if (AppState.tracks.get(PlaybackController.currentIndex).id != story.id)
                    {
                        // Switch playback to this screen's story
                        for (int i = 0; i < AppState.tracks.size(); i++)
                        {
                            if (AppState.tracks.get(i).id == story.id)
                            {
                                // The player is reset before the index moves, so playTrack starts
                                // the new story from a fresh player.
                                PlaybackController.resetPlayer();
                                PlaybackController.currentIndex = i;
                                PlaybackController.playTrack(false, 0);
                                return;
                            }
                        }
                    }
                    else
                    {
                        // Both branches make the same playTrack call and differ only in the UI
                        // update, which runs first so the screen shows the intended state before
                        // any listener callback.
                        if (PlaybackController.playing)
                        {
                            setPlaybackUi(false);
                            PlaybackController.playTrack(false, 0);
                        }
                        else
                        {
                            setPlaybackUi(true);
                            PlaybackController.playTrack(false, 0);
                        }
                    }
                }
            }
        });

        // Another screen's state change drives this one; while loading, taps on play/pause are
        // ignored and the spinner shows if this story is current.
        AppState.listeners.addListener(stateListener = new StateListener() {
            @Override
            public void onLoadingChanged(boolean loading)
            {
                // Set before the current-track check, so taps are blocked during any track's
                // loading, not just this one's.
                controlsEnabled = !loading;

                if (AppState.tracks.get(PlaybackController.currentIndex).id == story.id)
                    setLoadingState(loading);
            }

            @Override
            public void onPlayingChanged(boolean playing)
            {
                // Playing changes for other stories are ignored here, so this screen's controls
                // reflect only its own story.
                if (AppState.tracks.get(PlaybackController.currentIndex).id == story.id)
                    setPlaybackUi(playing);
            }
        });
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A closed screen takes no more state changes, and its progress loop stops.
        AppState.listeners.removeListener(stateListener);
        handler.removeCallbacks(progressUpdater);
    }
}

/*
 * Plays one of eight bundled raw sounds through a single static MediaPlayer. A call made while a
 * sound is still playing is ignored, and the player is released when the sound ends.
 */
package com.example.test.Classes;

import android.content.Context;
import android.media.MediaPlayer;

import com.dorsa.podpodak.R;

public class SoundPlayer {
    public static boolean isPlaying = false;
    private static MediaPlayer mediaPlayer;

    private static int getRawResourceId(int index){
        // Indexes 1 to 7 each pick their own sound; any other index, including 0, 8 or a negative,
        // gets s8.
        return index == 1 ? R.raw.s1 : index == 2 ? R.raw.s2 : index == 3 ? R.raw.s3 : index == 4 ? R.raw.s4 : index == 5 ? R.raw.s5 :
                index == 6 ? R.raw.s6 : index == 7 ? R.raw.s7 : R.raw.s8;
    }

    public static void play(Context context, int index){
        if(!isPlaying){
            try {
                // create returns null when the resource can't be prepared. start then throws, the
                // catch prints the error, and isPlaying stays false.
                mediaPlayer = MediaPlayer.create(context,getRawResourceId(index));
                mediaPlayer.start();
                isPlaying = true;
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying = false;
                        try {
                            mediaPlayer.pause();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}

/*
 * Sound-effect button whose icon is chosen by sound id; tapping it plays that sound through
 * SoundPlayer.
 */
package com.example.test.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsa.podpodak.R;
import com.example.test.Classes.SoundPlayer;

public class SfxItemView extends LinearLayout {
    public SfxItemView(final Context context, final int soundId) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cv_sfx_item, this);
        ImageView icon = (ImageView) view.findViewById(R.id.IV_SFXIcon);

        icon.setImageResource(iconResource(soundId));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap calls SoundPlayer.play again with the same captured context and id.
                SoundPlayer.play(context, soundId);
            }
        });
    }

    /**
     * Maps ids 1 to 7 to drawables a1 to a7. Every other id, such as 0, 8 or a negative number,
     * falls back to a8.
     */
    private int iconResource(int soundId) {
        int id = R.drawable.a8;
        if (soundId == 1) {
            id = R.drawable.a1;
        } else if (soundId == 2) {
            id = R.drawable.a2;
        } else if (soundId == 3) {
            id = R.drawable.a3;
        } else if (soundId == 4) {
            id = R.drawable.a4;
        } else if (soundId == 5) {
            id = R.drawable.a5;
        } else if (soundId == 6) {
            id = R.drawable.a6;
        } else if (soundId == 7) {
            id = R.drawable.a7;
        }

        return id;
    }
}

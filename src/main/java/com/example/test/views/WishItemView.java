/*
 * Wish-list card that tints the shared background with the story's color, loads its icon
 * immediately with Picasso and shows the title. A lock overlay and the tap rules follow
 * AppState.counter and story.enabled. Taps are reported to an OnWishActionListener; without one,
 * they do nothing.
 */
package com.example.test.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsa.podpodak.R;
import com.example.test.AppState;
import com.example.test.media.Story;
import com.squareup.picasso.Picasso;

public class WishItemView extends LinearLayout {
    OnWishActionListener listener;

    public WishItemView(Context context, final Story story) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cv_wish_item, this);
        ImageView bg = (ImageView) view.findViewById(R.id.IV_StoryBg);
        ImageView icon = (ImageView) view.findViewById(R.id.IV_StoryIcon);
        final ImageView lockBg = (ImageView) view.findViewById(R.id.IV_StoryLockBg);
        TextView txtTitle = (TextView) view.findViewById(R.id.TV_StoryTitle);

        Bitmap sourceBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.backstory);
        // story.color must be bare hex digits, because "#" is prepended before parsing.
        int color = Color.parseColor("#" + story.color);
        applyTint(color, sourceBmp, bg);
        Picasso.with(context).load(story.iconUrl).into(icon);

        txtTitle.setText(story.title);
        txtTitle.setTypeface(AppState.typeface);

        // The overlay is hidden when the counter is non-zero or the story is enabled.
        if (AppState.counter != 0 || story.enabled) {
            lockBg.setVisibility(View.GONE);
        } else {
            lockBg.setVisibility(View.VISIBLE);
        }

        lockBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLocked();
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // At tap time the counter must be positive or the story enabled; then the
                    // story opens and the overlay is hidden.
                    if(AppState.counter > 0 || story.enabled){
                        listener.onSelected(story.id);
                        lockBg.setVisibility(View.GONE);
                        // seenCount rises only if the id is found in AppState.tracks, and no label
                        // on this card displays it.
                        for(Story stor : AppState.tracks){
                            if(stor.id == story.id){
                                story.seenCount++;
                                break;
                            }
                        }

                    }else{
                        listener.onLocked();
                    }
                }
            }
        });
    }

    public interface OnWishActionListener{
        void onSelected(int id);
        void onLocked();
    }

    public void setOnItemSelectedListener(OnWishActionListener listener){
        this.listener = listener;
    }

    // draws a copy of the source bitmap through a lighting filter to tint it
    public static void applyTint(int color, Bitmap sourceBitmap, ImageView item) {
        // Same crop as in StoryView: one pixel off each dimension, so a 64x64 source becomes
        // 63x63.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint paint = new Paint();
        // Each channel is scaled by the matching channel of color, and 1 is added to blue.
        ColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);
        item.setImageBitmap(resultBitmap);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
    }
}

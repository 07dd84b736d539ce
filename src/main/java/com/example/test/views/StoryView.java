/*
 * Story card that tints a shared background image with the story's color and shows the title, seen
 * count and wish state. Wish toggles update the icon at once and send a like or unlike to StoryApi
 * on a new thread. They also mirror the flag into the matching entry of the shared AppState.tracks
 * list. AppState.counter and story.enabled decide whether a tap opens the story or reports it as
 * locked. With no listener set, taps on the card and on its lock overlay do nothing.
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
import com.example.test.media.StoryApi;
import com.squareup.picasso.Picasso;

public class StoryView extends LinearLayout {
    Context context;
    ImageView icon;
    Story story;
    OnStoryActionListener listener;

    /**
     * deviceId is captured and sent with every like or unlike request this card makes.
     */
    public StoryView(final Context context, final int itemWidth, final Story story, final String deviceId) {
        super(context);
        this.context = context;
        this.story = story;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_story_item, this);
        ImageView bg = (ImageView) view.findViewById(R.id.IV_StoryBg);
        icon = (ImageView) view.findViewById(R.id.IV_StoryIcon);
        final ImageView lockBg = (ImageView) view.findViewById(R.id.IV_StoryLockBg);
        final ImageView wishIcon = (ImageView) view.findViewById(R.id.IV_Wish);
        TextView txtTitle = (TextView) view.findViewById(R.id.TV_StoryTitle);
        final TextView txtSeenCount = (TextView) view.findViewById(R.id.TV_SeenCount);
        TextView txtWishCount = (TextView) view.findViewById(R.id.TV_Wish);

        // The backstory drawable is decoded again for every card and handed to applyTint, which
        // works on a cropped copy of it.
        Bitmap sourceBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.backstory);
        // story.color must be hex digits without the leading "#", for example "3A7BD5", or
        // parseColor throws.
        int color = Color.parseColor("#" + story.color);
        applyTint(color, sourceBmp, bg);

        txtTitle.setText(story.title);
        // Concatenating with "" turns the count into text; passing the int itself would be read as
        // a string resource id.
        txtSeenCount.setText("" + story.seenCount);
        txtTitle.setTypeface(AppState.typeface);
        txtSeenCount.setTypeface(AppState.typeface);
        txtWishCount.setTypeface(AppState.typeface);

        // Only the wished case sets the icon here; otherwise the layout's default drawable stays.
        if (story.wished) {
            wishIcon.setImageResource(R.drawable.star);
        }
        // The wish count text and the wish icon run the same toggle, so tapping either one flips
        // the state.
        txtWishCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon switches before the request finishes, and a failed like or unlike is
                // only printed, so the icon is not switched back.
                if (story.wished) {
                    wishIcon.setImageResource(R.drawable.star_empty);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StoryApi storyApi = new StoryApi();
                            try {
                                storyApi.unlike(story.id, deviceId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // story.wished is flipped only when an entry with the same id is found in
                    // AppState.tracks. If none exists, the card keeps its old flag and the next
                    // tap sends the same request again.
                    for (Story stor : AppState.tracks) {
                        if (stor.id == story.id) {
                            story.wished = false;
                            stor.wished = false;
                            break;
                        }
                    }
                } else {
                    wishIcon.setImageResource(R.drawable.star);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StoryApi storyApi = new StoryApi();
                            try {
                                storyApi.like(story.id, deviceId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    for (Story stor : AppState.tracks) {
                        if (stor.id == story.id) {
                            story.wished = true;
                            stor.wished = true;
                            break;
                        }
                    }
                }
            }
        });

        wishIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (story.wished) {
                    wishIcon.setImageResource(R.drawable.star_empty);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StoryApi storyApi = new StoryApi();
                            try {
                                storyApi.unlike(story.id, deviceId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    for (Story stor : AppState.tracks) {
                        if (stor.id == story.id) {
                            story.wished = false;
                            stor.wished = false;
                            break;
                        }
                    }
                } else {
                    wishIcon.setImageResource(R.drawable.star);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            StoryApi storyApi = new StoryApi();
                            try {
                                storyApi.like(story.id, deviceId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    for (Story stor : AppState.tracks) {
                        if (stor.id == story.id) {
                            story.wished = true;
                            stor.wished = true;
                            break;
                        }
                    }
                }
            }
        });


        // The overlay is hidden when the counter is non-zero or the story is enabled; counter 0
        // with enabled false leaves it visible.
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
                if (listener != null) {
                    // The check is repeated at tap time, so a counter that became positive after
                    // construction now opens the story and hides the overlay.
                    if (AppState.counter > 0 || story.enabled) {
                        listener.onSelected(story.id);
                        lockBg.setVisibility(View.GONE);
                        // The count rises by one only if the id is in AppState.tracks, and the
                        // increment goes to this card's own Story object before the label is
                        // refreshed.
                        for (Story stor : AppState.tracks) {
                            if (stor.id == story.id) {
                                story.seenCount++;
                                break;
                            }
                        }
                        txtSeenCount.setText("" + story.seenCount);
                    } else {
                        listener.onLocked();
                    }
                }
            }
        });
    }

    // draws a copy of the source bitmap through a lighting filter to tint it
    public static void applyTint(int color, Bitmap sourceBitmap, ImageView item) {
        // The copy is one pixel smaller in each dimension; a 200x100 source gives 199x99.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint paint = new Paint();
        // The filter multiplies each channel by the matching channel of color divided by 255, then
        // adds 1 to blue, because the add argument is 0x000001.
        ColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);
        // The view is given the bitmap before drawing, so it holds the same object that the canvas
        // then draws into, over its own pixels.
        item.setImageBitmap(resultBitmap);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
    }

    /**
     * Loads the story icon with Picasso separately from the constructor; SubCategoryContainer
     * calls it only after the card has been added to a column.
     */
    public void reloadIcon() {
        Picasso.with(context).load(story.iconUrl).into(icon);
    }

    /**
     * onSelected receives story.id when the story may open; onLocked fires when it may not, or
     * when the overlay is tapped.
     */
    public interface OnStoryActionListener {
        void onSelected(int id);

        void onLocked();
    }

    public void setOnItemSelectedListener(OnStoryActionListener listener) {
        this.listener = listener;
    }
}

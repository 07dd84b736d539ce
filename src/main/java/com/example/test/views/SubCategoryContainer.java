/*
 * Two-column grid of story cards for one category, hidden until it is filled. populate filters
 * AppState.tracks on a background thread and builds a StoryView for each match. It posts each
 * insertion to a Handler, placing cards alternately in the two columns. Card selections and lock
 * taps are forwarded to one OnItemListener, and clearViews hides the grid and empties both
 * columns.
 */
package com.example.test.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsa.podpodak.R;
import com.example.test.AppState;
import com.example.test.Classes.DensityUtils;
import com.example.test.Classes.DeviceUtils;
import com.example.test.media.Story;

import java.util.ArrayList;

public class SubCategoryContainer extends LinearLayout {
    Context context;
    int itemWidth;
    LinearLayout leftColumn, rightColumn;
    /**
     * new Handler() binds to the constructing thread's looper, so the container must be built on a
     * thread that has one, normally the UI thread; column insertions run there.
     */
    Handler handler = new Handler();
    public int position;
    OnItemListener listener;

    public SubCategoryContainer(Context context, int itemWidth, int position) {
        super(context);
        this.position = position;
        this.itemWidth = itemWidth;
        this.context = context;
        setVisibility(View.GONE);
        View view = LayoutInflater.from(context).inflate(R.layout.cv_sub_cats, this);
        leftColumn = (LinearLayout) view.findViewById(R.id.LL_SubContainer);
        rightColumn = (LinearLayout) view.findViewById(R.id.LL_SubContainer2);
    }

    /**
     * Returns the number of matches at once, counted again on the calling thread, before any card
     * has been added; the cards appear later as the posted runnables run.
     */
    public int populate(final int categoryId) {
        setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Story> stories = new ArrayList<>();
                for (Story story : AppState.tracks) {
                    if (categoryId == story.categoryId) {
                        stories.add(story);
                    }
                }

                // Right-column cards get a 12dp top and 8dp bottom margin, and left-column cards
                // the reverse; both have 11dp left and 22dp right. One params object is shared by
                // every card in its column.
                final LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
                params.setMargins(DensityUtils.dpToPx(11), DensityUtils.dpToPx(12), DensityUtils.dpToPx(22), DensityUtils.dpToPx(8));

                final LayoutParams params2 = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
                params2.setMargins(DensityUtils.dpToPx(11), DensityUtils.dpToPx(8), DensityUtils.dpToPx(22), DensityUtils.dpToPx(12));

                String deviceId = DeviceUtils.getDeviceId(context);
                for (int i = 0; i < stories.size(); i++) {
                    final StoryView item = new StoryView(context, AppState.getScreenWidth(context), stories.get(i), deviceId);
                    // The adapter reads listener at tap time, so a listener set after populate
                    // still receives events.
                    item.setOnItemSelectedListener(new StoryView.OnStoryActionListener() {
                        @Override
                        public void onSelected(int id) {
                            if (listener != null) {
                                listener.onSelected(id);
                            }
                        }

                        @Override
                        public void onLocked() {
                            if (listener != null) {
                                listener.onLocked();
                            }
                        }
                    });
                    final int rowIndex = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Even indices go left and odd ones right, so five matches put indices
                            // 0, 2 and 4 on the left and 1 and 3 on the right.
                            if (rowIndex % 2 == 0) {
                                leftColumn.addView(item, params2);
                            } else {
                                rightColumn.addView(item, params);
                            }
                            // The icon is loaded only after the card has been added, on the
                            // handler's thread.
                            item.reloadIcon();
                        }
                    });
                }
            }
        }).start();

        int n = 0;
        for (Story story : AppState.tracks) {
            if (categoryId == story.categoryId) {
                n++;
            }
        }

        return n;
    }

    public SubCategoryContainer self() {
        return this;
    }

    /**
     * Each column is cleared in its own try block, so a failure on one still clears the other.
     */
    public void clearViews() {
        setVisibility(GONE);
        try {
            leftColumn.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            rightColumn.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object clone() {
        // Returns this same instance, not a copy.
        return self();
    }

    public interface OnItemListener {
        void onSelected(int trackId);

        void onLocked();
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }
}

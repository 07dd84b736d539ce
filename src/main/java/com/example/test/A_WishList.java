/*
 * A menu screen that also acts as the wish-list view. onCreate wires the about-us overlay, the
 * subscription button and the close button, hands the application context and a tracker to
 * PlaybackController, and then builds vertical columns inside the container from AppState.tracks.
 * Picking an item reports the view on a background thread and opens A_Player with that story's id.
 * A locked item, like the buy button, opens a dialog or the subscription screen, depending on
 * AppState.counter. Back first closes the overlay and otherwise finishes with a slide transition,
 * and onResume marks the settings area when the counter is positive.
 */
package com.example.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsa.podpodak.R;
import com.example.test.Classes.DensityUtils;
import com.example.test.Classes.TrackerHolder;
import com.example.test.views.WishItemView;
import com.example.test.media.StoryApi;
import com.example.test.player.PlaybackController;

/**
 * Lists wished tracks in columns of two inside a horizontal container, plus about-us and
 * subscription entry points.
 */
public class A_WishList extends Activity
{
    RelativeLayout aboutUsLayout;
    ImageView buyButton;
    LinearLayout settingLayout;
    /**
     * Counts the items in the column being filled; it goes back to 0 each time a new column
     * starts.
     */
    int itemsInCurrentRow = 0;

    @Override
    public void onBackPressed()
    {
        // The transition is overridden after super, so it applies to the finish that super starts.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_wish_list);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_right_out);

        LinearLayout      container      = (LinearLayout)       findViewById(R.id.LL_Container);
        ImageView         bg             = (ImageView)          findViewById(R.id.IV_MenuBg);
        RelativeLayout    aboutUsButton  = (RelativeLayout)     findViewById(R.id.RL_MAboutUs);
        RelativeLayout    aboutUsParent  = (RelativeLayout)     findViewById(R.id.RL_AUParent);
                          aboutUsLayout  = (RelativeLayout)      findViewById(R.id.RL_AboutUs);
                          buyButton      = (ImageView)           findViewById(R.id.IV_MBuy);
        ImageView         closeAboutUs   = (ImageView)          findViewById(R.id.IV_CloseAU);
        LinearLayout      wishlistButton = (LinearLayout)        findViewById(R.id.LL_MWish);
                          settingLayout  = (LinearLayout)        findViewById(R.id.LL_Setting);

        aboutUsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true takes every touch on the overlay, so taps do not reach the views
                // beneath it.
                return true;
            }
        });
        closeAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutUsLayout.setVisibility(RelativeLayout.GONE);
            }
        });
        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutUsLayout.setVisibility(RelativeLayout.VISIBLE);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A positive counter means the dialog is shown instead of the subscription screen;
                // the same choice is made for locked items below.
                if(AppState.counter > 0)
                {
                    Intent intent = new Intent(A_WishList.this, A_Dialog.class);
                    intent.putExtra("Title", "");
                    intent.putExtra("Desc", "در حال حاضر اشتراک شما فعال است.");
                    startActivity(intent);
                } else
                {
                    Intent intent = new Intent(A_WishList.this, A_Subscription.class);
                    startActivity(intent);
                }
            }
        });
        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition is set right after finish, as Back does, so leaving animates the
                // same way.
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
            }
        });

        bg.setImageResource(AppState.randomBackground());

        // Posting defers the sizing until after layout, so getHeight returns the measured height,
        // not 0.
        settingLayout.post(new Runnable() {
                  @Override
                  public void run() {
                      RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) settingLayout.getLayoutParams();
                            // Width set to a fifth of the layout's height (height/15*3, integer
                            // math, so 100 gives 18); post waits for layout so the height is
                            // known.
                            mParams.width = settingLayout.getHeight() / 15 * 3;
                            settingLayout.setLayoutParams(mParams);
                  }
        });

        // The column width is (screen width minus dpToPx(60)) / 3.5 * 1.4; with a width of 1000
        // and dpToPx(60) returning 160, that is 840 / 3.5 * 1.4 = 336.
        int rWidth = (int) ((AppState.getScreenWidth(this)-DensityUtils.dpToPx(60))/3.5f*1.4f);
        int height = AppState.getScreenHeight(this);

            // The about-us panel is square, with the screen height minus dpToPx(8) as its side, so
            // it fits a landscape screen's short edge.
            RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(height-DensityUtils.dpToPx(8), height-DensityUtils.dpToPx(8));
                aParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            aboutUsParent.setLayoutParams(aParams);

        RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(50), DensityUtils.dpToPx(50));
            cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Margins are a tenth of the screen height, so a height of 1080 gives 108 px.
            cParams.topMargin = height/10;
            cParams.rightMargin = height/10;
        closeAboutUs.setLayoutParams(cParams);

        // Playback code uses the application as its context, and this reporter, from here on.
        PlaybackController.context = getApplicationContext();

        try
        {
            // If getting the tracker throws, the failure is printed and the controller keeps
            // whatever tracker it had.
            PlaybackController.tracker = (new TrackerHolder()).getTracker(getApplication());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The first column is created before the loop, so the first wished track has a column to
        // go into.
        LinearLayout cLayout = new LinearLayout(this);
        cLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams cParams2 = new LinearLayout.LayoutParams(rWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(cLayout, cParams2);

        // One params object is shared by every item and the filler; weight 1 splits each column's
        // height equally between its two slots.
        LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            iParams.weight = 1f;
            iParams.setMargins(DensityUtils.dpToPx(7), DensityUtils.dpToPx(13), DensityUtils.dpToPx(18), DensityUtils.dpToPx(13));

        // With no albums loaded the screen closes right away and builds no columns.
        if (AppState.albums == null)
        {
            finish();
            return;
        } else
        {
            // Items are placed two per column
            for(int i = 0; i < AppState.tracks.size(); i++)
            {
                // A new column starts only once the current one holds two and another wished track
                // comes, so an empty trailing column is never added.
                if(itemsInCurrentRow > 1 && AppState.tracks.get(i).wished)
                {
                    itemsInCurrentRow = 0;
                    cLayout = new LinearLayout(this);
                    cLayout.setOrientation(LinearLayout.VERTICAL);
                    container.addView(cLayout, cParams2);
                }
                // Tracks not wished are skipped and take no slot, so columns only hold wished items.
                if(AppState.tracks.get(i).wished)
                {
                    WishItemView item = new WishItemView(this, AppState.tracks.get(i));
                    cLayout.addView(item, iParams);
                    item.setOnItemSelectedListener(new WishItemView.OnWishActionListener() {
                        @Override
                        public void onLocked()
                        {
                            if(AppState.counter > 0)
                            {
                                Intent intent = new Intent(A_WishList.this, A_Dialog.class);
                                intent.putExtra("Title", "");
                                intent.putExtra("Desc", "در حال حاضر اشتراک شما فعال است.");
                                startActivity(intent);
                            } else
                            {
                                Intent intent = new Intent(A_WishList.this, A_Subscription.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onSelected(final int storyId)
                        {
                            // The view report runs on its own thread and any exception there is
                            // only printed, so the player opens without waiting for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    StoryApi api = new StoryApi();
                                    try
                                    {
                                        api.reportStoryView(storyId);
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            Intent intent = new Intent(A_WishList.this, A_Player.class);
                            intent.putExtra("StoryId", storyId);
                            startActivity(intent);
                        }
                    });
                    itemsInCurrentRow++;
                }
            }
            // A last column holding one item gets an empty view of the same weight, so that item
            // keeps half the height like the others. With no wished tracks the count stays 0 and
            // no filler is added.
            if(itemsInCurrentRow == 1)
            {
                cLayout.addView(new LinearLayout(this), iParams);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled here and true is returned, marking the key as consumed by this method.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // An open about-us overlay takes the first Back; only a Back with it closed leaves the
            // screen.
            if(aboutUsLayout.getVisibility() == RelativeLayout.VISIBLE)
            {
                aboutUsLayout.setVisibility(RelativeLayout.GONE);
            } else
            {
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        final ImageView bg = (ImageView) findViewById(R.id.IV_MenuBg);

        // The marker is only ever set here and never cleared, so it stays until the screen is
        // recreated.
        if (AppState.counter > 0)
        {
            try
            {
                settingLayout.setBackgroundResource(R.drawable.active);
            } catch (NullPointerException e)
            {
                e.getMessage();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}

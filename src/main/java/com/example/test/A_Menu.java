/*
 * Builds the main menu as a horizontally scrolling strip of two-item columns. The columns hold
 * album icons, with genre items, artist banners and filler items placed between them, and each
 * column is followed by a row that expands to show a tapped album's stories. onCreate lays
 * everything out in one pass over AppState.albums, or sends the user to MainActivity if the albums
 * are not loaded. Counter fields carried across iterations decide what goes in each next slot.
 * Taps open the player, subscription or dialog screens, and rotateBanners cycles the banners every
 * ten seconds until onDestroy cancels it.
 */
package com.example.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.dorsa.podpodak.R;
import com.example.test.Classes.DensityUtils;
import com.example.test.Classes.DeviceUtils;
import com.example.test.Classes.TrackerHolder;
import com.example.test.media.StoryApi;
import com.example.test.player.PlaybackController;
import com.example.test.views.AdView;
import com.example.test.views.CategoryIconView;
import com.example.test.views.SfxItemView;
import com.example.test.views.SubCategoryContainer;
import com.example.test.views.SubCategoryContainer.OnItemListener;
import com.example.test.views.UqtItemView;

public class A_Menu extends Activity { 
	RelativeLayout aboutUsPanel;
	ImageView buyButton;
	LinearLayout settingLayout;
	AdView bannerA, bannerB, bannerC;
	/**
	 * Items placed in the current column; once it passes 1 a new column is started, so each column
	 * holds two items.
	 */
	int columnCount = 0;
	/**
	 * Index of the current column, given to both its icons and its SubCategoryContainer so a tap
	 * can find the matching row.
	 */
	int rowIndex = 0 ;
	/**
	 * Category whose row is open; 0 means none, and a repeat tap on the same category closes it.
	 */
	int lastSelectedCategoryId = 0;
	/**
	 * Number of albums between genre items, derived from the albums-to-genres ratio.
	 */
	int itemsPerRow = 0;
	int storyCount = 0;
	/**
	 * Next genre to show; it also shifts the filler spacing test in onCreate.
	 */
	int choiceIndex = 0;
	/**
	 * Set right after a genre item so a second one is not placed before the next album.
	 */
	boolean choiceShown = false;
	/**
	 * Set right after a filler so two fillers are never placed back to back.
	 */
	boolean lastWasChoice = false;
	/**
	 * Cycles 1 to 8; passed to each SfxItemView and used to pick the slots where banners appear.
	 */
	int adSlot = 1;
	public boolean clickable = true ;
	/**
	 * Banners placed so far, from 0 to 3.
	 */
	int bannersShown = 0;
	
	
	int exitPressCount = 0;
	
	/**
	 * Used for short delays on this screen; onCreate reaches it as A_Menu.this.handler because a
	 * local variable shadows it.
	 */
	Handler handler = new Handler();
	
	SubCategoryContainer selectedRow = null;
	
	/**
	 * Kept apart from handler so onDestroy can cancel the banner loop alone.
	 */
	Handler timerHandler = new Handler();
    
	/**
	 * Start at consecutive artists so the three banners show different ones.
	 */
	int bannerIndexA = 0 ;
	int bannerIndexB = 1 ;
	int bannerIndexC = 2 ;
	
	
	// Every ten seconds, moves the three banners on to the next artists
    public void rotateBanners() {
		// With no artists, nothing is scheduled and the banners never rotate.
		if(AppState.artists == null || AppState.artists.size() == 0)
			return; 
		
		timerHandler.postDelayed(new Runnable() {

			@Override
			public void run() { 
				// Stepping by 3 keeps the three banners on disjoint artists.
				bannerIndexA += 3;
				bannerIndexB += 3;
				bannerIndexC += 3; 
				// Each index moves by 3 and wraps when it passes the last artist. With 7 artists, A
				// goes 0, 3, 6, then back to 0.
				if(bannerIndexA >= AppState.artists.size())
					bannerIndexA = 0 ;
				if(bannerIndexB >= AppState.artists.size())
					bannerIndexB = 1 ;	
				if(bannerIndexC >= AppState.artists.size())
					bannerIndexC = 2 ;					
				bannerA.setImage(AppState.artists.get(bannerIndexA).imageUrl);
				// The listener reads bannerIndexA when clicked, so the link follows whichever
				// artist is shown at that moment.
				bannerA.setOnClickListener(new View.OnClickListener() {

				
					@Override
					public void onClick(View v) { 
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.artists.get(bannerIndexA).linkUrl));
					    startActivity(intent);
						
					}
				});
				// B and C change only when there are enough artists; otherwise they keep the image
				// set in onCreate.
				if(AppState.artists.size() > 1){
					bannerB.setImage(AppState.artists.get(bannerIndexB).imageUrl);
					bannerB.setOnClickListener(new View.OnClickListener() {
	
						
						@Override
						public void onClick(View v) {
							 
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.artists.get(bannerIndexB).linkUrl));
							startActivity(intent);
							
						}
					});
				}
				if(AppState.artists.size() > 2){
					bannerC.setImage(AppState.artists.get(bannerIndexC).imageUrl);
					bannerC.setOnClickListener(new View.OnClickListener() {

						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.artists.get(bannerIndexC).linkUrl));
							startActivity(intent);
							
						}
					});
				}
				// Each run schedules the next, so the chain runs until timerHandler is cleared.
				rotateBanners() ; 
			}
		}, 10000);
	}
	
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Must come before setContentView for the window feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_menu);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		ImageView ivMenu = (ImageView) findViewById(R.id.IV_MenuBg);
		final LinearLayout container = (LinearLayout) findViewById(R.id.LL_Container);
		RelativeLayout aboutUsButton = (RelativeLayout) findViewById(R.id.RL_MAboutUs);
		RelativeLayout aboutUsParent = (RelativeLayout) findViewById(R.id.RL_AUParent);
		aboutUsPanel = (RelativeLayout) findViewById(R.id.RL_AboutUs);
		buyButton = (ImageView) findViewById(R.id.IV_MBuy);
		ImageView closeAboutUs = (ImageView) findViewById(R.id.IV_CloseAU);
		LinearLayout wishlistButton = (LinearLayout) findViewById(R.id.LL_MWish);
		settingLayout = (LinearLayout) findViewById(R.id.LL_Setting);
		final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.HSV_Container);
		// Shared by the three banner views.
		final Handler handler = new Handler();
		bannerA = new AdView(this, handler);
		bannerB = new AdView(this, handler);
		bannerC = new AdView(this, handler);
		// Returning true consumes every touch on the panel so it does not fall through to the menu
		// beneath.
		aboutUsPanel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				return true;
			}
		});
		
		closeAboutUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aboutUsPanel.setVisibility(View.GONE);
				
			}
		});
		
		aboutUsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aboutUsPanel.setVisibility(View.VISIBLE);
				
			}
		});
		 
		buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A positive counter is treated as an active subscription: a dialog says the
				// subscription is currently active; otherwise the subscription screen opens.
				if(AppState.counter > 0){  
					Intent subscription = new Intent(A_Menu.this, A_Dialog.class);
					subscription.putExtra("Title", "");
					subscription.putExtra("Desc", "در حال حاضر اشتراک شما فعال است.");
		    		startActivity(subscription);
				}
				else{
					Intent subscription = new Intent(A_Menu.this, A_Subscription.class);
					startActivity(subscription);
				}
				
			}
		});
		
		wishlistButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(A_Menu.this, A_WishList.class);
				startActivity(intent);
				
			}
		});

		// The return keeps the rest of onCreate from running on null albums.
		if(AppState.albums == null){
			Intent a = new Intent(A_Menu.this, MainActivity.class);
			startActivity(a);
			finish();
			return;
		}
		// With 10 albums and 3 genres, 10/3 is truncated to 3, so a genre item follows every third
		// album.
		itemsPerRow = (int) (((float)AppState.albums.size()) / AppState.genres.size());
	    int w = AppState.getScreenWidth(this) ;
		// wd is the column width and w the width of an expanded row; with 450 px left after the 60
		// dp margin, wd is 115 and w is 154.
		final int wd = (int) ((w-DensityUtils.dpToPx(60)) / 3.9f) ;
		w = (int) ((w-DensityUtils.dpToPx(60)) / 3.5f * 1.2f) ;
		if(itemsPerRow == 0)
			itemsPerRow = 1 ;
		ivMenu.setImageResource(R.drawable.mbg);
		// Posted so it runs after layout, when the height is known; a height of 600 gives 600/15*3
		// = 120.
		settingLayout.post(new Runnable() {
			
			@Override
			public void run() {
				LayoutParams pm = (android.widget.RelativeLayout.LayoutParams) settingLayout.getLayoutParams();
				pm.width = settingLayout.getHeight() / 15 * 3;
				settingLayout.setLayoutParams(pm);
				
			}
		});
					 
		int h = AppState.getScreenHeight(this);
		// Makes the about-us panel a square just under the screen height, centred.
		LayoutParams pm2 = new LayoutParams(h-DensityUtils.dpToPx(8), h-DensityUtils.dpToPx(8));
		pm2.addRule(RelativeLayout.CENTER_IN_PARENT);
		aboutUsParent.setLayoutParams(pm2);
		
		LayoutParams pm3 = new LayoutParams(DensityUtils.dpToPx(50), DensityUtils.dpToPx(50));
		pm3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pm3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pm3.topMargin = h/10 ;
		pm3.rightMargin = h/10 ;
		closeAboutUs.setLayoutParams(pm3);
		
		// PlaybackController is given the application as its shared context before any story can be
		// opened, so it keeps no finished menu alive.
		PlaybackController.context = getApplicationContext();
        try {
        	// If creating the tracker throws, the exception is printed and the tracker is left
        	// unchanged.
        	PlaybackController.tracker = new TrackerHolder().getTracker(getApplication());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AppState.pageIndex = AppState.getScreenHeight(A_Menu.this);
				
			}
		}, 200);
		// The first column and its SubCategoryContainer are added before the loop, so container
		// children alternate column, row, column, row.
		LinearLayout current = new LinearLayout(this);
		current.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wd, LayoutParams.MATCH_PARENT);
		container.addView(current, lp);
		SubCategoryContainer scc = new SubCategoryContainer(A_Menu.this, w, rowIndex);
		container.addView(scc);
		// The view report runs on its own thread and the player opens without waiting for it.
		scc.setOnItemListener(new OnItemListener() {
			
			@Override
			public void onSelected(final int id) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						StoryApi api = new StoryApi();
						try { 
							api.reportStoryView(id);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}).start();
				Intent intent = new Intent(A_Menu.this, A_Player.class);
				intent.putExtra("StoryId", id);
				startActivity(intent);
			}
			
			@Override
			public void onLocked() { 
				if(AppState.counter > 0){  
					Intent subscription = new Intent(A_Menu.this, A_Dialog.class);
					subscription.putExtra("Title", "");
					subscription.putExtra("Desc", "در حال حاضر اشتراک شما فعال است.");
		    		startActivity(subscription);
				}
				else{
					Intent subscription = new Intent(A_Menu.this, A_Subscription.class);
					startActivity(subscription);
				}
				
			}
		});
		// Weight 1 gives each item in a column an equal share of its height.
		LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp10.weight = 1;
		lp10.setMargins(DensityUtils.dpToPx(10), DensityUtils.dpToPx(15), DensityUtils.dpToPx(20), DensityUtils.dpToPx(15));
		// Two items per column; quotes, banners and filler items are placed between the album icons
		for (int i = 0; i < AppState.albums.size(); i++) {
			// A full column starts a new column, plus its own expandable row under the next
			// rowIndex.
			if(columnCount > 1){
				columnCount = 0 ;
				rowIndex++ ;
				current = new LinearLayout(this);
				current.setOrientation(LinearLayout.VERTICAL);
				container.addView(current, lp);
				SubCategoryContainer scc1 = new SubCategoryContainer(A_Menu.this, w, rowIndex);
				container.addView(scc1);
				scc1.setOnItemListener(new OnItemListener() {
					
					@Override
					public void onSelected(final int id) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								StoryApi api = new StoryApi(); 
								try {  
									api.reportStoryView(id);
								} catch (Exception e) {
									e.printStackTrace();
								} 
								
							}
						}).start();
						Intent intent = new Intent(A_Menu.this, A_Player.class);
						intent.putExtra("StoryId", id);
						startActivity(intent);
					}
					
					@Override
					public void onLocked() { 
						if(AppState.counter > 0){  
							Intent subscription = new Intent(A_Menu.this, A_Dialog.class);
							subscription.putExtra("Title", "");
							subscription.putExtra("Desc", "در حال حاضر اشتراک شما فعال است.");
				    		startActivity(subscription);
						}
						else{
							Intent subscription = new Intent(A_Menu.this, A_Subscription.class);
							startActivity(subscription);
						}
						
					}
				});
			} 
			// A filler goes in whenever storyCount plus choiceIndex is a multiple of 3, but not
			// right after another filler, so it lands between albums.
			if(!lastWasChoice && storyCount > 0 && (storyCount + choiceIndex) % 3 == 0){
				if(adSlot > 8 )
					adSlot = 1 ; 
				// Banners fill the filler slots only where adSlot is 2, 3 and 4 and the banner
				// count matches, one banner each.
				if(AppState.artists != null && AppState.artists.size() > 0 &&  bannersShown < 3 && (adSlot == 2 && bannersShown == 0 || adSlot == 3 && bannersShown == 1 || adSlot == 4 && bannersShown == 2) ){
					// Too few artists for this banner: a filler goes in instead and bannersShown
					// stays put, so no later slot matches and no more banners appear.
					if(bannersShown == 1 && AppState.artists.size() == 1 || bannersShown == 2 && AppState.artists.size() == 2){
						SfxItemView item =  new SfxItemView(this, adSlot);
						current.addView(item, lp10);
						adSlot++;
					}
					else{
						// adSlot is not advanced after a banner, so filler slots run: filler 1,
						// banner A, filler 2, banner B, filler 3, banner C, filler 4, 5 and so on.
						if(bannersShown == 0){
							
							current.addView(bannerA, lp10);
							String url = AppState.artists.get(0).imageUrl;
							bannerA.setImage(url);
							bannerA.setOnClickListener(new View.OnClickListener() { 
								
								@Override
								public void onClick(View v) { 
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.artists.get(0).linkUrl));
								    startActivity(intent);
									
								}
							});
						}
						else if(bannersShown == 1){
							
							current.addView(bannerB, lp10);
							String url2 = AppState.artists.get(0).imageUrl;
							if(AppState.artists.size() > 1)
								url2 = AppState.artists.get(1).imageUrl;
							bannerB.setImage(url2);
							
							bannerB.setOnClickListener(new View.OnClickListener() { 
								
								@Override
								public void onClick(View v) { 
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.artists.get(1).linkUrl));
								    startActivity(intent);
									
								}
							});
						}
						else {
							current.addView(bannerC, lp10);
							String url3 = AppState.artists.get(0).imageUrl;
							if(AppState.artists.size() > 2)  
								url3 = AppState.artists.get(2).imageUrl;
							bannerC.setImage(url3);
							
							bannerC.setOnClickListener(new View.OnClickListener() { 
								
								@Override
								public void onClick(View v) { 
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.artists.get(2).linkUrl));
								    startActivity(intent);
									
								}
							});
						}
						bannersShown++;	
					}						
						
				}
				else{
					SfxItemView item =  new SfxItemView(this, adSlot);
					current.addView(item, lp10);
					adSlot++;
				}
				// Undoes the loop step so the same album is tried again; columnCount still counts
				// the filler.
				i-- ;
				lastWasChoice = true ;
			}
			else if(!choiceShown && storyCount > 0 && storyCount % itemsPerRow == 0 &&  choiceIndex < AppState.genres.size()){
				UqtItemView uqtView = new UqtItemView(A_Menu.this, AppState.genres.get(choiceIndex));
				current.addView(uqtView, lp10);
				uqtView.setOnUQUSelectListener(new UqtItemView.OnUqtSelectListener() { 
					
					@Override
					public void onSelect(String uqt) { 
						Intent subscription = new Intent(A_Menu.this, A_Dialog.class);
						subscription.putExtra("Title", "");
						subscription.putExtra("Desc", uqt);
						subscription.putExtra("canFinishOnTouch", false);
			    		startActivity(subscription);
						
					}
				});
				choiceShown = true ;
				lastWasChoice = false ;
				i-- ;
				choiceIndex++;
			}
			else{
				choiceShown = false ;
				
				// The icon gets rowIndex as its position, the key matched against the
				// SubCategoryContainers on tap.
				CategoryIconView civ = new CategoryIconView(A_Menu.this, AppState.albums.get(i), rowIndex);
				
				current.addView(civ, lp10);
				storyCount++ ;
				lastWasChoice = false;
				civ.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {   
						// Ignores further taps for 1250 ms after one is accepted.
						if(clickable){
							clickable = false;
							A_Menu.this.handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									clickable = true; 
								}
							}, 1250);
							 
						final CategoryIconView civ = (CategoryIconView) view;
						int x = 0 ;
						// Open the row of the tapped album, or close it when it is tapped again
						for(int k = 0 ; k < container.getChildCount() ; k++){
							View v = container.getChildAt(k);
							if(v instanceof SubCategoryContainer){
								((SubCategoryContainer)v).clearViews();
								// Every row is cleared first; the row at this icon's position
								// opens for a new category or closes if the same one is tapped
								// again.
								if(((SubCategoryContainer)v).position == civ.position && lastSelectedCategoryId != civ.categoryId){
									lastSelectedCategoryId = civ.categoryId;
									selectedRow = ((SubCategoryContainer)v) ;
									x = k ;
								}
								else if(((SubCategoryContainer)v).position == civ.position && lastSelectedCategoryId == civ.categoryId){
									selectedRow = null;
									lastSelectedCategoryId = 0 ;
								}
							}
						}
						if(selectedRow != null){
							selectedRow.populate(civ.categoryId);
							
							// x is the row's child index; x = 3 gives wd and x = 5 gives 2*wd,
							// bringing the opened row into view after the 800 ms delay.
							final int scrollX = x % 2 == 0 ? (x / 2 * wd) - wd : (x / 2 * wd) ;
							A_Menu.this.handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									scrollView.smoothScrollTo(scrollX, 0);
									
								}
							}, 800);
						}
						}
					}
				});
	 
			}
			columnCount ++ ;
		}
		// Genres not yet placed are appended two per column; these columns get no expandable row
		// and rowIndex does not change.
		if(AppState.genres.size() > choiceIndex)
		{
			for (int i = choiceIndex; i < AppState.genres.size(); i++) { 
				if(columnCount > 1){
					columnCount = 0 ;
					
					current = new LinearLayout(this);
					current.setOrientation(LinearLayout.VERTICAL);
					container.addView(current, lp);
				}
				
				UqtItemView uqtView = new UqtItemView(A_Menu.this, AppState.genres.get(i));
				current.addView(uqtView, lp10);
				uqtView.setOnUQUSelectListener(new UqtItemView.OnUqtSelectListener() {
					
					@Override
					public void onSelect(String uqt) {
						Intent subscription = new Intent(A_Menu.this, A_Dialog.class);
						subscription.putExtra("Title", "");
						subscription.putExtra("Desc", uqt);
						subscription.putExtra("canFinishOnTouch", false);
			    		startActivity(subscription);
						
					}
				});
				
				columnCount ++ ;
			}
		}
		// A last column holding one item is padded with a filler so it has two.
		if(columnCount == 1){
			
			if(adSlot > 8 )
				adSlot = 1 ; 
			SfxItemView item =  new SfxItemView(this, adSlot);
			current.addView(item, lp10);
			adSlot++;
			lastWasChoice = true ;
			
		}
		// Started only after the banners have been placed and given their first images.
		rotateBanners() ;
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner chain; callbacks on handler are not cleared here.
		timerHandler.removeCallbacksAndMessages(null);
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:  
			// Back first closes the about-us panel; only when it is hidden does it count toward
			// exiting.
			if(aboutUsPanel.getVisibility() == View.VISIBLE){
				aboutUsPanel.setVisibility(View.GONE);
				return true;
			}
			if(exitPressCount > 0){
			    finish();
			    return true;
			}
			else{
				// The first press shows a toast asking for another press to exit; a second press
				// within 2.5 s finishes the activity.
				exitPressCount++;
				Toast.makeText(A_Menu.this, "برای خروج دوباره دکمه را فشار دهید ...",
						Toast.LENGTH_SHORT).show();

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						exitPressCount = 0;

					}
				}, 2500);
				return true;
			} 
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageView ivMenu = (ImageView) findViewById(R.id.IV_MenuBg);
		// A positive counter switches the settings panel to its active background.
		if(AppState.counter > 0){
			try { 
				settingLayout.setBackgroundResource(R.drawable.active);
			}	
			catch (NullPointerException e) { 
				e.getMessage();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{ 
			// The sound player is fetched only when none is held or it has no token, on a
			// background thread that writes AppState.soundPlayer directly.
			if(AppState.soundPlayer == null || AppState.soundPlayer.token == null)
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						StoryApi api = new StoryApi();
						try {
						 
							AppState.soundPlayer = api.getSoundPlayer(DeviceUtils.getDeviceId(A_Menu.this));
							
							if(AppState.soundPlayer != null && AppState.soundPlayer.token != null){
								// Logs the code and token joined by a separator character.
								AppState.writeLog(AppState.soundPlayer.code + "╚" + AppState.soundPlayer.token);
							}
								
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
		}
	}
}

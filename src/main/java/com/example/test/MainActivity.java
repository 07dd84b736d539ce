/*
 * Startup screen: it loads the fonts, creates the storage folder, and puts the code and token read
 * from the log file into the sound player. It then starts background work only if the network
 * check passes. That work fetches artists, checks the subscription from the same log, and fetches
 * a notice. A notice index above 8 opens a blocking dialog with the notice's name as Url and
 * finishes. Otherwise startupThread is started, which loads albums, tracks and genres into
 * AppState and, if both albums and tracks are non-empty, opens A_Menu after two seconds, or else
 * shows the internet error.
 */
package com.example.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.dorsa.podpodak.R;
import com.example.test.Classes.DeviceUtils;
import com.example.test.Classes.NetworkUtil;
import com.example.test.Classes.SubscriptionClient;
import com.example.test.media.StoryApi;
import com.example.test.media.TrackTag;

import java.io.File;

public class MainActivity extends Activity
{
    /**
     * Built in onCreate but started only from the notice thread, once on each path, so it must be
     * assigned before startBackgroundChecks runs.
     */
    Thread startupThread;

    Handler uiHandler = new Handler();

    public void startBackgroundChecks()
    {
        // The artist fetch runs on its own thread and is not awaited, so AppState.artists may
        // still be unset when the menu opens.
        fetchServerData();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    final String sharedlog= AppState.readLog();
                    // The stored log holds two parts separated by '╚'
                    if(sharedlog!=null && sharedlog.length()>5 && sharedlog.contains("╚"))
                    {
                        String[] userInfo=sharedlog.split("╚");
                        String status=SubscriptionClient.checkStatus(userInfo[0],userInfo[1]);
                        Log.i("get Activation Req","status= : "+ status);
                        // The status is lowercased before the comparison, so "Active" and "ACTIVE"
                        // also set the counter to 1; other statuses leave it as it was.
                        if(status.toLowerCase().equals("active"))
                            AppState.counter=1;
                        // Uses the same code and token as the status check, and runs whether or
                        // not the status was active.
                        AppState.isReady = SubscriptionClient.isActive(userInfo[0], userInfo[1]);
                        AppState.lastCode = userInfo[0];

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                StoryApi server = new StoryApi();
                TrackTag notice = server.fetchLatestNotice();
                if(notice != null)
                {
                    // Only an index above 8 blocks the app; the dialog cannot be closed by a touch
                    // and carries the notice's name as its Url.
                    if(notice.index > 8)
                    {
                        Intent intent = new Intent(
                                MainActivity.this,
                                A_Dialog.class
                        );

                        intent.putExtra("Title", "");
                        intent.putExtra("Desc", "در حال حاضر نسخه جدید انگوری در دسترس قرار گرفته است.\nبرای استفاده از برنامه آن را دریافت و نصب کنید.");
                        intent.putExtra("canFinishOnTouch", false);
                        intent.putExtra("Url", notice.name);

                        startActivity(intent);
                        // Finishing here means startupThread never starts on this path, so no data
                        // loads.
                        finish();
                    }
                    else
                    {
                        // Main data loads only after the notice check.
                        startupThread.start();
                    }
                }
                else
                {
                    // Without a notice the data still loads; its own failure opens the error.
                    startupThread.start();
                }
            }
        }).start();
    }
    public void showInternetError()
    {
        // The dialog is opened before this screen finishes, so the error replaces the splash
        // screen.
        Intent intent = new Intent(MainActivity.this, A_Dialog.class);
        intent.putExtra("Title", "خطای اینترنت");
        intent.putExtra("Desc", "لطفاً از اتصال دستگاه به اینترنت اطمینان حاصل نمایید.");
        startActivity(intent);
        finish();
    }
    public void fetchServerData()
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // Whatever fetchArtists returns, null included, is stored as it is.
                StoryApi server= new StoryApi();
                AppState.artists=server.fetchArtists();
            }
        }).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        AppState.typeface = Typeface.createFromAsset(getAssets(), "roya.ttf");
        AppState.typefaceBold = Typeface.createFromAsset(getAssets(), "kourosh.ttf");
        // mkdirs also creates any missing parent folders, so the log path below has a folder to go
        // in.
        File dir = new File(AppState.storageDir);
        if(!dir.exists()){
            dir.mkdirs();
        }

        File logPoint=new File(AppState.storageDir + ".logspod");
        if(logPoint.exists()){
            final String sharedlog=AppState.readLog();
            if(sharedlog!=null && sharedlog.length()>5 && sharedlog.contains("╚")) {
                String[] userInfo = sharedlog.split("╚");
                // The split can give a single part, so a second part is needed before the token is
                // read.
                if(userInfo.length>1)
                {
                    String code=userInfo[0];
                    // Only a code of exactly 11 characters fills the sound player's fields; any
                    // other length leaves them unset.
                    if(code.length()==11)
                    {
                        String token=userInfo[1];
                        if(token!=null)
                        {
                            AppState.soundPlayer.token=token;
                            AppState.soundPlayer.code=code;
                            // The device id set here is the same one sent later with the track
                            // fetch.
                            AppState.soundPlayer.deviceId=DeviceUtils.getDeviceId(this);
                            AppState.soundPlayer.extra="";
                        }
                    }
                }
            }
        }

        startupThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                StoryApi server = new StoryApi();
                AppState.albums = server.fetchAlbums();
                AppState.tracks = server.fetchTracks(DeviceUtils.getDeviceId(MainActivity.this));
                AppState.genres = server.fetchGenres();

                // Albums and tracks must both be non-null and non-empty; genres are not checked,
                // so a null genres list still opens the menu.
                if(AppState.albums != null && AppState.albums.size()>0 && AppState.tracks!=null && AppState.tracks.size()>0)
                {
                    // The two-second delay keeps the splash on screen after the data arrives, and
                    // the post runs the switch on the handler's thread.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            startActivity(new Intent(MainActivity.this, A_Menu.class));
                            finish();
                        }
                    }, 2000);
                }
                else
                {
                    showInternetError();
                }
            }
        });

        // Any connection type other than 0 starts the checks; 0 goes straight to the internet
        // error, and no data is fetched.
        if (NetworkUtil.getConnectionType(this) != 0)
        {
            startBackgroundChecks();
        } else
        {
            showInternetError();
        }
    }
}

package com.example.test;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.standin.AppStart;
import com.example.standin.StandInServer;
import com.example.test.Classes.ListenerDispatcher;
import com.example.test.Classes.SoundPlayer;
import com.example.test.media.TrackDetails;
import com.example.test.player.PlaybackController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app in Robolectric against the stand-in server, its static state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    StandInServer server;

    /**
     * AppState and PlaybackController keep static fields that outlive a test, so each field the
     * tests touch is reset here. A new static field the app relies on needs a line here too.
     */
    @Before
    public void resetApp() throws Exception {
        server = AppStart.device();
        AppState.counter = 0;
        AppState.waitingForSms = false;
        AppState.codeListener = null;
        AppState.soundPlayer = new TrackDetails();
        AppState.listeners = new ListenerDispatcher();
        PlaybackController.mediaPlayer = null;
        PlaybackController.playing = false;
        PlaybackController.currentIndex = 1;
        PlaybackController.serviceIntent = null;
        SoundPlayer.isPlaying = false;
        // The storage directory must exist, and the stored file from an earlier test is removed so
        // no state carries over.
        new File(AppState.storageDir).mkdirs();
        new File(AppState.storageDir + ".logspod").delete();
    }

    /** Starts the app from the launcher and gives the menu that it opens. */
    static A_Menu menu() throws Exception {
        AppStart.launch();
        // Waits up to 30 s for the launcher's next activity, the menu.
        return (A_Menu) AppStart.next(30000);
    }

    /** Runs the main looper until the app's threads have made the condition true. */
    static void await(BooleanSupplier condition) throws Exception {
        // Checks the condition before idling, so an already-true condition returns at once.
        // Otherwise it runs 100 ms of looper time per round, for up to 20 s of wall-clock time.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.idle(100);
        }
    }

    static <T extends View> List<T> find(Activity activity, Class<T> type) {
        return AppStart.find(activity.getWindow().getDecorView(), type);
    }
}

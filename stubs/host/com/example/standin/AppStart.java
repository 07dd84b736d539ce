package com.example.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsa.podpodak.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in: starts the app as Android's launcher would, inside Robolectric. It starts the
 * stand-in server and points the app.server setting at it, grants the manifest's permissions as
 * installing does for the app's target, tells MediaPlayer about the stand-in's sounds (the
 * device's part), builds MainActivity from the launcher intent and runs the main looper, its clock
 * advanced, starting each activity that the app starts in turn. It prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static StandInServer server;
    private static int devices;

    /**
     * The stand-in server, the permissions, a new device id and the sounds: what the device gives
     * the app.
     */
    public static StandInServer device() throws Exception {
        if (server == null) {
            server = new StandInServer();
            System.setProperty("app.server", server.url);
        }
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId(String.valueOf(350000000000000L + devices++));
        JSONArray stories = server.data.getJSONArray("stories");
        for (int i = 0; i < stories.length(); i++) {
            String url = stories.getJSONObject(i).getString("url");
            // Every story is reported as 2000 ms long whatever its file holds, unlike a device,
            // where MediaPlayer reads the length from the media.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        for (int id = R.raw.s1; id <= R.raw.s8; id++) {
            String sound = "android.resource://" + app.getPackageName() + "/" + id;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        return server;
    }

    /** MainActivity, built from the launcher intent. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for ms of its clock, in steps of 100 ms while the app's threads work. */
    public static void idle(long ms) throws InterruptedException {
        for (long step = 0; step < ms; step += 100) {
            // Each step moves the looper clock 100 ms but sleeps only 10 ms, so timed work runs
            // about ten times faster than on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app starts one of its activities, and gives that activity
     * built and shown; null when none starts within timeoutMs of real time.
     */
    public static Activity next(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null)
                return start(intent);
        }
        return null;
    }

    /** Follows the app from screen to screen until none starts within five seconds. */
    public static Activity run(Activity screen) throws Exception {
        for (Activity next = screen; next != null; next = next(5000))
            screen = next;
        return screen;
    }

    /** The activity's name and the texts that show on it. */
    public static String describe(Activity screen) {
        StringBuilder text = new StringBuilder(screen.getClass().getSimpleName());
        if (screen.isFinishing())
            text.append(" (closed)");
        for (TextView view : find(screen.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && view.getText().length() > 0)
                text.append("\n  ").append(view.getText());
        }
        return text.toString();
    }

    /** The views of the given type under root, root included, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void start() throws Exception {
        device();
        System.out.println("Screen: " + describe(run(launch())));
    }
}

package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsa.podpodak.R;
import com.example.standin.AppStart;
import com.example.test.Classes.DeviceUtils;
import com.example.test.Classes.SubscriptionClient;
import com.example.test.views.CategoryIconView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void startOpensTheMenuWithTheServersData() throws Exception {
        // next(30000) keeps running the looper, for up to 30 s of real time, until the splash
        // starts another activity, and gives that activity built.
        Activity splash = AppStart.launch();
        A_Menu menu = (A_Menu) AppStart.next(30000);
        // The splash must close itself once it hands over, not stay under the menu.
        assertTrue(splash.isFinishing());
        // The five category views come from the server's data.
        assertEquals(5, find(menu, CategoryIconView.class).size());
        CategoryIconView category = find(menu, CategoryIconView.class).get(0);
        // The first category's color layout must have a plain ColorDrawable background, or the
        // cast throws. Its color is compared as a full opaque ARGB value.
        assertEquals(0xFFE53935, ((ColorDrawable) category.findViewById(R.id.LL_CatColor).getBackground()).getColor());
        ImageView icon = category.findViewById(R.id.IV_CatIcon);
        // The icon arrives from the server after the screen shows, so the test polls instead of
        // checking at once.
        await(() -> icon.getDrawable() != null);
        assertEquals(8, AppState.tracks.size());
        assertEquals("Kindness", AppState.genres.get(0).name);
        assertEquals("http://example.com/artist/2", AppState.artists.get(1).linkUrl);
    }

    /**
     * Both failure causes below must end on the same dialog, with the splash closed and the same
     * title text.
     */
    static void assertInternetError() throws Exception {
        Activity splash = AppStart.launch();
        Activity dialog = AppStart.next(30000);
        assertTrue(splash.isFinishing());
        assertEquals("خطای اینترنت", ((TextView) dialog.findViewById(R.id.TV_DTitle)).getText().toString());
    }

    @Test
    public void noConnectionOrNoStoriesOpenTheInternetError() throws Exception {
        JSONArray stories = server.data.getJSONArray("stories");
        // An empty stories array counts as a failed start, just like having no network.
        server.data.put("stories", new JSONArray());
        try {
            assertInternetError();
        } finally {
            // Restored before the second case runs, so only the network is missing there.
            server.data.put("stories", stories);
        }
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection at all.
        shadowOf(network).setActiveNetworkInfo(null);
        assertInternetError();
    }

    @Test
    public void newerVersionOpensTheUpdateNotice() throws Exception {
        // Any version above the 8 restored below counts as newer, so 9 triggers the notice.
        server.data.getJSONObject("notice").put("version", 9);
        try {
            Activity splash = AppStart.launch();
            A_Dialog dialog = (A_Dialog) AppStart.next(30000);
            assertTrue(splash.isFinishing());
            // A tap on the dialog body must leave it open; only the URL button acts.
            dialog.findViewById(R.id.LL_Dialog).performClick();
            assertTrue(!dialog.isFinishing());
            dialog.findViewById(R.id.BT_DUrl).performClick();
            Intent download = shadowOf(dialog).getNextStartedActivity();
            assertEquals(server.url + "/files/update.apk", download.getDataString());
        } finally {
            server.data.getJSONObject("notice").put("version", 8);
        }
    }

    @Test
    public void failedNoticeRequestStillLoadsTheStories() throws Exception {
        Object notice = server.data.remove("notice");
        try {
            AppStart.launch();
            assertTrue(AppStart.next(30000) instanceof A_Menu);
        } finally {
            server.data.put("notice", notice);
        }
    }

    @Test
    public void storedSubscriptionIsCheckedAtTheStart() throws Exception {
        String reference = server.markPaid("09120000011");
        // The stored line has the form number╚reference, written before launch so that the
        // start-up check reads it.
        AppState.writeLog("09120000011╚" + reference);
        menu();
        // A matching paid reference sets the counter to 1 and passes the number and reference to
        // the sound player.
        assertEquals(1, AppState.counter);
        assertEquals("09120000011", AppState.soundPlayer.code);
        assertEquals(reference, AppState.soundPlayer.token);
    }

    @Test
    public void checkStatusResetsAnUnpaidStoredLine() throws Exception {
        // 777 is not the reference of any paid number, so the server answers inactive.
        AppState.writeLog("09120000012╚777");
        assertEquals("inactive", SubscriptionClient.checkStatus("09120000012", "777"));
        // checkStatus keeps the number but resets the stored reference to 0.
        assertEquals("09120000012╚0", AppState.readLog());

        String reference = server.markPaid("09120000013");
        AppState.writeLog("09120000013╚" + reference);
        assertEquals("active", SubscriptionClient.checkStatus("09120000013", reference));
        // An active answer leaves the stored line as it was.
        assertEquals("09120000013╚" + reference, AppState.readLog());
    }

    @Test
    public void credentialsAreRestoredFromTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server now holds a number and a reference for this device's id and returns them from
        // its credentials endpoint.
        server.setCredentials(DeviceUtils.getDeviceId(app), "09120000014", "4242");
        menu();
        // The restore runs after the menu shows, so the test waits for the sound player's code to
        // change.
        await(() -> "09120000014".equals(AppState.soundPlayer.code));
        assertEquals("4242", AppState.soundPlayer.token);
        // Restored credentials are also written to the log in the number╚reference form.
        assertEquals("09120000014╚4242", AppState.readLog());
    }
}

/*
 * Runs A_Menu in Robolectric by clicking its views and checking the results against the test
 * server and AppState. The helpers find views by class: openFirstRow opens album 1 and waits for
 * its three cards, and card picks one of them by its title text. The tests cover opening and
 * closing the row and seen counts, and a card leading to the player or the subscription depending
 * on AppState.counter. They also cover a round trip of the wish star through the server and the
 * wish list, banner rotation, a menu with no albums, quotes, sound effects, the about panel, the
 * buy button and the back key.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorsa.podpodak.R;
import com.example.standin.AppStart;
import com.example.test.Classes.DeviceUtils;
import com.example.test.Classes.SoundPlayer;
import com.example.test.views.AdView;
import com.example.test.views.CategoryIconView;
import com.example.test.views.SfxItemView;
import com.example.test.views.StoryView;
import com.example.test.views.SubCategoryContainer;
import com.example.test.views.UqtItemView;
import com.example.test.views.WishItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MenuTest extends AppTest {

    /** Opens the row of the first category, album 1, and gives its cards. */
    static List<StoryView> openFirstRow(A_Menu menu) throws Exception {
        find(menu, CategoryIconView.class).get(0).performClick();
        // Cards are filled by the app's threads, so the looper is run until all three of album 1's
        // cards exist.
        await(() -> find(menu, StoryView.class).size() == 3);
        return find(menu, StoryView.class);
    }

    static StoryView card(List<StoryView> cards, String title) {
        for (StoryView card : cards) {
            if (((TextView) card.findViewById(R.id.TV_StoryTitle)).getText().toString().equals(title))
                return card;
        }
        // Failing with the title names the card that was not found.
        throw new AssertionError(title);
    }

    @Test
    public void categoryIconOpensAndClosesItsRow() throws Exception {
        A_Menu menu = menu();
        List<StoryView> cards = openFirstRow(menu);
        SubCategoryContainer row = find(menu, SubCategoryContainer.class).get(0);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The count shown on the card must equal the seenCount the server holds for story 11.
        assertEquals("" + server.story(11).optInt("seenCount"), ((TextView) card(cards, "The Fox-Sara").findViewById(R.id.TV_SeenCount)).getText().toString());

        AppStart.idle(1300);
        find(menu, CategoryIconView.class).get(0).performClick();
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(find(menu, StoryView.class).isEmpty());
    }

    @Test
    public void cardOpensThePlayerOrTheSubscription() throws Exception {
        A_Menu menu = menu();
        List<StoryView> cards = openFirstRow(menu);
        int seen = server.story(11).optInt("seenCount");
        card(cards, "The Fox-Sara").performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion checks a new
        // start.
        Intent player = shadowOf(menu).getNextStartedActivity();
        assertEquals(A_Player.class.getName(), player.getComponent().getClassName());
        assertEquals(11, player.getIntExtra("StoryId", 0));
        // The view report is sent off the main thread, so the test waits for the server's count to
        // rise by exactly one.
        await(() -> server.story(11).optInt("seenCount") == seen + 1);

        StoryView locked = card(cards, "The Moon-Omid");
        // A visible lock background marks a story that needs a subscription; tapping it opens
        // A_Subscription instead of the player.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.IV_StoryLockBg).getVisibility());
        locked.performClick();
        assertEquals(A_Subscription.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // With counter set to 1, as a finished subscription leaves it, the same locked card opens
        // the player.
        AppState.counter = 1;
        locked.performClick();
        assertEquals(A_Player.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starMarksTheStoryForTheWishList() throws Exception {
        A_Menu menu = menu();
        String device = DeviceUtils.getDeviceId(menu);
        StoryView card = card(openFirstRow(menu), "Rain");
        card.findViewById(R.id.IV_Wish).performClick();
        // Index 2 of the server list is "Rain", story 13; the server is asked directly because the
        // star is sent asynchronously.
        await(() -> new com.example.test.media.StoryApi().fetchTracks(device).get(2).wished);

        menu.findViewById(R.id.LL_MWish).performClick();
        // The recorded intent is started for real so the wish list can be checked and clicked.
        A_WishList wishes = (A_WishList) AppStart.start(shadowOf(menu).getNextStartedActivity());
        List<WishItemView> items = find(wishes, WishItemView.class);
        assertEquals(1, items.size());
        assertEquals("Rain", ((TextView) items.get(0).findViewById(R.id.TV_StoryTitle)).getText().toString());
        int seen = AppState.tracks.get(2).seenCount;
        items.get(0).performClick();
        // Tapping a wish item opens story 13 and raises the local seenCount in AppState.tracks by
        // one, without a network wait.
        assertEquals(13, shadowOf(wishes).getNextStartedActivity().getIntExtra("StoryId", 0));
        assertEquals(seen + 1, AppState.tracks.get(2).seenCount);
        // LL_MWish inside the wish list closes it rather than opening another.
        wishes.findViewById(R.id.LL_MWish).performClick();
        assertTrue(wishes.isFinishing());

        // The text next to the star toggles it too; this second tap removes the star on the server
        // and in AppState.tracks.
        card.findViewById(R.id.TV_Wish).performClick();
        await(() -> !new com.example.test.media.StoryApi().fetchTracks(device).get(2).wished);
        assertFalse(AppState.tracks.get(2).wished);
    }

    @Test
    public void bannerOpensItsArtistAndMovesOn() throws Exception {
        A_Menu menu = menu();
        AdView banner = find(menu, AdView.class).get(0);
        banner.performClick();
        // The first tap opens artist 1; after ten seconds of looper time the banner has moved on,
        // and the same view opens artist 4.
        assertEquals("http://example.com/artist/1", shadowOf(menu).getNextStartedActivity().getDataString());
        AppStart.idle(10000);
        banner.performClick();
        assertEquals("http://example.com/artist/4", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuWithoutAlbumsGoesBackToTheStart() throws Exception {
        // With no albums loaded, the menu built directly finishes and sends the app back to
        // MainActivity.
        AppState.albums = null;
        A_Menu menu = Robolectric.buildActivity(A_Menu.class).create().get();
        assertTrue(menu.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quoteOpensItsText() throws Exception {
        A_Menu menu = menu();
        find(menu, UqtItemView.class).get(0).performClick();
        A_Dialog dialog = (A_Dialog) AppStart.start(shadowOf(menu).getNextStartedActivity());
        // A quote opens A_Dialog with its text as Desc, matching fetchGenres putting "text" into
        // path.
        assertEquals("A kind word is a gift.", ((TextView) dialog.findViewById(R.id.TV_DDesc)).getText().toString());
    }

    @Test
    public void soundEffectPlaysItsSound() throws Exception {
        A_Menu menu = menu();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before the tap so it captures the MediaPlayer that the tap creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        find(menu, SfxItemView.class).get(0).performClick();
        assertTrue(SoundPlayer.isPlaying);
        // The effect is played from the raw resource s1 through an android.resource address.
        assertEquals(DataSource.toDataSource("android.resource://com.dorsa.podpodak/" + R.raw.s1), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Within 400 ms of looper time the effect has ended and SoundPlayer.isPlaying is false
        // again.
        AppStart.idle(400);
        assertFalse(SoundPlayer.isPlaying);
    }

    @Test
    public void menuControls() throws Exception {
        A_Menu menu = menu();
        View aboutUs = menu.findViewById(R.id.RL_AboutUs);
        menu.findViewById(R.id.RL_MAboutUs).performClick();
        assertEquals(View.VISIBLE, aboutUs.getVisibility());
        menu.findViewById(R.id.IV_CloseAU).performClick();
        assertEquals(View.GONE, aboutUs.getVisibility());

        // With counter 0 the buy icon opens A_Subscription; once it is 1 it opens A_Dialog.
        menu.findViewById(R.id.IV_MBuy).performClick();
        assertEquals(A_Subscription.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        AppState.counter = 1;
        menu.findViewById(R.id.IV_MBuy).performClick();
        assertEquals(A_Dialog.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Back must be pressed twice in quick succession to close the menu. A single press does
        // nothing, a press 3 s later counts as a new first one, and a press right after that
        // closes the menu.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(menu.isFinishing());
        AppStart.idle(3000);
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(menu.isFinishing());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(menu.isFinishing());
    }
}

/*
 * Each test calls one small helper directly with fixed inputs and compares its exact output. The
 * helpers are the text encoder, the time formatter, the stored log and the listener dispatcher.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;

import com.example.test.Classes.ListenerDispatcher;
import com.example.test.Classes.StateListener;
import com.example.test.Classes.TextEncoder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RulesTest extends AppTest {

    @Test
    public void encodeTextReversesTheBase64BetweenMarkers() throws Exception {
        assertEquals("╧\njJWY╧", TextEncoder.encodeText("abc"));
        // Empty input gives an empty result, with neither marker character around it.
        assertEquals("", TextEncoder.encodeText(""));
    }

    @Test
    public void formatTimeShowsHoursOnlyWhenReached() {
        A_Player player = new A_Player();
        assertEquals("0:07", player.formatTime(7000));
        // 65999 ms is 65 whole seconds, so the spare 999 ms are dropped rather than rounded up to
        // 1:06.
        assertEquals("1:05", player.formatTime(65999));
        // 3723000 ms is 1 h 2 min 3 s. Once hours show, the minutes stay unpadded while the
        // seconds keep two digits.
        assertEquals("1:2:03", player.formatTime(3723000));
    }

    @Test
    public void logKeepsOnlyTheLastTextAndStartsAsZero() {
        // Before any write, the log reads as a zero number and a zero reference on either side of
        // the ╚ separator.
        assertEquals("0╚0", AppState.readLog());
        AppState.writeLog("09120000031╚12");
        AppState.writeLog("09120000032╚34");
        assertEquals("09120000032╚34", AppState.readLog());
    }

    @Test
    public void dispatcherSendsModeOneAsLoadingAndOthersAsPlaying() {
        List<String> calls = new ArrayList<>();
        ListenerDispatcher dispatcher = new ListenerDispatcher();
        for (String name : new String[] {"a", "b"}) {
            dispatcher.addListener(new StateListener() {
                @Override
                public void onLoadingChanged(boolean loading) {
                    calls.add(name + " loading " + loading);
                }

                @Override
                public void onPlayingChanged(boolean playing) {
                    calls.add(name + " playing " + playing);
                }
            });
        }
        // Mode 1 reaches onLoadingChanged and mode 2 reaches onPlayingChanged, in the order the
        // listeners were added.
        dispatcher.notifyListeners(1, true);
        dispatcher.notifyListeners(2, false);
        assertEquals("[a loading true, b loading true, a playing false, b playing false]", calls.toString());
    }
}

/*
 * Keeps a list of StateListener objects and forwards each loading or playing change to every one
 * of them.
 */
package com.example.test.Classes;

import java.util.ArrayList;
import java.util.List;

public class ListenerDispatcher{
    /**
     * Duplicates are allowed, so a listener added twice is called twice, and remove drops only one
     * occurrence.
     */
    List<StateListener> listeners = new ArrayList<>();

    /**
     * Mode 1 reports loading; any other mode reports playing. Listeners run in
     * insertion order.
     */
    public void notifyListeners(int mode, boolean value){
        for(StateListener listener : listeners){
            if(mode == 1)
                listener.onLoadingChanged(value);
            else
                listener.onPlayingChanged(value);
        }
    }

    public void addListener(StateListener listener){
        listeners.add(listener);
    }

    public void removeListener(StateListener listener){
        listeners.remove(listener);
    }
}

package com.example.test.Classes;

import java.util.ArrayList;
import java.util.List;

public class ListenerDispatcher{
    List<StateListener> listeners = new ArrayList<>();

    /**
     * Mode 1 means product changed; any other mode is treated as auto-charge. Listeners run in
     * insertion order.
     */
    public void notifyListeners(int mode, boolean value){
        for(StateListener listener : listeners){
            if(mode == 1)
                listener.onProductChanged(value);
            else
                listener.onAutoChargeChanged(value);
        }
    }

    public void addListener(StateListener listener){
        listeners.add(listener);
    }

    public void removeListener(StateListener listener){
        listeners.remove(listener);
    }
}

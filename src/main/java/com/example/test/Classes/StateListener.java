/*
 * Callback contract for reporting changes in loading and playing state as booleans.
 */
package com.example.test.Classes;

import java.util.EventListener;

public interface StateListener extends EventListener {
    void onLoadingChanged(boolean loading);
    void onPlayingChanged(boolean playing);
}

/*
 * Builds the tracker from the global_tracker resource on the first call and returns that same
 * instance afterwards. The method is synchronized, so concurrent first calls build it only once.
 */
package com.example.test.Classes;

import android.content.Context;

import com.b.a.a.b.g;
import com.b.a.a.b.k;
import com.dorsa.podpodak.R;

public class TrackerHolder {
    private k tracker;
    public synchronized k getTracker(Context context) {
        if (tracker == null) {
            g analytics = g.a(context);
            tracker = analytics.a(R.xml.global_tracker);
        }
        return tracker;
    }
}

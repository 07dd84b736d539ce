package com.b.a.a.b;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics tracker: a(hit) sends the hit, which here means writing it to the
 * log under the tag "Analytics".
 */
public class k {
    public void a(Map<String, String> hit) {
        Log.i("Analytics", hit.toString());
    }
}

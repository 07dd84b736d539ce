package com.b.a.a.b;

import android.content.Context;

/**
 * Stand-in for the obfuscated analytics library's entry point: a(context) gives the instance and
 * a(configuration resource) a tracker. Analytics is a remote service, so the tracker only logs.
 */
public class g {
    public static g a(Context context) {
        return new g();
    }

    public k a(int configResId) {
        return new k();
    }
}

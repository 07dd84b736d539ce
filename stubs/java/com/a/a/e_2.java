package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Stand-in for the obfuscated image loader that the app was built with: it hands each call on to
 * Picasso. a(context) and b(context) give a loader, a(url) a request, a(view) loads the image at
 * that address into the view.
 */
public class e_2 {
    private final Picasso picasso;
    private final RequestCreator request;

    private e_2(Picasso picasso, RequestCreator request) {
        this.picasso = picasso;
        this.request = request;
    }

    public static e_2 a(Context context) {
        return new e_2(Picasso.with(context), null);
    }

    public static e_2 b(Context context) {
        return a(context);
    }

    public e_2 a(String url) {
        return new e_2(picasso, picasso.load(url));
    }

    public void a(ImageView view) {
        request.into(view);
    }
}

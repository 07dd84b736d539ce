package com.example.test.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorsa.podpodak.R;

public class ArtworkProvider {

    // The default artwork shown in the expanded notification.
    public static Bitmap getArtwork(Context context) {
        // Decodes the launcher icon afresh on every call; nothing is cached here.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    }
}

/*
 * Image banner whose picture is loaded with Picasso through a Handler supplied by the caller.
 * setImage can therefore be called from any thread, as long as that Handler runs on the UI thread.
 */
package com.example.test.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsa.podpodak.R;
import com.squareup.picasso.Picasso;

public class AdView extends LinearLayout {
    Handler handler;
    Context context;
    ImageView icon;

    public AdView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_adview, this);
        icon = (ImageView) view.findViewById(R.id.IV_AdIcon);
    }

    /**
     * An exception thrown while the load is started is printed and otherwise ignored.
     */
    public void setImage(final String url){
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Picasso.with(context).load(url).into(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}

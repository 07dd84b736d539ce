/*
 * Configures a title-less activity from its launch intent in a single pass of onCreate. Title and
 * Desc go into the two text views in the AppState typefaces. The canFinishOnTouch flag, which
 * defaults to true, controls closing both from outside the window and from the content itself. The
 * Url button is wired only when that extra is present.
 */
package com.example.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorsa.podpodak.R;

/**
 * Shows the Title and Desc extras. A touch closes it unless canFinishOnTouch is false; a Url
 * extra adds a button that opens that address.
 */
public class A_Dialog extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_dialog);

        Intent intent = getIntent();
        final boolean canFinishOnTouch = intent.getBooleanExtra("canFinishOnTouch", true);
        final String url = intent.getStringExtra("Url");

        TextView title = (TextView) findViewById(R.id.TV_DTitle);
        TextView desc = (TextView) findViewById(R.id.TV_DDesc);
        title.setText(intent.getStringExtra("Title"));
        desc.setText(intent.getStringExtra("Desc"));
        title.setTypeface(AppState.typefaceBold);
        desc.setTypeface(AppState.typeface);

        // This covers touches outside the window; the click listener below covers taps on the
        // dialog's own layout, so both follow the same flag.
        setFinishOnTouchOutside(canFinishOnTouch);
        findViewById(R.id.LL_Dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canFinishOnTouch)
                    finish();
            }
        });

        // The button is made visible only here, so without a Url extra it keeps the visibility the
        // layout gives it.
        if (url != null) {
            Button download = (Button) findViewById(R.id.BT_DUrl);
            download.setVisibility(View.VISIBLE);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uri.parse does not check the address; whichever app handles ACTION_VIEW for
                    // it receives it as given.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
    }
}

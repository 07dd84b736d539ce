/*
 * List row that shows a track's name in the app typeface. When tapped, it hands the track's path
 * to an OnUqtSelectListener.
 */
package com.example.test.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsa.podpodak.R;
import com.example.test.AppState;
import com.example.test.media.TrackSettings;

public class UqtItemView extends LinearLayout {
    OnUqtSelectListener listener;

    public UqtItemView(Context context, final TrackSettings track) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cv_uqu_item, this);
        TextView title = (TextView) view.findViewById(R.id.TV_UQUTitle);
        title.setText(track.name);
        title.setTypeface(AppState.typeface);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it may be set after construction; with none
                // set, the tap is ignored.
                if(listener != null){
                    listener.onSelect(track.path);
                }
            }
        });
    }

    public interface OnUqtSelectListener{
        /**
         * The String passed here is the track's path.
         */
        void onSelect(String id);
    }

    public void setOnUQUSelectListener(OnUqtSelectListener listener){
        this.listener = listener;
    }
}

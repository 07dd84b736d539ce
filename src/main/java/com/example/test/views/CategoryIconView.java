/*
 * Category tile that keeps the album's id and the tile's list position in public fields for
 * callers. It fills its background with the album's color and loads the album icon with Picasso.
 */
package com.example.test.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsa.podpodak.R;
import com.example.test.media.Album;
import com.squareup.picasso.Picasso;

public class CategoryIconView extends LinearLayout {
    public int position, categoryId;

    public CategoryIconView(Context context, Album album, int position) {
        super(context);
        this.categoryId = album.id;
        this.position = position;
        View v = LayoutInflater.from(context).inflate(R.layout.cv_cat_icon, this);
        LinearLayout bg = (LinearLayout) v.findViewById(R.id.LL_CatColor);
        ImageView icon = (ImageView) v.findViewById(R.id.IV_CatIcon);

        // album.color must be bare hex digits such as "FF8800", because "#" is prepended and
        // parseColor throws on anything it cannot read.
        bg.setBackgroundColor(Color.parseColor("#" + album.color));
        Picasso.with(context).load(album.iconUrl).into(icon);
    }
}

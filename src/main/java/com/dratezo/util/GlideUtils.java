/*
 * Loads url into imageView with Glide, tied to the given context, and shows ic_stub until the
 * image arrives.
 */
package com.dratezo.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratezo.R;

public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.ic_stub).into(imageView);
    }
}

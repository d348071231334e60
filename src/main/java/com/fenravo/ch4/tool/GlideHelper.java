package com.fenravo.ch4.tool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

public class GlideHelper {

    /**
     * Loads url into imageView, cross-fading over crossFadeDuration ms; a failed load shows the
     * colour errorColorRes.
     */
    public static void loadImageWithCrossFadeTransition(Context context, ImageView imageView, String url,
                                                        int crossFadeDuration, int errorColorRes) {
        // errorColorRes must be a colour resource id. It is resolved through the context, so a raw
        // ARGB value would be looked up as an id and fail.
        Glide.with(context)
                .load(url)
                .crossFade(crossFadeDuration)
                .error(new ColorDrawable(ContextCompat.getColor(context, errorColorRes)))
                .into(imageView);
    }
}

/*
 * Thin wrappers over Glide.with(context).load(...) for a URL or a resource id. loadImage360 adds
 * R.drawable.placeholder shown until the image arrives, and loadImage360Noplaceholder behaves like
 * the URL loadImage. loadImageViewTarget decodes to a Bitmap and hands it to the given target
 * instead of an ImageView.
 */
package com.ixdetro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.androidesk.R;

/**
 * Glide 加载图片
 */
public class GlideUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /** 带占位图 */
    public static void loadImage360(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.placeholder).into(imageView);
    }

    public static void loadImage360Noplaceholder(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageViewTarget(Context context, String url, SimpleTarget<Bitmap> target) {
        // asBitmap makes Glide deliver a Bitmap, matching the SimpleTarget<Bitmap> type.
        Glide.with(context).load(url).asBitmap().into(target);
    }
}

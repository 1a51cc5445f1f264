/*
 * Adapts Glide to the banner view's image-loader interface, so every banner slot's path is fetched
 * and drawn by Glide into the given ImageView.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.godinsec.bannerlib.view.BannerView;

/**
 * Loads the banner images with Glide.
 */
public class GlideImageLoader implements BannerView.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}

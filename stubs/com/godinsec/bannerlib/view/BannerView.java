/*
 * Stand-in for the maker's banner carousel (com.godinsec.bannerlib), which no registry serves: a
 * small working image carousel with the chained calls the app makes. It shows the images through
 * the given loader, turns pages on its delay and reports the page shown and tapped.
 */
package com.godinsec.bannerlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.AdSlideListener;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

    /**
     * Puts one image, given by its address, into an ImageView.
     */
    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    private boolean autoPlay;
    private int delayTime = 2000;
    private ImageLoader imageLoader;
    private List<String> images = new ArrayList<>();
    private AdSlideListener listener;
    private int current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % getChildCount());
            handler.postDelayed(this, delayTime);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerView setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public BannerView setBannerLayoutParams(LinearLayout.LayoutParams params) {
        setLayoutParams(params);
        return this;
    }

    public BannerView setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public BannerView setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public BannerView setBannerListener(AdSlideListener listener) {
        this.listener = listener;
        return this;
    }

    /** The ad source of the images; the placeholder carousel shows them all alike. */
    public void setManufacturer(int manufacturer) {
    }

    /**
     * Builds one page per image and shows the first. A single image never turns, and its show is
     * left to the caller.
     */
    public BannerView start() {
        release();
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int page = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(page);
                    }
                }
            });
            imageLoader.displayImage(getContext(), images.get(i), imageView);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (images.size() > 1) {
            showPage(0);
            if (autoPlay) {
                handler.postDelayed(turn, delayTime);
            }
        }
        return this;
    }

    public void release() {
        handler.removeCallbacks(turn);
    }

    private void showPage(int page) {
        current = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.onBannerShow(page);
        }
    }
}

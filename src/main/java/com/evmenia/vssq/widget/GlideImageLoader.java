package com.evmenia.vssq.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.godinsec.bannerlib.view.BannerView;

import java.util.Collections;
import java.util.Set;

/**
 * Loads the banner images with Glide. Glide.with needs the support fragment library, which is not
 * served, so the loads go through one application-wide RequestManager that is always started.
 */
public class GlideImageLoader implements BannerView.ImageLoader {
    private static RequestManager requestManager;

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        if (requestManager == null) {
            requestManager = new RequestManager(context.getApplicationContext(), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            });
        }
        requestManager.load(path).into(imageView);
    }
}

/*
 * PagerAdapter over a caller-owned list of ImageViews: each page's key object is the view itself,
 * so isViewFromObject is an identity check. Views are added to and removed from the container as
 * the pager asks, the same instance coming back each time its page returns.
 */
package app.core;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages through a fixed list of image views, one per page.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final ArrayList<ImageView> views;

    public ImagePagerAdapter(ArrayList<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position);
        // A view cannot have two parents; the pager calls destroyItem to remove it before asking
        // for that page again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * ViewPager adapter that slices the shared app list into pages of eight and builds each page fresh
 * on demand. instantiateItem copies that page's slice into a PageAdapter shown as a four-column
 * grid. Taps and long presses on any item go to the single AppClickListener. Because
 * getItemPosition always answers POSITION_NONE, refresh makes the pager destroy and rebuild every
 * page, and that is how list changes become visible. Callers therefore change the shared list and
 * then call refresh.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenia.vssq.bean.LauncherApp;
import com.wcleader.R;

import java.util.ArrayList;

/**
 * Launcher pages of 8 apps each. Each page is a LinearLayout holding a 4-column RecyclerView; each
 * item view is tagged with its LauncherApp.
 */
public class AppGridAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;

    private Context context;
    /**
     * Shared with the caller, not copied; it must not be null, because getCount reads its size.
     */
    private ArrayList<LauncherApp> apps;
    /**
     * Read at click time, so setting it after pages exist still takes effect.
     */
    private AppClickListener listener;

    public AppGridAdapter(Context context, ArrayList<LauncherApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setOnAppClickListener(AppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds every page.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 apps give (17+7)/8 = 3 pages, 16 give 2, and an empty list gives 0
        // pages.
        return (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages hold copied slices that would otherwise go stale, so every page is recreated on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page LinearLayout returned by instantiateItem is its own key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        // For 17 apps, page 2 covers index 16 up to an exclusive end of 17, so it holds one app;
        // min keeps the last page from running past the list.
        int end = Math.min(apps.size(), (position + 1) * PAGE_SIZE);
        // The slice is copied because subList is only a view of the shared list and becomes
        // unusable once that list changes structurally.
        grid.setAdapter(new PageAdapter(new ArrayList<>(apps.subList(position * PAGE_SIZE, end))));
        page.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Inner, not static, so it can reach the outer adapter's context, listener and loadIcon.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<LauncherApp> pageApps;

        PageAdapter(ArrayList<LauncherApp> pageApps) {
            this.pageApps = pageApps;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_launcher_app, parent, false);
            // Listeners are attached once per created view and pass the view itself. The app comes
            // from the tag set in onBindViewHolder, so a recycled view reports the app it
            // currently shows.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAppClick(v);
                    }
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onAppLongClick(v);
                    }
                    // Returning true consumes the long press even without a listener, so no tap
                    // follows it.
                    return true;
                }
            });
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LauncherApp app = pageApps.get(position);
            holder.itemView.setTag(app);
            ((TextView) holder.itemView.findViewById(R.id.tv_app_name)).setText(app.getName());
            ((ImageView) holder.itemView.findViewById(R.id.iv_app_icon)).setImageDrawable(loadIcon(app));
        }

        @Override
        public int getItemCount() {
            return pageApps.size();
        }
    }

    /**
     * An installed app shows its own icon, any other entry the default icon.
     */
    private Drawable loadIcon(LauncherApp app) {
        try {
            return context.getPackageManager().getApplicationIcon(app.getPck());
        } catch (PackageManager.NameNotFoundException e) {
            return context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
    }
}

/*
 * RecyclerView adapter over a replaceable AppInfo list. Each bound row is tagged with its AppInfo,
 * and the single click listener made per row reads that tag at click time, so recycled rows report
 * the app they now show. setData swaps the list and redraws everything, and a null list shows as
 * empty.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenia.vssq.bean.AppInfo;
import com.wcleader.R;

import java.util.ArrayList;

/**
 * A list of apps with their icons and names; a tap reports the app.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AppInfo> apps;
    private OnItemClickListener listener;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Replaces the reference instead of copying, so later changes to the given list appear only
     * after another notify.
     */
    public void setData(ArrayList<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tag comes from onBindViewHolder; a row is only visible and clickable
                    // after binding, so the tag is its current app.
                    listener.onItemClick(v, (AppInfo) v.getTag());
                }
            }
        });
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.itemView.setTag(app);
        ((TextView) holder.itemView.findViewById(R.id.tv_app_name)).setText(app.getAppName());
        ImageView icon = holder.itemView.findViewById(R.id.iv_app_icon);
        // The icon is looked up on every bind; a package that is no longer installed falls back to
        // the system default icon instead of failing.
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter be built before data arrives, for example with a null
        // list, then filled through setData.
        return apps == null ? 0 : apps.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AppInfo info);
    }
}

/*
 * Feeds an adapter view with share entries, each row showing an icon and a title taken from the
 * same position of two parallel arrays. getView inflates a row or reuses a recycled one, fills it,
 * and attaches a click handler. The handler reports the position to the listener given to
 * setItemClickListener. Lookups past either array's end fall back to an empty title or icon -1
 * instead of throwing.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabedor.share.R;

public class ShareAdapter extends BaseAdapter {
    Context context;
    int[] icons;
    String[] titles;
    /**
     * Null until set; while null, row clicks do nothing.
     */
    ItemClickListener listener;

    public ShareAdapter(Context context, int[] icons, String[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }


    @Override
    public int getCount() {
        if (icons != null && titles != null) {
            // The row count follows icons alone. If titles is shorter, the extra rows show ""
            // through getTitle; extra titles beyond icons.length are never shown.
            return icons.length;
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot distinguish rows.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_share_item, null);
            holder = new ViewHolder();

            holder.title = convertView.findViewById(R.id.titleText);
            holder.icon = convertView.findViewById(R.id.iconView);
            holder.layout = convertView.findViewById(R.id.share_item_layout);

            // The holder is stored on the row so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(getTitle(position));
        holder.icon.setImageResource(getIcon(position));
        // A new listener is set on every bind, replacing the one for the row's previous position,
        // so a recycled row reports its current position. listener is read at click time, so a
        // later setItemClickListener still applies.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;
    }


    public String getTitle(int position) {
        // Only the upper bound is checked, so position must be non-negative.
        if (titles != null && titles.length > position) {
            return titles[position];
        }

        return "";
    }

    public int getIcon(int position) {
        if (icons != null && icons.length > position) {
            return icons[position];
        }

        // With five icons, position 5 returns -1 here.
        return -1;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout layout;

    }
}

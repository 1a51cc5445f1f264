/*
 * Feeds stored system messages to a ListView, one row per message showing time, title, content and
 * a more section. Rows are recycled through a ViewHolder kept in the view's tag. Type "0" fills
 * title and text, while type "1" shows a fixed title with the custom text. The more section and
 * its divider line appear only when the message has a non-empty url.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wcleader.R;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {
    private static final String TAG = "SystemMessagesAdapter";
    private LayoutInflater inflater;
    private ArrayList<SystemMessage> messages;
    private Context context;

    public SystemMessageAdapter(Context context,
                                ArrayList<SystemMessage> dataList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setMessages(dataList);
    }

    /**
     * A null list becomes an empty one, so getCount and getView never see null. A non-null list is
     * kept by reference, so changes made to it later from outside need another
     * notifyDataSetChanged.
     */
    public void setMessages(ArrayList<SystemMessage> dataList) {
        if(dataList == null){
            messages = new ArrayList<>();
        }else{
            messages = dataList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SystemMessageAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new SystemMessageAdapter.ViewHolder();
            // Inflated with a null parent, so the layout params of the XML root are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.item_system_messages, null);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            holder.lineView = convertView.findViewById(R.id.tv_line);
            holder.moreLayout = convertView.findViewById(R.id.rl_more);
            convertView.setTag(holder);
        } else {
            holder = (SystemMessageAdapter.ViewHolder) convertView.getTag();
        }
        SystemMessage message = messages.get(position);
        holder.timeView.setText(message.getTime());
        if (message.getType() != null) {
            if ("0".equals(message.getType())) {
                holder.titleView.setText(message.getTitle());
                holder.contentView.setText(message.getText());
            } else if ("1".equals(message.getType())) {
                holder.titleView.setText("消息");
                holder.contentView.setText(message.getCustom());
            }
            // Divider and more section are toggled together: a null or empty url hides both, and
            // any other url shows both.
            if (message.getUrl() != null && !("").equals(message.getUrl())) {
                holder.lineView.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        private TextView lineView;
        private RelativeLayout moreLayout;

        private ViewHolder() {}
    }
}

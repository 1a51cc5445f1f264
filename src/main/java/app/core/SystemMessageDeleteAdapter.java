/*
 * Shows the same message rows as SystemMessageAdapter, adding a checkbox to each row. Checked
 * state lives in a map from list position to boolean, which is rebuilt as all false whenever
 * messages are set. Each checkbox click flips its position's entry and passes the whole map to the
 * registered OnCheckListener. Callers read the selection back by position through
 * getCheckedStates.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wcleader.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemMessageDeleteAdapter extends BaseAdapter {
    private static final String TAG = "SystemMessagesAdapter";
    private LayoutInflater inflater;
    private ArrayList<SystemMessage> messages;
    /**
     * Keyed by position, not message id, so it only describes the current list. setMessages
     * replaces it, discarding earlier selections.
     */
    private HashMap<Integer, Boolean> checkedStates;
    private OnCheckListener checkListener;
    private Context context;

    public SystemMessageDeleteAdapter(Context context,
                                      ArrayList<SystemMessage> dataList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setMessages(dataList);
    }

    /**
     * Every position from 0 to size-1 starts unchecked; three messages give {0=false, 1=false,
     * 2=false}. getView unboxes these entries, so each position must have one.
     */
    public void setMessages(ArrayList<SystemMessage> dataList) {
        if(dataList == null){
            messages = new ArrayList<>();
        }else{
            messages = dataList;
        }
        checkedStates = new HashMap<>();
        for (int i = 0; i < messages.size(); i++) {
            checkedStates.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the map itself, so the caller sees later clicks, and the caller's own changes reach
     * the rows on the next bind.
     */
    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SystemMessageDeleteAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new SystemMessageDeleteAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_system_messages_delete, null);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            holder.lineView = convertView.findViewById(R.id.tv_line);
            holder.moreLayout = convertView.findViewById(R.id.rl_more);
            holder.checkBox = convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (SystemMessageDeleteAdapter.ViewHolder) convertView.getTag();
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
            if (message.getUrl() != null && !("").equals(message.getUrl())) {
                holder.lineView.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);
            }
        }

        // Set from the map on every bind, because a recycled row still shows the check state of
        // its previous position.
        holder.checkBox.setChecked(checkedStates.get(position));
        // A new listener per bind captures this row's position and replaces the one from the row's
        // earlier use. The map, not the CheckBox, decides the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkedStates.get(position)) {
                    checkedStates.put(position, false);
                } else {
                    checkedStates.put(position, true);
                }
                // After every click, checking or unchecking, the listener gets the adapter's own
                // map.
                if (checkListener != null) {
                    checkListener.onCheckChanged(checkedStates);
                }
            }
        });
        return convertView;
    }

    /**
     * 定义回调
     */
    public interface OnCheckListener {
        void onCheckChanged(HashMap<Integer, Boolean> checkedStates);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    /**
     * Caches the same child views as the plain adapter's holder, plus the checkbox.
     */
    class ViewHolder {
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        private TextView lineView;
        private CheckBox checkBox;
        private RelativeLayout moreLayout;

        private ViewHolder() {}
    }
}

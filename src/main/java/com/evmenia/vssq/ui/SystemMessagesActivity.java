/*
 * Lists push messages stored behind UserManager2.SYSTEM_MESSAGE_URI and lets the user delete them.
 * One shared list, messages, is filled by loadMessages and read by both the plain adapter and the
 * checkbox adapter. The "编辑" header toggles which adapter the ListView shows. Checked positions
 * from the delete adapter are turned into row ids and deleted through the content resolver, then
 * the list is reloaded. The SystemMessageView methods run in a fixed order from onCreate: header,
 * load, then list wiring.
 */
package com.evmenia.vssq.ui;

import app.core.SystemMessage;
import app.core.SystemMessageAdapter;
import app.core.SystemMessageDeleteAdapter;
import app.core.SystemMessageView;
import app.core.UserManager2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.wcleader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The stored push messages, newest first; a tapped message with a url opens that page. "编辑"
 * switches to a list with checkboxes whose checked messages "删除" deletes.
 */
public class SystemMessagesActivity extends Activity implements SystemMessageView {
    /**
     * This one list object is given to both adapters and is cleared and refilled in place by
     * loadMessages, so it must never be replaced by a new list.
     */
    private ArrayList<SystemMessage> messages = new ArrayList<>();
    private SystemMessageAdapter adapter;
    private SystemMessageDeleteAdapter deleteAdapter;
    private ListView listView;
    /**
     * True while the checkbox list is shown; only the edit button's listener flips it.
     */
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_messages);
        findViewById(R.id.system_messages_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView edit = findViewById(R.id.tv_edit);
        listView = findViewById(R.id.lv_messages);
        // Both adapters must exist before loadMessages, because loadMessages ends by calling
        // adapter.setMessages.
        adapter = new SystemMessageAdapter(this, messages);
        deleteAdapter = new SystemMessageDeleteAdapter(this, messages);
        setupHeader(this, (TextView) findViewById(R.id.tv_title), edit);
        // Loading comes before setupList, so the plain adapter already holds the rows when it is
        // attached.
        loadMessages(this);
        setupList(this, edit, (TextView) findViewById(R.id.tv_delete), listView, deleteAdapter);
    }

    @Override
    public void setupHeader(Activity activity, TextView title, TextView edit) {
        title.setText("系统消息");
        edit.setText("编辑");
    }

    @Override
    public void setupList(final Activity activity, final TextView edit, final TextView delete,
                          final ListView listView, final SystemMessageDeleteAdapter deleteAdapter) {
        // The list starts in the plain, non-editing mode.
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the rows in messages because both come from the same list,
                // ordered newest first by "_id DESC"; a row with an empty url does nothing when
                // tapped.
                String url = messages.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(activity, NewWebViewActivity.class).putExtra("URL", url));
                }
            }
        });
        deleteAdapter.setOnCheckListener(new SystemMessageDeleteAdapter.OnCheckListener() {
            @Override
            public void onCheckChanged(HashMap<Integer, Boolean> checkedStates) {
                updateCheckedState(checkedStates);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                // The delete adapter is given the current list each time the mode changes, so its
                // checks start from the rows as they are now.
                deleteAdapter.setMessages(messages);
                listView.setAdapter(editing ? deleteAdapter : SystemMessagesActivity.this.adapter);
                edit.setText(editing ? "取消" : "编辑");
                delete.setVisibility(editing ? View.VISIBLE : View.GONE);
                // Delete stays disabled until updateCheckedState sees at least one checked row.
                delete.setEnabled(false);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked key is a list position that is mapped to its row id; all deletes
                // run before the reload, because the reload would shift the positions these keys
                // point to.
                for (Map.Entry<Integer, Boolean> entry : deleteAdapter.getCheckedStates().entrySet()) {
                    if (entry.getValue()) {
                        deleteMessage(activity, messages.get(entry.getKey()).id);
                    }
                }
                // Reloading refills messages from the provider, so the deleted rows drop out of
                // both adapters.
                loadMessages(activity);
                // The list changed size, so the checks start again from its new positions.
                deleteAdapter.setMessages(messages);
                delete.setEnabled(false);
            }
        });
    }

    @Override
    public void loadMessages(Context context) {
        messages.clear();
        // A null projection asks for every column; the loop then reads each one by name, so the
        // provider must return all eight of them.
        Cursor cursor = context.getContentResolver().query(UserManager2.SYSTEM_MESSAGE_URI,
                null, null, null, "_id DESC");
        // A null cursor leaves the list empty, and the adapters are still told about it below.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SystemMessage message = new SystemMessage();
                message.id = cursor.getInt(cursor.getColumnIndex("_id"));
                message.title = cursor.getString(cursor.getColumnIndex("title"));
                message.text = cursor.getString(cursor.getColumnIndex("text"));
                message.custom = cursor.getString(cursor.getColumnIndex("custom"));
                message.url = cursor.getString(cursor.getColumnIndex("url"));
                message.time = cursor.getString(cursor.getColumnIndex("time"));
                message.type = cursor.getString(cursor.getColumnIndex("type"));
                message.unRead = cursor.getString(cursor.getColumnIndex("unRead"));
                messages.add(message);
            }
            cursor.close();
        }
        // The plain adapter is given the refreshed list here; the delete adapter is updated by its
        // own callers.
        adapter.setMessages(messages);
    }

    @Override
    public void deleteMessage(Context context, int id) {
        context.getContentResolver().delete(UserManager2.SYSTEM_MESSAGE_URI, "_id=?",
                new String[]{String.valueOf(id)});
    }

    @Override
    public void updateCheckedState(HashMap<Integer, Boolean> checkedStates) {
        // The delete button is enabled exactly when any row in the map is checked; an empty map
        // disables it.
        findViewById(R.id.tv_delete).setEnabled(checkedStates.containsValue(true));
    }
}

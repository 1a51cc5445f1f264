/*
 * Contract for the system message screen: wiring header and list widgets with the delete adapter,
 * loading messages, deleting one by id, and reacting to changes in the checked-state map.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

public interface SystemMessageView {

    void setupHeader(Activity activity, TextView title, TextView edite);

    void setupList(Activity activity, TextView edite, TextView delete, ListView listView, SystemMessageDeleteAdapter adapter);

    void loadMessages(Context context);

    void deleteMessage(Context context, int id);

    void updateCheckedState(HashMap<Integer, Boolean> checkedStates);

}

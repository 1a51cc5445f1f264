/*
 * Callback given a dialog and the view that triggered an action.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

public interface DialogActionListener {
    void onDialogAction(Dialog dialog, View view);
}

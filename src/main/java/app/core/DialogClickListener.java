/*
 * Callback for a click in a dialog, with the dialog and anchor view.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

public interface DialogClickListener {
    void onDialogClick(Dialog dialog, View anchor);
}

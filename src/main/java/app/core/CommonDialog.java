/*
 * Base dialog built from a layout and an id list. It makes itself the click listener of each
 * listed view and forwards every such click, with itself, to one replaceable action listener.
 * Clicks that arrive before a listener is set are dropped.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.wcleader.R;

/**
 * Dialog on the given layout. A click on any view whose id is in clickableIds goes to the action
 * listener.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private DialogActionListener actionListener;

    public CommonDialog(Context context, int layoutResId, int[] clickableIds) {
        super(context, R.style.Dialog_bocop);
        setContentView(layoutResId);
        for (int id : clickableIds) {
            // Every listed id must exist in the layout, since findViewById gives null for a
            // missing one and the call then throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setActionListener(DialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View view) {
        if (actionListener != null) {
            actionListener.onDialogAction(this, view);
        }
    }
}

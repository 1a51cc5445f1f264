/*
 * Loading dialog in the app's dialog style whose text is set once in onCreate, so a message must
 * go to the constructor to replace the layout's default.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.wcleader.R;

/**
 * Spinner with a message; without one the layout's own text shows.
 */
public class LoadingDialog extends Dialog {
    /**
     * Null, from the one-argument constructor, keeps the text the layout itself shows.
     */
    private String message;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Dialog_bocop);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        if (message != null) {
            ((TextView) findViewById(R.id.loading_message)).setText(message);
        }
    }
}

/*
 * Dialog in the app's dialog style that inflates the update layout and puts the constructor's
 * message into its messageText view when it is created.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.wcleader.R;

/**
 * Dialog showing one message. The text is applied in onCreate, so it must be given to the
 * constructor.
 */
public class MessageDialog extends Dialog {
    private String message;

    public MessageDialog(Context context, String message) {
        super(context, R.style.Dialog_bocop);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update layout is reused here, so it must contain a view with id messageText for the
        // text to be set.
        setContentView(R.layout.dialog_update);
        TextView contentText = findViewById(R.id.messageText);
        contentText.setText(message);
    }
}

/*
 * A title-less dialog whose submit button trims the entered code and, when anything is left, hands
 * it to the given LoginController and closes. An empty or all-space input leaves the dialog open
 * and does nothing.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.wcleader.R;

/**
 * Asks for an invite code and uploads it through the sign-in screen's LoginController: at once
 * for a signed-in user, else once the sign-in succeeds. The server's answer is shown as a toast
 * by LoginController.
 */
public class InviteDialog extends Dialog {
    private LoginController loginController;

    public InviteDialog(Context context, LoginController loginController) {
        super(context);
        this.loginController = loginController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite);
        // Final so the click listener can read the field when the button is pressed.
        final EditText codeInput = findViewById(R.id.invite_code);
        findViewById(R.id.invite_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                if (code.length() > 0) {
                    loginController.uploadShareCode(code);
                    dismiss();
                }
            }
        });
    }
}

package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.wcleader.R;

/**
 * Asks for an invite code and uploads it for the signed-in user; the server's answer is shown
 * as a toast by LoginController.
 */
public class InviteDialog extends Dialog {

    public InviteDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite);
        final EditText codeInput = (EditText) findViewById(R.id.invite_code);
        findViewById(R.id.invite_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                if (code.length() > 0) {
                    new LoginController(getContext()).uploadShareCode(code);
                    dismiss();
                }
            }
        });
    }
}

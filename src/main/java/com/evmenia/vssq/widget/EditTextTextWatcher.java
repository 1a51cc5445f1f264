/*
 * A TextWatcher that trims text past maxLength after each change and moves the cursor to the end
 * of what is kept.
 */
package com.evmenia.vssq.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to at most maxLength characters, cutting what is typed past it.
 */
public class EditTextTextWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;

    public EditTextTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // For example, pasting 14 characters with a maximum of 11 deletes characters 11 to 14;
            // the delete causes this method to run again, and at length 11 nothing more is cut.
            s.delete(maxLength, s.length());
            editText.setSelection(maxLength);
        }
    }
}

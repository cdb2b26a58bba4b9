package com.quanotor.payment.generalflow.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Groups typed text by putting the separator char at the given indexes ("123 4567 8901" for
 * indexes 3 and 8) and keeps the caret after the same typed char.
 */
public class CertNumTextWatcher implements TextWatcher {
    private final EditText edit;
    private final ArrayList<Integer> positions;
    private final char separator;
    private boolean formatting = false;

    public CertNumTextWatcher(EditText edit, ArrayList<Integer> positions, char separator) {
        this.edit = edit;
        this.positions = positions;
        this.separator = separator;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || positions == null || positions.isEmpty()) {
            return;
        }
        String text = s.toString();
        int caret = edit.getSelectionEnd();
        int typedBeforeCaret = 0;
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == separator) {
                continue;
            }
            raw.append(c);
            if (i < caret) {
                typedBeforeCaret++;
            }
        }
        StringBuilder out = new StringBuilder();
        int newCaret = -1;
        for (int i = 0; i < raw.length(); i++) {
            while (positions.contains(out.length())) {
                out.append(separator);
            }
            out.append(raw.charAt(i));
            if (i + 1 == typedBeforeCaret) {
                newCaret = out.length();
            }
        }
        if (newCaret < 0) {
            newCaret = typedBeforeCaret == 0 ? 0 : out.length();
        }
        // set again also when unchanged: each edit reaches the other watchers twice (the card
        // page's number watcher acts on every second call)
        formatting = true;
        s.replace(0, s.length(), out);
        formatting = false;
        edit.setSelection(Math.min(newCaret, edit.getText().length()));
    }
}

/*
 * A text field that attaches a watcher to itself in its constructor and hands the whole text to
 * the listener after every edit. That includes partial PINs and deletions, so the listener decides
 * when the PIN is complete. focus() takes focus and opens the keyboard, and setError recolours the
 * text.
 */
package com.galsatra.client.control;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/** A PIN field that tells its listener each time the entered PIN changes. */
public class PinEntryEditText extends AppCompatEditText {
    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private OnPinEnteredListener listener;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not reported. The Editable passed is the
                // field's live text, not a copy.
                if (listener != null) listener.onPinEntered(s);
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    public void focus() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput acts only on a focused view, which is why requestFocus runs first.
        imm.showSoftInput(this, 0);
    }

    /** Marks the PIN as wrong (red) or clears the mark. */
    public void setError(boolean error) {
        // Clearing the mark sets the text to black, not back to the theme's text colour.
        setTextColor(error ? Color.RED : Color.BLACK);
    }
}

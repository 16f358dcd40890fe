package com.coui.appcompat.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the UI library's input field with a character count (not served by any registry):
 * a vertical LinearLayout holding an AppCompatEditText and a TextView that shows the text's
 * length; each change is reported to the OnEditTextChangeListener.
 */
public class COUIInputView extends LinearLayout {

    public interface OnEditTextChangeListener {
        void afterTextChanged(Editable editable);
    }

    private final AppCompatEditText editText;
    private final TextView countTextView;
    private OnEditTextChangeListener listener;

    public COUIInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new AppCompatEditText(context);
        countTextView = new TextView(context);
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(countTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countTextView.setText(String.valueOf(s.length()));
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
    }

    public AppCompatEditText getEditText() {
        return editText;
    }

    public TextView getCountTextView() {
        return countTextView;
    }

    public void setOnEditTextChangeListener(OnEditTextChangeListener listener) {
        this.listener = listener;
    }
}

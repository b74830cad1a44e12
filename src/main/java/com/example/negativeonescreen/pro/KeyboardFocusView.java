/*
 * Floating dialog that manages the soft keyboard around an editable custom view. Adding a custom
 * view posts run, which opens the keyboard and focuses the first EditText inside it. An outside
 * tap or back press first closes a visible keyboard and dismisses only on a press made while the
 * keyboard is hidden. Dismissal itself hides any keyboard left open.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class KeyboardFocusView extends FloatingDialog implements FloatingDialog.OnDismissedListener, Runnable {

    public KeyboardFocusView(Context context) {
        super(context);
        // Registering itself makes onDismissed run on dismissal, so the keyboard is not left
        // showing after the dialog is gone.
        dismissListener = this;
        setFocusable(true);
    }

    public boolean isKeyboardVisible() {
        try {
            // hidden API, so it is called through reflection
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            Method method = imm.getClass().getMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            // A height of 100 pixels or less counts as hidden, and any reflection failure also
            // reports hidden.
            return ((int) method.invoke(imm)) > 100;
        } catch (Exception ignore) {
            return false;
        }
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling flips the current state, so each caller here checks isKeyboardVisible first to
        // get the intended direction.
        imm.toggleSoftInput(0, 0);
    }

    @Override
    public void onOutsideClick() {
        if (isKeyboardVisible()) {
            toggleKeyboard();
        } else {
            dismiss();
        }
    }

    @Override
    public void onBackKey() {
        onOutsideClick();
    }

    @Override
    public void run() {
        // If the keyboard is already up, the method returns without moving focus.
        if (!isKeyboardVisible()) {
            toggleKeyboard();
        } else {
            return;
        }

        // Child 1 of contentLayout is taken as the custom view only when there are more than three
        // children; otherwise nothing gets focus.
        View customView = contentLayout.getChildCount() > 3 ? contentLayout.getChildAt(1) : null;
        if (customView != null)
            focusFirstEditText(customView);
    }

    /**
     * Searches depth-first in child order and stops at the first EditText, returning true up the
     * recursion; for text "abc" the caret goes to index 3, the end.
     */
    public final boolean focusFirstEditText(View view) {
        if (view instanceof EditText) {
            EditText editText = ((EditText) view);
            String text = editText.getText().toString();
            text = TextUtils.isEmpty(text) ? "" : text;
            editText.setSelection(text.length());
            editText.requestFocus();
            return true;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (focusFirstEditText(group.getChildAt(i)))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onDismissed() {
        if (isKeyboardVisible())
            toggleKeyboard();
    }

    @Override
    public FloatingDialog addCustomView(View customView) {
        // Posting defers run until after the superclass call below has added the view.
        customView.post(this);
        super.addCustomView(customView);
        return this;
    }
}

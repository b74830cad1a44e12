/*
 * Dialog with one black text field, 16 dp in from each side, and an OK button whose text must pass
 * listener.validate before the dialog closes.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;

public class TextInputDialog extends KeyboardFocusView implements FloatingDialog.OnButtonClickListener {
    public OnTextConfirmListener listener;
    public EditText inputField;
    public interface OnTextConfirmListener{
        /**
         * Return true to accept the text and close the dialog.
         */
        boolean validate(String text);
    }
    public TextInputDialog(Context context) {
        super(context);
        inputField = new EditText(context);
        // The MATCH_PARENT width passes to the card through addCustomView, so the card fills the
        // root's width.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = (int) DensityUtil.dpToPx(16);
        inputField.setLayoutParams(layoutParams);
        inputField.setTextColor(Color.BLACK);
        setThirdButton(R.string.ok, this);
        this.addCustomView(inputField);
    }

    @Override
    public void onButtonClick(int index, FloatingDialog dialog) {
        // With no listener, or when validate returns false, the dialog stays open so the text can
        // be corrected.
        if (listener != null && listener.validate(inputField.getText().toString())) {
            dismiss();
        }
    }
}

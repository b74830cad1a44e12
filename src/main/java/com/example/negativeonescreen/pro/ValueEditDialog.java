/*
 * Dialog with four number fields that edits a card's left, top, right and bottom margins, in
 * portrait for mode 0 or landscape for mode 1. The constructor prefills the fields from the item.
 * The OK button parses them back, clears the item's changed flag, marks its pager dirty and
 * dismisses the dialog. Any other mode leaves the fields blank, and OK then writes nothing but
 * still marks the pager dirty and closes.
 */
package com.example.negativeonescreen.pro;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class ValueEditDialog extends KeyboardFocusView implements FloatingDialog.OnButtonClickListener {
    public CardItem item;
    public int mode;
    public EditText leftInput;
    public EditText topInput;
    public EditText rightInput;
    public EditText bottomInput;

    public ValueEditDialog(CardItem item, int mode) {
        super(item.getView(null).getContext());
        this.item = item;
        this.mode = mode;
        View content = inflateContent(R.layout.card_margins);
        leftInput = (EditText) content.findViewById(R.id.left);
        topInput = (EditText) content.findViewById(R.id.top);
        rightInput = (EditText) content.findViewById(R.id.right);
        bottomInput = (EditText) content.findViewById(R.id.bottom);
        // Portrait fields accept only unsigned digits; the landscape fields below also accept a
        // minus sign, so negative landscape margins are possible.
        if (mode == 0) {
            leftInput.setText(String.valueOf(item.portraitLeft));
            topInput.setText(String.valueOf(item.portraitTop));
            rightInput.setText(String.valueOf(item.portraitRight));
            bottomInput.setText(String.valueOf(item.portraitBottom));
            leftInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            topInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            rightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            bottomInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            setTitleRes(R.string.portrait);
        } else if (mode == 1) {
            leftInput.setText(String.valueOf(item.landscapeLeft));
            topInput.setText(String.valueOf(item.landscapeTop));
            rightInput.setText(String.valueOf(item.landscapeRight));
            bottomInput.setText(String.valueOf(item.landscapeBottom));
            leftInput.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            topInput.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            rightInput.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            bottomInput.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            setTitleRes(R.string.landscape);
        }
        // OK is placed as the third button, and this dialog handles its click.
        setThirdButton(R.string.ok, this);
        addCustomView(content);
    }

    /**
     * Blank text becomes 0, so clearing a field resets that margin, e.g. an empty top field stores
     * 0.
     */
    public final int parseValue(EditText editText) {
        try {
            return TextUtils.isEmpty(editText.getText()) ? 0 : Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            // a lone sign or an overlong number counts as empty
            return 0;
        }
    }

    @Override
    public void onButtonClick(int id, FloatingDialog dialog) {
        // The button id is not checked: any click reported here saves the values for the current
        // mode.
        if (mode == 0) {
            item.portraitLeft = parseValue(leftInput);
            item.portraitTop = parseValue(topInput);
            item.portraitRight = parseValue(rightInput);
            item.portraitBottom = parseValue(bottomInput);
        } else if (mode == 1) {
            item.landscapeLeft = parseValue(leftInput);
            item.landscapeTop = parseValue(topInput);
            item.landscapeRight = parseValue(rightInput);
            item.landscapeBottom = parseValue(bottomInput);
        }
        // Uses the same false flag as the other margin, color and text edits before marking the
        // pager dirty.
        item.setChanged(false);
        item.pager.markDirty();
        dismiss();
    }
}

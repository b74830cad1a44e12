package com.example.negativeonescreen.pro;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class ValueEditDialog extends KeyboardFocusView implements FloatingDialog.OnButtonClickListener {
    public CardItem item;
    public int mode;
    public EditText input1;
    public EditText input2;
    public EditText input3;
    public EditText input4;

    public ValueEditDialog(CardItem item, int mode) {
        super(item.getView(null).getContext());
        this.item = item;
        this.mode = mode;
        View content = inflateContent(R.layout.card_margins);
        input1 = (EditText) content.findViewById(R.id.left);
        input2 = (EditText) content.findViewById(R.id.top);
        input3 = (EditText) content.findViewById(R.id.right);
        input4 = (EditText) content.findViewById(R.id.bottom);
        if (mode == 0) {
            input1.setText(String.valueOf(item.portraitLeft));
            input2.setText(String.valueOf(item.portraitTop));
            input3.setText(String.valueOf(item.portraitRight));
            input4.setText(String.valueOf(item.portraitBottom));
            input1.setInputType(InputType.TYPE_CLASS_NUMBER);
            input2.setInputType(InputType.TYPE_CLASS_NUMBER);
            input3.setInputType(InputType.TYPE_CLASS_NUMBER);
            input4.setInputType(InputType.TYPE_CLASS_NUMBER);
            setTitleRes(R.string.portrait);
        } else if (mode == 1) {
            input1.setText(String.valueOf(item.landscapeLeft));
            input2.setText(String.valueOf(item.landscapeTop));
            input3.setText(String.valueOf(item.landscapeRight));
            input4.setText(String.valueOf(item.landscapeBottom));
            input1.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            input2.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            input3.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            input4.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            setTitleRes(R.string.landscape);
        }
        setThirdButton(R.string.ok, this);
        addCustomView(content);
    }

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
        if (mode == 0) {
            item.portraitLeft = parseValue(input1);
            item.portraitTop = parseValue(input2);
            item.portraitRight = parseValue(input3);
            item.portraitBottom = parseValue(input4);
        } else if (mode == 1) {
            item.landscapeLeft = parseValue(input1);
            item.landscapeTop = parseValue(input2);
            item.landscapeRight = parseValue(input3);
            item.landscapeBottom = parseValue(input4);
        }
        item.setChanged(false);
        item.pager.markDirty();
        dismiss();
    }
}

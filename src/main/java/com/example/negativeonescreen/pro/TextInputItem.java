package com.example.negativeonescreen.pro;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 标题：一行文字，点按后输入新的文字。
 */
@LayoutId(46)
public class TextInputItem extends CardItem implements View.OnClickListener, TextInputDialog.OnTextConfirmListener {
    // default text, shown until a text is entered
    @ViewId(50)
    public String defaultText;
    public TextView textView;

    @Override
    public View createView(ViewGroup parent) {
        textView = new TextView(parent.getContext());
        textView.setTextSize(20);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) DensityUtil.dpToPx(13);
        textView.setPadding(pad, pad, pad, pad);
        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public void updateView() {
        textView.setText(TextUtils.isEmpty(text) ? defaultText : text);
    }

    @Override
    public void setTextColor(int backgroundColor, int textColor) {
        if (textColor != -10) {
            textView.setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {
        TextInputDialog dialog = new TextInputDialog(v.getContext());
        dialog.inputField.setText(TextUtils.isEmpty(text) ? defaultText : text);
        dialog.listener = this;
        dialog.setTitle(v.getContext().getString(R.string.text));
        dialog.showWithGravity(v, Gravity.CENTER);
    }

    @Override
    public boolean validate(String input) {
        text = input;
        setChanged(true);
        return true;
    }
}

/*
 * A card item that shows its text as a bulleted list in one TextView made by createView.
 * updateView rebuilds that text from the text field each time it runs, giving each line its own
 * bullet. A tap on the view opens a centred share panel, and the item-click callback opens a
 * font-size editor. createView must run before updateView or setTextColor, because both use
 * textView.
 */
package com.example.negativeonescreen.pro;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

@LayoutId(52)
public class BulletTextItem extends CardItem implements View.OnClickListener {
    @ViewId(51)
    public String text;
    public TextView textView;
    @ViewId(50)
    public int textSize=13;

    @Override
    public void updateView() {
        // The text is cleared first because the loop below only appends to it.
        textView.setText(null);
        // Empty or null text sets zero padding and zero text size, so the item takes up no visible
        // room.
        if (TextUtils.isEmpty(text)) {
            textView.setPadding(0, 0, 0, 0);
            textView.setTextSize(0);
        } else {
            int pad = (int) DensityUtil.dpToPx(13);
            // The first item gets no top padding; every other side gets 13 dp.
            textView.setPadding(pad, isFirst ? 0 : pad, pad, pad);
            textView.setTextSize(textSize);
            // Each line keeps its newline except the last. For example, "a\nb" becomes "a\n" and
            // "b", so the list has no trailing blank line.
            String[] lines = text.split("\n");
            try {
                for (int i = 0, l = lines.length; i < l; i++) {
                    SpannableString line = new SpannableString(lines[i] + (i == l - 1 ? "" : "\n"));
                    // The span covers the whole line, including its newline. BulletSpan(20) sets a
                    // 20 px gap between bullet and text.
                    line.setSpan(new BulletSpan(20), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.append(line);
                }
            }catch (Exception e){
                // On any failure the message is shown as a toast for 1.5 s, and the lines appended
                // so far stay in place.
                ToastHelper.getInstance().show(e.getMessage(),1500);
            }
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public View createView(ViewGroup container) {
        textView=new TextView(container.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setOnClickListener( this);
        return textView;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onItemClick() {
        new FontSizeItem(this).show();
    }

    @Override
    public void setTextColor(int backgroundColor, int textColor) {
        textView.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        FloatingDialog shareTextPanel = new ShareTextPanel(this);
        ((FrameLayout.LayoutParams) shareTextPanel.contentLayout.getLayoutParams()).gravity= Gravity.CENTER;
        shareTextPanel.show(v);
    }
}

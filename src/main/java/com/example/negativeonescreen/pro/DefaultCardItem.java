package com.example.negativeonescreen.pro;

import android.view.View;
import android.view.ViewGroup;

/**
 * The card of a fresh default page: a text card with a welcome line (saved as a BulletTextItem).
 */
@LayoutId(52)
public class DefaultCardItem extends BulletTextItem {

    @Override
    public View createView(ViewGroup container) {
        if (text == null) {
            text = container.getContext().getString(R.string.welcome);
        }
        return super.createView(container);
    }
}

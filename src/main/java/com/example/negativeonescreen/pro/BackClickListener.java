/*
 * Routes a click on whatever view it is attached to into the given activity's onBackPressed.
 */
package com.example.negativeonescreen.pro;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final RecyclerActivity activity;

    public BackClickListener(RecyclerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}

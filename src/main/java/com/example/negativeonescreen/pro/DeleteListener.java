package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.activity.config.ConfigActivity;

// OK on ConfigActivity's "apply this workspace?" dialog: closes it and runs the apply task.
public class DeleteListener implements FloatingDialog.OnButtonClickListener {
    public final ConfigActivity activity;

    public DeleteListener(ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which, FloatingDialog dialog) {
        dialog.dismiss();
        activity.runTask();
    }
}

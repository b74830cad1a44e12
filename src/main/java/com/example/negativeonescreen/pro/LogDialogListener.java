/*
 * Text source that hands a CopyTextView the live log buffer. The StringBuilder itself is returned,
 * so later appends show up on the next getText call.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;

public class LogDialogListener implements CopyTextView.TextSource {
    public final Activity activity;
    public final StringBuilder log;

    public LogDialogListener(Activity activity, StringBuilder log) {
        this.activity = activity;
        this.log = log;
    }

    @Override
    public CharSequence getText() {
        return log;
    }
}

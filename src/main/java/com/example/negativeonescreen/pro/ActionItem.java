/*
 * Plain data for one item: icon or bitmap, title, message, source package, time and a
 * PendingIntent.
 */
package com.example.negativeonescreen.pro;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class ActionItem {
    public Icon icon;
    public Bitmap bitmap;
    public String message;
    public PendingIntent intent;
    public String title;
    public String packageName;
    public long time;
}

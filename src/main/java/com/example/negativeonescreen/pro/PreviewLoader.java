package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

// Loads the icon of a bundled APK off the main thread and shows it in the install dialog.
public class PreviewLoader extends Thread {
    public final Activity activity;
    public final ImageView imageView;
    public final String apkPath;

    public PreviewLoader(Activity activity, ImageView imageView, String apkPath) {
        this.activity = activity;
        this.imageView = imageView;
        this.apkPath = apkPath;
    }

    @Override
    public void run() {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
        ApplicationInfo applicationInfo = packageInfo == null ? null : packageInfo.applicationInfo;
        Drawable icon = null;
        if (applicationInfo != null) {
            applicationInfo.sourceDir = applicationInfo.publicSourceDir = apkPath;
            icon = applicationInfo.loadIcon(packageManager);
        }
        final Drawable drawable = icon;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (drawable == null) {
                    imageView.setImageResource(R.mipmap.default_icon);
                } else {
                    imageView.setImageDrawable(drawable);
                }
            }
        });
    }
}

/*
 * Loads the icon of an APK file off the main thread and shows it in an ImageView. The same
 * instance runs twice: on a worker thread it parses the archive and keeps the icon in drawable,
 * then posts itself to the main handler, where it applies that icon or a default one.
 */
package com.example.negativeonescreen.pro;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;

public class IconLoadTask implements Runnable
{

    public final ConfigDetailActivity activity;

    public Drawable drawable;

    public final ImageView imageView;

    public final String apkPath;

    public IconLoadTask(final ConfigDetailActivity activity, final ImageView imageView, final String apkPath)
    {
        this.activity = activity;
        this.imageView = imageView;
        this.apkPath = apkPath;
    }

    @Override
    public void run()
    {
        // Loads the icon in the background, then reposts itself to apply it on the main thread
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            if (this.drawable == null) {
                this.imageView.setImageResource(R.mipmap.default_icon);
            } else {
                this.imageView.setImageDrawable(this.drawable);
                // Cleared after use so the task does not keep the drawable alive.
                this.drawable = null;
            }
        }
        else
        {
            final PackageInfo packageInfo = this.activity.packageManager.getPackageArchiveInfo(this.apkPath, 0);
            final ApplicationInfo applicationInfo = packageInfo == null ? null : packageInfo.applicationInfo;
            if (applicationInfo != null) {
                // Both paths are set to the archive so loadIcon reads the icon resources from that
                // file.
                applicationInfo.sourceDir = applicationInfo.publicSourceDir = this.apkPath;
                this.drawable = applicationInfo.loadIcon(this.activity.packageManager);
            }
            TaskExecutor.getInstance().mainHandler.post(this);
        }
    }
}

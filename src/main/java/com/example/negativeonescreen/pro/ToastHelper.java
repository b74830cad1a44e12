package com.example.negativeonescreen.pro;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

public class ToastHelper implements Runnable {
    public static ToastHelper instance;
    public Toast toast;
    public long hideTime;

    public static ToastHelper getInstance() {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    instance = new ToastHelper();
                }
            }
        }
        return instance;
    }

    public void show(int resId) {
        show(MyAppliciation.instance.getText(resId), 2000);
    }

    // shows the text for about duration ms; may be called from any thread
    public void show(final CharSequence text, final long duration) {
        TaskExecutor.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Handler handler = TaskExecutor.getInstance().mainHandler;
                handler.removeCallbacks(ToastHelper.this);
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(MyAppliciation.instance, text,
                        duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
                hideTime = SystemClock.uptimeMillis() + duration;
                handler.postDelayed(ToastHelper.this, Math.min(duration, 3000));
            }
        });
    }

    // keeps the toast up until hideTime (a toast lasts 3.5 s at most), then hides it
    @Override
    public void run() {
        long left = hideTime - SystemClock.uptimeMillis();
        if (left <= 0) {
            toast.cancel();
        } else {
            toast.show();
            TaskExecutor.getInstance().mainHandler.postDelayed(this, Math.min(left, 3000));
        }
    }
}

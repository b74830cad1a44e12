package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A card showing a text fetched from {@link #messageUrl}, reloaded at most once an hour (and on a tap).
 * The worker hands the text to {@link SetTextTask} through a {@link TextSink}.
 */
public class TimedMessageView extends CardItem implements TextSink.Callback, Runnable, View.OnClickListener {
    public String messageUrl = "https://v1.hitokoto.cn/?encode=text";
    public TextView textView;
    public long lastUpdate;

    @Override
    public View createView(ViewGroup parent) {
        textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        int pad = (int) DensityUtil.dpToPx(13);
        textView.setPadding(pad, pad, pad, pad);
        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public void refresh() {
        if (System.currentTimeMillis() - lastUpdate > 3600_000L) {
            TaskExecutor.getInstance().executor.execute(this);
        }
    }

    @Override
    public void onClick(View v) {
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void setTextColor(int backgroundColor, int textColor) {
        if (textColor != -10) {
            textView.setTextColor(textColor);
        }
    }

    // Downloads the text; SetTextTask shows it, or shows the error in a toast
    @Override
    public void run() {
        TextSink sink = new TextSink(this);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(messageUrl).openConnection();
            String text = TextSink.readStream(sink, connection.getInputStream());
            connection.disconnect();
            TextSink.postText(sink, null, text);
        } catch (Exception e) {
            TextSink.postText(sink, String.valueOf(e.getMessage()), null);
        }
    }
}

package com.example.negativeonescreen.pro;

/**
 * <p>
 * 在{@link TextSink}外面自定义Runnable
 */
public class SetTextTask implements Runnable {
    public final TextSink sink;
    public final String text;
    public final String fallbackText;
    public SetTextTask(TextSink sink, String text, String fallbackText) {
        this.sink = sink;
        this.text = text;
        this.fallbackText = fallbackText;
    }
    @Override
    public void run() {
        TimedMessageView messageView = (TimedMessageView) sink.callback;
        if (messageView == null) {
            throw null;
        }
        if (text != null) {
            messageView.textView.setText(R.string.text_display_ready);
            ToastHelper.getInstance().show(text, 3000L);
            return;
        }
        messageView.lastUpdate = System.currentTimeMillis();
        messageView.textView.setText(fallbackText);
    }
}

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
        TextSink.Callback callback = sink.callback;
        String displayText = text;
        String fallback = fallbackText;
        TimedMessageView messageView = (TimedMessageView) callback;
        if (messageView == null) {
            throw null;
        }
        if (displayText != null) {
            messageView.textView.setText(R.string.text_display_ready);
            ToastHelper.getInstance().show(displayText, 3000L);
            return;
        }
        messageView.lastUpdate = System.currentTimeMillis();
        messageView.textView.setText(fallback);
    }
}

/*
 * Runnable that TextSink.postText queues on the main thread to show a result in the
 * TimedMessageView held as the sink's callback. Given an error message, it resets the text and
 * shows a toast; otherwise it shows the text and records when.
 */
package com.example.negativeonescreen.pro;

/**
 * <p>
 * 在{@link TextSink}外面自定义Runnable
 */
public class SetTextTask implements Runnable {
    public final TextSink sink;
    public final String errorMessage;
    public final String text;
    public SetTextTask(TextSink sink, String errorMessage, String text) {
        this.sink = sink;
        this.errorMessage = errorMessage;
        this.text = text;
    }
    @Override
    public void run() {
        TimedMessageView messageView = (TimedMessageView) sink.callback;
        if (messageView == null) {
            // throw null raises a NullPointerException when the callback is missing.
            throw null;
        }
        if (errorMessage != null) {
            messageView.textView.setText(R.string.text_display_ready);
            // The error is shown for 3000 ms, and lastUpdate is left unchanged on failure.
            ToastHelper.getInstance().show(errorMessage, 3000L);
            return;
        }
        messageView.lastUpdate = System.currentTimeMillis();
        messageView.textView.setText(text);
    }
}

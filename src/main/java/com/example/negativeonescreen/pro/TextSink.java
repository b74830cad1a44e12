/*
 * Holds a callback and a buffer. postText sends an error or a text to the main thread as a
 * SetTextTask, and only when a callback is set. readStream reads a whole stream into a single
 * string.
 */
package com.example.negativeonescreen.pro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextSink {

    public Callback callback;

    public StringBuilder buffer;

    public interface Callback {
    }

    public TextSink(Callback callback) {
        this.callback = callback;
        buffer = new StringBuilder();
    }

    public static void postText(TextSink sink, String errorMessage, String text) {
        if (sink.callback != null) {
            // The task casts the callback to TimedMessageView, so any other callback type fails
            // when the task runs.
            TaskExecutor.getInstance().mainHandler.post(new SetTextTask(sink, errorMessage, text));
        }
    }

    public static String readStream(TextSink sink, InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        String line;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so "a\nb" becomes "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // Rethrows the IOException unchecked; the throw keeps the compiler satisfied because
            // sneakyThrow never returns.
            throw sneakyThrow(e);
        }
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged.
        throw (T) thrown;
    }
}

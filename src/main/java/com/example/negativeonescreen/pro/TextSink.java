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

    public static void postText(TextSink sink, String displayText, String buttonText) {
        if (sink.callback != null) {
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            SetTextTask setTextTask = new SetTextTask(sink, displayText, buttonText);
            taskExecutor.mainHandler.post(setTextTask);
        }
    }

    public static String readStream(TextSink sink, InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        String line;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

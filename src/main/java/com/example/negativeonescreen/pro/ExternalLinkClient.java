/*
 * Keeps web pages inside the WebView and sends links of other schemes to an external app.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// http(s) links stay in the WebView; any other scheme is handed to the app that handles it
public class ExternalLinkClient extends WebViewClient {
    public final Activity activity;

    public ExternalLinkClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // A scheme with no handling app throws here and is only logged.
            e.printStackTrace();
        }
        // True in both cases, so the WebView never tries to load a non-web URL.
        return true;
    }
}

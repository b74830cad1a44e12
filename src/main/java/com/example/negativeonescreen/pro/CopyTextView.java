/*
 * Shows a floating dialog whose first button copies text from a caller-supplied source to the
 * system clipboard. The text is read only when the button is pressed, so the source's content can
 * change after the dialog is built; a toast confirms the copy.
 */
package com.example.negativeonescreen.pro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class CopyTextView extends FloatingDialog {

    public interface TextSource {
        CharSequence getText();
    }

    public CopyTextView(Context context, TextSource textSource) {
        super(context);

        setFirstButton(R.string.copy, new OnButtonClickListener() {
            @Override
            public void onButtonClick(int id, FloatingDialog dialog) {
                if (textSource == null)
                    return;

                CharSequence text = textSource.getText();
                // With no source or empty text the button does nothing and the dialog stays open.
                if (TextUtils.isEmpty(text))
                    return;

                dialog.dismiss();

                ClipboardManager clip = (ClipboardManager) CopyTextView.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("text", text));

                ToastHelper.getInstance().show(R.string.copied);
            }
        });
    }
}

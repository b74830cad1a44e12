/*
 * Shows a dialog-like card by adding a full-window translucent FrameLayout straight to the
 * WindowManager, with an inflated card inside it holding a title, a message and three buttons. The
 * constructor builds the window parameters and views once. The fluent setters then fill in text,
 * buttons, margins and custom views, and show, showWithGravity or showAnchored adds the root to
 * the window. showAnchored waits for the first layout pass so the card is measured before it is
 * moved next to the anchor. The back key, a tap outside the card and a button with no listener all
 * end in dismiss, which removes the root and notifies dismissListener.
 */
package com.example.negativeonescreen.pro;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingDialog {
    public final WindowManager.LayoutParams windowParams;
    public final FrameLayout rootLayout;
    public final LinearLayout contentLayout;
    public final Context context;
    public View anchorView;
    public final WindowManager windowManager;
    public OnDismissedListener dismissListener;
    /**
     * When false, the back key and taps outside the card are ignored; the buttons still work.
     */
    public boolean cancelable = true;

    public FloatingDialog(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.windowAnimations = android.R.style.Animation_Dialog;
        // The window covers the whole screen, so the root's size serves as the display bounds in
        // showAnchored.
        windowParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        windowParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowParams.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Sets the initial flags; call setFocusable(true) before show to drop the input-method
        // flag.
        setFocusable(false);
        rootLayout = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the key release dismisses, and only while attached, so the down event and
                // key repeats do not dismiss again; the event is still passed on.
                if (cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && rootLayout.isAttachedToWindow()) {
                        onBackKey();
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // The root is clickable over the whole window, while contentLayout is made clickable
        // below, so only taps outside the card reach this listener.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) onOutsideClick();
            }
        });
        rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.translucent));
        // Inflating against rootLayout without attaching gives the card FrameLayout.LayoutParams,
        // which showWithGravity casts to.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_dialog, rootLayout, false);
        titleView = contentLayout.findViewById(R.id.title);
        messageView = contentLayout.findViewById(R.id.message);
        firstButton = contentLayout.findViewById(R.id.positive);
        secondButton = contentLayout.findViewById(R.id.neutral);
        thirdButton = contentLayout.findViewById(R.id.negative);

        contentLayout.setClipToOutline(true);
        contentLayout.setOutlineProvider(new RoundOutlineProvider(DensityUtil.dpToPx(3)));
        contentLayout.setClickable(true);
        rootLayout.addView(contentLayout);

    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public int anchorGravity;

    public void show(View anchorView) {
        this.anchorView = anchorView;
        // A non-Activity context gets a panel window tied to the anchor's application window
        // token, so the anchor must already be attached.
        if (context instanceof Activity) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            windowParams.token = anchorView.getApplicationWindowToken();
        }

        // Exceptions from addView are printed and swallowed, so a failed show leaves no window and
        // tells the caller nothing.
        try {
            windowManager.addView(rootLayout, windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackKey() {
        dismiss();
    }

    public void onOutsideClick() {
        dismiss();
    }

    public final TextView titleView;

    public FloatingDialog showWithGravity(View anchorView, int gravity) {
        // Places the card by layout gravity inside the full-window root; the anchor only supplies
        // the window token.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.gravity = gravity;
        show(anchorView);
        return this;
    }

    public FloatingDialog showAnchored(View anchorView, final int gravity) {
        // Hidden until the listener has placed it, so it never shows at its laid-out position
        // first.
        contentLayout.setAlpha(0);
        anchorGravity = gravity;
        if (layoutListener == null) {
            // Created on the first call and reused, which is why the gravity is read from
            // anchorGravity rather than captured.
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so placement runs once per show; each showAnchored call
                    // registers it again.
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int displayWidth = rootLayout.getWidth();
                    int displayHeight = rootLayout.getHeight();
                    // Offset from the anchor's left edge: RIGHT aligns right edges,
                    // CENTER_HORIZONTAL centres, anything else aligns left edges. An anchor 200 px
                    // wide and a card 300 px wide with RIGHT gives x = -100.
                    int x = (anchorGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                            ? FloatingDialog.this.anchorView.getWidth() - contentLayout.getWidth() : (anchorGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                            ? (FloatingDialog.this.anchorView.getWidth() - contentLayout.getWidth()) / 2 : 0;
                    int y = (anchorGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                            ? FloatingDialog.this.anchorView.getHeight() - contentLayout.getHeight() : (anchorGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                            ? (FloatingDialog.this.anchorView.getHeight() - contentLayout.getHeight()) / 2 : 0;

                    //Location in window
                    int[] location = new int[2];
                    // These window coordinates match the root's, because the root fills the
                    // window.
                    FloatingDialog.this.anchorView.getLocationInWindow(location);
                    x += location[0];
                    y += location[1];
                    final int padding = 20;
                    // Clamp into the root: with the anchor at x 50, -100 becomes -50 and then 20.
                    // A 300 px card at x 900 in a 1080 px root overflows by 120, so x drops by 140
                    // to 760, leaving 20 px.
                    if (x < 0) {
                        x = padding;
                    } else if ((x + contentLayout.getWidth()) > displayWidth) {
                        x -= (x + contentLayout.getWidth()) - displayWidth + padding;
                    }

                    if (y < 0) {
                        y = padding;
                    } else if ((y + contentLayout.getHeight()) > displayHeight) {
                        y -= (y + contentLayout.getHeight()) - displayHeight + padding;
                    }
                    // Translation moves the card from its laid-out position; with top-left layout
                    // gravity that position is offset by the left and top margins, so they are
                    // subtracted.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();

                    contentLayout.setTranslationX(x - layoutParams.leftMargin);
                    contentLayout.setTranslationY(y - layoutParams.topMargin);
                    contentLayout.setAlpha(1);
                }
            };
        }
        // Registered before show so it sees the first layout of the newly added window.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        show(anchorView);
        return this;

    }

    public FloatingDialog setMessage(CharSequence message) {
        // An empty or null message hides the message's parent container; a shown message widens
        // the card to MATCH_PARENT.
        if (TextUtils.isEmpty(message)) {
            ((View) messageView.getParent()).setVisibility(View.GONE);
        } else {
            ((View) messageView.getParent()).setVisibility(View.VISIBLE);
            messageView.setText(message);
            contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return this;
    }

    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final TextView messageView;

    public void dismiss() {
        try {
            // If removal throws, for instance because the root is not attached, the exception is
            // printed and dismissListener is not called.
            windowManager.removeViewImmediate(rootLayout);
            if (dismissListener != null) dismissListener.onDismissed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * which is 0, 1 or 2 for the first, second or third button, as passed by bindButton.
     */
    public interface OnButtonClickListener {
        public void onButtonClick(int which, FloatingDialog dialog);
    }

    public FloatingDialog setMessageRes(int resId) {
        // A resource id of zero or less hides the message container.
        if (resId <= 0) {
            ((View) messageView.getParent()).setVisibility(View.GONE);
        } else {
            messageView.setText(resId);
            ((View) messageView.getParent()).setVisibility(View.VISIBLE);
            contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return this;
    }

    public interface OnDismissedListener {
        public void onDismissed();
    }

    public FloatingDialog setTitleRes(int res) {
        setTitle(context.getString(res));
        return this;
    }

    public FloatingDialog setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }


    public FloatingDialog setFirstButton(int textRes, OnButtonClickListener listener) {
        return bindButton(firstButton, 0, textRes, listener);
    }

    public FloatingDialog setMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        // A negative argument leaves that margin as it is: setMargins(-1, 40, -1, -1) changes only
        // the top.
        if (left >= 0) layoutParams.leftMargin = left;
        if (top >= 0) layoutParams.topMargin = top;
        if (right >= 0) layoutParams.rightMargin = right;
        if (bottom >= 0) layoutParams.bottomMargin = bottom;
        contentLayout.requestLayout();
        return this;
    }

    public FloatingDialog setSecondButton(int textRes, OnButtonClickListener onButtonClickListener) {
        return bindButton(secondButton, 1, textRes, onButtonClickListener);
    }

    public FloatingDialog setThirdButton(int textRes, OnButtonClickListener onButtonClickListener) {
        return bindButton(thirdButton, 2, textRes, onButtonClickListener);
    }

    public FloatingDialog setFocusable(boolean focusable) {
        // Flags are rebuilt on every call, dropping any set earlier, and FLAG_NOT_FOCUSABLE is
        // never set, so the argument only controls the input-method flag.
        windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Without focus the window keeps the input method away from itself
        if (!focusable) windowParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        return this;
    }

    public View inflateContent(int layout) {
        // The view gets layout parameters for contentLayout but is not added; pass it to
        // addCustomView.
        return LayoutInflater.from(context).inflate(layout, contentLayout, false);
    }

    public final FloatingDialog bindButton(TextView button, int which, int textRes, final OnButtonClickListener listener) {
        // A text resource of zero or less hides the button and clears its click listener.
        if (textRes <= 0) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        } else {
            button.setText(textRes);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a click just dismisses; otherwise the listener decides
                    // whether to dismiss.
                    if (listener == null) dismiss();
                    else listener.onButtonClick(which, FloatingDialog.this);
                }
            });
        }
        return this;
    }

    public FloatingDialog addCustomView(View customView) {
        // Removing first lets the same view be added again without a second-parent error.
        contentLayout.removeView(customView);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no layout params the view wraps its content and the card keeps its size; otherwise
        // the view's width and height are copied to both the view and the card.
        ViewGroup.LayoutParams customLayoutParams = customView.getLayoutParams();
        if (customLayoutParams != null) {
            contentLayout.getLayoutParams().width = params.width = customLayoutParams.width;
            contentLayout.getLayoutParams().height = params.height = customLayoutParams.height;
            if (customLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) customLayoutParams;
                params.leftMargin = layoutParams.leftMargin;
                params.topMargin = layoutParams.topMargin;
                params.rightMargin = layoutParams.rightMargin;
                params.bottomMargin = layoutParams.bottomMargin;
            }
        }
        params.weight = 1;
        // Inserted at index 1, after the card's first child; weight 1 lets it take the spare
        // space.
        contentLayout.addView(customView, 1, params);
        return this;
    }
}

/*
 * Shows queued ActionItems one at a time in a floating window. enqueue appends an item and starts
 * the cycle only when nothing is on screen. run takes the next item, builds or reuses the overlay
 * view, fills it in, adds or updates the window, and posts itself to run again after the item's
 * time. A tap sends the item's intent and skips straight to the next item. All timing goes through
 * one main-looper handler, and current is non-null exactly while a message is shown; it becomes
 * null once the list is empty and the overlay is removed.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.LinkedList;

/**
 * The "side message" reminder: shows the queued notifications one after another in an overlay at the panel's side,
 * each for its time; a tap opens the notification.
 */
public class NotificationQueue implements Runnable, View.OnClickListener {
    public static NotificationQueue instance;
    /**
     * Pending items in arrival order; run always takes from the head.
     */
    public final LinkedList<ActionItem> queue = new LinkedList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The item on screen, or null when idle; enqueue relies on null to know it must start the
     * cycle itself.
     */
    public ActionItem current;
    /**
     * Inflated once per Context and reused for every later message, so only its contents and
     * layout change between items.
     */
    public View messageView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public void enqueue(ActionItem item) {
        queue.add(item);
        // When a message is already showing, the new item waits: the delayed run posted for the
        // current item will poll it.
        if (current == null) {
            run();
        }
    }

    // Shows the next message, or removes the overlay when none is left
    @Override
    public void run() {
        // poll returns null on an empty list, which ends the cycle below.
        current = queue.poll();
        if (current == null) {
            // Failures here are only logged, for example a view that is not attached or a window
            // manager that was never set, so the queue keeps working for later items.
            try {
                windowManager.removeViewImmediate(messageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        MainService service = MainService.instance;
        // Prefers the running service as the context so the overlay can share its window type, and
        // falls back to the application when the service is not running.
        Context context = service != null ? service : MyAppliciation.instance;
        // A view must be added through the WindowManager of the context it was inflated with, so
        // when that context changes, for example when the service starts or stops between
        // messages, the old view is detached and everything is rebuilt.
        if (messageView == null || messageView.getContext() != context) {
            if (messageView != null && messageView.isAttachedToWindow()) {
                windowManager.removeViewImmediate(messageView);
            }
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            messageView = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
            messageView.setOnClickListener(this);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Not focusable, so key input keeps going to the app underneath. Layout in screen
            // makes y count from the top of the screen.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        // Direction 1 places the message at the right edge with the right-hand background; any
        // other value, or no service, uses the left.
        boolean right = service != null && service.config.direction == 1;
        layoutParams.gravity = Gravity.TOP | (right ? Gravity.RIGHT : Gravity.LEFT);
        layoutParams.y = (int) DensityUtil.dpToPx(60);
        // Uses the trigger view's window type so both overlays sit in the same layer. Without the
        // service, DensityUtil chooses the type.
        layoutParams.type = service != null ? service.triggerView.layoutParams.type : DensityUtil.getOverlayType();
        messageView.setBackgroundResource(right ? R.drawable.message_bg_right : R.drawable.message_bg_left);
        ImageView iconView = messageView.findViewById(R.id.iv_icon);
        // The bitmap is set first, even when null, so an old picture is cleared; the Icon is used
        // only when no bitmap is given.
        iconView.setImageBitmap(current.bitmap);
        if (current.bitmap == null && current.icon != null) {
            iconView.setImageIcon(current.icon);
        }
        ((TextView) messageView.findViewById(R.id.tv_title)).setText(current.title);
        ((TextView) messageView.findViewById(R.id.tv_message)).setText(current.message);
        try {
            // Adds the view the first time; after that it only updates the layout, since gravity
            // and type may differ per message.
            if (!messageView.isAttachedToWindow()) {
                windowManager.addView(messageView, layoutParams);
            } else {
                windowManager.updateViewLayout(messageView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After current.time milliseconds, run fires again and shows the next item or removes the
        // overlay.
        handler.postDelayed(this, current.time);
    }

    @Override
    public void onClick(View v) {
        if (current != null && current.intent != null) {
            try {
                current.intent.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The pending timeout is cancelled first; otherwise it would fire later and skip the item
        // that the next line shows.
        handler.removeCallbacks(this);
        run();
    }
}

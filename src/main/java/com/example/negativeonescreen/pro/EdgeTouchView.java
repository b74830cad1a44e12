/*
 * An overlay window strip along one screen edge that turns touches into calls on the service's
 * trigger view. attachWindow sizes the strip from preferences through updateBounds and adds or
 * updates it in the window manager, and onPreferenceChanged re-applies that when related keys
 * change. Touches on top and bottom edges are turned into side-edge coordinates; in tap-feedback
 * mode a first tap only lights the strip and opens a one-second wait in which the next touch
 * starts forwarding. run serves both as the fade step for a hidden strip and as the timeout that
 * ends that wait.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * Transparent view covering an edge of the screen.
 */
public class EdgeTouchView extends View implements Runnable {

	/**
	 * Has no methods; onTouchEvent casts the listener to the service class, so the object passed
	 * must be one.
	 */
	public interface TouchListener {
	}

	// Whether the edge indicator is drawn
	public boolean visible;

	// Whether to vibrate or not
	public boolean vibrateEnabled;

	// Touch state: 0 idle, 1 waiting after a tap, 2 forwarding touches to the trigger view
	public int touchState;

	public WindowManager windowManager;

	/**
	 * The direction of the edge.
	 * <p>
	 * We use Gravity.TOP, Gravity.RIGHT, Gravity.BOTTOM and Gravity.LEFT.
	 */
	public int edge;

	/**
	 * Whether a first tap only gives feedback instead of triggering.
	 */
	public boolean tapFeedback;

	/**
	 * Thickness in pixels of the bar drawn by onDraw; its corner radius is half of this.
	 */
	public int indicatorWidth = 10;

	public WindowManager.LayoutParams layoutParams;
	public TouchListener listener;
	public Paint paint;

	/**
	 * @param edge One of Gravity.TOP, RIGHT, BOTTOM, LEFT.
	 */
	public EdgeTouchView(Context context, TouchListener listener, int edge, boolean tapFeedback) {
		super(context);
		this.listener = listener;
		this.edge = edge;
		this.tapFeedback = tapFeedback;
		visible = DensityUtil.getPreferences().getBoolean("touch_visible", true);
		// Reuses the preference handler only to read the vibrate flag; that branch touches no
		// window state.
		onPreferenceChanged(DensityUtil.getPreferences(), "vibrate");

		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.TRANSLUCENT;
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
	}

	public final boolean isSideEdge() {
		return edge == Gravity.LEFT || edge == Gravity.RIGHT;
	}

	public final void updateBounds() {
		int screenW = getResources().getDisplayMetrics().widthPixels;
		int screenH = getResources().getDisplayMetrics().heightPixels;
		// Preference values are percentages: thickness of the shorter screen side, length and
		// offset of the screen dimension along the edge.
		int width = DensityUtil.getPreferences().getInt("touch_width", 3);
		int height = DensityUtil.getPreferences().getInt("touch_height", 10);
		int offset = DensityUtil.getPreferences().getInt("touch_offset", 70);

		// Example: on a 1080x2340 screen, width 3 gives 1080 * 3 / 100 = 32 px after integer
		// division, height 10 gives 234 px and offset 70 gives y 1638.
		width = Math.min(screenW, screenH) * width / 100;

		if (isSideEdge()) {
			layoutParams.width = width;
			layoutParams.height = screenH * height / 100;
			layoutParams.y = screenH * offset / 100;
			// With BOTTOM gravity, y counts up from the bottom of the screen.
			layoutParams.gravity = Gravity.BOTTOM | (edge == Gravity.LEFT ? Gravity.LEFT : Gravity.RIGHT);
		} else {
			// For top and bottom edges the roles swap: thickness becomes the height and the offset
			// is x from the left.
			layoutParams.height = width;
			layoutParams.width = screenW * height / 100;
			layoutParams.x = screenW * offset / 100;
			layoutParams.gravity = Gravity.LEFT | (edge == Gravity.TOP ? Gravity.TOP : Gravity.BOTTOM);
		}
	}

	@Override
	public void sendAccessibilityEvent(int eventType) {
		// Intentionally do nothing: this view sends no accessibility events.
	}

	@Override
	public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
		// Intentionally do nothing: this view sends no accessibility events.
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener the touch is consumed and ignored.
		if (listener == null) return true;

		// Horizontal edges swap x and y so the trigger view gets the same axes as on a side edge;
		// y is negated for the top edge with direction 1 and the bottom edge with direction -1.
		if (!isSideEdge()) {
			float x = event.getX();
			float y = event.getY();
			if ((edge == Gravity.TOP && ((MainService) listener).config.direction == 1) ||
					(edge == Gravity.BOTTOM && ((MainService) listener).config.direction == -1)) {
				y = -y;
			}
			event.setLocation(y, x);
		}

		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Start forwarding touches to the trigger view
				if (!tapFeedback || touchState == 1) {
					touchState = 2;
					// Side edges pass -1 for left and 1 for right; top and bottom edges pass the
					// configured direction.
					int dir = isSideEdge() ? (edge == Gravity.LEFT ? -1 : 1) : ((MainService) listener).config.direction;
					((MainService) listener).showTriggerView(dir);
					((MainService) listener).triggerView.onTouchEvent(event);
				}
				// First tap only lights the indicator up
				else if (touchState == 0) {
					// Full alpha undoes any fade that run has applied.
					setAlpha(1);
				}
				if (vibrateEnabled) {
					DensityUtil.vibrate();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchState == 2) {
					((MainService) listener).triggerView.onTouchEvent(event);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Up or cancel ends a forwarded gesture and passes the final event on so the
				// trigger view sees it finish.
				if (touchState == 2) {
					touchState = 0;
					((MainService) listener).triggerView.onTouchEvent(event);
				}
				// Wait a second for a second tap
				else if (touchState == 0) {
					touchState = 1;
					// run sets state 1 back to 0 after one second, so a second tap must land
					// within that time.
					postDelayed(this, 1000);
				}
				break;
		}
		return true;
	}

	/**
	 * Returns true when the key is one this view handles, false otherwise.
	 */
	public boolean onPreferenceChanged(SharedPreferences sp, String key) {
		switch (key) {
			case "touch_width":
			case "touch_height":
			case "touch_offset":
				updateBounds();
				attachWindow(layoutParams.type);
				return true;

			case "avoid_inputmethod":
				// Unlike the size keys, these keys reapply the window only if it is already
				// showing.
				if (isAttachedToWindow()) {
					attachWindow(layoutParams.type);
				}
				return true;

			case "touch_visible":
				visible = sp.getBoolean(key, true);
				if (isAttachedToWindow()) {
					attachWindow(layoutParams.type);
				}
				return true;

			case "vibrate":
				vibrateEnabled = sp.getBoolean(key, true);
				return true;
		}
		return false;
	}

	/**
	 * type is the window type to use; each call also recomputes bounds and flags and resets touch
	 * state and appearance.
	 */
	public void attachWindow(int type) {
		updateBounds();
		layoutParams.type = type;
		// FLAG_NOT_FOCUSABLE is added in both cases below, so the strip never takes key focus.
		if (DensityUtil.getPreferences().getBoolean("avoid_inputmethod", true))
			layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		else
			layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		try {
			if (!isAttachedToWindow()) {
				windowManager.addView(this, layoutParams);
			} else {
				windowManager.updateViewLayout(this, layoutParams);
			}
		} catch (Exception e) {
			// A failed add or update is only logged; the appearance reset below still runs.
			e.printStackTrace();
		}

		setAlpha(1);
		touchState = 0;
		paint = null;
		setBackground(null);
		// Visible strips get a paint for onDraw. Hidden ones show a tinted background that run
		// starts fading after one second, and removeCallbacks keeps two fade loops from running at
		// once.
		if (visible) {
			paint = new Paint();
			paint.setColor(0x66DDDDDD);
		} else {
			// Show a background briefly, then fade it out
			setBackgroundColor(0xAA3369E8);
			removeCallbacks(this);
			postDelayed(this, 1000);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A rotation changes the screen size, so the percentage-based bounds are recomputed.
		updateBounds();
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!visible) {
			super.onDraw(canvas);
			return;
		}
		// The bar is drawn on the side facing the screen's interior: the left-edge strip draws at
		// its own right side, the top-edge strip at its bottom.
		if (edge == Gravity.LEFT) {
			canvas.drawRoundRect(getWidth() - indicatorWidth, 0, getWidth(), getHeight(), indicatorWidth / 2, indicatorWidth / 2, paint);
		} else if (edge == Gravity.RIGHT) {
			canvas.drawRoundRect(0, 0, indicatorWidth, getHeight(), indicatorWidth / 2, indicatorWidth / 2, paint);
		} else if (edge == Gravity.TOP) {
			canvas.drawRoundRect(0, getHeight() - indicatorWidth, getWidth(), getHeight(), indicatorWidth / 2, indicatorWidth / 2, paint);
		} else {
			canvas.drawRoundRect(0, 0, getWidth(), indicatorWidth, indicatorWidth / 2, indicatorWidth / 2, paint);
		}
	}

	@Override
	public void run() {
		// Each step lowers alpha by 0.05 every 10 ms, so a fade from 1 to 0 takes 20 steps, about
		// 200 ms.
		if (!visible && getAlpha() > 0) {
			setAlpha(getAlpha() - 0.05f);
			postDelayed(this, 10);
		}
		if (touchState == 1) {
			touchState = 0;
		}
	}
}

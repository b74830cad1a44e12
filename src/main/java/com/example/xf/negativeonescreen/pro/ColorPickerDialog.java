/*
 * Lets the user pick an ARGB color in a floating dialog using a hue bar, a saturation/value plate,
 * an alpha bar and a hex text field. The color lives in hsv and alpha. Each touch updates them,
 * repaints the preview and writes the hex text; typed hex is parsed back into the same state and
 * moves every indicator. The watchText flag stops those two directions from feeding each other.
 * Indicators are placed from measured sizes, so they are first positioned in onGlobalLayout, and
 * OK hands currentColor() with pickerId to the listener.
 */
package com.example.xf.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.negativeonescreen.pro.FloatingDialog;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.xf.negativeonescreen.pro.picker.colorpicker.widget.ColorPlateView;

public class ColorPickerDialog extends FloatingDialog implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, TextWatcher, FloatingDialog.OnButtonClickListener {
    public ColorListener listener;
    /**
     * Hue in [0, 360) at index 0, saturation and value in [0, 1] at indexes 1 and 2; all start at
     * zero, which is black.
     */
    public float[] hsv = new float[3];
    /**
     * Opacity from 0 to 255, kept apart from hsv and merged into the top byte by currentColor();
     * it starts at 0, fully transparent.
     */
    public int alpha;
    /**
     * Caller-chosen id, passed back unchanged to ColorListener so one listener can serve several
     * pickers.
     */
    public int pickerId;
    public ViewGroup container;
    public ImageView hueBar;
    public ImageView plateIndicator;
    public ImageView hueIndicator;
    public ColorPlateView colorPlate;
    public ImageView alphaBar;
    public ImageView alphaIndicator;
    public View alphaGradientView;
    public View colorPreview;
    public EditText hexInput;
    /**
     * False only inside onTouch, so the hex text written there is not parsed back into hsv.
     */
    public boolean watchText = true;
    /**
     * Lowercase digit table used both to format (charAt) and to parse (indexOf); parsing
     * lowercases its input first.
     */
    public String hexDigits = "0123456789abcdef";

    /**
     * Records the id for the result callback and centers the content before showing.
     */
    public void showCentered(View anchor, int id) {
        pickerId = id;
        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).gravity = Gravity.CENTER;
        show(anchor);
    }

    public ColorPickerDialog(Context context) {
        super(context);
        View view = inflateContent(R.layout.color_picker_layout);
        hueBar = (ImageView) view.findViewById(R.id.iv_hue);
        colorPlate = (ColorPlateView) view.findViewById(R.id.color_plate);
        hueIndicator = (ImageView) view.findViewById(R.id.iv_hue_cursor);
        colorPreview = view.findViewById(R.id.v_new_color);
        plateIndicator = (ImageView) view.findViewById(R.id.iv_plate_cursor);
        container = (ViewGroup) view.findViewById(R.id.container);
        alphaGradientView = view.findViewById(R.id.v_overlay);
        alphaIndicator = (ImageView) view.findViewById(R.id.iv_alpha_cursor);
        alphaBar = (ImageView) view.findViewById(R.id.iv_alpha);
        (hexInput = (EditText) view.findViewById(R.id.et_color_code)).addTextChangedListener(this);
        // The plate starts on hue 0, matching the zeroed hsv.
        colorPlate.setHue(hsv[0]);
        // One onTouch serves all three controls and tells them apart by view identity.
        hueBar.setOnTouchListener(this);
        alphaBar.setOnTouchListener(this);
        colorPlate.setOnTouchListener(this);
        // Indicator positions need measured sizes, which are zero until the first layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setFocusable(true);
        setTitleRes(R.string.color);
        // OK runs onButtonClick below.
        setThirdButton(R.string.ok, this);
        addCustomView(view);
    }

    public final void updateHueIndicator() {
        // High hues sit near the top and low hues near the bottom: with height 360, hue 90 gives
        // offset 270. Hue 0 would land on the bottom edge, so it is moved to the top, where
        // onTouch also maps it.
        float off = hueBar.getMeasuredHeight() - hsv[0] * hueBar.getMeasuredHeight() / 360F;
        if (off == hueBar.getMeasuredHeight()) {
            off = 0;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hueIndicator.getLayoutParams();
        params.leftMargin = hueBar.getLeft();
        // Centers the indicator on the offset and subtracts the container padding because the
        // margins are measured inside that padding.
        params.topMargin = (int) (hueBar.getTop() + off - Math.floor(hueIndicator.getMeasuredHeight() / 2) - container.getPaddingTop());
        hueIndicator.setLayoutParams(params);
    }

    public final void updateAlphaIndicator() {
        // Alpha 255 sits at the top and 0 at the bottom; with height 255, alpha 51 gives offset
        // 204.
        float off = alphaBar.getMeasuredHeight() - alpha * alphaBar.getMeasuredHeight() / 255F;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) alphaIndicator.getLayoutParams();
        param.leftMargin = alphaBar.getLeft();
        param.topMargin = (int) (alphaBar.getTop() + off - Math.floor(alphaIndicator.getMeasuredHeight() / 2) - container.getPaddingTop());
        alphaIndicator.setLayoutParams(param);
    }

    public final void updatePlateIndicator() {
        // Saturation runs left to right and value bottom to top, so value 1 puts the cursor on the
        // top edge.
        float dx = hsv[1] * colorPlate.getMeasuredWidth();
        float dy = (1 - hsv[2]) * colorPlate.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) plateIndicator.getLayoutParams();
        params.leftMargin = (int) (colorPlate.getLeft() + dx - Math.floor(plateIndicator.getMeasuredWidth() / 2) - container.getPaddingLeft());
        params.topMargin = (int) (colorPlate.getTop() + dy - Math.floor(plateIndicator.getMeasuredHeight() / 2) - container.getPaddingTop());
        plateIndicator.setLayoutParams(params);
    }

    public final void updateAlphaGradient() {
        // Fades from the opaque current color at the top to transparent at the bottom, matching
        // the alpha bar's direction.
        alphaGradientView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.HSVToColor(hsv), 0X00000000}));
    }

    public final int currentColor() {
        // Replaces the opaque alpha byte from HSVToColor with alpha: alpha 128 and pure red give
        // 0x80ff0000.
        return alpha << 24 | (Color.HSVToColor(hsv) & 0X00FFFFFF);
    }

    /**
     * Goes through the text watcher, which parses the string and updates hsv, alpha and every
     * indicator; returns this for chaining.
     */
    public ColorPickerDialog setColor(int color) {
        hexInput.setText(toHexString(color));
        return this;
    }

    /**
     * Always eight lowercase digits, alpha first, two per channel: 0x80ff0000 becomes "80ff0000".
     */
    public final String toHexString(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return "" + hexDigits.charAt(alpha >> 4) + hexDigits.charAt(alpha & 0xf) + hexDigits.charAt(red >> 4) + hexDigits.charAt(red & 0xf) + hexDigits.charAt(green >> 4) + hexDigits.charAt(green & 0xf) + hexDigits.charAt(blue >> 4) + hexDigits.charAt(blue & 0xf);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // suppress text parsing while the hex field is updated from touch
        watchText = false;
        // Other actions, such as cancel, change nothing but are still consumed.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (v == hueBar) {
                float dy = event.getY();
                if (dy < 0) {
                    dy = 0;
                }
                if (dy > hueBar.getMeasuredHeight()) {
                    // Stays just above the bottom edge, so the hue never reaches exactly 0 from
                    // below.
                    dy = hueBar.getMeasuredHeight() - 0.001F;
                }
                // Clamped dy maps linearly from 360 at the top toward 0 at the bottom: height 300
                // and dy 75 give 270. The top value of 360 wraps to 0.
                float hue = 360F - 360F / hueBar.getMeasuredHeight() * dy;
                if (hue == 360F) {
                    hue = 0;
                }
                hsv[0] = hue;
                colorPlate.setHue(hue);
                updateHueIndicator();
                colorPreview.setBackgroundColor(currentColor());
                hexInput.setText(toHexString(currentColor()));
                updateAlphaGradient();
            } else if (v == alphaBar) {
                float dy = event.getY();
                if (dy < 0) {
                    dy = 0;
                }
                if (dy > alphaBar.getMeasuredHeight()) {
                    dy = alphaBar.getMeasuredHeight() - 0.001F;
                }
                // Height 255 and dy 51 give alpha 204; the top yields 255 and the clamped bottom
                // about 0.
                alpha = Math.round(255F - 255F / alphaBar.getMeasuredHeight() * dy);
                updateAlphaIndicator();
                // Gives the same value as currentColor(), built inline.
                colorPreview.setBackgroundColor(alpha << 24 | (currentColor() & 0X00FFFFFF));
                hexInput.setText(toHexString(currentColor()));
            } else {
                float dx = event.getX();
                float dy = event.getY();
                if (dx < 0) {
                    dx = 0;
                }
                if (dx > colorPlate.getMeasuredWidth()) {
                    dx = colorPlate.getMeasuredWidth();
                }
                if (dy < 0) {
                    dy = 0;
                }
                if (dy > colorPlate.getMeasuredHeight()) {
                    dy = colorPlate.getMeasuredHeight();
                }
                // Width 200 and dx 50 give saturation 0.25; height 200 and dy 50 give value 0.75.
                hsv[1] = 1F / colorPlate.getMeasuredWidth() * dx;
                hsv[2] = 1F - 1F / colorPlate.getMeasuredHeight() * dy;
                updatePlateIndicator();
                colorPreview.setBackgroundColor(currentColor());
                hexInput.setText(toHexString(currentColor()));
            }
        }
        watchText = true;
        // Returning true consumes the event, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!watchText) {
            return;
        }
        // 6 hex digits are RGB with full opacity, 8 are ARGB
        if (s.length() == 6 || s.length() == 8) {
            String hex = s.toString().toLowerCase();
            int hexLength = hex.length();
            // With six digits the alpha byte is preset to 0xff; with eight it comes from the first
            // two digits.
            int color = hexLength == 6 ? 0xff << 24 : 0x00;
            // Reads right to left, each digit four bits higher than the one before, so "ff0000"
            // becomes 0xffff0000. Any non-hex character stops parsing with nothing changed.
            for (int i = hexLength - 1; i >= 0; i--) {
                int digit = hexDigits.indexOf(hex.charAt(i));
                if (digit < 0) {
                    return;
                }
                color |= digit << (hexLength - i - 1) * 4;
            }

            // alpha is taken from the parsed color because colorToHSV leaves it out.
            Color.colorToHSV(color, hsv);
            alpha = Color.alpha(color);
            colorPlate.setHue(hsv[0]);
            colorPreview.setBackgroundColor(color);
            updateHueIndicator();
            updatePlateIndicator();
            updateAlphaIndicator();
            updateAlphaGradient();
        }
    }

    @Override
    public void onButtonClick(int buttonId, FloatingDialog dialog) {
        // Only the field length is checked; the returned color is built from hsv and alpha, not
        // reparsed from the text.
        if (hexInput.getText().length() != 6 && hexInput.getText().length() != 8) {
            ToastHelper.getInstance().show(R.string.invalid_color);
            return;
        }

        dismiss();

        if (listener != null) {
            listener.onColorChanged(pickerId, currentColor());
        }
    }

    @Override
    public void onGlobalLayout() {
        updateHueIndicator();
        updatePlateIndicator();
        updateAlphaIndicator();
        updateAlphaGradient();
        // Unregisters, so this positioning happens only after the first layout; later updates come
        // from touch and text.
        colorPlate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface ColorListener {
        /**
         * Receives the id given to showCentered and the ARGB color.
         */
        void onColorChanged(int pickerId, int color);
    }
}

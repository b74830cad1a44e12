/*
 * Integer preference edited by an inline SeekBar or, on a row click, a NumberStepperDialog. The
 * dialog opens at the bar's progress and writes back by setting that progress. Setting it fires
 * onProgressChanged, which clamps the value and refreshes the summary. While the bar is dragged
 * and a SettingsHost is set, a PressRippleView over the host activity is resized on each step as a
 * live preview and removed when the drag ends. The value is persisted only at the end of a drag or
 * from the dialog.
 */
package com.example.xf.negativeonescreen.pro.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.example.negativeonescreen.pro.MyAppliciation;
import com.example.negativeonescreen.pro.TextPreference;
import com.example.negativeonescreen.pro.NumberStepperDialog;
import com.example.negativeonescreen.pro.NativeBase;
import com.example.negativeonescreen.pro.PressRippleView;
import com.example.negativeonescreen.pro.ViewUtils;
import com.example.negativeonescreen.pro.R;
import com.example.xf.negativeonescreen.pro.activity.sbsettings.SBSettingsActivity;

public class SeekPreference extends TextPreference implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        NumberStepperDialog.OnValueChangedListener {
    public int defaultValue;
    public NumberStepperDialog seekDialog;
    public SeekBar seekBar;
    /**
     * Must be an SBSettingsActivity when set, since every use casts it to one. Leaving it null
     * skips the ripple preview entirely.
     */
    public SettingsHost host;
    /**
     * Bounds come from XML, defaulting to 0 and 100 when absent.
     */
    public final int maxProgress;
    public final int minProgress;
    public String unit;

    public interface SettingsHost {
    }

    public SeekPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SeekPreference);
        this.minProgress = typedArray.getInt(R.styleable.SeekPreference_minValue, 0);
        this.maxProgress = typedArray.getInt(R.styleable.SeekPreference_maxValue, 100);
        this.unit = typedArray.getString(R.styleable.SeekPreference_defaultUnit);
        // Without this, the summary concatenation would read e.g. "5null".
        if (this.unit == null) {
            this.unit = "";
        }
        typedArray.recycle();
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    public View onCreateView(ViewGroup parent) {
        return ViewUtils.inflate(parent, R.layout.pref_seek_layout, parent, false);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // Kept as the fallback for getPersistedInt and returned as the default.
        this.defaultValue = a.getInt(index, 0);
        return Integer.valueOf(this.defaultValue);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);
        if (this.summaryView.getVisibility() == View.GONE) {
            this.summaryView.setVisibility(View.VISIBLE);
        }
        this.summaryView.setText(getPersistedInt(this.defaultValue) + this.unit);
        this.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        this.seekBar.setOnSeekBarChangeListener(this);
        // The SeekBar's range starts at 0 here, so values below minProgress are pulled back up in
        // onProgressChanged.
        this.seekBar.setMax(this.maxProgress);
        this.seekBar.setProgress(getPersistedInt(this.defaultValue));
        // A disabled bar blocks drags while inactive; the row click shows the inactive notice
        // instead.
        this.seekBar.setEnabled(this.active);
    }

    @Override
    public void onClick(View v) {
        if (!active) {
            NativeBase.notifyInactive(MyAppliciation.instance);
            return;
        }
        if (seekDialog == null) {
            seekDialog = new NumberStepperDialog(v.getContext());
            seekDialog.valueListener = this;
        }
        // Reconfigured on every opening because the same dialog is reused across clicks.
        seekDialog.setMinValue(minProgress);
        seekDialog.maxValue = maxProgress;
        seekDialog.setValue(seekBar.getProgress());
        seekDialog.setTitle(getTitle());
        seekDialog.showWithGravity(v, Gravity.CENTER);
    }

    @Override
    public void onValueChanged(int value) {
        // Setting progress also runs onProgressChanged, which updates the summary and the ripple
        // if one is shown.
        seekBar.setProgress(value);
        if (callChangeListener(Integer.valueOf(value))) {
            persistInt(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (host != null) {
            // The preview treats progress as a percentage whatever maxProgress is. Progress 50 on
            // a 1080x2340 screen gives 0.5 × 1080 = 540. Progress above 100 caps at the full
            // shorter side.
            int clamped = Math.max(minProgress, progress);
            PressRippleView pressRippleView = ((SBSettingsActivity) host).rippleView;
            if (pressRippleView != null) {
                // Preview size scales with the shorter screen side
                float minSide = Math.min(pressRippleView.screenWidth, pressRippleView.screenHeight);
                float radius = pressRippleView.outerRadius = Math.max(0.0f, Math.min(1.0f, clamped / 100.0f)) * minSide;
                int innerRadius = pressRippleView.radius;
                // The stroke fills the ring between the inner and outer radii. With an inner
                // radius of 0, the stroke width is left unchanged.
                if (innerRadius != 0) {
                    pressRippleView.paint.setStrokeWidth(radius - innerRadius);
                }
                pressRippleView.invalidate();
            }
        }
        // Snapping back fires this callback again with minProgress, so the summary shows the
        // clamped value. With min 10, a drag to 4 shows "10" plus the unit.
        if (progress < minProgress) {
            seekBar.setProgress(minProgress);
        }
        summaryView.setText(seekBar.getProgress() + unit);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (host != null) {
            SBSettingsActivity activity = (SBSettingsActivity) host;
            // The ripple view lives on the activity and is reused across drags.
            if (activity.rippleView == null) {
                activity.rippleView = new PressRippleView(activity);
            }
            PressRippleView pressRippleView = activity.rippleView;
            View decorView = activity.getWindow().getDecorView();
            WindowManager windowManager = ((Activity) pressRippleView.getContext()).getWindowManager();
            Point point = new Point();
            // The real size includes system bars and is refreshed at every drag start.
            windowManager.getDefaultDisplay().getRealSize(point);
            pressRippleView.screenWidth = point.x;
            pressRippleView.screenHeight = point.y;
            ViewGroup viewGroup = (ViewGroup) decorView.getRootView();
            // Added only when not already attached. post queues the view itself as a Runnable on
            // the UI thread.
            if (viewGroup.indexOfChild(pressRippleView) == -1) {
                viewGroup.addView(pressRippleView);
                pressRippleView.post(pressRippleView);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (host != null) {
            View view = ((SBSettingsActivity) host).rippleView;
            if (view != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // Persisted once per drag rather than on each step.
        int progress = seekBar.getProgress();
        if (callChangeListener(Integer.valueOf(progress))) {
            persistInt(progress);
        }
    }
}

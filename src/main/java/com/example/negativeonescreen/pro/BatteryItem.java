/*
 * Card item that shows the current battery level in a BatteryBarView. updateView reads the level
 * and charging status from BatteryManager, blends lowColor toward highColor by level, and pushes
 * the text, text bounds and colors into the view before invalidating it; refresh just calls it. A
 * tap opens the system power usage screen, a long press pops up a one-time list of battery
 * details, and an item click opens BatteryColorSettings. createView must run first, since the
 * other methods use batteryView.
 */
package com.example.negativeonescreen.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(45)
public class BatteryItem extends CardItem implements View.OnClickListener, View.OnLongClickListener {
    public BatteryBarView batteryView;

    @ViewId(50)
    public int highColor = 0xff6cb76c;
    @ViewId(51)
    public int lowColor = 0xffc93943;

    @Override public void onSizeChanged(int w, int h) {

    }

    @Override public View createView(ViewGroup parent) {
        batteryView = new BatteryBarView(parent.getContext());
        batteryView.setOnClickListener(this);
        batteryView.setOnLongClickListener(this);
        return batteryView;
    }

    @Override public void onClick(View v) {
        // If the intent starts, the trigger view is hidden. Otherwise a toast reports that it
        // could not be opened.
        if (DensityUtil.tryStartIntent(v, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), false)) {
            MainService.instance.hideTriggerView();
        } else {
            ToastHelper.getInstance().show(R.string.cant_open);
        }
    }

    @Override public boolean onLongClick(View v) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the latest battery
        // state as soon as it is registered. It unregisters on that first delivery, which gives
        // one popup per long press.
        batteryView.getContext().registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    context.unregisterReceiver(this);
                    // Slots are filled by meaning rather than in order: 0 level, 1 status, 2 plug
                    // source, 3 health, 4 voltage, 5 temperature, 6 charge, 7 technology. Each
                    // slot is set exactly once, so none is left null.
                    String[] options = new String[8];
                    options[0] =
                            String.format(context.getString(R.string.battery_level),
                                    intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
                    // The charge counter property is in microampere-hours, so dividing by 1000
                    // gives mAh; for example, 3000000 becomes 3000.
                    options[6] = String.format(context.getString(R.string.battery_capacity),
                            ((BatteryManager) batteryView.getContext().getSystemService(
                                    Context.BATTERY_SERVICE)).getIntProperty(
                                    BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) / 1000);
                    // The voltage extra is in millivolts, so 4200 shows as 4.2.
                    options[4] = String.format(context.getString(R.string.battery_voltage),
                            intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f);
                    // The temperature extra is in tenths of a degree Celsius, so 305 shows as
                    // 30.5.
                    options[5] = String.format(context.getString(R.string.battery_temperature),
                            intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
                    options[7] = String.format(batteryView.getContext().getString(R.string.battery_technology),
                            intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));

                    // A missing extra reads as 0, which matches no case and falls to the unknown
                    // label.
                    switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            options[1] = context.getString(R.string.battery_status_charging);
                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                            options[1] = context.getString(R.string.battery_status_discharging);
                            break;
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                            options[1] = context.getString(R.string.battery_status_not_charging);
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL:
                            options[1] = context.getString(R.string.battery_status_full);
                            break;
                        default:
                            options[1] = context.getString(R.string.battery_status_unknown);
                    }

                    switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
                        case BatteryManager.BATTERY_HEALTH_COLD:
                            options[3] = context.getString(R.string.battery_health_cold);
                            break;
                        case BatteryManager.BATTERY_HEALTH_DEAD:
                            options[3] = context.getString(R.string.battery_health_dead);
                            break;
                        case BatteryManager.BATTERY_HEALTH_GOOD:
                            options[3] = context.getString(R.string.battery_health_good);
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                            options[3] = context.getString(R.string.battery_health_overheat);
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                            options[3] = context.getString(R.string.battery_health_over_voltage);
                            break;
                        default:
                            options[3] = context.getString(R.string.battery_health_unknown);
                    }

                    // A missing or 0 plug extra means not plugged, so it shows the "none" label.
                    switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            options[2] = context.getString(R.string.battery_plugged_ac);
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            options[2] = context.getString(R.string.battery_plugged_usb);
                            break;
                        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                            options[2] = context.getString(R.string.battery_plugged_wireless);
                            break;
                        default:
                            options[2] = context.getString(R.string.battery_plugged_none);
                    }

                    OptionListView listView = new OptionListView(batteryView.getContext(), 1);
                    listView.setOptions(null, options, null);
                    listView.showWithGravity(batteryView, Gravity.CENTER);
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override public void onItemClick() {
        // The settings page starts from this card's current high and low colors.
        new BatteryColorSettings(this).show();
    }

    @Override public void updateView() {
        BatteryManager batteryManager = (BatteryManager) batteryView.getContext().getSystemService(Context.BATTERY_SERVICE);
        int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        boolean isCharging =
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING;
        int minColor = lowColor;
        int maxColor = highColor;
        int alpha, red, green, blue;
        batteryView.level = level;
        // A fixed prefix marks the charging state in front of the percentage.
        String label = isCharging ? "正在充电 " : "";
        label += level + "%";
        batteryView.text = label;
        // Bounds are measured here because BatteryBarView.onDraw centers the label with them and
        // never measures it itself.
        batteryView.paint.getTextBounds(label, 0, label.length(), batteryView.textBounds);
        // blend from the low color to the high color by battery level
        alpha = (Color.alpha(minColor) + Color.alpha(maxColor)) / 2;
        // Each channel moves linearly from the low color to the high color, using integer math
        // that truncates toward zero. With the default colors at level 50, red becomes 201 + (108
        // − 201) * 50 / 100 = 201 − 46 = 155. Alpha is just the average of the two alphas and does
        // not depend on level.
        red = Color.red(minColor) + (Color.red(maxColor) - Color.red(minColor)) * level / 100;
        green = Color.green(minColor) + (Color.green(maxColor) - Color.green(minColor)) * level / 100;
        blue = Color.blue(minColor) + (Color.blue(maxColor) - Color.blue(minColor)) * level / 100;
        batteryView.fillColor = Color.argb(alpha, red, green, blue);
        batteryView.textColor = DensityUtil.contrastColor(batteryView.fillColor);
        batteryView.invalidate();
    }

    @Override public void onStart() {

    }

    @Override public boolean hasPendingAction() {
        // Always true, so any ItemGroup that contains this card also reports a pending action.
        return true;
    }

    @Override public void onStop() {

    }

    @Override public void refresh() {
        updateView();
    }

}

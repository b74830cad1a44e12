/*
 * Turns Bluetooth on or off. With root it runs the svc command. Without root it flips the default
 * adapter on a background executor and then refreshes on the main thread.
 */
package com.example.negativeonescreen.pro;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ImageView;

@LayoutId(3)
public class BluetoothToggle extends ToggleShortcut {
    @Override
    public void applyImage(ImageView imageView) {
        super.applyImage(imageView);
        imageView.setImageResource(R.drawable.bluetooth);
    }

    @Override
    public void onAction(View view) {
        if (DensityUtil.hasRoot()) {
            // Picks disable when Bluetooth is currently enabled, else enable.
            DensityUtil.runCommand("svc bluetooth " + (isActive() ? "disable" : "enable"));
        } else {
            // The adapter call runs off the main thread, and the refresh is posted back through
            // mainHandler so view updates stay on the main thread.
            TaskExecutor.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.disable();
                    } else {
                        bluetoothAdapter.enable();
                    }
                    TaskExecutor.getInstance().mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean isActive() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }
}

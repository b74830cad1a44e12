/*
 * Toggles the camera torch from a tile. On Android M and later it flips torchOn and sets torch
 * mode on the first camera id through CameraManager, and isActive reports that flag. Earlier
 * versions open the legacy Camera, set torch flash mode and start preview, keeping the Camera in
 * the camera field until it is turned off and released; isActive then reads the flash mode from
 * that held camera.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

@LayoutId(15)
public class FlashlightTile extends ToggleShortcut {
    /**
     * Only used on M and later; it is flipped before setTorchMode, so the new state is the one
     * sent.
     */
    public boolean torchOn;
    // before M the torch stays on only while the camera is held
    public Camera camera;

    @Override
    public void onAction(View v) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) v.getContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                // Takes the first id from getCameraIdList, whichever camera that is.
                String cameraId = cameraManager.getCameraIdList()[0];
                torchOn = !torchOn;
                cameraManager.setTorchMode(cameraId, torchOn);
            } catch (Exception e) {
                // Flips torchOn back, so when setTorchMode throws, the flag still matches the
                // torch; the exception message is shown for 3000 ms.
                torchOn = !torchOn;
                ToastHelper.getInstance().show(e.getMessage(), 3000);
            }
        }else {
            // With no held camera, isActive is false, so a newly opened camera always takes the
            // turn-on branch below.
            Camera camera = this.camera != null ? this.camera : Camera.open();
            // Camera.open returns null on a device without a back-facing camera, and then nothing
            // happens.
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                if (!isActive()) {
                    // Turn flashlight on
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    camera.startPreview();
                    // Keeping the reference lets isActive and the next tap find the lit camera.
                    this.camera = camera;
                } else {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    camera.stopPreview();
                    // Releasing and dropping the reference frees the camera and makes isActive
                    // report false again.
                    camera.release();
                    this.camera = null;
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        // Before M the state comes from the held camera's flash mode, so it is false whenever no
        // camera is held.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                return Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode());
            } else {
                return false;
            }
        }else {
            return torchOn;
        }
    }

    @Override
    public void applyImage(ImageView v) {
        super.applyImage(v);
        v.setImageResource(R.drawable.torchlight);
    }
}

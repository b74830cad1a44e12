/*
 * Receives the result of the image pick that ToolPanel starts. On RESULT_OK it builds an ImageItem
 * from the returned name and dispatches it through the panel. In every case it shows the anchor's
 * root view again, which ToolPanel hid before starting the pick.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ActivityResultHandler implements ActivityResultHelper.PermissionResultListener {

	public final ToolPanel owner;

	public ActivityResultHandler(ToolPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			ToastHelper.getInstance().show(R.string.failed);
		}
		else {
			ImageItem img = new ImageItem();
			// The intent is only read on success, and the name comes from its "data1" extra; the
			// padding of 5 on each side matches what ToolPanel gives its other framed items.
			img.imageName = data.getStringExtra("data1");
			img.paddingLeft = 5;
			img.paddingTop = 5;
			img.paddingRight = 5;
			img.paddingBottom = 5;
			owner.dispatchAction(img);
		}
		owner.rootView.getRootView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}
}

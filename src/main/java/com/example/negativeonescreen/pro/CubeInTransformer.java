package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * Transformer for cube CUBE in transition (Horizontal)
 */
public class CubeInTransformer implements Animation {

	public float cameraDistance = 0;

	@Override
	public void transformPage(View view, float position) {
		if (position <= -1F || position >= 1F) {
			// This page is way off-screen to the left or right.
			view.setTranslationX(0F);
			view.setAlpha(1f);
			view.setRotationY(0);
		} else {
			// Within (-1, 1) translation keeps the page in place. Alpha falls with distance (0.5
			// at ±0.5) and rotation reaches 90° at the edges.
			view.setPivotX(view.getWidth() / 2);
			view.setPivotY(view.getHeight() / 2);
			view.setTranslationX(-view.getWidth() * position);
			view.setAlpha(position > 0f ? 1f - position : 1f + position);

			if (cameraDistance == 0) {
				// Camera distance scales with screen density and is computed only on first use.
				cameraDistance = 16000f * view.getResources().getDisplayMetrics().density;
			}
			if (view.getCameraDistance() != cameraDistance) {
				view.setCameraDistance(cameraDistance);
			}

			view.setRotationY(90f * position);
		}
	}
}

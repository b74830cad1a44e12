/*
 * A settings panel with a single height entry for one card. Choosing it opens a number stepper
 * that starts at the card view's current height. Each chosen value is stored as the card's
 * fixedHeight and marks its pager dirty.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;

public class ScreenDialog extends AbstractSettingsPanel implements
		NumberStepperDialog.OnValueChangedListener {

	public ScreenDialog(BaseCardPager owner, CardItem item, int index) {
		super(owner, item, index);
	}

	@Override
	public String[] getTitles() {
		return new String[] { context.getString(R.string.height) };
	}

	@Override
	public int[] getIcons() {
		return new int[] { R.drawable.height };
	}

	@Override
	public void onItemSelected(int index) {

		NumberStepperDialog dialog = new NumberStepperDialog(context);

		dialog.valueListener = this;
		dialog.setMinValue(0);
		// The range runs from 0 to Integer.MAX_VALUE.
		dialog.maxValue = Integer.MAX_VALUE;
		dialog.setValue(view.getHeight());
		dialog.setTitleRes(R.string.height);
		dialog.showWithGravity(anchorView, Gravity.CENTER);
	}

	@Override
	public void refresh() {
		// fixedHeight is cleared to 0 before the base panel refreshes.
		item.fixedHeight = 0;
		super.refresh();
	}

	@Override
	public void onValueChanged(int newValue) {
		item.fixedHeight = newValue;
		item.setChanged(false);
		item.pager.markDirty();
	}

}

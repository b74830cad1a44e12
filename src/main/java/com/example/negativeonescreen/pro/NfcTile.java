/*
 * Toggles NFC from a shortcut tile. With root it runs an svc nfc command that flips the current
 * state; without root it opens the system NFC settings screen. isActive reads the default NFC
 * adapter, and the inherited refresh uses that result to show the state.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(13)
public class NfcTile extends ToggleShortcut {

	@Override
	public void onAction(View v) {
		if (DensityUtil.hasRoot()) {
			// The command asks for the opposite of the current state, e.g. an active tile runs
			// 'svc nfc disable'.
			DensityUtil.runCommand("svc nfc " + (isActive() ? "disable" : "enable"));
		} else if (DensityUtil.tryStartIntent(v, new Intent(Settings.ACTION_NFC_SETTINGS), false)) {
			MainService.instance.hideTriggerView();
		} else {
			ToastHelper.getInstance().show(R.string.open_setting_failed);
		}
	}

	@Override
	public boolean isActive() {
		NfcManager nfcManager = (NfcManager) imageView.getContext().getSystemService(Context.NFC_SERVICE);
		NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
		// A device without NFC has no adapter and counts as inactive.
		return nfcAdapter != null && nfcAdapter.isEnabled();
	}

	@Override
	public void applyImage(ImageView iv) {
		super.applyImage(iv);
		iv.setImageResource(R.drawable.ic_nfc_black_24dp);
	}
}

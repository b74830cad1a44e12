package com.example.negativeonescreen.pro;

import java.io.File;

public class FilePathBinder implements FileBrowser.FileAcceptor {

	public final ActionEditDialog panel;

	public FilePathBinder(ActionEditDialog panel) {
		this.panel = panel;
	}

	@Override
	public boolean accept(File file) {
		panel.nameEdit.setText(file.getName());
		panel.packageEdit.setText(file.getAbsolutePath());
		return true;
	}
}

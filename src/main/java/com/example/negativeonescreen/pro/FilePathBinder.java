/*
 * Fills an ActionEditDialog from a file picked in FilePickerDialog: the name field gets the file
 * name and the value field gets its absolute path.
 */
package com.example.negativeonescreen.pro;

import java.io.File;

import com.example.xf.negativeonescreen.pro.FilePickerDialog;

public class FilePathBinder implements FilePickerDialog.FileAcceptor {

	public final ActionEditDialog panel;

	public FilePathBinder(ActionEditDialog panel) {
		this.panel = panel;
	}

	@Override
	public boolean accept(File file) {
		panel.nameEdit.setText(file.getName());
		panel.valueEdit.setText(file.getAbsolutePath());
		// Returns true for every file offered.
		return true;
	}
}

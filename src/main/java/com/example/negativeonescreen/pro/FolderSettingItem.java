/*
 * Settings page for an ImagePagerScreen, with one entry showing the current image folder. Tapping
 * it opens a folder picker that is built once and reused. When a folder is accepted, the card is
 * stopped, given the new path and restarted, so its image list is rescanned. Then the entry's
 * summary and the pager are refreshed.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;

import java.io.File;

import com.example.xf.negativeonescreen.pro.FilePickerDialog;

public class FolderSettingItem extends AbstractCardPage<ImagePagerScreen> implements SettingItem.ClickHandler {

    public FilePickerDialog folderDialog;

    public FolderSettingItem(ImagePagerScreen screen) {
        super(screen);

        // folder picker
        SettingItem folderPicker = new SettingItem();
        folderPicker.put(android.R.id.title, context.getString(R.string.image_folder));
        folderPicker.put(android.R.id.summary, screen.folderPath);
        folderPicker.clickHandler = this;
        settingsList.items.add(folderPicker);
        folderPicker.parentHandle = settingsList;
        folderPicker.changeHandler = settingsList;
    }

    @Override
    public boolean onItemClick(final SettingItem item) {
        if (folderDialog == null) {
            folderDialog = new FilePickerDialog(context);
            folderDialog.setMode(0);
            folderDialog.fileFilter = new FilePickerDialog.FileAcceptor() {
                @Override
                public boolean accept(File file) {
                    // Stopping first clears the card's image list, so the onStart after the new
                    // path is set rescans the chosen folder instead of keeping the old images.
                    card.onStop();
                    card.folderPath = file.getAbsolutePath();
                    card.setChanged(true);
                    card.onStart();
                    item.put(android.R.id.summary, card.folderPath);
                    SettingItem.ParentHandle host = item.parentHandle;
                    if (host != null) {
                        SettingsList panel = (SettingsList) host;
                        // Only this item's row is redrawn, found by its position in the panel's
                        // items list.
                        panel.adapter.notifyItemChanged(panel.items.indexOf(item));
                    }
                    card.pager.markDirty();
                    return true;
                }
            };
        }

        folderDialog.showWithGravity(card.getView(null), Gravity.CENTER);
        return true;
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        // This page handles no value changes.
        return false;
    }
}

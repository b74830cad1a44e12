package com.example.negativeonescreen.pro;

import android.view.Gravity;

import java.io.File;

public class FolderSettingItem extends AbstractCardPage<ImagePagerScreen> implements SettingItem.ClickHandler {

    public FileBrowser folderDialog;

    public FolderSettingItem(ImagePagerScreen screen) {
        super(screen);

        // folder picker
        SettingItem folderPicker = new SettingItem();
        folderPicker.put(android.R.id.title, context.getString(R.string.image_folder));
        folderPicker.put(android.R.id.summary, screen.folderPath);
        folderPicker.clickHandler = this;
        toolbar.items.add(folderPicker);
        folderPicker.panel = toolbar;
        folderPicker.host = toolbar;
    }

    @Override
    public boolean onItemClick(final SettingItem item) {
        if (folderDialog == null) {
            folderDialog = new FileBrowser(context);
            folderDialog.setMode(0);
            folderDialog.fileAcceptor = new FileBrowser.FileAcceptor() {
                @Override
                public boolean accept(File file) {
                    card.reset();
                    card.folderPath = file.getAbsolutePath();
                    card.setReloadNeeded(true);
                    card.loadImagePaths();
                    item.put(android.R.id.summary, card.folderPath);
                    SettingItem.Host host = item.host;
                    if (host != null) {
                        SettingsPanel panel = (SettingsPanel) host;
                        panel.adapter.notifyItemChanged(panel.items.indexOf(item));
                    }
                    card.pager.markDirty();
                    return true;
                }
            };
        }

        folderDialog.showWithGravity(card.createContent(null), Gravity.CENTER);
        return true;
    }

    @Override
    public boolean onValueChange(int id, Object value, SettingItem item) {
        return false;
    }
}

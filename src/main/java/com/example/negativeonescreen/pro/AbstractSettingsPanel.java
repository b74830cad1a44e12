package com.example.negativeonescreen.pro;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.example.xf.negativeonescreen.pro.ColorPickerDialog;

public abstract class AbstractSettingsPanel extends OptionListView implements OptionListView.OnOptionClickListener,
        ColorPickerDialog.ColorListener, TextInputDialog.OnTextConfirmListener {
    public BaseCardPager<?> container;
    public CardItem item;
    public View view;
    public int columnCount = 2;
    public int lastIndex;

    public AbstractSettingsPanel(final BaseCardPager<?> container, CardItem item, int columnCount) {
        super(item.getView(null).getContext(), columnCount);
        this.container = container;
        this.item = item;
        view = item.getView(null);
        int[] resds = new int[]{R.drawable.ic_delete, R.drawable.ic_brush, R.drawable.brightness_low,
                R.drawable.brightness_high, R.drawable.text_color, R.drawable.card_color, R.drawable.image_reverse,
                R.drawable.ic_edit, R.drawable.item_layout};
        String[] strings = context.getResources().getStringArray(R.array.card_menu);
        int[] iconads = getIcons();
        String[] titles = getTitles();
        if (titles == null || titles.length == 0) {
            this.columnCount = lastIndex = strings.length;
            listener = this;
            adapter.icons = resds;
            adapter.labels = strings;
            adapter.notifyDataSetChanged();
            return;
        }
        // Custom entries are inserted after the first built-in entries
        String[] titleMenu = new String[strings.length + titles.length];
        int[] resStringArray = new int[strings.length + titles.length];
        lastIndex = this.columnCount + titles.length - 1;
        for (int i = 0; i < resStringArray.length; i++) {
            if (i < this.columnCount) {
                resStringArray[i] = resds[i];
                titleMenu[i] = strings[i];
            } else if (i > lastIndex) {
                resStringArray[i] = resds[i - titles.length];
                titleMenu[i] = strings[i - titles.length];
            } else {
                resStringArray[i] = iconads[i - this.columnCount];
                titleMenu[i] = titles[i - this.columnCount];
            }
        }
        listener = this;
        adapter.icons = resStringArray;
        adapter.labels = titleMenu;
        adapter.notifyDataSetChanged();
    }

    public abstract void onItemSelected(int index);

    public abstract int[] getIcons();

    public abstract String[] getTitles();

    public void refresh() {
        item.setChanged(false);
        item.pager.markDirty();
    }

    @Override
    public void onColorChanged(int id, int color) {
        if (id == 0) {
            item.textColor = color;
            item.setChanged(false);
        } else if (id == 1) {
            item.backgroundColor = color;
            item.setChanged(false);
        }
        item.pager.markDirty();
    }

    @Override
    public boolean validate(String text) {
        item.text = text;
        item.setChanged(false);
        item.pager.markDirty();
        return true;
    }

    @Override
    public void onClick(int id) {
        if (id >= columnCount && id <= lastIndex) {
            onItemSelected(id - columnCount);
            return;
        }
        // Map entries after the custom range back to the built-in indices
        if (id > lastIndex) {
            id = id - (lastIndex - columnCount + 1);
        }
        FloatingDialog dialog;
        switch (id) {
            case 0:
                item.onRecycle();
                item.onRemove();
                View itemView = item.getView(null);
                container.items.remove(item);
                container.container.removeView(itemView);
                item.pager.markDirty();
                break;
            case 1:
                // -10 marks an unset color
                item.textColor = -10;
                item.backgroundColor = -10;
                item.portraitLeft = 0;
                item.portraitTop = 0;
                item.portraitRight = 0;
                item.portraitBottom = 0;
                item.landscapeLeft = 0;
                item.landscapeTop = 0;
                item.landscapeRight = 0;
                item.landscapeBottom = 0;
                refresh();
                break;
            case 2:
                dialog = new ValueEditDialog(item, 1);
                dialog.showWithGravity(view, Gravity.CENTER);
                break;
            case 3:
                dialog = new ValueEditDialog(item, 0);
                dialog.showWithGravity(view, Gravity.CENTER);
                break;
            case 4:
                ColorPickerDialog colorPicker = new ColorPickerDialog(context);
                colorPicker.setColor(item.textColor == -10 ? Color.WHITE : item.textColor);
                colorPicker.listener = this;
                colorPicker.showWithGravity2(view, 0);
                break;
            case 5:
                ColorPickerDialog colorPicker1 = new ColorPickerDialog(context);
                colorPicker1.setColor(item.backgroundColor == -10 ? Color.BLACK : item.backgroundColor);
                colorPicker1.listener = this;
                colorPicker1.showWithGravity2(view, 1);
                break;
            case 6:
                item.reversed = !item.reversed;
                item.onRecycle();
                item.setChanged(true);
                item.refresh();
                item.pager.markDirty();
                break;
            case 7:
                TextInputDialog inputDialog = new TextInputDialog(context);
                inputDialog.inputField.setText(item.text);
                inputDialog.listener = this;
                inputDialog.setTitle(context.getString(R.string.text));
                inputDialog.showWithGravity(view, Gravity.CENTER);
                break;
            case 8:
                item.onItemClick();
                break;
            default:
                break;
        }
    }
}

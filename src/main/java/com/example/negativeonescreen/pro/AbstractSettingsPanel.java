/*
 * Builds a card's settings menu by merging built-in entries (icons from a fixed array, labels from
 * the card_menu string array) with entries a subclass supplies through getIcons and getTitles,
 * spliced in starting at firstCustomIndex. The panel registers itself as its own click listener.
 * onClick sends positions inside the custom range to onItemSelected as zero-based offsets and
 * shifts later positions back to built-in indices before the switch. The color picker and text
 * dialogs it opens call back into the same panel, and every callback writes to the shared CardItem
 * and then marks its pager dirty.
 */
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
    /**
     * Custom entries start after the first two built-in entries, which are delete (case 0) and
     * reset (case 1).
     */
    public int firstCustomIndex = 2;
    /**
     * Inclusive end of the custom range. When there are no custom titles it equals
     * firstCustomIndex, so onClick neither matches nor remaps any built-in position.
     */
    public int lastCustomIndex;

    public AbstractSettingsPanel(final BaseCardPager<?> container, CardItem item, int mode) {
        super(item.getView(null).getContext(), mode);
        this.container = container;
        this.item = item;
        view = item.getView(null);
        // Order must match the card_menu labels and the switch cases 0–8 in onClick, and labels
        // must not outnumber these icons.
        int[] icons = new int[]{R.drawable.ic_delete, R.drawable.ic_brush, R.drawable.brightness_low,
                R.drawable.brightness_high, R.drawable.text_color, R.drawable.card_color, R.drawable.image_reverse,
                R.drawable.ic_edit, R.drawable.item_layout};
        String[] labels = context.getResources().getStringArray(R.array.card_menu);
        int[] customIcons = getIcons();
        String[] titles = getTitles();
        if (titles == null || titles.length == 0) {
            // Setting both bounds to labels.length puts the empty custom range past every real
            // position, since positions only run from 0 to labels.length - 1.
            this.firstCustomIndex = lastCustomIndex = labels.length;
            listener = this;
            adapter.icons = icons;
            adapter.labels = labels;
            adapter.notifyDataSetChanged();
            return;
        }
        // Custom entries are inserted after the first built-in entries
        String[] menuLabels = new String[labels.length + titles.length];
        int[] menuIcons = new int[labels.length + titles.length];
        // Example: with 3 titles, lastCustomIndex = 2 + 3 - 1 = 4, so menu positions 2–4 are
        // custom entries.
        lastCustomIndex = this.firstCustomIndex + titles.length - 1;
        for (int i = 0; i < menuIcons.length; i++) {
            if (i < this.firstCustomIndex) {
                menuIcons[i] = icons[i];
                menuLabels[i] = labels[i];
            } else if (i > lastCustomIndex) {
                // Continuing the example, position 5 takes built-in entry 5 - 3 = 2. customIcons
                // must have at least titles.length entries.
                menuIcons[i] = icons[i - titles.length];
                menuLabels[i] = labels[i - titles.length];
            } else {
                menuIcons[i] = customIcons[i - this.firstCustomIndex];
                menuLabels[i] = titles[i - this.firstCustomIndex];
            }
        }
        listener = this;
        adapter.icons = menuIcons;
        adapter.labels = menuLabels;
        adapter.notifyDataSetChanged();
    }

    public abstract void onItemSelected(int index);

    public abstract int[] getIcons();

    public abstract String[] getTitles();

    /**
     * Uses the same setChanged(false) plus markDirty sequence that the color, text and margin
     * edits use.
     */
    public void refresh() {
        item.setChanged(false);
        item.pager.markDirty();
    }

    @Override
    public void onColorChanged(int id, int color) {
        // The id is the value passed to showCentered in onClick: 0 for the text color picker, 1
        // for the background picker. Any other id changes nothing but still marks the pager dirty.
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
        // Accepts any text, including empty, and always returns true.
        item.text = text;
        item.setChanged(false);
        item.pager.markDirty();
        return true;
    }

    @Override
    public void onClick(int id) {
        if (id >= firstCustomIndex && id <= lastCustomIndex) {
            // Subclasses receive offsets from 0, e.g. position 3 with firstCustomIndex 2 arrives
            // as 1.
            onItemSelected(id - firstCustomIndex);
            return;
        }
        // Map entries after the custom range back to the built-in indices
        if (id > lastCustomIndex) {
            // Example: custom range 2–4 has 3 entries, so position 7 becomes 7 - 3 = 4 (text
            // color).
            id = id - (lastCustomIndex - firstCustomIndex + 1);
        }
        FloatingDialog dialog;
        switch (id) {
            case 0:
                // The item is recycled and notified before its view is detached from the container
                // layout and it leaves the items list.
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
                // Mode 1 edits the landscape margins; case 3 uses mode 0 for portrait.
                dialog = new ValueEditDialog(item, 1);
                dialog.showWithGravity(view, Gravity.CENTER);
                break;
            case 3:
                dialog = new ValueEditDialog(item, 0);
                dialog.showWithGravity(view, Gravity.CENTER);
                break;
            case 4:
                ColorPickerDialog textColorPicker = new ColorPickerDialog(context);
                // An unset text color (-10) opens the picker on white; the background picker below
                // falls back to black.
                textColorPicker.setColor(item.textColor == -10 ? Color.WHITE : item.textColor);
                textColorPicker.listener = this;
                // The 0 passed here comes back as the id in onColorChanged and selects textColor.
                // The 1 in case 5 selects backgroundColor.
                textColorPicker.showCentered(view, 0);
                break;
            case 5:
                ColorPickerDialog backgroundColorPicker = new ColorPickerDialog(context);
                backgroundColorPicker.setColor(item.backgroundColor == -10 ? Color.BLACK : item.backgroundColor);
                backgroundColorPicker.listener = this;
                backgroundColorPicker.showCentered(view, 1);
                break;
            case 6:
                // Unlike the other edits, this sets the changed flag to true and refreshes the
                // item directly after recycling it.
                item.reversed = !item.reversed;
                item.onRecycle();
                item.setChanged(true);
                item.refresh();
                item.pager.markDirty();
                break;
            case 7:
                TextInputDialog inputDialog = new TextInputDialog(context);
                // Prefills the dialog with the current text, and validate stores whatever is
                // confirmed.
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

/*
 * Builds a settings page of four sliders for a RecentAppsTile (icon size, spacing, columns, rows)
 * and writes each slider's value back into the tile. The constructor sets each slider's range and
 * starts it from the tile's current field. onValueChange copies the new integer into the matching
 * field, then marks the tile changed, refreshes it and marks its pager dirty so the change is
 * shown and kept.
 */
package com.example.negativeonescreen.pro;

public class ColorSizeSettings extends AbstractCardPage<RecentAppsTile> {
	public SeekBarItem rowsItem, columnsItem, sizeItem, spacingItem;

	public ColorSizeSettings(RecentAppsTile card) {
		super(card);

		sizeItem = new SeekBarItem();
		sizeItem.put(android.R.id.title, context.getString(R.string.item_icon_size));
		sizeItem.values.put("max_value", 150);
		sizeItem.values.put("min_value", 5);
		sizeItem.values.put("unit", "dp");
		// The range is 5 to 150 dp, and the slider starts from the tile's current itemSize.
		sizeItem.put(R.id.seekbar, card.itemSize);

		spacingItem = new SeekBarItem();
		spacingItem.put(android.R.id.title, context.getString(R.string.item_margin));
		spacingItem.values.put("max_value", 20);
		spacingItem.values.put("unit", "dp");
		// Unlike the other three sliders, spacing has no min_value put here.
		spacingItem.put(R.id.seekbar, card.spacingDp);

		columnsItem = new SeekBarItem();
		columnsItem.put(android.R.id.title, context.getString(R.string.card_columns));
		columnsItem.values.put("max_value", 8);
		columnsItem.values.put("min_value", 1);
		columnsItem.put(R.id.seekbar, card.columns);

		rowsItem = new SeekBarItem();
		rowsItem.put(android.R.id.title, context.getString(R.string.card_rows));
		rowsItem.values.put("max_value", 8);
		rowsItem.values.put("min_value", 1);
		rowsItem.put(R.id.seekbar, card.maxApps);

		addItem(sizeItem);
		addItem(spacingItem);
		addItem(columnsItem);
		addItem(rowsItem);
	}

	@Override
	public boolean onValueChange(int id, Object newValue, SettingItem item) {
		if (item == sizeItem) {
			card.itemSize = (int) newValue;
		} else if (item == spacingItem) {
			card.spacingDp = (int) newValue;
		} else if (item == columnsItem) {
			card.columns = (int) newValue;
		} else {
			// Any item that is not one of the first three lands here, so the rows slider sets the
			// tile's maxApps.
			card.maxApps = (int) newValue;
		}
		card.setChanged(true);
		card.refresh();
		card.pager.markDirty();
		return true;
	}
}

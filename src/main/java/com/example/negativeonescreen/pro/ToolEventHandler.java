/*
 * Turns a shortcut chosen in ShortcutPickerView into a card item and hands it to the owning
 * panel's dispatchAction.
 */
package com.example.negativeonescreen.pro;

public class ToolEventHandler implements ShortcutPickerView.ShortcutListener {

	public final ToolPanel owner;

	public ToolEventHandler(ToolPanel owner) {
		this.owner = owner;
	}

	/**
	 * Creates the item from tool.iconType and fills only the fields that type needs, then copies
	 * title and imageUrl, which every type shares. For 29, tool.imagePath is stored as the package
	 * name. For 31, the target is ignored and a fixed package name is set. Any other type gets
	 * only the shared fields.
	 */
	public void handleEvent(ToolItem tool) {
		ImageTextItem item = (ImageTextItem)CardItem.create(tool.iconType);
		switch (tool.iconType) {
			case 25:
				((VideoLinkTile)item).videoUri = tool.target;
				((VideoLinkTile)item).imagePath = tool.imagePath;
				break;
			case 24:
				((ShortcutUrlTile)item).shortcutUrl = tool.target;
				((ShortcutUrlTile)item).imagePath = tool.imagePath;
				break;
			case 29:
				((IntentUriTile)item).intentUri = tool.target;
				((IntentUriTile)item).packageName = tool.imagePath;
				break;
			case 31:
				((WeChatScanTile)item).packageName = "com.tencent.mm";
				break;
			default:

		}
		item.title = tool.title;
		item.imageUrl = tool.imageUrl;
		owner.dispatchAction(item);
	}
}

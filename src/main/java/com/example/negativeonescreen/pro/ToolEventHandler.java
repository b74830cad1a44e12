package com.example.negativeonescreen.pro;

public class ToolEventHandler implements ShortcutPickerView.ShortcutListener {

	public final ToolPanel owner;

	public ToolEventHandler(ToolPanel owner) {
		this.owner = owner;
	}

	public void handleEvent(ToolItem tool) {
		ImageTextItem item = (ImageTextItem)CardItem.createItem(tool.iconType);
		switch (tool.iconType) {
			case 24:
				((VideoLinkTile)item).videoUri = tool.thumbPath;
				((VideoLinkTile)item).packageName = tool.imagePath;
				break;
			case 25:
				((ShortcutUrlTile)item).shortcutUrl = tool.thumbPath;
				((ShortcutUrlTile)item).packageName = tool.imagePath;
				break;
			case 29:
				((IntentUriTile)item).intentUri = tool.thumbPath;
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

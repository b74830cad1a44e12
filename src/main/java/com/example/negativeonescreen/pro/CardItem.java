package com.example.negativeonescreen.pro;

import android.content.res.Configuration;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every card on a page. Fields with a {@link ViewId} are saved by ConfigLoader
 * (keys below 50; subclasses use 50 and up), the class's {@link LayoutId} is its type code.
 */
public abstract class CardItem {

	// Type code -> class: every card class, each read by its @LayoutId.
	public static final Class<?>[] TYPES = {
			AirplaneModeToggle.class, AutoBrightnessToggle.class, BluetoothToggle.class, AutoRotateToggle.class,
			ServiceToggle.class, FullscreenToggle.class, GpsToggle.class, HotspotToggle.class,
			KeepLandscapeTile.class, RotateServiceTile.class, WifiServiceTile.class, ServiceTile.class,
			NfcTile.class, SilentModeTile.class, FlashlightTile.class, MobileDataTile.class,
			SoundModeTile.class, WifiTile.class, VolumeUpTile.class, MediaNextTile.class,
			MediaPrevTile.class, MediaPlayPauseTile.class, VolumeDownTile.class, ShortcutUrlTile.class,
			VideoLinkTile.class, ScreenshotTile.class, SplitScreenTile.class, IntentUriTile.class,
			VoiceAssistTile.class, WeChatScanTile.class, NumericTextItem.class, TriggerPositionItem.class,
			ContactItem.class, AppWidgetItem.class, BatteryItem.class, PhoneCallItem.class,
			ItemGroup.class, FileItem.class, ImageItem.class, ImagePagerScreen.class,
			BulletTextItem.class, RecentAppsTile.class, NewsFeedTile.class, ExternalLinkItem.class,
			WebLinkItem.class, NoteItem.class, TextInputItem.class, TimedMessageItem.class,
			NotificationItem.class, PlainItem.class, ToggleItem.class, StepItem.class};

	/**
	 * New card of the class whose @LayoutId is code, or null. A class serving several codes
	 * (@LayoutId = its first) is picked for the others below and gets the code in its public int `code`.
	 */
	public static CardItem create(int code) {
		Class<?> type = null;
		for (Class<?> c : TYPES) {
			LayoutId id = c.getAnnotation(LayoutId.class);
			if (id != null && id.value() == code) {
				type = c;
				break;
			}
		}
		if (type == null) {
			switch (code) {
				case 28:
					type = ScreenshotTile.class;
					break;
				case 33: case 34: case 35: case 36: case 37: case 38: case 39: case 40:
					type = NumericTextItem.class;
					break;
				default:
					return null;
			}
		}
		try {
			CardItem item = (CardItem) type.newInstance();
			try {
				type.getField("code").setInt(item, code);
			} catch (NoSuchFieldException ignored) {
			}
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// The page holding this card (a group's children get their group's page).
	public BaseCardPager<?> pager;

	@ViewId(1)
	public String title;

	// Usable here: a pro-only card (isVisible) is enabled only with the pro licence (ConfigLoader).
	public boolean enabled;
	// Loaded as a page's card (false for the children of a group).
	public boolean loaded;

	// -10 = unset
	@ViewId(3)
	public int textColor = -10;
	@ViewId(4)
	public int backgroundColor = -10;

	// Margins in dp, by orientation
	@ViewId(5)
	public int portraitLeft;
	@ViewId(6)
	public int portraitTop;
	@ViewId(7)
	public int portraitRight;
	@ViewId(8)
	public int portraitBottom;
	@ViewId(9)
	public int landscapeLeft;
	@ViewId(10)
	public int landscapeTop;
	@ViewId(11)
	public int landscapeRight;
	@ViewId(12)
	public int landscapeBottom;

	// Padding in dp
	@ViewId(13)
	public int paddingLeft;
	@ViewId(14)
	public int paddingTop;
	@ViewId(15)
	public int paddingRight;
	@ViewId(16)
	public int paddingBottom;

	// Inverted colours
	@ViewId(17)
	public boolean reversed;

	// Text set from the card menu
	@ViewId(18)
	public String text;

	// Fixed height in px on a list page (0 = its own height)
	@ViewId(19)
	public int fixedHeight;

	// Place on a grid page (WidgetConfig)
	@ViewId(20)
	public int column;
	@ViewId(21)
	public int row;
	@ViewId(22)
	public int columnSpan;
	@ViewId(23)
	public int rowSpan;

	// Flags of a group's children
	public boolean standalone = true;
	public boolean visible = true;
	public boolean locked;
	public boolean isFirst;
	public boolean padBottom;

	public View cardView;
	public boolean attached;
	public boolean padded;

	public abstract View createView(ViewGroup parent);

	/** The card's view, created once through createView. */
	public View getView(ViewGroup parent) {
		if (cardView == null) {
			cardView = createView(parent);
		}
		return cardView;
	}

	/** Added to (true) or removed from (false) its container: bind the data and the style. */
	public void setAttached(boolean attached) {
		this.attached = attached;
		if (attached) {
			applyStyle();
			updateView();
			onStart();
		} else {
			onStop();
		}
	}

	/** A new card was added to a page. */
	public void onAttach() {
		refresh();
	}

	/**
	 * The card changed (callers pass true after a content edit, false after a style edit): apply its style,
	 * re-bind its data and mark its page for saving.
	 */
	public void setChanged(boolean changed) {
		if (cardView != null) {
			applyStyle();
			updateView();
		}
		if (pager != null) {
			pager.markDirty();
		}
	}

	public void applyStyle() {
		View v = cardView;
		if (pager != null && pager.container != null && v.getParent() == pager.container) {
			v.setLayoutParams(pager.createLayoutParams(this));
		}
		if (backgroundColor != -10) {
			v.setBackgroundColor(backgroundColor);
		} else if (v.getBackground() instanceof ColorDrawable) {
			v.setBackground(null);
		}
		boolean landscape = v.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int left = paddingLeft + (landscape ? landscapeLeft : portraitLeft);
		int top = paddingTop + (landscape ? landscapeTop : portraitTop);
		int right = paddingRight + (landscape ? landscapeRight : portraitRight);
		int bottom = paddingBottom + (landscape ? landscapeBottom : portraitBottom);
		if (padded || left != 0 || top != 0 || right != 0 || bottom != 0) {
			padded = left != 0 || top != 0 || right != 0 || bottom != 0;
			v.setPadding((int) DensityUtil.dpToPx(left), (int) DensityUtil.dpToPx(top),
					(int) DensityUtil.dpToPx(right), (int) DensityUtil.dpToPx(bottom));
		}
		if (reversed) {
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(new float[]{
					-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
			v.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
		} else if (v.getLayerType() == View.LAYER_TYPE_HARDWARE) {
			v.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		setTextColor(backgroundColor, textColor);
		v.setAlpha(isLocked() ? 0.4f : 1f);
	}

	/** Bind the data into the view. */
	public void updateView() {
	}

	/** Re-read the state and redraw. */
	public void refresh() {
	}

	/** Open the card's own editor (card menu, last entry). */
	public void onItemClick() {
	}

	/** Before an edit. */
	public void onRecycle() {
	}

	/** After an edit. */
	public void onDestroy() {
	}

	/** Removed from its page: free its files and ids. */
	public void onRemove() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	/** The page is hidden. */
	public void onPause() {
	}

	/** The page is shown. */
	public void onResume() {
		refresh();
	}

	/** Text colour (textColor, -10 = unset) over the background colour. */
	public void setTextColor(int backgroundColor, int textColor) {
	}

	public boolean isSelectable() {
		return false;
	}

	/** A pro-only card. */
	public boolean isVisible() {
		return false;
	}

	/** A pro-only card that is not enabled here: shown dimmed, and a tap only prompts for the licence. */
	public boolean isLocked() {
		return isVisible() && !enabled;
	}

	/** Called first by a pro-only card's tap: when locked, prompts for the licence and answers true. */
	public boolean promptIfLocked() {
		if (isLocked()) {
			NativeBase.promptPro(MyAppliciation.instance);
		}
		return isLocked();
	}

	public boolean hasPendingAction() {
		return false;
	}

	public void onSizeChanged(int width, int height) {
	}
}

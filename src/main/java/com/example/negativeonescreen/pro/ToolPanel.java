/*
 * Shows a floating two-column grid of 22 card types anchored to a view. Tapping one closes the
 * panel and then does one of three things: it builds a CardItem at once, it opens a picker or
 * editor whose callback builds one, or it first sends the user to a system settings screen. Every
 * finished item goes through dispatchAction to the listener. The helper classes hold this panel as
 * owner and call dispatchAction on it. rootView is both the anchor for child dialogs and the view
 * whose root is hidden while another screen is in front.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.activity.ImagePickActivity;

public class ToolPanel extends FloatingDialog implements View.OnClickListener {

	/**
	 * Read once when the panel is built. Both the dimming in onBindViewHolder and the gate in
	 * onClick use this snapshot, so a later change to the setting isn't seen by an open panel.
	 */
	public boolean advancedEnabled = DensityUtil.isAdvancedEnabled();

	/**
	 * Context of the anchor view, used for every child dialog, string lookup and permission check.
	 */
	public Context anchorContext;

	/**
	 * Child dialogs are shown against this view, and its getRootView() is set to GONE while an
	 * activity or settings screen is in front.
	 */
	public View rootView;

	/**
	 * Receives each finished item. While it is null, dispatchAction drops items.
	 */
	public ActionListener listener;

	public interface ActionListener {

		void onAction(CardItem action);
	}

	/**
	 * Inflates the recycler layout as the dialog content, gives it a two-column grid and an inline
	 * adapter, then adds it to the dialog. Positions are the only link between what is drawn and
	 * what is done, so the order of cases in onBindViewHolder must match the switch in onClick.
	 */
	public ToolPanel(View anchorView) {
		super(anchorView.getContext());
		rootView = anchorView;
		anchorContext = anchorView.getContext();
		RecyclerView recyclerView = (RecyclerView)inflateContent(R.layout.recyclerview_layout);
		recyclerView.setLayoutManager(new GridLayoutManager(anchorContext, 2));
		recyclerView.setAdapter(new RecyclerView.Adapter() {

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
				ToolHolder vh = (ToolHolder)holder;
				// The tag is what onClick reads back. Alpha is reset to 1 because holders are
				// recycled and a reused one may still carry the dimmed value from an advanced row.
				vh.itemView.setTag(pos);
				vh.itemView.setAlpha(1);
				switch (pos) {
					case 0:
						vh.icon.setImageResource(R.drawable.app);
						vh.labelView.setText(R.string.app_card);
						break;
					case 1:
						vh.icon.setImageResource(R.drawable.activity);
						vh.labelView.setText(R.string.activity);
						break;
					case 2:
						vh.icon.setImageResource(R.drawable.go);
						vh.labelView.setText(R.string.shortcut);
						break;
					case 3:
						vh.icon.setImageResource(R.drawable.website);
						vh.labelView.setText(R.string.website);
						break;
					case 4:
						vh.icon.setImageResource(R.drawable.contact);
						vh.labelView.setText(R.string.contact);
						break;
					case 5:
						vh.icon.setImageResource(R.drawable.file);
						vh.labelView.setText(R.string.file);
						break;
					case 6:
						vh.icon.setImageResource(R.drawable.shell);
						vh.labelView.setText(R.string.shell);
						break;
					case 7:
						vh.icon.setImageResource(R.drawable.image);
						vh.labelView.setText(R.string.image);
						break;
					case 8:
						vh.icon.setImageResource(R.drawable.content);
						vh.labelView.setText(R.string.appwidget);
						break;
					case 9:
						vh.icon.setImageResource(R.drawable.folder);
						vh.labelView.setText(R.string.container);
						break;
					case 10:
						vh.icon.setImageResource(R.drawable.system_setting);
						vh.labelView.setText(R.string.about);
						break;
					default:
						// Every position past 10 is dimmed to 0.3 while advanced mode is off, the
						// same range that onClick blocks.
						if (!advancedEnabled) {
							vh.itemView.setAlpha(0.3f);
						}
						switch (pos) {
							case 11:
								vh.icon.setImageResource(R.drawable.title);
								vh.labelView.setText(R.string.text);
								break;
							case 12:
								vh.icon.setImageResource(R.drawable.one_sentence);
								vh.labelView.setText(R.string.one_sentence);
								break;
							case 13:
								vh.icon.setImageResource(R.drawable.note);
								vh.labelView.setText(R.string.note);
								break;
							case 14:
								vh.icon.setImageResource(R.drawable.image_cube);
								vh.labelView.setText(R.string.image_cube);
								break;
							case 15:
								vh.icon.setImageResource(R.drawable.app_drawer);
								vh.labelView.setText(R.string.app_drawer);
								break;
							case 16:
								vh.icon.setImageResource(R.drawable.battery_bar);
								vh.labelView.setText(R.string.battery);
								break;
							case 17:
								vh.icon.setImageResource(R.drawable.volume_bar);
								vh.labelView.setText(R.string.volume_bar);
								break;
							case 18:
								vh.icon.setImageResource(R.drawable.brightness_bar);
								vh.labelView.setText(R.string.brightness_bar);
								break;
							case 19:
								vh.icon.setImageResource(R.drawable.recent);
								vh.labelView.setText(R.string.recent);
								break;
							case 20:
								vh.icon.setImageResource(R.drawable.notification);
								vh.labelView.setText(R.string.notification_bar_toggles);
								break;
							case 21:
								vh.icon.setImageResource(R.drawable.usage_info);
								vh.labelView.setText(R.string.usage_info);
								break;
							default:

						}

				}
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new ToolHolder(ViewUtils.inflate(parent, R.layout.nositem_menu_item_layout, parent, false));
			}

			@Override
			public int getItemCount() {
				// Fixed count of positions 0 to 21. It must stay equal to the number of cases that
				// onBindViewHolder draws and onClick handles.
				return 22;
			}

			// All rows share the panel itself as their click listener.
			public class ToolHolder extends RecyclerView.ViewHolder {

				public ImageView icon;
				public TextView labelView;

				public ToolHolder(View itemView) {
					super(itemView);
					icon = (ImageView)itemView.findViewById(R.id.app_icon_holder);
					labelView = (TextView)itemView.findViewById(R.id.label_view);
					itemView.setOnClickListener(ToolPanel.this);
				}
			}
		});
		addCustomView(recyclerView);
	}

	/**
	 * The panel is dismissed before anything else, so every branch runs with it closed. For
	 * example, a tap on position 10 adds an about note with no check. Without advanced mode, a tap
	 * on position 11 only shows the upgrade prompt and returns.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		int pos = (Integer)v.getTag();
		// everything past the basic tools needs advanced mode
		if ((pos < 0 || pos > 10) && !advancedEnabled) {
			NativeBase.promptPro(MyAppliciation.instance);
			return;
		}
		switch (pos) {
			case 0: {
				// ListResultHandler receives the picked apps and builds a card from the first one.
				AppPickerPage appPicker = new AppPickerPage(anchorContext);
				appPicker.listener = new ListResultHandler(ToolPanel.this);
				appPicker.showWithGravity(rootView, Gravity.CENTER);
				break;
			}
			case 1:
				// Positions 1, 3, 4, 5 and 6 all go through showTool with a type number that the
				// editor callback turns into a matching item class.
				showTool(42);
				break;
			case 2: {
				ShortcutPickerView shortcutPicker = new ShortcutPickerView(anchorContext);
				// ToolEventHandler receives the chosen shortcut and builds the card from it.
				shortcutPicker.listener = new ToolEventHandler(ToolPanel.this);
				shortcutPicker.showWithGravity(rootView, Gravity.CENTER);
				break;
			}
			case 3:
				showTool(59);
				break;
			case 4:
				showTool(47);
				break;
			case 5:
				showTool(49);
				break;
			case 6:
				showTool(56);
				break;
			case 7: {
				// The listener is set on the shared helper before starting, so
				// ActivityResultHandler gets the result. The anchor's root is hidden here, and
				// that handler makes it visible again whether or not the pick succeeded.
				ActivityResultHelper helper = ActivityResultHelper.getInstance();
				helper.listener = new ActivityResultHandler(this);
				helper.startForResult(anchorContext, new Intent(anchorContext, ImagePickActivity.class), 0);
				rootView.getRootView().setVisibility(View.GONE);
				break;
			}
			case 8: {
				WidgetPickerPage widgetPicker = new WidgetPickerPage(anchorContext);
				// WidgetPickerCallback receives the chosen widget.
				widgetPicker.callback = new WidgetPickerCallback(ToolPanel.this);
				widgetPicker.showWithGravity(rootView, Gravity.CENTER);
				break;
			}
			case 9: {
				// Cases with no further input build their item here, take its title from string
				// resources and dispatch it at once.
				ItemGroup group = new ItemGroup();
				group.title = anchorContext.getString(R.string.container);
				group.enabled = true;
				dispatchAction(group);
				break;
			}
			case 10: {
				NoteItem note = new NoteItem();
				note.title = anchorContext.getString(R.string.about);
				dispatchAction(note);
				break;
			}
			case 11: {
				TextInputItem input = new TextInputItem();
				input.title = anchorContext.getString(R.string.text);
				input.defaultText = anchorContext.getString(R.string.card_default_input);
				dispatchAction(input);
				break;
			}
			case 12: {
				TimedMessageItem timed = new TimedMessageItem();
				timed.title = anchorContext.getString(R.string.one_sentence);
				timed.enabled = true;
				dispatchAction(timed);
				break;
			}
			case 13: {
				NotificationItem notice = new NotificationItem();
				notice.title = anchorContext.getString(R.string.note);
				notice.enabled = true;
				notice.defaultText = anchorContext.getString(R.string.card_default_notice);
				dispatchAction(notice);
				break;
			}
			case 14: {
				ImagePagerScreen pager = new ImagePagerScreen();
				pager.title = anchorContext.getString(R.string.image_cube);
				pager.enabled = true;
				// Framed items get a padding of 5 on each side, the same as the image item in
				// ActivityResultHandler.
				pager.paddingLeft = 5;
				pager.paddingTop = 5;
				pager.paddingRight = 5;
				pager.paddingBottom = 5;
				dispatchAction(pager);
				break;
			}
			case 15: {
				PlainItem drawer = new PlainItem();
				drawer.title = anchorContext.getString(R.string.app_drawer);
				dispatchAction(drawer);
				break;
			}
			case 16: {
				BatteryItem battery = new BatteryItem();
				battery.title = anchorContext.getString(R.string.battery);
				battery.enabled = true;
				battery.paddingLeft = 5;
				battery.paddingTop = 5;
				battery.paddingRight = 5;
				battery.paddingBottom = 5;
				dispatchAction(battery);
				break;
			}
			case 17: {
				ToggleItem toggle = new ToggleItem();
				toggle.title = anchorContext.getString(R.string.volume_bar);
				toggle.enabled = true;
				toggle.paddingLeft = 5;
				toggle.paddingTop = 5;
				toggle.paddingRight = 5;
				toggle.paddingBottom = 5;
				dispatchAction(toggle);
				break;
			}
			case 18: {
				// Without write-settings permission, this tap only opens the system screen and
				// hides the anchor's root; no brightness item is created.
				PermissionHelper helper = new PermissionHelper(anchorContext);
				if (!helper.hasWriteSettings()) {
					helper.openWriteSettings();
					rootView.getRootView().setVisibility(View.GONE);
				}
				else {
					StepItem step = new StepItem();
					step.title = anchorContext.getString(R.string.brightness_bar);
					step.enabled = true;
					step.paddingLeft = 5;
					step.paddingTop = 5;
					step.paddingRight = 5;
					step.paddingBottom = 5;
					dispatchAction(step);
				}
				break;
			}
			case 19: {
				// Same pattern as the brightness case, checked against usage access instead: no
				// item is created until access is granted.
				PermissionHelper helper = new PermissionHelper(anchorContext);
				if (!helper.hasUsageAccess()) {
					helper.openUsageAccessSettings();
					rootView.getRootView().setVisibility(View.GONE);
				}
				else {
					RecentAppsTile recent = new RecentAppsTile();
					recent.title = anchorContext.getString(R.string.recent);
					recent.enabled = true;
					dispatchAction(recent);
				}
				break;
			}
			case 20: {
				EffectListPopup togglePicker = new EffectListPopup(anchorContext);
				// ToolOwnerCallback receives the chosen toggle.
				togglePicker.listener = new ToolOwnerCallback(ToolPanel.this);
				togglePicker.showWithGravity(rootView, Gravity.CENTER);
				break;
			}
			case 21: {
				PermissionHelper helper = new PermissionHelper(anchorContext);
				// The usage-info picker is only opened once usage access is granted; until then
				// the user is sent to the settings screen.
				if (!helper.hasUsageAccess()) {
					helper.openUsageAccessSettings();
					rootView.getRootView().setVisibility(View.GONE);
				}
				else {
					IconListPopup usageInfoPicker = new IconListPopup(anchorContext);
					usageInfoPicker.listener = new PanelOwnerCallback(ToolPanel.this);
					usageInfoPicker.showWithGravity(rootView, Gravity.CENTER);
				}
				break;
			}
			default:

		}
	}

	/**
	 * Opens an ActionEditDialog for the given type. When it is confirmed, the callback creates the
	 * item through CardItem.create(type), sets the field for that type from value (plus className
	 * for 42), sets the shared title and icon, and dispatches the item. The casts assume that
	 * create returns the matching class for each of the five handled types. Any other type gets
	 * only its title and icon.
	 */
	public final void showTool(int type) {
		ActionEditDialog dialog = new ActionEditDialog(anchorContext, type);
		dialog.listener = new ActionEditDialog.ActionEditListener() {
			@Override
			public void onActionEdited(int type, String name, String value, String className, String iconPath) {
				ImageTextItem item = (ImageTextItem) CardItem.create(type);
				switch (type) {
					case 42:
						((ContactItem) item).packageName = value;
						((ContactItem) item).className = className;
						break;
					case 47:
						((PhoneCallItem) item).phoneNumber = value;
						break;
					case 49:
						((FileItem) item).filePath = value;
						break;
					case 56:
						((ExternalLinkItem) item).command = value;
						break;
					case 59:
						((WebLinkItem) item).url = value;
						break;
				}
				item.title = name;
				item.imageUrl = iconPath;
				dispatchAction(item);
			}
		};
		// Name, value, class and icon path are cleared before refreshIcon and show, so the dialog
		// opens empty and its icon preview matches the empty path.
		dialog.iconPath = null;
		dialog.nameEdit.setText(null);
		dialog.valueEdit.setText(null);
		dialog.classEdit.setText(null);
		dialog.refreshIcon();
		dialog.showWithGravity(rootView, Gravity.CENTER);
	}

	/**
	 * Forwards only when a listener is set and NativeBase.isSupported(anchorContext) is true;
	 * otherwise the item is dropped without notice. This covers every item the helper callbacks
	 * route through here as well.
	 */
	public void dispatchAction(CardItem action) {
		if (listener != null && NativeBase.isSupported(anchorContext)) {
			listener.onAction(action);
		}
	}
}

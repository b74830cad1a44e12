/*
 * Grid picker of actions and app shortcuts that loads its entries off the main thread. The
 * constructor hands run to a background executor; that pass builds the item list from fixed
 * entries, activities handling ACTION_CREATE_SHORTCUT, static shortcuts declared in installed
 * apps' metadata and assets/shortcuts.xml, then posts run to the main handler, where a second pass
 * gives the list to the adapter and shows content. Clicking an item either passes it straight to
 * the listener or, for create-shortcut activities, launches the target app and waits for the
 * shortcut it returns.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShortcutPickerView extends LoadingListView implements Runnable, View.OnClickListener {

    public interface ShortcutListener {
    }

    /**
     * Stays null unless a caller sets it; clicks reach it through a cast to ToolEventHandler.
     */
    public ShortcutListener listener;

    /**
     * Assigned in the background pass of run before run is posted back to the main thread, where
     * it is handed to the adapter; the span lookup also reads it by position.
     */
    public List<ToolItem> items;
    public PackageManager packageManager;
    public ToolAdapter adapter;

    public ShortcutPickerView(Context context) {
        super(context);

        // Taken from the application context and used on the background thread for the activity
        // queries.
        packageManager = context.getApplicationContext().getPackageManager();

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // section headers take the whole row, items one of four columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Kind 0 marks a header: position 0, the popular header, spans all 4 columns,
                // while each entry after it spans 1.
                return items.get(position).iconKind == 0 ? 4 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        adapter = new ToolAdapter(this);
        recyclerView.setAdapter(adapter);

        // Starts the background pass of run; the main-thread pass follows once loading finishes.
        TaskExecutor.getInstance().executor.execute(this);
    }

    /**
     * Walks one app's shortcuts XML, filling one item and one Intent per shortcut element and
     * appending the item to items when the shortcut's end tag is reached. Attributes of intent and
     * extra tags accumulate on the current Intent, which is serialized into target at each intent
     * end tag. The parser is closed here on normal completion; an exception propagates to run.
     */
    public final void readShortcutXml(XmlResourceParser parser, Resources res, String packageName) throws IOException, XmlPullParserException {

        // Every parsed shortcut gets kind 2 and type 29, which onClick sends straight to the
        // listener without launching anything.
        ToolItem item = new ToolItem(2, 29, null);
        Intent intent = new Intent();

        int eventType = parser.getEventType();
        String tagName;
        String attrName;
        String extraName = null, extraValue = null;
        String packageString = null, classString = null;

        // Events other than start and end tags, such as text, are skipped.
        while (eventType != XmlResourceParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlResourceParser.START_TAG: {

                    tagName = parser.getName();
                    switch (tagName) {
                        case "shortcut":
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                attrName = parser.getAttributeName(i);
                                switch (attrName) {
                                    case "shortcutShortLabel":
                                        // The label must be a resource reference; a literal yields
                                        // id 0, getString throws, and run's catch stops this app's
                                        // file while keeping shortcuts already added.
                                        item.title = res.getString(parser.getAttributeResourceValue(i, 0));
                                        break;
                                    case "icon":
                                        // The icon is stored as "id/<package>/<resource id>", for
                                        // example "id/com.example.app/42" for resource 42 of that
                                        // package.
                                        item.imageUrl = "id/" + packageName + "/" + parser.getAttributeResourceValue(i, 0);
                                        break;
                                }
                            }
                            break;
                        case "intent":
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                attrName = parser.getAttributeName(i);
                                switch (attrName) {
                                    case "targetClass":
                                        classString = parser.getAttributeValue(i);
                                        break;
                                    case "targetPackage":
                                        packageString = parser.getAttributeValue(i);
                                        break;
                                    case "action":
                                        intent.setAction(parser.getAttributeValue(i));
                                        break;
                                    case "data":
                                        intent.setData(Uri.parse(parser.getAttributeValue(i)));
                                        break;
                                    case "mimeType":
                                        // setDataAndType keeps the data set so far; because
                                        // setData clears any type, a data attribute listed after
                                        // mimeType drops the type.
                                        intent.setDataAndType(intent.getData(), parser.getAttributeValue(i));
                                        break;
                                }
                                // Package and class may come in either order; the component is set
                                // once both are held, and both are then cleared.
                                if (packageString != null && classString != null) {
                                    intent.setClassName(packageString, classString);
                                    packageString = classString = null;
                                }
                            }
                            break;
                        case "extra":
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                attrName = parser.getAttributeName(i);
                                switch (attrName) {
                                    case "name":
                                        extraName = parser.getAttributeValue(i);
                                        break;
                                    case "value":
                                        extraValue = parser.getAttributeValue(i);
                                        break;
                                }
                                // An extra is added as a string only once both its name and value
                                // are held, after which both are cleared.
                                if (extraName != null && extraValue != null) {
                                    intent.putExtra(extraName, extraValue);
                                    extraName = extraValue = null;
                                }
                            }
                            break;
                    }

                    break;
                }
                case XmlResourceParser.END_TAG: {
                    tagName = parser.getName();
                    switch (tagName) {
                        case "shortcut":
                            // The finished item is appended, and fresh item and Intent objects
                            // start the next shortcut.
                            items.add(item);
                            item = new ToolItem(2, 29, null);
                            intent = new Intent();
                            break;
                        case "intent":
                            // A second intent tag in the same shortcut adds to the same Intent and
                            // overwrites target; imagePath records the declaring package.
                            item.target = intent.toUri(0);
                            item.imagePath = packageName;
                            break;
                    }

                    break;
                }
            }
            eventType = parser.next();
        }
        parser.close();
    }

    @Override
    public void onClick(final View view) {
        ToolItem item = (ToolItem) view.getTag();

        // Parsed shortcuts (kind 2) and every entry whose type is not 29 go straight to the
        // listener and the picker closes; what remains, kind 1 with type 29, are the
        // create-shortcut activities added in run, launched by imagePath as package and target as
        // class.
        if (item.iconKind == 2 || item.iconType != 29) {
            if (listener != null)
                ((ToolEventHandler) listener).handleEvent(item);
            dismiss();
            return;
        }

        // let the target app build the shortcut, hiding the window meanwhile
        final Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName(item.imagePath, item.target));

        // Assigning helper.listener replaces any listener previously set on the instance returned
        // by getInstance.
        ActivityResultHelper helper = ActivityResultHelper.getInstance();
        helper.listener = new ActivityResultHelper.PermissionResultListener() {

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Intent result;
                // Only an OK result that carries EXTRA_SHORTCUT_INTENT is used; anything else
                // shows the no-shortcut toast.
                if (resultCode == Activity.RESULT_OK
                        && (result = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)) != null) {

                    // With no listener the returned shortcut is discarded and the picker stays
                    // open.
                    if (listener != null) {
                        // The item is changed in place with the returned name and the serialized
                        // returned intent, so the list entry itself now holds the new shortcut.
                        item.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                        item.target = result.toUri(0);
                        ((ToolEventHandler) listener).handleEvent(item);
                        dismiss();
                    }
                } else {
                    ToastHelper.getInstance().show(R.string.no_shortcut_returned);
                }

                // The hierarchy hidden when the activity was started is shown again on every
                // result, whether or not a shortcut came back.
                anchorView.getRootView().setVisibility(View.VISIBLE);
            }
        };

        helper.startForResult(view.getContext(), intent, 0);
        // The root view containing the anchor is hidden only after the launch call;
        // onActivityResult makes it visible again.
        anchorView.getRootView().setVisibility(View.GONE);
    }

    @Override
    public void run() {

        // Main-thread pass: the loaded list is handed to the adapter, the rows are refreshed and
        // showContent is called.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

            adapter.items = items;
            adapter.notifyDataSetChanged();
            showContent();

            return;
        }

        // Background pass: a new list is built, each group introduced by a kind 0 header entry.
        items = new ArrayList<>();

        // Fixed entries: the popular header followed by ten kind 1 entries whose labels come from
        // string resources.
        items.add(new ToolItem(0, getStringById(R.string.popular)));
        items.add(new ToolItem(1, 26, getStringById(R.string.data)));
        items.add(new ToolItem(1, 28, getStringById(R.string.sync)));
        items.add(new ToolItem(1, 5, getStringById(R.string.send_request)));
        items.add(new ToolItem(1, 22, getStringById(R.string.wifi)));
        items.add(new ToolItem(1, 20, getStringById(R.string.screen_off)));
        items.add(new ToolItem(1, 21, getStringById(R.string.flash_light)));
        items.add(new ToolItem(1, 19, getStringById(R.string.volume_up)));
        items.add(new ToolItem(1, 23, getStringById(R.string.volume_down)));
        items.add(new ToolItem(1, 30, getStringById(R.string.profile_silent)));
        items.add(new ToolItem(1, 27, getStringById(R.string.app)));

        items.add(new ToolItem(0, getStringById(R.string.shortcut)));

        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
        // Every activity that answers ACTION_CREATE_SHORTCUT becomes a kind 1, type 29 entry
        // carrying its label, activity class name and package name.
        List<ResolveInfo> list = packageManager.queryIntentActivities(shortcutIntent, 0);

        for (int i = 0; i < list.size(); i++) {
            ResolveInfo resolveInfo = list.get(i);
            items.add(new ToolItem(1, 29,
                    resolveInfo.loadLabel(packageManager).toString(), resolveInfo.activityInfo.name, resolveInfo.activityInfo.packageName));
        }

        items.add(new ToolItem(0, getStringById(R.string.search)));

        // read static shortcuts declared by installed apps
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // GET_META_DATA lets loadXmlMetaData find the android.app.shortcuts metadata;
            // activities without it return null and are skipped.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);

            if (activities != null && activities.size() > 0) {
                for (int i = 0; i < activities.size(); i++) {
                    ResolveInfo info = activities.get(i);
                    XmlResourceParser xmlResourceParser = info.activityInfo.loadXmlMetaData(packageManager, "android.app.shortcuts");

                    if (xmlResourceParser == null) {
                        continue;
                    }

                    try {
                        readShortcutXml(xmlResourceParser, packageManager.getResourcesForApplication(info.activityInfo.packageName), info.activityInfo.packageName);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        xmlResourceParser.close();
                    }
                }
            }
        } catch (Exception exception) {
            // A failure in the query itself skips all manifest shortcuts but still lets the asset
            // file load.
            exception.printStackTrace();
        }

        // read assets/shortcuts.xml
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            InputStream in = context.getAssets().open("shortcuts.xml");
            parser.setInput(in, "utf-8");
            // Attributes are read by position, so their order in the asset matters: for shortcut,
            // 0 is the header title and 1 a name stored as imagePath of the items that follow; for
            // item, 0 is the kind, 1 the title and 2 the target.
            int eventType = parser.getEventType();
            String tagName;
            String headerName = null;
            ToolItem item = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlResourceParser.START_TAG: {
                        tagName = parser.getName();

                        if ("shortcut".equals(tagName)) {
                            // Each shortcut tag adds a header row and remembers attribute 1 for
                            // the items in its group.
                            items.add(new ToolItem(0, parser.getAttributeValue(0)));

                            headerName = parser.getAttributeValue(1);
                            break;
                        }

                        if (!"item".equals(tagName)) {
                            break;
                        }

                        String kind = parser.getAttributeValue(0);

                        // root maps to kind 1 and type 24, intent to kind 2 and type 29, schema to
                        // kind 1 and type 25; all three therefore go straight to the listener on
                        // click.
                        switch (kind) {
                            case "root":
                                item = new ToolItem(1, 24, null);
                                break;
                            case "intent":
                                item = new ToolItem(2, 29, null);
                                break;
                            case "schema":
                                item = new ToolItem(1, 25, null);
                                break;
                        }

                        if (item != null) {
                            item.title = parser.getAttributeValue(1);
                            item.target = parser.getAttributeValue(2);
                            item.imagePath = headerName;

                            items.add(item);
                        }

                        break;
                    }
                }
                eventType = parser.next();
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Posting sits outside every try, so the main-thread pass runs even if some or all sources
        // failed.
        TaskExecutor.getInstance().mainHandler.post(this);
    }
}

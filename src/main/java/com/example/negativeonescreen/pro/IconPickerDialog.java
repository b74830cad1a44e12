/*
 * Shows the drawables of another installed package in a five-column grid and reports the tapped
 * one as a path string. The constructor resolves the package's label and Resources, wires up an
 * IconListAdapter and then submits itself to the executor. As a result run() executes twice. The
 * first pass runs on a background thread and parses the package's "drawable" XML resource into
 * items. That pass posts itself to the main handler, where the second pass either publishes the
 * items or shows the error toast. onClick builds "ic/<package>/<name>" from the tapped cell's tag.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class IconPickerDialog extends LoadingListView implements View.OnClickListener, Runnable, FloatingDialog.OnButtonClickListener{
    public IconListAdapter adapter;
    public String errorMessage;
    public List<MenuEntry> items;
    public String packageName;
    public IconSelectListener listener;
    public Resources resources;

    public IconPickerDialog(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

            @Override
            public int getSpanSize(int position) {
                // Category headers span the whole row
                if (IconPickerDialog.this.items.get(position).id == 0) {
                    // The span of 5 matches the column count given to the GridLayoutManager, so a
                    // header fills exactly one row.
                    return 5;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        PackageManager packageManager = context.getPackageManager();
        // When the package is not installed, NameNotFoundException is printed and the title,
        // resources and adapter are left unset.
        try {
            this.setTitle(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString());
            this.resources = packageManager.getResourcesForApplication(packageName);
            this.adapter = new IconListAdapter(this.resources, this);
            recyclerView.setAdapter(this.adapter);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.setThirdButton(R.string.btn_cancel, this);
        // The executor calls run() off the main thread, which takes the parsing branch below.
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener, a tap only closes the dialog.
        if (this.listener == null) {
            this.dismiss();
            return;
        }
        // The tag holds the entry label, which is the drawable name. For example, package com.foo
        // with item ic_mail gives "ic/com.foo/ic_mail".
        String iconPath = "ic/" + this.packageName + "/" + (String) view.getTag();
        this.listener.onIconSelected(iconPath);

        this.dismiss();
    }

    @Override
    public void run() {
        // This is the second pass, posted back by the background pass. It is the only place where
        // the adapter receives the parsed items.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (this.errorMessage == null) {
                this.adapter.items = this.items;
                this.adapter.notifyDataSetChanged();
                this.showContent();
            } else {
                ToastHelper.getInstance().show(this.errorMessage, 1500L);
                // The message is cleared after it is shown, so a later main-thread pass treats the
                // state as a success.
                this.errorMessage = null;
            }
            return;
        }
        this.items = new ArrayList<MenuEntry>();
        try {
            // Looks up the XML resource named "drawable" inside the target package and reads it
            // with its own Resources.
            XmlResourceParser xmlResourceParser = this.resources.getXml(this.resources.getIdentifier("drawable", "xml", this.packageName));
            int eventType = xmlResourceParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String itemName;
                if (eventType == XmlPullParser.START_TAG) {
                    if ("category".equals(xmlResourceParser.getName())) {
                        // The first attribute of a category tag becomes a header label. Id 0 makes
                        // it span a full row.
                        this.items.add(new MenuEntry(0, xmlResourceParser.getAttributeValue(0)));
                    } else if ("item".equals(xmlResourceParser.getName())) {
                        itemName = xmlResourceParser.getAttributeValue(0);
                        int drawableId = this.resources.getIdentifier(itemName, "drawable", this.packageName);
                        // getIdentifier returns 0 when no drawable has that name, so such items
                        // are skipped rather than shown blank.
                        if (drawableId != 0) {
                            this.items.add(new MenuEntry(1, itemName, drawableId));
                        }
                    }
                }
                eventType = xmlResourceParser.next();
            }
            xmlResourceParser.close();
            // Hands control back to the main thread, which runs the publishing branch at the top.
            TaskExecutor.getInstance().mainHandler.post(this);
        } catch (Exception e) {
            // Any failure while parsing is stored as a message and still posted, so the
            // main-thread pass can report it.
            this.errorMessage = e.getMessage();
            TaskExecutor.getInstance().mainHandler.post(this);
        }
    }

    @Override
    public void onButtonClick(int which, FloatingDialog dialog) {
        this.dismiss();
    }

    public interface IconSelectListener {
        public void onIconSelected(String iconPath);
    }

}

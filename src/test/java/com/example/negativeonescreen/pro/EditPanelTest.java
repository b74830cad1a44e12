/*
 * Drives the running MainService through Robolectric, as a user would, to check how panel pages
 * are built and edited: adding cards through the tool panel, the card menu and its editors,
 * dragging in edit mode, and saving. Setup creates and connects the service, opens the panel and
 * finishes its scroll, so every test starts on page 1. The helpers turn user input into views and
 * events: pinch gestures, taps on the row showing a text in the newest window, long presses and
 * drags advanced frame by frame, and activity results sent through RequestActivity. Most tests end
 * with closeAndReadSaved, which closes the panel with back and parses the saved JSON array of
 * pages to check the stored fields.
 */
package com.example.negativeonescreen.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.WidgetListAdapter;
import com.example.xf.negativeonescreen.pro.activity.RequestActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Issue 7: building the panel from the panel - ToolPanel's tools, the card menu and editors, edit mode's drag, saving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp-xhdpi")
public class EditPanelTest {
    /**
     * The service under test, created in openPanel; tests read its pages, triggerView and dirty
     * flag directly.
     */
    MainService service;
    /**
     * Page 1. Later tests cast its default item 0 to BatteryItem and item 1 to BulletTextItem, and
     * proToolsNeedActivationAndAddTheirCardsPastTheGate expects exactly two items before anything
     * is added.
     */
    ImageScreen list;

    // storage allowed, the service started as the system does, the default workspace loaded, the panel open on page 1
    @Before
    public void openPanel() throws Exception {
        // Granted before the service is created, so every permission check made during creation
        // and connection already sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Robolectric.buildService(MainService.class).create().get();
        // The default workspace starts loading here; settle gives its background part time to
        // finish before the panel is shown.
        service.onServiceConnected();
        settle();
        service.showTriggerView(-1);
        service.triggerView.deferPageScroll();
        endScroll();
        // Index 0 of pages is the page the tests call page 1.
        list = (ImageScreen) service.pages.get(0);
    }

    /**
     * Three rounds, because work can pass back and forth: a background task may post to the main
     * looper, and a main-thread callback may queue more background work.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            // get() blocks the test thread until the executor has run this empty task, so anything
            // the executor picked up before it has been reached.
            TaskExecutor.getInstance().executor.submit(new Runnable() { public void run() {} }).get();
            // Runs the main-looper tasks due within 20 ms, including results that background work
            // posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // no frames are drawn here: the test ends the panel's scroll
    void endScroll() {
        // Two seconds of looper time let pending animations and delayed posts run before the
        // scroll is ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // extendDuration sets the scroller's duration to the time already elapsed plus 0, so the
        // next computeScrollOffset sees it finished and jumps to its final position.
        service.triggerView.scroller.extendDuration(0);
        // Applies that final scroll position, as a drawn frame would.
        service.triggerView.computeScroll();
    }

    List<View> windows() {
        // Views added to the window manager, in the order they were added; the last one is the
        // newest window, such as a dialog that just opened.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    View topWindow() {
        return windows().get(windows().size() - 1);
    }

    // taps the row showing text in the top-most window showing it (the dialog just opened)
    void tap(String text) throws Exception {
        // Settles first so that a dialog opened by the previous action is built before it is
        // searched.
        settle();
        View v = null;
        // Searches windows from newest to oldest and stops at the first match, so a text that also
        // appears on the panel below is found in the dialog.
        for (int i = windows().size() - 1; v == null && i >= 0; i--) v = find(windows().get(i), text);
        assertNotNull("nothing shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // performClick returns true only if a click listener ran.
        assertTrue(v.performClick());
        settle();
    }

    /**
     * Depth-first, in child order; an invisible or gone view hides its whole subtree, and the text
     * must match exactly.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Unlike find, this ignores visibility and checks children before v itself, returning the
     * first EditText met depth-first.
     */
    static EditText edit(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    /**
     * Sets the text directly, without key events, on the view with this id in the newest window.
     */
    void type(int id, String text) {
        ((EditText) topWindow().findViewById(id)).setText(text);
    }

    // two fingers on the panel move together (in) or apart
    void pinch(boolean in) throws Exception {
        // Four events share one down time t and are stamped t, t+1, t+2 and t+3.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id; the first keeps the default id 0.
        pp[1].id = 1;
        // The fingers are 300 px apart (x 50 and 350) or 100 px apart (x 150 and 250), both at y
        // 300.
        MotionEvent.PointerCoords[] far = {at(50, 300), at(350, 300)}, near = {at(150, 300), at(250, 300)};
        // Shifting by 8 puts pointer index 1 into the action, so the second finger goes down and
        // comes up; the first goes down and up with DOWN and UP.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, MotionEvent.ACTION_POINTER_UP | 1 << 8, MotionEvent.ACTION_UP};
        // Index 0 and 3 send one pointer and 1 and 2 send two. With in = true, i < 2 picks far for
        // events 0 and 1 and near for 2 and 3, so the fingers start 300 px apart and lift 100 px
        // apart; with in = false the order is reversed. No ACTION_MOVE is sent.
        for (int i = 0; i < 4; i++)
            service.triggerView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], i % 3 == 0 ? 1 : 2, pp, i < 2 == in ? far : near, 0, 0, 1, 1, 0, 0, 0, 0));
        settle();
    }

    // pinch-in: the page overview; then the page and its action
    void overview(int page, String action) throws Exception {
        // A pinch-in opens the overview, whose rows read "Page 1", "Page 2" and so on.
        pinch(true);
        tap("Page " + page);
        tap(action);
    }

    /**
     * Builds one pointer's coordinates for the event arrays in pinch.
     */
    static MotionEvent.PointerCoords at(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        return c;
    }

    // a touch at (x, y) of the container's content
    void touch(View c, int action, float x, float y) {
        // Converts content coordinates to view coordinates by subtracting the scroll; for example,
        // y 900 in a container scrolled by 500 is dispatched at y 400.
        long t = SystemClock.uptimeMillis();
        c.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x - c.getScrollX(), y - c.getScrollY(), 0));
    }

    // press at (x, y) (long, when hold), move by dx, dy (a move a frame), lift
    void press(View c, float x, float y, boolean hold, float dx, float dy) throws Exception {
        touch(c, MotionEvent.ACTION_DOWN, x, y);
        // 600 ms is longer than the platform's default long-press timeout of 500 ms, so the long
        // press fires before any move.
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Ten moves of a tenth each; dy = -200 moves by -20, -40 and so on to -200. With no offset
        // the loop is skipped, leaving a plain tap or long press at one spot.
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            touch(c, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
            // About one frame between moves, so the page can follow each step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Lifts at the end point, so the release lands where the drag finished.
        touch(c, MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    // in edit mode: long press on the card's middle and drag it (no move: the card menu opens)
    void drag(View c, View card, float dx, float dy) throws Exception {
        // getLeft and getTop are relative to the container, which matches the content coordinates
        // that touch expects.
        press(c, card.getLeft() + card.getWidth() / 2f, card.getTop() + card.getHeight() / 2f, true, dx, dy);
    }

    /**
     * Enters edit mode through the page overview only when the page is not already editing; a long
     * press with no move then opens the card menu, where the entry is tapped.
     */
    void menu(CardItem card, String entry) throws Exception {
        if (!list.isEditing()) overview(1, "Edit");
        drag(list.container, card.cardView, 0, 0);
        tap(entry);
    }

    /**
     * The card added most recently, since new cards are appended at the end in these tests.
     */
    CardItem last() {
        return list.items.get(list.items.size() - 1);
    }

    // RequestActivity, started for a result, gets the answer of the activity it started
    void answer(int code, Intent data) {
        // getNextStartedActivity removes each intent it returns, so activities started before the
        // RequestActivity are skipped and dropped from the queue.
        Intent request;
        do request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (request.getComponent() == null || !request.getComponent().getClassName().equals(RequestActivity.class.getName()));
        // Setting up the activity with its original intent makes it start its own activity for a
        // result, which the next line answers.
        Activity a = Robolectric.buildActivity(RequestActivity.class, request).setup().get();
        // Sends the result back against the intent RequestActivity itself started, so the result
        // reaches the request it made.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
    }

    // the panel closes (back key): the changed pages are written (ConfigLoader mode 2); the saved pages
    JSONArray closeAndReadSaved() throws Exception {
        // Requires unsaved changes, so a test whose actions did not mark the page dirty fails
        // here.
        assertTrue(service.dirty);
        service.triggerView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Closing scrolls the panel away; the writing is then finished by settle.
        endScroll();
        settle();
        // The flag is cleared once the pages have been written.
        assertFalse(service.dirty);
        // The saved file holds a JSON array with one object per page, in page order, read as
        // UTF-8.
        return new JSONArray(new String(Files.readAllBytes(new File(DensityUtil.getDataDir(), "config/config").toPath()), "UTF-8"));
    }

    JSONArray savedCards(int page) throws Exception {
        // Key "2" of a saved page holds its card list, in the page's order.
        return closeAndReadSaved().getJSONObject(page).getJSONArray("2");
    }

    /**
     * An exported activity of package com.demo, whose application is labelled "Demo"; callers
     * change the package or labels for other apps. Each call makes a new ApplicationInfo, so
     * changing one does not affect another.
     */
    static ActivityInfo activity(String name, String label) {
        ActivityInfo ai = new ActivityInfo();
        ai.name = name;
        ai.packageName = "com.demo";
        ai.exported = true;
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = "com.demo";
        ai.applicationInfo.nonLocalizedLabel = "Demo";
        return ai;
    }

    // an app "Demo" with the launcher activity "Demo main"
    static void installApp() {
        // Installs com.demo and registers its activity for the launcher intent, so queries for
        // launcher activities return "Demo main".
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.demo";
        pi.activities = new ActivityInfo[]{activity("com.demo.Main", "Demo main")};
        pi.applicationInfo = pi.activities[0].applicationInfo;
        shadowOf(pm).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = pi.activities[0];
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    @Test
    public void editModeFromOverviewDragReordersAndResizesListCardAndIsSaved() throws Exception {
        // The overview's "Edit" action on page 1 turns on edit mode.
        overview(1, "Edit");
        assertTrue(list.isEditing());
        // The second card on the page; dragging it 200 px up should place it above the first.
        CardItem note = list.items.get(1);
        View v = note.cardView;
        drag(list.container, v, 0, -200);
        // Both the item list and the child order of the container must change.
        assertSame(note, list.items.get(0));
        assertSame(v, list.container.getChildAt(0));
        // 300 ms lets the drop animation finish before the offset is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, v.getTranslationY(), 0f);   // dropped: it slides into its place
        // the picked card's bottom border dragged down: its height
        press(list.container, v.getLeft() + 20, v.getBottom() - 5, false, 0, 100);
        // The fixed height stored on the item equals the height the view was laid out with.
        assertEquals(v.getHeight(), note.fixedHeight);
        pinch(false);   // leaves edit mode and saves
        assertFalse(list.isEditing());
        assertEquals(service.getString(R.string.exit_edit_mode), ShadowToast.getTextOfLatestToast());
        // Read directly rather than through closeAndReadSaved, which first requires service.dirty
        // and closes the panel.
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(new File(DensityUtil.getDataDir(), "config/config").toPath()), "UTF-8"))
                .getJSONObject(0).getJSONArray("2");
        // The moved note is now the first saved card.
        assertEquals(52, saved.getJSONObject(0).getInt("cnum"));
        assertEquals(note.fixedHeight, saved.getJSONObject(0).getInt("19"));
    }

    @Test
    public void gridPageDragMovesTileAndOrderHandleReordersIt() throws Exception {
        overview(2, "Edit");
        // Page 2 is a grid page whose container is a TileGridLayout.
        WidgetConfig grid = (WidgetConfig) service.pages.get(1);
        TileGridLayout tiles = (TileGridLayout) grid.container;
        CardItem down = (CardItem) grid.items.get(1);
        int column = down.column;
        drag(tiles, down.cardView, 0, 0);   // the card menu: an entry closes it and the page lets it go
        tap("Reset style");
        assertNull(grid.cardMenu);
        // Four cell widths to the right must move the tile to a higher column, and its layout
        // params must carry the same column.
        drag(tiles, down.cardView, 4 * tiles.cellWidthScale, 0);
        assertTrue(down.column > column);
        assertEquals(down.column, ((TileGridLayout.TileLayoutParams) down.cardView.getLayoutParams()).column);
        // the circled number at the picked tile's top-right corner: its place on the page
        press(tiles, down.cardView.getRight(), down.cardView.getTop(), false, 0, 0);
        type(R.id.input, "-");   // not a number yet: plus and OK leave the order as it is
        topWindow().findViewById(R.id.plus).performClick();
        assertEquals("-", ((EditText) topWindow().findViewById(R.id.input)).getText().toString());
        // OK after "-" leaves the tile at index 1.
        tap("OK");
        assertSame(down, grid.items.get(1));
        press(tiles, down.cardView.getRight(), down.cardView.getTop(), false, 0, 0);
        // The order is 1-based: typing 1 moves the tile to index 0, both in the item list and in
        // the container.
        type(R.id.input, "1");
        tap("OK");
        assertSame(down, grid.items.get(0));
        assertSame(down.cardView, tiles.getChildAt(0));
        JSONArray saved = savedCards(1);
        // The saved card carries the tile's column under "20" and its class's LayoutId value under
        // "cnum".
        assertEquals(down.column, saved.getJSONObject(0).getInt("20"));
        assertEquals(down.getClass().getAnnotation(LayoutId.class).value(), saved.getJSONObject(0).getInt("cnum"));
    }

    @Test
    public void actionEditorToolsAddTheirCards() throws Exception {
        // Installed first so the activity browser later in this test lists "Demo".
        installApp();
        overview(1, "Add card");
        tap("Website");
        type(R.id.name, "Site");
        type(R.id.value, "http://example.com");
        topWindow().findViewById(R.id.icon).performClick();   // the icon: a picture
        // The picker's result carries the chosen image's name in the "data1" extra.
        answer(Activity.RESULT_OK, new Intent().putExtra("data1", "icon.jpg"));
        tap("OK");
        WebLinkItem site = (WebLinkItem) last();
        assertEquals("http://example.com", site.url);
        assertEquals("icon.jpg", site.imageUrl);
        assertEquals("Site", ((TextView) site.cardView.findViewById(R.id.v_label)).getText().toString());
        overview(1, "Add card");
        tap("Shell command");
        type(R.id.value, "echo hi");
        tap("OK");
        assertEquals("echo hi", ((ExternalLinkItem) last()).command);
        // contact: pick one of the phone book
        Uri ann = Uri.parse("content://com.android.contacts/data/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        row.setResults(new Object[][]{{"Ann", "555 123"}});
        // Queries on this URI through the service's resolver return the row.
        shadowOf(service.getContentResolver()).setCursor(ann, row);
        overview(1, "Add card");
        tap("Contact");
        tap("Browse");
        answer(Activity.RESULT_OK, new Intent().setData(ann));
        tap("OK");
        assertEquals("555 123", ((PhoneCallItem) last()).phoneNumber);
        assertEquals("Ann", last().title);
        // file: browse the storage, select a file
        assertTrue(new File(Environment.getExternalStorageDirectory(), "a.txt").createNewFile());
        overview(1, "Add card");
        tap("File");
        tap("Browse");
        tap("Select this folder");   // on the file's row
        tap("OK");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "a.txt").getPath(), ((FileItem) last()).filePath);
        // activity: browse the installed apps, open one, choose its activity
        overview(1, "Add card");
        tap("Activity");
        tap("Browse");
        tap("Demo");
        tap("Demo main");
        tap("Choose");
        tap("OK");
        assertEquals("com.demo.Main", ((ContactItem) last()).className);
        // Page 1 started with 2 cards, then site, shell command, contact, file and activity were
        // added, so the activity card is saved at index 6, with its class name under "54".
        assertEquals("com.demo.Main", savedCards(0).getJSONObject(6).getString("54"));
    }

    /** The activity browser: after one app's activities open below it, a tap on an app further down opens that app. */
    @Test
    public void activityBrowserOpensTheAppTappedBelowAnOpenedOne() throws Exception {
        installApp();
        // A second app, com.extra, with its own ApplicationInfo labelled "Extra".
        ActivityInfo extraMain = activity("com.extra.Main", "Extra main");
        extraMain.packageName = extraMain.applicationInfo.packageName = "com.extra";
        extraMain.applicationInfo.nonLocalizedLabel = "Extra";
        PackageInfo extra = new PackageInfo();
        extra.packageName = "com.extra";
        extra.activities = new ActivityInfo[]{extraMain};
        extra.applicationInfo = extraMain.applicationInfo;
        shadowOf(service.getPackageManager()).installPackage(extra);
        overview(1, "Add card");
        tap("Activity");
        tap("Browse");
        // Demo's activities open below its row first; Extra is then tapped further down the list.
        tap("Demo");
        tap("Extra");
        tap("Extra main");
        tap("Choose");
        tap("OK");
        assertEquals("com.extra.Main", ((ContactItem) last()).className);
    }

    @Test
    public void appToolAddsTheTappedApp() throws Exception {
        installApp();
        overview(1, "Add card");
        // The App tool lists launcher activities; tapping one adds its card with no further
        // dialog.
        tap("App");
        tap("Demo main");
        ContactItem app = (ContactItem) last();
        assertEquals("com.demo", app.packageName);
        // Added after the two default cards, so it is the container's third child.
        assertSame(app.cardView, list.container.getChildAt(2));
        assertTrue(service.dirty);
    }

    @Test
    public void shortcutsToolAddsTiles() throws Exception {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = activity("com.demo.Shortcut", "Demo shortcut");
        // An app activity that answers CREATE_SHORTCUT, listed under the Shortcuts tool as "Demo
        // shortcut".
        shadowOf(service.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.CREATE_SHORTCUT"), ri);
        overview(1, "Add card");
        tap("Shortcuts");
        tap("Volume up");
        assertTrue(last() instanceof VolumeUpTile);
        overview(1, "Add card");
        tap("Shortcuts");
        tap("Android website");   // assets/shortcuts.xml
        assertEquals("Android website", last().title);
        assertNotNull(((VideoLinkTile) last()).videoUri);
        // an app's shortcut: its CREATE_SHORTCUT activity answers with the shortcut's intent
        overview(1, "Add card");
        tap("Shortcuts");
        tap("Demo shortcut");
        // The app's answer gives the shortcut's name and the intent to launch.
        answer(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Scan")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("demo.SCAN")));
        IntentUriTile shortcut = (IntentUriTile) last();
        assertEquals("Scan", shortcut.title);
        // The tile stores the intent as a URI string; parsing it back must give the same action.
        assertEquals("demo.SCAN", Intent.parseUri(shortcut.intentUri, 0).getAction());
        assertTrue(service.dirty);
    }

    // a compiled XML file of an app, as its resources hand it out (a reference reads "@id")
    static XmlResourceParser compiledXml(String xml) {
        XmlPullParser p = Xml.newPullParser();
        try {
            // setInput declares a checked exception; it is rethrown as an AssertionError so a bad
            // string fails the test.
            p.setInput(new StringReader(xml));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                (proxy, m, args) -> m.getName().equals("close") ? null
                        : m.getName().equals("getAttributeResourceValue") ? Integer.valueOf(p.getAttributeValue((int) args[0]).substring(1))
                        : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(p, args));
    }

    /** An app's shortcuts file: the compiled XML its package manager hands out. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowShortcutsXml extends ShadowApplicationPackageManager {
        /**
         * Set by the test before the shortcuts are read; getXml returns a new parser over this
         * same string for every package and resource id.
         */
        static String xml;

        @Implementation
        protected XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
            return compiledXml(xml);
        }
    }

    /** An app's static shortcuts are listed, each with its own intent. */
    @Test
    @Config(shadows = ShadowShortcutsXml.class)
    public void shortcutsToolListsEachStaticShortcutWithItsOwnIntent() throws Exception {
        // Two shortcuts: the first has data and an extra, the second only an action, so tapping
        // the second shows whether it takes anything from the first.
        ShadowShortcutsXml.xml = "<shortcuts xmlns:android=\"http://schemas.android.com/apk/res/android\">"
                + "<shortcut android:shortcutShortLabel=\"@" + R.string.failed + "\"><intent android:action=\"demo.COMPOSE\" android:data=\"demo://new\">"
                + "<extra android:name=\"to\" android:value=\"ann\"/></intent></shortcut>"
                + "<shortcut android:shortcutShortLabel=\"@" + R.string.error + "\"><intent android:action=\"demo.INBOX\"/></shortcut></shortcuts>";
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = activity("Mail", "Mail");
        // The service's own package, so the labels referenced in the XML are this app's strings,
        // which the test looks up with getString.
        ri.activityInfo.packageName = ri.activityInfo.applicationInfo.packageName = service.getPackageName();
        ri.activityInfo.metaData = new Bundle();
        // The platform's meta-data key that points to an app's shortcuts XML; its value here is 1
        // because the shadow ignores the resource id.
        ri.activityInfo.metaData.putInt("android.app.shortcuts", 1);
        shadowOf(service.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN), ri);
        overview(1, "Add card");
        tap("Shortcuts");
        tap(service.getString(R.string.error));
        Intent inbox = Intent.parseUri(((IntentUriTile) last()).intentUri, 0);
        assertEquals("demo.INBOX", inbox.getAction());
        // The second shortcut must have neither the first one's data nor its extra.
        assertNull(inbox.getData());
        assertNull(inbox.getExtras());
    }

    /** The widget list: a row bound again before its preview loaded shows the preview of what it shows now. */
    @Test
    public void widgetListShowsThePreviewOfTheRowAsBoundLast() throws Exception {
        AppWidgetManager awm = AppWidgetManager.getInstance(service);
        String[] names = {"Clock", "Notes"};
        // A different preview for each row, so the check can tell them apart.
        int[] previews = {R.drawable.cell, R.drawable.torchlight};
        for (int i = 0; i < 2; i++) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.providerInfo = activity("x." + names[i], names[i]);
            // The providers belong to the service's own package, so their preview resource ids
            // resolve in its resources.
            info.providerInfo.packageName = info.providerInfo.applicationInfo.packageName = service.getPackageName();
            info.provider = new ComponentName(service.getPackageName(), "x." + names[i]);
            info.previewImage = previews[i];
            shadowOf(awm).addInstalledProvider(info);
        }
        overview(1, "Add card");
        tap("Widget");
        View clock = find(topWindow(), "Clock"), notes = find(topWindow(), "Notes");
        while (!clock.hasOnClickListeners()) clock = (View) clock.getParent();
        while (!notes.hasOnClickListeners()) notes = (View) notes.getParent();
        RecyclerView rows = (RecyclerView) clock.getParent();
        WidgetListAdapter.WidgetViewHolder holder = (WidgetListAdapter.WidgetViewHolder) rows.getChildViewHolder(clock);
        // Clock's holder is bound to Notes' position and then back to Clock before settle, as a
        // recycled row would be, so both preview loads are still pending.
        rows.getAdapter().onBindViewHolder(holder, rows.getChildAdapterPosition(notes));   // scrolled past, and back
        rows.getAdapter().onBindViewHolder(holder, rows.getChildAdapterPosition(clock));
        settle();
        // After the loads finish, the holder shows Clock's preview, the one for its latest
        // binding.
        assertEquals(R.drawable.cell, shadowOf(holder.previewView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void widgetToolBindsConfiguresAndAddsTheWidget() throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.demo", "com.demo.Clock");
        // A configure activity, so adding the widget includes a setup step after the binding.
        info.configure = new ComponentName("com.demo", "com.demo.ClockSetup");
        info.providerInfo = activity("com.demo.Clock", "Clock");
        info.minHeight = 100;
        AppWidgetManager awm = AppWidgetManager.getInstance(service);
        shadowOf(awm).addInstalledProvider(info);
        // Installs com.demo, the provider's package.
        installApp();
        overview(1, "Add card");
        tap("Widget");
        View clock = find(topWindow(), "Clock");
        while (!clock.hasOnClickListeners()) clock = (View) clock.getParent();
        clock.performClick();
        answer(Activity.RESULT_OK, null);   // the user allows the binding
        answer(Activity.RESULT_OK, null);   // the widget's setup activity
        AppWidgetItem widget = (AppWidgetItem) last();
        // Robolectric's AppWidgetHost gives its host view no content (a device shows the provider's layout)
        ((ViewGroup) widget.view).addView(new View(service));
        settle();
        // The stored component name uses the short form with the class relative to the package.
        assertEquals("com.demo/.Clock", widget.componentName);
        // Added after the two default cards, so the widget is the container's third child.
        assertSame(widget.view, list.container.getChildAt(2));
        // The panel is visible again once both activities have answered.
        assertEquals(View.VISIBLE, service.triggerView.getVisibility());
        assertTrue(service.dirty);
    }

    @Test
    public void folderToolAddsGroupAndItsEditorAddsAChild() throws Exception {
        overview(1, "Add card");
        tap("Folder");
        ItemGroup group = (ItemGroup) last();
        menu(group, "Edit item");
        tap("Add");
        // The folder's first child is a memo, whose view is the first child of the group's
        // container.
        tap("Memo");
        assertTrue(group.children.get(0) instanceof NoteItem);
        assertSame(group.children.get(0).cardView, group.container.getChildAt(0));
        menu(group, "Edit item");
        tap("Add");
        tap("Shortcuts");
        // A second child, so one remains after the deletion below.
        tap("Volume up");
        // in the group editor: lift the first preview, its menu: delete
        menu(group, "Edit item");
        ViewGroup previews = (ViewGroup) topWindow().findViewById(R.id.config_detail_list);
        // Held at a point 20 px inside the first preview, so the long press opens that child's
        // menu.
        press(previews, previews.getChildAt(0).getLeft() + 20, previews.getChildAt(0).getTop() + 20, true, 0, 0);
        tap("Delete");
        assertEquals(1, group.container.getChildCount());
        // The folder is the third saved card; its children are under "51", and the remaining child
        // is the Volume up tile.
        assertEquals(19, savedCards(0).getJSONObject(2).getJSONArray("51").getJSONObject(0).getInt("cnum"));
    }

    @Test
    public void pictureToolAddsThePickedImage() throws Exception {
        overview(1, "Add card");
        tap("Picture");
        // The panel hides while the picture is being picked.
        assertEquals(View.GONE, service.triggerView.getVisibility());
        answer(Activity.RESULT_OK, new Intent().putExtra("data1", "pic.jpg"));
        assertEquals("pic.jpg", ((ImageItem) last()).imageName);
        assertEquals(View.VISIBLE, service.triggerView.getVisibility());
        assertTrue(service.dirty);
    }

    // tools 11-21 are pro-only: without activation a tap only says so; past the gate each adds its card
    @Test
    public void proToolsNeedActivationAndAddTheirCardsPastTheGate() throws Exception {
        overview(1, "Add card");
        // Text is a pro tool; without activation the tap only shows a toast.
        tap("Text");
        assertEquals(service.getString(R.string.feature_needs_activation), ShadowToast.getTextOfLatestToast());
        // No card was added and the page was not marked dirty.
        assertEquals(2, list.items.size());
        assertFalse(service.dirty);
        // A local server on a port the system chooses answers every path with "a sentence", for
        // the card that loads its text from a URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = "a sentence".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        TimedMessageItem sentence = new TimedMessageItem();
        sentence.messageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // A ToolPanel made directly, with the page as listener, takes each card through
        // dispatchAction without the activation check.
        ToolPanel panel = new ToolPanel(list.container);
        panel.listener = list;
        ImagePagerScreen slideshow = new ImagePagerScreen();
        CardItem[] cards = {new TextInputItem(), sentence, new NotificationItem(), slideshow, new PlainItem(),
                new BatteryItem(), new ToggleItem(), new StepItem(), new RecentAppsTile()};
        for (CardItem card : cards) panel.dispatchAction(card);
        slideshow.onStop();   // its animation never ends, and Robolectric's looper idles only once no frame is due
        settle();
        // Stops at once, since the sentence card has already loaded its text during settle.
        server.stop(0);
        // Each card's view sits at the container index that matches its item index.
        for (CardItem card : cards) assertSame(card.cardView, list.container.getChildAt(list.items.indexOf(card)));
        assertEquals("a sentence", sentence.textView.getText().toString());
        // 2 default cards plus the 9 added.
        assertEquals(11, savedCards(0).length());
    }

    @Test
    public void switchesPopupAddsEachToggle() throws Exception {
        ToolPanel panel = new ToolPanel(list.container);
        panel.listener = list;
        // A new popup for each of the 17 entries, tapping entry i each time.
        for (int i = 0; i < 17; i++) {
            EffectListPopup popup = new EffectListPopup(service);
            popup.listener = new ToolOwnerCallback(panel);
            popup.showWithGravity(service.triggerView, Gravity.CENTER);
            // The popup's entries must exist before a label can be tapped.
            settle();   // the list is made in the background
            tap(popup.items.get(i).label);
            // The added card's LayoutId value equals the id of the entry that was tapped.
            assertEquals(popup.items.get(i).id, last().getClass().getAnnotation(LayoutId.class).value());
            assertEquals(1f, last().cardView.getAlpha(), 0);   // added through a pro tool: not locked
        }
        // 2 default cards plus the 17 toggles.
        assertEquals(19, list.container.getChildCount());
        assertTrue(service.dirty);
    }

    @Test
    public void usagePopupAddsInfoCard() throws Exception {
        ToolPanel panel = new ToolPanel(list.container);
        panel.listener = list;
        IconListPopup popup = new IconListPopup(service);
        popup.listener = new PanelOwnerCallback(panel);
        popup.showWithGravity(service.triggerView, Gravity.CENTER);
        settle();
        tap(popup.items.get(0).label);
        // The first entry gives a card whose code is 33, which is saved under "49" as the page's
        // third card.
        assertEquals(33, ((NumericTextItem) last()).code);
        assertEquals(33, savedCards(0).getJSONObject(2).getInt("49"));
    }

    @Test
    public void menuDeleteResetReverse() throws Exception {
        CardItem battery = list.items.get(0), note = list.items.get(1);
        // A non-default colour and margin, so the reset has something to undo.
        note.backgroundColor = 0xff112233;
        note.portraitLeft = 9;
        overview(1, "Edit");
        drag(list.container, note.cardView, 0, 0);
        View content = list.cardMenu.contentLayout;   // the card menu, anchored at the card's top right
        int[] at = new int[2];
        note.cardView.getLocationInWindow(at);
        // The menu's top (translation plus top margin) must sit at the card's y in the window,
        // within 1 px.
        assertEquals(at[1], content.getTranslationY() + ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin, 1);
        tap("Reset style");
        assertNull(list.cardMenu);
        // Reset sets the colour to -10 and the margin to 0, and the card is left with no
        // background drawable.
        assertEquals(-10, note.backgroundColor);
        assertEquals(0, note.portraitLeft);
        assertNull(note.cardView.getBackground());
        menu(note, "Reverse");
        // Reverse gives the card a hardware layer.
        assertEquals(View.LAYER_TYPE_HARDWARE, note.cardView.getLayerType());
        menu(battery, "Delete");
        assertEquals(1, list.container.getChildCount());
        JSONArray saved = savedCards(0);
        // Only the reversed note is left, and its flag under "17" is saved as true.
        assertEquals(1, saved.length());
        assertTrue(saved.getJSONObject(0).getBoolean("17"));
    }

    @Test
    public void menuMarginsApply() throws Exception {
        CardItem battery = list.items.get(0);
        // Starts at 3 so that the "-" typed below can be seen setting it to 0.
        battery.portraitTop = 3;
        menu(battery, "Portrait margins");
        type(R.id.left, "10");
        type(R.id.top, "-");   // a sign alone counts as an empty field
        tap("OK");
        assertEquals(10, battery.portraitLeft);
        assertEquals(0, battery.portraitTop);
        assertEquals((int) DensityUtil.dpToPx(15), battery.cardView.getPaddingLeft());   // its padding 5 + 10
        menu(battery, "Landscape margins");
        // Negative margins are accepted.
        type(R.id.top, "-4");
        tap("OK");
        assertEquals(-4, battery.landscapeTop);
        JSONArray saved = savedCards(0);
        // The portrait left margin is saved under "5" and the landscape top margin under "10".
        assertEquals(10, saved.getJSONObject(0).getInt("5"));
        assertEquals(-4, saved.getJSONObject(0).getInt("10"));
    }

    @Test
    public void menuColoursApply() throws Exception {
        CardItem note = list.items.get(1);
        menu(note, "Text colour");
        // An eight-digit hex colour code: alpha ff followed by red, green and blue.
        type(R.id.et_color_code, "ff0000ff");
        tap("OK");
        assertEquals(0xff0000ff, ((TextView) note.cardView).getCurrentTextColor());
        menu(note, "Background colour");
        type(R.id.et_color_code, "ffffff00");
        tap("OK");
        assertEquals(0xffffff00, ((ColorDrawable) note.cardView.getBackground()).getColor());
        // The background colour is saved under "4" of the second card.
        assertEquals(0xffffff00, savedCards(0).getJSONObject(1).getInt("4"));
    }

    // "edit text" passes setChanged(false): the card still redraws it, and the page is saved
    @Test
    public void menuEditTextRedrawsTheCard() throws Exception {
        TextInputItem title = new TextInputItem();
        title.defaultText = "Title";
        // Added straight to the page; dirty is then cleared, so the assertion in closeAndReadSaved
        // shows that the text edit alone marked the page to be saved.
        list.onAction(title);
        service.dirty = false;
        menu(title, "Edit text");
        // The editor's first EditText holds the text.
        edit(topWindow()).setText("New title");
        tap("OK");
        assertEquals("New title", title.textView.getText().toString());
        // The new text is saved under "18" of the third card.
        assertEquals("New title", savedCards(0).getJSONObject(2).getString("18"));
    }

    @Test
    public void menuEditItemAndHeightOpenTheirEditors() throws Exception {
        BatteryItem battery = (BatteryItem) list.items.get(0);
        BulletTextItem note = (BulletTextItem) list.items.get(1);
        WebLinkItem site = new WebLinkItem();
        site.title = "Site";
        list.onAction(site);
        menu(note, "Edit item");   // FontSizeItem
        tap("Size");
        type(R.id.input, "18");
        tap("OK");
        // Allows 0.5 px for rounding in the dp-to-pixel conversion.
        assertEquals(DensityUtil.dpToPx(18), ((TextView) note.cardView).getTextSize(), 0.5f);
        menu(battery, "Edit item");   // BatteryColorSettings
        tap("Colour when full");
        type(R.id.et_color_code, "ff00ff00");
        tap("OK");
        assertEquals(0xff00ff00, battery.highColor);
        menu(site, "Edit item");   // ImagePickerItem (the image: ThemePickerDialog), then its style page ImageStyleItem
        // The first EditText of this editor holds the label.
        edit(topWindow()).setText("My site");
        ((View) topWindow().findViewById(R.id.v_image).getParent()).performClick();
        tap("Image");
        answer(Activity.RESULT_OK, new Intent().putExtra("data1", "logo.jpg"));
        tap("Finish");
        assertEquals("logo.jpg", site.imageUrl);
        menu(site, "Edit item");
        tap("Next");
        tap("Image size");
        type(R.id.input, "60");
        tap("OK");
        assertEquals("My site", ((TextView) site.cardView.findViewById(R.id.v_label)).getText().toString());
        assertEquals(60, site.imageSize);
        menu(note, "Height");   // ScreenDialog's own entry
        type(R.id.input, "200");
        tap("OK");
        // The height entered is used as pixels, exactly.
        assertEquals(200, note.cardView.getHeight());
        JSONArray saved = savedCards(0);
        // Cards are saved as battery 0, note 1 and site 2; "50" holds the note's size and the
        // battery's full colour, "51" the site's image size, and "19" the note's height.
        assertEquals(18, saved.getJSONObject(1).getInt("50"));
        assertEquals(200, saved.getJSONObject(1).getInt("19"));
        assertEquals(0xff00ff00, saved.getJSONObject(0).getInt("50"));
        assertEquals(60, saved.getJSONObject(2).getInt("51"));
    }

    @Test
    public void pageSettingsApply() throws Exception {
        overview(1, "Page settings");   // PreviewDialog
        tap("Page width");
        type(R.id.input, "50");
        tap("OK");
        // A width of 50 gives half the screen width in pixels.
        assertEquals(service.getResources().getDisplayMetrics().widthPixels / 2, list.container.contentWidth);
        WidgetConfig grid = (WidgetConfig) service.pages.get(1);
        overview(2, "Page settings");   // WidgetSizeDialog
        tap("Cell size");
        type(R.id.input, "40");
        tap("OK");
        assertEquals(40, grid.cellSize);
        JSONArray saved = closeAndReadSaved();
        assertEquals(50, saved.getJSONObject(0).getInt("13"));
        // Page 1's width is saved under "13" and page 2's cell size under "3".
        assertEquals(40, saved.getJSONObject(1).getInt("3"));
    }
}

/*
 * Robolectric tests of the workspace screen. Each test grants storage permission, writes
 * workspaces as folders under the app's external Documents directory, opens ConfigActivity and
 * drives it by tapping visible text. It then checks files, toasts and started intents. The static
 * await, find and tap helpers are also imported by other test classes. Tests that edit a profile
 * play the system's part: they build ConfigDetailActivity from the intent ConfigActivity started,
 * then hand its result back by hand.
 */
package com.example.xf.negativeonescreen.pro.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.negativeonescreen.pro.R;
import com.example.xf.negativeonescreen.pro.activity.ImagePickActivity;
import com.example.xf.negativeonescreen.pro.activity.LaunchActivity;
import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// Workspaces (issue 10): each job starts on ConfigActivity, as the user does.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConfigActivityTest {
    /**
     * One FileUtils instance is shared for writing fixtures and reading back what the screens
     * wrote.
     */
    static final FileUtils files = new FileUtils();

    /**
     * Polls the condition for up to 10 seconds of wall time. The main looper is idled before each
     * check so that results posted from other threads run, and the 10 ms sleep lets those threads
     * progress. On timeout it throws AssertionError, so a stuck test fails instead of hanging.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null.
     * The match is exact, so find(v, "W") does not return a view showing "Work".
     */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    // taps the text as a user would: the click lands on its nearest clickable ancestor
    public static void tap(View root, String text) {
        // Idles first so pending list updates are on screen before the search.
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idles again so the work the click posts has run when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void write(String path, String text) {
        // Creates any missing parent folders first, so the write has a folder to go into.
        new File(path).getParentFile().mkdirs();
        files.writeText(path, text);
    }

    static String docs() {
        // Workspace folders live in the app's external Documents directory, which both open and
        // the assertions use.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
    }

    // ConfigActivity listing the default workspace and the named ones
    static ConfigActivity open(String... names) throws Exception {
        // The permission is granted before the activity is built, because the screen lists folders
        // on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String name : names) {
            // Each named workspace gets an empty panel list and a profile naming it; open("W")
            // writes .../W/config/config as [] and .../W/config/profile as {"name":"W"}.
            write(docs() + "/" + name + "/config/config", "[]");
            write(docs() + "/" + name + "/config/profile", "{\"name\":\"" + name + "\"}");
        }
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Waits for the default workspace row and, when names are given, for the first named row
        // only.
        await(() -> find(a.recyclerView, "默认") != null && (names.length == 0 || find(a.recyclerView, names[0]) != null));
        return a;
    }

    static void longPress(ConfigActivity a, String item, String option) {
        ((View) find(a.recyclerView, item).getParent().getParent()).performLongClick();
        tap(a.itemMenu.rootLayout, option);
    }

    @Test
    public void aNewWorkspaceGetsTheDefaultPanelAndTheCurrentSettings() throws Exception {
        // A known setting is stored beforehand so that the new workspace's pref copy can be
        // checked for it.
        DensityUtil.getEditor().putString("animation", "cube").commit();
        ConfigActivity a = open();
        // manualImport opens the name dialog, and its third button confirms the typed name.
        a.findViewById(R.id.manualImport).performClick();
        a.nameDialog.inputField.setText("Work");
        a.nameDialog.thirdButton.performClick();
        await(() -> find(a.recyclerView, "Work") != null);
        assertTrue(new File(docs(), "Work/config/config").isFile());
        // The new workspace carries a copy of the current settings, shown by "cube" appearing in
        // its pref file.
        assertTrue(files.readText(docs() + "/Work/config/pref").contains("cube"));
        assertEquals(a.getString(R.string.manip_succeeded), ShadowToast.getTextOfLatestToast());
    }

    static void type(ConfigDetailActivity d, int row, String text) {
        // In the detail list, the item view of these rows is itself the EditText.
        EditText edit = (EditText) d.recyclerView.findViewHolderForAdapterPosition(row).itemView;
        // Sends a down event at (1,1) before setting the text, as a finger on the field would.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        edit.setText(text);
    }

    @Test
    public void editingTheProfileWritesItAndRenamesTheWorkspace() throws Exception {
        // Fakes an installed app com.foo labelled Foo. Its sourceDir is a small file holding
        // "apk", and it has a launcher activity so it appears in the app picker. The test later
        // expects that file copied into the workspace as app/Foo.
        String apk = RuntimeEnvironment.getApplication().getCacheDir() + "/foo.apk";
        write(apk, "apk");
        PackageInfo app = new PackageInfo();
        app.packageName = "com.foo";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.foo";
        app.applicationInfo.sourceDir = apk;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ComponentName main = new ComponentName("com.foo", "com.foo.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = "Foo";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        // A file at the external storage root, to be chosen in the attachment picker.
        write(Environment.getExternalStorageDirectory() + "/notes.txt", "notes");
        ConfigActivity a = open();
        // Tapping the default workspace starts ConfigDetailActivity for a result, and the detail
        // screen is built from that captured intent.
        tap(a.recyclerView, "默认");
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        ConfigDetailActivity d = Robolectric.buildActivity(ConfigDetailActivity.class, edit).setup().get();
        // Rows 3, 5 and 7 are typed only once the list has bound them; their values end up as
        // name, author and description.
        await(() -> d.recyclerView.findViewHolderForAdapterPosition(3) != null);
        type(d, 3, "Home");
        type(d, 5, "me");
        type(d, 7, "my panel");
        // a preview made by ImagePickActivity
        d.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        // The picked image must exist in the detail screen's image folder; the result returns only
        // its file name under "data1".
        write(d.imageDir + "p.jpg", "jpg");
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data1", "p.jpg"));
        // an app chosen in the app picker
        d.recyclerView.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.add).performClick();
        await(() -> find(d.appPicker.rootLayout, "Foo") != null);
        tap(d.appPicker.rootLayout, "Foo");
        d.appPicker.thirdButton.performClick();
        // an attachment chosen in the file picker
        ((View) find(d.recyclerView, d.getString(R.string.create_shortcut)).getParent()).findViewById(R.id.add).performClick();
        await(() -> find(d.attachmentPicker.rootLayout, "notes.txt") != null);
        ((View) find(d.attachmentPicker.rootLayout, "notes.txt").getParent().getParent()).findViewById(R.id.tv_select).performClick();
        // Back saves the profile and the copied items, then finishes; the file checks wait until
        // finishing starts.
        d.onBackPressed();
        await(d::isFinishing);
        // The "data1" extra of the edit intent holds the workspace folder path.
        String dir = edit.getStringExtra("data1");
        JSONObject profile = new JSONObject(files.readText(dir + "/config/profile"));
        // Comparing the serialized string fixes both the values and the key order.
        assertEquals("{\"name\":\"Home\",\"author\":\"me\",\"description\":\"my panel\",\"preview\":\"p.jpg\","
                + "\"app\":[{\"name\":\"Foo\",\"package\":\"com.foo\"}],\"attachment\":\"notes.txt\"}", profile.toString());
        assertEquals("apk", files.readText(dir + "/app/Foo"));
        assertEquals("notes", files.readText(dir + "/attachment/notes.txt"));
        ShadowActivity detail = shadowOf(d);
        // The detail screen's result is delivered by hand, as the system would on return.
        shadowOf(a).receiveResult(edit, detail.getResultCode(), detail.getResultIntent());
        // Renaming the profile to Home renames the folder, and since this was the current
        // workspace the data directory now points to it.
        await(() -> find(a.recyclerView, "Home") != null);
        assertTrue(new File(docs(), "Home/config/profile").isFile());
        assertEquals(docs() + "/Home", DensityUtil.getDataDir());
    }

    @Test
    public void aSavedProfileIsShownAndItsItemsDeleted() throws Exception {
        ConfigActivity a = open("W");
        String dir = docs() + "/W";
        // Item files for the preview, one app and one attachment, each holding its own relative
        // path.
        for (String f : new String[]{"/image/p.jpg", "/app/Foo", "/attachment/n.txt"}) write(dir + f, f);
        write(dir + "/config/profile", "{\"name\":\"W\",\"author\":\"me\",\"preview\":\"p.jpg\","
                + "\"app\":[{\"name\":\"Foo\",\"package\":\"com.foo\"},{\"name\":\"Bar\",\"package\":\"com.bar\"}],\"attachment\":\"n.txt\"}");
        tap(a.recyclerView, "W");
        ConfigDetailActivity d = Robolectric.buildActivity(ConfigDetailActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        await(() -> find(d.recyclerView, "me") != null && find(d.recyclerView, "Foo") != null && find(d.recyclerView, "n.txt") != null);
        ((View) find(d.recyclerView, "Foo").getParent()).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View deleteNote = ((View) find(d.recyclerView, "n.txt").getParent()).findViewById(R.id.delete);
        deleteNote.performClick();
        deleteNote.performClick();   // a second quick tap, before the list is laid out again
        View deletePreview = d.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete);
        deletePreview.performClick();
        deletePreview.performClick();   // a second quick tap, before the list is laid out again
        d.onBackPressed();
        await(d::isFinishing);
        // Bar is no longer installed (and was never copied): it stays listed
        assertEquals("{\"name\":\"W\",\"author\":\"me\",\"description\":\"\",\"app\":[{\"name\":\"Bar\",\"package\":\"com.bar\"}]}",
                files.readText(dir + "/config/profile"));
        // Deleting an item also removes its file from the workspace folder.
        assertTrue(!new File(dir, "app/Foo").exists() && !new File(dir, "attachment/n.txt").exists() && !new File(dir, "image/p.jpg").exists());
    }

    @Test
    public void anExportedWorkspaceIsDeletedAndImportedBack() throws Exception {
        ConfigActivity a = open("W");
        longPress(a, "W", "Export");
        // The chooser's second button confirms the export; the archive appears at the external
        // storage root as W.config.
        a.fileChooser.secondButton.performClick();
        File zip = new File(Environment.getExternalStorageDirectory(), "W.config");
        // Waits for both the archive and the toast, since the export completes asynchronously.
        await(() -> zip.isFile() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(String.format(a.getString(R.string.export_notice), zip.getPath()), ShadowToast.getTextOfLatestToast());

        longPress(a, "W", "Delete");
        assertEquals(a.getString(R.string.del_config_confirmation), a.deleteDialog.messageView.getText().toString());
        a.deleteDialog.thirdButton.performClick();
        await(() -> find(a.recyclerView, "W") == null);
        // Deleting removes the workspace folder and leaves no W.config in the external cache.
        assertTrue(!new File(docs(), "W").exists() && !new File(a.getExternalCacheDir(), "W.config").exists());

        a.findViewById(R.id.importConfig).performClick();
        await(() -> find(a.fileChooser.rootLayout, "W.config") != null);
        ((View) find(a.fileChooser.rootLayout, "W.config").getParent().getParent()).findViewById(R.id.tv_select).performClick();
        await(() -> find(a.recyclerView, "W") != null);
        // The round trip keeps both the profile and the panel list written by open.
        assertEquals("{\"name\":\"W\"}", files.readText(docs() + "/W/config/profile"));
        assertEquals("[]", files.readText(docs() + "/W/config/config"));
    }

    @Test
    public void sharingZipsTheWorkspaceIntoTheCacheAndOffersIt() throws Exception {
        ConfigActivity a = open("W");
        longPress(a, "W", "Share");
        // Zipping runs before the viewer is started, so the test waits for the started intent.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The offered data ends with the archive name, and the archive itself sits in the external
        // cache.
        assertTrue(view.getData().toString().endsWith("/W.config"));
        assertTrue(new File(a.getExternalCacheDir(), "W.config").isFile());
    }

    // The app reloads by stopping the service, restarting through LaunchActivity and ending its process. The test
    // plays the system: it keeps the JVM alive at exit(0), ends the old service and starts the new process's one.
    @Test
    public void applyingSwapsTheSettingsAndRestartsIntoTheWorkspace() throws Exception {
        // A setting stored before the swap, to check that it survives it.
        DensityUtil.getEditor().putString("sign", "s1").commit();
        // An already running, connected service stands for the old process; the switch must stop
        // it.
        ServiceController<MainService> old = Robolectric.buildService(MainService.class).create();
        old.get().onServiceConnected();
        ConfigActivity a = open("B");
        String dir = docs() + "/B";
        // Workspace B holds one screen with one item, a pref file setting the default position to
        // right, and a profile naming an app that is not installed.
        write(dir + "/config/config", "[{\"screen\":0,\"2\":[{\"cnum\":52,\"1\":\"Note\",\"51\":\"from B\"}]}]");
        write(dir + "/config/pref", "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>"
                + "<map><string name=\"default_show_position\">right</string></map>");
        write(dir + "/config/profile", "{\"app\":[{\"name\":\"Foo\",\"package\":\"com.foo\"}]}");
        longPress(a, "B", "Apply");
        assertEquals(a.getString(R.string.switch_config_confirmation), a.switchDialog.messageView.getText().toString());
        CountDownLatch exited = new CountDownLatch(1);
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkPermission(Permission perm, Object context) {}
            // Exit status 0 releases the latch; the throw keeps the JVM and the test running. The
            // permission overrides allow everything else, including clearing the manager in
            // finally.
            @Override public void checkExit(int status) {
                if (status == 0) exited.countDown();
                throw new SecurityException("exit");
            }
        });
        try {
            a.switchDialog.thirdButton.performClick();
            // the bundled app is missing: the user is asked to install it and skips all
            await(() -> a.appDialog != null && a.appDialog.rootLayout.isAttachedToWindow());
            assertEquals("Foo", a.appNameView.getText().toString());
            // The first button skips the install prompt, letting the switch run on to exit.
            a.appDialog.firstButton.performClick();
            await(() -> exited.getCount() == 0);
        } finally {
            System.setSecurityManager(null);
        }
        // The old service stopped itself, LaunchActivity was started, and the preferences file on
        // disk now holds B's position, B's folder and the kept "s1".
        assertTrue(shadowOf(old.get()).isStoppedBySelf());
        assertEquals(LaunchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String prefs = files.readText(a.getApplicationInfo().dataDir + "/shared_prefs/" + a.getPackageName() + "_preferences.xml");
        assertTrue(prefs, prefs.contains("right") && prefs.contains(dir) && prefs.contains("s1"));
        old.destroy();
        // a new process reads the swapped file; its panel shows B
        a.getSharedPreferences(a.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        MainService s = Robolectric.buildService(MainService.class).create().get();
        // The new service builds one page from B's config, and direction 1 follows from the
        // "right" position.
        await(() -> s.pages != null);
        assertEquals(1, s.pages.size());
        assertEquals(1, s.config.direction);
    }

    @Test
    public void theCurrentWorkspaceIsKeptAndNewNamesMustBeFree() throws Exception {
        ConfigActivity a = open("W");
        // The default workspace is current, so Delete only shows a notice: no dialog is made and
        // its config file stays.
        longPress(a, "默认", "Delete");
        assertEquals(a.getString(R.string.workspace_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(a.deleteDialog == null && new File(a.currentWorkspace, "config/config").isFile());
        // Apply on the current workspace opens no confirmation.
        longPress(a, "默认", "Apply");
        assertTrue(a.switchDialog == null);
        a.findViewById(R.id.manualImport).performClick();
        // An empty name gets empty_string and an existing name gets name_exists; in both cases the
        // dialog stays open.
        for (String name : new String[]{"", "W"}) {
            a.nameDialog.inputField.setText(name);
            a.nameDialog.thirdButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(a.getString(name.isEmpty() ? R.string.empty_string : R.string.name_exists), ShadowToast.getTextOfLatestToast());
            assertTrue(a.nameDialog.rootLayout.isAttachedToWindow());
        }
        // Only the default workspace and W remain listed.
        assertEquals(2, a.items.size());
    }
}

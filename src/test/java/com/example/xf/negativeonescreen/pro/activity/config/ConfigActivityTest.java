package com.example.xf.negativeonescreen.pro.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.widget.EditText;
import com.example.xf.negativeonescreen.pro.activity.ImagePickActivity;
import com.example.xf.negativeonescreen.pro.activity.configdetail.ConfigDetailActivity;
import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.xf.negativeonescreen.pro.activity.LaunchActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.android.controller.ServiceController;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConfigActivityTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    // taps the text as a user would: the click lands on its nearest clickable ancestor
    static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newWorkspaceIsCreatedAndListed() throws Exception {
        DensityUtil.getEditor().putString("animation", "cube").commit();
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        await(() -> a.adapter.items != null && a.findViewById(R.id.manualImport) != null);
        assertTrue(find(a.recyclerView, "默认") != null);
        a.findViewById(R.id.manualImport).performClick();
        a.nameDialog.inputField.setText("Work");
        a.nameDialog.thirdButton.performClick();
        await(() -> find(a.recyclerView, "Work") != null);
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/Work";
        assertTrue(new File(dir, "config/config").isFile());
        assertTrue(new File(dir, "config/pref").isFile());
        assertEquals(a.getString(R.string.manip_succeeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyingSwapsPrefsAndRestartsIntoTheWorkspace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String docs = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
        FileUtils files = new FileUtils();
        new File(docs + "/B/config").mkdirs();
        files.writeText(docs + "/B/config/config", "[{\"screen\":0,\"2\":[{\"cnum\":52,\"1\":\"Note\",\"51\":\"from B\"}]}]");
        files.writeText(docs + "/B/config/pref", "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><map><string name=\"default_show_position\">right</string></map>");
        DensityUtil.getEditor().putString("sign", "s1").commit();
        ServiceController<MainService> old = Robolectric.buildService(MainService.class).create();
        old.get().onServiceConnected();
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        await(() -> find(a.recyclerView, "B") != null);
        View item = (View) find(a.recyclerView, "B").getParent().getParent();
        item.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(a.itemMenu.rootLayout, "Apply");
        assertEquals(a.getString(R.string.switch_config_confirmation), a.deleteDialog.messageView.getText().toString());
        CountDownLatch exited = new CountDownLatch(1);
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkPermission(Permission perm, Object context) {}
            @Override public void checkExit(int status) {
                if (status == 0) exited.countDown();
                throw new SecurityException("exit");
            }
        });
        try {
            a.deleteDialog.thirdButton.performClick();
            assertTrue(exited.await(10, TimeUnit.SECONDS));
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(shadowOf(old.get()).isStoppedBySelf());
        assertEquals(LaunchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String prefs = files.readText(a.getApplicationInfo().dataDir + "/shared_prefs/" + a.getPackageName() + "_preferences.xml");
        assertTrue(prefs, prefs.contains("right") && prefs.contains(docs + "/B") && prefs.contains("s1"));
        // the system ends the old service; the restarted process reads the swapped file and the panel loads B
        old.destroy();
        a.getSharedPreferences(a.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        MainService s = Robolectric.buildService(MainService.class).create().get();
        await(() -> s.tasks != null);
        assertEquals(1, s.tasks.size());
        assertEquals(1, s.config.direction);
    }

    // an installed launcher app whose package file is apk
    static void install(String pkg, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    static void type(ConfigDetailActivity d, int row, String text) {
        EditText edit = (EditText) d.recyclerView.findViewHolderForAdapterPosition(row).itemView;
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        edit.setText(text);
    }

    @Test
    public void editingTheProfileWritesItAndRenamesTheWorkspace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foo.apk");
        new FileUtils().writeText(apk.getPath(), "apk");
        install("com.foo", "Foo", apk);
        File attachment = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        new FileUtils().writeText(attachment.getPath(), "notes");
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        await(() -> find(a.recyclerView, "默认") != null);
        tap(a.recyclerView, "默认");
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        ConfigDetailActivity d = Robolectric.buildActivity(ConfigDetailActivity.class, open).setup().get();
        await(() -> d.recyclerView.findViewHolderForAdapterPosition(3) != null);
        type(d, 3, "Home");
        type(d, 5, "me");
        type(d, 7, "my panel");
        // a preview picked through ImagePickActivity
        View strip = d.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        strip.findViewById(R.id.iv_image).performClick();
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        new File(d.imageDir).mkdirs();
        new FileUtils().writeText(d.imageDir + "p.jpg", "jpg");
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data1", "p.jpg"));
        // an app chosen in the picker
        d.recyclerView.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.add).performClick();
        await(() -> find(d.configLoader.rootLayout, "Foo") != null);
        tap(d.configLoader.rootLayout, "Foo");
        d.configLoader.thirdButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // an attachment chosen in the file picker
        d.recyclerView.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.add).performClick();
        await(() -> find(d.iconHelper.rootLayout, "notes.txt") != null);
        ((View) find(d.iconHelper.rootLayout, "notes.txt").getParent().getParent()).findViewById(R.id.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d.onBackPressed();
        await(d::isFinishing);
        String dir = open.getStringExtra("data1");
        JSONObject profile = new JSONObject(new FileUtils().readText(dir + "/config/profile"));
        assertEquals("Home", profile.getString("name"));
        assertEquals("me", profile.getString("author"));
        assertEquals("my panel", profile.getString("description"));
        assertEquals("p.jpg", profile.getString("preview"));
        assertEquals("com.foo", profile.getJSONArray("app").getJSONObject(0).getString("package"));
        assertEquals("notes.txt", profile.getString("attachment"));
        assertEquals("apk", new FileUtils().readText(dir + "/app/Foo"));
        assertEquals("notes", new FileUtils().readText(dir + "/attachment/notes.txt"));
        ShadowActivity detail = shadowOf(d);
        shadowOf(a).receiveResult(open, detail.getResultCode(), detail.getResultIntent());
        await(() -> find(a.recyclerView, "Home") != null);
        assertTrue(new File(new File(dir).getParent(), "Home/config/profile").isFile());
        assertEquals(new File(dir).getParent() + "/Home", DensityUtil.getDataDir());
    }

    static ConfigActivity withWorkspaces(String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String docs = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
        for (String name : names) {
            new File(docs + "/" + name + "/config").mkdirs();
            new FileUtils().writeText(docs + "/" + name + "/config/config", "[]");
            new FileUtils().writeText(docs + "/" + name + "/config/profile", "{\"name\":\"" + name + "\"}");
        }
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        await(() -> find(a.recyclerView, names[names.length - 1]) != null);
        return a;
    }

    static void longPress(ConfigActivity a, String item, String option) {
        ((View) find(a.recyclerView, item).getParent().getParent()).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(a.itemMenu.rootLayout, option);
    }

    @Test
    public void sharingZipsTheWorkspaceIntoTheCacheAndOffersIt() throws Exception {
        ConfigActivity a = withWorkspaces("W");
        longPress(a, "W", "Share");
        File zip = new File(a.getExternalCacheDir(), "W.config");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(zip.isFile());
        assertTrue(view.getData().toString().endsWith("W.config"));
    }

    @Test
    public void exportedWorkspaceIsDeletedAndImportedBack() throws Exception {
        ConfigActivity a = withWorkspaces("W");
        String dir = new File(a.currentWorkspace).getParent() + "/W";
        longPress(a, "W", "Export");
        a.fileChooser.secondButton.performClick();
        File zip = new File(Environment.getExternalStorageDirectory(), "W.config");
        await(() -> zip.isFile() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(String.format(a.getString(R.string.export_notice), zip.getPath()), ShadowToast.getTextOfLatestToast());

        longPress(a, "W", "Delete");
        assertEquals(a.getString(R.string.del_config_confirmation), a.workspaceDialog.messageView.getText().toString());
        a.workspaceDialog.thirdButton.performClick();
        await(() -> find(a.recyclerView, "W") == null);
        assertTrue(dir, !new File(dir).exists());
        assertTrue(!new File(a.getExternalCacheDir(), "W.config").exists());

        a.findViewById(R.id.importConfig).performClick();
        await(() -> find(a.fileChooser.rootLayout, "W.config") != null);
        ((View) find(a.fileChooser.rootLayout, "W.config").getParent().getParent()).findViewById(R.id.tv_select).performClick();
        await(() -> find(a.recyclerView, "W") != null);
        assertEquals("{\"name\":\"W\"}", new FileUtils().readText(dir + "/config/profile"));
        assertEquals("[]", new FileUtils().readText(dir + "/config/config"));
    }

    @Test
    public void theCurrentWorkspaceIsNeitherDeletedNorAppliedAgain() throws Exception {
        ConfigActivity a = withWorkspaces("W");
        longPress(a, "默认", "Delete");
        assertEquals(a.getString(R.string.workspace_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(a.workspaceDialog == null && new File(a.currentWorkspace, "config/config").isFile());
        longPress(a, "默认", "Apply");
        assertTrue(a.deleteDialog == null);
    }
}

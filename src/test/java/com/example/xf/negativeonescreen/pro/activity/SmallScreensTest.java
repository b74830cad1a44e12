/*
 * Starts the smaller screens the way the app starts them and reads what they do through
 * Robolectric shadows: started intents, result intents and finishing state. A fake media-store
 * provider, installed before ImagePickActivity is created, answers picked rows and accepts
 * inserts, so the pick and crop paths run without a real gallery. pickPhoto drives the first half
 * that both image tests share, up to the crop question, and each test then gives its own answer.
 */
package com.example.xf.negativeonescreen.pro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebViewClient;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.FileUtils;
import com.example.negativeonescreen.pro.R;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** ImagePickActivity, WebViewActivity and the trampolines, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /** The phone's media store: rows are files in dir (a picked row gives its _data path, an insert is saved.jpg). */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; install sets it before any query
         * runs.
         */
        public static File dir;
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Projection, selection and order are ignored: each query returns one row whose _data is
         * dir plus the URI's last segment, so a URI ending in photo.jpg maps to dir/photo.jpg.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(dir, uri.getLastPathSegment()).getPath()});
            return cursor;
        }
        /**
         * Every insert returns the same saved.jpg URI, whose output stream install registers.
         */
        public Uri insert(Uri uri, ContentValues v) { return Uri.withAppendedPath(uri, "saved.jpg"); }
        /**
         * Updates and deletes always report one row changed.
         */
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
        public int delete(Uri uri, String s, String[] a) { return 1; }

        public static void install(Activity context) throws Exception {
            dir = context.getExternalCacheDir();
            new FileUtils().writeText(dir + "/photo.jpg", "jpeg bytes");
            // Registered under MediaStore's authority, so resolver calls on media URIs reach this
            // provider.
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
            // Writes to the saved.jpg URI go to dir/saved.jpg.
            shadowOf(context.getContentResolver()).registerOutputStream(Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "saved.jpg"), new FileOutputStream(new File(dir, "saved.jpg")));
        }
    }

    /** Storage allowed, the gallery opens; the user picks photo.jpg and is asked whether to crop it. */
    static ImagePickActivity pickPhoto() throws Exception {
        // Built without setup so that the permission and the provider are in place before onCreate
        // runs.
        ActivityController<ImagePickActivity> pick = Robolectric.buildActivity(ImagePickActivity.class);
        shadowOf(pick.get().getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Media.install(pick.get());
        ShadowActivity picker = shadowOf(pick.setup().get());
        // The gallery intent is the first activity started for a result.
        Intent gallery = picker.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers the pick as an OK result whose data URI ends in photo.jpg, which the provider
        // maps to the file written in install.
        picker.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg")));
        return pick.get();
    }

    /** "No" to cropping copies the picked image to <dataDir>/image/<name> and returns the name. */
    @Test
    public void pickedImageLandsWhereCardReadsIt() throws Exception {
        ImagePickActivity pick = pickPhoto();
        // Neutral is "No".
        MainActivityTest.topWindow(pick).findViewById(R.id.neutral).performClick();
        // The result carries the file name under data1, and the file is looked up in the data
        // dir's image folder.
        String name = shadowOf(pick).getResultIntent().getStringExtra("data1");
        assertTrue(pick.isFinishing());
        assertEquals("jpeg bytes", new FileUtils().readText(DensityUtil.getDataDir() + "/image/" + name));
    }

    /** "Yes" waits for the crop app, whose output file is the result. */
    @Test
    public void croppedImageIsTheResult() throws Exception {
        ImagePickActivity pick = pickPhoto();
        // Negative is "Yes"; the activity stays open for the crop result.
        MainActivityTest.topWindow(pick).findViewById(R.id.negative).performClick();
        assertFalse(pick.isFinishing());
        Intent crop = shadowOf(pick).getNextStartedActivityForResult().intent;
        // Writing to the crop intent's output path plays the crop app's part.
        new FileUtils().writeText(((Uri) crop.getParcelableExtra("output")).getPath(), "cropped");
        // The OK result has no data intent; only the output file has been written.
        shadowOf(pick).receiveResult(crop, Activity.RESULT_OK, null);
        String name = shadowOf(pick).getResultIntent().getStringExtra("data1");
        assertEquals("cropped", new FileUtils().readText(DensityUtil.getDataDir() + "/image/" + name));
    }

    /** The URL given as the action loads; http(s) links stay in the page, other schemes go to an app. */
    @Test
    public void webViewLoadsUrlAndHandsOffOtherSchemes() {
        // The URL travels as the intent's action, not as its data.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent("https://guide.example/activation")).setup().get();
        assertEquals("https://guide.example/activation", shadowOf(web.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // false lets the WebView load the link itself.
        assertFalse(client.shouldOverrideUrlLoading(web.webView, "https://guide.example/next"));
        // true means the activity handled the link by starting an activity for its URI.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "market://details?id=x"));
        assertEquals(Uri.parse("market://details?id=x"), shadowOf(web).getNextStartedActivity().getData());
    }

    /** With close_when_click_appwidget on, a widget's click goes through the trampoline, which re-sends it and closes when left. */
    @Test
    public void widgetClickGoesThroughTrampoline() throws Exception {
        // commit writes at once, before the service is created.
        DensityUtil.getEditor().putBoolean("close_when_click_appwidget", true).commit();
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        MainService service = controller.get();
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org"));
        // The widget's click reaches the service as the intent sender of an activity pending
        // intent.
        service.startIntentSender(PendingIntent.getActivity(service, 0, target, PendingIntent.FLAG_IMMUTABLE).getIntentSender(), null, 0, 0, 0, null);
        // The service starts the trampoline in place of the target.
        Intent trampoline = shadowOf(service).getNextStartedActivity();
        ActivityController<AppWidgetResponseActivity> c = Robolectric.buildActivity(AppWidgetResponseActivity.class, trampoline).setup();
        // A static flag marks the trampoline as showing.
        assertTrue(AppWidgetResponseActivity.active);
        // Once set up, the trampoline starts the original target.
        assertEquals(target.getData(), shadowOf(c.get()).getNextStartedActivity().getData());
        // Leaving through pause finishes it and clears the flag.
        c.pause();
        assertTrue(c.get().isFinishing());
        assertFalse(AppWidgetResponseActivity.active);
        // Destroys the service at the end of the test.
        controller.destroy();
    }

    /** BlurActivity asks for screen-capture consent and closes when it is refused. */
    @Test
    public void blurAsksConsentAndCloses() {
        BlurActivity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        // The consent request is the activity started for a result.
        Intent consent = shadowOf(blur).getNextStartedActivityForResult().intent;
        shadowOf(blur).receiveResult(consent, Activity.RESULT_CANCELED, null);
        // A cancelled result finishes the activity.
        assertTrue(blur.isFinishing());
    }
}

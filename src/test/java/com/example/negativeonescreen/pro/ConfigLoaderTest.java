package com.example.negativeonescreen.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.service.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    @Before
    public void rewindAnimationClock() {   // the clock restarts per test; the animation clock keeps an earlier test's time
        AnimationUtils.currentAnimationTimeMillis();
    }

    @After
    public void stopService() {   // the system stops a running service; its static state goes with it
        if (MainService.instance != null) MainService.instance.onDestroy();
    }

    // starts the service as the system does and lets its background load (or save) finish
    static ServiceController<MainService> start() throws Exception {
        ServiceController<MainService> c = Robolectric.buildService(MainService.class).create();
        // Robolectric's create() only runs onCreate, so this callback is invoked by hand.
        c.get().onServiceConnected();
        settle();
        return c;
    }

    static void settle() throws Exception {
        // Waiting on an empty task lets work queued before it finish first, provided the executor
        // runs tasks in submission order; the background load or save is awaited this way.
        TaskExecutor.getInstance().executor.submit(new Runnable() { public void run() {} }).get();
        // Idled after the wait, so the main-thread callbacks that the background work posted have
        // run as well.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the panel's scroll ends after its animation; no frames are drawn here, so the test ends it
    static void endScroll(MainService s) {
        // Two seconds is taken to outlast the scroll animation on the paused main looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With no frames drawn, this call moves the panel to where its scroller ended.
        s.triggerView.computeScroll();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** First start unpacks assets/config into the workspace and puts its list page and grid page with their cards on the panel. */
    @Test
    public void defaultWorkspaceLoadsOntoPanel() throws Exception {
        grantStorage();
        MainService s = start().get();
        assertTrue(new File(DensityUtil.getDataDir(), "config/config").isFile());
        assertEquals(2, s.pages.size());
        assertEquals(2, s.triggerView.getChildCount());
        ImageScreen list = (ImageScreen) s.pages.get(0);
        assertSame(list.container, s.triggerView.getChildAt(0));
        assertTrue(list.items.get(0) instanceof BatteryItem);
        assertEquals(5, list.items.get(0).paddingLeft);
        BulletTextItem note = (BulletTextItem) list.items.get(1);
        assertEquals("Note", note.title);
        assertTrue(((TextView) note.cardView).getText().toString().startsWith("Swipe from the screen edge"));
        assertSame(note.cardView, list.container.getChildAt(1));
        WidgetConfig grid = (WidgetConfig) s.pages.get(1);
        assertEquals(4, grid.container.getChildCount());
        CardItem down = (CardItem) grid.items.get(1);
        assertTrue(down instanceof VolumeDownTile);
        assertEquals(Arrays.asList("Volume down", 8, 0, 8, 8), Arrays.<Object>asList(down.title, down.column, down.row, down.columnSpan, down.rowSpan));
        assertTrue(down.loaded && down.enabled);
    }

    /** A card edited on the panel, and a group with its children, are saved when the panel closes and come back on the next start. */
    @Test
    public void changedCardSurvivesSaveAndReload() throws Exception {
        grantStorage();
        ServiceController<MainService> c = start();
        MainService s = c.get();
        s.showTriggerView(-1);
        s.triggerView.deferPageScroll();
        endScroll(s);
        // Page 1 means the panel is open; closing returns it to page 0.
        assertEquals(1, s.triggerView.getCurrentPage());
        BaseCardPager<?> list = s.pages.get(0);
        BulletTextItem note = (BulletTextItem) list.items.get(1);
        note.text = "edited";
        note.backgroundColor = 0xff123456;
        note.setChanged(true);
        ItemGroup group = new ItemGroup();
        group.columns = 2;
        group.children = new ArrayList<CardItem>();
        group.children.add(new VolumeUpTile());
        BulletTextItem inner = new BulletTextItem();
        inner.text = "inner";
        group.children.add(inner);
        list.onAction(group);
        list.container.performClick();   // a tap on the page closes the panel
        endScroll(s);
        assertEquals(0, s.triggerView.getCurrentPage());
        // Waits for the save started by the close; destroying first could let the next start read
        // the old file.
        settle();
        // A fresh service afterwards must rebuild its pages from the saved file.
        c.destroy();

        MainService again = start().get();
        BaseCardPager<?> page = again.pages.get(0);
        BulletTextItem reloaded = (BulletTextItem) page.items.get(1);
        assertEquals("edited", reloaded.text);
        assertEquals("edited", ((TextView) reloaded.cardView).getText().toString());
        assertEquals(0xff123456, reloaded.backgroundColor);
        ItemGroup g = (ItemGroup) page.items.get(2);
        assertEquals(2, g.columns);
        assertTrue(g.children.get(0) instanceof VolumeUpTile);
        assertEquals("inner", ((BulletTextItem) g.children.get(1)).text);
        // One view per child item.
        assertEquals(2, g.container.getChildCount());
    }

    /** Without the storage permission nothing is read: the panel gets one list page with the default card. */
    @Test
    public void withoutStorageOneDefaultPage() throws Exception {
        MainService s = start().get();
        assertEquals(1, s.pages.size());
        assertTrue(s.pages.get(0).items.get(0) instanceof DefaultCardItem);
        assertFalse(new File(DensityUtil.getDataDir(), "config/config").exists());
    }

    /**
     * The panel loads the workspace chosen in the workspace screen (pref "workspace") as it is, without the default.
     * The licence is refused: its pro Wi-Fi tile is dimmed and a tap only prompts; its free volume tile acts.
     */
    @Test
    public void loadsTheChosenWorkspace() throws Exception {
        grantStorage();
        File ws = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "mine");
        new File(ws, "config").mkdirs();
        // cnum 18 loads as a WifiTile titled by key "1", and cnum 19 as the volume tile, as the
        // checks below show.
        new FileUtils().writeText(ws + "/config/config", "[{\"screen\":1,\"2\":[{\"cnum\":18,\"1\":\"Wifi\"},{\"cnum\":19}]}]");
        // commit() writes synchronously, so the service created next reads this workspace.
        DensityUtil.getEditor().putString("workspace", ws.getPath()).commit();
        MainService s = start().get();
        assertEquals(1, s.pages.size());
        CardItem wifi = (CardItem) s.pages.get(0).items.get(0);
        assertEquals("Wifi", wifi.title);
        assertTrue(wifi instanceof WifiTile);

        WifiManager wifiManager = (WifiManager) s.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on first, so a tap that did toggle would turn it off; it staying on
        // shows the tap was refused.
        wifiManager.setWifiEnabled(true);
        // A delta of 0 demands exactly 0.4, the alpha of a dimmed tile.
        assertEquals(0.4f, wifi.cardView.getAlpha(), 0);
        wifi.cardView.performClick();
        settle();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(s.getString(R.string.feature_needs_activation), ShadowToast.getTextOfLatestToast());

        AudioManager audio = (AudioManager) s.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 makes one step up read 6; no settle is needed, so the volume tile acts on
        // the tap itself.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        CardItem volume = (CardItem) s.pages.get(0).items.get(1);
        assertEquals(1f, volume.cardView.getAlpha(), 0);
        volume.cardView.performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}

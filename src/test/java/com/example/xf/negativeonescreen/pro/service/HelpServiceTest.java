/*
 * Robolectric test of HelpService as an accessibility service, bound the way the system does it:
 * onBind's binder receives init with a proxy connection under id 7, which @After removes again.
 * After binding, the test expects the device-info settings screen to be opened. It then feeds a
 * settings window event and a node tree holding an IMEI label and its value. Tapping the overlay
 * title should show that value, a tap on it should copy it, and the proxy's call log should show
 * the service disabling itself.
 */
package com.example.xf.negativeonescreen.pro.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.content.*;
import android.os.Binder;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.*;

import com.example.negativeonescreen.pro.R;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpServiceTest {

    @After
    public void unbind() {
        // Drops connection id 7, the one handed to init in the test, from
        // AccessibilityInteractionClient's static cache so it cannot leak into later tests.
        AccessibilityInteractionClient.removeConnection(7);
    }

    /**
     * Builds a node tree through the Robolectric shadow's addChild; the root in the test gets null
     * text and holds only the labelled children.
     */
    static AccessibilityNodeInfo node(String text, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        for (AccessibilityNodeInfo child : children) shadowOf(node).addChild(child);
        return node;
    }

    /** Shown the device-info window, the helper lists the IMEI it reads there; a tap copies it and the helper turns itself off. */
    @Test
    public void copiesIdFoundInWindowAndDisablesItself() throws Exception {
        // Every method called on the proxy connection is recorded by name here; the final
        // assertion looks for disableSelf among them.
        List<String> calls = new ArrayList<>(); // the system binds the service and hands it its connection
        IAccessibilityServiceConnection connection = (IAccessibilityServiceConnection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccessibilityServiceConnection.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    Class<?> type = method.getReturnType();
                    // A proxy handler returning null for a primitive return type makes the proxy
                    // throw NullPointerException, so primitives get their default (0, false) read
                    // from a fresh one-element array, while void and object returns get null.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
        HelpService service = Robolectric.buildService(HelpService.class).create().get();
        // Mirrors the system's binding step: onBind's binder is wrapped as the client interface
        // and init hands over the connection, id 7 and a token; the idle then runs posted work,
        // which must start the device-info settings activity.
        IAccessibilityServiceClient.Stub.asInterface(service.onBind(new Intent())).init(connection, 7, new Binder());
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(service).getNextStartedActivity().getAction());

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        service.onAccessibilityEvent(event);
        // The value 356938035643809 sits as a sibling right after the "IMEI" label node. The
        // assertions expect it in the first IMEI view, with idTextView3 left GONE.
        shadowOf(service).setRootInActiveWindow(node(null, node("Model"), node("IMEI"), node("356938035643809"), node("Android version")));
        service.overlayLayout.findViewById(R.id.title).performClick();
        assertEquals(View.VISIBLE, service.imeiTextView1.getVisibility());
        assertEquals(View.GONE, service.idTextView3.getVisibility());

        service.imeiTextView1.performClick();
        // Runs the posted toast before the clipboard and toast checks.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("356938035643809", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(service.getString(R.string.imei_copy_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(calls.contains("disableSelf"));
    }
}

/*
 * Checks three small helpers under Robolectric: LogUtils' release switch and tag format,
 * ToastUtils' reuse of one static Toast, including a call from a worker thread, and the hex
 * formatting of HttpUtils.getMD5.
 */
package com.brinovo.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void releaseFlagSilencesEveryLevel() {
        // With the release flag true, none of the five levels logs. The tag ShadowLog sees is the
        // init tag in brackets followed by the call's tag, here "[T]x".
        LogUtils.init("T", true);
        LogUtils.d("x", "d");
        LogUtils.v("x", "v");
        LogUtils.i("x", "i");
        LogUtils.w("x", "w");
        LogUtils.e("x", "e");
        assertTrue(ShadowLog.getLogsForTag("[T]x").isEmpty());

        LogUtils.init("T", false);
        LogUtils.e("x", "shown");
        assertEquals("shown", ShadowLog.getLogsForTag("[T]x").get(0).msg);
    }

    @Test
    public void toastsShareOneToast() throws InterruptedException {
        // Clearing the static field makes the first show create the Toast that the second show
        // must reuse.
        ToastUtils.toast = null;
        ToastUtils.show(RuntimeEnvironment.getApplication(), "first");
        Toast first = ToastUtils.toast;
        ToastUtils.show(RuntimeEnvironment.getApplication(), "second");
        assertSame(first, ToastUtils.toast);
        assertEquals("second", ShadowToast.getTextOfLatestToast());

        ToastUtils.toast = null;
        // show runs off the main thread here, and its text appears only after the main looper is
        // idled, so the toast work is posted to the main thread rather than done on the worker.
        Thread worker = new Thread(() -> ToastUtils.show(RuntimeEnvironment.getApplication(), "from a worker"));
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void md5IsLowercaseHexWithLeadingZeros() {
        // The second digest begins with 0, which checks that bytes below 16 keep both hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HttpUtils.getMD5("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", HttpUtils.getMD5("a"));
    }
}

/*
 * Checks that destroying the launched activity ends EventUpload's background upload thread, and
 * that the 50 events queued before the shutdown still reach the local upload server.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brinovo.id.EventUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubs.host.AppHost;
import stubs.host.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class ShutdownTest {
    @Test
    public void destroyingTheActivityStopsTheUploadThread() throws Exception {
        ActivityController<? extends Activity> app = AppHost.launch();
        for (int i = 0; i < 50; i++) {
            EventUpload.getInstance().upload(app.get(), "queued-" + i);
        }
        app.pause().stop().destroy();
        // uploadThread is read by reflection from the EventUpload singleton, so renaming that
        // field breaks this test.
        Field field = EventUpload.class.getDeclaredField("uploadThread");
        field.setAccessible(true);
        Thread uploadThread = (Thread) field.get(EventUpload.getInstance());
        // join gives up after 10 s even if the thread still runs, so the next assert fails rather
        // than the test hanging.
        uploadThread.join(10_000);
        assertFalse(uploadThread.isAlive());
        // Exactly 50 received bodies must contain "queued-", so each queued event must arrive in
        // its own request, once; runUntil keeps advancing the main looper while it waits.
        assertTrue(AppHost.runUntil(() -> UploadServer.RECEIVED.stream().filter(r -> r.body().contains("queued-")).count() == 50, 10_000));
    }
}

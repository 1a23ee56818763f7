package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;

import com.brinovo.id.EventUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ShutdownTest {
    @Test
    public void destroyingTheActivityStopsTheUploadThread() throws Exception {
        AppHost.launch().pause().stop().destroy();
        Field field = EventUpload.class.getDeclaredField("uploadThread");
        field.setAccessible(true);
        Thread uploadThread = (Thread) field.get(EventUpload.getInstance());
        uploadThread.join(10_000);
        assertFalse(uploadThread.isAlive());
    }
}

/*
 * Launches MainActivity through AppHost and checks what launch sets up: the log tag, the wrapper's
 * context and game view, and an empty service list. It then checks lifecycle forwarding through a
 * recorder service. Last, it checks the signed launch event and the retry behaviour once the
 * server answers 500.
 */
package com.brinovo.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.provider.Settings;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.host.AppHost;
import stubs.host.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchMakesTheEngineViewAndForwardsTheLifecycle() throws Exception {
        ActivityController<? extends Activity> controller = AppHost.launch();
        Activity activity = controller.get();
        assertTrue(activity instanceof MainActivity);
        // Launch sets LogUtils' tag to this value.
        assertEquals("F5Game===", LogUtils.sTAG);
        SDKWrapper wrapper = SDKWrapper.getInstance();
        assertSame(activity, wrapper.getContext());
        assertTrue(wrapper.getGameView().getChildAt(0) instanceof GLSurfaceView);

        List<SDKClass> services = TestSupport.services();
        // project.json names no service, so the only service present is the recorder added below.
        assertTrue("project.json names no service", services.isEmpty());

        List<String> calls = new ArrayList<>();
        // The recorder is added to the wrapper's own list after launch, so it sees only the calls
        // made from here on.
        services.add(new SDKClass() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onRestart() {
                calls.add("restart");
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                calls.add("configuration");
            }
        });
        // restart brings onRestart and then onStart, which is why "start" sits between "restart"
        // and "resume".
        controller.pause().stop().restart().resume().configurationChange(new Configuration());
        assertEquals(List.of("pause", "stop", "restart", "start", "resume", "configuration"), calls);
    }

    @Test
    public void launchEventReachesTheUploadServerSigned() throws Exception {
        Activity activity = AppHost.launch().get();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device's ANDROID_ID appears in the launch event body, so it picks out this launch's
        // upload among all recorded ones. The wait lasts up to 10 s.
        assertTrue(AppHost.runUntil(() -> UploadServer.RECEIVED.stream().anyMatch(r -> r.body().contains(androidId)), 10_000));
        UploadServer.Received received = UploadServer.RECEIVED.stream()
                .filter(r -> r.body().contains(androidId)).findFirst().get();

        assertEquals(UploadServer.EVENT_PATH, received.path());
        JSONObject body = new JSONObject(received.body());
        assertEquals(androidId, body.getString("Uid"));
        assertEquals(androidId, body.getString("ChanUser"));
        assertEquals(1, body.getInt("Game"));
        assertEquals(55, body.getInt("Sdk"));
        assertEquals(2, body.getInt("Platform"));
        assertEquals(String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode),
                body.getString("Version"));
        // Event names carry a code segment. The launch event's is -01-, while the other tests look
        // for -02-, -03- and -04-.
        assertTrue(body.getString("EventName").contains("-01-"));
        // The sign header is the MD5 of the body followed directly by the time header.
        assertEquals(HttpUtils.getMD5(received.body() + received.time()), received.sign());

        UploadServer.answerCode = 500;
        EventUpload.getInstance().upload(activity, "refused");
        AppHost.runUntil(() -> false, 4000);
        // Six uploads arrive: HttpPostRequest makes three attempts per round and the task gets two
        // rounds. After that it is dropped and the line below is logged once.
        assertEquals(6, TestSupport.uploaded(androidId, "refused"));
        assertEquals(1, TestSupport.logged("Upload failed again, dropping task: refused"));
    }
}

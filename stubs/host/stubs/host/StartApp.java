package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The README's start (run by ./start, not by the test suite): launches the app through its
 * manifest, then sends the JS commands in target/start.args (type, then payload, a line each)
 * through SDKWrapper.call as the game's scripts do, running the app for two seconds after each,
 * and shows what the device saw: activities started, the clipboard, the process ending.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch().get();
        Application application = activity.getApplication();
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        String clip = null;
        AppHost.runUntil(() -> false, 2000);
        List<String> args = Files.readAllLines(Path.of("target/start.args"));
        for (int i = 0; i < args.size(); i += 2) {
            String payload = i + 1 < args.size() ? args.get(i + 1) : "";
            System.out.println("[start] JS sends call(" + args.get(i) + ", " + payload + ")");
            int type = Integer.parseInt(args.get(i));
            Integer exitStatus = AppHost.exitStatusOf(() -> {
                SDKWrapper.getInstance().call(type, payload);
                return AppHost.runUntil(() -> false, 2000);
            });
            Intent started = shadowOf(application).getNextStartedActivity();
            if (started != null) {
                System.out.println("[device] activity started: " + started.getAction() + " " + started.getDataString());
            }
            String text = clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : null;
            if (text != null && !text.equals(clip)) {
                clip = text;
                System.out.println("[device] clipboard: " + clip);
            }
            if (exitStatus != null) {
                System.out.println("[device] the app ended its process with status " + exitStatus
                        + "; its activity is " + (activity.isFinishing() ? "finishing" : "not finishing"));
                return;
            }
        }
    }
}

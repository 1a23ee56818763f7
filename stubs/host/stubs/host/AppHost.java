package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;

import java.security.Permission;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * The device for the app under Robolectric (stubs/): Robolectric has already made the manifest's
 * application; launch() starts the upload stand-in, switches off the framework's dummy credential
 * service (Credential Manager then uses the manifest's provider), gives the device an Android ID
 * and starts the launcher activity that the manifest names, as Android does.
 */
public final class AppHost {
    private AppHost() {
    }

    public static ActivityController<? extends Activity> launch() throws Exception {
        UploadServer.start();
        ShadowServiceManager.setServiceAvailability("credential", false);
        Context context = RuntimeEnvironment.getApplication();
        // Each launch stores a new random Android ID, unlike a real device, where the ID stays the
        // same from one launch of the app to the next.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds or the
     * given time passes; says whether it held.
     */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Runs the task with System.exit trapped, so the app's exit does not end the JVM; returns the
     * status the app asked for, or null when it did not exit.
     */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Callable<?> task) throws Exception {
        final class ProcessExit extends Error {
            final int status;

            ProcessExit(int status) {
                this.status = status;
            }
        }
        // A System.exit inside the task is thrown back to the caller as a ProcessExit, unlike
        // Android, where it ends the app's process.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessExit(status);
            }
        });
        try {
            task.call();
            return null;
        } catch (Throwable thrown) {
            for (Throwable cause = thrown; cause != null; cause = cause.getCause()) {
                if (cause instanceof ProcessExit) {
                    return ((ProcessExit) cause).status;
                }
            }
            throw thrown;
        } finally {
            System.setSecurityManager(null);
        }
    }
}

/*
 * Drives command 1, the login, through SDKWrapper.call and checks both outcomes. A normal login
 * must send the token message to JS and upload one -02- event. A cancelled Google prompt must
 * instead show a non-cancelable dialog whose OK button starts the login again.
 */
package com.brinovo.id;

import static com.brinovo.id.TestSupport.sentToJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.credentials.exceptions.GetCredentialCancellationException;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;
import com.wa.sdk.google.GoogleSdkInfo;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.credentials.StandInGoogleAccountProvider;
import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity activity;
    private String androidId;

    @Before
    public void launch() throws Exception {
        activity = AppHost.launch().get();
        // The device id that marks this device's events in the upload server's bodies.
        androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Test
    public void command1InitialisesLogsInAndSendsTheTokenToJs() throws Exception {
        SDKWrapper.getInstance().call(1, "");
        // Waits for both the JS message and the upload, since they arrive by separate paths; up to
        // 10 s.
        assertTrue(AppHost.runUntil(() -> !sentToJs(1).isEmpty() && TestSupport.uploaded(androidId, "-02-") == 1, 10_000));

        // Besides logging in, command 1 leaves the Google module's version and the pay-init flag
        // set as shown.
        assertEquals("4.5.0_GOOGLE4.5.0", GoogleSdkInfo.version);
        assertTrue(SDKUtils.getInstance().isPayInitSuccess);
        JSONObject message = sentToJs(1).get(0);
        assertFalse(message.getString("token").isEmpty());
        assertFalse(message.getString("user_id").isEmpty());
        assertEquals("1", message.getString("game_id"));
        assertEquals("55", message.getString("sdk"));
        assertEquals("2", message.getString("platform"));
        // Unlike the other fields, versionCode is a number, not a string.
        assertEquals(1, message.getInt("versionCode"));
    }

    @Test
    public void cancelledLoginShowsADialogThatOnlyLogsInAgain() throws Exception {
        // StandInGoogleAccountProvider answers the next request with this cancellation instead of
        // an account.
        StandInGoogleAccountProvider.nextAnswer = new GetCredentialCancellationException("closed");
        SDKWrapper.getInstance().call(1, "");
        // The dialog is found by walking the window's view tree, since the test holds no reference
        // to it.
        assertTrue(AppHost.runUntil(() -> dialogView(activity.getWindow().getDecorView()) != null, 10_000));
        DialogXBaseRelativeLayout view = dialogView(activity.getWindow().getDecorView());
        MessageDialog dialog = (MessageDialog) view.getParentDialog();
        assertEquals(activity.getString(R.string.dialog_title), dialog.getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_message), dialog.getMessage().toString());
        assertEquals(activity.getString(R.string.dialog_ok), dialog.getOkButton().toString());
        // The dialog is not cancelable, so OK is the only way to close it.
        assertFalse(dialog.isCancelable());
        // While the dialog is up, nothing has been sent to JS.
        assertTrue(sentToJs(1).isEmpty());

        // The OK click starts the login again. After it, JS receives exactly one message and the
        // -02- count for this device reaches 2.
        view.findViewById(com.kongzue.dialogx.R.id.btn_selectPositive).performClick();
        assertTrue(AppHost.runUntil(() -> sentToJs(1).size() == 1 && TestSupport.uploaded(androidId, "-02-") == 2, 10_000));
    }

    private static DialogXBaseRelativeLayout dialogView(View view) {
        // Depth-first search: returns the first match in child order, or null once the whole tree
        // has been walked without one.
        if (view instanceof DialogXBaseRelativeLayout) {
            return (DialogXBaseRelativeLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DialogXBaseRelativeLayout found = dialogView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

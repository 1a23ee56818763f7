/*
 * Sends each numbered command through SDKWrapper.call from a logged-in app and checks its effect.
 * Effects include log lines, JS messages, the clipboard, started activities, the exit status,
 * event uploads and forwarded activity results. Ordering checks compare the positions of log
 * lines, and the log is cleared after login so counts start at zero.
 */
package org.cocos2dx.javascript;

import static com.brinovo.id.TestSupport.logged;
import static com.brinovo.id.TestSupport.send;
import static com.brinovo.id.TestSupport.sentToJs;
import static com.brinovo.id.TestSupport.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.brinovo.id.TestSupport;

import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    private Activity activity;

    @Before
    public void logIn() throws Exception {
        activity = AppHost.launch().get();
        SDKWrapper.getInstance().call(1, "");
        assertTrue(AppHost.runUntil(() -> !sentToJs(1).isEmpty(), 10_000));
        ShadowLog.clear();
    }

    /**
     * Index of the first log line holding the text, or -1 when none does. Comparing two such
     * indexes shows which event happened first.
     */
    private static int firstLogLine(String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).msg.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void reviewLogoutAndDeleteAccountAnswerAsTheyShould() throws Exception {
        send(4, "");
        assertEquals(1, sentToJs(4).size());

        // Logout clears the Google credential.
        send(5, "");
        assertEquals(1, logged("clear google credential success"));

        // Deleting the account clears the credential again, hence 2 in total, and the cmd 6
        // message to JS comes only after the deletion UI was requested.
        send(6, "");
        assertEquals(2, logged("clear google credential success"));
        assertEquals(1, sentToJs(6).size());
        // In Java source this is \"cmd\":6, the escaped form in which the bridge's log line holds
        // the JSON.
        assertTrue(firstLogLine("requestDeleteAccountUI") < firstLogLine("\\\"cmd\\\":6"));
    }

    @Test
    public void accountCommandsReachTheirUis() throws Exception {
        send(8, "");
        // Command 8 fetches the notice before showing it.
        assertTrue(firstLogLine("getUserCenterNotice") < firstLogLine("showUserCenterNoticeUI"));
        send(10, "");
        assertEquals(1, logged("openAiHelpV2"));
        send(12, "");
        assertEquals(1, logged("showConsentPreferences"));

        ShadowLog.clear();
        // Command 11 first tells JS of the account change in a cmd 12 message carrying the new
        // user id and token, then opens the consent preferences.
        send(11, "");
        JSONObject changed = sentToJs(12).get(0);
        assertFalse(changed.getString("user_id").isEmpty());
        assertFalse(changed.getString("token").isEmpty());
        assertEquals("1", changed.getString("game_id"));
        assertTrue(firstLogLine("\\\"cmd\\\":12") < firstLogLine("showConsentPreferences"));
    }

    @Test
    public void clipboardCommunityLinkAndExit() throws Exception {
        // This call has no 200 ms wait of its own; the send that follows supplies it before the
        // clipboard is read.
        SDKWrapper.getInstance().call(7, "uid-123");
        send(102, "{\"nickname\":\"Bea\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("uid-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        send(13, "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https", started.getData().getScheme());

        // Command 9 exits with status 0, which exitStatusOf captures, and it also finishes the
        // activity.
        assertEquals(Integer.valueOf(0), AppHost.exitStatusOf(() -> {
            send(9, "");
            return null;
        }));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enteringTheGameTracksSetsTheCoreValuesAndUploads03Then04() throws Exception {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        send(100, "{\"serverId\":\"s1\",\"gameUserId\":\"g1\",\"nickname\":\"Ann\",\"level\":3}");
        // There are two sends, yet each line below is counted once, so only one of them is
        // tracked. The -03- and -04- events each upload once.
        send(100, "{\"serverId\":\"s1\",\"gameUserId\":\"g1\",\"nickname\":\"Ann\",\"level\":3,\"isFirstEnter\":2}");
        assertEquals(1, logged("user_import {serverId=s1, gameUserId=g1, nickname=Ann, level=3, isFirstEnter=false}"));
        assertEquals(1, logged("setServerId: s1"));
        assertEquals(1, logged("setGameUserId: g1"));
        assertEquals(1, logged("setLevel: 3"));
        assertEquals(1, logged("setNickname: Ann"));
        assertTrue(AppHost.runUntil(() -> uploaded(androidId, "-04-") == 1, 10_000));
        assertEquals(1, uploaded(androidId, "-03-"));

        // isFirstEnter 1 reads as true.
        send(100, "{\"serverId\":\"s1\",\"gameUserId\":\"g1\",\"nickname\":\"Ann\",\"level\":3,\"isFirstEnter\":1}");
        assertEquals(1, logged("isFirstEnter=true"));
    }

    @Test
    public void trackingCommandsTrackTheirEvents() throws Exception {
        send(101, "{\"serverId\":\"s1\",\"gameUserId\":\"g1\",\"nickname\":\"Ann\"}");
        send(102, "{\"nickname\":\"Bea\"}");
        send(103, "{\"currentLevel\":7}");
        send(104, "");
        send(105, "{\"itemName\":\"gem\",\"itemAmount\":2,\"price\":99}");
        send(106, "{\"lv\":10}");
        send(107, "");
        // Each command's payload shows up in its log line. For example, 105 with itemName gem,
        // itemAmount 2 and price 99 logs purchase {itemName=gem, itemAmount=2, price=99}. Commands
        // 103 and 102 also set the level and the nickname. user_create is matched only up to
        // registrationTime=, so the time itself is not checked.
        for (String line : new String[]{"user_create {serverId=s1, gameUserId=g1, nickname=Ann, registrationTime=",
                "user_info_update {nickname=Bea}", "setNickname: Bea", "level_achieved {level=7}", "setLevel: 7",
                "initiated_purchase {}", "purchase {itemName=gem, itemAmount=2, price=99}", "lv_x {level=10}",
                "tutorial_completed {}"}) {
            // The line itself is the assertion's message, so a failure names the line that was
            // missing.
            assertEquals(line, 1, logged(line));
        }
    }

    @Test
    public void activityResultsTheWaSdkLeavesReachTheServices() throws Exception {
        List<Integer> requests = new ArrayList<>();
        TestSupport.services().add(new SDKClass() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                requests.add(requestCode);
            }
        });
        // Request 42 is logged and reaches the added service.
        shadowOf(activity).callOnActivityResult(42, Activity.RESULT_OK, new Intent());
        assertEquals(1, logged("onActivityResult: 42"));
        assertEquals(List.of(42), requests);
    }
}

/*
 * Helpers the tests share to act on the app and read its effects. They parse JS messages back out
 * of the bridge's log lines, count log lines and uploads, expose the wrapper's private service
 * list, and provide a callback that records its result.
 */
package com.brinovo.id;

import com.wa.sdk.common.model.WACallback;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.host.AppHost;
import stubs.host.UploadServer;

/** What the tests read off the JS side, the log and the upload stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Sends a JS command as the game's scripts do and lets the app handle it. */
    public static void send(int type, String payload) throws InterruptedException {
        SDKWrapper.getInstance().call(type, payload);
        // The condition is never met, so this is a fixed 200 ms wait for the command's work to
        // finish.
        AppHost.runUntil(() -> false, 200);
    }

    /** The messages that reached the JS side (evalString("sdkToCocos(...)")) with this cmd. */
    public static List<JSONObject> sentToJs(int cmd) {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            // Keeps what lies between the opening sdkToCocos(" (12 characters) and the last ").
            // For sdkToCocos("{\"cmd\":1}") that is {\"cmd\":1}, which becomes {"cmd":1} once the
            // escaped quotes are restored below.
            String script = item.msg.substring(item.msg.indexOf("sdkToCocos(\"") + 12, item.msg.lastIndexOf("\")"));
            try {
                JSONObject message = new JSONObject(script.replace("\\\"", "\""));
                if (message.getInt("cmd") == cmd) {
                    messages.add(message);
                }
            } catch (JSONException e) {
                // A line that is not valid JSON fails the test with the raw line attached.
                throw new AssertionError(item.msg, e);
            }
        }
        return messages;
    }

    /** The services SDKWrapper loaded from project.json, to which a test may add its own. */
    @SuppressWarnings("unchecked")
    public static List<SDKClass> services() throws ReflectiveOperationException {
        // Reflection reaches the private field. The list returned is the wrapper's own, so a
        // service added to it receives later forwarded calls.
        Field field = SDKWrapper.class.getDeclaredField("sdkClasses");
        field.setAccessible(true);
        return (List<SDKClass>) field.get(SDKWrapper.getInstance());
    }

    /** How many log lines hold this text. */
    public static long logged(String text) {
        // Searches the lines of every tag, not just one.
        return ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count();
    }

    /** How many events from this device whose name holds this part reached the upload stand-in. */
    public static long uploaded(String androidId, String eventNamePart) {
        // Plain substring matching on the raw body: the id and the name part must each appear
        // somewhere in it.
        return UploadServer.RECEIVED.stream()
                .filter(r -> r.body().contains(androidId) && r.body().contains(eventNamePart)).count();
    }

    /** A WACallback that keeps its answer. */
    public static class Answer<T> implements WACallback<T> {
        /**
         * done is volatile because the test thread polls it while the callback may run on another
         * thread. The other fields are written before done, so they are visible once done reads
         * true.
         */
        public volatile boolean done;
        public boolean cancelled;
        public int code;
        public String message;
        public T result;

        @Override
        public void onSuccess(int code, String message, T result) {
            this.code = code;
            this.message = message;
            this.result = result;
            done = true;
        }

        @Override
        public void onCancel() {
            cancelled = true;
            done = true;
        }

        @Override
        public void onError(int code, String message, T result, Throwable throwable) {
            // Errors are stored the same way as successes, and tests tell them apart by code and
            // message. cancelled is set only by onCancel.
            onSuccess(code, message, result);
        }
    }
}

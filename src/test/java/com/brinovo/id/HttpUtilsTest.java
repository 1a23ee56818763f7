/*
 * Drives HttpUtils.HttpPostRequest against UploadServer and records each callback in two lists. It
 * checks four cases: an empty map is refused without a request, an answer of 500 is tried three
 * times but reported once, an unreachable port fails with code -1, and the token header depends on
 * isPost.
 */
package com.brinovo.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.host.AppHost;
import stubs.host.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private static final String EVENT_URL = "https://upload.example" + UploadServer.EVENT_PATH;
    /**
     * Callbacks arrive on request threads while the test thread reads the lists, hence
     * copy-on-write lists.
     */
    private final List<String> failures = new CopyOnWriteArrayList<>();
    private final List<String> successes = new CopyOnWriteArrayList<>();
    private final HttpUtils.HttpListener listener = new HttpUtils.HttpListener() {
        @Override
        public void onSuccess(String response) {
            successes.add(response);
        }

        @Override
        public void onFail(String error) {
            failures.add(error);
        }
    };

    @Before
    public void startServer() throws Exception {
        // answerCode is static and a test may leave it at 500, so every test starts back at 200.
        UploadServer.start();
        UploadServer.answerCode = 200;
    }

    @Test
    public void emptyMapFailsOnceAndSendsNothing() throws Exception {
        HttpUtils.HttpPostRequest(null, false, EVENT_URL, new HashMap<>(), listener);
        // A condition that is never true makes runUntil wait the full 1500 ms, so any late retry
        // or callback would still be counted.
        AppHost.runUntil(() -> false, 1500);
        assertEquals(List.of("map is null !!!"), failures);
        assertTrue(UploadServer.RECEIVED.stream().noneMatch(r -> r.body().equals("{}")));
    }

    @Test
    public void failedRequestIsTriedThreeTimesAndReportedOnce() throws Exception {
        UploadServer.answerCode = 500;
        HttpUtils.HttpPostRequest(null, false, EVENT_URL, Map.of("EventName", "x"), listener);
        AppHost.runUntil(() -> false, 3000);
        assertEquals(List.of("http fail,errCode=500"), failures);
        // Three bodies holding "x" reached the server, yet only one failure was reported.
        assertEquals(3, UploadServer.RECEIVED.stream().filter(r -> r.body().contains("\"x\"")).count());

        failures.clear();
        // With nothing reachable on port 1, no HTTP status is read and the message carries -1.
        HttpUtils.HttpPostRequest(null, false, "https://upload.example:1/", Map.of("EventName", "y"), listener);
        AppHost.runUntil(() -> false, 3000);
        assertEquals(List.of("网络异常,msg:-1"), failures);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void tokenHeaderIsSentOnlyWhenIsPost() throws Exception {
        // Both maps hold a token, but only the isPost request sends it as the token the server
        // records; the other request sends none.
        HttpUtils.HttpPostRequest(null, true, EVENT_URL, Map.of("token", "t-post", "EventName", "post"), listener);
        HttpUtils.HttpPostRequest(null, false, EVENT_URL, Map.of("token", "t-plain", "EventName", "plain"), listener);
        assertTrue(AppHost.runUntil(() -> successes.size() == 2, 10_000));
        assertEquals("t-post", received("t-post").token());
        assertNull(received("t-plain").token());
    }

    private static UploadServer.Received received(String bodyPart) {
        // Takes the first recorded request whose body holds the text; get fails the test if none
        // matched.
        return UploadServer.RECEIVED.stream().filter(r -> r.body().contains(bodyPart)).findFirst().get();
    }
}
